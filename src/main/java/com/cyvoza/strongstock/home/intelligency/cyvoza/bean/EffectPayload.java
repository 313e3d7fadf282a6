package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.io.Serializable;

/**
 * One dated effect value; effect is a fraction.
 */
public class EffectPayload implements Serializable {
    long date;
    double effect;

    public long getDate() {
        return date;
    }

    public double getEffect() {
        return effect;
    }
}
