/*
 * Fills a list of apartment model rows. Each row has a picture loaded through the shared
 * ImageLoader, a layout-and-area line, and a total price shown in units of ten thousand yuan. Rows
 * are recycled through a ViewHolder kept in the view's tag.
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
import com.bm.jyg.entity.buildingModelImagesListDto;
import com.bm.jyg.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CooperationModelAdapter extends BaseAdapter {

	private List<buildingModelImagesListDto> mDatas;
	private Context mContext;

	public CooperationModelAdapter(List<buildingModelImagesListDto> data, Context context) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_cooperation_model, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_cooperation_model_photo);
			holder.tv_area = (TextView) convertView.findViewById(R.id.tv_cooperation_model_title);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_cooperation_model_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		buildingModelImagesListDto apartmentModeItem = mDatas.get(position);
		holder.imageView.setTag(apartmentModeItem.modelPictureURL);
		if (holder.imageView.getTag() != null && holder.imageView.getTag().equals(apartmentModeItem.modelPictureURL)) {
			// The load runs in the background with the app-wide list display options from App.
			ImageLoader.getInstance().displayImage(apartmentModeItem.modelPictureURL, holder.imageView,
					App.getInstance().getListViewDisplayImageOptions());
		}
		// Room, hall and toilet counts and the area are joined as stored. For example, 3, 2, 1 and
		// 89 give "3室2厅1卫/89平米".
		holder.tv_area.setText(apartmentModeItem.modelRoom + "室" + apartmentModeItem.modelHall + "厅" + apartmentModeItem.modelToilet + "卫"
				+ "/" + apartmentModeItem.modelArea + "平米");
		// The price is cleared first so that a reused row with no totalPrice does not keep the
		// previous row's price.
		holder.tv_price.setText("");
		if (!TextUtils.isEmpty(apartmentModeItem.totalPrice)) {
			// The price is divided by 10000 before formatting, so "1250000" becomes 125.0 and is
			// shown with the 万元 suffix. A value that does not parse as a number makes
			// Double.valueOf throw NumberFormatException.
			holder.tv_price.setText(Util.numberFormater(Double.valueOf(apartmentModeItem.totalPrice) / 10000) + "万元");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView tv_price, tv_area;
	}
}
