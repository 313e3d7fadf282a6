/*
 * Records camera video to an MPEG-4 file encoded as H.264 with Android's MediaRecorder, showing
 * the preview on a SurfaceView and reporting progress to an optional listener. A file path and
 * name must be set before startRecording; setRecorderVideoFileName can split a directory off the
 * name or fall back to the temp-file directory. After a successful start, a Timer ticks once a
 * second: the first tick sends OnStartRecording, each tick sends OnRecordTime with the elapsed
 * seconds, and the tick that reaches the maximum time calls stopRecording. Listener callbacks from
 * ticks run on the Timer's thread.
 */
package com.zalravel.anychat;

import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频录制器
 */
public class TztAnyChatMediaRecorder {
	private int _nRecordVideoWidth = 480;//没有设置时的默认值
	private int _nRecordVideoHeight = 800;//没有设置时的默认值
	private int _nFrameRate = 20;//每秒帧数
	/**
	 * 70 seconds unless changed with setMaxRecorderTime.
	 */
	private int _nMaxTimeLong = 10*7;//最长录制时长（秒）
	private String _sCurRecorderVideoFilePath;//当前录制视频所在目录
	private String _sCurRecorderVideoFileName;//当前录制视频文件命字
	private MediaRecorder mediarecorder;
	private Timer timer;
	private boolean isRecording = false;
	/**
	 * Seconds counted by timer ticks; this value is reported to OnRecordTime and OnStopRecording.
	 */
	private int _nCurRecorderTimeSize = 0;//当前录制进度
	
	private TztAnyChatSDK _pTztAnyChatSDK;
	private TztAnyChatMediaRecorderListener _pTztAnyChatMediaRecorderListener;
	private String _sSaveFileName;
	
	/**
	 * On a bad path or name, the listener gets OnErrorMsg, the recorder is released and no timer
	 * starts. A failing prepare or start releases it without any listener call. In every failing
	 * case isRecording stays false.
	 */
	public void startRecording(SurfaceView holdview) {
		mediarecorder = new MediaRecorder();
		//设置视频源从照相机
		mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		//设置输出格式
		mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		//设置编码器H264
		mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		//使用SurfaceView来显示
		mediarecorder.setPreviewDisplay(holdview.getHolder().getSurface());
		//设置保存的视频文件
		
		if(getRecorderVideoFilePath()!=null && getRecorderVideoFilePath().length()>0)
		{
			// The path setter always ends the path with "/", so "/sdcard/rec/" plus "a.mp4" gives
			// "/sdcard/rec/a.mp4".
			_sSaveFileName = this.getRecorderVideoFilePath();
			if(getRecorderVideoFileName()!=null && getRecorderVideoFileName().length()>0)
				_sSaveFileName +=getRecorderVideoFileName();
			else
			{
				if(getTztAnyChatMediaRecorderListener()!=null)
					getTztAnyChatMediaRecorderListener().OnErrorMsg("文件名格式错误!");
				mediarecorder.release();
				mediarecorder = null;
				return;
			}
		}
		else
		{
			if(getTztAnyChatMediaRecorderListener()!=null)
				getTztAnyChatMediaRecorderListener().OnErrorMsg("文件路径错误!");
			mediarecorder.release();
			mediarecorder = null;
			return;
		}
		
		mediarecorder.setOutputFile(_sSaveFileName);
		
		try {
			mediarecorder.prepare();
			mediarecorder.start();

		} catch (IllegalStateException e) {
			System.out.println(Log.getStackTraceString(e));
			e.printStackTrace();
			mediarecorder.release();
			mediarecorder = null;
			return;
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println(Log.getStackTraceString(e));
			mediarecorder.release();
			mediarecorder = null;
			return;
		}

		isRecording = true;
		_nCurRecorderTimeSize = 0;
		timer = new Timer();
		// Delay 0 and period 1000 ms: the tick at t=0 sends OnStartRecording and OnRecordTime(1).
		// With a maximum of 70, the tick at t=69 raises the count to 70 and the tick at t=70 stops
		// recording, reporting 70. With a maximum of 0, the first tick stops at once, reporting 0.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(_nCurRecorderTimeSize==0)
				{
					if(getTztAnyChatMediaRecorderListener()!=null)
						getTztAnyChatMediaRecorderListener().OnStartRecording();
				}
				
				if(_nCurRecorderTimeSize == getMaxRecorderTime())
				{
					//已满时间，停止录制
					stopRecording();
				}
				else
				{
					_nCurRecorderTimeSize++;
					if(getTztAnyChatMediaRecorderListener()!=null)
						getTztAnyChatMediaRecorderListener().OnRecordTime(_nCurRecorderTimeSize);
				}
			}
		}, 0,1000);
	}

	/**
	 * Synchronized because both the timer thread and callers may stop. Because the recorder is set
	 * to null, a second call does nothing and sends no second OnStopRecording.
	 */
	public synchronized void stopRecording() {
		if (mediarecorder != null) {
			try {
				// stop() can throw, for example when stopped before any data was recorded; the
				// exception is caught so release and the callbacks still happen.
				mediarecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mediarecorder.release();// 释放资源
			mediarecorder = null;
			
			timer.cancel();
			isRecording = false;
			if(getTztAnyChatMediaRecorderListener()!=null)
				getTztAnyChatMediaRecorderListener().OnStopRecording(_nCurRecorderTimeSize);
		}
	}

	// 创建MP4临时文件，返回其所在目录
	private String newFilePath() {
		// Creates an empty temp .mp4 in the default temp directory, with the height, width and
		// frame rate in its prefix, and returns only the directory. On an IOException it returns
		// null, which leaves the path unset, so startRecording then reports a path error.
		String strTmpFileName = null;
		String strPath = null;
		try {
			strTmpFileName = File.createTempFile(
					"/mov_(" + _nRecordVideoHeight + "*" + _nRecordVideoWidth + "-"
							+ _nFrameRate + ")", ".mp4").getAbsolutePath();
			int nFilePathEndPos = strTmpFileName.lastIndexOf("/");
			strPath = strTmpFileName.substring(0, nFilePathEndPos);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return strPath;
	}

	/**
	 * Stops and releases through stopRecording when a recorder exists; it does nothing otherwise.
	 */
	public void Release() {
		if (mediarecorder != null) {
			stopRecording();
			if (mediarecorder != null) {
				mediarecorder.stop();
				mediarecorder.release();// 释放资源
				mediarecorder = null;
			}
		}
	}

	/**
	 * 设置视频宽度
	 * @param nRecorderVideoWidth 视频宽度
	 */
	protected void setRecorderVideoWidth(int nRecorderVideoWidth)
	{
		_nRecordVideoWidth = nRecorderVideoWidth;
	}
	protected int getRecorderVideoWidth()
	{
		return _nRecordVideoWidth;
	}
	
	/**
	 * 设置视频高度
	 * @param nRecorderVideoHeight 视频高度
	 */
	protected void setRecorderVideoHeight(int nRecorderVideoHeight)
	{
		_nRecordVideoHeight = nRecorderVideoHeight;
	}
	protected int getRecorderVideoHeight()
	{
		return _nRecordVideoHeight;
	}
	
	/**
	 * 设置最大录制时长
	 * @param nSenconds 时间长度，单位秒
	 */
	public void setMaxRecorderTime(int nSenconds)
	{
		_nMaxTimeLong = nSenconds;
	}
	public int getMaxRecorderTime()
	{
		return _nMaxTimeLong;
	}
	
	public boolean IsRecording()
	{
		return this.isRecording;
	}
	
	/**
	 * 设置录制视频帧率
	 * @param nRecorderVideoFrameRate 视频帧率
	 */
	protected void setRecorderVideoFrameRate(int nRecorderVideoFrameRate)
	{
		_nFrameRate = nRecorderVideoFrameRate;
	}
	protected int getRecorderVideoFrameRate()
	{
		return _nFrameRate;
	}
	
	public void setRecorderVideoFilePath(String strFilePath)
	{
		// A null strFilePath clears the path. A trailing "/" is added so a file name can be appended
		// directly.
		if(strFilePath!=null && !strFilePath.endsWith("/"))
		{
			strFilePath = strFilePath + "/";
		}
		_sCurRecorderVideoFilePath = strFilePath;
	}
	
	public String getRecorderVideoFilePath(){
		return _sCurRecorderVideoFilePath;
	}
	
	/**
	 * Examples: "clip.mp4" with no path set uses the temp directory; "/sdcard/rec/clip.mp4" sets
	 * the path to "/sdcard/rec/" and the name to "clip.mp4"; "/clip.mp4" keeps any existing path
	 * and stores "clip.mp4". A null or empty name is stored as given, and startRecording then
	 * rejects it.
	 */
	public void setRecorderVideoFileName(String strFileName)
	{
		if(strFileName!=null && strFileName.length()>0)
		{
			int nFilePathEndPos = strFileName.lastIndexOf("/");
			if(nFilePathEndPos<0)
			{
				//证明不是目录
				if(getRecorderVideoFilePath()==null || getRecorderVideoFilePath().length()<=0)
					setRecorderVideoFilePath(newFilePath());
			}
			else if(nFilePathEndPos>0)
			{
				String strPath = strFileName.substring(0, nFilePathEndPos);
				setRecorderVideoFilePath(strPath);
				strFileName = strFileName.substring(nFilePathEndPos+1);
			}
			else //恰好是开头的"/"
			{
				if(getRecorderVideoFilePath()==null || getRecorderVideoFilePath().length()<=0)
					setRecorderVideoFilePath(newFilePath());
				strFileName = strFileName.substring(1);
			}
		}
		
		_sCurRecorderVideoFileName = strFileName;
	}
	
	public String getRecorderVideoFileName(){
		return _sCurRecorderVideoFileName;
	}
	/**
	 * 设置TztAnyChatMediaRecorder回调对象
	 * @param pTztAnyChatMediaRecorderListener TztAnyChatMediaRecorderListener对象
	 */
	public void setTztAnyChatMediaRecorderListener(TztAnyChatMediaRecorderListener pTztAnyChatMediaRecorderListener)
	{
		// May be null; every callback site checks for null before calling.
		_pTztAnyChatMediaRecorderListener = pTztAnyChatMediaRecorderListener;
	}
	public TztAnyChatMediaRecorderListener getTztAnyChatMediaRecorderListener()
	{
		return _pTztAnyChatMediaRecorderListener;
	}
	
	private TztAnyChatSDK getTztAnyChatSDK()
	{
		return _pTztAnyChatSDK;
	}
}
