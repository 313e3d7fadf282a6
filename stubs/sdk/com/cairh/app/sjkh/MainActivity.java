// Stand-in for the Cairh account-opening SDK's MainActivity (com.cairh.app.sjkh): says that the SDK is not in this build, and closes.
package com.cairh.app.sjkh;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.cyvoza.strongstock.R;

public class MainActivity extends Activity {

    /** The extras that the caller passes. */
    public enum CRHParam {
        TYPE("type"), CHANNEL("channel"), IS_SHOW_CLOSE_TIP("isShowCloseTip");

        private final String name;

        CRHParam(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, R.string.sdk_cairh_missing, Toast.LENGTH_LONG).show();
        finish();
    }
}
