/*
 * Builds an on-screen QWERTY letter keyboard entirely in code: a titled top bar above four
 * weighted rows of rounded key views, all inside one vertical LinearLayout that getView hands to
 * the host and that show and hide toggle. Each key carries an Integer tag as its key code: a
 * character code for letters and space, a negative number for function keys. styleKeys walks the
 * view tree to style every key and attach touch listeners that draw the pressed state and call
 * onClick on release. onClick handles shift itself by rewriting the letter keys' text and tags
 * through switchCase, and passes every other code to the registered KeyboardEventListener. The
 * lowerCase flag is the shared state read by switchCase, the shift icon and onClick.
 */
package com.android.thinkive.framework.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.thinkive.framework.util.ResourceUtil;
import com.android.thinkive.framework.util.ScreenUtil;
import com.android.thinkive.framework.view.RoundedCornerImageView;
import com.android.thinkive.framework.view.RoundedCornerTextView;

/**
 * Implements OnClickListener so the touch listeners built in styleKeys can route a released key
 * into onClick.
 */
public class IOSAlphabetKeyboard extends IOSBaseKeyboard implements View.OnClickListener{
    /**
     * Used for creating every view, converting dp to pixels and looking up drawable resources by
     * name.
     */
    Context context;
    /**
     * True while the letter keys show lowercase. switchCase reads it before onClick flips it, and
     * the shift key's icon is chosen from it on every touch event.
     */
    private boolean lowerCase = true;
    private KeyInputPreviewView previewView;
    /**
     * Pixel width of one first-row letter key, computed once in the constructor. It sizes only the
     * offsets and the fixed-width keys of the lower rows; the letter keys' real widths come from
     * layout weights.
     */
    private int keyWidth;
    /**
     * Pixel margin applied on both sides of every key, and rowPadding is the pixel gap above each
     * key row.
     */
    private int keyMargin;
    private int rowPadding;
    private LinearLayout keyboardView;
    /**
     * Receives every key code except shift; while it is null those presses are dropped.
     */
    private KeyboardEventListener eventListener;

    private RelativeLayout topBar;

    private LinearLayout firstRow;
    private RoundedCornerTextView keyQ;
    private RoundedCornerTextView keyW;
    private RoundedCornerTextView keyE;
    private RoundedCornerTextView keyR;
    private RoundedCornerTextView keyT;
    private RoundedCornerTextView keyY;
    private RoundedCornerTextView keyU;
    private RoundedCornerTextView keyI;
    private RoundedCornerTextView keyO;
    private RoundedCornerTextView keyP;

    private LinearLayout secondRow;
    private RoundedCornerTextView keyA;
    private RoundedCornerTextView keyS;
    private RoundedCornerTextView keyD;
    private RoundedCornerTextView keyF;
    private RoundedCornerTextView keyG;
    private RoundedCornerTextView keyH;
    private RoundedCornerTextView keyJ;
    private RoundedCornerTextView keyK;
    private RoundedCornerTextView keyL;

    private LinearLayout thirdRow;
    private RoundedCornerImageView shiftKey;
    private RoundedCornerImageView deleteKey;
    private RoundedCornerTextView keyZ;
    private RoundedCornerTextView keyX;
    private RoundedCornerTextView keyC;
    private RoundedCornerTextView keyV;
    private RoundedCornerTextView keyB;
    private RoundedCornerTextView keyN;
    private RoundedCornerTextView keyM;

    private LinearLayout bottomRow;
    private RoundedCornerTextView switchSymbolKey;
    private RoundedCornerImageView shiftFunKey;
    private RoundedCornerTextView spaceKey;
    private RoundedCornerTextView confirmKey;

    public IOSAlphabetKeyboard(Context context){
        this.context = context;
        keyMargin = dpToPixels(2);
        rowPadding = dpToPixels(8);
        // Subtracts the twenty 2dp side margins of the ten first-row keys and splits the rest
        // evenly. For example, at 1080px width and density 3: (1080 - 6*20) / 10 = 96 pixels per
        // key.
        keyWidth = (int) ((ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(this.context, 2)*20)/10);
        //init keyboard view
        if (this.context instanceof Activity) {
            ((Activity) this.context).getSystemService(Context.WINDOW_SERVICE);
        } else {
            this.context.getSystemService(Context.WINDOW_SERVICE);
        }

        //region 标题栏
        topBar = new RelativeLayout(this.context);
        topBar.setBackgroundColor(sIOSColorCMBBg);
        // The bar keeps a fixed 30dp height; the four key rows share whatever height remains in
        // keyboardView.
        topBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPixels(30)));

        LinearLayout logoAndTitle = new LinearLayout(this.context);
        logoAndTitle.setOrientation(LinearLayout.HORIZONTAL);
        logoAndTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageView logo = new ImageView(this.context);
        // The logo drawable is looked up by name at runtime through ResourceUtil rather than
        // through a generated R constant.
        logo.setImageResource(ResourceUtil.getResourceID(this.context, "drawable", "ic_keyboard_ios_cmb_logo"));
        logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        logoAndTitle.addView(logo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        TextView keyboardTitle = new TextView(this.context);
        keyboardTitle.setText("示例安全键盘");
        keyboardTitle.setTextColor(sIOSColorCMBFont);
        keyboardTitle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams keyboardTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        keyboardTitleParams.leftMargin = (int) ScreenUtil.dpToPx(this.context, 8);
        logoAndTitle.addView(keyboardTitle, keyboardTitleParams);

        RelativeLayout.LayoutParams logoAndTitleParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centring the logo-and-title group in the RelativeLayout keeps it in the middle of the
        // bar at any screen width.
        logoAndTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topBar.addView(logoAndTitle, logoAndTitleParams);
        //endregion

        //region 第一行
        firstRow = new LinearLayout(this.context);
        firstRow.setOrientation(LinearLayout.HORIZONTAL);
        // The height of 0 is replaced when the row is added to keyboardView with rowParams, where
        // weight 1 gives each row an equal share of the height.
        firstRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        firstRow.setPadding(0, rowPadding, 0, 0);

        keyQ = new RoundedCornerTextView(this.context);
        keyW = new RoundedCornerTextView(this.context);
        keyE = new RoundedCornerTextView(this.context);
        keyR = new RoundedCornerTextView(this.context);
        keyT = new RoundedCornerTextView(this.context);
        keyY = new RoundedCornerTextView(this.context);
        keyU = new RoundedCornerTextView(this.context);
        keyI = new RoundedCornerTextView(this.context);
        keyO = new RoundedCornerTextView(this.context);
        keyP = new RoundedCornerTextView(this.context);
        // One params object is shared by all ten keys; width 0 with weight 1 splits the row evenly
        // after margins.
        LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        keyParams.weight = 1;
        keyParams.leftMargin = keyMargin;
        keyParams.rightMargin = keyMargin;

        firstRow.addView(keyQ, keyParams);
        firstRow.addView(keyW, keyParams);
        firstRow.addView(keyE, keyParams);
        firstRow.addView(keyR, keyParams);
        firstRow.addView(keyT, keyParams);
        firstRow.addView(keyY, keyParams);
        firstRow.addView(keyU, keyParams);
        firstRow.addView(keyI, keyParams);
        firstRow.addView(keyO, keyParams);
        firstRow.addView(keyP, keyParams);
        //endregion

        //region 第二行
        secondRow = new LinearLayout(this.context);
        secondRow.setOrientation(LinearLayout.HORIZONTAL);
        secondRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Half a key plus one margin of padding on each side centres the nine keys under the ten
        // above. With the 96px key and 6px margin from the example, that is 48 + 6 = 54px per
        // side.
        secondRow.setPadding(keyWidth/2+keyMargin, rowPadding, keyWidth/2+keyMargin, 0);

        keyA = new RoundedCornerTextView(this.context);
        keyS = new RoundedCornerTextView(this.context);
        keyD = new RoundedCornerTextView(this.context);
        keyF = new RoundedCornerTextView(this.context);
        keyG = new RoundedCornerTextView(this.context);
        keyH = new RoundedCornerTextView(this.context);
        keyJ = new RoundedCornerTextView(this.context);
        keyK = new RoundedCornerTextView(this.context);
        keyL = new RoundedCornerTextView(this.context);
        LinearLayout.LayoutParams simpleKeyParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        simpleKeyParams2.weight = 1;
        simpleKeyParams2.leftMargin = keyMargin;
        simpleKeyParams2.rightMargin = keyMargin;

        secondRow.addView(keyA, simpleKeyParams2);
        secondRow.addView(keyS, simpleKeyParams2);
        secondRow.addView(keyD, simpleKeyParams2);
        secondRow.addView(keyF, simpleKeyParams2);
        secondRow.addView(keyG, simpleKeyParams2);
        secondRow.addView(keyH, simpleKeyParams2);
        secondRow.addView(keyJ, simpleKeyParams2);
        secondRow.addView(keyK, simpleKeyParams2);
        secondRow.addView(keyL, simpleKeyParams2);
        //endregion

        //region 第三行
        thirdRow = new LinearLayout(this.context);
        thirdRow.setOrientation(LinearLayout.HORIZONTAL);
        thirdRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        thirdRow.setPadding(0, rowPadding, 0, 0);
        shiftKey = new RoundedCornerImageView(this.context);
        deleteKey = new RoundedCornerImageView(this.context);

        keyZ = new RoundedCornerTextView(this.context);
        keyX = new RoundedCornerTextView(this.context);
        keyC = new RoundedCornerTextView(this.context);
        keyV = new RoundedCornerTextView(this.context);
        keyB = new RoundedCornerTextView(this.context);
        keyN = new RoundedCornerTextView(this.context);
        keyM = new RoundedCornerTextView(this.context);
        // Shift and delete are fixed at one and a quarter keys plus half a margin, e.g. 96*5/4 +
        // 6/2 = 123px, while the seven letters between them share the remaining width by weight.
        LinearLayout.LayoutParams specialKeyParams3 = new LinearLayout.LayoutParams(keyWidth*5/4 + keyMargin/2, LinearLayout.LayoutParams.MATCH_PARENT);
        specialKeyParams3.leftMargin = keyMargin;
        // This inner margin pushes the letters away from shift, e.g. 96/4 + 6*3/2 = 33px;
        // specialKeyParams4 mirrors it on the left side of delete.
        specialKeyParams3.rightMargin = keyWidth/4 + keyMargin*3/2;
        LinearLayout.LayoutParams specialKeyParams4 = new LinearLayout.LayoutParams(keyWidth*5/4 + keyMargin/2, LinearLayout.LayoutParams.MATCH_PARENT);
        specialKeyParams4.leftMargin = keyWidth/4 + keyMargin*3/2;
        specialKeyParams4.rightMargin = keyMargin;
        LinearLayout.LayoutParams simpleKeyParams5 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        simpleKeyParams5.weight = 1;
        simpleKeyParams5.leftMargin = keyMargin;
        simpleKeyParams5.rightMargin = keyMargin;

        thirdRow.addView(shiftKey, specialKeyParams3);
        thirdRow.addView(keyZ, simpleKeyParams5);
        thirdRow.addView(keyX, simpleKeyParams5);
        thirdRow.addView(keyC, simpleKeyParams5);
        thirdRow.addView(keyV, simpleKeyParams5);
        thirdRow.addView(keyB, simpleKeyParams5);
        thirdRow.addView(keyN, simpleKeyParams5);
        thirdRow.addView(keyM, simpleKeyParams5);
        thirdRow.addView(deleteKey, specialKeyParams4);
        //endregion

        //region 第四行
        bottomRow = new LinearLayout(this.context);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        bottomRow.setPadding(0, rowPadding, 0, 0);

        switchSymbolKey = new RoundedCornerTextView(this.context);
        shiftFunKey = new RoundedCornerImageView(this.context);
        spaceKey = new RoundedCornerTextView(this.context);
        confirmKey = new RoundedCornerTextView(this.context);

        // Shared by the symbol-switch key and shiftFunKey, so both get the same fixed width as
        // shift and delete in the row above.
        LinearLayout.LayoutParams specialKeyParams6 = new LinearLayout.LayoutParams(keyWidth*5/4 + keyMargin/2, LinearLayout.LayoutParams.MATCH_PARENT);
        specialKeyParams6.leftMargin = keyMargin;
        specialKeyParams6.rightMargin = keyMargin;
        bottomRow.addView(switchSymbolKey, specialKeyParams6);
        bottomRow.addView(shiftFunKey, specialKeyParams6);

        LinearLayout.LayoutParams simpleKeyParams6 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        simpleKeyParams6.weight = 1;
        simpleKeyParams6.leftMargin = keyMargin;
        simpleKeyParams6.rightMargin = keyMargin;
        // Space is the only weighted key in the bottom row, so it takes whatever width the three
        // fixed keys leave.
        bottomRow.addView(spaceKey, simpleKeyParams6);

        // Confirm spans two and a half keys plus three margins, e.g. 96*5/2 + 6*3 = 258px.
        LinearLayout.LayoutParams specialKeyParams7 = new LinearLayout.LayoutParams(keyWidth*5/2 + keyMargin*3, LinearLayout.LayoutParams.MATCH_PARENT);
        specialKeyParams7.leftMargin = keyMargin;
        specialKeyParams7.rightMargin = keyMargin;
        bottomRow.addView(confirmKey, specialKeyParams7);
        //endregion

        //region add all row to keyboardView
        keyboardView = new LinearLayout(this.context);
        keyboardView.setOrientation(LinearLayout.VERTICAL);
        keyboardView.setBackgroundColor(sIOSColorKeyboardBg);
        // Total height comes from KeyboardManager.KEYBOARD_HEIGHT in dp; the top bar's 30dp is
        // taken out before the rows divide the rest.
        keyboardView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)ScreenUtil.dpToPx(this.context, KeyboardManager.KEYBOARD_HEIGHT)));
        // setPadding takes raw pixels, so this bottom gap is 8 pixels regardless of density.
        keyboardView.setPadding(0, 0, 0, 8);//添加底部padding

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        rowParams.weight = 1;
        // Added without rowParams, so the bar keeps its own fixed-height params and does not join
        // the weighted split.
        keyboardView.addView(topBar);//添加标题
        keyboardView.addView(firstRow, rowParams);
        keyboardView.addView(secondRow, rowParams);
        keyboardView.addView(thirdRow, rowParams);
        keyboardView.addView(bottomRow, rowParams);
        //endregion

        //region 给key设置唯一标识
        //第一排
        keyQ.setTag((int)'q');
        keyW.setTag((int)'w');
        keyE.setTag((int)'e');
        keyR.setTag((int)'r');
        keyT.setTag((int)'t');
        keyY.setTag((int)'y');
        keyU.setTag((int)'u');
        keyI.setTag((int)'i');
        keyO.setTag((int)'o');
        keyP.setTag((int)'p');
        //第二排
        keyA.setTag((int)'a');
        keyS.setTag((int)'s');
        keyD.setTag((int)'d');
        keyF.setTag((int)'f');
        keyG.setTag((int)'g');
        keyH.setTag((int)'h');
        keyJ.setTag((int)'j');
        keyK.setTag((int)'k');
        keyL.setTag((int)'l');
        //第三排
        keyZ.setTag((int)'z');
        keyX.setTag((int)'x');
        keyC.setTag((int)'c');
        keyV.setTag((int)'v');
        keyB.setTag((int)'b');
        keyN.setTag((int)'n');
        keyM.setTag((int)'m');
        //空格及功能键
        spaceKey.setTag((int)' ');
        // Function keys use negative codes: -5 delete, -15 shiftFunKey, -18 symbol switch, -3
        // confirm and -6 shift. Only -6 is handled inside this class; the rest are forwarded to
        // the listener.
        deleteKey.setTag(-5);
        shiftFunKey.setTag(-15);
        switchSymbolKey.setTag(-18);
        confirmKey.setTag(-3);
        shiftKey.setTag(-6);
        //endregion
        styleKeys(keyboardView);

        previewView = new KeyInputPreviewView(this.context);
        ViewGroup.LayoutParams previewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        previewView.setLayoutParams(previewParams);
        previewView.setBackgroundResource(ResourceUtil.getResourceID(this.context, "drawable", getResKeyPreviewBg()));
    }

    @Override
    public void setTheme(short theme) {
        super.setTheme(theme);
        styleKeys(keyboardView);
    }

    /**
     * Recurses through nested ViewGroups so keys in every row are reached. Text keys get their
     * label, colours and a press listener. Image keys get an icon and a listener only for codes
     * -5, -6 and -15.
     */
    private void styleKeys(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View childView = layout.getChildAt(i);
            if (childView instanceof ViewGroup) {
                styleKeys((ViewGroup) childView);
            } else if (childView instanceof RoundedCornerTextView) {
                final RoundedCornerTextView key = (RoundedCornerTextView) childView;
                key.setGravity(Gravity.CENTER);
                key.setTextSize(20);
                key.setTextColor(sIOSColorDefaultFont);
                key.setCornerRadius(dpToPixels(1));
                // Draws the released state first; applyKeyState chooses colours from the key's
                // tag.
                applyKeyState(key, false);

                // Parses the tag through its string form; a text key without a tag would throw
                // here.
                final int keyCode = Integer.valueOf(key.getTag().toString());
                key.setLongClickable(true);
                // On ACTION_DOWN the key is drawn pressed, ACTION_MOVE leaves it unchanged, and
                // any other action such as ACTION_UP or ACTION_CANCEL draws it released again.
                key.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            applyKeyState(key, true);
                        } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                            applyKeyState(key, false);
                        }

                        // A key fires only on ACTION_UP, so a cancelled gesture sends nothing.
                        // Returning true consumes the whole gesture so later events keep arriving
                        // here.
                        if (MotionEvent.ACTION_UP == event.getAction()) {
                            onClick(v);
                        }
                        return true;
                    }
                });

                // Code 32 is space, which gets a smaller text size and a word label instead of a
                // visible character.
                if (32 == keyCode) {
                    key.setTextSize(14);
                    key.setText("空格");
                } else if (keyCode > 0) {
                    key.setText(String.valueOf((char) keyCode));
                } else if (-3 == keyCode) {
                    key.setTextColor(0xFFFFFFFF);
                    key.setTextSize(14);
                    key.setText("确认");
                } else if (-18 == keyCode) {
                    key.setTextSize(14);
                    key.setText("123");
                }
            } else if (childView instanceof RoundedCornerImageView) {
                final RoundedCornerImageView key = (RoundedCornerImageView) childView;
                // Image keys are cast directly, so their tags must be Integer values.
                final int keyCode = (Integer) key.getTag();
                key.setCornerRadius(dpToPixels(1));
                key.setRoundedCornerBgColor(sIOSColorDefaultFuncKeyBg);
                key.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
                key.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                key.setLongClickable(true);
                // Each listener below re-sets the key's icon on press and release as well as
                // swapping the background between the selected and default function-key colours.
                // ACTION_UP then calls onClick.
                if (-5 == keyCode) {
                    key.setImageResource(ResourceUtil.getResourceID(context, "drawable", sIOSResNameDelete));
                    key.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                key.setRoundedCornerBgColor(sIOSColorSelectedFuncKeyBg);
                                key.setBackgroundColor(sIOSColorSelectedFuncKeyBg);
                                key.setImageResource(ResourceUtil.getResourceID(context, "drawable", sIOSResNameDelete));
                            } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                                key.setRoundedCornerBgColor(sIOSColorDefaultFuncKeyBg);
                                key.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
                                key.setImageResource(ResourceUtil.getResourceID(context, "drawable", sIOSResNameDelete));
                            }

                            if (MotionEvent.ACTION_UP == event.getAction()) {
                                onClick(v);
                            }
                            return true;
                        }
                    });
                } else if (-6 == keyCode) {
                    // While letters are lowercase the UpperCase drawable is shown, and the
                    // LowerCase one after switching. The listener re-reads lowerCase on every
                    // event so the icon follows each toggle.
                    key.setImageResource(ResourceUtil.getResourceID(context, "drawable", lowerCase ? sIOSResNameShiftUpperCase : sIOSResNameShiftLowerCase));
                    key.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                key.setRoundedCornerBgColor(sIOSColorSelectedFuncKeyBg);
                                key.setBackgroundColor(sIOSColorSelectedFuncKeyBg);
                                key.setImageResource(ResourceUtil.getResourceID(context, "drawable", lowerCase ? sIOSResNameShiftUpperCase : sIOSResNameShiftLowerCase));
                            } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                                key.setRoundedCornerBgColor(sIOSColorDefaultFuncKeyBg);
                                key.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
                                key.setImageResource(ResourceUtil.getResourceID(context, "drawable", lowerCase ? sIOSResNameShiftUpperCase : sIOSResNameShiftLowerCase));
                            }

                            if (MotionEvent.ACTION_UP == event.getAction()) {
                                onClick(v);
                            }
                            return true;
                        }
                    });
                } else if (-15 == keyCode) {
                    key.setImageResource(ResourceUtil.getResourceID(context, "drawable", sIOSResNameShiftFun));
                    key.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                key.setRoundedCornerBgColor(sIOSColorSelectedFuncKeyBg);
                                key.setBackgroundColor(sIOSColorSelectedFuncKeyBg);
                                key.setImageResource(ResourceUtil.getResourceID(context, "drawable", sIOSResNameShiftFun));
                            } else if (MotionEvent.ACTION_MOVE != event.getAction()) {
                                key.setRoundedCornerBgColor(sIOSColorDefaultFuncKeyBg);
                                key.setBackgroundColor(sIOSColorDefaultFuncKeyBg);
                                key.setImageResource(ResourceUtil.getResourceID(context, "drawable", sIOSResNameShiftFun));
                            }

                            if (MotionEvent.ACTION_UP == event.getAction()) {
                                onClick(v);
                            }
                            return true;
                        }
                    });
                }
            }
        }
    }

    /**
     * Colours one text key for the pressed or released state from its tag alone; it is static, so
     * it touches nothing but the given key and the inherited colour fields.
     */
    static void applyKeyState(RoundedCornerTextView key, boolean isPress) {
        int keyCode = (Integer) key.getTag();
        if (isPress) {
            // Confirm keeps the same fixed background in both states. Only its foreground value
            // changes, from 0x7F4A90E2 when pressed to 0x4A90E2 when released.
            if (-3 == keyCode) {
                key.setRoundedCornerBgColor(0xFF4A90E2);
                key.setRoundedCornerFgColor(0x7F4A90E2);
            } else {
                // Every other text key, including the -18 symbol switch, uses the shared selected
                // colours while pressed.
                key.setRoundedCornerBgColor(sIOSColorSelectedKeyBg);
                key.setTextColor(sIOSColorSelectedFont);
            }
        } else {
            // When released, negative codes other than confirm get the function-key background and
            // letters and space get the plain key background.
            if (keyCode < 0) {
                if (-3 == keyCode) {
                    key.setRoundedCornerBgColor(0xFF4A90E2);
                    key.setRoundedCornerFgColor(0x4A90E2);
                } else {
                    key.setRoundedCornerBgColor(sIOSColorDefaultFuncKeyBg);
                    key.setTextColor(sIOSColorDefaultFont);
                }
            } else {
                key.setRoundedCornerBgColor(sIOSColorDefaultKeyBg);
                key.setTextColor(sIOSColorDefaultFont);
            }
        }
    }

    /**
     * Rewrites every letter key for the opposite case of the current lowerCase value and sets the
     * shift icon to match. It must be called before lowerCase is flipped.
     */
    private void switchCase(ViewGroup layout) {
        if (lowerCase) {
            shiftKey.setImageResource(ResourceUtil.getResourceID(context, "drawable", sIOSResNameShiftLowerCase));
        } else {
            shiftKey.setImageResource(ResourceUtil.getResourceID(context, "drawable", sIOSResNameShiftUpperCase));
        }

        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            if (view instanceof ViewGroup) {
                switchCase((ViewGroup) view);
            } else if (view instanceof RoundedCornerTextView && view.getTag() != null) {
                int keyCode = (Integer) view.getTag();
                if (keyCode >= 0) {
                    // Space (32) must keep its code and label, and negative function codes never
                    // enter this branch.
                    if(32 == keyCode){
                        continue;
                    }
                    RoundedCornerTextView key = (RoundedCornerTextView) view;
                    if (lowerCase) {
                        // Subtracting 0x20 turns an ASCII lowercase letter into uppercase, e.g.
                        // 'q' 113 becomes 81 'Q'. The tag changes too, so later presses send the
                        // uppercase code.
                        key.setText(String.valueOf((char) (keyCode - 0x20)));
                        key.setTag(keyCode - 0x20);
                    } else {
                        // Adding 0x20 reverses the earlier subtraction, e.g. 81 'Q' back to 113
                        // 'q'.
                        key.setTag(keyCode + 0x20);
                        key.setText(String.valueOf((char) (keyCode + 0x20)));
                    }
                }
            }
        }
    }

    private int dpToPixels(int dp) {
        // The cast truncates fractional pixels, so 2dp at density 2.625 gives 5 rather than 5.25.
        return (int) ScreenUtil.dpToPx(context, dp);
    }

    /**
     * Register a listener to listen for KeyboardActionEvents on this.
     *
     * @param listener The listener to be called.
     */
    public void setOnKeyboardActionListener(KeyboardEventListener listener) {
        // Only one listener is kept; a new call replaces the previous one, and passing null stops
        // forwarding.
        eventListener = listener;
    }

    /**
     * Reached from the touch listeners on ACTION_UP. Views without a tag are ignored, and the tag
     * is read as the key code.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            int keyCode = (Integer) v.getTag();
            if (-6 == keyCode) {
                // switch case
                switchCase(keyboardView);
                lowerCase = !lowerCase;
            } else if (eventListener != null) {
                // Letters are sent with their current tag, so the same key reports 113 in
                // lowercase and 81 after shift.
                eventListener.onKeyEvent(keyCode);
            }
        }
    }

    public void show() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE also releases the keyboard's layout space, unlike INVISIBLE.
        keyboardView.setVisibility(View.GONE);
    }

    /**
     * Returns the root layout built in the constructor for the host to attach; show and hide act
     * on this same view.
     */
    protected View getView() {
        return keyboardView;
    }
}
