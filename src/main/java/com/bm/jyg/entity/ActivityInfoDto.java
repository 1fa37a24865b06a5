/*
 * Describes one activity with its id, title, body, start and end, state, picture fields and title
 * flag, all as strings.
 */
package com.bm.jyg.entity;

public class ActivityInfoDto {
	
	public String activityId;
	public String activityTitle;
	public String activityContent;
	public String activityStart;
	public String activityEnd;
	public String activityState;
	public String activityPicture;
	public String titleFlag;
	public String activityPictureUrl;

}
