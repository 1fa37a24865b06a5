/*
 * Holds the OperatorId value found inside the content string shown below.
 */
package com.bm.jyg.entity;

public class ScanResult {
	//{"code":0,"content":"{\"OperatorId\":\"12\"}","msg":"请求成功"}
	
	public String OperatorId;
	

}
