package com.cyvoza.strongstock.search.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvoza.strongstock.R;

/**
 * The search box: a bar that holds the EditText with id et_search (declared inside it in the
 * layout) and hands its text and listeners through.
 */
public class SearchBar extends LinearLayout {
    public EditText et_search;

    public SearchBar(Context context) {
        super(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        et_search = (EditText) findViewById(R.id.et_search);
    }

    public String getEditText() {
        return et_search.getText().toString();
    }

    public void setEditText(String text) {
        et_search.setText(text);
    }

    public void setSelection(int index) {
        et_search.setSelection(index);
    }

    public void setOnEditTouchListener(OnTouchListener listener) {
        et_search.setOnTouchListener(listener);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        et_search.addTextChangedListener(watcher);
    }
}
