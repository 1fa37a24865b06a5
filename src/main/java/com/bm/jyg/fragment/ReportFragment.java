/*
 * Shows up to three ranked companies, each paired with a number, on the grab-customers report
 * layout. The view is inflated in onCreateView and filled in onActivityCreated, where each of
 * name1, name2 and name3 is split on commas into a company text and a number text.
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
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.entity.CompanyRankDto;

/**
 * Lint's fragment-constructor check is silenced because the class declares a constructor that
 * takes the ranking.
 */
@SuppressLint("ValidFragment")
public class ReportFragment extends Fragment {
	private View rootView;
	private TextView tv_company;
	private TextView tv_number;
	private TextView tv_type;
	private CompanyRankDto companyRankDto;
	/**
	 * Keeps the ranking only in a field, and initview reads it once the activity exists.
	 */
	public ReportFragment(CompanyRankDto companyRankDto) {
		super();
		this.companyRankDto = companyRankDto;
	}
	/** For the system to re-create the fragment; with no ranking given, the layout's text stays. */
	public ReportFragment() {
		this(new CompanyRankDto());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_grab_customers_report, container, false);
	return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so rootView is already inflated when the text views are looked
		// up.
		initview();
	}
private Context mContext;
	
	private void initview(){
		mContext = getActivity();
		TextView tv_first = (TextView) rootView.findViewById(R.id.tv_grabcustomers_number);
		TextView tv_second = (TextView) rootView.findViewById(R.id.tv_grabcustomers_number2);
		TextView tv_third = (TextView) rootView.findViewById(R.id.tv_grabcustomers_number3);
		TextView tv_company1 = (TextView) rootView.findViewById(R.id.tv_company_name);
		TextView tv_company2 = (TextView) rootView.findViewById(R.id.tv_company_name2);
		TextView tv_company3 = (TextView) rootView.findViewById(R.id.tv_company_name3);
		String[] cRank;
		// A null or empty entry leaves both of its text views as the layout set them.
		if (!TextUtils.isEmpty(companyRankDto.name1)) {
			// For "X,12" the company view gets "X" and the number view "12". For "X" or "X," the
			// array has one element, because split drops trailing empty strings, so the number
			// falls back to "0".
			cRank = companyRankDto.name1.split(",");
			tv_company1.setText(cRank[0]);
			if (cRank.length > 1) {
				tv_first.setText(cRank[1]);
			} else {
				tv_first.setText("0");
			}
		}
		if (!TextUtils.isEmpty(companyRankDto.name2)) {
			cRank = companyRankDto.name2.split(",");
			tv_company2.setText(cRank[0]);
			if (cRank.length > 1) {
				tv_second.setText(cRank[1]);
			} else {
				tv_second.setText("0");
			}
		}
		if (!TextUtils.isEmpty(companyRankDto.name3)) {
			cRank = companyRankDto.name3.split(",");
			tv_company3.setText(cRank[0]);
			if (cRank.length > 1) {
				tv_third.setText(cRank[1]);
			} else {
				tv_third.setText("0");
			}
		}
	}
}
