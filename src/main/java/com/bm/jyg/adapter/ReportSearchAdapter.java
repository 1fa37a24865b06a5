/*
 * An adapter for report search results: one layout_item_search row per MyReport, showing
 * getcustomerName.
 */
package com.bm.jyg.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.entity.MyReport;

import java.util.List;

/**
 * 我的报备搜索结果：每行显示一个客户姓名
 */
public class ReportSearchAdapter extends BaseAdapter {
	private List<MyReport> lists;
	private LayoutInflater inflater;
	private Handler handler;

	public ReportSearchAdapter(List<MyReport> lists, Context context, Handler handler) {
		this.lists = lists;
		// The inflater is created once from the context, and every new row reuses it.
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, and the name text is rebound on every call.
			convertView = inflater.inflate(R.layout.layout_item_search, parent, false);
		}
		TextView tv_result = (TextView) convertView.findViewById(R.id.tv_result);
		tv_result.setText(lists.get(position).getcustomerName());
		return convertView;
	}
}
