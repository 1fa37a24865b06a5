/*
 * Shows a wallet's transaction history in a list. onCreate reads the wallet id from the intent and
 * builds the list view and its adapter in init. It then asks the server for the history using the
 * current user's id and that wallet id. On a success status, the reply's
 * data.agentWalletHistoryInfoList array is parsed with Gson, appended to list and handed to the
 * adapter. Any other status shows the server's message as a toast.
 */
package com.bm.jyg.activity.wallet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.activity.BaseActivity;
import com.bm.jyg.adapter.TransactionDetailAdapter;
import com.bm.jyg.app.App;
import com.bm.jyg.dialog.LoadingDialog;
import com.bm.jyg.entity.WalletHistoryInfoEntity;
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

/**
 * 
 * <p>
 * Title: TransactionDetailAc.java
 * </p>
 * 
 * <p>
 * Description:收支明细界面
 * <p>
 * 
 * 
 */


public class TransactionDetailAc extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back;
	private TextView tv_title;
	
	private ListView ll_transcation_list;
	/**
	 * Backing data for the adapter. It is created in init, so init must run before the response
	 * callback adds to it.
	 */
	private List<WalletHistoryInfoEntity> list;
	private TransactionDetailAdapter adapter;
	
	private String walletId; //钱包id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_transaction);
		
		walletId = getIntent().getStringExtra("walletId");
		
		init();
		
		// Called after init so that list and adapter already exist when the asynchronous response
		// arrives.
		getTransactionDetList();
	}
	
	private void getTransactionDetList(){
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();
		
		//获取收支明细数据
		String url = APIConstant.TRANSACTION_DETAIL;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", App.getInstance().getUser_2().userId);
		map.put("walletId", walletId);
		HttpHelper.asyncGet(url, map, new HttpHelper.HttpHandler() {

			@SuppressLint("ShowToast")
			@Override
			public void handleResponse(HttpResult hr) {
				// Dismissing first closes the dialog on every response path, including empty
				// replies and JSON parse errors.
				dialog.dismiss();
				
				if (hr.result == null || hr.result.length() == 0) {
					ToastUtils.show(TransactionDetailAc.this, "连接失败，请重试");
					return;
				}
				
				try {
					JSONObject json = new JSONObject(hr.result);
					// "1" in status marks success; any other value shows the msg field instead.
					if ("1".equals(json.getString("status"))) { //连接成功
						// data is re-parsed from its string form, and its list field is converted
						// through a TypeToken so Gson knows the element type is
						// WalletHistoryInfoEntity.
						JSONObject jsonObj = new JSONObject(json.get("data").toString());
						String jsonString = jsonObj.get("agentWalletHistoryInfoList").toString();
						ArrayList<WalletHistoryInfoEntity> walletHistoryInfoList = GsonHelper.getInstance().getGson().fromJson(jsonString, new TypeToken<List<WalletHistoryInfoEntity>>(){}.getType());
						// Appends to any entries already held, so a second request would add the
						// rows again rather than replace them.
						list.addAll(walletHistoryInfoList);
						adapter.setList(list);
						
					}else{
						ToastUtils.show(TransactionDetailAc.this, json.getString("msg"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	

	private void init() {
		list = new ArrayList<WalletHistoryInfoEntity>();
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_transcation_list = (ListView) findViewById(R.id.ll_transcation_list);
		adapter = new TransactionDetailAdapter(this);
		ll_transcation_list.setAdapter(adapter);
		
		iv_back.setOnClickListener(this);
		
		tv_title.setText("钱包流水明细");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
		
	}

}
