/*
 * Holds one titled message about a building, keyed by buildingSalesInfoId, with a delete flag and
 * create and update audit fields.
 */
package com.bm.jyg.entity;

import java.io.Serializable;

public class buildingSalesMessageInfoListDto implements Serializable {
	private static final long serialVersionUID = -2707012520187516718L;
	
	public String messageId;
	public String buildingSalesInfoId;//楼盘ID
	public String massageTitle;
	public String massageContent;
	public String deleteFlag;
	public String createUser;
	public String createDate;
	public String lastUpdateDate;
	public String lastUpdateUser;

}
