/*
 * A process-wide holder for the latest TopNews list, created eagerly as a single instance.
 * setCache replaces the contents, and getCache hands back that same list object.
 */
package com.cyvoza.strongstock.stockdetail.manage;

import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.TopNews;
import com.cyvoza.strongstock.stockdetail.bean.TopNewsPayload;

import java.util.ArrayList;
import java.util.List;

public class TopNewsCache {
    private static TopNewsCache ourInstance = new TopNewsCache();

    public static TopNewsCache getInstance() {
        return ourInstance;
    }

    private TopNewsCache() {
    }

    List<TopNews> cache = new ArrayList<>();

    public List<TopNews> getCache() {
        return cache;
    }

    public void setCache(TopNewsPayload topNewsPayload) {
        try {
            // A null or empty payload is ignored, so the previous news stays cached.
            if (topNewsPayload == null || topNewsPayload.getPayload().size() == 0){
                return;
            }
            cache.clear();
            cache.addAll(topNewsPayload.getPayload());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
