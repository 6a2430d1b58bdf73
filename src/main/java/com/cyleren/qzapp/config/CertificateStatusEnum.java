/*
 * Maps a pair of 0/1 flags, certificate and permission, to the label of one of four constants. The
 * string overload checks both inputs with StringUtils.isNotEmpty, parses them and hands them to
 * the int overload, which filters the constants with a Guava predicate and returns the label of
 * the first match.
 */
package com.cyleren.qzapp.config;

import com.cyleren.qzapp.utils.StringUtils;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

/**
 * 证书状态
 */
public enum  CertificateStatusEnum {
    /**
     * The two no-certificate constants share one label, so a certificate flag of 0 gives the same
     * text whatever the permission flag.
     */
    NOCERTIFICATE("没有勤助\n上岗证", 0, 1)
                                         , NOCERTIFICATEANDPERMISSION("没有勤助\n上岗证", 0, 0)
                                         , CANACCEPTFAMILYEDUCATION("可接\n家教", 1, 1)
                                         , NOTACCEPTFAMILYEDUCATION("不可接\n家教", 1, 0);

    CertificateStatusEnum (String name, int hasCertificate, int hasPermission) {
        this.name = name;
        this.hasCertificate = hasCertificate;
        this.hasPermission = hasPermission;
    }

    /**
     * 根据has_certificate 和 has_permission 返回证书状态字符串
     * @param has_certificate 1 有证 ，0 无证
     * @param has_permission 1 有权限 ，0 无权限
     * @return 对应状态字符串
     */
    public static String getCertificateState (String has_certificate, String has_permission) {
        // If either string fails the check the result is an empty string; a non-numeric string
        // throws NumberFormatException. Example: "1" and "0" give the NOTACCEPTFAMILYEDUCATION
        // label.
        if (StringUtils.isNotEmpty(has_certificate) && StringUtils.isNotEmpty(has_permission)) {
            return getCertificateState(Integer.parseInt(has_certificate), Integer.parseInt(has_permission));
        } else {
            return "";
        }
    }

    /**
     * 根据has_certificate 和 has_permission 返回证书状态字符串
     * @param has_certificate 1 有证 ，0 无证
     * @param has_permission 1 有权限 ，0 无权限
     * @return 对应状态字符串
     */
    public static String getCertificateState (int has_certificate, int has_permission) {
        // Constants are checked in declaration order; a pair outside the four declared
        // combinations leaves the Optional absent, and get() throws IllegalStateException.
        return FluentIterable.from(Lists.newArrayList(values()))
                .filter(filterByCertificateAndPermission(has_certificate, has_permission))
                .first().get().name;
    }

    private static Predicate<CertificateStatusEnum> filterByCertificateAndPermission(
            final int has_certificate, final int has_permission) {
        return new Predicate<CertificateStatusEnum>() {
            @Override
            public boolean apply (CertificateStatusEnum certificateStatusEnum) {
                return certificateStatusEnum.hasPermission == has_permission
                        && certificateStatusEnum.hasCertificate == has_certificate;
            }
        };
    }

    private String name;

    //0代表无证 ，1代表有证
    private int hasCertificate;
    //0代表无权限,1代表有权限
    private int hasPermission;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHasCertificate () {
        return hasCertificate;
    }

    public void setHasCertificate (int hasCertificate) {
        this.hasCertificate = hasCertificate;
    }

    public int getHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(int hasPermission) {
        this.hasPermission = hasPermission;
    }
}
