/*
 * Holds one store's record as strings: identity, address, type, area and city, head and phone,
 * owning company, business and account types, signer, and distribution state.
 */
package com.bm.jyg.entity;

public class StoreDto {
	
	public String storeId;
	public String storeName;
	public String storeAddress;
	public String storeType; //门店类型：('直营','加盟','联营')
	public String areaId;
	public String cityId;
	public String storeHeaderName; //负责人名字
	public String storeHeaderPhone; //负责人电话
	public String companyId;
	public String businessType;//门店业态：('新房','二手房','新房和二手房')
	public String accountType;//账户类型：('合同和充值')
	public String signingName;//店长签约姓名
	public String distributionType;//派发类型：('派发','已派发','已审核')
	

}
