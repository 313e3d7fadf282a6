/*
 * Extends Result with a payload list of PowerData rows. Each PowerData holds an effect, an
 * effectSum, a long date and a rid string, with getters and setters only; nothing here derives
 * effectSum from effect.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.io.Serializable;
import java.util.List;

public class Power extends Result {
    List<PowerData> payload;

    public List<PowerData> getPayload() {
        return payload;
    }

    public void setPayload(List<PowerData> payload) {
        this.payload = payload;
    }

    /**
     * Only this nested class implements Serializable in this file; the outer Power's
     * serializability comes from what Result declares.
     */
    public static class PowerData implements Serializable {
        double effectSum;
        double effect;
        long date;
        String rid;

        public String getRid() {
            return rid;
        }

        public double getEffect() {
            return effect;
        }

        public void setEffect(double effect) {
            this.effect = effect;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public double getEffectSum() {
            return effectSum;
        }

        public void setEffectSum(double effectSum) {
            this.effectSum = effectSum;
        }
    }
}
