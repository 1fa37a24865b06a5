/*
 * Shows a ranked list in the longhubang daikan row layout, with each entry a comma-separated
 * string split into a name and a number. Rows are reused through a ViewHolder. Positions 0 to 2
 * get a rank badge and label, and later positions are cleared so reused rows do not keep a badge.
 */
package com.bm.jyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.jyg.R;

import java.util.List;

public class LongHuBangDaikanAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> datas;

    public LongHuBangDaikanAdapter(Context mContext, List<String> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    /**
     * Swaps in a new list reference but does not notify the view; the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setList(List<String> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list, which keeps getItem and getView from being called on it.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Entries are plain strings and must be non-null, since each one is split below.
        String item = datas.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_longhubang_daikan, null);
            holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
            holder.tv_grabcustomers_number = (TextView) convertView.findViewById(R.id.tv_grabcustomers_number);
            holder.tv_grabcustomer_rank = (TextView) convertView.findViewById(R.id.tv_grabcustomer_rank);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
            // Each top-three position sets both background and text. Positions above 2 reset both,
            // which is needed because a reused row from the top three would otherwise keep its
            // badge.
            if (position == 0) {
                holder.tv_grabcustomer_rank.setBackgroundResource(R.drawable.ic_grabcustomer_rank1);
                holder.tv_grabcustomer_rank.setText("第一名"); 
            }
            if (position == 1) {
                holder.tv_grabcustomer_rank.setBackgroundResource(R.drawable.ic_grabcustomer_rank2);
                holder.tv_grabcustomer_rank.setText("第二名"); 
            }
            if (position == 2) {
                holder.tv_grabcustomer_rank.setBackgroundResource(R.drawable.ic_grabcustomer_rank3);
                holder.tv_grabcustomer_rank.setText("第三名"); 
            }
            if (position > 2) {
                holder.tv_grabcustomer_rank.setText("");
                holder.tv_grabcustomer_rank.setBackgroundResource(0);
            }
            // For "X,7" the name view shows "X" and the count view shows "7". An entry without a
            // second field, such as "X" or "X,", gives a one-element array, since trailing empty
            // strings are dropped, and the count shows "0".
            String str[] = item.split(",");
            holder.tv_company_name.setText(str[0]);
            if (str.length > 1) {
                holder.tv_grabcustomers_number.setText(str[1]);
            } else {
                holder.tv_grabcustomers_number.setText("0");
            }
        return convertView;
    }
    
    /**
     * Caches the rank, name and count views of one inflated row.
     */
    class ViewHolder {
        TextView tv_company_name;
        TextView tv_grabcustomers_number;
        TextView tv_grabcustomer_rank;        
    }
}
