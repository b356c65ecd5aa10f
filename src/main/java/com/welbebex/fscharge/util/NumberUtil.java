/*
 * Formats money strings to exactly two decimals.
 */
package com.welbebex.fscharge.util;

import java.math.BigDecimal;

/**
 * 金额数字处理
 */
public class NumberUtil {

	/**
	 * 金额字符串转为两位小数的字符串（空值按0处理），如 "3" -> "3.00"
	 */
	public static String StrToDoubleStr(String str) {
		if (str == null || str.trim().length() == 0) {
			return "0.00";
		}
		// Rounds half up: "2.345" gives "2.35" and "3" gives "3.00"; non-numeric text makes
		// BigDecimal throw NumberFormatException.
		return new BigDecimal(str.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
