package com.cyvoza.strongstock.quotations.bean;

import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Result;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Codes to show on the quotation cards, keyed by card (AH, HSI, CN, TECH, DJ, DZSP, MAIN, QQ, RMB, WHSC).
 */
public class Quote extends Result {
    Payload payload;

    public Payload getPayload() {
        return payload;
    }

    public static class Payload implements Serializable {
        Map<String, List<PayloadBean>> list;

        public Map<String, List<PayloadBean>> getList() {
            return list;
        }

        public static class PayloadBean implements Serializable {
            String obj;
            String name;

            public String getObj() {
                return obj;
            }

            public void setObj(String obj) {
                this.obj = obj;
            }

            public String getName() {
                return name;
            }
        }
    }
}
