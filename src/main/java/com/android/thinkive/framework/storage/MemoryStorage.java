/*
 * Keeps values in a static HashMap, so every instance shares the same entries for the life of the
 * process. It uses the same "tk_" + key preference flag and AES/Base64 scheme as the database
 * storage. The encrypting save first calls the plain save, which writes the value and resets the
 * flag to "0". Only after that does it raise the flag to "1", and only if encryption succeeded.
 * loadData decrypts when the flag is "1".
 */
package com.android.thinkive.framework.storage;

import android.text.TextUtils;
import android.util.Base64;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.util.AESUtil;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.PreferencesUtil;

import java.util.HashMap;

public class MemoryStorage implements IStorage {
    private static HashMap<String, String> cache = new HashMap<String, String>();

    public MemoryStorage(){

    }

    public void saveData(String key, String data) {
        // A null or empty key is logged and ignored, so neither the cache nor the flag changes.
        if (key == null || TextUtils.isEmpty(key)) {
            Log.d("error,save data key = null 0r key = empty");
            return;
        }
        PreferencesUtil.putString(ThinkiveInitializer.getInstance().getContext(),"tk_"+key,"0");
        cache.put(key, data);
    }
    public void saveData(String key, String data, String isEncrypt) {
        boolean encrypted = false;
        if(!TextUtils.isEmpty(isEncrypt) && isEncrypt.equals("1") && !TextUtils.isEmpty(data)){
            try {
                data = Base64.encodeToString(AESUtil.encrypt(data.getBytes(),"AES_KEY_PLACEHOLDER_0123456789AB".getBytes()),Base64.DEFAULT);
                encrypted = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This call resets the flag to "0", so the flag for an encrypted value has to be written
        // after it, or it would be overwritten.
        saveData(key, data);
        if (encrypted) {
            PreferencesUtil.putString(ThinkiveInitializer.getInstance().getContext(),"tk_"+key,isEncrypt);
        }
    }

    public String loadData(String key) {
        // the "tk_" + key preference records whether the stored value was encrypted
        String isEncrypt = PreferencesUtil.getString(ThinkiveInitializer.getInstance().getContext(),"tk_"+key,"0");
        String data = cache.get(key);
        // A key missing from the cache yields null. If decryption fails, the stored Base64 text is
        // returned.
        if("1".equals(isEncrypt)){
            try {
                data = new String(AESUtil.decrypt(Base64.decode(data,Base64.DEFAULT),"AES_KEY_PLACEHOLDER_0123456789AB".getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Because the cache is static, this empties it for every instance, while the preference flags
     * remain.
     */
    public void clear() {
        cache.clear();
    }
    public void removeData(String key) {
        cache.remove(key);
    }

}
