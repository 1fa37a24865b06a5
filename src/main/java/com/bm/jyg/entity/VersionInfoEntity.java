/*
 * Holds an Android id, a version id, a link and content text.
 */
package com.bm.jyg.entity;

public class VersionInfoEntity {
	
	public String androidId;
	
	public  String versionId;
	
	public String link;
	
	public String content;

	

}
