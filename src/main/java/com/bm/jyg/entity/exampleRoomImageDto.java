/*
 * Has the same eight fields as outdoorSceneDto, and its list-named fields hold single strings, not
 * lists.
 */
package com.bm.jyg.entity;

public class exampleRoomImageDto {
	public String imageId;
	public String buildingInfoId;
	public String buildingImageURL; //楼盘图片配置路径
	public String buildingImageTypeName;
	public String outdoorSceneImageList;
	public String surroundingTrafficImageList;
	public String salesOfficesImageList;// 楼盘图片
	public String exampleRoomImageList;

}
