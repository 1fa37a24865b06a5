/*
 * Common response envelope: a status equal to STATUS_SUCCESS marks success, otherwise msg carries
 * the error text.
 */
package com.bm.jyg.res;

import java.io.Serializable;

/**
 * 请求结果的基类
 */
public class BaseResult implements Serializable {
	private static final long serialVersionUID = -2592849950094769081L;
	public static final int STATUS_SUCCESS = 1;

	public int status;

	public String msg;

}
