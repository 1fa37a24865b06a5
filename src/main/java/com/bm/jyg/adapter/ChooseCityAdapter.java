/*
 * A list adapter that shows the cityName of each cityDto in its own row. The list reference is
 * kept as given, and a null list counts as empty.
 */
package com.bm.jyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.activity.city.cityDto;

import java.util.List;

/**
 * 城市选择列表：每行一个城市名。
 */
public class ChooseCityAdapter extends BaseAdapter {
	private Context mContext;
	private List<cityDto> mDatas;

	public ChooseCityAdapter(Context context, List<cityDto> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so they change whenever the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused and only their text is rebound. findViewById runs on every
			// call because no holder is cached.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_city, parent, false);
		}
		TextView tv_city = (TextView) convertView.findViewById(R.id.tv_city);
		tv_city.setText(mDatas.get(position).cityName);
		return convertView;
	}
}
