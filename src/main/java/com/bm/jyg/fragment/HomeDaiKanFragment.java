/*
 * Shows a ten-entry ranking twice over: all entries in a FuListView through
 * LongHuBangDaikanAdapter, and the first three again in fixed name, number and rank views. The
 * one-argument constructor stores the ranking in the arguments Bundle. onActivityCreated reads it
 * back after onCreateView has inflated rootView, and then initview builds the list and fills the
 * fixed views.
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
import com.bm.jyg.adapter.LongHuBangDaikanAdapter;
import com.bm.jyg.entity.CompanyRankDto;
import com.bm.jyg.widget.FuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranking data comes through the constructor, which also keeps it in the arguments for the
 * system to re-create the fragment with the no-arg one; hence the suppressed fragment lint check.
 */
@SuppressLint({ "ValidFragment", "ValidFragment" })
public class HomeDaiKanFragment extends Fragment {

	private Context mContext;
	private View rootView;
	// Set by the constructor, then replaced in onActivityCreated by the copy read from the
	// arguments, which is the one displayed.
	private CompanyRankDto agentsRankDto;
	private FuListView lv;
	private TextView tv_name_first, tv_name_second, tv_name_third;
	// Holds the ten raw "name,count" strings in rank order. It is cleared before refilling, so a
	// second run of initview does not duplicate them.
	private List<String> rankDtos = new ArrayList<String>();
	private LongHuBangDaikanAdapter adapter;
	private ScrollView sv;

	public HomeDaiKanFragment() {
	}

	public HomeDaiKanFragment(CompanyRankDto agentsRankDto) {
		this.agentsRankDto = agentsRankDto;
		Bundle args = new Bundle();
		// putSerializable needs CompanyRankDto to be Serializable, so the ranking is stored under
		// the key agentsRankDto.
		args.putSerializable("agentsRankDto", agentsRankDto);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home_daikan, container,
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

		// Entries go in unchanged, null or empty ones included, and the adapter is given this same
		// list instance.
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
		adapter = new LongHuBangDaikanAdapter(mContext, rankDtos);

		lv.setAdapter(adapter);

		// Given "Alpha,12", the company view and the rank view both show Alpha, and the number
		// view shows 12. Given "Alpha" or "Alpha,", split keeps one part and the number view shows
		// 0. A null or empty entry leaves all three views as the layout set them.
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
