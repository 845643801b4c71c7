/*
 * Static string helpers for blank checks, byte length, whitespace collapsing, two-digit and
 * percentage formatting, truncation with an ellipsis and printing an Integer list for debugging.
 */
package com.dalrovel.common.util;

import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {

	public static int getByteLength(final String s) {
		if (null != s) {
			// Whitespace-only input counts as 0; otherwise bytes come from the platform default
			// charset, so in UTF-8 a Chinese character counts as 3.
			if (s.trim().length() == 0) {
				return 0;
			} else {
				return s.getBytes().length;
			}
		} else {
			return 0;
		}
	}

	public static boolean isBlank(final String s) {
		if (null == s) {
			return true;
		} else if (s.trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isNotBlank(final String s) {
		return !isBlank(s);
	}

	// every name is accepted
	public static boolean checkValidName(final String s) {
		return true;
	}
	
	/*
	 * replace whitespace runs and line breaks with a single space.
	 */
	public static String replaceInValidChar(String s) {
		// \s+ already covers tabs and line breaks, so each run of whitespace becomes one space;
		// the ends are not trimmed.
		Pattern pattern1 = Pattern.compile("\\s+|\t|\r|\n");
		s = pattern1.matcher(s).replaceAll(" ");
		return s;
	}

	/*
	 * 得到两位的int字符串 用于转换5到05
	 * */
	public static String getTowBitStringFromInt(int i){
		if (i<10){
			return "0"+i;
		}else{
			return String.valueOf(i);
		}
	}
	
	public static String subString(String sourceStr,int len){
		String result = sourceStr;
		if(sourceStr.length() > len){
			// Keeps len-3 characters and adds ..., so the result is exactly len long, e.g. len 10
			// on a 12-character string gives 7 characters plus the ellipsis.
			result = sourceStr.substring(0, len - 3) + "...";
		}
		return result;
	}
	
	public static String getPercentage (float number) {
		String result = null;
		if (number >= 1) {
			result = "100%";
		} else {
			// Truncates to hundredths of a percent: 0.5f gives 5000, printed as "50.00%".
			int percentage = (int) (number * 10000);
			result = String.valueOf(percentage / 100) + "." + getTowBitStringFromInt(percentage % 100) + "%";
		}
		return result;
	}
	
	/**
	 * Null and empty lists return fixed messages; otherwise the output looks like Lists
	 * Info[1,2,3].
	 */
	public static String getStringForDebug (List<Integer> lists) {
		if (lists == null) {
			return "Lists is null";
		}
		
		if (lists.size() == 0) {
			return "Lists size is 0";
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("Lists Info[");
		for (int i = 0; i < lists.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(lists.get(i));
		}
		sb.append("]");
		
		return sb.toString();
	}
}
