/*
 * Serializable holder for one server reply. Status starts as an empty string, and the other fields
 * start as null.
 */
package com.bm.jyg.http;

import java.io.Serializable;

public class HttpResult implements Serializable {
	private static final long serialVersionUID = 3289545910542470664L;
	public String result;
	public String status = "";
	public String msg;
	public String url;

	public void setResult(String result) {
		this.result = result;
	}

}
