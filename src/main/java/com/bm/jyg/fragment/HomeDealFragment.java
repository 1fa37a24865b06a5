/*
 * Displays a ten-entry ranking in a FuListView through LongHuBangAdapter, and repeats the top
 * three in fixed name, number and rank views. The constructor puts the ranking into the arguments
 * Bundle. onActivityCreated takes it back out once onCreateView has inflated rootView, and
 * initview then fills the list and the fixed views from it.
 */
package com.bm.jyg.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.adapter.LongHuBangAdapter;
import com.bm.jyg.entity.CompanyRankDto;
import com.bm.jyg.widget.FuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The data is passed through the constructor, which also keeps it in the arguments Bundle for a
 * fragment the system re-creates with the no-arg one, so the fragment lint check is suppressed.
 */
@SuppressLint("ValidFragment")
public class HomeDealFragment extends Fragment {

	private Context mContext;
	private View rootView;
	/**
	 * Assigned in the constructor and again in onActivityCreated from the arguments; the second
	 * value is the one the views show.
	 */
	private CompanyRankDto agentsRankDto;
	private FuListView lv;
	private TextView tv_name_first, tv_name_second, tv_name_third,
			tv_rank_one, tv_rank_second, tv_rank_third;
	/**
	 * Ten raw "name,count" strings in rank order, shared with the adapter. Cleared first in
	 * initview so that entries are not added twice when it runs again.
	 */
	private List<String> rankDtos = new ArrayList<String>();
	private LongHuBangAdapter adapter;
	private ScrollView sv;

	public HomeDealFragment() {
	}

	public HomeDealFragment(CompanyRankDto agentsRankDto) {
		this.agentsRankDto = agentsRankDto;
		Bundle args = new Bundle();
		// Stored with putSerializable under agentsRankDto, which requires CompanyRankDto to be
		// Serializable.
		args.putSerializable("agentsRankDto", agentsRankDto);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home_deal, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 系统重建的 fragment 只有 arguments 里的排名
		agentsRankDto = (CompanyRankDto) getArguments().getSerializable("agentsRankDto");
		initview();
	}

	private void initview() {
		mContext = this.getActivity();
		lv = (FuListView) rootView.findViewById(R.id.lv);
		sv = (ScrollView) rootView.findViewById(R.id.sv);
		TextView tv_first = (TextView) rootView
				.findViewById(R.id.tv_grabcustomers_number);
		TextView tv_second = (TextView) rootView
				.findViewById(R.id.tv_grabcustomers_number2);
		TextView tv_third = (TextView) rootView
				.findViewById(R.id.tv_grabcustomers_number3);
		TextView tv_company1 = (TextView) rootView
				.findViewById(R.id.tv_company_name);
		TextView tv_company2 = (TextView) rootView
				.findViewById(R.id.tv_company_name2);
		TextView tv_company3 = (TextView) rootView
				.findViewById(R.id.tv_company_name3);

		TextView tv_rank_one = (TextView) rootView
				.findViewById(R.id.tv_rank_one);

		TextView tv_rank_second = (TextView) rootView
				.findViewById(R.id.tv_rank_two);

		TextView tv_rank_third = (TextView) rootView
				.findViewById(R.id.tv_rank_three);

		// All ten fields are added as they are, nulls and empty strings included; how they are
		// drawn is left to the adapter.
		rankDtos.clear();
		rankDtos.add(agentsRankDto.name1);
		rankDtos.add(agentsRankDto.name2);
		rankDtos.add(agentsRankDto.name3);
		rankDtos.add(agentsRankDto.name4);
		rankDtos.add(agentsRankDto.name5);
		rankDtos.add(agentsRankDto.name6);
		rankDtos.add(agentsRankDto.name7);
		rankDtos.add(agentsRankDto.name8);
		rankDtos.add(agentsRankDto.name9);
		rankDtos.add(agentsRankDto.name10);
		adapter = new LongHuBangAdapter(mContext, rankDtos);

		lv.setAdapter(adapter);

		// Each top entry splits on commas. For "Beta,3", Beta goes to both the company view and
		// the rank view, and 3 goes to the number view. For "Beta", nothing follows the name, so
		// the number view shows 0. An empty or null entry is skipped and its views keep the layout
		// text.
		if (!TextUtils.isEmpty(agentsRankDto.name1)) {
			String[] str = agentsRankDto.name1.split(",");

			tv_company1.setText(str[0]);
			tv_rank_one.setText(str[0]);
			if (str.length > 1) {
				tv_first.setText(str[1]);
			} else {
				tv_first.setText("0");
			}
		}
		if (!TextUtils.isEmpty(agentsRankDto.name2)) {
			String[] str = agentsRankDto.name2.split(",");

			tv_company2.setText(str[0]);
			tv_rank_second.setText(str[0]);
			if (str.length > 1) {
				tv_second.setText(str[1]);
			} else {
				tv_second.setText("0");
			}
		}
		if (!TextUtils.isEmpty(agentsRankDto.name3)) {
			String[] str = agentsRankDto.name3.split(",");

			tv_company3.setText(str[0]);
			tv_rank_third.setText(str[0]);
			if (str.length > 1) {
				tv_third.setText(str[1]);
			} else {
				tv_third.setText("0");
			}
		}
	}

}
