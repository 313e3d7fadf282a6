/*
 * Lets the user enter an invitation code and redeem it. Typing restyles the confirm button once
 * the code reaches eight characters. Confirming sends the stored user id and the trimmed code
 * through Http's new service under a loading dialog. On success (code 0) it sets the discount
 * flag, reports RESULT_OK and shows a dialog that leads to DiscountActivity. An error body with
 * code 4 is turned into a toast chosen by its msg key, and a failed call shows a generic failure
 * toast.
 */
package com.cyvoza.strongstock.personal.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.ToolbarBaseActivity;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.ToastUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvitationActivity extends ToolbarBaseActivity {

    private EditText etInvitation;
    private TextView tvSure;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitation;
    }

    @Override
    protected void findView() {
        super.findView();
        etInvitation = findViewById(R.id.et_invitation);
        tvSure = findViewById(R.id.tv_sure);
    }

    @Override
    protected void initViewData() {
        super.initViewData();
        tvTitle.setText("输入邀请码");
        // Starts with the inactive look because the field is empty.
        setBtnState(0);
    }

    @Override
    protected void setOnClickListener() {
        imgBack.setOnClickListener(v -> finish());

        // Makes the field focusable on tap and asks the input method to show the keyboard for it.
        etInvitation.setOnClickListener(v -> {
            etInvitation.setFocusable(true);
            etInvitation.setFocusableInTouchMode(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(etInvitation, 0);
        });

        etInvitation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Eight or more characters count as a full code. For example, "ABCD1234" (8) hides
                // the keyboard and shows the active look, while "ABCD123" (7) or empty text shows
                // the inactive one. Only the look changes; the confirm click is handled either
                // way.
                String text = String.valueOf(s);
                if (!TextUtils.isEmpty(text) && text.length() > 7) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etInvitation.getWindowToken(), 0);
                    setBtnState(1);
                } else {
                    setBtnState(0);
                }
            }
        });

        tvSure.setOnClickListener(v -> {
            // The loading dialog is dismissed in both onResponse and onFailure, so it closes
            // whenever the call finishes.
            LoadingDialog.show(this);
            Store.Companion.getStore().getUserInfo(this).getUserId();
            etInvitation.getText().toString().trim();
            // Retrofit on Android delivers enqueue callbacks on the main thread, so the dialog,
            // toast and view calls inside them run there.
            Call<ResponseBody> call = Http.Companion.getNewService(this).getInvatorCode(
                    Store.Companion.getStore().getUserInfo(this).getUserId(),
                    etInvitation.getText().toString().trim());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    LoadingDialog.dismiss();
                    String result = "";
                    // Retrofit gives a body only for successful HTTP responses; error responses
                    // arrive through errorBody in the else branch.
                    if (response.body() != null) {
                        try {
                            result = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtil.show("获取失败");
                            return;
                        }
                        try {
                            // Reading the body failed returns above with a toast, so result
                            // holds the full response text here.
                            JSONObject jsonObject = new JSONObject(result);
                            // Code 0 marks success: the discount flag is stored as true, the
                            // caller gets RESULT_OK (-1) and the note dialog opens. Any other code
                            // here, or text that fails to parse, leaves the screen unchanged with
                            // no message.
                            if (jsonObject.getInt("code") == 0) {
                                Store.Companion.getStore().setDiscountState(InvitationActivity.this, true);
                                setResult(-1);
                                showNoteDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (response.errorBody() != null) {
                            try {
                                // If reading fails, result stays empty. The JSONObject constructor
                                // below then throws and the catch only logs it, so no toast
                                // appears.
                                result = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // {"code":4,"msg":"inviteCode.inviteCodeIncorrect"}
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only code 4 is mapped: its msg key picks the toast, and an
                            // unrecognised key shows nothing.
                            if (jsonObject.getInt("code") == 4) {
                                String message = "";
                                if (jsonObject.getString("msg") != null) {
                                    message = jsonObject.getString("msg");
                                } else {
                                    message = "";
                                }
                                switch (message) {
                                    case "inviteCode.inviteCodeIncorrect":
                                        ToastUtil.show("邀请码不正确");
                                        break;
                                    case "user.userNotFound":
                                        ToastUtil.show("当前用户不存在");
                                        break;
                                    case "user.userIsBeInvited":
                                        ToastUtil.show("您已经输过该邀请码");
                                        break;
                                    case "user.canInviteYourself":
                                        ToastUtil.show("不能邀请自己");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Reached when the request could not be completed, for example with no network
                    // connection.
                    LoadingDialog.dismiss();
                    ToastUtil.show("获取失败");
                }
            });
        });
    }

    /**
     * Sizes the success dialog from the screen: the width is 80% of the display width and the
     * height is 70% of that width. For example, a 1080 px display gives 864 x 604 after the int
     * casts.
     */
    public void showNoteDialog() {
        Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_invitation, null, false);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);

        dialog.setContentView(view);

        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        lp.height = (int) (lp.width * 0.7);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        SpannableStringBuilder builder = new SpannableStringBuilder("兑换成功，查看\"我的优惠券\"");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue_00));
        // Indices 7 to 14 cover the quoted part, both quote marks included, and color it blue_00.
        // The string has 14 characters, so the end index is its length.
        builder.setSpan(colorSpan, 7, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvContent.setText(builder);

        tvCancel.setOnClickListener(v -> dialog.dismiss());

        // This tvSure is the dialog's own button and shadows the field; confirming opens the
        // coupon list and closes this screen.
        tvSure.setOnClickListener(v -> {
            DiscountActivity.invoke(this);
            finish();
        });
    }

    /**
     * A type of 1 gives the clickable look with white text; any other value gives the unclickable
     * look. Only colors and background change.
     */
    public void setBtnState(int type) {
        if (type == 1) {
            tvSure.setTextColor(getResources().getColor(R.color.white));
            tvSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_btn_clickable));
        } else {
            tvSure.setTextColor(getResources().getColor(R.color.black_3d));
            tvSure.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_btn_unclickable));
        }
    }

    public static void invoke(Context context) {
        Intent intent = new Intent(context, InvitationActivity.class);
        // Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
