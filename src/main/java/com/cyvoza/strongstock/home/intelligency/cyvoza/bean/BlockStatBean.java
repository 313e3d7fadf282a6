/*
 * Parses a JSON reply into a BlockStat and computes its chart bound. parseBlockStat reads
 * Data.RepDataTongJiApp[0].ZiJinLiuXiang, turns each object entry into a StatData and appends it.
 * It then sets the summary to the largest absolute amount. A parse error is printed and keeps
 * whatever was built before it.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockStatBean {
    BlockStat blockStat = new BlockStat();

    public BlockStatBean() {
        // BlockStat creates no list itself, and parsing appends to this one.
        blockStat.Data = new ArrayList<BlockStat.StatData>();
    }

    public BlockStat getBlockStat() {
        return blockStat;
    }

    public void parseBlockStat(String res) {
        try {
            JSONArray root = new JSONObject(res).getJSONObject("Data")
                    .getJSONArray("RepDataTongJiApp").getJSONObject(0)
                    .getJSONArray("ZiJinLiuXiang");

            // Each parse replaces the previous series instead of adding to it.
            blockStat.Data.clear();
            JSONObject jsonData;
            for (int j = 0; j < root.length(); ++j) {
                jsonData = root.optJSONObject(j);
                // Non-object entries are skipped; an object missing either key throws, which ends
                // parsing before the bound is recomputed.
                if (jsonData != null) {
                    BlockStat.StatData statData = new BlockStat.StatData();
                    statData.setShiJian(jsonData.getLong("ShiJian"));
                    statData.setZiJinJingE(jsonData.getLong("ZiJinJingE"));
                    addData(statData);
                }

            }
            setZiJinJingE();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addData(BlockStat.StatData data) {
        if (blockStat != null && blockStat.getData() != null) {
            blockStat.getData().add(data);
        }

    }

    /**
     * Description:寻找坐标系的上限
     */

    public void setZiJinJingE() {
        if (blockStat != null && blockStat.getData() != null) {
            // The bound starts at 0, so an empty series gives 0; amounts -300 and 200 give 300.
            long _max = 0;
            long zhuLiZiJinE = 0;
            for (int i = 0; i < blockStat.getData().size(); ++i) {
                zhuLiZiJinE = Math.abs(blockStat.getData().get(i)
                        .getZiJinJingE());
                if (_max < zhuLiZiJinE) {
                    _max = zhuLiZiJinE;
                }
            }
            blockStat.setZiJinJingE(_max);

        }
    }
}
