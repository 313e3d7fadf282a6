// Stand-in for the TZT network library (not served by any registry): requests of named fields to the broker server over HTTP.
package TztNetWork;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the TZT network library: a record of named fields (a request's or an answer's). Names are matched
 * without regard to case ("errorNo" and "ErrorNo" are one field); each entry keeps the name as it was sent.
 */
public class HS2013 {
    public Map<String, NameValue> mHS2013 = new LinkedHashMap<String, NameValue>();

    public void SetString(String name, String value) {
        mHS2013.put(name.toLowerCase(Locale.ROOT),
                new NameValue(name, value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8)));
    }

    /** The field's text, or null when the record has no such field. */
    public String GetString(String name) {
        NameValue nv = mHS2013.get(name.toLowerCase(Locale.ROOT));
        return nv == null ? null : new String(nv.Value, StandardCharsets.UTF_8);
    }

    public int GetInt(String name) {
        return GetInt(name, 0);
    }

    /** The field as a number, or def when it is absent or not a number. */
    public int GetInt(String name, int def) {
        try {
            return Integer.parseInt(GetString(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
