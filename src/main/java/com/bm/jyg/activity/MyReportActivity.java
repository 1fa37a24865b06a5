/*
 * Shows the signed-in user's report list. It is loaded from MY_REPORT using the user id, a fixed
 * level of "0", a state filter and a building-name filter, kept in orderReportState and
 * buildingName. Each successful load replaces datas and rebuilds MyReportAdapter, which gets the
 * shared handler; its messages 0 and 1 rebuild the adapter with isShow off, and the edit icon
 * turns isShow on. Tapping a row asks APPROVE_LIST for follow-ups and opens one of two screens,
 * while long-pressing deletes a report on the server and then from the adapter's list. The add
 * icon checks verification flags before opening the report form, and the filter popup, search
 * button and clearing the text box each change a filter field and reload.
 */
package com.bm.jyg.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.jyg.R;
import com.bm.jyg.activity.city.AbCharacterParser;
import com.bm.jyg.activity.city.ClearEditText;
import com.bm.jyg.adapter.MyReportAdapter;
import com.bm.jyg.adapter.ReportSearchAdapter;
import com.bm.jyg.app.App;
import com.bm.jyg.dialog.LoadingDialog;
import com.bm.jyg.dialog.MyRePortFilter;
import com.bm.jyg.dialog.TwoButtonAlertDialog;
import com.bm.jyg.entity.MyReport;
import com.bm.jyg.entity.PersonInfoDto;
import com.bm.jyg.entity.SubscriptionListEntity;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.GsonHelper;
import com.bm.jyg.util.ToastUtils;
import com.bm.jyg.util.Util;
import com.bm.jyg.widget.SideBar;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReportActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    private SideBar sideBar;
    private TextView dialog;
    private MyReportAdapter adapter;
    private ClearEditText mClearEditText;
    /**
     * Backing list for the main adapter; getMyReport replaces its contents in place, so adapters
     * built over it share the same instance.
     */
    private ArrayList<MyReport> datas = new ArrayList<MyReport>();
    private ListView listview;
    private ListView lv_search;
    private Button btn_search;
    private Context mContext;
    private ImageView iv_add;
    private ImageView iv_edit;
    private ImageView iv_filter;
    /**
     * Rebuilt on every tap of the filter icon; popupListener dismisses whichever one is current.
     */
    private MyRePortFilter myRePortFilter;
    /**
     * Set by a row tap just before getApproveList runs; the approve-list callback reads its
     * reportId, remark and buildingName, so it must be assigned first.
     */
    private MyReport myReport;
    /**
     * State filter sent as orderReportState; empty means all, and the popup sets "0", "1" or "2".
     */
    private String orderReportState = "";
    /**
     * Building filter sent to the server; set from the trimmed search text, and reset to empty
     * when the box is cleared.
     */
    private String buildingName = "";
    // 客户名为空时已重新请求过一次
    private boolean nameReRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_my_report);

        // Keeps the soft keyboard hidden when the screen opens, even though the layout contains
        // the filter text box.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // init must run before setListener, which attaches listeners to mClearEditText and
        // listview found here.
        init();
        setListener();
        // 获取我的报备列表
        getMyReport(orderReportState, buildingName);
    }

    // 获取我的报备列表
    @SuppressWarnings("unchecked")
    private void getMyReport(final String orderReportState, final String building) {
        // Shown here and dismissed first in the callback, so it closes on success, server error
        // and empty response alike.
        showLoadingDialog("加载中……");
        String stateString = orderReportState;
        String buildingName = building;
        HashMap<String, String> map = new HashMap<String, String>();
        // Both filters are always sent, even when empty, and level is fixed at "0".
        map.put("userId", App.getInstance().getUser_2().userId);
        map.put("level", "0");
        map.put("orderReportState", stateString);
        map.put("buildingName", buildingName);
        HttpHelper.asyncGet(APIConstant.MY_REPORT, map, new HttpHelper.HttpHandler() {

            @Override
            public void handleResponse(HttpResult result) {
                // Dismissed before any parsing, so a JSONException below cannot leave the dialog
                // open.
                dismissLoadingDialog();
                if (result.result == null || result.result.length() == 0) {
                    ToastUtils.show(mContext, "连接失败，请重试");
                } else {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result.result);
                        // Only status "1" is treated as success; any other status shows the
                        // server's msg text.
                        if ("1".equals(jsonObject.getString("status"))) {
                            // The data value is turned back into a string and parsed again to
                            // reach orderReportInfoList.
                            JSONObject object = new JSONObject(jsonObject.getString("data").toString());
                            String myreportString = object.get("orderReportInfoList").toString();
                            // Gson maps the list JSON to MyReport objects; a null result leaves
                            // datas as it was.
                            ArrayList<MyReport> lists = GsonHelper.getInstance().getGson()
                                    .fromJson(myreportString, new TypeToken<List<MyReport>>() {
                                    }.getType());
                            Log.e("", "获取我的报备列表成功" + (lists == null ? 0 : lists.size()));
                            if (lists != null) {
                                datas.clear();
                                datas.addAll(lists);
                            }
                            // 存在客户名为空的记录时重新请求一次
                            for (int i = 0; i < datas.size(); i++) {
                                if ("".equals(datas.get(i).getcustomerName()) && !nameReRequested) {
                                    nameReRequested = true;
                                    getMyReport(orderReportState, buildingName);
                                    return;
                                }

                            }
                            // Cleared after a list is bound so the next load may retry once again.
                            nameReRequested = false;
                            // A new adapter is created on every load instead of notifying the old
                            // one, which also resets isShow to its default.
                            adapter = new MyReportAdapter(MyReportActivity.this, datas, handler);
                            listview.setAdapter(adapter);

                        } else {
                            ToastUtils.show(mContext, jsonObject.getString("msg"));
                        }

                    } catch (JSONException e) {
                        // A malformed response is only printed; the list keeps its previous
                        // contents and no toast appears.
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        showLoadingDialog("加载中……");
        HashMap<String, String> map = new HashMap<String, String>();
        // Only the user id is sent; the reply decides whether the report form may open.
        map.put("userId", App.getInstance().getUser_2().userId);
        HttpHelper.asyncGet(APIConstant.GET_USER_INFO, map, new HttpHelper.HttpHandler() {

            @Override
            public void handleResponse(HttpResult result) {
                dismissLoadingDialog();
                if (result.result == null || result.result.length() == 0) {
                    ToastUtils.show(mContext, "连接失败，请重试");
                } else {
                    Log.e("", "==获取个人信息成功");
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result.result);
                        if ("1".equals(jsonObject.getString("status"))) {
                            PersonInfoDto personInfoDto = GsonHelper.getInstance().getGson()
                                    .fromJson(jsonObject.getJSONObject("data").toString(), PersonInfoDto.class);

                            // 判断是否认证
                            if (personInfoDto.companyApproveFlag.equals("0") || personInfoDto.personApproveFlag.equals("0")
                                    || "2".equals(personInfoDto.personApproveFlag) || "2".equals(personInfoDto.companyApproveFlag)) {
                                // The positive button leads to PersonalInformationActivity; the
                                // negative button just closes the dialog.
                                new TwoButtonAlertDialog(mContext)
                                        .builder()
                                        .setPositiveButton("", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                startActivity(new Intent(mContext, PersonalInformationActivity.class));

                                            }
                                        }).setNegativeButton("", null).setMsg("请先完善认证信息").setTitle("提示").show();

                            } else {
                                startActivity(new Intent(mContext, ReportCustomerActivity.class));
                            }
                        } else {
                            // Non-success status is shown with the server message appended.
                            toast("获取数据失败," + jsonObject.getString("msg") + "");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    private void init() {
        mContext = this;
        // The main list; lv_search is a second list that filterData shows in its place.
        listview = (ListView) findViewById(R.id.listss);
        /**
         * 过滤数据显示列表
         */
        lv_search = (ListView) findViewById(R.id.lv_search);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        btn_search = (Button) findViewById(R.id.btn_ac_city_search);
        iv_add = (ImageView) findViewById(R.id.iv_my_report_add);
        iv_edit = (ImageView) findViewById(R.id.iv_my_report_edit);
        iv_filter = (ImageView) findViewById(R.id.iv_my_report_filter);
        // This activity handles clicks for the three icons and the search button in one onClick
        // switch.
        iv_filter.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_edit.setOnClickListener(this);
        btn_search.setOnClickListener(this);

        // 设置触摸到右侧边栏
        sideBar.setTextView(dialog);
        // Long-press is handled by onItemLongClick, which starts the delete flow.
        listview.setOnItemLongClickListener(this);

    }

    private void setListener() {

        // 输入框状态监听
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied box triggers a reload, with the building filter reset; typing
                // text does nothing until the search button is pressed.
                if (s.toString().length() == 0) {
                    buildingName = "";
                    getMyReport(orderReportState, buildingName);

                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // The row object comes from the adapter, so it matches what is displayed rather
                // than indexing datas directly.
                myReport = (MyReport) arg0.getItemAtPosition(position);
                // 逻辑点击报备，跳转到客户跟进列表
                getApproveList(myReport.reportId);

            }

        });

    }

    /**
     * 过滤数据
     */
    private void filterData(String filterStr) {
        // Returns a new list, so datas is not changed by filtering.
        AbCharacterParser characterParser = AbCharacterParser.getInstance();
        ArrayList<MyReport> filterDateList = new ArrayList<MyReport>();

        // An empty filter string leaves the list empty, so the search list is shown with no rows.
        if (!TextUtils.isEmpty(filterStr)) {
            filterDateList.clear();
            for (MyReport report : datas) {
                String name = report.getcustomerName();

                // A report matches when its name contains the filter text, or when the string
                // getSelling returns for the name starts with it.
                if (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterDateList.add(report);
                }
            }
        }
        ReportSearchAdapter searchAdapter = new ReportSearchAdapter(filterDateList, this, handler);
        // Swaps visibility so the search results take the main list's place.
        lv_search.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        lv_search.setAdapter(searchAdapter);
    }

    /**
     * 为ListView填充数据 设置首字母标识 然后根据名字进行排序
     *
     * @param array
     * @return
     */
    @SuppressLint("DefaultLocale")
    private ArrayList<MyReport> filledData(ArrayList<MyReport> array) {
        // Example: names whose first spells give "b", "a", "7" receive letters "B", "A" and "#";
        // after sorting, header entries of type 1 are inserted in front of each new letter group.
        int i = 0;
        ArrayList<MyReport> mSortList2 = null;
        if (array.size() != 0) {

            for (i = 0; i < array.size(); i++) {
                // Every real entry is marked type 0 so it can be told apart from the type 1 header
                // rows added below.
                array.get(i).setType(0);
                if (!TextUtils.isEmpty(array.get(i).getcustomerName())) {
                    // 汉字转换成拼音
                    String sortString = Util.getFirstSpell((array.get(i).getcustomerName().substring(0, 1)));

                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[a-zA-Z]")) {
                        array.get(i).setFirstLetter(sortString.toUpperCase());
                    } else {
                        array.get(i).setFirstLetter("#");
                    }

                } else {
                    array.get(i).setFirstLetter("#");
                }

            }
            // Ordering comes from MyReport's own compareTo.
            Collections.sort(array);

            // 排序后的数据
            mSortList2 = array;
            // 添加标识首字母
            mSortList2.add(0,
                    new MyReport("0", mSortList2.get(0).getFirstLetter(), mSortList2.get(0).getFirstLetter(), 1));
            // 循环，截取开头字母，添加标识
            for (i = 1; i < mSortList2.size(); i++) {
                // Inserting at i shifts the current entry to i+1, and the loop's size check grows
                // with each insertion.
                if (!(mSortList2.get(i).getFirstLetter().equals(mSortList2.get(i - 1).getFirstLetter()))) {
                    // 类型1表示是开头字母
                    mSortList2.add(i, new MyReport("" + i, mSortList2.get(i).getFirstLetter(), mSortList2.get(i)
                            .getFirstLetter(), 1));

                }
            }

        } else {
            Log.e("", "0");
            // An empty input gives null, not an empty list.
            array = null;
        }

        return array;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();

                break;
            case R.id.btn_ac_city_search:
                // The trimmed text becomes the building filter while the current state filter is
                // kept.
                buildingName = mClearEditText.getText().toString().trim();
                getMyReport(orderReportState, buildingName);
                break;
            case R.id.iv_my_report_add:
                // 报备跳转
                getUserInfo();

                break;

            case R.id.iv_my_report_edit:
                // Rebuilds the adapter over datas and then sets isShow on the new instance.
                adapter = new MyReportAdapter(MyReportActivity.this, datas, handler);
                listview.setAdapter(adapter);
                adapter.isShow = true;

                break;
            case R.id.iv_my_report_filter:
                myRePortFilter = new MyRePortFilter(mContext, popupListener);
                // Shown under the filter icon, shifted 60 pixels to the left.
                myRePortFilter.showAsDropDown(iv_filter, -60, 0);

                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Both codes rebuild the adapter over datas with isShow off; they differ only in the
            // log text.
            switch (msg.what) {
                case 0:
                    Log.e("", "取消删除");
                    adapter = new MyReportAdapter(MyReportActivity.this, datas, handler);
                    adapter.isShow = false;
                    listview.setAdapter(adapter);
                    break;

                case 1:
                    Log.e("", "确认删除");
                    adapter = new MyReportAdapter(MyReportActivity.this, datas, handler);
                    adapter.isShow = false;
                    listview.setAdapter(adapter);

                    break;
                default:
            }
        }
    };

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

        // The negative button's listener does nothing, so cancelling only closes the dialog.
        new TwoButtonAlertDialog(mContext).builder().setMsg("确定要删除这个客户吗？").setTitle("提示")
                .setNegativeButton("", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        delMyreport();
                    }

                    // 删除我的报备
                    private void delMyreport() {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("userId", App.getInstance().getUser_2().userId);
                        // The id is read from the adapter's list at the long-pressed position when
                        // the dialog is confirmed.
                        map.put("orderReportId", ((MyReport) adapter.getLists().get(position)).reportId);

                        HttpHelper.asyncGet(APIConstant.DEL_MYREPORT, map, new HttpHelper.HttpHandler() {

                            @Override
                            public void handleResponse(HttpResult result) {
                                if (result.result == null || result.result.length() == 0) {
                                    ToastUtils.show(mContext, "连接失败，请重试");
                                    return;
                                }
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(result.result);
                                    if ("1".equals(jsonObject.getString("status"))) {
                                        Log.e("", "删除成功");

                                        // Removed locally only after the server reports status
                                        // "1"; the same captured position is used.
                                        adapter.getLists().remove(position);
                                        adapter.notifyDataSetChanged();

                                    } else {
                                        Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).show();
        // Returning true consumes the long press.
        return true;
    }

    // 为PoPupwindow设置点击监听方法
    private View.OnClickListener popupListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_report_all:
                    myRePortFilter.dismiss();
                    // Choosing all resets the state filter without clearing datas; the other three
                    // options clear datas before reloading.
                    orderReportState = "";
                    getMyReport(orderReportState, buildingName);

                    break;

                case R.id.tv_report_ing:
                    myRePortFilter.dismiss();
                    orderReportState = "0";
                    datas.clear();
                    getMyReport(orderReportState, buildingName);

                    break;

                case R.id.tv_report_done:
                    myRePortFilter.dismiss();
                    orderReportState = "1";
                    datas.clear();
                    getMyReport(orderReportState, buildingName);
                    break;
                case R.id.tv_report_cancle:
                    myRePortFilter.dismiss();
                    orderReportState = "2";
                    datas.clear();
                    getMyReport(orderReportState, buildingName);

                    break;
            }

        }
    };

    // 获取客户跟进列表，不为空跳入客户跟进列表，否则跳入客户信息
    private void getApproveList(String orderReportId) {
        // 加载条
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        // A separate LoadingDialog is used here instead of the base showLoadingDialog, and it is
        // dismissed first in the callback.
        loadingDialog.show();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", App.getInstance().getUser_2().userId);
        map.put("orderReportId", orderReportId);
        HttpHelper.asyncGet(APIConstant.APPROVE_LIST, map, new HttpHelper.HttpHandler() {

            @Override
            @SuppressLint("ShowToast")
            public void handleResponse(HttpResult result) {
                loadingDialog.dismiss();
                if (result.result == null || result.result.length() == 0) {
                    ToastUtils.show(MyReportActivity.this, "连接失败，请重试");
                } else {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result.result);
                        if ("1".equals(jsonObject.getString("status"))) {
                            Log.e("YUHAHA", jsonObject.getString("msg"));
                            JSONObject object = new JSONObject(jsonObject.getString("data").toString());
                            String houseString = object.get("orderReportApproveInfoList").toString();
                            // This local datas hides the activity's field and only holds follow-up
                            // records.
                            List<SubscriptionListEntity> datas = GsonHelper.getInstance()
                                    .getGson().fromJson(houseString, new TypeToken<List<SubscriptionListEntity>>() {
                                    }.getType());
                            if (datas != null) {
                                int dataSize = datas.size();
                                // A non-empty follow-up list opens SubscriptionListActivity; an
                                // empty one opens CustomerInformationActivity. Both receive the
                                // same three extras from myReport, and a null list opens nothing.
                                if (dataSize > 0) {
                                    Intent intent = new Intent(mContext, SubscriptionListActivity.class);
                                    intent.putExtra("orderReportId", myReport.reportId);
                                    intent.putExtra("remark", myReport.remark);
                                    intent.putExtra("houseName", myReport.buildingName);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, CustomerInformationActivity.class);
                                    intent.putExtra("orderReportId", myReport.reportId);
                                    intent.putExtra("remark", myReport.remark);
                                    intent.putExtra("houseName", myReport.buildingName);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            ToastUtils.show(MyReportActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

}
