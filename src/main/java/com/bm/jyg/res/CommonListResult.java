/*
 * Response envelope whose payload is a list of T items.
 */
package com.bm.jyg.res;

import java.util.ArrayList;

public class CommonListResult<T> extends BaseResult {
	private static final long serialVersionUID = -283042288791896637L;

	public ArrayList<T> data;

}
