/*
 * Response envelope whose data payload is a single string.
 */
package com.bm.jyg.res;

public class StringResult extends BaseResult {
	private static final long serialVersionUID = -2412070400707683438L;

	public String data;

}
