// Stand-in for BaiRui AnyChat demo's settings loader: reads the settings from shared preferences over ConfigEntity's defaults.
package com.bairuitech.demo;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

public class ConfigService {
	private static final String PREFS = "perference"; // where the app saves its video settings

	public static ConfigEntity LoadConfig(Context context) {
		ConfigEntity entity = new ConfigEntity();
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		for (Field field : ConfigEntity.class.getFields()) {
			try {
				field.setInt(entity, prefs.getInt(field.getName(), field.getInt(entity)));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return entity;
	}
}
