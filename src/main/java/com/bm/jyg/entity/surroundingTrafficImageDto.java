/*
 * Matches outdoorSceneDto's eight fields without implementing Serializable; the list-named fields
 * here are single strings.
 */
package com.bm.jyg.entity;

public class surroundingTrafficImageDto {
	public String imageId;
	public String buildingInfoId;
	public String buildingImageURL; //楼盘图片配置路径
	public String buildingImageTypeName;
	
	public String outdoorSceneImageList;
	public String surroundingTrafficImageList;
	public String salesOfficesImageList;// 楼盘图片
	public String exampleRoomImageList;

}
