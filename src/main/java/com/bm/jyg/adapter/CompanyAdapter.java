/*
 * An adapter that shows each CompanyDto's companyName in a recycled row of layout_item_company.
 */
package com.bm.jyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.entity.CompanyDto;

import java.util.List;

/**
 * 选择公司列表的适配器：每行一个公司名称
 */
public class CompanyAdapter extends BaseAdapter {

	private Context mContext;
	private List<CompanyDto> list;

	public CompanyAdapter(Context context, List<CompanyDto> list) {
		this.mContext = context;
		this.list = list;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must call it for the
	 * change to appear.
	 */
	public void setList(List<CompanyDto> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
			// Inflates a row only when no recycled view is offered; the name text is set on every
			// call.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_company, parent, false);
		}
		TextView tv_company = (TextView) convertView.findViewById(R.id.tv_company);
		tv_company.setText(list.get(position).companyName);
		return convertView;
	}
}
