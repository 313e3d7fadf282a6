/*
 * Parses a JSON table reply into a KLine. The array Data.JsonTbl.data[0][0].head names the
 * columns, and the first row of the matching data array holds their values. The Obj column becomes
 * the series name, and the Data column's nested data array becomes bars. addData merges a bar
 * whose time equals the last bar's into that bar instead of appending it. A parse error is printed
 * and keeps the bars built before it.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KLineBean {
	KLine kLine = new KLine();

	public KLineBean() {
		kLine.Data = new ArrayList<KLine.KLineData>();
	}

	public KLine getKLine() {
		return kLine;
	}

	public void parseKLine(String res) {
		try {
			JSONArray head = new JSONObject(res).getJSONObject("Data")
					.getJSONObject("JsonTbl").getJSONArray("data")
					.getJSONArray(0).getJSONObject(0).getJSONArray("head");
			// The reply is parsed a second time for this path; head and root are read by the same
			// index, so head entry i names root value i.
			JSONArray root = new JSONObject(res).getJSONObject("Data")
					.getJSONObject("JsonTbl").getJSONArray("data")
					.getJSONArray(0).getJSONObject(0).getJSONArray("data")
					.getJSONArray(0);

			// Bars from an earlier parse are dropped first.
			kLine.Data.clear();
			JSONObject jsonData;
			for (int i = 0; i < head.length(); ++i) {
				if (head.getString(i).equals("Obj")) {
					kLine.setObj(root.getString(i));
				} else if (head.getString(i).equals("Data")) {
					jsonData = root.optJSONObject(i);
					if (jsonData != null) {
						JSONArray jsonBean = jsonData.optJSONArray("data");
						if (jsonBean != null) {
							for (int j = 0; j < jsonBean.length(); ++j) {
								JSONArray jsonObj = jsonBean.getJSONArray(j);
								KLine.KLineData klineData = new KLine.KLineData();
								// Each bar array is ordered time, open, high, low, close, then
								// optional volume and turnover; a 5-element array leaves both at
								// 0.
								klineData.setShiJian(jsonObj.getLong(0));
								klineData.setKaiPanJia((float) jsonObj.getDouble(1));
								klineData.setZuiGaoJia((float) jsonObj.getDouble(2));
								klineData.setZuiDiJia((float) jsonObj.getDouble(3));
								klineData.setShouPanJia((float) jsonObj.getDouble(4));
								if (jsonObj.length() >= 6)
									klineData.setChengJiaoLiang(jsonObj
											.getLong(5));
								if (jsonObj.length() >= 7)
									klineData.setChengJiaoE(jsonObj
											.getLong(6));
								addData(klineData);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addData(KLine.KLineData data) {
		// Does nothing if the bar list was never created.
		if (kLine != null && kLine.getData() != null) {
			if (kLine.getData().size() > 0) {
				// Only the last bar is compared. Times 1, 2, 2 give two bars, with the second
				// overwritten by the third's values, while times 1, 2, 1 give three bars.
				if (kLine.getData().get(kLine.getData().size() - 1).getShiJian() == data
						.getShiJian()) {
					// 时间相同时覆盖原先最后一条数据
					kLine.getData().get(kLine.getData().size() - 1)
							.setChengJiaoDanBiShu(data.getChengJiaoDanBiShu());
					kLine.getData().get(kLine.getData().size() - 1)
							.setChengJiaoE(data.getChengJiaoE());
					kLine.getData().get(kLine.getData().size() - 1)
							.setChengJiaoLiang(data.getChengJiaoLiang());
					kLine.getData().get(kLine.getData().size() - 1)
							.setChiCang(data.getChiCang());
					kLine.getData().get(kLine.getData().size() - 1)
							.setJieSuanJia(data.getJieSuanJia());
					kLine.getData().get(kLine.getData().size() - 1)
							.setKaiPanJia(data.getKaiPanJia());
					kLine.getData().get(kLine.getData().size() - 1)
							.setShiJian(data.getShiJian());
					kLine.getData().get(kLine.getData().size() - 1)
							.setShouPanJia(data.getShouPanJia());
					kLine.getData().get(kLine.getData().size() - 1)
							.setZengCang(data.getZengCang());
					kLine.getData().get(kLine.getData().size() - 1)
							.setZuiDiJia(data.getZuiDiJia());
					kLine.getData().get(kLine.getData().size() - 1)
							.setZuiGaoJia(data.getZuiGaoJia());
				} else {
					kLine.getData().add(data);
				}
			} else {
				kLine.getData().add(data);
			}
		}
	}
}
