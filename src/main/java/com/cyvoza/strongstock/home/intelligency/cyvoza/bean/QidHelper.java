/*
 * Builds an id string by joining the stored name with the argument. If the map holds that joined
 * string as a key, the mapped Long is appended as well. For example, name "a", argument "b" and
 * map {"ab": 3} give "ab3".
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class QidHelper implements Serializable {
    String name;
    Map<String, Long> map = new HashMap<>();

    public QidHelper(String name) {
        this.name = name;
    }

    public String getQid(String name) {
        // The map starts empty and has no accessor in this class. Each call scans the keys for an
        // exact match and falls back to the plain joined string.
        for (String key : map.keySet()) {
            if (key.equals(this.name + name)) {
                return this.name + name + String.valueOf(map.get(key));
            }
        }
        return this.name + name;
    }
}
