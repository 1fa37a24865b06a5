/*
 * Adds nothing to its parent, so rows look and behave exactly as in ChooseCityAdapter.
 */
package com.bm.jyg.adapter;

import android.content.Context;

import com.bm.jyg.activity.city.cityDto;

import java.util.List;

/**
 * 一个首字母分组下的城市名列表：每行一个城市名，与城市选择列表同样显示。
 */
public class CityNameAdapter extends ChooseCityAdapter {

	public CityNameAdapter(Context context, List<cityDto> datas) {
		super(context, datas);
	}
}
