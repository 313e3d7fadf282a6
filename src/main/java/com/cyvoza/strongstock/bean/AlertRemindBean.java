/*
 * Serializable remind configuration, read through a nested content object; both classes have
 * getters but no setters.
 */
package com.cyvoza.strongstock.bean;

import java.io.Serializable;

/**
 * Remind configuration; content.open 1 shows the strategy alerts.
 */
public class AlertRemindBean implements Serializable {
    /**
     * Null when no content was ever set, so callers must check it before calling getOpen.
     */
    Content content;

    public Content getContent() {
        return content;
    }

    public static class Content implements Serializable {
        int open;

        public int getOpen() {
            return open;
        }
    }
}
