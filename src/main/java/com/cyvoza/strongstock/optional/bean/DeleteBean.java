package com.cyvoza.strongstock.optional.bean;

import java.util.List;

/**
 * Request body that marks the given watchlist entries of a user invalid.
 */
public class DeleteBean {
    List<String> ids;
    String userId;

    public DeleteBean(List<String> ids, String userId) {
        this.ids = ids;
        this.userId = userId;
    }
}
