/*
 * Holds one preference key, validDate, and nothing else.
 */
package com.cyleren.qzapp.config;

/**
 * 用于SharedPreference的常量
 */
public class SharedPreferencesConstant {

    public static String VALID_DATE = "validDate";

}
