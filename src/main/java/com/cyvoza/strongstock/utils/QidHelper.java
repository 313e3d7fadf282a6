/*
 * Builds an id string by joining a fixed name with a code, and appends a stored number when the
 * map holds that joined key.
 */
package com.cyvoza.strongstock.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class QidHelper implements Serializable{
    Map<String,Long> map = new HashMap<>();
    String name;

    public QidHelper(String name) {
        this.name = name;
    }

    public String getQid(String c){
        String result =name + c;
        Set<String> strings = map.keySet();
        // This is a linear scan for an exact key. For example, with name "a", c "b" and entry
        // "ab"→7 the result is "ab7", and with no match it stays "ab".
        for (String s : strings) {
            if (s.equals(result)){
                result = name + c + map.get(s);
                break;
            }
        }
        return result;
    }
}
