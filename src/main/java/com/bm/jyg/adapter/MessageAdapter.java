/*
 * An adapter for messages. Each row shows alertContent, and alertFlag decides the text colour and
 * the left icon.
 */
package com.bm.jyg.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.entity.MessageDto;

import java.util.List;

/**
 * 消息列表：未读（alertFlag 为 "0"）黑字红点，已读灰字灰点
 */
public class MessageAdapter extends BaseAdapter {
	private List<MessageDto> datas;
	private Context mContext;

	public MessageAdapter(List<MessageDto> datas, Context context) {
		this.datas = datas;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// Precondition: datas must not be null, because its size is read directly.
		return datas.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_message, parent, false);
		}
		TextView tv_message = (TextView) convertView.findViewById(R.id.tv_message_content);
		MessageDto dto = datas.get(position);
		tv_message.setText(dto.alertContent);
		// Only the exact string "0" counts as unread; null, "1" or any other value is shown as
		// read.
		boolean unread = "0".equals(dto.alertFlag);
		tv_message.setTextColor(mContext.getResources().getColor(unread ? R.color.text_black : R.color.text_gray));
		Drawable drawable = mContext.getResources().getDrawable(unread ? R.drawable.ic_message_red : R.drawable.ic_message_click);
		// Bounds must be set because setCompoundDrawables draws nothing for a drawable without
		// them. The minimum size is used as the drawn size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// Top, right and bottom drawables are cleared on every bind, so recycled rows keep nothing
		// from earlier items.
		tv_message.setCompoundDrawables(drawable, null, null, null);
		return convertView;
	}
}
