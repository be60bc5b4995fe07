/*
 * String checks for input and display: emptiness, the mainland mobile number format, and masking
 * the middle of a number.
 */
package com.renrodex.mytime.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 11 digits, starting with 1 and then 3 to 9: 13812345678 matches, 12812345678 does not.
     * isMobile trims spaces first.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * null 或 "" 都算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 11 位大陆手机号
     */
    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str.trim()).matches();
    }

    /**
     * 手机号中间四位显示为 *，如 138****5678；不足 11 位的原样返回
     */
    public static String subPhoneString(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
