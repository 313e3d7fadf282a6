/*
 * Keeps one shared list of ThemePayload objects in an eagerly created singleton reached through
 * getInstance(); getCache hands out the live list itself, and a null passed to setCache leaves the
 * current list in place.
 */
package com.cyvoza.strongstock.cache;

import com.cyvoza.strongstock.net.bean.ThemePayload;

import java.util.ArrayList;
import java.util.List;

public class UserThemeCache {

    private static UserThemeCache ourInstance = new UserThemeCache();

    public static UserThemeCache getInstance() {
        return ourInstance;
    }

    private UserThemeCache() {
    }

    List<ThemePayload> cache = new ArrayList<>();

    public List<ThemePayload> getCache() {
        return cache;
    }

    public void setCache(List<ThemePayload> cache) {
        if (cache!=null){
            this.cache = cache;
        }
    }
}
