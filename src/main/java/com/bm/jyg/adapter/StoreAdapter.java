/*
 * An adapter that shows each StoreDto's storeName, reusing the company row layout and its
 * tv_company text view.
 */
package com.bm.jyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.entity.StoreDto;

import java.util.List;

/**
 * 选择门店列表的适配器：每行一个门店名称（与公司列表同一行布局）
 */
public class StoreAdapter extends BaseAdapter {

	private Context mContext;
	private List<StoreDto> list;

	public StoreAdapter(Context context, List<StoreDto> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows. There is no setter, so the list is fixed when the
		// adapter is built.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_company, parent, false);
		}
		// Uses the tv_company id because the row layout is shared with the company list; renaming
		// that id affects both adapters.
		TextView tv_store = (TextView) convertView.findViewById(R.id.tv_company);
		tv_store.setText(list.get(position).storeName);
		return convertView;
	}
}
