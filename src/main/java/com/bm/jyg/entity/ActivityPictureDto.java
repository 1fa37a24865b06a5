/*
 * Wraps a single activity picture URL, which EventDto lists.
 */
package com.bm.jyg.entity;

public class ActivityPictureDto {

	public String activityPictureUrl;
	
}
