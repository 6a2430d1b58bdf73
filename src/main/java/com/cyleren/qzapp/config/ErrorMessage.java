/*
 * Holds fixed message texts for the user and an enum that maps a subject description to a drawable
 * resource id by substring match.
 */
package com.cyleren.qzapp.config;

import com.cyleren.qzapp.R;

/**
 * Message defined for constant error explanation.
 */
public class ErrorMessage {

    public static final String SERVER_INTERNAL_ERROR = "服务器出了点小问题啊";
    public static final String NET_WORK_ERROR = "网络不给力啊，亲";

    public static final String USER_NAME_NOT_EMPTY = "用户名不能为空";
    public static final String PASSWORD_NOT_EMPTY = "密码不能为空";

    public static final String NO_MORE_RECORD = "这个，还没有";

    public static final String DOWNLOAD_NEW_APK_FAILED = "下载新版本失败";

    public enum  ImageResourceEnum {


        /**
         * ENGLISH1 and ENGLISH2 match different texts but give the same drawable.
         */
        CHINESE("语文",R.drawable.subject_chinese), MATH("数",
                R.drawable.subject_math), ENGLISH1("英",
                R.drawable.subject_english), ENGLISH2("外",
                R.drawable.subject_english), MUSIC("音乐",
                R.drawable.subject_music), HISTORY("历史",
                R.drawable.subjcet_history),ALL("全科",
                R.drawable.subject_all),
        // others need to in the last
        CHEMISTRY("化学",
                R.drawable.subject_chemistry), COMPUTER("计算机",
                R.drawable.subject_computer), GEOGRAPHY("地理",
                R.drawable.subject_geography), PHYSICS("物理",
                R.drawable.subject_physics),OTHERS("其它",
                R.drawable.subject_other);
        ImageResourceEnum(String subject, int id) {
            this.subject =  subject;
            this.id = id;
        }

        /**
         * Returns the id of the first constant, in declaration order, whose text occurs anywhere
         * in subject: 语文数学 gets CHINESE, 数学 gets MATH, and text matching none gets OTHERS. A null
         * subject throws NullPointerException.
         */
        public static int getResourceId(String subject) {
            for (ImageResourceEnum imageResourceEnum: ImageResourceEnum.values()) {
                if (subject.contains(imageResourceEnum.subject)) {
                    return imageResourceEnum.id;
                }
            }
            return OTHERS.id;
        }

        private String subject;
        private int id;

    }


}
