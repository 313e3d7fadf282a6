// Stand-in for Umeng push's UMessage (com.umeng.message.entity): one push message, read from a flat JSON object.
package com.umeng.message.entity;

import org.json.JSONObject;

/**
 * Keys: display_type ("notification", the default, or "custom"), after_open ("go_app", the default, or
 * "go_custom"), builder_id, title, text, ticker, custom.
 */
public class UMessage {

    public String display_type;
    public String after_open;
    public int builder_id;
    public String title;
    public String text;
    public String ticker;
    public String custom;
    private final JSONObject raw;

    public UMessage(JSONObject json) {
        raw = json;
        display_type = json.optString("display_type", "notification");
        after_open = json.optString("after_open", "go_app");
        builder_id = json.optInt("builder_id");
        title = json.optString("title");
        text = json.optString("text");
        ticker = json.optString("ticker", title);
        custom = json.optString("custom");
    }

    public JSONObject getRaw() {
        return raw;
    }
}
