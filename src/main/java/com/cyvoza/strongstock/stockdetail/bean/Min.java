/*
 * Holds one intraday series: header values such as Obj, RiQi, ZuoShou and QingPan, plus a list of
 * MinData points, each with ShiJian, ChengJiaoJia, ChengJiaoLiang, ChengJiaoE and JunJia. MinBean
 * fills these fields while parsing, then writes ZhangFu and ChengJiaoLiang as values derived from
 * the points.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import java.io.Serializable;
import java.util.List;

public class Min implements Serializable {

    String Obj;
    /**
     * Kept in arrival order; MinBean merges a new point into the last one when their ShiJian
     * values match.
     */
    List<MinData> Data;
    Long RiQi;
    Integer ShiQu;
    /**
     * MinBean.setZhangfu uses this as the count of leading points to skip; the default 0 scans
     * every point.
     */
    int JiHeJingJiaDianShu = 0;
    /**
     * Boxed, so it is null until set; MinBean.setZhangfu and converZhangfu unbox it, so it must be
     * set before they run.
     */
    Float ZuoShou;
    Integer QingPan;
    /**
     * MinBean stores here the largest distance of a non-zero ChengJiaoJia from ZuoShou, or 1% of
     * ZuoShou when there is none; its constructor starts it at 1.
     */
    Float ZhangFu;
    /**
     * Holds the largest ChengJiaoLiang among the points, not their sum.
     */
    Long ChengJiaoLiang;


    public String getObj() {
        return Obj;
    }

    public void setObj(String obj) {
        Obj = obj;
    }

    public List<MinData> getData() {
        return Data;
    }

    public void setData(List<MinData> data) {
        Data = data;
    }

    public Long getRiQi() {
        return RiQi;
    }

    public void setRiQi(Long riQi) {
        RiQi = riQi;
    }

    public Integer getShiQu() {
        return ShiQu;
    }

    public void setShiQu(Integer shiQu) {
        ShiQu = shiQu;
    }

    public int getJiHeJingJiaDianShu() {
        return JiHeJingJiaDianShu;
    }

    public void setJiHeJingJiaDianShu(int jiHeJingJiaDianShu) {
        JiHeJingJiaDianShu = jiHeJingJiaDianShu;
    }

    public Float getZuoShou() {
        return ZuoShou;
    }

    public void setZuoShou(Float zuoShou) {
        ZuoShou = zuoShou;
    }

    public Integer getQingPan() {
        return QingPan;
    }

    public void setQingPan(Integer qingPan) {
        QingPan = qingPan;
    }

    public Float getZhangFu() {
        return ZhangFu;
    }

    public void setZhangFu(Float zhangFu) {
        ZhangFu = zhangFu;
    }

    public Long getChengJiaoLiang() {
        return ChengJiaoLiang;
    }

    public void setChengJiaoLiang(Long maxChengJiaoLiang) {
        this.ChengJiaoLiang = maxChengJiaoLiang;
    }

    public static class MinData {
        long ShiJian;
        float ChengJiaoJia;
        long ChengJiaoLiang;
        long ChengJiaoE;
        float JunJia;

        public long getShiJian() {
            return ShiJian;
        }

        public void setShiJian(long shiJian) {
            ShiJian = shiJian;
        }

        public float getChengJiaoJia() {
            return ChengJiaoJia;
        }

        public void setChengJiaoJia(float chengJiaoJia) {
            ChengJiaoJia = chengJiaoJia;
        }

        public long getChengJiaoLiang() {
            return ChengJiaoLiang;
        }

        public void setChengJiaoLiang(long chengJiaoLiang) {
            ChengJiaoLiang = chengJiaoLiang;
        }

        public long getChengJiaoE() {
            return ChengJiaoE;
        }

        public void setChengJiaoE(long chengJiaoE) {
            ChengJiaoE = chengJiaoE;
        }

        public float getJunJia() {
            return JunJia;
        }

        public void setJunJia(float junJia) {
            JunJia = junJia;
        }
    }

}
