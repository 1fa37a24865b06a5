/*
 * Keeps one lazily created parser and turns Chinese text into pinyin by passing it straight to
 * Util.converterToSpell.
 */
package com.bm.jyg.activity.city;

import com.bm.jyg.util.Util;

/**
 * 汉字转拼音，用于按拼音搜索和排序
 */
public class AbCharacterParser {
	private static AbCharacterParser instance;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized AbCharacterParser getInstance() {
		if (instance == null) {
			instance = new AbCharacterParser();
		}
		return instance;
	}

	/** 一段文字的全拼（小写），非汉字不变 */
	public String getSelling(String chs) {
		return Util.converterToSpell(chs);
	}
}
