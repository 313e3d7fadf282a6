package com.cyvoza;

/**
 * Keys of the extras the AI module hands to the quote page, and the kind of request.
 */
public class Extras {
    public static final String TYPE = "type";
    public static final String INDEX = "index";
    public static final String CODE = "code";
    public static final String STOCK_CODES = "stock_codes";
    /**
     * TYPE's value for opening the quote of CODE among STOCK_CODES.
     */
    public static final int TYPE_START = 1;
}
