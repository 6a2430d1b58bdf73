/*
 * Names the record types, each with an integer code, and getByValue turns a code back into its
 * constant with a Guava filter over values().
 */
package com.cyleren.qzapp.config;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

/**
 * 模型类型
 */
public enum ModelTypeEnum {
    // 空，用于传递
    NIL("NIL",0),
    // 通知
    NOTICE("NOTICE", 1),
    // 企业招聘信息
    EMPLOYMENT("EMPLOYMENT", 2),
    // 家教相关信息
    EDUCATIOIN("EDUCATION", 3),
    // 在线问答
    ASK("ASK", 4),
    // 反馈
    FEEDBACK("FEEDBACK", 5),

    // 书籍补助
    BOOKSUB("BOOKSUB", 7),
    // 补助
    SUBSIDY("SUBSIDY", 8),
    // 暂时状态
    TMPSTATE("TMPSTATE",9),
    // 差额补助
    DIFFSUBSIDY("DIFFSUBSIDY",10);


    private ModelTypeEnum(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /** 传入int类型的值然后判断类型*/
    public static ModelTypeEnum getByValue (int value) {
        // Codes 0 to 5 and 7 to 10 are declared; any other value, 6 included, leaves the Optional
        // absent and get() throws IllegalStateException.
        return FluentIterable.from(Lists.newArrayList(values()))
                .filter(filterByValue(value))
                .first().get();
    }

    private static Predicate<ModelTypeEnum> filterByValue(final int value) {
        return new Predicate<ModelTypeEnum>() {
            @Override
            public boolean apply(ModelTypeEnum modelTypeEnum) {
                return modelTypeEnum.value == value;
            }
        };
    }


    /**
     * Returns the stored name, which for EDUCATIOIN is EDUCATION, so it can differ from name().
     */
    public String getName() {
        return name;
    }

    /**
     * Each constant is a single shared instance, so these setters change it for every caller.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getValue () {
        return value;
    }

    public void setValue (int value) {
        this.value = value;
    }

    private String name;

    private int value;

}
