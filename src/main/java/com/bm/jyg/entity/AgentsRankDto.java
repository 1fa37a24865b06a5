package com.bm.jyg.entity;

/**
 * One table row: colName labels the row, and name1 to name3 hold its ranked names.
 */
public class AgentsRankDto {
	public String name1;//第一
	public String name2;//第二
	public String name3;//第三
	public String colName;//当行标题

}
