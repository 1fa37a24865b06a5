/*
 * Holds one company's record as strings: identity, address, type, license number, distribution and
 * account states, the person in charge, and store and salesperson counts.
 */
package com.bm.jyg.entity;

public class CompanyDto {
	
	public String companyId;
	public String companyName;
	public String companyAbbreviation;//企业简称
	public String companyAddress;
	public String companyType;
	public String companyQuality;//营业执照编号
	public String distributionState;//销售状态:（'待分派','已经分派','已审核'
	public String companyAccountState;//账号状态
	public String principal;//负责人
	public String principalPhone;//负责人电话
	public String storeNumber;//门店数量，本身没字段，根据查询所有企业对应的门店，再后台计算所得的企业--门店数量
	public String userNumber;//业务员数量，本身没字段，根据查询所有企业对应的人员，再后台计算所得的企业--人员数量

}
