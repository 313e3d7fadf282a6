/*
 * Pairs a boolean flag with a string key; both fields are public and mutable, and the constructor
 * sets them together.
 */
package com.cyvoza.strongstock.optional.bean;

public class ActionUserOption {
    public boolean topFlag = false;
    public String   associatedKey;

    public ActionUserOption(final boolean topFlag,
                            final String associatedKey) {
        this.topFlag = topFlag;
        this.associatedKey = associatedKey;
    }
}
