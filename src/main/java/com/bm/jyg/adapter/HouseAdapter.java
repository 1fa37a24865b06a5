/*
 * Binds a list of HouseDto records to list rows and turns each row's report button into the way to
 * report a customer under that building. getView fills a new or reused row through a ViewHolder.
 * It resets every field it may set, so reused rows carry nothing over, and it starts an image
 * load. The report button checks a stored login flag. If the user is logged in, getUserInfo
 * fetches their profile asynchronously and, depending on approval flags, opens either the profile
 * screen or the report screen.
 */
package com.bm.jyg.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.activity.LoginActivity;
import com.bm.jyg.activity.PersonalInformationActivity;
import com.bm.jyg.activity.ReportCustomerUnderHouseActivity;
import com.bm.jyg.app.App;
import com.bm.jyg.dialog.TwoButtonAlertDialog;
import com.bm.jyg.entity.HouseDto;
import com.bm.jyg.entity.PersonInfoDto;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.GsonHelper;
import com.bm.jyg.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseAdapter extends BaseAdapter {
    /**
     * Held by reference as passed in. A null list yields zero rows, so getItem and getView are
     * only reached when it is non-null.
     */
    private List<HouseDto> mDatas;
    /**
     * Used to inflate rows, read shared preferences, show dialogs and toasts, and start activities
     * from click handlers.
     */
    private Context mContext;

    public HouseAdapter(List<HouseDto> data, Context context) {
        mDatas = data;
        mContext = context;
    }
    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_house,null);
            holder.imageView=(ImageView) convertView.findViewById(R.id.iv_house);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_house_title);
            holder.tv_agentCount = (TextView) convertView.findViewById(R.id.tv_house_broker);
            holder.tv_house_type=(TextView) convertView.findViewById(R.id.tv_house_type);
            holder.tv_house_price=(TextView) convertView.findViewById(R.id.tv_house_price);
            holder.tv_house_commission=(TextView) convertView.findViewById(R.id.tv_house_commission);
            holder.tv_house_edntime = (TextView) convertView.findViewById(R.id.tv_house_edntime);
            holder.btn_report = (Button) convertView.findViewById(R.id.btn_report);
            // The holder is stored on the row so a reused convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the report button's listener captures this row's item rather than
        // whatever the row shows later.
        final HouseDto item = mDatas.get(position);
        holder.tv_name.setText(item.buildingName);
        holder.tv_agentCount.setText("参与" + item.agentCount + "人");
        holder.tv_house_price.setText("均价:" + item.averagePrice + "元/m²");
        holder.tv_house_commission.setText(item.commission);
        // A literal "null" string is shown as empty text; the else branch also clears text left by
        // a reused row.
        if (!"null".equals(item.cooperatioendingTime)) {
            holder.tv_house_edntime.setText(item.cooperatioendingTime);
        }else{
            holder.tv_house_edntime.setText("");
        }
        // Cleared first because a reused row may still show another item's type badge. A
        // projectType other than "0", "1" or "2" leaves the label blank with no background.
        holder.tv_house_type.setText("");
        holder.tv_house_type.setBackgroundResource(0);
        if ("0".equals(item.projectType)) {
            holder.tv_house_type.setText("住宅");
            holder.tv_house_type.setBackgroundResource(R.drawable.ic_house_type_zhuzai);
        } else if ("1".equals(item.projectType)) {
            holder.tv_house_type.setText("商业");
            holder.tv_house_type.setBackgroundResource(R.drawable.ic_house_type_shangye);
        } else if ("2".equals(item.projectType)) {
            holder.tv_house_type.setText("旅游");
            holder.tv_house_type.setBackgroundResource(R.drawable.ic_house_type_lvyou);
        }
        /**
         * 图片加载
         */
        holder.imageView.setTag(item.buildingImageUrl);
        // The placeholder is set before loading so a reused row never shows the previous item's
        // picture while the new one loads.
        holder.imageView.setImageResource(R.drawable.image_loading);
        // The tag was just set to this URL, so the check passes whenever the URL is non-null. With
        // a null URL getTag() returns null, the load is skipped and the row keeps the placeholder.
        if (holder.imageView.getTag() != null && holder.imageView.getTag().equals(item.buildingImageUrl)) {
            ImageLoader.getInstance().displayImage(item.buildingImageUrl, holder.imageView, App.getInstance().getListViewDisplayImageOptions());
        }
        holder.btn_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state comes from the isLogin flag in the first_pref preferences, which is
                // false if it was never written.
                boolean isLogin = mContext.getSharedPreferences("first_pref", mContext.MODE_PRIVATE)
                        .getBoolean("isLogin", false);
                if (isLogin) {
                    getUserInfo(item.infoId, item.buildingName);
                } else {
                    // When the user is not logged in, a two-button prompt opens; its positive
                    // button starts LoginActivity and the negative button only closes it.
                    new TwoButtonAlertDialog(mContext).builder()
                    .setPositiveButton("", new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        }
                    }).setNegativeButton("", null).setMsg("请先登录！").setTitle("提示").show();
                }   
            }
        });
        return convertView;
    }
    
    /**
     * Fetches the current user's profile from GET_USER_INFO and routes the report action by its
     * approval flags. App's user object must be set, because its userId is read before the request
     * goes out. A null or empty response shows a retry toast, a status other than "1" does
     * nothing, and a JSON error is only printed.
     */
    private void getUserInfo(final String infoId, final String project) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", App.getInstance().getUser_2().userId);
        HttpHelper.asyncGet(APIConstant.GET_USER_INFO, map,
                new HttpHelper.HttpHandler() {

                    @Override
                    public void handleResponse(HttpResult response) {
                        if (response.result != null && response.result.length() != 0) {

                            Log.e("", "==获取个人信息成功");
                            try {
                                JSONObject jso = new JSONObject(response.result);
                                if ("1".equals(jso.getString("status"))) { //获取个人信息成功                                       
                                    PersonInfoDto personData = GsonHelper.getInstance().getGson()
                                            .fromJson(jso.getJSONObject("data").toString(), PersonInfoDto.class);
                                    Intent inten = new Intent();
                                    // Either approval flag at "0" or "2" blocks reporting and
                                    // offers the profile screen instead. For example,
                                    // companyApproveFlag "1" with personApproveFlag "2" still
                                    // shows the prompt. Only when neither flag is "0" or "2" does
                                    // the report screen open.
                                    if (personData.companyApproveFlag.equals("0") || personData.personApproveFlag.equals("0") || "2".equals(personData.personApproveFlag) 
                                            || "2".equals(personData.companyApproveFlag)) {
                                        //点击确定进入认证界面
                                        new TwoButtonAlertDialog(mContext).builder()
                                                .setPositiveButton("", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        mContext.startActivity(new Intent(mContext, 
                                                                PersonalInformationActivity.class));
                                                    }
                                                }).setNegativeButton("", null).setMsg("请先完善认证信息")
                                                .setTitle("提示").show();
                                    } else {
                                        // ReportCustomerUnderHouseActivity receives the building
                                        // id under buildingId and the building name under project.
                                        inten.putExtra("buildingId", infoId);
                                        inten.putExtra("project", project);
                                        inten.setClass(mContext, ReportCustomerUnderHouseActivity.class);
                                        mContext.startActivity(inten);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.show(mContext, "连接失败，请重试");
                        }
                    }
                });
    }
    
    /**
     * Caches a row's child views, looked up once when the row is inflated.
     */
    class ViewHolder {
        ImageView imageView;
        TextView tv_name;
        TextView tv_agentCount;
        TextView tv_house_type;
        TextView tv_house_price;
        TextView tv_house_commission;
        TextView tv_house_edntime;
        Button btn_report;
    }
}
