/*
 * Requests a Baidu location fix and reports it back as a separate framework message, "open" 60056,
 * not in the handler's reply. The constructor registers one inner listener on the given
 * LocationClient. Each handlerMessage resets the sent flag, stores the context, applies the
 * options and starts the client, replying code 1 before any fix arrives. The listener then builds
 * a JSON result, sends it and stops the client.
 */
package com.alneto.adf.message.handler;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.json.JSONException;
import org.json.JSONObject;

public class Message60010 implements IMessageHandler {
	/**
	 * Supplied by the caller; its lifetime is not managed here beyond start and stop.
	 */
	LocationClient mLocationClient = null;
	BDLocationListener mListener;
	/**
	 * Becomes true once a successful fix has been sent for the current request, and is reset by
	 * each handlerMessage.
	 */
	boolean sendReceiveLocation;
	/**
	 * The listener uses this to reach MessageManager, so it always refers to the context of the
	 * most recent call.
	 */
	Context mContext;

	public Message60010(LocationClient mLocationClient) {
		this.mLocationClient = mLocationClient;
		mListener = new MyLocationListener();
		// The listener is registered once per instance here, so repeated handlerMessage calls do
		// not add more listeners.
		this.mLocationClient.registerLocationListener(mListener);
	}

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		// Reset before start so that the next successful fix is sent again for this request.
		sendReceiveLocation = false;
		mContext = context;
		initLocation();
		mLocationClient.start();
		String result = MessageManager.getInstance(context).buildMessageReturn(1, null, null);
		return result;
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		option.setCoorType("bd09ll");// 设置返回定位结果坐标系
		// Asks for a fix every 1000 ms, but the listener stops the client after its first
		// callback.
		option.setScanSpan(1000);// 设置发起定位请求的间隔，单位ms
		option.setIsNeedAddress(true);// 设置需要地址信息
		option.setOpenGps(true);// 设置使用gps
		option.setLocationNotify(true);// 设置当gps有效时输出GPS结果
		// 设置定位时需要附加所处环境描述
		option.setIsNeedLocationDescribe(true);
		// 设置需要返回周边POI列表
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);// 设置是否在stop的时候杀死定位服务进程
		option.SetIgnoreCacheException(false);// 设置是否收集CRASH信息
		option.setEnableSimulateGps(false);// 设置是否需要过滤GPS仿真结果
		mLocationClient.setLocOption(option);
	}

	/**
	 * 实现定位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				int LocType = location.getLocType();
    			JSONObject obj = new JSONObject();
				// Network, offline and GPS fixes count as success with errorNo "0". Any other loc
				// type sends errorNo "-6001001" instead.
				if (LocType == BDLocation.TypeNetWorkLocation || LocType == BDLocation.TypeOffLineLocation
						|| LocType == BDLocation.TypeGpsLocation) {
					String province=location.getProvince();    //获取省份
       				String city=location.getCity();    //获取城市
       				String subcity=location.getDistrict();    //获取区县
        			String lon=String.valueOf(location.getLongitude());
        			String lat=String.valueOf(location.getLatitude());
        			obj.put("errorNo", "0");
        			obj.put("province", province);
        			obj.put("city", city);
        			obj.put("subcity", subcity);
        			obj.put("lon", lon);
        			obj.put("lat", lat);
					// The flag allows at most one success message per request, even if another
					// callback arrives before stop takes effect.
					if (!sendReceiveLocation) {
						AppMessage appMessage = new AppMessage("open", 60056,obj);
						MessageManager.getInstance(mContext).sendMessage(appMessage);
						sendReceiveLocation=true;
					}
				}else{
					obj.put("errorNo", "-6001001");
					obj.put("errorInfo", "定位失败");
					AppMessage appMessage = new AppMessage("open", 60056,obj);
					MessageManager.getInstance(mContext).sendMessage(appMessage);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mLocationClient.stop();
			}
			// stop runs after every callback, success or failure; after a JSONException it is
			// called twice, once in the catch and once here.
			mLocationClient.stop();
		}
	}
}
