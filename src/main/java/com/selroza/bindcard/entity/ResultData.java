/*
 * Empty serializable base shared by CPPayResponse and JDPBindCardResultData.
 */
package com.selroza.bindcard.entity;

import java.io.Serializable;

/**
 * 服务端返回的resultData的基类
 */
public class ResultData implements Serializable {

    private static final long serialVersionUID = 1L;
}
