/*
 * An adapter for building sales messages. Each row shows one message's title and creation date,
 * plus the building name passed to the constructor. Views are recycled, and a holder is stored in
 * each row's tag.
 */
package com.bm.jyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.entity.buildingSalesMessageInfoListDto;

import java.util.List;

/**
 * 楼盘动态列表：每行为一条动态的标题、楼盘名和发布时间
 */
public class HouseStateAdapter extends BaseAdapter {

	private List<buildingSalesMessageInfoListDto> mDatas;
	private Context mContext;
	/**
	 * Shown on every row in place of a name taken from each message.
	 */
	private String buildingName;

	public HouseStateAdapter(List<buildingSalesMessageInfoListDto> data, Context context, String buildingName) {
		this.mDatas = data;
		this.mContext = context;
		this.buildingName = buildingName;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows look up their three TextViews once and keep them in the tag. Recycled rows read
		// them back, which works only because every row passed in was built by this method.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_house_state, parent, false);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_house_state_title);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_house_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		buildingSalesMessageInfoListDto item = mDatas.get(position);
		holder.tv_title.setText(item.massageTitle);
		holder.tv_name.setText(buildingName);
		holder.tv_time.setText(item.createDate);
		return convertView;
	}

	/**
	 * Caches the row's TextViews so a rebind needs no view lookups.
	 */
	class ViewHolder {
		TextView tv_title, tv_name, tv_time;
	}
}
