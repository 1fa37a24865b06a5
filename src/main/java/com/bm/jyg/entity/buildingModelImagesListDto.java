/*
 * Describes one floor plan of a building: picture title and URL, total price, sales flag, room,
 * hall and toilet counts, area, and create and update audit fields.
 */
package com.bm.jyg.entity;

import java.io.Serializable;

public class buildingModelImagesListDto implements Serializable {
	private static final long serialVersionUID = -3958267863495524282L;
	
	public String modelId;
	public String buildingInfoId;
	public String modelPictureName;//图片标题名
	public String modelPictureURL; //图片地址
	public String totalPrice;// 价钱
	public String salesFlag;
	public String modelRoom;//卧床室
	public String modelHall;//厅几室
	public String modelToilet;
	public String modelArea;//面积
	public String deleteFlag;
	public String createUser;
	public String createDate;
	public String lastUpdateDate;
	public String lastUpdateUser;

}
