/*
 * Represents one report row with customer, building, state and time fields, plus a type that marks
 * it as an item or a section. The constructor sets only the name, first letter, phone and type, so
 * every other field stays null until it is assigned. compareTo orders reports by what
 * Util.converterToFirstSpell and Util.converterToSpell return for customerName.
 */
package com.bm.jyg.entity;

import com.bm.jyg.util.Util;

import java.io.Serializable;

public class MyReport implements Comparable<MyReport>, Serializable{
	
	/**
	 * The type field starts as ITEM, and SECTION is the other constant declared for it.
	 */
	public static final int ITEM = 0;
	public static final int SECTION = 1;
	
	private static final long serialVersionUID = -683011270352358901L;
	public String customerName;
	public String customerPhone;
	public String firstLetter;
	public String buildingName;
	public String buildingId;
	public String buildingcustomerName;
	public String orderReportState;
	public String orderReportTime;
	public String reportId;
	public String remark;//报备记录的驳回理由
	
	public int type = ITEM;

	public MyReport(String customerName, String firstLetter, String phone,
			int type) {
		this.customerName = customerName;
		this.firstLetter = firstLetter;
		this.customerPhone = phone;

		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getcustomerName() {
		return customerName;
		
	}

	public void setcustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getPhone() {
		return customerPhone;
	}

	public void setPhone(String phone) {
		this.customerPhone = phone;
	}

	@Override
	public int compareTo(MyReport another) {

		
		int tag = 1;
		
		// Names with the same leading letter or marker are ordered by their full spelled-out names.
		if(Util.converterToFirstSpell(customerName).subSequence(0, 1).equals(Util.converterToFirstSpell(another.customerName).subSequence(0, 1))){
			return Util.converterToSpell(this.customerName).compareTo(Util.converterToSpell(another.customerName));
		}
		// A leading "@" on this name, or a leading "#" on the other, puts this first: "@x" against
		// "Bx" gives -1.
		if(Util.converterToFirstSpell(customerName).subSequence(0, 1).equals("@")||Util.converterToFirstSpell(another.customerName).subSequence(0, 1).equals("#")){
			tag = -1;
		}else if(Util.converterToFirstSpell(customerName).subSequence(0, 1).equals("#")||Util.converterToFirstSpell(another.customerName).subSequence(0, 1).equals("@")){
			tag =  1;
		}else{
			tag =Util.converterToSpell(this.customerName).compareTo(Util.converterToSpell(another.customerName));
		}
		
		return tag;
	} 
	
	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}
	
	
	
	
}
