/*
 * Event with one flag that ChartFragmentN uses to show or hide its chart tab bar.
 */
package com.cyvoza.strongstock.stockdetail.event;

public class TabEvent {
    boolean visibility;

    public TabEvent(boolean visibility) {
        this.visibility = visibility;
    }

    public boolean getVisibility() {
        return visibility;
    }

}
