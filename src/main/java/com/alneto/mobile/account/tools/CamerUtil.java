/*
 * Picks camera preview and picture sizes from a device's supported list through one lazily created
 * shared instance. Both pickers sort the list by width and take the narrowest size larger than the
 * minimums with roughly 4:3 proportions, falling back to the last, widest size.
 */
package com.alneto.mobile.account.tools;

import android.hardware.Camera.Size;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CamerUtil
{
	private CameraSizeComparator sizeComparator = new CameraSizeComparator();
	private static final String tag = "yan";
	private static CamerUtil myCamPara = null;
	
	private CamerUtil()    
	{}
	
	public static CamerUtil getInstance()
	{
		if(myCamPara == null)
		{
			myCamPara = new CamerUtil();
			return myCamPara;
		}
		else
		{
			return myCamPara;
		}
	}
	
	/**
	 * 按宽度升序排序后，取第一个宽高均大于给定值且比例接近4:3的尺寸，没有则取最后一个
	 *            
	 * @param minWidth 宽度下限
	 * @param minHeight 高度下限
	 * @return 选中的尺寸
	 */

	public Size getPreviewSize(List<Size> list, int minWidth, int minHeight)
	{
		// Sorting reorders the caller's list in place; the list must not be empty, since i - 1
		// would then be -1.
		Collections.sort(list, sizeComparator);

		int i = 0;
		for (Size s : list)
		{
			i++;
			if ((s.width > minWidth) && (s.height > minHeight)
					&& equalRate(s, (float) 1.33))
			{
				Log.i(tag, "最终设置预览尺寸:w = " + s.width + "h = " + s.height);
				break;
			}
		}
		return list.get(i - 1);
	}
	
	public Size getPictureSize(List<Size> list, int minWidth, int minHeight)
	{
		Collections.sort(list, sizeComparator);

		int i = 0;
		for (Size s : list)
		{
			i++;
			if ((s.width > minWidth) && (s.height > minHeight)
					&& equalRate(s, (float) 1.33))
			{
				Log.i(tag, "最终设置图片尺寸:w = " + s.width + "h = " + s.height);
				break;
			}
		}
		return list.get(i - 1);
	}
	
	
	public boolean equalRate(Size s, float rate)
	{
		// Accepts ratios from about 1.13 to 1.53: 640x480 gives 1.333 and passes, 1280x720 gives
		// 1.778 and fails.
		float r = (float) (s.width) / (float) (s.height);
		if (Math.abs(r - rate) <= 0.2)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public class CameraSizeComparator implements Comparator<Size>
	{
		@Override
		public int compare(Size lhs, Size rhs)
		{
			// Only width is compared, so sizes of equal width keep their original relative order
			// under the stable sort.
			if(lhs.width == rhs.width)
			{
				return 0;
			}
			else if(lhs.width > rhs.width)
			{
				return 1;
			}
			else
			{
				return -1;
			}
		}
		
	}
}
