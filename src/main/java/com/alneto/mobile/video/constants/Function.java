/*
 * Shared request parameter key names; each request puts its function number under FUNC_NO.
 */
package com.alneto.mobile.video.constants;

public class Function {

	public static final String FUNC_ID = "funcid";

	public static final String FUNC_NO = "funcNo";

}
