/*
 * Mirrors outdoorSceneDto field for field but does not implement Serializable; its list-named
 * fields are strings.
 */
package com.bm.jyg.entity;

public class salesOfficesImageDto {
	public String imageId;
	public String buildingInfoId;
	public String buildingImageURL; //楼盘图片配置路径
	public String buildingImageTypeName;
	public String outdoorSceneImageList;
	public String surroundingTrafficImageList;
	public String salesOfficesImageList;// 楼盘图片
	public String exampleRoomImageList;

}
