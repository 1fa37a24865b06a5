/*
 * Holds one customer report's name, phone, time, state, image URL and review note.
 */
package com.bm.jyg.entity;

public class CustomerInformationDto {

	public String customerInfoName;
	public String customerPhone;
	public String orderReportTime;
	public String orderReportState;
	public String orderReportImageUrl;
	public String approveRemark;//审核备注
}
