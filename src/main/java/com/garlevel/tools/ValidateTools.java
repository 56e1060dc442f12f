/*
 * Regex checks for registration fields; each returns false for null, and matches requires the
 * whole string to fit the pattern.
 */
package com.garlevel.tools;

/**
 * 注册信息校验
 */
public class ValidateTools {

	// 4-20位字母、数字、下划线，字母开头
	public static boolean userNameValidate(String str) {
		// One leading letter plus 3 to 19 more characters gives 4 to 20 in total, e.g. "a_12"
		// passes and "1abc" fails.
		return str != null && str.matches("[a-zA-Z][a-zA-Z0-9_]{3,19}");
	}

	// 6-20位数字和字母
	public static boolean passwordValidate(String str) {
		return str != null && str.matches("[a-zA-Z0-9]{6,20}");
	}

	// 11位手机号
	public static boolean phoneValidate(String str) {
		// A 1, then a digit from 3 to 9, then nine more digits: 11 digits in all.
		return str != null && str.matches("1[3-9][0-9]{9}");
	}

	public static boolean emailValidate(String str) {
		return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
