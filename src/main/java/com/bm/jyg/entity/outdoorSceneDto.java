/*
 * Describes one building image by its id, building id, URL and type name, and buildingImageDto
 * uses it for all four of its image lists. Its list-named fields hold single strings.
 */
package com.bm.jyg.entity;

import java.io.Serializable;

public class outdoorSceneDto implements Serializable {
	private static final long serialVersionUID = -353562175859771817L;
	
	public String imageId;
	public String buildingInfoId;
	public String buildingImageURL; //楼盘图片配置路径
	public String buildingImageTypeName;
	public String outdoorSceneImageList;
	public String surroundingTrafficImageList;
	public String salesOfficesImageList;// 楼盘图片
	public String exampleRoomImageList;
	

}
