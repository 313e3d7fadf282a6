/*
 * Stores string values by key in the app's database and can AES-encrypt them first. For each key
 * it also keeps a flag in shared preferences under "tk_" + key that records whether the stored
 * value is encrypted. Both save methods first reset that flag to "0". loadData reads the flag to
 * decide whether to Base64-decode and decrypt. clear and removeData delete only database rows and
 * leave the flags in place.
 */
package com.android.thinkive.framework.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.db.ThinkiveDatabase;
import com.android.thinkive.framework.util.AESUtil;
import com.android.thinkive.framework.util.PreferencesUtil;

public class DatabaseStorage implements IStorage {

    private ThinkiveDatabase database;

    /**
     * The database handle comes from ThinkiveDatabase.getInstance, and every method below works
     * through it.
     */
    public DatabaseStorage(Context context){
        database = ThinkiveDatabase.getInstance(context);
    }

    /**
     * Resetting the flag to "0" means a later loadData returns this value as is, even if the same
     * key was saved encrypted before.
     */
    public void saveData(String key, String data) {
        PreferencesUtil.putString(ThinkiveInitializer.getInstance().getContext(),"tk_"+key,"0");
        this.database.insertMapData(key, data);
    }
    public void saveData(String key, String data, String isEncrypt) {
        PreferencesUtil.putString(ThinkiveInitializer.getInstance().getContext(),"tk_"+key,"0");
        // Encryption happens only when isEncrypt is exactly "1" and data is non-empty. For
        // example, "true" or an empty string is stored as given, with the flag left at "0".
        if(!TextUtils.isEmpty(isEncrypt) && isEncrypt.equals("1") && !TextUtils.isEmpty(data)){
            try {
                // The cipher bytes are Base64-encoded so the database holds text, and loadData
                // reverses this with the same key bytes.
                data = Base64.encodeToString(AESUtil.encrypt(data.getBytes(),"AES_KEY_PLACEHOLDER_0123456789AB".getBytes()),Base64.DEFAULT);
                // The flag is set to "1" only after encryption succeeds. If encryption throws, the
                // plain data is stored with the flag left at "0".
                PreferencesUtil.putString(ThinkiveInitializer.getInstance().getContext(),"tk_"+key,isEncrypt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        database.insertMapData(key, data);
    }

    public String loadData(String key) {
        // the "tk_" + key preference records whether the stored value was encrypted
        String isEncrypt = PreferencesUtil.getString(ThinkiveInitializer.getInstance().getContext(),"tk_"+key,"0");
        String encryptData = database.getMapData(key);
        // If decoding or decryption throws, the trace is printed and the stored Base64 text is
        // returned unchanged.
        if("1".equals(isEncrypt)){
            try {
                encryptData = new String(AESUtil.decrypt(Base64.decode(encryptData,Base64.DEFAULT),"AES_KEY_PLACEHOLDER_0123456789AB".getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encryptData;
    }

    /**
     * Only database rows are removed, so the "tk_" flags for those keys stay in preferences.
     */
    public void clear() {
        this.database.deleteAllMapData();
    }
    public void removeData(String key) {
        this.database.deleteMapData(key);
    }

}
