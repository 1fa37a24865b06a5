/*
 * Runs the wallet screen. Each resume requests the current user's wallet data and parses the JSON
 * reply into a total amount, the applyCushCoutNumber value, wallet details and a bank card list,
 * which setData copies into the views. Those values stay in fields that onClick reads later, so
 * taps before the first good reply see empty or null values. Taps open the password, withdrawal,
 * transaction detail, add-card or remove-card screens, and the password and withdrawal taps need
 * at least one bound card. onActivityCreated must run before onResume, because it creates the card
 * list, finds the views and opens the preferences the reply handler uses.
 */
package com.bm.jyg.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.activity.wallet.BankCardInfo_1Ac;
import com.bm.jyg.activity.wallet.DrawCashActivity;
import com.bm.jyg.activity.wallet.PasswordManageAc;
import com.bm.jyg.activity.wallet.RemoveBankCardAc;
import com.bm.jyg.activity.wallet.TransactionDetailAc;
import com.bm.jyg.app.App;
import com.bm.jyg.dialog.LoadingDialog;
import com.bm.jyg.entity.WalletInfoEntity;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.GsonHelper;
import com.bm.jyg.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private Context mContext;
	private RelativeLayout rl_ableused_amount;
	private TextView tv_total_property;
	private TextView tv_ableused_amt;
	private TextView tv_total_ableused;
	ImageView iv_wallet_right;
	private LinearLayout ll_add_bank_card;
	private RelativeLayout rl_bank_card_info;
	private ImageView iv_add_bank_card;
	private TextView tv_card_number;
	private RelativeLayout rl_wallet_transaction;
	/**
	 * Created once in onActivityCreated and refilled in place after each successful reply. An
	 * empty list means no bound card.
	 */
	private List<WalletInfoEntity.BandcardInfoEntity> bankCardList;
	/**
	 * Null until a reply carries agentWalletInfo. It is passed as an extra to the withdrawal and
	 * transaction screens.
	 */
	private String walletId;
	private int ableUsed;
	private SharedPreferences sp;
	/**
	 * Text form of the reply's applyCushCoutNumber. Only "0" lets a tap open the withdrawal
	 * screen.
	 */
	private String applyCushCoutNumber;
	/**
	 * Text form of totailAbleUsedAmtOut. A JSON null arrives as the string "null", which setData
	 * skips.
	 */
	private String totalAbleAmt;
	private WalletInfoEntity.WalletDetailEntity walletInfo;

	public static final Fragment newInstance() {
		WalletFragment f = new WalletFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_wallet, container,
				false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bankCardList = new ArrayList<WalletInfoEntity.BandcardInfoEntity>();
		initView();
		// Must follow initView, since that is where mContext is set. Before that, mContext is
		// null.
		sp = mContext.getSharedPreferences("Constant", Context.MODE_PRIVATE);
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("WalletFragment.onResume()！！！");
		// Reloads on each resume, so changes made on a screen opened from here show when the user
		// returns.
		getMyWalletData();
	}

	/**
	 * 
	 * 描述：获取我的钱包数据
	 *
	 */
	private void getMyWalletData() {
		final LoadingDialog loadingDialog = new LoadingDialog(mContext);
		loadingDialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", App.getInstance().getUser_2().userId);
		HttpHelper.asyncGet(APIConstant.MY_WALLET, map,
				new HttpHelper.HttpHandler() {
					@SuppressLint("ShowToast")
					@Override
					public void handleResponse(HttpResult result) {
						loadingDialog.dismiss();
						// A null or empty body is treated as a connection failure.
						if (result.result == null || result.result.length() == 0) {
							ToastUtils.show(mContext, "连接失败，请重试");
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(
									result.result);
							String status = jsonObject.getString("status");
							// Only status "1" is parsed. Any other status shows the server's msg
							// text.
							if ("1".equals(status)) {
								String data = jsonObject.getString("data");
								JSONObject jsonData = new JSONObject(data);
								// get throws JSONException when the key is missing, which ends in
								// the failure toast. A JSON null that is present becomes the
								// string "null".
								totalAbleAmt = jsonData.get(
										"totailAbleUsedAmtOut").toString();
								applyCushCoutNumber = jsonData.get(
										"applyCushCoutNumber").toString();
								walletInfo = GsonHelper
										.getInstance()
										.getGson()
										.fromJson(
												jsonData.getString("agentWalletInfo"),
												WalletInfoEntity.WalletDetailEntity.class);
								// A JSON null list turns into the text "null", which Gson parses
								// to a null list. That null is replaced below by an empty list.
								List<WalletInfoEntity.BandcardInfoEntity> bankcardInfoList = GsonHelper
										.getInstance()
										.getGson()
										.fromJson(
												jsonData.get("bankCardInfoList")
														.toString(),
												new TypeToken<List<WalletInfoEntity.BandcardInfoEntity>>() {
												}.getType());
								
								if (bankcardInfoList == null) {
									bankcardInfoList = new ArrayList<WalletInfoEntity.BandcardInfoEntity>();
								}
								// Clearing and then adding keeps the same list object that onClick
								// reads.
								bankCardList.clear();
								bankCardList.addAll(bankcardInfoList);
								// Without wallet details the amount views keep their earlier
								// values, even though the card list has already been replaced.
								if (walletInfo != null) {
									walletId = walletInfo.walletId;
									setData();
								}
							} else {
								ToastUtils.show(mContext,
										jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.show(mContext, "连接失败，请重试");
						}
					}
				});
	}

	protected void setData() {
		if (totalAbleAmt != null && !totalAbleAmt.contains("null")) {
			tv_total_ableused.setText(this.totalAbleAmt);
		}
		// Example: ableUsedAmt 300 and unableUsedAmt 200 show "￥300" here and "500" as the total,
		// which has no currency sign.
		ableUsed = walletInfo.ableUsedAmt;
		int unableUsed = walletInfo.unableUsedAmt;
		int totalProperty = ableUsed + unableUsed;
		tv_ableused_amt.setText("￥" + ableUsed);
		tv_total_property.setText(totalProperty + "");
		if (bankCardList.size() > 0) {
			// Saves the first card's cardUserMobile in the "Constant" preferences. commit writes
			// synchronously.
			sp.edit().putString("cardUserMobile", bankCardList.get(0).cardUserMobile).commit();
			ll_add_bank_card.setVisibility(View.GONE);
			rl_bank_card_info.setVisibility(View.VISIBLE);
			String bankNum = bankCardList.get(0).bankNumber;
			// Masks longer numbers, so "1234567890123456" becomes "1234 **** **** 3456". Requiring
			// more than 8 characters keeps the two four-character ends from overlapping, and
			// shorter numbers are shown as they are.
			if (bankNum != null && bankNum.length() > 8) {
				String endNum = bankNum.substring(bankNum.length() - 4);
				String startNum = bankNum.substring(0, 4);
				tv_card_number.setText(startNum + " **** **** " + endNum);
			} else {
				tv_card_number.setText(bankNum);
			}
		} else {
			rl_bank_card_info.setVisibility(View.GONE);
			ll_add_bank_card.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		// mContext is set here and later used by the preferences, dialog, toasts and intents.
		mContext = getActivity();
		tv_total_property = (TextView) rootView
				.findViewById(R.id.tv_total_property);
		tv_ableused_amt = (TextView) rootView
				.findViewById(R.id.tv_ableused_amt);
		tv_total_ableused = (TextView) rootView
				.findViewById(R.id.tv_total_ableused);
		iv_wallet_right = (ImageView) rootView
				.findViewById(R.id.iv_wallet_right);
		ll_add_bank_card = (LinearLayout) rootView
				.findViewById(R.id.ll_add_bank_card);
		rl_bank_card_info = (RelativeLayout) rootView
				.findViewById(R.id.rl_bank_card_info);
		tv_card_number = (TextView) rootView
				.findViewById(R.id.tv_card_number);
		iv_add_bank_card = (ImageView) rootView
				.findViewById(R.id.iv_add_bank_card);
		rl_ableused_amount = (RelativeLayout) rootView
				.findViewById(R.id.rl_ableused_amount);
		rl_wallet_transaction = (RelativeLayout) rootView
				.findViewById(R.id.rl_wallet_transaction);
		// Five views share this fragment as click listener, and onClick tells them apart by id.
		iv_wallet_right.setOnClickListener(this);
		iv_add_bank_card.setOnClickListener(this);
		rl_ableused_amount.setOnClickListener(this);
		rl_bank_card_info.setOnClickListener(this);
		rl_wallet_transaction.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_wallet_right:
			// Without a bound card this shows a prompt to bind one instead.
			if (bankCardList != null) {
				if (bankCardList.size() > 0) {
					startActivity(new Intent(mContext, PasswordManageAc.class));
				} else {
					ToastUtils.show(mContext, "请先绑定银行卡");
				}
			}
			break;
		case R.id.rl_ableused_amount:
			if(bankCardList!=null){
				if(bankCardList.size()>0){
					// Before the first successful reply this is null, so the tap does nothing.
					if(applyCushCoutNumber!=null){
						// Any value other than "0" shows the text_cash_operate_unable message
						// instead of opening the screen.
						if("0".equals(applyCushCoutNumber)){
							intent = new Intent(mContext, DrawCashActivity.class);
							intent.putExtra("walletId", walletId);
							intent.putExtra("ableUsed", ableUsed);
							startActivity(intent);
						}else{
							ToastUtils.show(
									mContext,getResources().getString(R.string.text_cash_operate_unable));
						}
					}
				}else{
					ToastUtils.show(mContext, "请先绑定银行卡");
				}
			}
			break;
		case R.id.rl_wallet_transaction:
			// 跳入钱包交易明细
			intent = new Intent(mContext, TransactionDetailAc.class);
			// walletId is still null if no reply with wallet details has arrived.
			intent.putExtra("walletId", walletId);
			startActivity(intent);
			break;
		case R.id.iv_add_bank_card:
			startActivity(new Intent(mContext,
					BankCardInfo_1Ac.class));
			break;
		case R.id.rl_bank_card_info:
			intent = new Intent(mContext, RemoveBankCardAc.class);
			startActivity(intent);
			break;
		}
	}
}
