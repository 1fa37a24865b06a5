/*
 * Groups a building's image metadata with four image lists. The same element type, the
 * Serializable outdoorSceneDto, is used for every list, whichever group the list holds.
 */
package com.bm.jyg.entity;

import java.io.Serializable;
import java.util.List;

public class buildingImageDto implements Serializable {
	
	private static final long serialVersionUID = 3793388526229716229L;
	public String imageId;
	public String buildingInfoId;
	public String buildingImageURL; //楼盘图片配置路径
	public String buildingImageTypeName;
	public List<outdoorSceneDto> outdoorSceneImageList;//户外情景图集合
	public List<outdoorSceneDto> surroundingTrafficImageList;//周边配套图集合
	public List<outdoorSceneDto> salesOfficesImageList;// 楼盘图片
	public List<outdoorSceneDto> exampleRoomImageList;

}
