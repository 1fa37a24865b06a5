/*
 * Backs the city list with one list of rows in which type 1 marks a pinned section header and type
 * 0 a city. When hot cities are given, two rows are put in front: a "热门" header at position 0 and,
 * at position 1, a row holding a nested list of the hot cities. getView picks the layout per row
 * from the row type and the hot-city state, and a tap in the nested list ends the activity with
 * that city.
 */
package com.bm.jyg.activity.city;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jyg.R;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter
{

	private Context context;
	private LayoutInflater inflater;

	private List<City> lists = new ArrayList<City>();
	private List<City> reMen = new ArrayList<City>();
	private Activity activity;

	public MyAdapter(Context context, List<City> reMen, List<City> lists, Activity activity)
	{
		this.context = context;
		this.activity = activity;
		// this.lists is always empty here, so both hot rows go in whenever reMen is non-empty.
		this.reMen.addAll(reMen);
		if (reMen != null && reMen.size() != 0)
		{
			if (this.lists.size() == 0)
			{
				this.lists.add(0, new City("0", "热门", "热门", "热门", "热门", 0));
				// Inserting at 0 twice puts the type 1 header first and the type 0 nested-list row
				// second.
				this.lists.add(0, new City("0", "热门", "热门", "热门", "热门", 1));
			}
		}
		this.lists.addAll(lists);
		inflater = LayoutInflater.from(this.context);
	}

	public List<City> getLists()
	{
		return lists;
	}

	public void setReMen(List<City> reMen)
	{
		// The first hot cities need the two rows the constructor adds for them.
		if (reMen != null && reMen.size() != 0 && (this.reMen == null || this.reMen.size() == 0))
		{
			this.lists.add(0, new City("0", "热门", "热门", "热门", "热门", 0));
			this.lists.add(0, new City("0", "热门", "热门", "热门", "热门", 1));
		}
		this.reMen = reMen;
		notifyDataSetChanged();
	}

	public List<City> getReMen()
	{
		return reMen;
	}

	/**
	 * Appends to the current rows; it does not replace them.
	 */
	public void setLists(List<City> lists)
	{
		this.lists.addAll(lists);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return lists.size();
	}

	@Override
	public Object getItem(int position)
	{
		return lists.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_item, null);
			holder.hotcityListView = (MyListView) convertView.findViewById(R.id.lv_city_hotcity);
			holder.textView = (TextView) convertView.findViewById(R.id.videoName);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Views are reused, so both visibilities are reset on every call before the row decides
		// which one to show.
		holder.hotcityListView.setVisibility(View.GONE);
		holder.textView.setVisibility(View.VISIBLE);
		if (reMen != null && reMen.size() != 0)
		{
			// Position 1 holds the nested hot-city list only while reMen is non-empty; otherwise
			// it is an ordinary row.
			if (position == 1)
			{
				holder.hotcityListView.setVisibility(View.VISIBLE);
				holder.textView.setVisibility(View.GONE);
				holder.adapter = new ReMenCityAdapter(context, reMen);
				holder.hotcityListView.setAdapter(holder.adapter);
				holder.hotcityListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int gridPisotion, long id)
					{
						Intent intent = new Intent();
						// Hot picks take their cityId from City.getId(), not from the server list.
						intent.putExtra("cityId", reMen.get(gridPisotion).getId());
						intent.putExtra("city", reMen.get(gridPisotion).getName());
						MyAdapter.this.activity.setResult(Activity.RESULT_OK, intent);
						MyAdapter.this.activity.finish();
					}
				});
			}
			else
			{
				holder.textView.setText(this.lists.get(position).getName());
				if (this.lists.get(position).type == 1)
				{
					convertView.setBackgroundColor(context.getResources().getColor(R.color.gray));
					holder.textView.setTextColor(context.getResources().getColor(R.color.text_green));
				}
				else
				{
					convertView.setBackgroundColor(Color.WHITE);
				}
			}
		}
		else
		{
			holder.textView.setText(this.lists.get(position).getName());
			if (this.lists.get(position).type == 1)
			{
				convertView.setBackgroundColor(context.getResources().getColor(R.color.gray));
			}
			else
			{
				convertView.setBackgroundColor(Color.WHITE);
			}
		}
		return convertView;
	}

	class ViewHolder
	{
		ImageView imageView;
		public TextView textView;
		public MyListView hotcityListView;

		public ReMenCityAdapter adapter;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must cover every value getItemViewType returns, here 0 and 1.
		return 2;
	}

	public int getPositionForSection(int section)
	{
		// Linear scan that returns the first row whose first letter matches, which is the section
		// header; the hot rows' "热门" never equals an A-Z letter.
		for (int i = 0; i < getCount(); i++)
		{
			String sortStr = this.lists.get(i).getFirstLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section)
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getItemViewType(int position)
	{
		return this.lists.get(position).type;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType)
	{
		// Rows of type 1 stay pinned at the top while their section scrolls.
		return viewType == 1;
	}

}
