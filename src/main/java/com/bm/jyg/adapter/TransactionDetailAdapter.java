/*
 * An adapter for wallet history. Each row shows the date and four amounts: income and outgoing for
 * both unableUsed and ableUsed. Data arrives through setList, which also refreshes the list, and
 * each blank amount is shown as "0".
 */
package com.bm.jyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.entity.WalletHistoryInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 收支明细列表：每行显示一条钱包流水的时间及可用、冻结金额的收入和支出
 */
public class TransactionDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Starts empty, so the list shows no rows before the first setList.
	 */
	private List<WalletHistoryInfoEntity> list = new ArrayList<WalletHistoryInfoEntity>();

	public TransactionDetailAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	//换成新的数据并刷新列表
	public void setList(List<WalletHistoryInfoEntity> list) {
		// Stores the given list as is; null is accepted and shows no rows.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		ViewHolder holder;
		if (convertView == null) {
			// A holder is built once per inflated row, and recycled rows take it back from the
			// tag.
			convertView = inflater.inflate(R.layout.item_transcation_detail, parent, false);
			holder = new ViewHolder();
			holder.tv_unable_used_in = (TextView) convertView.findViewById(R.id.tv_unable_used_in);
			holder.tv_unable_used_out = (TextView) convertView.findViewById(R.id.tv_unable_used_out);
			holder.tv_able_used_in = (TextView) convertView.findViewById(R.id.tv_able_used_in);
			holder.tv_able_used_out = (TextView) convertView.findViewById(R.id.tv_able_used_out);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WalletHistoryInfoEntity info = list.get(position);
		// Each amount gets an income or outgoing label. For example, a null ableUsedAmtIn shows as
		// 收入：0.
		holder.tv_unable_used_in.setText("收入：" + amount(info.unableUsedAmtIn));
		holder.tv_unable_used_out.setText("支出：" + amount(info.unableUsedAmtOut));
		holder.tv_able_used_in.setText("收入：" + amount(info.ableUsedAmtIn));
		holder.tv_able_used_out.setText("支出：" + amount(info.ableUsedAmtOut));
		holder.tv_time.setText(info.createDate);
		return convertView;
	}

	//没有金额时显示0
	private String amount(String amt) {
		// Null and empty both map to "0"; any other text, including spaces, is shown unchanged.
		return (amt == null || amt.length() == 0) ? "0" : amt;
	}

	static class ViewHolder {
		TextView tv_unable_used_in, tv_unable_used_out, tv_able_used_in, tv_able_used_out, tv_time;
	}
}
