/*
 * Serializable reply holder whose setResult strips HTML markup through Html.fromHtml. resCode
 * stays at -1 until it is set.
 */
package com.bm.jyg.http;

import android.text.Html;

import java.io.Serializable;

public class HttpStringResult implements Serializable {
	private static final long serialVersionUID = -3499016800119861019L;
	public String result;
	public int resCode = -1;
	public String msg;

	public void setErrorMsg(String errorMsg) {
		this.msg = errorMsg;
	}

	public void setResult(String result) {
		this.result = Html.fromHtml(result).toString();
	}
}
