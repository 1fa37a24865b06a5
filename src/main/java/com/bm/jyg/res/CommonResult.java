/*
 * Response envelope carrying a single payload of type T.
 */
package com.bm.jyg.res;

public class CommonResult<T> extends BaseResult {
	private static final long serialVersionUID = -283042288791896637L;

	public T data;

}
