/*
 * Holds the option lists for project types and room types.
 */
package com.bm.jyg.entity;

import java.util.List;

public class ReportInfo {
	public List<String> projectTypeList;  //业态
	public List<String> appBuildingListModelList; //房间类型
	

}
