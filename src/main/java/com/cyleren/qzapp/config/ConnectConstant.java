/*
 * String keys and default numbers for the connection layer, kept in public static fields that are
 * not final, so any code can reassign them at run time.
 */
package com.cyleren.qzapp.config;

/**
 * 连接用的常量
 */
public class ConnectConstant {


    public static String ENTITY = "entity";

    public static String STATUS = "state";

    /**
     * The key text is error_code even though the field is named ERROR_MESSAGE; whatever uses the
     * field sends or reads error_code.
     */
    public static String ERROR_MESSAGE = "error_code";

    public static String OBJECT = "Object";

    public static String PAGE = "page";

    public static String QUANTITY = "quantity";

    /**
     * A number rather than a key; its name pairs it with QUANTITY, as the two defaults below pair
     * with CONTENT_LENGTH and PAGE.
     */
    public static int DEFAULT_QUANTITY = 10;

    public static String CONTENT_LENGTH = "content_length";

    public static int DEFAULT_CONTENT_LENGTH = 20;

    public static int DEFAULT_PAGE = 1;

    public static String USER_NAME = "username";

    public static String PASSWORD = "password";

    public static String TYPE = "type";

    public static String TITLE = "title";

    public static String SUBJECT = "subject";

    public static String LOCATION = "location";

    public static String GRADE = "grade";

    public static String CONTENT = "content";

    public static String VERSION_NAME = "versionName";

    public static String DOWNLOAD_URL = "downloadurl";

    public static String ID = "id";

    public static String HEIGHT = "height";

    public static String SPARE_TIME = "spare_time";
    public static String STAR_SERVICE = "star_service";

    public static String REASON = "reason";
    public static String EXAM_NAME = "exam_name";
    public static String UNIT_NAME = "unit_name";
    public static String EXAM_WEBSITE = "exam_website";
    public static String EXAM_TYPE = "exam_type";
    public static String EXAM_FEE = "exam_fee";
    public static String EXAM_FEE_COMMENT = "exam_fee_comment";
    public static String TRAIN_FEE = "train_fee";
    public static String EXAM_TIME = "exam_time";
    public static String STATEMENT = "statement";

}
