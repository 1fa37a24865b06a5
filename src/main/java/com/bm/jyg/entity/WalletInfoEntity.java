/*
 * Holds the wallet and bank-card info as plain strings, the total outflow, and the count of
 * withdrawal applications already made.
 */
package com.bm.jyg.entity;

public class WalletInfoEntity {
	
	public String agentWalletInfo;
	public String bankCardInfoList;
	public String totailAbleUsedAmtOut;
	
	public String applyCushCoutNumber; //已经申请过的提出次数
	
	/**
	 * Both nested classes are inner (non-static), so creating one needs an existing
	 * WalletInfoEntity instance.
	 */
	public class WalletDetailEntity {
		public String walletId;
		public String agentId;
		public int ableUsedAmt;
		public int unableUsedAmt;
	
	}
	
	public class BandcardInfoEntity {
		public String bankId;
		public String cardUserName;
		public String cardUserMobile;
		public String bankNumber;
		public String cardType;
		public String agentId;
		public String cashOutPassword;
		
		
	}
	

}
