/*
 * Holds one activity's title, content, start and end as strings.
 */
package com.bm.jyg.entity;

public class EventDetailDto {
	public String activityTitle;
	public String activityContent;
	public String activityStart;
	public String activityEnd;
	

}
