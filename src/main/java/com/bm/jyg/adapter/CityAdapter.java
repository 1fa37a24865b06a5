/*
 * Binds a list of city groups to an outer list, where each row shows a group's keyword as a green
 * header over a nested MyListView of its cities, filled by CityNameAdapter. Tapping a city returns
 * its name and id to the given Activity as an OK result under the extras "city" and "cityId", then
 * finishes that Activity, so the screen works as a picker for its caller.
 */
package com.bm.jyg.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.activity.city.CityListDto;
import com.bm.jyg.activity.city.MyListView;

import java.util.List;

public class CityAdapter extends BaseAdapter {

	private Context mContext;
	private List<CityListDto> datas;
	/**
	 * Gets the picked city as its result and is finished on a tap.
	 */
	private Activity activity;
	int outPosition;

	public CityAdapter(Context context, List<CityListDto> datas, Activity activity) {
		this.mContext = context;
		this.datas = datas;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_city_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.videoName);
			holder.list = (MyListView) convertView.findViewById(R.id.lv_city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CityListDto item = datas.get(position);
		// A group with no cities hides both its header and its nested list, so a reused row shows
		// nothing of the group it held before.
		if (item.cityList.size() != 0) {
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.list.setVisibility(View.VISIBLE);
			holder.tv_title.setText(item.keyWord);
			holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.text_green));
			// A new CityNameAdapter is built on every bind, so the nested list shows the current
			// group's cities even when the row view is reused.
			CityNameAdapter adapter = new CityNameAdapter(mContext, item.cityList);
			holder.list.setAdapter(adapter);
		} else {
			holder.tv_title.setVisibility(View.GONE);
			holder.list.setVisibility(View.GONE);
		}
		// The listener is set on every bind and captures this call's item, so a reused row sends
		// clicks to the group it now shows. The position in the callback is the index inside the
		// nested list, not the outer row.
		holder.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String city = item.cityList.get(position).cityName;
				String cityId = item.cityList.get(position).cityId;
				Log.e("", city + outPosition + "==" + position);
				Intent intent = new Intent();
				intent.putExtra("city", city);
				intent.putExtra("cityId", cityId);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		MyListView list;
	}

}
