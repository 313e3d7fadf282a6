/*
 * Serializable holder for a user's display name and picture string, with plain getters and setters
 * and no checks on either value.
 */
package com.cyvoza.strongstock.personal.bean;

import java.io.Serializable;

public class UserHeadInfo implements Serializable {
    private String nikeName;
    private String picture;

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
