/*
 * Holds one dated wallet entry with available and unavailable amounts, in and out.
 */
package com.bm.jyg.entity;

public class WalletHistoryInfoEntity {
	public String createDate;
	public String ableUsedAmtIn; //可用充值
	public String ableUsedAmtOut; //可用出
	public String unableUsedAmtIn; 
	public String unableUsedAmtOut;
	

}
