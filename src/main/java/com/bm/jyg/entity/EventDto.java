/*
 * Groups a list of ActivityInfoDto with a list of ActivityPictureDto.
 */
package com.bm.jyg.entity;

import java.util.List;

public class EventDto {
	public List<ActivityInfoDto> activityList;//次要活动
	public List<ActivityPictureDto> pictureList;//畅享活动

}
