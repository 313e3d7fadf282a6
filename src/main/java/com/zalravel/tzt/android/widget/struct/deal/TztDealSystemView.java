/*
 * Static helpers for the UI layer, all sharing one cached density value. They resolve resource ids
 * by name, size a full-screen background image and scale pixel values by screen density. They also
 * parse a key=value text that may hold <GRID...> blocks into maps, split strings on a literal
 * separator, read asset files and parse ints with a -1 fallback. Every id lookup first tries the
 * name returned by AjaxEngine.getResourcesNameBySkinType, then the plain name if that id is not
 * positive. The cached density is filled by the first castToDip call that has a context.
 */
package com.zalravel.tzt.android.widget.struct.deal;

import TztAjaxEngine.AjaxEngine;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

public class TztDealSystemView {
	/**
	 * Cached densityDpi; 0 until castToDip reads it from a non-null context, and never refreshed
	 * afterwards.
	 */
	private static int _nDensityDpi;

	// 根据字符串表示的名字[不加R文件夹路径] 获取 对应值
	public static int getDrawabelID(Context ctx, String name) {
		// Returns 0 for a null context, and also when neither name matches, because getIdentifier
		// yields 0 for a missing resource; the layout, id, string, raw and style lookups below
		// repeat this two-step search for their own resource type.
		if (ctx == null)
			return 0;
		int ndrawableID = ctx.getResources().getIdentifier(
				AjaxEngine.getResourcesNameBySkinType(name), "drawable",
				ctx.getPackageName());
		if (ndrawableID <= 0)
			ndrawableID = ctx.getResources().getIdentifier(name, "drawable",
					ctx.getPackageName());
		return ndrawableID;
	}

	public static int getLayoutID(Context ctx, String name) {
		if (ctx == null)
			return 0;
		int nLayoutID = ctx.getResources().getIdentifier(
				AjaxEngine.getResourcesNameBySkinType(name), "layout",
				ctx.getPackageName());
		if (nLayoutID <= 0)
			nLayoutID = ctx.getResources().getIdentifier(name, "layout",
					ctx.getPackageName());
		return nLayoutID;
	}

	public static int getViewID(Context ctx, String name) {
		if (ctx == null)
			return 0;
		int nViewID = ctx.getResources().getIdentifier(
				AjaxEngine.getResourcesNameBySkinType(name), "id",
				ctx.getPackageName());
		if (nViewID <= 0)
			nViewID = ctx.getResources().getIdentifier(name, "id",
					ctx.getPackageName());
		return nViewID;
	}

	public static int getStringID(Context ctx, String name) {
		if (ctx == null)
			return 0;
		int nID = ctx.getResources().getIdentifier(
				AjaxEngine.getResourcesNameBySkinType(name), "string",
				ctx.getPackageName());
		if (nID <= 0)
			nID = ctx.getResources().getIdentifier(name, "string",
					ctx.getPackageName());
		return nID;
	}

	public static String getStringByName(Context ctx, String name) {
		if (ctx == null)
			return "";
		// A null context gives an empty string; an unknown name gives id 0, and
		// Resources.getString(0) throws Resources.NotFoundException.
		return ctx.getResources().getString(getStringID(ctx, name));
	}

	public static int getRawID(Context ctx, String name) {
		if (ctx == null)
			return 0;
		int nrawID = ctx.getResources().getIdentifier(
				AjaxEngine.getResourcesNameBySkinType(name), "raw",
				ctx.getPackageName());
		if (nrawID <= 0)
			nrawID = ctx.getResources().getIdentifier(name, "raw",
					ctx.getPackageName());
		return nrawID;
	}

	public static int getStyleID(Context ctx, String name) {
		if (ctx == null)
			return 0;
		int nstyleID = ctx.getResources().getIdentifier(
				AjaxEngine.getResourcesNameBySkinType(name), "style",
				ctx.getPackageName());
		if (nstyleID <= 0)
			nstyleID = ctx.getResources().getIdentifier(name, "style",
					ctx.getPackageName());
		return nstyleID;
	}

	/**
	 * 方法说明:Body区背景图适应屏幕
	 * 
	 * @param imgName
	 *            背景图名字
	 * @return 背景图大小
	 */
	public static int[] getImageSize(Context ctx, String imgName) {
		DisplayMetrics dm = ctx.getApplicationContext().getResources()
				.getDisplayMetrics();
		int nBodyHeight = dm.heightPixels;
		int nBodyWidht = dm.widthPixels;
		int nResID = getDrawabelID(ctx, imgName);
		int finalImageWidth = 0, finalImageHeight = 0;

		if (finalImageWidth == 0) {
			int imageHeight = ctx.getResources().getDrawable(nResID)
					.getIntrinsicHeight();
			int imageWidht = ctx.getResources().getDrawable(nResID)
					.getIntrinsicWidth();
			// Fits the image to the screen height and keeps its aspect ratio; if it is then
			// narrower than the screen, it is scaled up to the screen width instead.
			finalImageHeight = nBodyHeight;
			finalImageWidth = finalImageHeight * imageWidht / imageHeight;

			if (finalImageWidth < nBodyWidht) {
				// Example on a 1080x1920 screen with a 400x1000 image: width 1920*400/1000=768 <
				// 1080, rate 1.40625, so the result is 1080x2700.
				float rate = (float) nBodyWidht / finalImageWidth;
				finalImageWidth = nBodyWidht;
				finalImageHeight = (int) (finalImageHeight * rate);
			}
		}

		// Holds {width, height, x offset always 0, y offset centring vertically}; in the example
		// above the y offset is (1920-2700)/2 = -390, negative whenever the image is taller than
		// the screen.
		int[] imgSize = new int[4];
		imgSize[0] = finalImageWidth;
		imgSize[1] = finalImageHeight;
		imgSize[2] = 0;
		imgSize[3] = (dm.heightPixels - finalImageHeight) / 2;

		return imgSize;
	}

	public static int castToDip(Context ctx, int nPxValue) {
		if (_nDensityDpi <= 0) {
			if (ctx == null)
				return nPxValue;
			DisplayMetrics dm = ctx.getApplicationContext().getResources()
					.getDisplayMetrics();
			_nDensityDpi = dm.densityDpi;
		}
		// Multiplies by densityDpi/160 with integer truncation, e.g. 240 dpi and 7 give 1680/160 =
		// 10; with no cache and a null context the input is returned unchanged.
		int nRet = (_nDensityDpi * nPxValue) / 160;
		return nRet;
	}

	/**
	 * Each <GRIDname>body</GRIDname> block goes into GridMap as its body split on strSplitFlag.
	 * All text outside blocks is split literally, and each key=value piece goes into VlaueMap with
	 * a lowercased key. Both maps are cleared first, and either may be null to skip it.
	 */
	public static void GetMapValue(String strSrc,
			Map<String, String[]> GridMap, Map<String, String> VlaueMap,
			String strSplitFlag, boolean bKeyToLower) {
		int iBegin, iEnd, iGridb, iSubBegin, iKey, i, j, lCountSize;
		String strValue;
		String strGrid;
		String[] ayValue;

		LinkedList<String> ValueList;
		i = 0;
		iSubBegin = 0;
		iBegin = strSrc.indexOf("<GRID");
		iGridb = -1;

		ValueList = new LinkedList<String>();

		if (GridMap != null)
			GridMap.clear();

		if (VlaueMap != null)
			VlaueMap.clear();
		lCountSize = strSrc.length();
		while (iSubBegin < lCountSize) {
			// With no further "<GRID", iGridb is -1 or the previous block's '>' position, both
			// below iSubBegin, so the rest becomes one plain chunk and the loop ends.
			if (iBegin >= 0)
				iGridb = strSrc.indexOf(">", iBegin);
			if (iGridb < iSubBegin) {
				strValue = strSrc.substring(iSubBegin);
				ValueList.add(strValue);
				break;
			}
			if (iBegin > (iSubBegin)) {
				strValue = strSrc.substring(iSubBegin, iBegin);
				ValueList.add(strValue);
			}
			// The tag name keeps its GRID prefix: "<GRID1>" gives "GRID1", and the closing tag
			// searched for is "</GRID1>".
			strGrid = strSrc.substring(iBegin + 1, iGridb);
			iEnd = strSrc.indexOf("</" + strGrid + ">", iGridb);

			// An unclosed block makes the rest of the string, tag included, a plain chunk.
			if (iEnd < iSubBegin) {
				strValue = strSrc.substring(iSubBegin);
				ValueList.add(strValue);
				break;
			}

			if (GridMap != null) {
				// The body starts after '<', the name and '>': for "<GRID1>" at 0 that is 0+5+2 =
				// 7.
				String strGridValue = strSrc.substring(iBegin + strGrid.length()
						+ 2, iEnd);
				// String.split treats strSplitFlag as a regular expression and drops trailing
				// empty strings, unlike the literal split used for plain text.
				String[] ayGridValue = strGridValue.split(strSplitFlag);
				GridMap.put(strGrid, ayGridValue);
			}

			// Skips the closing tag, which is the name plus 3 characters for "</" and ">".
			iSubBegin = iEnd + strGrid.length() + 3;
			iBegin = strSrc.indexOf("<GRID", iSubBegin);
		}

		if (VlaueMap != null) {
			// Chunks are never empty, since each starts below the string length or fills a
			// non-empty gap, so split never returns null here.
			for (i = 0; (i < ValueList.size()); i++) {
				strValue = (String) ValueList.get(i);
				ayValue = split(strValue, strSplitFlag);
				for (j = 0; j < ayValue.length; j++) {
					String strKeyValue = ayValue[j];
					iKey = strKeyValue.indexOf("=");
					// iKey > 0 drops pieces with no '=' or an empty key; the value may be empty,
					// and a repeated key keeps its last value.
					if (iKey > 0 && iKey < strKeyValue.length()) {
						String finalkey = strKeyValue.substring(0, iKey);
						String finalValue = strKeyValue.substring(iKey + 1);
						VlaueMap.put(finalkey.toLowerCase(), finalValue);
					}
				}
			}
			return;
		}

		return;
	}

	public static void GetMapValue(String strSrc,
			Map<String, String[]> GridMap, Map<String, String> VlaueMap) {
		// Uses CRLF as the separator.
		GetMapValue(strSrc, GridMap, VlaueMap, "\r\n", true);
	}

	/**
	 * Splits on the literal text, not a regex: "a\r\n\r\nb" gives ["a","","b"]; a leading
	 * separator adds an empty first item, while a trailing one adds nothing.
	 */
	public static void split(String original, String regex,
			ArrayList<String> AyList) {
		if (AyList == null) {
			AyList = new ArrayList<String>();
		}
		int index = 0;
		int startIndex = original.indexOf(regex);
		for (; (startIndex < original.length()) && (startIndex != -1);) {
			String temp = original.substring(index, startIndex);
			AyList.add(temp);
			index = startIndex + regex.length();
			startIndex = original.indexOf(regex, index);
		}
		if (index < original.length()) {
			AyList.add(original.substring(index));
		}
	}

	/**
	 * Returns null for null or empty input, otherwise the pieces from the list overload.
	 */
	public static String[] split(String original, String regex) {
		String[] str = null;
		if ((original != null) && (original.length() > 0)) {
			ArrayList<String> AyList = new ArrayList<String>();
			split(original, regex, AyList);
			str = new String[AyList.size()];
			for (int i = 0; (i < AyList.size()); i++) {
				str[i] = (String) AyList.get(i);
			}
		}
		return str;
	}

	/**
	 * Reads the whole asset into a buffer sized by available(); if opening or reading throws, the
	 * stack trace goes to standard output and null is returned.
	 */
	public static byte[] getAssetsBytes(Context context, String strAssetFile) {

		try {

			InputStream is = context.getAssets().open(strAssetFile);
			if (is != null) {

				int length = is.available();

				byte[] buffer = new byte[length];
				is.read(buffer);
				is.close();
				return buffer;
			}

		} catch (Exception e) {
			System.out.println(Log.getStackTraceString(e));
		}

		return null;
	}

	/**
	 * Returns -1 for null or non-numeric text, so a parsed -1 cannot be told apart from a failure.
	 */
	public static int parseInt(String nStr) {
		int n = -1;
		try {
			n = Integer.parseInt(nStr);
		} catch (Exception e) {
		}
		return n;
	}

	// 重载函数，将String转化为Int
	public static int parseInt(String nStr, int action) {
		int n = -1;
		try {
			n = Integer.parseInt(nStr);
		} catch (Exception e) {
		}
		return n;
	}
}
