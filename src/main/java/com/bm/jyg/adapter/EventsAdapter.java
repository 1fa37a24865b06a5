/*
 * Fills a list of event rows. Each row has a title, a start time cut to its first ten characters,
 * a picture loaded through the shared ImageLoader, and a content line reduced to its multi-byte
 * characters. Rows are recycled through a ViewHolder kept in the view's tag, so every field is set
 * again on each bind.
 */
package com.bm.jyg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.app.App;
import com.bm.jyg.entity.ActivityInfoDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EventsAdapter extends BaseAdapter {

	private List<ActivityInfoDto> mDatas;
	private Context mContext;

	public EventsAdapter(List<ActivityInfoDto> data, Context context) {
		this.mDatas = data;
		this.mContext = context;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_event, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_event_photo);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_event_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_event_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_event_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActivityInfoDto activityInfoDto = mDatas.get(position);
		holder.tv_title.setText(activityInfoDto.activityTitle);
		// A start value of ten or more characters keeps only its first ten; for example, a
		// 19-character timestamp is cut to its leading 10. Shorter or empty values are shown
		// unchanged.
		if (!TextUtils.isEmpty(activityInfoDto.activityStart) && activityInfoDto.activityStart.length() >= 10) {
			holder.tv_time.setText(activityInfoDto.activityStart.substring(0, 10));
		} else {
			holder.tv_time.setText(activityInfoDto.activityStart);
		}
		holder.imageView.setTag(activityInfoDto.activityPictureUrl);
		if (holder.imageView.getTag() != null && holder.imageView.getTag().equals(activityInfoDto.activityPictureUrl)) {
			ImageLoader.getInstance().displayImage(activityInfoDto.activityPictureUrl, holder.imageView,
					App.getInstance().getListViewDisplayImageOptions());
		}
		if (!TextUtils.isEmpty(activityInfoDto.activityContent)) {
			// keep only multi-byte characters of the content
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < activityInfoDto.activityContent.length(); i++) {
				// Each char is encoded on its own with the platform default charset, which is
				// UTF-8 on Android. ASCII letters, digits, spaces and punctuation take one byte
				// and are dropped, while a CJK character takes three and is kept. Example: "abc中文
				// 1" becomes "中文".
				String test = Character.valueOf(activityInfoDto.activityContent.charAt(i)).toString();
				if (test.getBytes().length > 1) {
					sb.append(activityInfoDto.activityContent.charAt(i));
				}
			}
			// setText takes the StringBuffer as a CharSequence. If no character qualifies, the
			// content line is shown empty.
			holder.tv_content.setText(sb);
		} else {
			// With empty content, tv_content is cleared for this row.
			holder.tv_content.setText("");
			return convertView;
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_time, tv_content;
		ImageView imageView;
	}
}
