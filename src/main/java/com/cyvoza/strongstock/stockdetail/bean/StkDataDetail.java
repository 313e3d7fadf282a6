package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.net.bean.DzhResp;

import java.io.Serializable;
import java.util.List;

/**
 * DZH /stkdata reply with the full quote of one code, as the stock page shows it.
 */
public class StkDataDetail extends DzhResp implements Serializable {
    Data Data;

    public Data getData() {
        return Data;
    }

    public void setData(Data data) {
        Data = data;
    }

    public static class Data implements Serializable {
        List<RepDataStkData> RepDataStkData;

        public List<RepDataStkData> getRepDataStkData() {
            return RepDataStkData;
        }

        public static class RepDataStkData implements Serializable {
            String Obj;
            String ZhongWenJianCheng;
            float ZuiXinJia;
            float ZhangFu;
            float ZhangDie;
            int ShiFouTingPai;
            float ZuiGaoJia;
            float ZuiDiJia;
            float KaiPanJia;
            float ZuoShou;
            long ChengJiaoLiang;
            long ChengJiaoE;
            float ZhangTing;
            float DieTing;
            float LiangBi;
            float JunJia;
            String HuanShou;
            float ZhenFu;
            float WeiBi;
            long WaiPan;
            long NeiPan;
            float LiuTongAGu;
            long LiuTongShiZhi;
            float ZongShiZhi;
            float ShiYingLv;
            float ShiJingLv;
            float ZongGuBen;

            public String getObj() {
                return Obj;
            }

            public String getZhongWenJianCheng() {
                return ZhongWenJianCheng;
            }

            public float getZuiXinJia() {
                return ZuiXinJia;
            }

            public float getZhangFu() {
                return ZhangFu;
            }

            public float getZhangDie() {
                return ZhangDie;
            }

            public int getShiFouTingPai() {
                return ShiFouTingPai;
            }

            public float getZuiGaoJia() {
                return ZuiGaoJia;
            }

            public float getZuiDiJia() {
                return ZuiDiJia;
            }

            public float getKaiPanJia() {
                return KaiPanJia;
            }

            public float getZuoShou() {
                return ZuoShou;
            }

            public long getChengJiaoLiang() {
                return ChengJiaoLiang;
            }

            public long getChengJiaoE() {
                return ChengJiaoE;
            }

            public float getZhangTing() {
                return ZhangTing;
            }

            public float getDieTing() {
                return DieTing;
            }

            public float getLiangBi() {
                return LiangBi;
            }

            public float getJunJia() {
                return JunJia;
            }

            public String getHuanShou() {
                return HuanShou;
            }

            public float getZhenFu() {
                return ZhenFu;
            }

            public float getWeiBi() {
                return WeiBi;
            }

            public long getWaiPan() {
                return WaiPan;
            }

            public long getNeiPan() {
                return NeiPan;
            }

            public float getLiuTongAGu() {
                return LiuTongAGu;
            }

            public long getLiuTongShiZhi() {
                return LiuTongShiZhi;
            }

            public float getZongShiZhi() {
                return ZongShiZhi;
            }

            public float getShiYingLv() {
                return ShiYingLv;
            }

            public float getShiJingLv() {
                return ShiJingLv;
            }

            public float getZongGuBen() {
                return ZongGuBen;
            }
        }
    }
}
