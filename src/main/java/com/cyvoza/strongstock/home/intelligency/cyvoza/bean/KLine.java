/*
 * Candlestick series made of an Obj string and a list of KLineData bars. KLineBean fills it from
 * JSON, writing time, the four prices, volume and turnover. Trade count, open interest, its
 * change, settlement price and previous close stay 0 after parsing.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.util.List;

public class KLine {
	/**
	 * Package-private, so KLineBean can create the Data list directly.
	 */
	String Obj;
	List<KLineData> Data;

	public String getObj() {
		return Obj;
	}

	public void setObj(String obj) {
		Obj = obj;
	}

	public List<KLineData> getData() {
		return Data;
	}

	public void setData(List<KLineData> data) {
		Data = data;
	}

	/**
	 * Every field starts at 0, so a bar parsed without volume or turnover reports 0 for them.
	 */
	public static class KLineData {
		// 时间
		long ShiJian = 0;
		// 开盘价
		float KaiPanJia = 0;
		// 最高价
		float ZuiGaoJia = 0;
		// 最低价
		float ZuiDiJia = 0;
		// 收盘价
		float ShouPanJia = 0;
		// 成交量
		long ChengJiaoLiang = 0;
		// 成交额
		long ChengJiaoE = 0;
		// 成交单笔数
		long ChengJiaoDanBiShu = 0;
		// 持仓
		long ChiCang = 0;
		// 增仓
		long ZengCang = 0;
		// 结算价
		float JieSuanJia = 0;
		// 昨收
		float ZuoShou = 0;

		public long getShiJian() {
			return ShiJian;
		}

		public long getChengJiaoLiang() {
			return ChengJiaoLiang;
		}

		public long getChengJiaoE() {
			return ChengJiaoE;
		}

		public long getChengJiaoDanBiShu() {
			return ChengJiaoDanBiShu;
		}

		public void setShiJian(long shiJian) {
			ShiJian = shiJian;
		}

		public void setChengJiaoLiang(long chengJiaoLiang) {
			ChengJiaoLiang = chengJiaoLiang;
		}

		public void setChengJiaoE(long chengJiaoE) {
			ChengJiaoE = chengJiaoE;
		}

		public void setChengJiaoDanBiShu(long chengJiaoDanBiShu) {
			ChengJiaoDanBiShu = chengJiaoDanBiShu;
		}

		public float getKaiPanJia() {
			return KaiPanJia;
		}

		public void setKaiPanJia(float kaiPanJia) {
			KaiPanJia = kaiPanJia;
		}

		public float getZuiGaoJia() {
			return ZuiGaoJia;
		}

		public void setZuiGaoJia(float zuiGaoJia) {
			ZuiGaoJia = zuiGaoJia;
		}

		public float getZuiDiJia() {
			return ZuiDiJia;
		}

		public void setZuiDiJia(float zuiDiJia) {
			ZuiDiJia = zuiDiJia;
		}

		public float getShouPanJia() {
			return ShouPanJia;
		}

		public void setShouPanJia(float shouPanJia) {
			ShouPanJia = shouPanJia;
		}

		public long getChiCang() {
			return ChiCang;
		}

		public void setChiCang(long chiCang) {
			ChiCang = chiCang;
		}

		public long getZengCang() {
			return ZengCang;
		}

		public void setZengCang(long zengCang) {
			ZengCang = zengCang;
		}

		public float getJieSuanJia() {
			return JieSuanJia;
		}

		public void setJieSuanJia(float jieSuanJia) {
			JieSuanJia = jieSuanJia;
		}

		/**
		 * ZuoShou has a getter but no setter; it stays 0 unless assigned directly from within the
		 * package.
		 */
		public float getZuoShou() {
			return ZuoShou;
		}

	}
}
