/*
 * Maps the DZH stkdata reply, whose keys are capitalized pinyin names, onto fields spelled exactly
 * like those keys. Under name-based binding such as JsonBinder's plain Gson, renaming a field
 * would leave it unfilled. The reply nests Data, then the RepDataStkData list with one row per
 * code, and for a theme row a LingZhangGu leading stock. Rows also have setters and a code-only
 * constructor, so a row can be built locally as well as read from a reply.
 */
package com.cyvoza.strongstock.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * DZH /stkdata reply: one row per requested code, with the fields asked for.
 */
public class StkData extends DzhResp implements Serializable {
    /**
     * The field shares its type's name; inside getData, the simple name refers to the field, not
     * the type.
     */
    Data Data;

    public Data getData() {
        return Data;
    }

    public static class Data implements Serializable {
        List<RepDataStkData> RepDataStkData;

        public List<RepDataStkData> getRepDataStkData() {
            return RepDataStkData;
        }

        public static class RepDataStkData implements Serializable {
            String Obj;
            String ZhongWenJianCheng;
            /**
             * Numbers are primitives, so a value missing from the reply reads as 0 and cannot be
             * told apart from a real zero.
             */
            float ZuiXinJia;
            float ZhangFu;
            float ZhangDie;
            int ShiFouTingPai;
            float FenZhongZhangFu5;
            /**
             * This is the only numeric row value without a setter, so a row built locally always
             * keeps 0 here.
             */
            double DaDanDangRiLiuRuE;
            /**
             * Has no setter, so it stays null in a row built locally; read it with a null check.
             */
            LingZhangGu LingZhangGu;

            public RepDataStkData() {
            }

            /**
             * Creates a row that carries only its code, with every number at 0 and the name and
             * leading stock null.
             */
            public RepDataStkData(String obj) {
                Obj = obj;
            }

            public String getObj() {
                return Obj;
            }

            public void setObj(String obj) {
                Obj = obj;
            }

            public String getZhongWenJianCheng() {
                return ZhongWenJianCheng;
            }

            public void setZhongWenJianCheng(String zhongWenJianCheng) {
                ZhongWenJianCheng = zhongWenJianCheng;
            }

            public float getZuiXinJia() {
                return ZuiXinJia;
            }

            public void setZuiXinJia(float zuiXinJia) {
                ZuiXinJia = zuiXinJia;
            }

            public float getZhangFu() {
                return ZhangFu;
            }

            public void setZhangFu(float zhangFu) {
                ZhangFu = zhangFu;
            }

            public float getZhangDie() {
                return ZhangDie;
            }

            public void setZhangDie(float zhangDie) {
                ZhangDie = zhangDie;
            }

            public int getShiFouTingPai() {
                return ShiFouTingPai;
            }

            public void setShiFouTingPai(int shiFouTingPai) {
                ShiFouTingPai = shiFouTingPai;
            }

            public float getFenZhongZhangFu5() {
                return FenZhongZhangFu5;
            }

            public void setFenZhongZhangFu5(float fenZhongZhangFu5) {
                FenZhongZhangFu5 = fenZhongZhangFu5;
            }

            public double getDaDanDangRiLiuRuE() {
                return DaDanDangRiLiuRuE;
            }

            public LingZhangGu getLingZhangGu() {
                return LingZhangGu;
            }

            /**
             * The leading stock of a theme.
             */
            public static class LingZhangGu implements Serializable {
                /**
                 * Has no setters, so a leading stock's values come only from outside the class.
                 */
                String ZhongWenJianCheng;
                float ZuiXinJia;
                float ZhangFu;

                public String getZhongWenJianCheng() {
                    return ZhongWenJianCheng;
                }

                public float getZuiXinJia() {
                    return ZuiXinJia;
                }

                public float getZhangFu() {
                    return ZhangFu;
                }
            }
        }
    }
}
