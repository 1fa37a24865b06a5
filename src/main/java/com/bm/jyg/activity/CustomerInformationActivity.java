/*
 * Shows the detail screen for one customer report. onCreate reads the report id, remark, house
 * name, approval state and approval id from the launching Intent, binds the views, then requests
 * the detail from the server. When the reply arrives, setData fills in the name, house, report
 * number and code image, and colours the progress icons green or red. It uses approveState first
 * and falls back to orderReportState when approveState is empty or matches no branch. The loaded
 * CustomerInformationDto is shared state: onClick ignores actions until it is set, and the popup,
 * SMS, call and add-report paths read its image URL, name or phone from it.
 */
package com.bm.jyg.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.app.App;
import com.bm.jyg.dialog.OneButtonAlertDialog;
import com.bm.jyg.dialog.TwoButtonAlertDialog;
import com.bm.jyg.entity.CustomerInformationDto;
import com.bm.jyg.entity.PersonInfoDto;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.GsonHelper;
import com.bm.jyg.util.ToastUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户信息
 */
public class CustomerInformationActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_code;
	private Context mContext;
	private TextView tv_add, tv_name, tv_houseName, tv_report_num;
	private FrameLayout fl_message, fl_phone;
	private RelativeLayout rl_title;
	/**
	 * Filled from Intent extras in onCreate, with keys spelled as the fields are ("appoveId");
	 * approveState chooses the progress display in setData, and orderReportId and appoveId are
	 * sent with the detail request.
	 */
	private String orderReportId, houseName, approveState, appoveId;
	private PopupWindow pop;
	/**
	 * Stays null until a detail reply with status "1" is parsed; onClick checks it before any
	 * action that reads it.
	 */
	private CustomerInformationDto customerInformationDto;
	/**
	 * Pixel size of the bitmap built by createQRImage; QR_WIDTH is also the row stride used to
	 * index its pixel array.
	 */
	private int QR_WIDTH = 200, QR_HEIGHT = 200;
	/**
	 * Taken from the Intent and shown on the report-invalid button and in its dialog; setData
	 * treats the literal text "null" as empty.
	 */
	private String remark = "";
	/**
	 * Overwritten from the loaded detail; shown for approval states 4 and 6 and in the remark
	 * dialogs.
	 */
	private String approveRemark = "";

	private Button btn_no_signed, btn_sign_uneffect;
	private Button tv_kanfangwuxiao;
	private Button tv_reportfill;
	private Button tv_buyfill;
	/**
	 * Kept as a field so the popup's touch listener can find the code image inside it.
	 */
	View popview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_customer_information);
		// The extras must be read before getCustomerInfo, because the request sends orderReportId
		// and appoveId.
		orderReportId = getIntent().getStringExtra("orderReportId");
		remark = getIntent().getStringExtra("remark");
		houseName = getIntent().getStringExtra("houseName");
		approveState = getIntent().getStringExtra("approveState");
		appoveId = getIntent().getStringExtra("appoveId");
		// initview must run before the request, since the response handler writes into the views
		// it binds and uses mContext for toasts.
		initview();
		getCustomerInfo();
	}

	/**
	 * Sends userId, orderReportId and appoveId. A reply with status "1" has its "data" field
	 * parsed and passed to setData, any other status shows the server's "msg", and a null or empty
	 * body shows a connection-failure toast.
	 */
	private void getCustomerInfo() {
		showLoadingDialog("加载中……");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", App.getInstance().getUser_2().userId);
		map.put("orderReportId", orderReportId);
		map.put("appoveId", appoveId);
		HttpHelper.asyncGet(
				APIConstant.MANAGER_DETAILS, map,
				new HttpHelper.HttpHandler() {

					@Override
					public void handleResponse(HttpResult result) {
						// The loading dialog is closed first, so it goes away whatever the
						// outcome.
						dismissLoadingDialog();
						if (null == result.result
								|| 0 == result.result.length()) {
							ToastUtils.show(mContext, "连接失败，请重试");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(
										result.result);
								// Status is compared as the string "1". A missing key throws
								// JSONException, which is only printed, so the screen keeps no
								// data and onClick keeps ignoring actions.
								if ("1".equals(jsonObject.getString("status"))) {
									Log.e("", "获取客户信息成功");
									// Setting this field is what lets onClick act on later taps.
									customerInformationDto = GsonHelper
											.getInstance()
											.getGson()
											.fromJson(
													jsonObject.getString(
															"data")
															.toString(),
													CustomerInformationDto.class);
									setData(customerInformationDto);
								} else {
									ToastUtils.show(mContext,
											jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Fills the text fields, then picks the step icons. Each matched approveState paints a run of
	 * icons and returns, so orderReportState is never consulted for it. Example: "5" paints
	 * iv1–iv6 green, while "4" paints iv1–iv2 green, iv3–iv5 red, and shows the viewing-invalid
	 * button.
	 */
	protected void setData(CustomerInformationDto customerInfo) {
		ImageLoader.getInstance().displayImage(
				customerInfo.orderReportImageUrl, iv_code);
		tv_name.setText(customerInfo.customerInfoName);
		tv_houseName.setText(houseName);
		tv_report_num.setText(orderReportId);
		approveRemark = customerInfo.approveRemark;
		// Looked up on each call rather than stored, as only this method uses them.
		ImageView iv1 = (ImageView) findViewById(R.id.iv1);
		ImageView iv2 = (ImageView) findViewById(R.id.iv2);
		ImageView iv3 = (ImageView) findViewById(R.id.iv3);
		ImageView iv4 = (ImageView) findViewById(R.id.iv4);
		ImageView iv5 = (ImageView) findViewById(R.id.iv5);
		ImageView iv6 = (ImageView) findViewById(R.id.iv6);
		ImageView iv7 = (ImageView) findViewById(R.id.iv7);
		ImageView iv8 = (ImageView) findViewById(R.id.iv8);
		ImageView iv9 = (ImageView) findViewById(R.id.iv9);
		ImageView iv10 = (ImageView) findViewById(R.id.iv10);
		// Icons not set in a branch keep whatever image the layout gives them.
		if (!TextUtils.isEmpty(approveState)) {
			// State "7" paints iv1 through iv8 green.
			if ("7".equals(approveState)) {
				iv1.setImageResource(R.drawable.ic_customer_info_status_green);
				iv2.setImageResource(R.drawable.ic_customer_info_status_green);
				iv3.setImageResource(R.drawable.ic_customer_info_status_green);
				iv4.setImageResource(R.drawable.ic_customer_info_status_green);
				iv5.setImageResource(R.drawable.ic_customer_info_status_green);
				iv6.setImageResource(R.drawable.ic_customer_info_status_green);
				iv7.setImageResource(R.drawable.ic_customer_info_status_green);
				iv7.setImageResource(R.drawable.ic_customer_info_status_green);
				iv7.setImageResource(R.drawable.ic_customer_info_status_green);
				iv8.setImageResource(R.drawable.ic_customer_info_status_green);
				return;
			} else if ("8".equals(approveState)) {
				iv1.setImageResource(R.drawable.ic_customer_info_status_green);
				iv2.setImageResource(R.drawable.ic_customer_info_status_green);
				iv3.setImageResource(R.drawable.ic_customer_info_status_green);
				iv4.setImageResource(R.drawable.ic_customer_info_status_green);
				iv5.setImageResource(R.drawable.ic_customer_info_status_green);
				iv6.setImageResource(R.drawable.ic_customer_info_status_green);
				iv7.setImageResource(R.drawable.ic_customer_info_status_green);
				iv7.setImageResource(R.drawable.ic_customer_info_status_green);
				iv7.setImageResource(R.drawable.ic_customer_info_status_green);
				iv8.setImageResource(R.drawable.ic_customer_info_status_green);
				iv9.setImageResource(R.drawable.ic_customer_info_status_red);
				return;
			} else if ("9".equals(approveState)) {
				iv1.setImageResource(R.drawable.ic_customer_info_status_green);
				iv2.setImageResource(R.drawable.ic_customer_info_status_green);
				iv3.setImageResource(R.drawable.ic_customer_info_status_green);
				iv4.setImageResource(R.drawable.ic_customer_info_status_green);
				iv5.setImageResource(R.drawable.ic_customer_info_status_green);
				iv6.setImageResource(R.drawable.ic_customer_info_status_green);
				iv7.setImageResource(R.drawable.ic_customer_info_status_green);
				iv7.setImageResource(R.drawable.ic_customer_info_status_green);
				iv7.setImageResource(R.drawable.ic_customer_info_status_green);
				iv8.setImageResource(R.drawable.ic_customer_info_status_green);
				iv9.setImageResource(R.drawable.ic_customer_info_status_green);
				iv10.setImageResource(R.drawable.ic_customer_info_status_red);
				return;
			} else if ("3".equals(approveState)) {
				iv1.setImageResource(R.drawable.ic_customer_info_status_green);
				iv2.setImageResource(R.drawable.ic_customer_info_status_green);
				iv3.setImageResource(R.drawable.ic_customer_info_status_green);
				iv4.setImageResource(R.drawable.ic_customer_info_status_green);
				return;
			} else if ("4".equals(approveState)) {
				iv1.setImageResource(R.drawable.ic_customer_info_status_green);
				iv2.setImageResource(R.drawable.ic_customer_info_status_green);
				iv3.setImageResource(R.drawable.ic_customer_info_status_red);
				iv4.setImageResource(R.drawable.ic_customer_info_status_red);
				iv5.setImageResource(R.drawable.ic_customer_info_status_red);
				tv_kanfangwuxiao.setVisibility(View.VISIBLE);
				// The server may send the word "null" in place of a value; clearing it keeps that
				// word off the button.
				if ("null".equals(approveRemark)) {
					approveRemark = "";
				}
				// Every "<br/>" tag is removed, which joins the lines; for example "a<br/>b" is
				// shown as "ab".
				if (approveRemark.contains("<br/>")) {
					String realString = approveRemark.replace("<br/>", "");
					tv_kanfangwuxiao.setText(realString);
				} else {
					tv_kanfangwuxiao.setText(approveRemark);
				}
				return;
			} else if ("5".equals(approveState)) {
				iv1.setImageResource(R.drawable.ic_customer_info_status_green);
				iv2.setImageResource(R.drawable.ic_customer_info_status_green);
				iv3.setImageResource(R.drawable.ic_customer_info_status_green);
				iv4.setImageResource(R.drawable.ic_customer_info_status_green);
				iv5.setImageResource(R.drawable.ic_customer_info_status_green);
				iv6.setImageResource(R.drawable.ic_customer_info_status_green);
				return;
			} else if ("6".equals(approveState)) {
				iv1.setImageResource(R.drawable.ic_customer_info_status_green);
				iv2.setImageResource(R.drawable.ic_customer_info_status_green);
				iv3.setImageResource(R.drawable.ic_customer_info_status_green);
				iv4.setImageResource(R.drawable.ic_customer_info_status_green);
				iv5.setImageResource(R.drawable.ic_customer_info_status_red);
				iv6.setImageResource(R.drawable.ic_customer_info_status_red);
				iv7.setImageResource(R.drawable.ic_customer_info_status_red);
				tv_buyfill.setVisibility(View.VISIBLE);
				if ("null".equals(approveRemark)) {
					approveRemark = "";
				}
				if (approveRemark.contains("<br/>")) {
					String realString = approveRemark.replace("<br/>", "");
					tv_buyfill.setText(realString);
				} else {
					tv_buyfill.setText(approveRemark);
				}
				return;
			}
		}
		// Reached only when approveState is empty or is none of 3 to 9. Report state "0" lights
		// iv1, "1" lights iv1–iv2, and "2" marks iv2–iv3 red; any other value leaves every icon as
		// the layout set it.
		if ("0".equals(customerInfo.orderReportState)) {
			iv1.setImageResource(R.drawable.ic_customer_info_status_green);

		} else if ("1".equals(customerInfo.orderReportState)) {
			iv1.setImageResource(R.drawable.ic_customer_info_status_green);
			iv2.setImageResource(R.drawable.ic_customer_info_status_green);

		} else if ("2".equals(customerInfo.orderReportState)) {
			iv1.setImageResource(R.drawable.ic_customer_info_status_green);
			iv2.setImageResource(R.drawable.ic_customer_info_status_red);
			iv3.setImageResource(R.drawable.ic_customer_info_status_red);
			tv_reportfill.setVisibility(View.VISIBLE);
			// The report-invalid text comes from the Intent remark, not from the detail reply.
			if ("null".equals(remark)) {
				remark = "";
			}
			if (remark.contains("<br/>")) {
				String realString = remark.replace("<br/>", "");
				tv_reportfill.setText(realString);
			} else {
				tv_reportfill.setText(remark);
			}
		}

	}

	/**
	 * Binds the views. mContext is set here because the async handlers and dialogs use it. Click
	 * listeners are attached to the code image, the add-report text, and the message and phone
	 * frames.
	 */
	private void initview() {
		mContext = this;
		iv_code = (ImageView) findViewById(R.id.iv_customer_info_code);
		tv_add = (TextView) findViewById(R.id.tv_add_report);
		fl_message = (FrameLayout) findViewById(R.id.iv_customer_info_message);
		fl_phone = (FrameLayout) findViewById(R.id.iv_customer_info_phone);
		tv_name = (TextView) findViewById(R.id.tv_name);

		tv_kanfangwuxiao = (Button) findViewById(R.id.tv_kanfangwuxiao);
		tv_reportfill = (Button) findViewById(R.id.tv_baobeiwuxiao);
		tv_buyfill = (Button) findViewById(R.id.tv_rengouwuxiao);

		tv_houseName = (TextView) findViewById(R.id.tv_customer_info_housename);
		rl_title = findRelativeLayoutById(R.id.rl_title);
		tv_report_num = (TextView) findViewById(R.id.tv_report_num);
		iv_code.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		fl_message.setOnClickListener(this);
		fl_phone.setOnClickListener(this);
		btn_sign_uneffect = ((Button) findViewById(R.id.btn_sign_uneffect));
		btn_no_signed = ((Button) findViewById(R.id.btn_no_signed));
	}

	/**
	 * 生成二维码
	 * @param url
	 */
	public void createQRImage(String url) {
		// Encodes url into a QR_WIDTH by QR_HEIGHT module matrix, turns it into an ARGB bitmap,
		// and replaces the image in iv_code. A null or empty url returns with no change, and a
		// WriterException is printed and leaves the image as it was.
		try {
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// The array is row-major: pixel (x, y) sits at y * QR_WIDTH + x, so with a width of
			// 200, x=5 and y=2 lands at index 405.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = Color.BLACK;
					} else {
						pixels[y * QR_WIDTH + x] = Color.WHITE;
					}

				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			// The stride passed here must equal the width used to fill the array, or the rows
			// would shear.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			iv_code.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// Until the detail has loaded, its actions (image, message, call, add report) do nothing.
		if (customerInformationDto == null && v.getId() != R.id.iv_back) {
			return;
		}
		// Each remark case strips "<br/>" tags and shows the text in a one-button dialog whose
		// callback does nothing. The report-invalid case reads remark, and the other remark cases
		// read approveRemark.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.iv_customer_info_code:
			seeCode();
			break;

		case R.id.iv_customer_info_message:
			sendMessage();
			break;

		case R.id.iv_customer_info_phone:
			makeCall();
			break;

		case R.id.tv_baobeiwuxiao:
			String result;
			if (remark.contains("<br/>")) {
				String realString = remark.replace("<br/>", "");
				result = realString;
			} else {
				result = remark;
			}
			new OneButtonAlertDialog(mContext).builder().setMsg(result)
					.setTitle("提示")
					.setNegativeButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}).show();

			break;

		case R.id.tv_kanfangwuxiao:
			if (approveRemark.contains("<br/>")) {
				String realString = approveRemark.replace("<br/>", "");
				result = realString;
			} else {
				result = approveRemark;
			}
			new OneButtonAlertDialog(mContext).builder().setMsg(result)
					.setTitle("提示")
					.setNegativeButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}).show();

			break;

		case R.id.tv_rengouwuxiao:
			if (approveRemark.contains("<br/>")) {
				String realString = approveRemark.replace("<br/>", "");
				result = realString;
			} else {
				result = approveRemark;
			}
			new OneButtonAlertDialog(mContext).builder().setMsg(result)
					.setTitle("提示")
					.setNegativeButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();

			break;

		case R.id.btn_sign_uneffect:
			if (approveRemark.contains("<br/>")) {
				String realString = approveRemark.replace("<br/>", "");
				result = realString;
			} else {
				result = approveRemark;
			}
			new OneButtonAlertDialog(mContext).builder().setMsg(result)
					.setTitle("提示")
					.setNegativeButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}).show();

			break;
		case R.id.btn_no_signed:
			if (approveRemark.contains("<br/>")) {
				String realString = approveRemark.replace("<br/>", "");
				result = realString;
			} else {
				result = approveRemark;
			}
			new OneButtonAlertDialog(mContext).builder().setMsg(result)
					.setTitle("提示")
					.setNegativeButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();

			break;

		// Adding a report first checks the user's approval status through a separate request.
		case R.id.tv_add_report:
			getUserInfo();
			break;

		default:
			break;
		}
	}

	/**
	 * Inflates a full-screen popup, loads the report image into the popup's own ImageView, and
	 * shows it below the title bar. The pop and popview fields are replaced on each call.
	 */
	private void seeCode() {
		popview = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_screen, null);
		ImageView iv_code = (ImageView) popview.findViewById(R.id.iv_code);
		ImageLoader.getInstance().displayImage(
				customerInformationDto.orderReportImageUrl, iv_code);
		pop = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// A transparent background lets the popup's own layout show through over the screen.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pop.setBackgroundDrawable(dw);
		pop.setAnimationStyle(R.style.AlertDialogAnimation);
		pop.update();
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAsDropDown(rl_title);

		// 点击二维码图片以外的区域时关闭弹窗
		popview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The bounds are read on each touch, relative to popview. Only the vertical
				// position is tested, so a release beside the image at the same height keeps the
				// popup open. Returning true consumes every event.
				int top = popview.findViewById(R.id.iv_code).getTop();
				int bottom = popview.findViewById(R.id.iv_code).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y > bottom) {
						pop.dismiss();
					}
				}
				return true;
			}
		});
	}

	// 获取个人信息
	private void getUserInfo() {
		showLoadingDialog("加载中……");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", App.getInstance().getUser_2().userId);
		HttpHelper.asyncGet(APIConstant.GET_USER_INFO, map,
				new HttpHelper.HttpHandler() {

					@Override
					public void handleResponse(HttpResult result) {
						// As in getCustomerInfo, the dialog closes before the result is examined.
						dismissLoadingDialog();
						if (null == result.result
								|| 0 == result.result.length()) {
							ToastUtils.show(mContext, "连接失败，请重试");
						} else {
							Log.e("", "==获取个人信息成功");
							try {
								JSONObject jsonObject = new JSONObject(
										result.result);
								if ("1".equals(jsonObject.getString("status"))) {
									PersonInfoDto personInfoDto = GsonHelper
											.getInstance()
											.getGson()
											.fromJson(
													jsonObject.getJSONObject(
															"data").toString(),
													PersonInfoDto.class);

									// The flags are compared as strings; a user passes only when
									// neither flag is "0" or "2".
									if (personInfoDto.companyApproveFlag
											.equals("0")
											|| personInfoDto.personApproveFlag
													.equals("0")
											|| "2".equals(personInfoDto.personApproveFlag)
											|| "2".equals(personInfoDto.companyApproveFlag)) {
										new TwoButtonAlertDialog(mContext)
												.builder()
												.setPositiveButton("",
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																startActivity(new Intent(
																		mContext,
																		PersonalInformationActivity.class));
															}
														})
												.setNegativeButton("", null)
												.setMsg("请先完善认证信息")
												.setTitle("提示").show();
									} else {
										// customerInformationDto is set here, because onClick
										// reaches getUserInfo only after the detail has loaded.
										Intent intent = new Intent();
										intent.putExtra("name",
												customerInformationDto.customerInfoName);
										intent.putExtra("phone",
												customerInformationDto.customerPhone);
										intent.setClass(mContext,
												ReportCustomerActivity.class);
										startActivity(intent);
									}
								} else {
									// The server's msg is appended so the user sees why the
									// request failed.
									toast("获取数据失败,"
											+ jsonObject.getString("msg"));
								}

							} catch (JSONException e1) {
								// A parse failure is only printed; the loading dialog is already
								// gone and nothing else happens.
								e1.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Opens the SMS composer addressed to the customer's phone through an "smsto:" URI with
	 * ACTION_SENDTO.
	 */
	private void sendMessage() {
		Uri uri = Uri.parse("smsto:"
				+ customerInformationDto.customerPhone);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		startActivity(it);
	}

	/**
	 * 拨打电话
	 */
	private void makeCall() {
		// Asks for confirmation with the number on a second line. On confirm, ACTION_CALL dials
		// straight away, which Android allows only with the CALL_PHONE permission.
		new TwoButtonAlertDialog(CustomerInformationActivity.this)
				.builder()
				.setPositiveButton("", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:"
										+ customerInformationDto.customerPhone));
						startActivity(intent);
					}
				})
				.setNegativeButton("", null)
				.setMsg("是否拨打电话\r\n" + customerInformationDto.customerPhone)
				.setTitle("提示").show();
	}
}
