/*
 * Bundles a building's floor-plan images, selling-point info, persuasion script and message list.
 */
package com.bm.jyg.entity;

import java.io.Serializable;
import java.util.List;

public class HouseDetail2Dto implements Serializable{
	/**
	 * Every member type and list element type named in this class also implements Serializable.
	 */
	private static final long serialVersionUID = 6456712379342292184L;

	public List<buildingModelImagesListDto> buildingModelImagesList;//户型图
	public buildingSalesSallingPointInfoDto buildingSalesSallingPointInfo;//项目信息
	public buildingSalesPersuadeInfoDto buildingSalesPersuadeInfo;//经纪人媒体话术
	public List<buildingSalesMessageInfoListDto> buildingSalesMessageInfoList;//卖点信息

	
}
