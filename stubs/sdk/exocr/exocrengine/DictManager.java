// Stand-in for exocr's recognition dictionary loader (no native engine): keeps whether the dictionary is loaded.
package exocr.exocrengine;

import android.content.Context;

public class DictManager {
    private static boolean sLoaded;

    public static void InitDict(Context context) {
        sLoaded = true;
    }

    public static void FinishDict() {
        sLoaded = false;
    }
}
