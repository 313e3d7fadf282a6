// Stand-in for exocr's bank-card scanner screen: no camera OCR here, so it returns at once without a recognition result.
package exocr.bankcard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

public class CardRecoActivity extends Activity {
    /** The image of the last recognised card. */
    public static Bitmap markedCardImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
