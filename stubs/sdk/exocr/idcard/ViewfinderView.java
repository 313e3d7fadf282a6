// Stand-in for exocr's scanner frame view: only its dp-to-pixel helper is used.
package exocr.idcard;

import android.content.Context;

public class ViewfinderView {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
