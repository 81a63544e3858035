/*
 * Wraps one private SharedPreferences file named "yijipayer", reached through a lazily created
 * shared instance. getInstance must run before the string accessors are used, because it loads the
 * static prefs field through the application context. Each put or remove commits its change
 * synchronously.
 */
package com.dorrafen.android.payservice.plugin.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理本地保存的键值数据
 */
public class YijiPreferences {
    private static SharedPreferences prefs = null;
    private static YijiPreferences instance = null;
    private Map cache = null;

    public static YijiPreferences getInstance() {
        if(instance == null){
            instance = new YijiPreferences();
            initPrefs();
        }

        return instance;
    }

    /**
     * This public constructor leaves prefs unset unless initPrefs or getInstance has already run.
     */
    public YijiPreferences(){
        this.cache = new HashMap();
    }

    public static void initPrefs() {
        prefs = YijixPayerApplication.getAppContext().getSharedPreferences(
                "yijipayer", Context.MODE_PRIVATE);
    }


    public String getString(String key) {
        // Returns null when the key is absent.
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        prefsPrivateEditor.putString(key, value);
        prefsPrivateEditor.commit();
    }


    public void remove(String key) {
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        prefsPrivateEditor.remove(key);
        prefsPrivateEditor.commit();
    }
}
