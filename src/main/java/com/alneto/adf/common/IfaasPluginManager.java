/*
 * Launches OpenMainActivity with the target URL passed as the "url" extra. Before that, any caller
 * parameters are flattened into a JSON string and saved in MemoryStorage under "channelParam". The
 * instance call also keeps the caller's IPluginCallback in the singleton, so other code can fetch
 * it through getICallback. The static call instead saves a channel key under "channelKey". If
 * building the JSON throws JSONException, a long toast is shown and the activity is not started.
 */
package com.alneto.adf.common;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.thinkive.framework.storage.MemoryStorage;
import com.alneto.adf.ui.OpenMainActivity;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: IfaasPluginManager
 * Description: 插件管理类
 */
public class IfaasPluginManager {

    /**
     * Created eagerly; the private constructor means this is the only instance.
     */
    private static IfaasPluginManager pluginManager = new IfaasPluginManager();
    private IPluginCallback iCallback;

    private IfaasPluginManager() {

    }


    public static IfaasPluginManager getIntanse() {
        return pluginManager;
    }


    public IPluginCallback getICallback() {
        return iCallback;
    }


    /**
     * 添加接口回调
     *
     * @param context
     * @param targetUrl 插件地址
     * @param params    插件入参
     * @param iCallback 接口回调
     */
    public void call(Context context, String targetUrl, HashMap<String, String> params, IPluginCallback iCallback) {
        // Stored first, so getICallback returns this callback even when building the parameters
        // later fails.
        this.iCallback = iCallback;
        try {
            if (params != null) {
                MemoryStorage storage = new MemoryStorage();

                JSONObject obj = new JSONObject();

                Set<String> sets = params.keySet();

                // Each map entry becomes a string field of the JSON object; a null key makes put
                // throw JSONException, which skips the launch.
                for (String set : sets) {
                    obj.put(set, params.get(set));
                }

                storage.saveData("channelParam", obj.toString());
            }
            Intent intent = new Intent();
            intent.putExtra("url", targetUrl);
            intent.setClass(context, OpenMainActivity.class);
            context.startActivity(intent);
        } catch (JSONException e) {
            Toast.makeText(context, "参数异常，启动开户失败！", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    /**
     * 添加渠道参数
     */
    public static void call(Context context, String targetUrl, String channelKey, HashMap<String, String> params) {
        try {
            MemoryStorage storage = new MemoryStorage();
            if (params != null) {

                JSONObject obj = new JSONObject();

                Set<String> sets = params.keySet();

                for (String set : sets) {
                    obj.put(set, params.get(set));
                }

                storage.saveData("channelParam", obj.toString());
            }
            // Saved whether or not params is null, on every call that gets past the JSON step.
            storage.saveData("channelKey", channelKey);
            Intent intent = new Intent();
            intent.putExtra("url", targetUrl);
            intent.setClass(context, OpenMainActivity.class);
            context.startActivity(intent);

        } catch (JSONException e) {
            Toast.makeText(context, "参数异常，启动开户失败！", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
