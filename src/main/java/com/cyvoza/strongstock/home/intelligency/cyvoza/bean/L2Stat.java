/*
 * Holds one statistics record: an Obj string, an ordered list of StatData rows, a two-slot min/max
 * range of ZhuLiZiJinE, eight int share values and two WeiTuo totals. L2StatBean fills it by
 * appending rows to the list, storing the range through setZhuLiZiJinE(min, max), and copying
 * shares and WeiTuo totals from the first row. getAbsZhuLiZiJinE folds that range into one
 * magnitude. StatData is a flat per-ShiJian row of long values plus two floats, with no logic of
 * its own.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.util.ArrayList;
import java.util.List;

public class L2Stat {

    String Obj;
    /**
     * Starts as an empty list and has no setter. getData returns this same list, so rows added or
     * cleared through it change this object directly.
     */
    List<StatData> Data = new ArrayList<>();
    /**
     * Slot 0 holds the minimum and slot 1 the maximum, as passed to setZhuLiZiJinE. Both stay 0
     * until that method is called.
     */
    long[] ZhuLiZiJinE = new long[2];
    /**
     * The eight share fields have no logic here. L2StatBean.setBiLi fills them by differencing the
     * first row's long values and narrowing the results to int.
     */
    int MaiRuTeDaDanBiLi;
    int MaiRuDaDanBiLi;
    int MaiRuZhongDanBiLi;
    int MaiRuXiaoDanBiLi;
    int MaiChuTeDaDanBiLi;
    int MaiChuDaDanBiLi;
    int MaiChuZhongDanBiLi;
    int MaiChuXiaoDanBiLi;
    /**
     * Both WeiTuo totals are copied unchanged from the first row by L2StatBean.setBiLi.
     */
    long WeiTuoMaiRu;
    long WeiTuoMaiChu;

    public String getObj() {
        return Obj;
    }

    public void setObj(String obj) {
        Obj = obj;
    }

    public List<StatData> getData() {
        return Data;
    }

    /**
     * Arguments go in min, max order. L2StatBean always passes a min of -1 or below and a max of 1
     * or above.
     */
    public void setZhuLiZiJinE(long min, long max) {
        ZhuLiZiJinE[0] = min;
        ZhuLiZiJinE[1] = max;
    }

    /**
     * Returns whichever end of the range is further from zero, as an absolute value. For min -500
     * and max 300 it compares 500 with 300 and returns 500. With the default {0, 0} it returns 0;
     * once L2StatBean has set the range, the result is at least 1.
     */
    public Long getAbsZhuLiZiJinE() {
        long _max = Math.abs(ZhuLiZiJinE[0]) > Math.abs(ZhuLiZiJinE[1]) ? Math.abs(ZhuLiZiJinE[0]) : Math.abs(ZhuLiZiJinE[1]);
        return _max;
    }

    public int getMaiRuTeDaDanBiLi() {
        return MaiRuTeDaDanBiLi;
    }

    public void setMaiRuTeDaDanBiLi(int maiRuTeDaDanBiLi) {
        MaiRuTeDaDanBiLi = maiRuTeDaDanBiLi;
    }

    public int getMaiRuDaDanBiLi() {
        return MaiRuDaDanBiLi;
    }

    public void setMaiRuDaDanBiLi(int maiRuDaDanBiLi) {
        MaiRuDaDanBiLi = maiRuDaDanBiLi;
    }

    public int getMaiRuZhongDanBiLi() {
        return MaiRuZhongDanBiLi;
    }

    public void setMaiRuZhongDanBiLi(int maiRuZhongDanBiLi) {
        MaiRuZhongDanBiLi = maiRuZhongDanBiLi;
    }

    public int getMaiRuXiaoDanBiLi() {
        return MaiRuXiaoDanBiLi;
    }

    public void setMaiRuXiaoDanBiLi(int maiRuXiaoDanBiLi) {
        MaiRuXiaoDanBiLi = maiRuXiaoDanBiLi;
    }

    public int getMaiChuTeDaDanBiLi() {
        return MaiChuTeDaDanBiLi;
    }

    public void setMaiChuTeDaDanBiLi(int maiChuTeDaDanBiLi) {
        MaiChuTeDaDanBiLi = maiChuTeDaDanBiLi;
    }

    public int getMaiChuDaDanBiLi() {
        return MaiChuDaDanBiLi;
    }

    public void setMaiChuDaDanBiLi(int maiChuDaDanBiLi) {
        MaiChuDaDanBiLi = maiChuDaDanBiLi;
    }

    public int getMaiChuZhongDanBiLi() {
        return MaiChuZhongDanBiLi;
    }

    public void setMaiChuZhongDanBiLi(int maiChuZhongDanBiLi) {
        MaiChuZhongDanBiLi = maiChuZhongDanBiLi;
    }

    public int getMaiChuXiaoDanBiLi() {
        return MaiChuXiaoDanBiLi;
    }

    public void setMaiChuXiaoDanBiLi(int maiChuXiaoDanBiLi) {
        MaiChuXiaoDanBiLi = maiChuXiaoDanBiLi;
    }

    public long getWeiTuoMaiRu() {
        return WeiTuoMaiRu;
    }

    public void setWeiTuoMaiRu(long weiTuoMaiRu) {
        WeiTuoMaiRu = weiTuoMaiRu;
    }

    public long getWeiTuoMaiChu() {
        return WeiTuoMaiChu;
    }

    public void setWeiTuoMaiChu(long weiTuoMaiChu) {
        WeiTuoMaiChu = weiTuoMaiChu;
    }

    /**
     * One row of the time series. When the bean's type is 0, parseL2Stat fills only ShiJian, the
     * two DaDan amounts and ZhuLiZiJinE; for any other type it fills every long field.
     */
    public static class StatData {
        long ShiJian;
        long DaDanLiuRuJinE;
        long DaDanLiuChuJinE;
        /**
         * L2StatBean sets this to DaDanLiuRuJinE minus DaDanLiuChuJinE. An inflow of 800 and an
         * outflow of 300 give 500, and an outflow larger than the inflow gives a negative value.
         */
        long ZhuLiZiJinE;
        long WeiTuoMaiRu;
        long WeiTuoMaiChu;
        /**
         * Share values are kept as long here and are narrowed to int only when setBiLi copies them
         * into the outer L2Stat.
         */
        long MaiRuZhongDanBiLi;
        long MaiRuDaDanBiLi;
        long MaiRuTeDaDanBiLi;
        long MaiChuZhongDanBiLi;
        long MaiChuDaDanBiLi;
        long MaiChuTeDaDanBiLi;
        long DuanXianMaiRu;
        long DuanXianMaiChu;
        long DuanXianChiHuo;
        long DuanXianTuHuo;
        // 当前的最新价
        float ZuiXinJia;
        // 昨收
        float ZuoShou;

        /**
         * For type 0, addData compares this value with the last row's to decide whether to
         * overwrite that row or append a new one.
         */
        public long getShiJian() {
            return ShiJian;
        }

        public void setShiJian(long shiJian) {
            ShiJian = shiJian;
        }

        public long getDaDanLiuRuJinE() {
            return DaDanLiuRuJinE;
        }

        public void setDaDanLiuRuJinE(long daDanLiuRuJinE) {
            DaDanLiuRuJinE = daDanLiuRuJinE;
        }

        public long getDaDanLiuChuJinE() {
            return DaDanLiuChuJinE;
        }

        public void setDaDanLiuChuJinE(long daDanLiuChuJinE) {
            DaDanLiuChuJinE = daDanLiuChuJinE;
        }

        public long getWeiTuoMaiRu() {
            return WeiTuoMaiRu;
        }

        public void setWeiTuoMaiRu(long weiTuoMaiRu) {
            WeiTuoMaiRu = weiTuoMaiRu;
        }

        public long getWeiTuoMaiChu() {
            return WeiTuoMaiChu;
        }

        public void setWeiTuoMaiChu(long weiTuoMaiChu) {
            WeiTuoMaiChu = weiTuoMaiChu;
        }

        public long getMaiRuZhongDanBiLi() {
            return MaiRuZhongDanBiLi;
        }

        public void setMaiRuZhongDanBiLi(long maiRuZhongDanBiLi) {
            MaiRuZhongDanBiLi = maiRuZhongDanBiLi;
        }

        public long getMaiRuDaDanBiLi() {
            return MaiRuDaDanBiLi;
        }

        public void setMaiRuDaDanBiLi(long maiRuDaDanBiLi) {
            MaiRuDaDanBiLi = maiRuDaDanBiLi;
        }

        public long getMaiRuTeDaDanBiLi() {
            return MaiRuTeDaDanBiLi;
        }

        public void setMaiRuTeDaDanBiLi(long maiRuTeDaDanBiLi) {
            MaiRuTeDaDanBiLi = maiRuTeDaDanBiLi;
        }

        public long getMaiChuZhongDanBiLi() {
            return MaiChuZhongDanBiLi;
        }

        public void setMaiChuZhongDanBiLi(long maiChuZhongDanBiLi) {
            MaiChuZhongDanBiLi = maiChuZhongDanBiLi;
        }

        public long getMaiChuDaDanBiLi() {
            return MaiChuDaDanBiLi;
        }

        public void setMaiChuDaDanBiLi(long maiChuDaDanBiLi) {
            MaiChuDaDanBiLi = maiChuDaDanBiLi;
        }

        public long getMaiChuTeDaDanBiLi() {
            return MaiChuTeDaDanBiLi;
        }

        public void setMaiChuTeDaDanBiLi(long maiChuTeDaDanBiLi) {
            MaiChuTeDaDanBiLi = maiChuTeDaDanBiLi;
        }

        public long getDuanXianMaiRu() {
            return DuanXianMaiRu;
        }

        public void setDuanXianMaiRu(long duanXianMaiRu) {
            DuanXianMaiRu = duanXianMaiRu;
        }

        public long getDuanXianMaiChu() {
            return DuanXianMaiChu;
        }

        public void setDuanXianMaiChu(long duanXianMaiChu) {
            DuanXianMaiChu = duanXianMaiChu;
        }

        public long getDuanXianChiHuo() {
            return DuanXianChiHuo;
        }

        public void setDuanXianChiHuo(long duanXianChiHuo) {
            DuanXianChiHuo = duanXianChiHuo;
        }

        public long getDuanXianTuHuo() {
            return DuanXianTuHuo;
        }

        public void setDuanXianTuHuo(long duanXianTuHuo) {
            DuanXianTuHuo = duanXianTuHuo;
        }

        public long getZhuLiZiJinE() {
            return ZhuLiZiJinE;
        }

        public void setZhuLiZiJinE(long zhuLiZiJinE) {
            ZhuLiZiJinE = zhuLiZiJinE;
        }

        /**
         * This class has no setter for ZuiXinJia or ZuoShou, and parseL2Stat does not fill them,
         * so rows built there read 0.0f.
         */
        public float getZuiXinJia() {
            return ZuiXinJia;
        }

        public float getZuoShou() {
            return ZuoShou;
        }
    }
}
