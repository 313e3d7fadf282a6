/*
 * Models a reply whose Data holds an Id and a list of RepDataJianPanBaoShuChu entries, each a
 * GuanJianZi string with a list of JieGuo groups. Each JieGuo has an integer LeiXing and a list of
 * ShuJu items made of four strings: DaiMa, KuoZhan, MingCheng and ShuXing. The outer class extends
 * StockResp and adds only the Data field with its accessors. The nested classes hold no logic, and
 * their field names are spelled exactly like the keys in the sample JSON of their doc comments.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.StockResp;

import java.io.Serializable;
import java.util.List;

//板块股票信息
public class PlateStkData extends StockResp implements Serializable{

    /**
     * Declared as an inner, non-static class, like the other three nested classes, so creating any
     * of them with new needs an enclosing PlateStkData instance.
     */
    public class Data implements Serializable {


        /**
         * Id : 261
         * RepDataJianPanBaoShuChu : [{"GuanJianZi":"1|aH|0|0|0|O02","JieGuo":[{"LeiXing":1,"ShuJu":[{"DaiMa":"600651","KuoZhan":"SSE","MingCheng":"飞乐音响","ShuXing":"Stock"},{"DaiMa":"600652","KuoZhan":"SSE","MingCheng":"爱使股份","ShuXing":"Stock"}]},{"LeiXing":6,"ShuJu":[]},{"LeiXing":11,"ShuJu":[{"DaiMa":"399001","KuoZhan":"SZSE","MingCheng":"深证成指","ShuXing":"Index"},{"DaiMa":"399300","KuoZhan":"SH","MingCheng":"沪深300","ShuXing":"Index"},{"DaiMa":"000300","KuoZhan":"SSE","MingCheng":"上证指数","ShuXing":"Index"},{"DaiMa":"000001","KuoZhan":"SSE","MingCheng":"上海综指","ShuXing":"Index"}]},{"LeiXing":25,"ShuJu":[]},{"LeiXing":26,"ShuJu":[{"DaiMa":"1|aH|0|0|0|O02","KuoZhan":"TechType","MingCheng":"华为概念","ShuXing":"BKTC"}]}]}]
         */

        private int Id;
        /**
         * Null until set; nothing here creates an empty list.
         */
        private List<RepDataJianPanBaoShuChu> RepDataJianPanBaoShuChu;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public List<RepDataJianPanBaoShuChu> getRepDataJianPanBaoShuChu() {
            return RepDataJianPanBaoShuChu;
        }

        public void setRepDataJianPanBaoShuChu(List<RepDataJianPanBaoShuChu> RepDataJianPanBaoShuChu) {
            this.RepDataJianPanBaoShuChu = RepDataJianPanBaoShuChu;
        }
    }

    public class RepDataJianPanBaoShuChu implements Serializable {
        /**
         * GuanJianZi : 1|aH|0|0|0|O02
         * JieGuo : [{"LeiXing":1,"ShuJu":[{"DaiMa":"600651","KuoZhan":"SSE","MingCheng":"飞乐音响","ShuXing":"Stock"},{"DaiMa":"600652","KuoZhan":"SSE","MingCheng":"爱使股份","ShuXing":"Stock"}]},{"LeiXing":6,"ShuJu":[]},{"LeiXing":11,"ShuJu":[{"DaiMa":"399001","KuoZhan":"SZSE","MingCheng":"深证成指","ShuXing":"Index"},{"DaiMa":"399300","KuoZhan":"SH","MingCheng":"沪深300","ShuXing":"Index"},{"DaiMa":"000300","KuoZhan":"SSE","MingCheng":"上证指数","ShuXing":"Index"},{"DaiMa":"000001","KuoZhan":"SSE","MingCheng":"上海综指","ShuXing":"Index"}]},{"LeiXing":25,"ShuJu":[]},{"LeiXing":26,"ShuJu":[{"DaiMa":"1|aH|0|0|0|O02","KuoZhan":"TechType","MingCheng":"华为概念","ShuXing":"BKTC"}]}]
         */

        private String GuanJianZi;
        /**
         * One entry can carry several JieGuo groups, one per LeiXing value, as the sample shows.
         */
        private List<JieGuo> JieGuo;

        public String getGuanJianZi() {
            return GuanJianZi;
        }

        public void setGuanJianZi(String GuanJianZi) {
            this.GuanJianZi = GuanJianZi;
        }

        public List<JieGuo> getJieGuo() {
            return JieGuo;
        }

        public void setJieGuo(List<JieGuo> JieGuo) {
            this.JieGuo = JieGuo;
        }
    }

    public class JieGuo implements Serializable {
        /**
         * LeiXing : 1
         * ShuJu : [{"DaiMa":"600651","KuoZhan":"SSE","MingCheng":"飞乐音响","ShuXing":"Stock"},{"DaiMa":"600652","KuoZhan":"SSE","MingCheng":"爱使股份","ShuXing":"Stock"}]
         */

        private int LeiXing;
        /**
         * May be an empty list, as several groups in the sample are, so callers cannot assume at
         * least one ShuJu.
         */
        private List<ShuJu> ShuJu;

        public int getLeiXing() {
            return LeiXing;
        }

        public void setLeiXing(int LeiXing) {
            this.LeiXing = LeiXing;
        }

        public List<ShuJu> getShuJu() {
            return ShuJu;
        }

        public void setShuJu(List<ShuJu> ShuJu) {
            this.ShuJu = ShuJu;
        }
    }

    public class ShuJu implements Serializable {
        /**
         * DaiMa : 600651
         * KuoZhan : SSE
         * MingCheng : 飞乐音响
         * ShuXing : Stock
         */

        private String DaiMa;
        /**
         * All four values are plain strings; because DaiMa is text, leading zeros in codes such as
         * 000001 in the sample are kept.
         */
        private String KuoZhan;
        private String MingCheng;
        private String ShuXing;

        public String getDaiMa() {
            return DaiMa;
        }

        public void setDaiMa(String DaiMa) {
            this.DaiMa = DaiMa;
        }

        public String getKuoZhan() {
            return KuoZhan;
        }

        public void setKuoZhan(String KuoZhan) {
            this.KuoZhan = KuoZhan;
        }

        public String getMingCheng() {
            return MingCheng;
        }

        public void setMingCheng(String MingCheng) {
            this.MingCheng = MingCheng;
        }

        public String getShuXing() {
            return ShuXing;
        }

        public void setShuXing(String ShuXing) {
            this.ShuXing = ShuXing;
        }
    }

    /**
     * The field shares its name with the nested type; inside setData, the Data on the left of the
     * assignment resolves to this field.
     */
    private Data Data;

    public Data getData() {
        return Data;
    }

    public void setData(Data data) {
        Data = data;
    }
}
