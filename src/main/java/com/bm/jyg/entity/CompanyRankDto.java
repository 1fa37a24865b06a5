/*
 * A serializable holder for one ranking, with each place in its own public string field from name1
 * to name10.
 */
package com.bm.jyg.entity;

import java.io.Serializable;

/**
 * 一个排行榜的前十名，每项为"公司名,数量"
 */
public class CompanyRankDto implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name1;
	public String name2;
	public String name3;
	public String name4;
	public String name5;
	public String name6;
	public String name7;
	public String name8;
	public String name9;
	public String name10;
}
