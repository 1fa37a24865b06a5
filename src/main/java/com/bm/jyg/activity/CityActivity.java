/*
 * Lets the user pick a city and returns it to the calling screen. On creation it shows its own
 * LoadingDialog and fetches the city list with a parameterless GET. When status is "1" the data
 * array is converted to cityDto objects and bound through a new adapter. Tapping a row returns
 * that city's id and name with RESULT_OK.
 */
package com.bm.jyg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bm.jyg.R;
import com.bm.jyg.activity.city.cityDto;
import com.bm.jyg.adapter.ChooseCityAdapter;
import com.bm.jyg.dialog.LoadingDialog;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.GsonHelper;
import com.bm.jyg.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CityActivity extends BaseActivity implements View.OnClickListener {
	private List<cityDto> cityDtos=new ArrayList<>();
	private Context context;
	private ChooseCityAdapter chooseCityAdapter;
	private ImageView iv_back;
	private ListView lv;
	private LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_choose_city);
		context=this;
		initview();
		// This screen creates its own dialog instead of using showLoadingDialog, so it also
		// dismisses it itself.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		getCity();
	}
	private void initview() {
		iv_back = findImageViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		lv = findListViewById(R.id.lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Reads from cityDtos by position; the adapter is built over the same list, so
				// positions line up.
				String id = cityDtos.get(arg2).cityId;
				String name = cityDtos.get(arg2).cityName;
				Intent intent = new Intent();
				intent.putExtra("cityId", id);
				intent.putExtra("city", name);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	private void getCity() {
		String url = APIConstant.GET_CITY;
		HashMap<String, String> params = new HashMap<>();
		HttpHelper.asyncGet(url, params, new HttpHelper.HttpHandler() {
			@Override
			public void handleResponse(HttpResult result) {
				// Dismissed first so the dialog closes on every path.
				loadingDialog.dismiss();
				if (result.result != null && result.result.length() != 0) {
					try {
						JSONObject jsonObject = new JSONObject(result.result);
						// Here data is the array itself, not an object wrapping a named list. Any
						// other status leaves the list empty and shows no message.
						if ("1".equals(jsonObject.getString("status"))) {
							cityDtos = GsonHelper
									.getInstance()
									.getGson()
									.fromJson(
											jsonObject.getString("data")
													.toString(),
											new TypeToken<List<cityDto>>() {
											}.getType());
							chooseCityAdapter = new ChooseCityAdapter(context, cityDtos);
							lv.setAdapter(chooseCityAdapter);
						}
					} catch (Exception e) {
						ToastUtils.show(context, "连接失败，请重试");
					}
				} else {
					ToastUtils.show(context, "连接失败，请重试");
					loadingDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is registered, so any other id does nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}
}
