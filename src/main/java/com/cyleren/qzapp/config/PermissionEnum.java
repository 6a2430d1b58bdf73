/*
 * Names the permission keys read from the login result; getName returns the same text as the
 * constant's own name.
 */
package com.cyleren.qzapp.config;

/**
 * 用户权限：登录返回的permissions中的键
 */
public enum PermissionEnum {
    // 考证补助
    EXAMSUBSIDY("EXAMSUBSIDY"),
    // 书籍补助
    BOOKSUBSIDY("BOOKSUBSIDY"),
    // 临时补助
    TMPSUBSIDY("TMPSUBSIDY"),
    // 困难补助
    DIFFSUBSIDY("DIFFSUBSIDY");

    private PermissionEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private String name;
}
