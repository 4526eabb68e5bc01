package com.baijiahulian.common.utils;

// Stand-in for the live-class SDK's string helper.
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
