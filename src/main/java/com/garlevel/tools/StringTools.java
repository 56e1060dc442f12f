/*
 * URL-encodes text with a caller-chosen charset; UTF8 holds the charset name callers can pass.
 */
package com.garlevel.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringTools {
	public static final String UTF8 = "UTF-8";

	// URL编码，null返回""
	public static String URLEncoding(String str, String charset) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, charset);
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset returns the input unencoded instead of failing.
			return str;
		}
	}
}
