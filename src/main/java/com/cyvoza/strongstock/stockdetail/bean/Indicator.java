/*
 * Holds indicator output as IndicatorData, then a list of IndicatorBean series tagged by Obj, then
 * ShuJu points that pair a ShiJian value with a list of floats, as in the sample object below.
 * Only the outer class has a setter. The nested levels expose getters for their lists and leave id
 * and Obj without accessors.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.net.bean.DzhResp;

import java.io.Serializable;
import java.util.List;

public class Indicator extends DzhResp implements Serializable {
    IndicatorData Data;

    public IndicatorData getData() {
        return Data;
    }

    public void setData(IndicatorData data) {
        Data = data;
    }

    public static class IndicatorData {

        int id;
        List<IndicatorBean> RepDataZhiBiaoShuChu;

        public List<IndicatorBean> getRepDataZhiBiaoShuChu() {
            return RepDataZhiBiaoShuChu;
        }

        public static class IndicatorBean {
            String Obj;

            public List<ShuJu> getShuJu() {
                return ShuJu;
            }

            List<ShuJu> ShuJu;

              public static class  ShuJu{
                  /**
                   * {
                   ShiJian: 1518595200,
                   JieGuo: [
                   2033.27,
                   1865.18,
                   1992.99,
                   1507.85,
                   1734.71,
                   1767.74,
                   1826.84,
                   1819.52
                   ]
                   },
                   */
                  long ShiJian;
                  /**
                   * JieGuo holds several values for one ShiJian, eight in the sample; the class
                   * does not fix the list length.
                   */
                  List<Float> JieGuo;

                  public long getShiJian() {
                      return ShiJian;
                  }

                  public List<Float> getJieGuo() {
                      return JieGuo;
                  }
              }

        }
    }
}
