/*
 * A four-digit code entry made of four one-character numeric boxes and a zero-size EditText that
 * takes focus once the code is complete. Each box's tag holds its index, and a shared
 * StringBuilder mirrors the boxes, with "A" marking an empty slot. Typing a digit fills that slot
 * and moves focus forward, and the delete key clears the current box and moves back. After each
 * change the optional InputListener is told whether all four slots are filled. init must run
 * before config, because config attaches listeners to the boxes that init created.
 */
package com.cyvoza.strongstock.personal.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.utils.DanWeiUtil;

import java.util.ArrayList;
import java.util.List;

public class InputBar extends LinearLayout {

    /**
     * NUM sets how many boxes init creates, while the "AAAA" buffer and the checks against index 3
     * and length 4 assume exactly four.
     */
    public static final int NUM = 4;    // 默认长度
    public static final String TEMP = "A";  // 默认
    private Context context;
    private List<EditText> list;
    private StringBuilder stringBuilder;
    private EditText etTemp;

    public InputBar(@NonNull Context context) {
        this(context, null);
    }

    public InputBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        config();
    }

    // 初始化显示
    public void init() {
        // 布局安排
        setOrientation(LinearLayout.HORIZONTAL);

        // 初始化集合
        list = new ArrayList<>();
        for (int i = 0; i < NUM; i++) {
            // 设置参数
            LinearLayout.LayoutParams lp_2 = new LinearLayout.LayoutParams(
                    DanWeiUtil.dp2px(40),
                    DanWeiUtil.dp2px(40)
            );
            if (i != 0) {
                lp_2.setMargins(DanWeiUtil.dp2px(10), 0, 0, 0);
            }
            EditText etShow = new EditText(context);
            etShow.setLayoutParams(lp_2);
            etShow.setMaxLines(1);
            etShow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            etShow.setTextColor(getResources().getColor(R.color.black_2f));
            etShow.setTextSize(18);
            etShow.setInputType(InputType.TYPE_CLASS_NUMBER);
            // 每个输入框只能输入一位
            etShow.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            // 先设置,后加入
            etShow.setTag(i + "");
            addView(etShow);
            list.add(etShow);
        }

        // 隐藏的用于获取焦点的EditText
        LinearLayout.LayoutParams lp_3 = new LinearLayout.LayoutParams(
                DanWeiUtil.dp2px(0),
                DanWeiUtil.dp2px(0)
        );
        // At 0x0 size this EditText is invisible but can hold focus after the last digit, so no
        // box keeps a cursor.
        etTemp = new EditText(context);
        etTemp.setLayoutParams(lp_3);
        addView(etTemp);
    }

    // 添加监听
    public void config() {
        stringBuilder = new StringBuilder("AAAA");
        for (int i = 0; i < list.size(); i++) {
            EditText editText = list.get(i);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = String.valueOf(s);
                    int position = Integer.parseInt(String.valueOf(editText.getTag()));
                    if (TextUtils.isEmpty(text))
                        text = TEMP;
                    // For example, with "12AA", typing 7 in box 2 gives "127A", and clearing box 0
                    // then gives "A27A".
                    stringBuilder.replace(position, position + 1, text);

                    // 只有输入的时候才会改变输入焦点，使用退格删除的时候不会触发输入焦点的改变
                    if (!text.equals(TEMP)) {
                        // 当结束的时候隐藏键盘
                        if (position == 3 && isInputOver()) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            etTemp.requestFocus();
                            if (inputListener != null)
                                inputListener.inputOver();
                            // Returning here skips the listener block below, so inputOver fires
                            // once for this change.
                            return;
                        }
                        // 依次获取下一位的焦点, 依次选中所有文字
                        if (position < 3) {
                            // This increments position itself.
                            EditText et = list.get(++position);
                            et.requestFocus();
                            // Selecting all the text lets the next keystroke replace the existing
                            // digit, which the one-character length filter would otherwise reject.
                            et.selectAll();
                        }
                    }

                    // 调用监听
                    if (inputListener != null) {
                        if (isInputOver())
                            inputListener.inputOver();
                        else
                            inputListener.inputNotOver();
                    }
                }
            });
            // 监听删除按键
            editText.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean consumed = false;
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            int position = Integer.parseInt(String.valueOf(editText.getTag()));
                            // Clearing the box triggers afterTextChanged, which writes TEMP to
                            // this slot and notifies the listener. The box is cleared even when it
                            // is already empty, and focus then steps back.
                            editText.setText("");
                            if (position > 0) {
                                EditText et = list.get(position - 1);
                                et.requestFocus();
                                et.selectAll();
                            }
                        }
                        // DEL is consumed on both down and up, so the EditText's own delete
                        // handling never runs. Other keys pass through.
                        consumed = true;
                    }
                    return consumed;
                }
            });
        }
    }

    /* 获取焦点，并显示下键盘，一般在显示的时候调用 */
    public void getFocus() {
        EditText editText = list.get(0);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first so that showSoftInput targets the first box.
        imm.showSoftInput(editText, 0);
    }

    /* 判断输入是否结束 */
    public boolean isInputOver() {
        String temp = stringBuilder.toString();
        // Returns true only for four characters with no TEMP left, such as "1234" but not "12A4".
        boolean isOver = temp.trim().length() == 4 && !stringBuilder.toString().contains(TEMP);
        return isOver;
    }
    
    /* 获取输入字符串 */
    public String getInput() {
        return stringBuilder.toString();
    }

    /**
     * 输入监听接口, 当输入完成, 或者未完成的时候触发
     */
    public interface InputListener {
        /* 输入结束的时候触发 */
        void inputOver();

        /* 输入未结束的时候触发 */
        void inputNotOver();
    }

    private InputListener inputListener;

    public InputListener getInputListener() {
        return inputListener;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }
}
