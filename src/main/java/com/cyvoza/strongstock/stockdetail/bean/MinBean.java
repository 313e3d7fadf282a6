/*
 * Turns a column-and-row JSON reply into the Min object and derives two summary values from its
 * points. parseMin reads column names from head and the matching values from the first row of
 * data, then copies each known column into Min. It sends every point of the Data column through
 * addData, which either appends the point or overwrites the last point that has the same ShiJian.
 * Once all columns are read, it runs setZhangfu and then setChengJiaoLiang, so both see the whole
 * list.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MinBean implements Serializable {

    Min min;
    long sumChenJiao = 0;

    public MinBean(){
        //min先把内部对象创建好
        min = new Min();
        // The list must exist before parsing, because addData drops every point while it is null;
        // ZhangFu starts at 1 so it is non-zero before any parse.
        min.Data = new ArrayList<>();
        //初始化涨幅
        min.setZhangFu(1f);
    }

    public Min getMin() {
        return min;
    }

    /**
     * 解析json，生成
     * @param res
     */
    public void parseMin(String res){
        try {
            JSONArray head = new JSONObject(res).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray("data")
                    .getJSONArray(0).getJSONObject(0).getJSONArray("head");

            // Same path as head, one level deeper: column i of head names value i of this row.
            JSONArray root = new JSONObject(res).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray("data")
                    .getJSONArray(0).getJSONObject(0).getJSONArray("data").getJSONArray(0);

            //清空列表
            for(int i = 0;i<head.length();i++)
                if(head.getString(i).equals("QingPan")|| head.getString(i).equals("JiHeJingJiaDianShu")
                        ){
                    // A reply carrying QingPan or JiHeJingJiaDianShu replaces the whole list; any
                    // other reply only merges its points into the existing ones.
                    min.getData().clear();
                }

            for(int i = 0;i<head.length();i++){
                if(head.getString(i).equals("Obj")){
                    min.setObj(root.getString(i));
                }else if (head.getString(i).equals("Data")){
                    JSONObject jsonData = root.optJSONObject(i);
                    if(jsonData == null){
                        continue;
                    }

                    JSONArray jsonBean = jsonData.optJSONArray("data");
                    if(jsonBean == null){
                        continue;
                    }

                    //每个data对象中的数据
                    for(int j = 0;j<jsonBean.length();j++){
                        // Each point is a positional array: 0 ShiJian, 1 ChengJiaoJia, 2
                        // ChengJiaoLiang, 3 ChengJiaoE, 4 JunJia.
                        JSONArray jsonObj = jsonBean.getJSONArray(j);
                        Min.MinData minData = new Min.MinData();
                        minData.setShiJian(jsonObj.getLong(0));
                        minData.setChengJiaoJia( (float) jsonObj.getDouble(1));
                        minData.setChengJiaoLiang(jsonObj.getLong(2));
                        minData.setChengJiaoE(jsonObj.getLong(3));
                        minData.setJunJia( (float) jsonObj.getDouble(4));

                        addData(minData);

                    }

                }
                else if(head.getString(i).equals("RiQi")){
                    min.setRiQi(root.getLong(i));
                }
                else if(head.getString(i).equals("ShiQu")){
                    min.setShiQu(root.getInt(i));
                }
                else if(head.getString(i).equals("JiHeJingJiaDianShu")){
                    min.setJiHeJingJiaDianShu(root.getInt(i));
                }
                else if(head.getString(i).equals("JiaoYiShiJianDuan")){
                }
                else if(head.getString(i).equals("ZuoShou")){
                    min.setZuoShou( (float) root.getDouble(i));
                }
                else if(head.getString(i).equals("QingPan")){
                    min.setQingPan(root.getInt(i));
                }
            }
            //计算所有数据的涨幅
            setZhangfu();
            //计算所有数据的成交量
            setChengJiaoLiang();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加数据,如果时间相同则直接用新数据刷新原数据
     * @param curMinData
     */
    public void addData(Min.MinData curMinData){
        if(min == null || min.getData() == null ){
            return;
        }
        if(min.getData().size() == 0){
            min.getData().add(curMinData);
        }else {
            //获取最后一个值
            Min.MinData minData = min.getData().get(min.getData().size()-1);
            // Only the last point is compared, so a repeated ShiJian updates that point in place,
            // while an older ShiJian is still appended after it.
            if(minData.getShiJian() == curMinData.getShiJian()){
                //如果时间相同则直接用新数据刷新原数据

                minData.setJunJia(curMinData.getJunJia());
                minData.setChengJiaoJia(curMinData.getChengJiaoJia());
                minData.setShiJian(curMinData.getShiJian());
                minData.setChengJiaoE(curMinData.getChengJiaoE());
                minData.setChengJiaoLiang(curMinData.getChengJiaoLiang());

            }else {
                //时间不相等则添加新数据
                min.getData().add(curMinData);
            }
        }
    }
    public void setZhangfu(){
        if(min == null || min.getData()== null){
            return;
        }
        float max = 0;
        // Points before this index are left out of the scan; if the list holds no more points than
        // that, ZhangFu falls back to 1% of ZuoShou.
        int index = min.getJiHeJingJiaDianShu();
        if(min.getData().size() > index){
            for(int i =index;i < min.getData().size();i++){
                // Points whose ChengJiaoJia is exactly zero are skipped. Example: ZuoShou 10 with
                // prices 10.2, 0 and 9.7 gives max about 0.3; if every price equals 10, max stays
                // 0 and converZhangfu turns it into 0.1.
                if(compareTo(min.getData().get(i).getChengJiaoJia(),0f) != 0)
                {

                    float zhangfu =Math.abs( min.getData().get(i).getChengJiaoJia() - min.getZuoShou());
                    if( max < zhangfu)
                        max = zhangfu;
                }
            }
            min.setZhangFu( converZhangfu(max) );
        }
        else
            min.setZhangFu(min.getZuoShou()*.01f);
    }

    public void setChengJiaoLiang(){
        if(min == null || min.getData() == null)
            return;

        long _max = 0;
        // Scans every point, including those before JiHeJingJiaDianShu; an empty list gives 0.
        for (int i = 0; i < min.getData().size(); i++) {
            long chengjiaoliang = min.getData().get(i).getChengJiaoLiang();
            if (_max < chengjiaoliang) {
                _max = chengjiaoliang;
            }
        }
        min.setChengJiaoLiang(_max);
    }

    public float converZhangfu(float value){
        // Uses an exact BigDecimal comparison, so only a max of exactly zero is replaced by 1% of
        // ZuoShou.
        return  new BigDecimal(0d).compareTo(new BigDecimal(value)) == 0? min.getZuoShou()*.01f:value;
    }

    /**
     * Returns -1, 0 or 1 from an exact BigDecimal comparison of the two float values.
     */
    public int compareTo(float a,float b){
        BigDecimal bigDecimal1 = new BigDecimal(a);
        BigDecimal bigDecimal2 = new BigDecimal(b);
        return bigDecimal1.compareTo(bigDecimal2);
    }

    /**
     * 设置成交累计
     * @param sumChenJiao
     */
    public void setSumChenJiao(long sumChenJiao) {
        this.sumChenJiao = sumChenJiao;
    }

    public long getSumChenJiao() {
        return sumChenJiao;
    }

}
