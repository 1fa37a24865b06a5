/*
 * Holds one alert's ids, title, content, read flag, report type and report id.
 */
package com.bm.jyg.entity;

public class MessageDto {
	public String alertId;
	public String agentId;
	public String alertTitle;
	public String alertContent;
	public String alertFlag; //'预警标识	0未读----1 已读',
	public String customerReportType;
	public String orderReportId;

}
