/*
 * Gives each server operation a numeric identifier, in blocks of one hundred per feature, plus a
 * name field that as declared equals the constant's own name.
 */
package com.cyleren.qzapp.config;

/**
 * 用于服务器Identifier的enum
 */
public enum ServiceIdentifierEnum {

    // 首页 1000
    HOME_PAGE_LIST("HOME_PAGE_LIST", 1000),

    // 通知 1100
    NOTICE_LIST("NOTICE_LIST", 1100), NOTICE_PAGE("NOTICE_PAGE", 1101),
    /**
     * Each search entry reuses its list's identifier: NOTICE_SEARCH and NOTICE_LIST are both 1100,
     * and the same holds at 1200 and 1300, so the number alone cannot tell them apart.
     */
    NOTICE_SEARCH("NOTICE_SEARCH", 1100),

    // 企业招聘 1200
    COMPANY_JOB_LIST("COMPANY_JOB_LIST", 1200), COMPANY_JOB_PAGE("COMPANY_JOB_PAGE", 1201),
    COMPANY_JOB_APPLY("COMPANY_JOB_APPLY", 1202), COMPANY_JOB_DELETE("COMPANY_JOB_DELETE", 1203),
    COMPANY_JOB_USER_LIST("COMPANY_JOB_USER_LIST", 1204), COMPANY_JOB_SEARCH("COMPANY_JOB_SEARCH", 1200),
    COMPANY_JOB_DETAIL("COMPANY_JOB_DETAIL", 1205),


    // 家教 1300
    HOME_EDU_LIST("HOME_EDU_LIST", 1300),
    HOME_EDU_APPLY("HOME_EDU_APPLY", 1301),
    HOME_EDU_DELETE("HOME_EDU_DELETE", 1302),
    HOME_EDU_USER_LIST("HOME_EDU_USER_LIST", 1303),
    HOME_EDU_SEARCH("HOME_EDU_SEARCH", 1300),

    // 用户 1400
    USER_LOGIN("USER_LOGIN", 1400),
    USER_LOGOUT("USER_LOGOUT", 1401),
    USER_SEND_MESSAGE("USER_SEND_MESSAGE", 1402),
    USER_GET_MESSAGE("USER_GET_MESSAGE", 1403),
    USER_GET_NOTIFICATION("USER_GET_NOTIFICATION", 1404),
    USER_READ_NOTIFICATION("USER_READ_NOTIFICATION", 1405),
    USER_SALARY("USER_SALARY", 1406),
    USER_UPDATE_PUSH_ID("USER_UPDATE_PUSH_ID", 1407),

    // 版本 1500
    VERSION_INFO("VERSION_INFO", 1500),

    // 书籍补助 1600
    BOOK_SUBSIDY_LIST("BOOK_SUBSIDY_LIST", 1600), BOOK_SUBSIDY_APPLY("BOOK_SUBSIDY_APPLY", 1601),
    BOOK_SUBSIDY_DELETE("BOOK_SUBSIDY_DELETE", 1602),
    // 考试补助 1700
    EXAM_SUBSIDY_LIST("EXAM_SUBSIDY_LIST", 1700), EXAM_SUBSIDY_APPLY("EXAM_SUBSIDY_APPLY", 1701),
    EXAM_SUBSIDY_DELETE("EXAM_SUBSIDY_DELETE", 1702),

    // 暂时性补助 1800
    TEMP_SUBSIDY_LIST("TEMP_SUBSIDY_LIST", 1800), TEMP_SUBSIDY_APPLY("TEMP_SUBSIDY_APPLY", 1801),
    TEMP_SUBSIDY_DELETE("TEMP_SUBSIDY_DELETE", 1802),

    // 动态补助 1900
    SUBSIDY_LIST("SUBSIDY_LIST", 1900);

    ServiceIdentifierEnum(String name, int identify) {
        this.name = name;
        this.identify = identify;
    }

    /**
     * Ignores the constant it is called on and looks another up by name; Enum.valueOf throws
     * IllegalArgumentException for an unknown name and NullPointerException for null.
     */
    public int getIdentify(String name) {
        return valueOf(name).identify;
    }

    public String getName() {
        return name;
    }

    /**
     * Constants are shared instances, so a new name or identifier set here is seen by every
     * caller.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns this constant's own identifier, unlike the lookup overload above.
     */
    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    /** identify 英文单字 */
    private String name;

    /** 服务器对应ID */
    private int identify;

}
