/*
 * One key, exception, for passing an exception through intents.
 */
package com.cyleren.qzapp.config;

/**
 * intent传递过程中用到的常量。
 */
public class IntentConstant {
    public static final String EXCEPTION = "exception";
}
