/*
 * Response envelope whose data payload is a single int.
 */
package com.bm.jyg.res;

public class IntegerResult extends BaseResult {
	private static final long serialVersionUID = -4149344419479398533L;

	public int data;

}
