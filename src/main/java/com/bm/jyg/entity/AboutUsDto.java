/*
 * Holds contact channels (phone, QQ, email, WeChat) and about-page text.
 */
package com.bm.jyg.entity;

public class AboutUsDto {
	
	public String hotlinePhone;//电话
	public String qqNumber;
	public String ourEmail;
	public String wechatId;
	public String content;

}
