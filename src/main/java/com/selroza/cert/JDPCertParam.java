/*
 * Only bizSource is an instance field, so serializing this object into the "PARAM" extra carries
 * just bizSource. The static token, bizTokenKey and type live once per process and have to be set
 * beforehand.
 */
package com.selroza.cert;

import java.io.Serializable;

/**
 * 实名认证入参。token、bizTokenKey 和 type 为静态字段，实名认证各页面直接读取，
 * 所以页面内新建的空参数对象也带着同一组值。
 */
public class JDPCertParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public static String bizTokenKey;
    public static String token;
    /**
     * NEEDAUTH 先查询账户信息，其他值直接查询绑卡认证信息
     */
    public static String type;

    public String bizSource;
}
