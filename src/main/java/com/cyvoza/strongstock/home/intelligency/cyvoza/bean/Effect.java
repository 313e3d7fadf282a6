/*
 * Result subtype carrying a list of EffectPayload entries and computing the top value of a
 * vertical axis for them.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.math.BigDecimal;
import java.util.List;

public class Effect extends Result{
	List<EffectPayload> payload;

	public List<EffectPayload> getPayload() {
		return payload;
	}

	public void setPayload(List<EffectPayload> payload) {
		this.payload = payload;
	}

    public float getMax() {
        //竖坐标轴分档情况如下
        float[] res = new float[]{0,10,20,30,40,50,60,70,80,90,100};
        double _max = 0;
        float max=0f;
        if (payload != null && payload.size() != 0) {
            double effect = 0;
            for (int i = 0; i < getPayload().size(); ++i) {
                effect = Math.abs(getPayload().get(i)
                        .getEffect());
                if (_max < effect)
                    _max = effect;
            }
            // The largest absolute effect is scaled by 100 and rounded up to a step of 10. For
            // example, 0.234 becomes 23.4 and yields 30. Anything above 90 gives 100, and a null
            // or empty payload gives 0.
            _max *= 100;

            for (int i = 0; i < res.length - 1; i++) {
                if (_max <= res[i]) {
                    max = res[i];
                    return max;
                }
            }
            max = 100;

        }
        return max;
    }


    /**
     * Compares the exact decimal values of two floats and returns -1, 0 or 1 as expected is below,
     * equal to or above value.
     */
    public int compareTo(float expected, float value){
    	BigDecimal a = new BigDecimal(expected);
    	BigDecimal b = new BigDecimal(value);  
    	return a.compareTo(b);
		
	 }
}
