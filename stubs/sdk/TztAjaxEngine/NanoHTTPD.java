// Stand-in for the TZT ajax engine (not served by any registry): the local page server over the served NanoHTTPD.
package TztAjaxEngine;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the TZT ajax engine's HTTP server class (the library is not served by any registry): the names its
 * callers use, over the served NanoHTTPD (org.nanohttpd:nanohttpd), which does the HTTP work.
 */
public abstract class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {

    public NanoHTTPD(String hostname, int port) {
        super(hostname, port);
    }

    /** A whole answer held in memory. */
    public static class Response extends fi.iki.elonen.NanoHTTPD.Response {
        public Response(Status status, String mimeType, String text) {
            this(status, mimeType, text.getBytes(StandardCharsets.UTF_8));
        }

        private Response(Status status, String mimeType, byte[] data) {
            super(status, mimeType, new ByteArrayInputStream(data), data.length);
        }
    }

    /**
     * A request's parameters (or headers), in the order they came. Names are matched without regard to case;
     * keySet gives each name as it was put, getName the stored spelling of a name.
     */
    public static class Parms {
        private final Map<String, String[]> map = new LinkedHashMap<String, String[]>();

        public Set<String> keySet() {
            Set<String> names = new LinkedHashSet<String>();
            for (String[] nv : map.values()) {
                names.add(nv[0]);
            }
            return names;
        }

        public String getName(String key) {
            String[] nv = map.get(key.toLowerCase(Locale.ROOT));
            return nv == null ? null : nv[0];
        }

        public String get(String key) {
            String[] nv = map.get(key.toLowerCase(Locale.ROOT));
            return nv == null ? null : nv[1];
        }

        public void put(String name, String value) {
            map.put(name.toLowerCase(Locale.ROOT), new String[] {name, value});
        }
    }
}
