/*
 * Holds a fixed page size and a current page number, which setFirstPage resets to one.
 */
package com.bm.jyg.helper;

/**
 * 分页：页码从1开始
 */
public class Pager {
	private final int pageSize;
	private int pageNo = 1;

	public Pager(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setFirstPage() {
		pageNo = 1;
	}
}
