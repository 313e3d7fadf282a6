/*
 * Parses a table-shaped JSON response into an L2Stat and keeps it updated row by row. parseL2Stat
 * reads Data.JsonTbl.data[0][0] and matches each name in its head array with the cell at the same
 * index of the first data row. It takes Obj from the Obj column and builds StatData rows from the
 * nested Data column, using a three-column layout when type is 0 and a fifteen-column layout
 * otherwise. Every row passes through addData, which merges or appends it and may refresh the
 * shares via setBiLi. After all rows are in, setZhuLiZiJinE stores the range of per-row
 * ZhuLiZiJinE.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class L2StatBean {

    L2Stat l2Stat;
    /**
     * Fixed at construction. A value of 0 selects the three-column layout with same-ShiJian
     * merging; any other value selects the fifteen-column layout with plain appending.
     */
    int type;

    public L2StatBean(int type) {
        this.type = type;
        l2Stat = new L2Stat();
        l2Stat.Data = new ArrayList<>();
    }

    public L2Stat getL2Stat() {
        return l2Stat;
    }

    public void parseL2Stat(String res) {
        try {
            // Expected shape is {"Data":{"JsonTbl":{"data":[[{"head":[...],"data":[[...]]}]]}}}. A
            // missing key or index throws JSONException before the clear below runs, so the
            // earlier rows are left untouched.
            JSONArray arrayHead = new JSONObject(res).getJSONObject("Data")
                    .getJSONObject("JsonTbl")
                    .getJSONArray("data")
                    .getJSONArray(0)
                    .getJSONObject(0).getJSONArray("head");

            JSONArray arrayData = new JSONObject(res).getJSONObject("Data")
                    .getJSONObject("JsonTbl")
                    .getJSONArray("data")
                    .getJSONArray(0).getJSONObject(0).getJSONArray("data").getJSONArray(0);

            // Clearing here makes each call rebuild the list from this response alone, so the
            // type-0 merge never joins rows from two different parses.
            l2Stat.Data.clear();
            for (int i = 0; i < arrayHead.length(); i++) {
                if (arrayHead.getString(i).equals("Obj")) {
                    l2Stat.setObj(arrayData.getString(i));
                } else if (arrayHead.getString(i).equals("Data")) {
                    // optJSONObject and optJSONArray return null instead of throwing when the cell
                    // is absent or of another type. In that case no rows are added and the list
                    // stays empty.
                    JSONObject jsonData = arrayData.optJSONObject(i);
                    if (jsonData != null) {
                        JSONArray jsonBean = jsonData.optJSONArray("data");
                        if (jsonBean != null){
                            if (type == 0){
                                for (int j = 0; j < jsonBean.length(); j++) {
                                    JSONArray jsonObj = jsonBean.getJSONArray(j);
                                    L2Stat.StatData statData = new L2Stat.StatData();
                                    statData.setShiJian(jsonObj.getLong(0));
                                    statData.setDaDanLiuRuJinE(jsonObj.getLong(1));
                                    statData.setDaDanLiuChuJinE(jsonObj.getLong(2));
                                    // A row [930, 800, 300] becomes ShiJian 930 with ZhuLiZiJinE
                                    // 800 - 300 = 500.
                                    statData.setZhuLiZiJinE(jsonObj.getLong(1) - jsonObj.getLong(2));
                                    this.addData(statData);
                                }
                            }else {
                                for (int j = 0; j < jsonBean.length(); j++) {
                                    JSONArray jsonObj = jsonBean.getJSONArray(j);
                                    L2Stat.StatData statData = new L2Stat.StatData();
                                    // index++ reads the fifteen columns strictly in the order of
                                    // the setters below, from 0 for ShiJian to 14 for
                                    // DaDanLiuChuJinE. Moving or inserting one line shifts every
                                    // later field.
                                    int index = 0;
                                    statData.setShiJian(jsonObj.getLong(index++));
                                    statData.setWeiTuoMaiRu(jsonObj.getLong(index++));
                                    statData.setWeiTuoMaiChu(jsonObj.getLong(index++));
                                    statData.setMaiRuZhongDanBiLi(jsonObj.getLong(index++));
                                    statData.setMaiRuDaDanBiLi(jsonObj.getLong(index++));
                                    statData.setMaiRuTeDaDanBiLi(jsonObj.getLong(index++));
                                    statData.setMaiChuZhongDanBiLi(jsonObj.getLong(index++));
                                    statData.setMaiChuDaDanBiLi(jsonObj.getLong(index++));
                                    statData.setMaiChuTeDaDanBiLi(jsonObj.getLong(index++));
                                    statData.setDuanXianMaiRu(jsonObj.getLong(index++));
                                    statData.setDuanXianMaiChu(jsonObj.getLong(index++));
                                    statData.setDuanXianChiHuo(jsonObj.getLong(index++));
                                    statData.setDuanXianTuHuo(jsonObj.getLong(index++));
                                    statData.setDaDanLiuRuJinE(jsonObj.getLong(index++));
                                    statData.setDaDanLiuChuJinE(jsonObj.getLong(index++));
                                    // Must stay after the two DaDan setters above, because it
                                    // reads their results.
                                    statData.setZhuLiZiJinE(statData.getDaDanLiuRuJinE() - statData.getDaDanLiuChuJinE());
                                    this.addData(statData);
                                }
                            }
                        }
                    }
                }
            }
            // Computed once after all rows are in. An exception skips it, and addData does not
            // refresh it, so in those cases the range keeps its previous value.
            this.setZhuLiZiJinE();
        } catch (JSONException e) {
            // The error is printed and swallowed, so the caller gets no signal. Rows added before
            // the failing one stay in the list.
            e.printStackTrace();
        }
    }

    public void addData(L2Stat.StatData data){
        if (l2Stat == null)return;
        if (l2Stat.getData() == null)return;
        // 没有数据时,直接add
        if (l2Stat.getData().size() == 0){
            // The first row is appended whatever the type, and setBiLi then takes its shares from
            // it.
            l2Stat.getData().add(data);
            this.setBiLi();
        }
        // 有数据后
        else {
            L2Stat.StatData lastData = l2Stat.getData().get(l2Stat.getData().size() - 1);
            // For type 0 only the last row is compared. A last row (930, 800, 300) followed by a
            // new (930, 900, 300) leaves the list size unchanged and updates the last row to 900,
            // 300 and 600. A new ShiJian is appended instead. An earlier duplicate further back in
            // the list is never found.
            if (type == 0)
            {
                // 最后一秒有数据
                if (lastData.getShiJian() == data.getShiJian()){
                    // 本次推送的数据更新之前的
                    lastData.setDaDanLiuChuJinE(data.getDaDanLiuChuJinE());
                    lastData.setDaDanLiuRuJinE(data.getDaDanLiuRuJinE());
                    lastData.setZhuLiZiJinE(data.getZhuLiZiJinE());
                }
                // 最后一秒无数据,新增
                else {
                    l2Stat.getData().add(data);
                }
            }
            else {
                // setBiLi reads element 0, so appends after the first row recompute the same
                // values.
                l2Stat.getData().add(data);
                // 设置各类占比
                this.setBiLi();
            }
        }
    }

    public void setZhuLiZiJinE(){
        if (l2Stat == null)return;
        if (l2Stat.getData() == null)return;
        // The scan starts from max 1 and min -1, so the stored range always spans at least -1 to
        // 1. Values 200 and 50 give (-1, 200), and an empty list gives (-1, 1).
        long _max = 1;
        long _min = -1;
        for (int i = 0; i < l2Stat.getData().size(); i++) {
            L2Stat.StatData statData = l2Stat.getData().get(i);
            long zhuLiZiJinE = statData.getZhuLiZiJinE();
            if (_max < zhuLiZiJinE){
                _max = zhuLiZiJinE;
            }
            if (_min >= zhuLiZiJinE){
                _min = zhuLiZiJinE;
            }
        }
        l2Stat.setZhuLiZiJinE(_min, _max);
    }

    public void setBiLi(){
        if (l2Stat == null)return;
        if (l2Stat.getData() == null)return;
        if (l2Stat.getData().size() == 0)return;
        // Differences the first row's nested values, and the Xiao share is the remainder up to
        // 1000. For example, MaiRuTeDa 120, MaiRuDa 300 and MaiRuZhong 550 give shares of 120,
        // 180, 250 and 450. The MaiChu side is computed the same way.
        L2Stat.StatData data = l2Stat.getData().get(0);
        l2Stat.setMaiRuTeDaDanBiLi((int)data.getMaiRuTeDaDanBiLi());
        l2Stat.setMaiRuDaDanBiLi((int)(data.getMaiRuDaDanBiLi() - data.getMaiRuTeDaDanBiLi()));
        l2Stat.setMaiRuZhongDanBiLi((int)(data.getMaiRuZhongDanBiLi() - data.getMaiRuDaDanBiLi()));
        l2Stat.setMaiRuXiaoDanBiLi((int) (1000 -data.getMaiRuZhongDanBiLi()));
        l2Stat.setMaiChuTeDaDanBiLi((int)data.getMaiChuTeDaDanBiLi());
        l2Stat.setMaiChuDaDanBiLi((int)(data.getMaiChuDaDanBiLi() - data.getMaiChuTeDaDanBiLi()));
        l2Stat.setMaiChuZhongDanBiLi((int)(data.getMaiChuZhongDanBiLi() - data.getMaiChuDaDanBiLi()));
        l2Stat.setMaiChuXiaoDanBiLi((int)(1000 -data.getMaiChuZhongDanBiLi()));
        l2Stat.setWeiTuoMaiChu(data.getWeiTuoMaiChu());
        l2Stat.setWeiTuoMaiRu(data.getWeiTuoMaiRu());
    }
}
