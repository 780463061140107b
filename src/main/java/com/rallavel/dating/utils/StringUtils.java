package com.rallavel.dating.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * String helpers.
 */
public class StringUtils {

	public static final String UTF_8 = "utf-8";
	/**
	 * Whether the string consists of digits only
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric1(String str) {
		// An empty string returns true because the loop never runs. Character.isDigit also accepts
		// non-ASCII digits.
		int i = str.length();
		while (--i >= 0) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Converts an integer to its string form
	 * @param i
	 * @return
	 */
	public static String setText(int i){
		return i+"";
	}
	/**
	 * Returns "null" if the string is empty, otherwise the string itself
	 * @param str
	 * @return
	 */
	public static String setText(String str){
		if (isEmpty(str)) {
			// Blank input and "null" both come back as the literal "null".
			return "null";
		}
		return str;
	}
	/**
	 * Whether the string consists of digits only
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric2(String str) {
		// "[0-9]*" accepts only ASCII digits and also matches the empty string. The pattern is
		// compiled on every call.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * Whether the string consists of digits only
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric3(String str) {
		int i = str.length();
		while (--i >= 0) {
			int chr = str.charAt(i);
			// 48 to 57 are '0' to '9'. An empty string returns true.
			if (chr < 48 || chr > 57) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Whether the first character is a letter
	 * @param fstrData
	 * @return
	 */
	public static boolean isCharAtFirst(String fstrData){
		// An empty string throws here. 65 to 90 is 'A' to 'Z' and 97 to 122 is 'a' to 'z'.
		char c=fstrData.charAt(0);
		int i=(char)c;
		if((i>= 65 && i<=90) || (i>=97 && i<=122)){
			return true;
		}else{
		return false;
		}
	}
	/**
	 * Whether the first character is a letter
	 * @param fstrData
	 * @return
	 */
	public static boolean isCharAtFirst2(String fstrData){
		char c=fstrData.charAt(0);
		if((c>= 'a' && c<='z') || (c>='A' && c<='Z')){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Whether the string contains a Chinese character (two-byte GB encoding)
	 * @param fstrData
	 * @return
	 */
	public static boolean isHanzi(String fstrData){
		char[] charData=fstrData.toCharArray();
		boolean bResult=false;
		for(int i=0;i<charData.length;i++){
			// The two-byte check uses the GBK encoding of each char. It tests a lead byte
			// of 0x81 to 0xFE and a trail byte of 0x40 to 0xFE.
			byte[] bytes=(charData[i]+"").getBytes(Charset.forName("GBK"));
			if(bytes.length==2){
				int[] ints=new int[2];
				ints[0]=bytes[0]&0xff;
				ints[1]=bytes[1]&0xff;
				if(ints[0]>=0x81&&ints[0]<=0xFE &&ints[1]>=0x40&&ints[1]<=0xFE){
					bResult=true;
					break;
				}
			}
		}
		return bResult;
	}

	/**
	 * Whether the string is null, blank or "null"
	 * 
	 * @param input
	 * @return
	 */
	public static boolean isEmpty(String input) {
		// The input is trimmed, and the literal "null" in any case counts as empty. So " NULL "
		// returns true.
		if (input == null || "".equalsIgnoreCase(input.trim())|| "null".equalsIgnoreCase(input.trim()))
			return true;
		return false;
	}
	/**
	 * Whether the array is null or empty
	 * 
	 * @param input
	 * @return
	 */
	public static boolean isEmpty(String[] input) {
		if (input == null||input.length<=0){
			return true;
		}
		return false;
	}
	/**
	 * Whether all strings are non-empty and equal, ignoring case
	 * 
	 * @param agrs
	 * @return
	 */
	public static boolean isEquals(String... agrs) {
		// No arguments returns true. Any empty argument returns false. Each string is compared,
		// ignoring case, with the one before it.
		String last = null;
		for (int i = 0; i < agrs.length; i++) {
			String str = agrs[i];
			if (isEmpty(str)) {
				return false;
			}
			if (last != null && !str.equalsIgnoreCase(last)) {
				return false;
			}
			last = str;
		}
		return true;
	}

	/**
	 * Returns the text with the given range highlighted
	 * 
	 * @param content
	 * @param color
	 * @param start
	 * @param end
	 * @return
	 */
	public static CharSequence getHighLightText(String content, int color,
			int start, int end) {
		if (TextUtils.isEmpty(content)) {
			return "";
		}
		// Only start below 0 and end past the length are clamped. start > end still makes setSpan
		// throw.
		if (start < 0) {
			start = 0;
		}
		if (end > content.length()) {
			end = content.length();
		}
		SpannableString result = new SpannableString(content);
		CharacterStyle span = new ForegroundColorSpan(color);
		result.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return result;
	}

	/**
	 * Formats a file size.
	 * 
	 * @param size
	 *            size in bytes
	 * @return the string
	 */
	public static String formatFileSize(long size) {
		return formatFileSize(size, false);
	}

	/**
	 * Formats a file size.
	 * 
	 * @param size
	 *            size in bytes
	 * @param keepZero
	 *            whether to keep trailing zeros
	 * @return the string
	 */
	public static String formatFileSize(long size, boolean keepZero) {
		String unit = "B";
		String result = "";
		DecimalFormat decimalFormat_two_zero = new DecimalFormat("#.00");
		DecimalFormat decimalFormat_one_zero = new DecimalFormat("#.0");
		if (size < 1024) {// less than 1KB
			result = size + unit;
		} else if (size < 10240) {// less than 10KB
			// The long division truncates before the float divide, so decimals are cut, not
			// rounded. For example, 5000 → 5000*100/1024 = 488 → 4.88KB.
			float f = 1L * size * 100 / 1024 / (float) 100;
			result = String.valueOf(f) + "KB";
		} else if (size < 102400) {// less than 100KB
			// For example, 50000 → 500000/1024 = 488 → 48.8KB.
			float f = 1L * size * 10 / 1024 / (float) 10;
			result = String.valueOf(f) + "KB";
		} else if (size < 1048576) {// less than 1MB
			// For example, 500000/1024 = 488 → 488KB.
			result = String.valueOf(size / 1024) + "KB";
		} else if (size < 10485760) {// less than 10MB
			if(keepZero){
				// "#.00" keeps trailing zeros. For example, 5000000 → 476 → "4.76MB", and 4.7
				// would print as "4.70MB" instead of "4.7MB".
				String f=decimalFormat_two_zero.format(1L * size * 100 / 1024 / 1024 / (float) 100);
	            result = String.valueOf(f) + "MB";
			}else{
                float f=1L*size*100/1024/1024/(float)100;
                result= String.valueOf(f)+"MB";
            }
		} else if (size < 104857600) {// less than 100MB
		    if(keepZero){
		        String f=decimalFormat_one_zero.format(1L*size*10/1024/1024/(float)10);
		        result= String.valueOf(f)+"MB";
		    }else{
		        float f=1L*size*10/1024/1024/(float)10;
		        result= String.valueOf(f)+"MB";
            }
		} else if (size < 1073741824) {// less than 1GB
			result = String.valueOf(size / 1024 / 1024) + "MB";
		} else {
			// For example, 2000000000 → 200000000000/1024/1024/1024 = 186 → 1.86GB.
			float f = 1L * size * 100 / 1024 / 1024 / 1024 / (float) 100;
			result = String.valueOf(f) + "GB";
		}
		return result;
	}
}
