/*
 * Parses a JSON reply into Macd.MacdData points and tracks the extremes of every value seen.
 * parseMacd walks Data.RepDataZhiBiaoShuChu[0].ShuJu and builds one point from each entry's
 * ShiJian and the three numbers in JieGuo. It passes each of those numbers to setRange, then
 * appends the point through addData.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import android.util.Log;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MacdBean implements Serializable {

    /**
     * Index 0 tracks the largest value and index 1 the smallest; the start values make the first
     * setRange call replace both. parseMacd never resets this array, so extremes carry over
     * between parses on the same instance.
     */
    float[] range;
    Macd macd;
    public MacdBean() {
        range = new float[]{-Float.MAX_VALUE,Float.MAX_VALUE};
        //先把macd内部对象创建好
        macd = new Macd();
        macd.Data = new ArrayList<>();
    }

    public Macd getMacd() {
        return macd;
    }

    /**
     * 解析json，生成macd对象
     * @parm String res json数据源
     */
    public void parseMacd(String res){
        try {
            JSONArray root = new JSONObject(res).getJSONObject("Data").getJSONArray("RepDataZhiBiaoShuChu")
                    .getJSONObject(0).getJSONArray("ShuJu");


            Log.e("TAG","size ===="+root.length());
            // Clearing happens after the path lookup, so a reply missing that path keeps the old
            // points; an error inside the loop keeps the points added so far.
            macd.Data.clear();
            for(int i = 0;i< root.length();i++){
                JSONObject jsonData = root.optJSONObject(i);
                if(jsonData == null){
                    continue;
                }

                //创建临时MacdData对象
                Macd.MacdData statData = new Macd.MacdData();
                JSONArray array = jsonData.getJSONArray("JieGuo");
                statData.setShiJian(jsonData.getLong("ShiJian"));
                statData.setDif((float) array.getDouble(0));
                statData.setDea((float) array.getDouble(1));
                statData.setM((float) array.getDouble(2));

                setRange(statData.getDif());
                setRange(statData.getDea());
                setRange(statData.getM());

                addData(statData);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加数据的方法
     * @param data
     */
    public void addData(Macd.MacdData data){
        if(macd == null || macd.getData() == null ){
            return;
        }
        macd.getData().add(data);
    }

    //设置最大最小值
    public void setRange(float value){
        // Example: from the start values, feeding 0.5, -0.2 and 1.4 leaves range at {1.4, -0.2}.
        range[0] = compareTo(range[0],value) > 0?range[0]:value;
        range[1] = compareTo(range[1],value) < 0?range[1]:value;
    }
    //输出范围
    public float[] getRange(){
        return range;
    }
    //对比函数， return = 1,a大于b，return =-1,a小于b，return = 0,a等于b
    public static int compareTo(float a,float b){
        BigDecimal bigDecimal1 = new BigDecimal(a);
        BigDecimal bigDecimal2 = new BigDecimal(b);
        return bigDecimal1.compareTo(bigDecimal2);
    }
}
