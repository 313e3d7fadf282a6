/*
 * Parses a JSON response of recent trades into a Tick and keeps at most 16 rows in its Data list,
 * dropping the oldest. parseTick is the entry point: it fills Obj and the rows through addData,
 * then setChengJiaoLiangE recomputes the per-row differences. The list is never cleared, so
 * repeated calls keep adding to the same window.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TickBean implements Serializable {
    Tick tick = new Tick();

    public TickBean() {
        tick.Data = new ArrayList<>();
    }

    public Tick getTick() {
        return tick;
    }

    /**
     * Reads Data.JsonTbl.data[0][0]: its "head" array names the columns and the first row of its
     * "data" array holds the values at the same positions. A JSONException is printed and ends
     * parsing, so rows added before it remain.
     */
    public void parseTick(String res) {
        try {
            JSONArray head = new JSONObject(res).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray("data").getJSONArray(0).getJSONObject(0).getJSONArray("head");
            JSONArray root = new JSONObject(res).getJSONObject("Data").getJSONObject("JsonTbl").getJSONArray("data").getJSONArray(0).getJSONObject(0).getJSONArray("data").getJSONArray(0);
            for (int i = 0; i < head.length(); i++) {
                if (head.getString(i).equals("Obj")) {
                    tick.setObj(root.getString(i));
                } else if (head.getString(i).equals("Data")) {
                    JSONObject jsonData = root.optJSONObject(i);
                    if (jsonData != null) {
                        JSONArray jsonBean = jsonData.optJSONArray("data");
                        if (jsonBean != null) {
                            for (int j = 0; j < jsonBean.length(); j++) {
                                JSONArray jsonObj = jsonBean.getJSONArray(j);
                                Tick.TickData tickData = new Tick.TickData();
                                // Each row is a positional array whose slots 0 to 5 map in order
                                // to the six setters below.
                                tickData.setShiJian(jsonObj.getLong(0));
                                tickData.setChengJiaoJia((float) jsonObj.getDouble(1));
                                tickData.setChengJiaoLiang(jsonObj.getLong(2));
                                tickData.setChengJiaoE(jsonObj.getLong(3));
                                tickData.setChengJiaoDanBiShu(jsonObj.getLong(4));
                                tickData.setMaiMaiFangXiang(jsonObj.getInt(5));
                                addData(tickData);
                            }
                        }
                    }
                }
            }
            // This runs after all rows are added so the differences cover the trimmed window.
            setChengJiaoLiangE();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caps the list at 16 entries; a 17th add removes index 0 first, so the newest rows stay.
     */
    public void addData(Tick.TickData data) {
        if (tick != null && tick.getData() != null) {
            if (tick.getData().size() < 16) {
                tick.getData().add(data);
            } else {
                tick.getData().remove(0);
                tick.getData().add(data);
            }
        }
    }

    /**
     * Sets each row's ChengJiaoLiangE to its ChengJiaoLiang minus the previous row's. For values
     * 100, 150 and 230 this gives 50 and 80, and row 0 keeps its old value.
     */
    public void setChengJiaoLiangE() {
        if (tick != null && tick.getData() != null && tick.getData().size() > 1) {
            for (int i = 1; i < tick.getData().size(); i++) {
                tick.getData().get(i).setChengJiaoLiangE(tick.getData().get(i).getChengJiaoLiang() - tick.getData().get(i - 1).getChengJiaoLiang());
            }
        }
    }
}
