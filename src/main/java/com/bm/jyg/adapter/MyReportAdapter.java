/*
 * Lists a user's reported customers and lets each row be deleted on the server or its phone number
 * dialled. getView binds a MyReport into a reused ViewHolder row and attaches two listeners. The
 * delete icon asks for confirmation and, on success, removes the row locally, refreshes, and
 * passes the updated list to the owning Handler. The phone field asks before placing a call. The
 * Handler receives what=0 when a delete is cancelled, and what=1 with the list after a successful
 * delete.
 */
package com.bm.jyg.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.jyg.R;
import com.bm.jyg.app.App;
import com.bm.jyg.dialog.TwoButtonAlertDialog;
import com.bm.jyg.entity.MyReport;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReportAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Supplied by the owner to receive delete outcomes through the messages sent from the delete
     * dialog.
     */
    private Handler handler;
    int type;
    /**
     * Held by reference: setLists appends into this same list and getLists returns it, so callers
     * share one list with the adapter.
     */
    private ArrayList<MyReport> lists;
    /**
     * Overwritten on every getView call, so it holds the last bound item; the listeners look items
     * up by position instead.
     */
    private MyReport myReport;
    /**
     * Controls the delete icon's visibility. getView applies it only when inflating a new row, so
     * existing rows keep the visibility they had then.
     */
    public boolean isShow = false;
    Activity activity;
    public MyReportAdapter(Context context, ArrayList<MyReport> datas, Handler handler) {
        super();
        this.context = context;
        this.lists = datas;
        inflater = LayoutInflater.from(this.context);
        this.handler = handler;
    }

    public ArrayList<MyReport> getLists() {
        return lists;
    }

    /**
     * Appends rather than replaces: passing 10 items to a 20-item list leaves 30. The list given
     * to the constructor must be non-null.
     */
    public void setLists(ArrayList<MyReport> lists) {
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint({ "ResourceAsColor", "SimpleDateFormat" }) 
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The inflater was created once from the context in the constructor and is reused for
            // every new row.
            convertView = inflater.inflate(R.layout.layout_my_report_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_my_report_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_my_report_phone);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_my_report_status);
            holder.tv_house_name = (TextView) convertView.findViewById(R.id.tv_my_report_house_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_my_report_house_time);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_myreport_delete);
            if (isShow) {
                holder.iv_delete.setVisibility(View.VISIBLE);              
            } else {
                holder.iv_delete.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        myReport = lists.get(position);
        holder.tv_status.setText(myReport.orderReportState);
        holder.tv_house_name.setText(myReport.buildingName);
        holder.tv_phone.setText(myReport.customerPhone);
        holder.tv_time.setText(myReport.orderReportTime);
        // A new listener is set on every bind, so the captured position always matches the item
        // this row currently shows.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                new TwoButtonAlertDialog(context).builder().setMsg("确定要删除这个客户吗？")
	                    .setTitle("提示")
	                    .setNegativeButton("", new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            // Cancelling sends what=0 to the handler without touching the
	                            // list.
	                            Message msg = new Message();
	                            msg.what = 0;
	                            handler.sendMessage(msg);
	                        }
	                    })
	                    .setPositiveButton("", new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            delMyreport();
	                        }
	                        // Sends userId and the report's reportId to DEL_MYREPORT. An empty
	                        // response shows a retry toast, status "1" removes the row, any other
	                        // status shows the server's msg as a toast, and a JSON error is only
	                        // printed.
	                        private void delMyreport() {
	                            HashMap<String, String> map = new HashMap<String, String>();
	                            map.put("userId", App.getInstance().getUser_2().userId);
	                            map.put("orderReportId", lists.get(position).reportId);
	                            HttpHelper.asyncGet(APIConstant.DEL_MYREPORT, map,
	                                    new HttpHelper.HttpHandler() {
	                                        @Override
	                                        public void handleResponse(HttpResult response) {
	                                            if (response.result == null || response.result.length() == 0) {
	                                                ToastUtils.show(context, "连接失败，请重试");
	                                                return;
	                                            }
	                                            try {
	                                                JSONObject jso = new JSONObject(response.result);
	                                                if("1".equals(jso.getString("status"))) {
	                                                    Log.e("", "删除成功");
	                                                    // Removes the item at the position captured when
	                                                    // this row was bound, refreshes the list, then hands
	                                                    // the same list object to the handler with what=1.
	                                                    lists.remove(position);
	                                                    notifyDataSetChanged();
	                                                    Message msg = new Message();
	                                                    msg.what = 1;
	                                                    msg.obj = lists;
	                                                    handler.sendMessage(msg);
	                                                    
	                                                } else {
	                                                    Toast.makeText(context, jso.getString("msg"), Toast.LENGTH_SHORT).show();
	                                                }
	                                            } catch (JSONException e) {
	                                                e.printStackTrace();
	                                            }
	                                        }
	                                    });
	                        }
	                    })
	                    .show();            }
        });
        
        holder.tv_name.setText(myReport.getcustomerName());
        // Set on every bind, so reused rows always get a white background.
        convertView.setBackgroundColor(Color.WHITE);   
        // A final copy so the anonymous click listener can reach the holder.
        final ViewHolder holder1 = holder;
        holder.tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the text view at click time, so it matches whatever item
                // this row shows at that moment.
                final String phoneNumber = holder1.tv_phone.getText().toString().trim();;
                new TwoButtonAlertDialog(context).builder()
                        .setPositiveButton("", new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                // ACTION_CALL places the call straight away without opening the
                                // dialer screen, and it needs the CALL_PHONE permission.
                                Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                                context.startActivity(intentPhone);
                            }
                        }).setNegativeButton("", null).setMsg("是否拨打电话\r\n" + phoneNumber).setTitle("提示").show();
            }
        });
        return convertView;
    }

    /**
     * Child views of one report row, looked up once per inflation.
     */
    class ViewHolder {
        private ImageView iv_delete;
        public TextView tv_name;
        private TextView tv_phone;
        private TextView tv_time;
        private TextView tv_status;
        private TextView tv_house_name;
    }
}
