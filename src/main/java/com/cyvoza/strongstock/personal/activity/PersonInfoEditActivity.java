/*
 * The screen offers two edits that end in the same send helper. Save submits the trimmed nickname,
 * while picking a picture from the system chooser encodes and uploads it at once, without Save.
 * send shows a loading dialog, runs the request on an io thread, and on success merges the reply
 * into the userInfo loaded at start before writing it back. A nickname save closes the screen; a
 * picture save leaves it open so the nickname can still be changed.
 */
package com.cyvoza.strongstock.personal.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.ToolbarBaseActivity;
import com.cyvoza.strongstock.bean.Payload;
import com.cyvoza.strongstock.bean.UserInfo;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.personal.bean.UserHeadInfo;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.ToastUtil;
import com.cyvoza.strongstock.view.GlideCircleTransform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Edit profile: a new nickname, or a new picture chosen from the phone, goes to the backend
 * (/users/info/edit) and, once accepted, into the stored user; RESULT_OK tells the personal centre
 * to show the new profile.
 */
public class PersonInfoEditActivity extends ToolbarBaseActivity {
    /**
     * Request code that onActivityResult matches to recognise the picker's answer.
     */
    private static final int PICK_PICTURE = 1;
    /**
     * Longest side in pixels after scaling; smaller pictures are not enlarged.
     */
    private static final int PICTURE_SIZE = 300;

    private ImageView imgFace;
    private EditText etNick;
    private TextView tvSave;
    private UserInfo userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mainapp_person_edit;
    }

    @Override
    protected void findView() {
        super.findView();
        imgFace = (ImageView) findViewById(R.id.iv_mainapp_edit_face);
        etNick = (EditText) findViewById(R.id.et_mainapp_edit_nick);
        tvSave = (TextView) findViewById(R.id.tv_mainapp_edit_save);
    }

    @Override
    protected void initViewData() {
        tvTitle.setText("编辑资料");
        // If no user is stored there is nothing to edit, so the screen closes before any view is
        // filled.
        userInfo = Store.Companion.getStore().getUserInfo(this);
        if (userInfo == null) {
            finish();
            return;
        }
        // The picture falls back to the WeChat one only when it is null, whereas the nickname also
        // falls back when it is an empty string.
        showFace(userInfo.getPicture() != null ? userInfo.getPicture() : userInfo.getWeixinImgUrl());
        etNick.setText(TextUtils.isEmpty(userInfo.getNickName()) ? userInfo.getWeixinName() : userInfo.getNickName());
    }

    @Override
    protected void setOnClickListener() {
        super.setOnClickListener();
        // Opens the system content picker for any image type; the answer arrives in
        // onActivityResult under PICK_PICTURE.
        imgFace.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_PICTURE);
        });
        tvSave.setOnClickListener(v -> {
            // Trimming makes a name of only spaces count as empty, so it is refused before any
            // request is made.
            String nick = etNick.getText().toString().trim();
            if (TextUtils.isEmpty(nick)) {
                ToastUtil.show(this, "昵称不能为空");
                return;
            }
            // true marks a nickname request; send uses it to choose which field to update and
            // whether to close afterwards.
            send(Http.Companion.getService(this).upLoadNick(nick), true);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without a Uri is ignored; false marks
        // this as a picture request.
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String picture = encodePicture(data.getData());
            if (picture != null) {
                send(Http.Companion.getService(this).upLoadImage(picture), false);
            }
        }
    }

    /**
     * The chosen picture, scaled to at most PICTURE_SIZE px a side, as Base64 JPEG.
     */
    private String encodePicture(Uri uri) {
        // try-with-resources closes the stream. A Uri that cannot be opened or read raises
        // IOException or SecurityException, and both lead to the same toast below.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null when the data is not a decodable image.
            if (bitmap == null) {
                ToastUtil.show(this, "无法读取图片");
                return null;
            }
            // Example: for 1200×800, scale = min(1, 300/1200) = 0.25, giving 300×200; for 200×100,
            // min(1, 1.5) = 1 keeps the size.
            float scale = Math.min(1f, (float) PICTURE_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            // Math.max(1, …) keeps each side at least 1 px. For 3000×5, scale 0.1 turns 5 into
            // 0.5, which truncates to 0; createScaledBitmap rejects a zero side.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 85; any transparency in the picture is not kept.
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
            // NO_WRAP gives a single line with no line breaks.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException | SecurityException e) {
            ToastUtil.show(this, "无法读取图片");
            return null;
        }
    }

    /**
     * A failed payload and a thrown error end in the same toast and leave the stored user
     * unchanged.
     */
    private void send(Observable<Payload<UserHeadInfo>> request, final boolean nick) {
        LoadingDialog.show(this);
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(payload -> {
                    LoadingDialog.dismiss();
                    if (payload == null || !payload.isSuccess()) {
                        ToastUtil.show(this, "修改失败");
                        return;
                    }
                    UserHeadInfo head = payload.getPayload();
                    if (nick) {
                        // Uses the nickname from the reply when it has one, otherwise the trimmed
                        // text that was just sent.
                        userInfo.setNickName(head != null && !TextUtils.isEmpty(head.getNikeName()) ? head.getNikeName() : etNick.getText().toString().trim());
                    } else if (head != null && !TextUtils.isEmpty(head.getPicture())) {
                        userInfo.setPicture(head.getPicture());
                        showFace(head.getPicture());
                    }
                    Store.Companion.getStore().setUserInfo(this, userInfo);
                    // RESULT_OK is set on every success, so the caller refreshes even if a picture
                    // change is followed by leaving with Back.
                    setResult(RESULT_OK);
                    ToastUtil.show(this, "修改成功");
                    // Only a nickname save closes the screen.
                    if (nick) {
                        finish();
                    }
                }, throwable -> {
                    LoadingDialog.dismiss();
                    ToastUtil.show(this, "修改失败");
                });
    }

    /**
     * Shows the default head while loading and when loading fails, cropped by
     * GlideCircleTransform.
     */
    private void showFace(String url) {
        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head)
                .transform(new GlideCircleTransform(this))
                .into(imgFace);
    }
}
