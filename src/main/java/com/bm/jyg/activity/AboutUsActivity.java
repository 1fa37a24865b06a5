/*
 * Shows the company's about-us details. On creation the views are looked up, then one asynchronous
 * GET fetches the about-us record while a loading dialog is shown. The response handler reads the
 * JSON envelope. When status is "1" it converts data.aboutUsInfo into an AboutUsDto with Gson and
 * passes it to setData, which fills four text fields and loads the HTML body into the WebView. Any
 * other status shows the server's message, and an empty reply or malformed JSON shows a
 * connection-failure toast.
 */
package com.bm.jyg.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.entity.AboutUsDto;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.GsonHelper;
import com.bm.jyg.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_email,tv_phone,tv_qq,tv_wechat;
	private WebView wb_content;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_about_us);
		mContext = this;
		// Must run before getAboutUs, because the response handler writes into the views looked up
		// here.
		initview();
		getAboutUs();
	}
	
	private void getAboutUs() {
		
		showLoadingDialog("加载中……");
		String url = APIConstant.ABOUT_US;
		HttpHelper.asyncGet(url, null, new HttpHelper.HttpHandler() {
			
			@Override
			public void handleResponse(HttpResult result) {
				// Dismissed before any branch, so the dialog closes on success, error status and
				// failure alike.
				dismissLoadingDialog();
				// A null or empty body is treated as a failed connection.
				if (result.result!=null&&result.result.length()!=0) {
					try {
						JSONObject jsonObject = new JSONObject(result.result);
						if ("1".equals(jsonObject.getString("status"))) {
							//获取到关于我们信息
							String contentString = new JSONObject(jsonObject.getString("data").toString()).get("aboutUsInfo").toString();
							AboutUsDto aboutUsDto = GsonHelper.getInstance().getGson().fromJson(contentString, AboutUsDto.class);
							setData(aboutUsDto);
							Log.e("", "获取关于我们成功");
						}else {
							ToastUtils.show(AboutUsActivity.this, jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.show(mContext, "连接失败，请重试");
					}
				}else {
					ToastUtils.show(mContext, "连接失败，请重试");
				}
			}
		});
	}

	protected void setData(AboutUsDto aboutUsDto) {
		tv_phone.setText(aboutUsDto.hotlinePhone);
		tv_email.setText(aboutUsDto.ourEmail);
		tv_qq.setText(aboutUsDto.qqNumber);
		tv_wechat.setText(aboutUsDto.wechatId);
		// The charset is given inside the MIME type; a null encoding argument means the content is
		// treated as plain text, not base64.
		wb_content.loadData(aboutUsDto.content, "text/html; charset=UTF-8", null);
	}

	private void initview() {
		tv_email = (TextView) findViewById(R.id.tv_about_email);
		tv_phone = (TextView) findViewById(R.id.tv_about_hotline_num);
		tv_qq = (TextView) findViewById(R.id.tv_about_qq);
		tv_wechat = (TextView) findViewById(R.id.tv_about_wecha);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		wb_content = (WebView) findViewById(R.id.wb_content);
		wb_content.getSettings().setDefaultTextEncodingName("utf-8") ;  
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
