/*
 * Blank-string test where empty and whitespace-only strings both count.
 */
package com.alneto.mobile.account.base;

public class StringHelper {

    /** null 或只有空白. */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }
}
