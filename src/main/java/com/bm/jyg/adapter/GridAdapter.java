/*
 * Fills a photo grid where each cell shows a picture loaded through the shared ImageLoader and a
 * category name followed by a photo count in brackets. The four counts passed to the constructor
 * label the first four cells; later cells get a picture and an empty label. Cells are recycled
 * with an ItemViewTag kept in the view's tag.
 */
package com.bm.jyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.app.App;
import com.bm.jyg.entity.outdoorSceneDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {

	/**
	 * The empty list is replaced by the constructor argument. If that argument is null, getCount
	 * returns 0 and no cell is built.
	 */
	private ArrayList<outdoorSceneDto> datas = new ArrayList<outdoorSceneDto>();
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * These are the counts for the first four cells in grid order. A zero makes the label fall
	 * through to a later nonzero count, as traced in getView.
	 */
	private int firstSize;
	private int secondSize;
	private int thirdSize;
	private int fourSize;

	public GridAdapter(Context context, ArrayList<outdoorSceneDto> datas, int firstSize, int secondSize, int thirdSize,
			int fourSize) {
		this.datas = datas;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.firstSize = firstSize;
		this.secondSize = secondSize;
		this.thirdSize = thirdSize;
		this.fourSize = fourSize;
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
		// Every position returns id 0, so the ids cannot tell cells apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ItemViewTag viewTag = null;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.layout_house_detail_photo_gridview_item, null);
			ImageView icon = (ImageView) view.findViewById(R.id.gv_item);
			TextView name = (TextView) view.findViewById(R.id.tv_name);
			viewTag = new ItemViewTag(icon, name);
			view.setTag(viewTag);
		} else {
			view = convertView;
			viewTag = (ItemViewTag) view.getTag();
		}
		// Cell n shows the first nonzero size among its own and the later ones. Example: sizes
		// 0,5,0,2 give the counts (5),(5),(2),(2). If all of those are zero, or the position is 4
		// or more, the label is left empty.
		viewTag.mName.setText("");
		switch (position) {
		case 0:
			if (firstSize != 0) {
				viewTag.mName.setText(datas.get(position).buildingImageTypeName + "(" + firstSize + ")");
			} else if (secondSize != 0) {
				viewTag.mName.setText(datas.get(position).buildingImageTypeName + "(" + secondSize + ")");
			} else if (thirdSize != 0) {
				viewTag.mName.setText(datas.get(position).buildingImageTypeName + "(" + thirdSize + ")");
			} else if (fourSize != 0) {
				viewTag.mName.setText(datas.get(position).buildingImageTypeName + "(" + fourSize + ")");
			}
			break;
		case 1:
			if (secondSize != 0) {
				viewTag.mName.setText(datas.get(position).buildingImageTypeName + "(" + secondSize + ")");
			} else if (thirdSize != 0) {
				viewTag.mName.setText(datas.get(position).buildingImageTypeName + "(" + thirdSize + ")");
			} else if (fourSize != 0) {
				viewTag.mName.setText(datas.get(position).buildingImageTypeName + "(" + fourSize + ")");
			}
			break;
		case 2:
			if (thirdSize != 0) {
				viewTag.mName.setText(datas.get(position).buildingImageTypeName + "(" + thirdSize + ")");
			} else if (fourSize != 0) {
				viewTag.mName.setText(datas.get(position).buildingImageTypeName + "(" + fourSize + ")");
			}
			break;
		case 3:
			if (fourSize != 0) {
				viewTag.mName.setText(datas.get(position).buildingImageTypeName + "(" + fourSize + ")");
			}
			break;
		}
		// The picture is loaded for every position, including cells past the fourth that have no
		// label.
		ImageLoader.getInstance().displayImage(datas.get(position).buildingImageURL, viewTag.mIcon,
				App.getInstance().getListViewDisplayImageOptions());
		return view;
	}

	/**
	 * Holds the cell's picture and label views, so findViewById runs only when a cell is first
	 * inflated.
	 */
	class ItemViewTag {
		protected ImageView mIcon;
		protected TextView mName;

		public ItemViewTag(ImageView icon, TextView name) {
			this.mName = name;
			this.mIcon = icon;
		}
	}

}
