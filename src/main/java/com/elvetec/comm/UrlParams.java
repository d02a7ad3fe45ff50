/*
 * Constant key names for the response code and message, plus a success code value.
 */
package com.elvetec.comm;

public final class UrlParams {
	public static final String SUCCESS_CODE = "00000000";
	public static final String RSPCODE = "RspCode";
	public static final String RSPMSG = "RspMsg";
}
