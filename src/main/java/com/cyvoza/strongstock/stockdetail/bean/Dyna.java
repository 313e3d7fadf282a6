/*
 * Holds a response that extends DzhResp: Data carries an Id and a list of RepDataQuoteDynaSingle
 * entries, each pairing an Obj string with a ChildData of a long Id and a float JunJia. Fields are
 * package-private with getters, and only JunJia has a setter, so the other fields are filled
 * within this package or by reflection.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import com.cyvoza.strongstock.net.bean.DzhResp;

import java.io.Serializable;
import java.util.List;

public class Dyna extends DzhResp implements Serializable {

    Data Data;

    public Dyna.Data getData() {
        return Data;
    }

    public final static class Data implements Serializable {
        int Id;
        List<RepDataQuoteDynaSingle> RepDataQuoteDynaSingle;

        public int getId() {
            return Id;
        }

        public List<Data.RepDataQuoteDynaSingle> getRepDataQuoteDynaSingle() {
            return RepDataQuoteDynaSingle;
        }

        public final static class RepDataQuoteDynaSingle implements Serializable {
            /**
             * These are static nested classes, so unlike DiagInfo's inner classes they can be
             * created without an enclosing instance.
             */
            ChildData Data;
            String Obj;

            public String getObj() {
                return Obj;
            }

            public ChildData getData() {
                return Data;
            }

            public final static class ChildData implements Serializable {
                long Id;
                float JunJia;

                public long getId() {
                    return Id;
                }

                public float getJunJia() {
                    return JunJia;
                }

                public void setJunJia(float junJia) {
                    JunJia = junJia;
                }
            }

        }
    }
}
