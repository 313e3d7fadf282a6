/*
 * Keeps one JSON string in a fixed file under external storage, reached through a lazily created
 * singleton. init must run first to create the directory and file; saveJson overwrites the file
 * and getJson reads it back.
 */
package com.alneto.mobile.account.tools.pdf;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class PdfUtils {

	private static PdfUtils  mInstance;
	
	private Context mContext;
	
	private final String TAG = PdfUtils.class.getSimpleName();
	
	private final String Root_Path = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	private final String Pdf_Path_Info = Root_Path + "/Android/data/com.analy.newapi/pdf_path.json";
	
	private PdfUtils(){
		
	}

	public static PdfUtils getInstance(){
		if(mInstance == null){
			mInstance = new PdfUtils();
		}
		return mInstance;
	}
	
	
	
	/**
	 * Keeps the context and makes sure the storage file exists, logging when it cannot be created;
	 * an IOException is only printed.
	 */
	public void init(Context mContext) {
		this.mContext = mContext;
		try {
			boolean exit = textDir();
			if(!exit){
				Log.v(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private boolean textDir() throws IOException{
		String filePath = Root_Path + "/Android/data/com.analy.newapi";
		File file = new File(filePath);
		// mkdir creates only the last directory, so this returns false when its parent is absent.
		if(file.exists() || file.mkdir()){
			File file2 = new File(Pdf_Path_Info);
			if(file2.exists() || file2.createNewFile()){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * 保存json
	 */
	public void saveJson(String json){
		
		try {
			// FileWriter truncates the file, so each save replaces the previous JSON.
			FileWriter fileWriter = new FileWriter(Pdf_Path_Info);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			try {
				bufferedWriter.write(json);
				bufferedWriter.flush();
			} finally {
				bufferedWriter.close();
				fileWriter.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读Json，遇到空行即停止
	 */
	public String getJson(){
		// Lines are joined without separators, and reading stops at the first empty line or at the
		// end of the file; a missing file gives an empty string.
		String json = "";
		try {
			File file = new File(Pdf_Path_Info);
			if(file.exists()){
				FileReader fileReader = new FileReader(file);
				BufferedReader bufferReader = new BufferedReader(fileReader);
				try {
					String line = bufferReader.readLine();
					while(!TextUtils.isEmpty(line)){
						json += line;
						line = bufferReader.readLine();
					}
				} finally {
					bufferReader.close();
					fileReader.close();
				}
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		return json;
	}
}
