/*
 * Fills a ranking list whose entries are "company,count" strings. Each row shows the company, its
 * count, a label for the ranking kind chosen by type, and a first, second or third place badge on
 * the top three rows. The list order is taken as the ranking, since the adapter does not sort.
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.bm.jyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.jyg.R;

import java.util.List;

public class GrabCustomersAdapter extends BaseAdapter {

	private List<String> mDatas;
	private Context mContext;
	/** 抢客类型  1、报备   2、带看    3、成交*/
	private int type = 1;

	/**
	 * type is fixed for the adapter's life and picks the label for every row. Only 1, 2 and 3 are
	 * handled.
	 */
	public GrabCustomersAdapter(List<String> data, Context context, int type) {
		this.mContext = context;
		this.type = type;
		this.mDatas = data;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_grabcustomer, null);
			holder.type = (TextView) convertView.findViewById(R.id.tv_grabcustomers_type);
			holder.rank = (TextView) convertView.findViewById(R.id.tv_grabcustomer_rank);
			holder.number = (TextView) convertView.findViewById(R.id.tv_grabcustomers_number);
			holder.name = (TextView) convertView.findViewById(R.id.tv_company_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each entry is "company,count", as on the ranking pages; with no count the row shows "0".
		String str[] = mDatas.get(position).split(",");
		holder.name.setText(str[0]);
		// split drops trailing empty strings, so "A," and "A" both give one part and a count of
		// "0", while "A,12" gives "12".
		holder.number.setText(str.length > 1 ? str[1] : "0");
		// The three cases differ only in the label text. Each one resets the badge to VISIBLE
		// because a reused row may have been hidden. For any other type neither the label nor the
		// badge is set, so a reused row keeps its old ones.
		switch (type) {
		case 1:
			holder.type.setText("报备");
			holder.rank.setVisibility(View.VISIBLE);
			if (position == 0) {
				holder.rank.setText("第一名");
				holder.rank.setBackgroundResource(R.drawable.ic_grabcustomer_rank1);
			} else if (position == 1) {
				holder.rank.setText("第二名");
				holder.rank.setBackgroundResource(R.drawable.ic_grabcustomer_rank2);
			} else if (position == 2) {
				holder.rank.setText("第三名");
				holder.rank.setBackgroundResource(R.drawable.ic_grabcustomer_rank3);
			} else {
				// Rows from position 3 on hide the badge with INVISIBLE rather than GONE, so it
				// still takes its space in the layout.
				holder.rank.setVisibility(View.INVISIBLE);
			}
			break;
		case 2:
			holder.rank.setVisibility(View.VISIBLE);
			holder.type.setText("带看");
			if (position == 0) {
				holder.rank.setText("第一名");
				holder.rank.setBackgroundResource(R.drawable.ic_grabcustomer_rank1);
			} else if (position == 1) {
				holder.rank.setText("第二名");
				holder.rank.setBackgroundResource(R.drawable.ic_grabcustomer_rank2);
			} else if (position == 2) {
				holder.rank.setText("第三名");
				holder.rank.setBackgroundResource(R.drawable.ic_grabcustomer_rank3);
			} else {
				holder.rank.setVisibility(View.INVISIBLE);
			}
			break;
		case 3:
			holder.type.setText("成交");
			holder.rank.setVisibility(View.VISIBLE);
			if (position == 0) {
				holder.rank.setText("第一名");
				holder.rank.setBackgroundResource(R.drawable.ic_grabcustomer_rank1);
			} else if (position == 1) {
				holder.rank.setText("第二名");
				holder.rank.setBackgroundResource(R.drawable.ic_grabcustomer_rank2);
			} else if (position == 2) {
				holder.rank.setText("第三名");
				holder.rank.setBackgroundResource(R.drawable.ic_grabcustomer_rank3);
			} else {
				holder.rank.setVisibility(View.INVISIBLE);
			}
			break;
		}
		return convertView;
	}

	class ViewHolder {
		TextView type;
		TextView rank;
		TextView number;
		TextView name;
	}
}
