/*
 * Holds a nested result four levels deep: Data lists RepDataJianPanBaoShuChu entries keyed by a
 * GuanJianZi string. Each entry has JieGuo groups tagged by an int LeiXing, and each group lists
 * ShuJu rows of four strings. ShuJu extends ItemPlus, so every row also carries its own selected
 * and isCacheSearch flags.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.net.bean.DzhResp;

import java.io.Serializable;
import java.util.List;

public class KbSpirit extends DzhResp implements Serializable {

    Data Data;

    public com.cyvoza.strongstock.stockdetail.bean.KbSpirit.Data getData() {
        return Data;
    }

    public final static class Data implements Serializable{
            /**
             * Id has no getter, so only code in this package can read it.
             */
            int Id;
            List<RepDataJianPanBaoShuChu> RepDataJianPanBaoShuChu;

        public List<RepDataJianPanBaoShuChu> getRepDataJianPanBaoShuChu() {
            return RepDataJianPanBaoShuChu;
        }

        public static final class  RepDataJianPanBaoShuChu  implements Serializable {
                String GuanJianZi;

            public String getGuanJianZi() {
                return GuanJianZi;
            }

            public List<JieGuo> getJieGuo() {
                return JieGuo;
            }

            List<JieGuo> JieGuo;

               public static final class JieGuo  implements Serializable{
                      int LeiXing;

                      public int getLeiXing() {
                          return LeiXing;
                      }

                      public List<ShuJu> getShuJu() {
                          return ShuJu;
                      }

                      List<ShuJu> ShuJu;
                       /**
                        * ItemPlus does not implement Serializable, so Java serialization skips its
                        * two flags. A deserialized row comes back with both false, from ItemPlus's
                        * own field defaults.
                        */
                       public  static final class  ShuJu  extends ItemPlus implements  Serializable{
                             String DaiMa;

                           public String getId() {
                               return id;
                           }

                           /**
                            * id is the only ShuJu field with a setter; the other four strings have
                            * getters only.
                            */
                           public void setId(String id) {
                               this.id = id;
                           }

                           private String id;
                           public String getDaiMa() {
                               return DaiMa;
                           }

                           public String getMingCheng() {
                               return MingCheng;
                           }

                           public String getShuXing() {
                               return ShuXing;
                           }

                           public String getKuoZhan() {
                               return KuoZhan;
                           }

                           String MingCheng;
                             String ShuXing;
                             String KuoZhan;
                       }

               }

        }

    }
}
