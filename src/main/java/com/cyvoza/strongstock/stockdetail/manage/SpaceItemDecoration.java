package com.cyvoza.strongstock.stockdetail.manage;

/**
 * Spacing of the diagnosis arrow rows (see home.decoration.SpaceItemDecoration).
 */
public class SpaceItemDecoration extends com.cyvoza.strongstock.home.decoration.SpaceItemDecoration {

    public SpaceItemDecoration(int space) {
        super(space);
    }
}
