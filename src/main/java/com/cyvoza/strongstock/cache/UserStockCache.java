/*
 * Keeps one shared list of Stock objects in an eagerly created singleton reached through
 * getInstance(); getCache hands out the live list itself, and setCache replaces it only when given
 * a non-null list.
 */
package com.cyvoza.strongstock.cache;

import com.cyvoza.strongstock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

public class UserStockCache {

    private static UserStockCache ourInstance = new UserStockCache();

    public static UserStockCache getInstance() {
        return ourInstance;
    }

    private UserStockCache() {
    }

    List<Stock> cache = new ArrayList<>();

    public List<Stock> getCache() {
        return cache;
    }

    public void setCache(List<Stock> cache) {
        if (cache!=null){
            this.cache = cache;
        }
    }
}
