/*
 * Shows the given strings in the platform's plain spinner row, and uses the platform's dropdown
 * row for the open list.
 */
package com.cyvoza.strongstock.stockdetail.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The choices of a chart's spinner (adjustment, indicator).
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
