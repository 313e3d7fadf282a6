package com.cyvoza.strongstock.bean;

import java.io.Serializable;

/**
 * One collection entry: the flash it holds and the id of the collection itself.
 */
public class FastCollectBean implements Serializable {
    String fastId;
    String collectId;

    public String getFastId() {
        return fastId;
    }

    public String getCollectId() {
        return collectId;
    }
}
