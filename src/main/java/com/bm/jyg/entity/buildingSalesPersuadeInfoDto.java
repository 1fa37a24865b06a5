/*
 * Holds a building's sales script text, keyed by buildingSalesInfoId, with a delete flag and
 * create and update audit fields.
 */
package com.bm.jyg.entity;

import java.io.Serializable;

public class buildingSalesPersuadeInfoDto implements Serializable {
	private static final long serialVersionUID = 5936084460170185813L;
	
	public String persuadeId;
	public String buildingSalesInfoId;
	public String skillDetail;//说辞
	public String deleteFlag;
	public String createUser;
	public String createDate;
	public String lastUpdateDate;
	public String lastUpdateUser;

}
