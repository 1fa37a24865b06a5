package com.bm.jyg.activity.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.jyg.R;

import java.util.List;

/**
 * Shows the hot cities inside the nested list of MyAdapter's second row, one text item per City
 * name.
 */
public class ReMenCityAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private List<City> reMen;

	public ReMenCityAdapter(Context context, List<City> reMen)
	{
		this.context = context;
		this.reMen = reMen;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return reMen.size();
	}

	@Override
	public Object getItem(int position)
	{
		return reMen.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh item view is inflated for each position and convertView is not reused.
		View itemView = inflater.inflate(R.layout.head_item, null);
		TextView item = (TextView) itemView.findViewById(R.id.item);
		item.setText(reMen.get(position).getName());
		return itemView;
	}

}
