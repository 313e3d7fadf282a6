// Stand-in for the TZT ajax engine (not served by any registry): the local page server over the served NanoHTTPD.
package TztAjaxEngine;

import java.io.FileOutputStream;
import java.io.IOException;

/** Stand-in for the TZT ajax engine's file helper. */
public class Function {
    /** Appends data to the file at path, creating it when missing. */
    public static void AppendFileData(String path, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path, true)) {
            out.write(data);
        }
    }
}
