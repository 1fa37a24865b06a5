/*
 * Shows a ranking of ten names taken from a CompanyRankDto. The dto is stored in the fragment's
 * arguments, read back in onActivityCreated, and then handed to initview. initview puts all ten
 * entries, name1 to name10, into the list in order, including any that are empty or null. It also
 * copies the first three entries into the three header slots. Each entry has the form
 * "name,count": the part before the first comma fills both the company-name view and the rank
 * view, and the part after it fills the count view.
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
import com.bm.jyg.adapter.LongHuBangReportAdapter;
import com.bm.jyg.entity.CompanyRankDto;
import com.bm.jyg.widget.FuListView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 在报告排名里
 * 首页 龙虎榜 报告fragment
 *
 */
@SuppressLint("ValidFragment")
public class HomeReportFragment extends Fragment{
	/*** 根视图 */
	private View rootView;
	/*** 上下文 */
	private Context mContext;
	/*** listview */
	private FuListView lv;

	/*** 数据源 */
	private List<String> rankDtos=new ArrayList<String>();
	/**
	 * Built over rankDtos itself, so the adapter shows exactly the ten strings added in initview.
	 */
	private LongHuBangReportAdapter adapter;
	/*** 上一个界面传过来的排名对象的值数据*/
	private CompanyRankDto agentsRankDto;
	/**获取滚动视图*/
	private ScrollView sv;
	private TextView tv_name_first;
	private TextView tv_name_second;
	private TextView tv_name_third;

	public HomeReportFragment() {
	}

	/**
	 * Keeps the dto in the field and also in the arguments under "agentsRankDto", because a
	 * fragment recreated by the system goes through the no-arg constructor and only the arguments
	 * survive.
	 */
	public HomeReportFragment(CompanyRankDto agentsRankDto) {
		this.agentsRankDto=agentsRankDto;
		Bundle args = new Bundle();
		args.putSerializable("agentsRankDto", agentsRankDto);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false, because the container attaches it. initview looks up
		// every child view through rootView.
		rootView = inflater.inflate(R.layout.fragment_home_report, container,false);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 系统重建的 fragment 只有 arguments 里的排名
		agentsRankDto = (CompanyRankDto) getArguments().getSerializable("agentsRankDto");
		// Must run after the read above, because initview dereferences agentsRankDto on every
		// entry.
		initview();

	}
	
	/**  初始化 */
	private void initview() {
		mContext=getActivity();
		lv=(FuListView) rootView.findViewById(R.id.lv);
		sv=(ScrollView) rootView.findViewById(R.id.sv);

		TextView tv_grabcustomers_number=(TextView) rootView.findViewById(R.id.tv_grabcustomers_number);
		TextView tv_grabcustomers_number2=(TextView) rootView.findViewById(R.id.tv_grabcustomers_number2);
		TextView tv_grabcustomers_number3=(TextView) rootView.findViewById(R.id.tv_grabcustomers_number3);
		TextView tv_company_name=(TextView) rootView.findViewById(R.id.tv_company_name);
		TextView tv_company_name2=(TextView) rootView.findViewById(R.id.tv_company_name2);
		TextView tv_company_name3=(TextView) rootView.findViewById(R.id.tv_company_name3);

		TextView tv_rank_one=(TextView) rootView.findViewById(R.id.tv_rank_one);
		TextView tv_rank_two=(TextView) rootView.findViewById(R.id.tv_rank_two);
		TextView tv_rank_three=(TextView) rootView.findViewById(R.id.tv_rank_three);

		// Clearing first keeps the list at exactly ten items if initview runs again for a
		// recreated view; otherwise another ten would be appended.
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

		adapter=new LongHuBangReportAdapter(mContext,rankDtos);
		lv.setAdapter(adapter);

		// 每项格式为 "名称,数量"
		if(!TextUtils.isEmpty(agentsRankDto.name1)){
			// For example, "X,12" gives name1[0] "X" and name1[1] "12". A plain "X" gives length
			// 1, so the count view shows "0". An empty or null entry skips the block and leaves
			// the views as inflated.
			String[] name1 = agentsRankDto.name1.split(",");

			tv_company_name.setText(name1[0]);
			tv_rank_one.setText(name1[0]);
			if(name1.length>1){
				tv_grabcustomers_number.setText(name1[1]);
			}else{
				tv_grabcustomers_number.setText(0+"");
			}
		}

		// Same parsing as the first entry, for the second header slot.
		if(!TextUtils.isEmpty(agentsRankDto.name2)){
			String[] name2 = agentsRankDto.name2.split(",");
			tv_company_name2.setText(name2[0]);
			tv_rank_two.setText(name2[0]);
			if(name2.length>1){
				tv_grabcustomers_number2.setText(name2[1]);
			}else{
				tv_grabcustomers_number2.setText(0+"");
			}
		}

		// Same parsing again, for the third header slot.
		if(!TextUtils.isEmpty(agentsRankDto.name3)){
			String[] name3 = agentsRankDto.name3.split(",");
			tv_company_name3.setText(name3[0]);
			tv_rank_three.setText(name3[0]);
			if(name3.length>1){
				tv_grabcustomers_number3.setText(name3[1]);
			}else{
				tv_grabcustomers_number3.setText(0+"");
			}
		}
	}
	

}
