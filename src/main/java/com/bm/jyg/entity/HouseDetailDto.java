/*
 * Holds a building's cooperation rule in one private field.
 */
package com.bm.jyg.entity;

public class HouseDetailDto {
	
	private BuildingSalesCooperationRuleDto buildingSalesCooperationRule;//合作规则信息
	

}
