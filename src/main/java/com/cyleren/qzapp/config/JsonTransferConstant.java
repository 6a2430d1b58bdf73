/*
 * Two JSON key strings, for home education and company job data.
 */
package com.cyleren.qzapp.config;

/**
 * Json文件传递时用到的Key.
 */
public class JsonTransferConstant {
    public static final String HOME_EDU = "home_edu";
    public static final String COMPANY_JOB = "company_job";

}
