package com.bm.jyg.entity;

import java.io.Serializable;

/**
 * Every value here is a string, including areas, rates, fees and times, so it must be parsed
 * before any arithmetic or comparison.
 */
public class buildingInfoDto implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
		public String infoId;
		public String cityId;//城市ID
		public String buildingName;//楼盘名称
		public String buildingType;//楼盘类型
		public String projectType;//业态类型
		public String buildingArea;//楼盘面积
		public String buildingFeatures;
		public String developerName;//开发商
		public String buildingAddress;//楼盘地址
		public String openningTime;//楼盘开盘时间
		public String endingTime;//楼盘交付时间
		public String decorateType;//装修类型
		public String mainDoor;//交房时间
		public String planningArea;//占地面积
		public String planningOwnerArea;//使用面积
		public String parkingSpacesNumber;//停车位
		public String greeningRate;//绿化率
		public String plotRatio;//容积率
		public String managementCompany;
		public String managementFee;
		public String salesOfficePhone;//售楼电话
		public String salesOfficeAddress;//售楼地址
		public String mainPictureUrl;//主图图片路径  
		public String buildingPictureName;//楼盘配图标题
		public String buildingState;//楼盘状态: ---> 已经推广,未推广
		public String deleteFlag;//删除标识:0未删除
		public String createUser;//创建人
		public String createDate;
		public String lastUpdateDate; //更新时间
		public String lastUpdateUser;
}
