/*
 * Holds one house approval entry with its type, number, room, area, approval state and time,
 * contract time, report id and apply flag.
 */
package com.bm.jyg.entity;

public class SubscriptionListEntity {
	
	public String approveId;
	public String houseType;
	public String houseNumber;
	public String houseRoomType;
	public String houseArea;
	public String approveState;
	public String approveTime;
	public String approveStateName;
	public String contractTime;
	public String orderReportId;
	public String applyFlag;

	
	

}
