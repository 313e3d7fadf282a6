/*
 * Wraps a list of ActionUserOption entries; the constructor stores the list it is given as is,
 * without copying it.
 */
package com.cyvoza.strongstock.optional.bean;

import java.io.Serializable;
import java.util.List;

public class UpdateBean implements Serializable {
    public final List<ActionUserOption> associatedKeys;

    public UpdateBean(List<ActionUserOption> userOptions) {
        associatedKeys =  userOptions;
    }
}
