package com.bm.jyg.entity;

import java.util.ArrayList;

public class HouseDetail1Dto {
	public String buildingName;//楼盘名字
	public String preferential;//优惠信息
	public String averagePrice;//单价
	public String buildingAddress;//楼盘地址
	public String contactManName;//售楼处联系人
	public String contactPhone;//售楼处联系人电话
	public String buildingPictureName;//楼盘配图的标题
	public BuildingSalesCooperationRuleDto buildingSalesCooperationRule;//合作规则信息
	public buildingInfoDto buildingInfo;//楼盘基本信息
	public buildingImageDto buildingImage;//楼盘图片

	public ArrayList<CompanyRankDto> orderReportRankingList;//报备排行

}
