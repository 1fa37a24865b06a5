package com.bm.jyg.activity.wallet;

import android.os.Bundle;

import com.bm.jyg.R;
import com.bm.jyg.activity.BaseActivity;

//The information of the bank card of the user.
public class BankCardInfo_2Ac extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_bank_card_info_02);
		
	}

}
