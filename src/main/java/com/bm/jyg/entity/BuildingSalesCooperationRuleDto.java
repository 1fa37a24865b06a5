package com.bm.jyg.entity;

/**
 * Amounts, day counts and times are all strings, so callers must parse them before doing
 * arithmetic or comparing dates.
 */
public class BuildingSalesCooperationRuleDto {
	
	public String cooperationId;
	public String cooperationRuleType;//合作类型 ：('结佣') 
	public String buildingSalesInfoId;//楼盘id
	public String cooperationResources;//合作资源
	public String cooperatioBiginningTime;//合作开始时间
	public String cooperatioEndingTime;//合作结束时间
	public String commission;//佣金
	public String commissionCompany;//佣金单位
	public String commissionRule;//佣金规则
	public String developerRule;//元老规定
	public String incenticeRule;//激励规则 
	public String reportDayCount;//报备保护天数  
	public String arriveDayCount;//开盘保护天数 
	public String commissionDayCount;//佣金保护天数  
	public String developerDayCount;//元老保护天数
	public String rewardFlag;//报备成功是否奖励 
	public String rewardAmount;//元老奖励金额
	public String openningTime;//开盘时间
	public String salesHouseCount;//到访任务次数 
	
}
