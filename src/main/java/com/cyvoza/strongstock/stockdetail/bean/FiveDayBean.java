/*
 * Turns a JSON table response into a FiveDay series plus three index-aligned side lists of close,
 * volume and change ratio. parseKLine clears earlier results and finds the Data column by header
 * name. It then sets a reference close and a type from the row count, and sends each row to
 * addData while filling the side lists. The max/min getters read those lists afterwards.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FiveDayBean implements Serializable {
    private List<Float> prices = new ArrayList<>();
    private List<Long> number = new ArrayList<>();
    private List<Float> zhangfu = new ArrayList<>();
    /**
     * Never replaced, so getFiveDay returns the same object across parses. Its list is created in
     * the constructor because FiveDay starts with Data null.
     */
    FiveDay fiveDay = new FiveDay();

    private float zuoshou = 0;

    public FiveDayBean() {
        fiveDay.Data = new ArrayList<>();
    }

    public FiveDay getFiveDay() {
        return fiveDay;
    }

    public void parseKLine(String res) {
        try {
            // head is the column-name array and root is the first value row at
            // Data.JsonTbl.data[0][0]. A missing step throws before the clears below, so a
            // malformed response leaves the previous results in place.
            JSONArray head = new JSONObject(res).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray
                    ("data").getJSONArray(0).getJSONObject(0).getJSONArray("head");
            JSONArray root = new JSONObject(res).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray
                    ("data").getJSONArray(0).getJSONObject(0).getJSONArray("data").getJSONArray(0);

            fiveDay.Data.clear();
            prices.clear();
            number.clear();
            zhangfu.clear();
            for (int i = 0; i < head.length(); i++) {
                if (head.getString(i).equals("Obj")) {
                    fiveDay.setObj(root.getString(i));
                } else if (head.getString(i).equals("Data")) {
                    JSONObject jsonData = root.optJSONObject(i);
                    // The opt calls return null instead of throwing, so a Data column that is
                    // absent or lacks a data array is skipped.
                    if (jsonData != null && jsonData.optJSONArray("data") != null) {
                        JSONArray jsonBean = jsonData.optJSONArray("data");
                        int length = jsonBean.length();
                        // Traced: length 1000 picks row 959 and type 5, length 300 picks row 239
                        // and type 2, and 240 or fewer picks row 0 and type 1. Index 4 is the
                        // row's close. An empty array makes getJSONArray(0) throw, which leaves
                        // the lists empty and zuoshou and type unchanged.
                        if (length > 960) {
                            zuoshou = (float) jsonBean.getJSONArray(959).getDouble(4);
                              type = 5;
                        } else if (length > 720) {
                            zuoshou = (float) jsonBean.getJSONArray(719).getDouble(4);
                            type = 4;
                        } else if (length > 480) {
                            zuoshou = (float) jsonBean.getJSONArray(479).getDouble(4);
                            type = 3;
                        } else if (length > 240) {
                            zuoshou = (float) jsonBean.getJSONArray(239).getDouble(4);
                            type = 2;
                        } else {
                            zuoshou = (float) jsonBean.getJSONArray(0).getDouble(4);
                            type = 1;
                        }
                        Log.e("TAG","zuoshou ===="+ zuoshou + "    length ===" + length);
                        if (jsonBean != null) {
                            for (int j = 0; j < jsonBean.length(); j++) {
                                JSONArray jsonObj = jsonBean.getJSONArray(j);
                                FiveDay.FiveDayData fiveDayData = new FiveDay.FiveDayData();
                                //[1525860000,5.37,5.4,5.37,5.39,904841,486597200]
                                fiveDayData.setShiJian(jsonObj.getLong(0));
                                // Row layout: 0 time, 1 open, 2 high, 3 low, 4 close, 5 volume and
                                // 6 amount, the last two read as longs.
                                float zuiGaoJia = (float) jsonObj.getDouble(2);//最高
                                float zuiDiJia = (float) jsonObj.getDouble(3);//最低

                                fiveDayData.setKaiPanJia((float) jsonObj.getDouble(1));
                                fiveDayData.setZuiGaoJia(zuiGaoJia);
                                fiveDayData.setZuiDiJia(zuiDiJia);

                                float shouPanJia = (float) jsonObj.getDouble(4);//收盘价
                                fiveDayData.setShouPanJia(shouPanJia);
                                // The lists were just cleared and j starts at 0, so add(j, ...)
                                // appends. An entry is added even when addData merges the row, so
                                // these lists can outgrow fiveDay's.
                                prices.add(j,shouPanJia);

                                number.add(j,jsonObj.getLong(5));
                                fiveDayData.setChengJiaoLiang(jsonObj.getLong(5));
                                fiveDayData.setChengJiaoE(jsonObj.getLong(6));

                                // A reference of 5.00 with close 5.10 gives 0.02, and close 4.90
                                // also gives 0.02, since the absolute value drops the direction. A
                                // zero reference leaves zf at 0 instead of dividing.
                                float zf = 0;
                                if(zuoshou != 0) {
                                     zf = Math.abs(shouPanJia - zuoshou) / zuoshou;
                                }
                                zhangfu.add(j,zf);
                                addData(fiveDayData);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Errors are only printed; a failure midway keeps the rows added before it in fiveDay
            // and in the side lists.
            e.printStackTrace();
        }

    }


    /**
     * Appends the row unless its ShiJian equals the last row's. In that case the last row takes
     * the new values field by field and the new object is dropped. Only the last row is compared,
     * so a repeat that is not adjacent is appended. ChengJiaoJia, ZhangFu and ZuoShou are not
     * copied.
     */
    public void addData(FiveDay.FiveDayData data) {
        if (fiveDay != null && fiveDay.getData() != null) {
            if (fiveDay.getData().size() > 0) {
                if (fiveDay.getData().get((int) (fiveDay.getData().size() - 1)).getShiJian() == data.getShiJian()) {
                    fiveDay.getData().get((int) (fiveDay.getData().size() - 1)).setChengJiaoDanBiShu(data
                            .getChengJiaoDanBiShu());
                    fiveDay.getData().get((int) (fiveDay.getData().size() - 1)).setChengJiaoE(data
                            .getChengJiaoE());
                    fiveDay.getData().get((int) (fiveDay.getData().size() - 1)).setChengJiaoLiang(data
                            .getChengJiaoLiang());
                    fiveDay.getData().get((int) (fiveDay.getData().size() - 1)).setChiCang(data
                            .getChiCang());
                    fiveDay.getData().get((int) (fiveDay.getData().size() - 1)).setJieSuanJia(data
                            .getJieSuanJia());
                    fiveDay.getData().get((int) (fiveDay.getData().size() - 1)).setKaiPanJia(data
                            .getKaiPanJia());
                    fiveDay.getData().get((int) (fiveDay.getData().size() - 1)).setShiJian(data
                            .getShiJian());
                    fiveDay.getData().get((int) (fiveDay.getData().size() - 1)).setShouPanJia(data
                            .getShouPanJia());
                    fiveDay.getData().get((int) (fiveDay.getData().size() - 1)).setZengCang(data
                            .getZengCang());
                    fiveDay.getData().get((int) (fiveDay.getData().size() - 1)).setZuiDiJia(data
                            .getZuiDiJia());
                    fiveDay.getData().get((int) (fiveDay.getData().size() - 1)).setZuiGaoJia(data
                            .getZuiGaoJia());
                } else {
                    fiveDay.getData().add(data);
                }
            } else {
                fiveDay.getData().add(data);
            }
        }

    }

    /**
     * Collections.max and min throw NoSuchElementException while the list is empty, that is,
     * before any parse or when the last parse added no row.
     */
    public float getMaxPrice() {
       return Collections.max(prices);
    }

    public float getMinPrice() {
       return Collections.min(prices);
    }
     public long getMaxNum ( ) {
        return Collections.max(number);
     }
    public float getMaxZf() {
        return Collections.max(zhangfu);
    }
    /**
     * Every zf is an absolute value, so this is never negative, and it is 0 if the reference close
     * was 0.
     */
    public float getMinZf() {
        return Collections.min(zhangfu);
    }
     public float getZuoshou5() {
        return zuoshou ;
    }

    public void setZuoshou5(float zuoshou5) {
        this.zuoshou = zuoshou5;
    }
    /**
     * Written by parseKLine alongside zuoshou; a value from setType holds only until the next
     * parse that reaches the row-count check.
     */
    private int type; //5  4 3 2 1   日线

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
