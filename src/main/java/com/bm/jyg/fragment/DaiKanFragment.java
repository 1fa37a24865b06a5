/*
 * Shows the top three entries of a company ranking in fixed text views. The ranking arrives
 * through the constructor and is held in a field until onActivityCreated. By then onCreateView has
 * inflated rootView, and initview fills a name view and a number view for each of the three
 * places.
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
 * The lint check suppressed here flags fragments that have a constructor taking arguments, which
 * is how this class receives its ranking.
 */
@SuppressLint({ "ValidFragment", "ValidFragment" })
public class DaiKanFragment extends Fragment {

	private Context mContext;
	private View rootView;
	private CompanyRankDto companyRankDto;

	public DaiKanFragment(CompanyRankDto companyRankDto) {
		this.companyRankDto = companyRankDto;
	}

	/** For the system to re-create the fragment; with no ranking given, the layout's text stays. */
	public DaiKanFragment() {
		this(new CompanyRankDto());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_grab_customers_daikan,
				container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so rootView is already inflated when initview looks up views in
		// it.
		initview();
	}

	private void initview() {
		mContext = this.getActivity();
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
		// Each entry has the form "name,count". For "Alpha,12", split gives ["Alpha","12"], so the
		// name view shows Alpha and the number view shows 12. For "Alpha" or "Alpha," only one
		// part is left, because split drops trailing empty strings, and the number view shows 0. A
		// null or empty entry leaves both views as the layout set them.
		if (!TextUtils.isEmpty(companyRankDto.name1)) {
			String[] str = companyRankDto.name1.split(",");
			tv_company1.setText(str[0]);
			if (str.length > 1) {
				tv_first.setText(str[1]);
			} else {
				tv_first.setText("0");
			}
		}
		if (!TextUtils.isEmpty(companyRankDto.name2)) {
			String[] str = companyRankDto.name2.split(",");
			tv_company2.setText(str[0]);
			if (str.length > 1) {
				tv_second.setText(str[1]);
			} else {
				tv_second.setText("0");
			}
		}
		if (!TextUtils.isEmpty(companyRankDto.name3)) {
			String[] str = companyRankDto.name3.split(",");
			tv_company3.setText(str[0]);
			if (str.length > 1) {
				tv_third.setText(str[1]);
			} else {
				tv_third.setText("0");
			}
		}

	}

}
