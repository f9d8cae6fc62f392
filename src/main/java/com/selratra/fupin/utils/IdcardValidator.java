/*
 * Checks a resident ID number by its format: length 15 or 18, all digits (18-digit form may end in
 * X), a known region code in the first two digits, and a real birth date no later than today. An
 * 18-digit number must also pass the weighted check digit computed with POWER and CHECK_CODES.
 * isValidatedAllIdcard trims the input and sends it to the checker for its length. Every other
 * length, and null, is rejected.
 */
package com.selratra.fupin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验：15位（旧号）或18位（含校验码）
 */
public class IdcardValidator {

	/** 省、自治区、直辖市代码 */
	private static final String[] PROVINCE_CODES = { "11", "12", "13", "14", "15", "21", "22",
			"23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50",
			"51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91" };

	/** 18位号码前17位的加权因子 */
	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** 加权和模11对应的校验码 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3',
			'2' };

	/**
	 * True for a valid 15-digit or 18-digit number (last character may be x or X).
	 */
	public static boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		idcard = idcard.trim();
		if (idcard.length() == 15) {
			return isValidate15Idcard(idcard);
		}
		if (idcard.length() == 18) {
			return isValidate18Idcard(idcard);
		}
		return false;
	}

	private static boolean isValidate18Idcard(String idcard) {
		String body = idcard.substring(0, 17);
		// Uppercasing lets a lowercase x pass the X test here and the comparison with CHECK_CODES
		// at the end.
		char last = Character.toUpperCase(idcard.charAt(17));
		if (!isDigits(body) || !((last >= '0' && last <= '9') || last == 'X')) {
			return false;
		}
		// The birth date sits at characters 6 to 13 (yyyyMMdd) of an 18-digit number.
		if (!isProvince(body.substring(0, 2)) || !isBirthday(body.substring(6, 14), "yyyyMMdd")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (body.charAt(i) - '0') * POWER[i];
		}
		// Each of the first 17 digits is multiplied by its POWER weight and summed; e.g. a sum of
		// 112 gives 112 % 11 = 2, so the last character must be CHECK_CODES[2], which is 'X'.
		return CHECK_CODES[sum % 11] == last;
	}

	private static boolean isValidate15Idcard(String idcard) {
		if (!isDigits(idcard)) {
			return false;
		}
		return isProvince(idcard.substring(0, 2))
				&& isBirthday("19" + idcard.substring(6, 12), "yyyyMMdd");
	}

	private static boolean isProvince(String code) {
		for (String p : PROVINCE_CODES) {
			if (p.equals(code)) {
				return true;
			}
		}
		return false;
	}

	/** 出生日期须为有效日期，且不晚于今天 */
	private static boolean isBirthday(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing rejects dates such as a 30th of February instead of rolling them into the
		// next month.
		format.setLenient(false);
		try {
			Date birthday = format.parse(date);
			return birthday.getTime() <= System.currentTimeMillis()
					&& Integer.parseInt(date.substring(0, 4)) >= 1900;
		} catch (ParseException e) {
			return false;
		}
	}

	private static boolean isDigits(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		// An empty string has no non-digit but is still not accepted as digits.
		return s.length() > 0;
	}
}
