/*
 * Static string helpers for the client: null-safe strings, MD5 hashing, login-form input checks,
 * number formatting, full-width digit conversion, and regex checks. It also has a reversible text
 * encoding. encode and decode are inverses. encode shifts each byte by an amount tied to length
 * and position, then Base64-encodes, then writes uppercase hex through bytesToHex. decode undoes
 * those steps in reverse order.
 */
package com.Nk.cn.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.nankang.surveyapp.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 含有字符串的工具类
 */
@SuppressLint("DefaultLocale")
public class StringUtils {
	
	public static String safeString(String str) {
		return str == null ? "" : str;
	}

	// md5加密，大写十六进制
	public static String md5(String text) {
		String newstr = "";
		// 加密后的字符串
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, which is UTF-8 on Android, so non-ASCII
			// text is hashed as UTF-8 bytes.
			byte[] bytes = text.getBytes();
			messageDigest.update(bytes, 0, bytes.length);
			// Signum 1 makes BigInteger treat the digest as positive, and %032X left-pads with
			// zeros to 32 uppercase hex digits, which keeps leading zero bytes. If MD5 is
			// unavailable, the empty string is returned.
			newstr = String.format("%032X", new BigInteger(1, messageDigest.digest()));// 16代表16进制
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return newstr;
	}
	
	// 检查密码是否合法
	public static boolean checkPassword(String pwd) {
		// Accepts lengths 6 through 20 inclusive; the characters themselves are not checked.
		if (pwd.length() > 20 || pwd.length() < 6) {
			return false;
		}
		return true;
	}

	// 检测两次输入的密码是否一致
	public static boolean checkNewPassword(String newPwd, String confirmPwd) {
		if (newPwd.equals(confirmPwd)) {
			return true;
		}
		return false;
	}
	
	// 检测用户是否输入了帐号
	public static boolean checkUserId(String userId) {
		// True means the id is empty or only whitespace, the opposite sense from checkPassword.
		if (userId.trim().equals("")) {
			return true;
		}
		return false;
	}
	
	// 检测用户是否输入了密码
	public static boolean checkPasswordNull(String psw) {
		if (psw.trim().equals("")) {
			return true;
		}
		return false;
	}
	/*
	 * 用这个方法保留两位小数点
	 */
	// 带￥符号
	public static String toStandardCashFormat(double cash, boolean showSign) {
		String res = "";
		if (showSign) {
			// The pattern #.00 drops a zero integer part, so 0.5 formats as .50, then gets a
			// leading 0 and the sign: ￥0.50. With showSign false the empty string is returned, not
			// the number.
			DecimalFormat df = new DecimalFormat("#.00");
			// 将数据转成0.00
			res = df.format(cash);
			// 保留是小数 整数保留两位小数点
			if (res.startsWith(".")) {
				res = "0" + res;
			}
			res = "￥" + res;
		}
		return res;
	}
	
	public static void setAutoCompleteTextView(AutoCompleteTextView autoTextview, final Activity context) {
		autoTextview.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 得到AutoCompleteTextView输入的内容
				String email = s.toString();
				
				// 出现@字符串时，弹出后缀邮箱
				if (s.toString().endsWith("@")) {
					// The list is rebuilt only when the text ends with @; each entry is the typed
					// text followed by a domain.
					String[] email_string = new String[]{
							email + "qq.com", 
							email + "126.com",	 
							email + "163.com", 
							email + "sina.com",
							email + "gmail.com", 
							email + "hotmail.com", 
							email + "yahoo.com" };

					// Each @ installs a new adapter in place of the previous one.
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.my_dropdown_line1, email_string);
					autoTextview.setAdapter(adapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/*
	 * 用这个方法保留两位小数点
	 */
	public static String format(double double_value) {
		// Always two decimals with at least one integer digit, rounding half-even by default: 3
		// becomes 3.00, 0.456 becomes 0.46.
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(double_value);
	}

	/*
	 * 用这个方法保留0位小数点
	 */
	public static String formatl(double double_value) {
		// No decimals, rounding half-even: 2.5 becomes 2, 3.5 becomes 4.
		DecimalFormat df = new DecimalFormat("######0");
		return df.format(double_value);
	}

	/*
	 * 用这个方法补足两位整数 00
	 */
	public static String format(int int_value) {
		// Pads to at least two digits: 7 becomes 07, and 123 stays 123.
		DecimalFormat df = new DecimalFormat("00");
		return df.format(int_value);
	}
	
	/*
	 * len=0 不保留小数点 len=1 保留一位小数点 其他 保留2位小数点
	 */
	public static String format(double double_value, int len) {
		// Any len other than 0 or 1, negatives included, gives two decimals.
		DecimalFormat df = null;
		if (len == 0) {
			df = new DecimalFormat("######0");
		} else if (len == 1) {
			df = new DecimalFormat("######0.0");
		} else {
			df = new DecimalFormat("######0.00");
		}
		return df.format(double_value);
	}

	/**
	 * 将数字从半角转换为全角，返回转化后的字串
	 */
	public static String convertNumberFromHalfWidthToFullWidth(double src) {
		// String.valueOf can give exponent form, such as 1.0E7 for 10000000, and the E is passed
		// through unchanged.
		String temp = String.valueOf(src);
		return convertNumberFromHalfWidthToFullWidth(temp);
	}
	
	/**
	 * 将数字从半角转换为全角，返回转化后的字串
	 */
	public static String convertNumberFromHalfWidthToFullWidth(String src) {
		final int LEN = src.length();
		StringBuilder strB = new StringBuilder(LEN);
		for (int i = 0; i < LEN; i++) {
			String temp = src.charAt(i) + "";
			temp = convertDigitHalfWidthToFullWidth(temp);
			strB.append(temp);
		}
		return strB.toString();
	}

	/**
	 * Maps only the ten ASCII digits and the period to full-width forms; any other input,
	 * including strings longer than one character, is returned as is.
	 */
	public static String convertDigitHalfWidthToFullWidth(String src) {
        if (src.equals("0")) {
            src = "０";
        } else if (src.equals("1")) {
            src = "１";
        } else if (src.equals("2")) {
            src = "２";
        } else if (src.equals("3")) {
            src = "３";
        } else if (src.equals("4")) {
            src = "４";
        } else if (src.equals("5")) {
            src = "５";
        } else if (src.equals("6")) {
            src = "６";
        } else if (src.equals("7")) {
            src = "７";
        } else if (src.equals("8")) {
            src = "８";
        } else if (src.equals("9")) {
            src = "９";
        } else if (src.equals(".")) {
            src = "．";
        }
        return src;
    }
	
	private static final String REGEX_EMAIL = "\\w+@(\\w+.)+[a-z]{2,3}";
    
    /**
     * Requires a leading 1, then one or more digits from 3 to 8, then nine digits; it is anchored
     * only at the start.
     */
    private static final String REGEX_PHONE = "^[1][3-8]+\\d{9}";
    
    public static boolean isEmail(String email) {
        return checkRegex(email, REGEX_EMAIL);
    }
    
    public static boolean isPhone(String phone) {
        return checkRegex(phone, REGEX_PHONE);
    }
    
    /**
     * find() accepts a match anywhere in the input, so a pattern without anchors also matches
     * inside longer text.
     */
    public static boolean checkRegex(String input, String regex) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(input);
        return m.find();
    }
    
    
    private static final String HEX_STRING = "0123456789ABCDEF";
    
    public static String encode(String text) {
    	return encode(text, "utf-8");
    }
    
    /**
     * 加密一串字符串，支持中文，英文，数字所有字符
     * @param text 需要加密的字串。
     * @param charSetName 字符编码，通常默认uft-8。
     * @return text 加密后的字符串。
     */
    public static String encode(String text, String charSetName) {
        byte[] bytes = null;
        // 支持不同的字符集
        if (Charset.isSupported(charSetName)) {
            try {
                bytes = text.getBytes(charSetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                bytes = text.getBytes();
            }
        } else {
            bytes = text.getBytes();
        }
        // Position-dependent byte shift
        int len = bytes.length;
        byte[] encodeBytes = new byte[len];
        for (int i = 0; i < len; i++) {
            byte c = bytes[i];
            // The + operator binds tighter than <<, so the shift is (len+i)<<1 added and
            // (len+i)<<2 subtracted, wrapping in byte arithmetic. Example: len 3, i 0 gives +6
            // then -12, a net -6. decode applies the same amounts with opposite signs.
            c += (len + i << 1) & 0xFF;
            c -= (len + i << 2) & 0xFF;
            encodeBytes[i] = c;
        }
        // Base64
        byte[] base64Bytes = Base64.encode(encodeBytes, Base64.NO_WRAP);
        // Hex
        String ret = bytesToHex(base64Bytes);
        return ret;
    }
    
    /**
     * 将字节数组转换为16进制的表示的字串
     */
    public static String bytesToHex(byte[] bytes) {
        final int N = bytes.length;
        char[] chars = new char[N * 2];
        for (int i = 0; i < N; i++) {
            int v = bytes[i] & 0xFF;
            // High nibble first, in uppercase: the byte 0xAF becomes 'A' then 'F'; each byte
            // yields two characters.
            chars[i * 2] = HEX_STRING.charAt(v >>> 4);
            chars[i * 2 + 1] = HEX_STRING.charAt(v & 0x0F);
        }
        return new String(chars);
    }
    
	public static String decode(String text) {
		return decode(text, "utf-8");
	}
    
    /**
     * 解密字符串
     * @param text 需要解密的字串。
     * @param charSetName 字符编码，通常默认uft-8。
     * @return text 解密后的字符串。
     */
    public static String decode(String text, String charSetName) {
        // Expects the uppercase hex that bytesToHex produces; with odd-length input the final
        // character is ignored.
        int len = text.length() / 2;
        byte[] bytes= new byte[len];
        for (int i = 0; i < len; i++) {
            int value = HEX_STRING.indexOf(text.substring(i * 2, i * 2 + 1 ));
            value *= 16;
            value += HEX_STRING.indexOf(text.substring(i * 2 + 1, i * 2 + 2));
            // value is at most 255, and the cast wraps values above 127 to negative bytes,
            // matching the original signed byte.
            byte b = (byte)value;
            bytes[i] = b;
        }
        
        byte[] base64Bytes = Base64.decode(bytes, Base64.NO_WRAP);
        
        // len is now the decoded byte count, the same length encode shifted with, so the
        // per-position amounts line up.
        len = base64Bytes.length;
        byte[] decodeBytes = new byte[len];
        for (int i = 0; i < len; i++) {
            byte c = base64Bytes[i];
            c -= (len + i << 1) & 0xFF;
            c += (len + i << 2) & 0xFF;
            decodeBytes[i] = c;
        }
        String ret;
        if (Charset.isSupported(charSetName)) {
            try {
                ret = new String(decodeBytes, charSetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                ret = new String(decodeBytes);
            }
        } else {
            ret = new String(decodeBytes);
        }
        return ret;
    }
	
	/**
	 * Prints the trace into a StringWriter; if that fails, returns the text of the second
	 * exception instead.
	 */
	public static String printStackTraceToString(Exception e) {
		String ret = "";
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			ret = sw.toString();
		} catch (Exception e2) {
			ret = e2.toString();
		}
		return ret;
	}
}
