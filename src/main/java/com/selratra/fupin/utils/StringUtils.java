/*
 * Checks and reshapes user text for forms: account field patterns, URL encoding, an MD5 hex
 * digest, markup escaping for ask content, copying to the clipboard and reading UTF-8 text from
 * assets. Each method stands alone and keeps no state beyond the compiled patterns, which are
 * built once and shared by every call.
 */
package com.selratra.fupin.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.regex.Pattern;

public class StringUtils {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/** 11位手机号码 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 6到16位，不含空白字符 */
	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

	/** URL编码，s为null或编码不支持时原样返回 */
	public static String encodeURL(String s, String charset) {
		if (s == null) {
			return null;
		}
		try {
			// URLEncoder turns a space into "+", not "%20".
			return URLEncoder.encode(s, charset);
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** 32位小写十六进制MD5 */
	public static String getMD5Str(String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			// Each byte gives two hex digits, high nibble first. The & 0xF drops the sign bits a
			// negative byte brings into the shift: (byte) 0xA3, which is -93, gives 10 and 3, that
			// is "a3". The 16 digest bytes give 32 characters.
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xF, 16));
				sb.append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			// Reached only if MD5 or UTF-8 is unavailable; the result is then the decimal hashCode
			// of the text, not a hex digest.
			return String.valueOf(str.hashCode());
		}
	}

	public static boolean isEmailRight(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	public static boolean isPasswordRight(String password) {
		// Not trimmed, unlike email and phone; \S already rejects any space, so a padded password
		// fails.
		return password != null && PASSWORD.matcher(password).matches();
	}

	public static boolean isPhoneRight(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	/** 两次输入的密码一致 */
	public static boolean isRePasswordRight(String password, String rePassword) {
		// A null password fails even when rePassword is null too.
		return password != null && password.equals(rePassword);
	}

	/**
	 * Text of an ask form field as it is sent: trimmed, with the angle brackets of markup
	 * escaped. null gives "".
	 */
	public static String replaceAskContent(String content) {
		if (content == null) {
			return "";
		}
		// Trimming comes first, so " <b> " gives "&lt;b&gt;".
		return content.trim().replace("<", "&lt;").replace(">", "&gt;");
	}

	/** 复制文字到剪贴板并提示 */
	public static void copyText(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard == null) {
			return;
		}
		// A null clipboard service has already returned above, so then no notice is shown; a null
		// text is copied as an empty string.
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
		IntentUtils.displayMsg("已复制到剪贴板", context);
	}

	/** 读取assets下的文本文件（UTF-8），失败时返回null */
	public static String readFromAssets(Context context, String fileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Bytes are only collected here and decoded after the loop, so a UTF-8 character split
			// across two 4096-byte reads is not broken.
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			MLog.printStackTrace(e);
			return null;
		} finally {
			// A failure while closing is ignored, so it cannot replace the text or the null
			// already chosen as the result.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
