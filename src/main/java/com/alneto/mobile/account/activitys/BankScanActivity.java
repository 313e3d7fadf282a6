/*
 * A screen with no layout of its own that immediately launches the bank card recognizer, waits for
 * its result and forwards the card data as JSON to the H5 side before closing. The recognition
 * dictionary is loaded in onCreate before the scan starts and released in onDestroy. Countly
 * session tracking follows onStart and onStop. Every branch of getBankCardResult ends in finish().
 */
package com.alneto.mobile.account.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alneto.adf.tools.Utilities;
import com.alneto.mobile.account.tools.ImageUtil;

import exocr.bankcard.CardRecoActivity;
import exocr.bankcard.EXBankCardInfo;
import exocr.exocrengine.DictManager;

import ly.count.android.sdk.Countly;

import org.json.JSONException;
import org.json.JSONObject;

public class BankScanActivity extends Activity implements View.OnClickListener {

    public static final int MY_SCAN_REQUEST_CODE_BANK = 101; // 银行卡识别请求码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with FinishDict in onDestroy.
        DictManager.InitDict(this); // 载入字典文件
        startScanBank();
    }

    private void startScanBank() {
        Intent intent = new Intent(this, CardRecoActivity.class);
        // Passes the caller's username extra on unchanged, or null if the caller gave none.
        intent.putExtra("username", getIntent().getStringExtra("username"));
        startActivityForResult(intent, MY_SCAN_REQUEST_CODE_BANK);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case MY_SCAN_REQUEST_CODE_BANK: {
                this.getBankCardResult(resultCode, data);
            }
            break;
        }
    }

    /**
     * 取得bank card的识别或扫描结果
     */
    private void getBankCardResult(int resultCode, Intent data) {
        // A cancelled or failed scan with no result extra closes this screen without messaging H5.
        if (data == null || (!data.hasExtra("exocr.bankcard.recoResult"))) {
            finish();
            return;
        }
        //返回成功
        final int RESULT_SUCCEED = 150;
        if (resultCode == RESULT_SUCCEED) {
            Bundle b = data.getExtras();
            if (b != null) {
                final EXBankCardInfo mBankCard = (EXBankCardInfo) b.getParcelable("exocr.bankcard.recoResult");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cardNum", mBankCard.strNumbers);//卡号
                    // Keeps only the text before the first '(': "XX Bank(ABC)" becomes "XX Bank",
                    // and a name without '(' is kept whole.
                    jsonObject.put("cardName", mBankCard.strBankName.split("[(]")[0]);//银行
                    jsonObject.put("cardType", mBankCard.strCardType);//类别
                    // The card image is read from a static field on CardRecoActivity, not from the
                    // returned intent.
                    jsonObject.put("cardImg", ImageUtil.bitmapToBase64(CardRecoActivity.markedCardImage));
                } catch (JSONException e) {
                    // A failed put is only logged, and the partly filled object is still sent.
                    e.printStackTrace();
                }
                // The message goes out with action "open" and code 60061, and then this screen
                // closes.
                Utilities.sendH5Message(BankScanActivity.this, "open", 60061, jsonObject);
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Countly.sharedInstance().onStart(this);
    }

    @Override
    public void onStop() {
        Countly.sharedInstance().onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        DictManager.FinishDict();
        super.onDestroy();
    }

}
