/*
 * Shows a pinned-section city list with a hot-city row, a side letter bar, a search box and the
 * current located city in a list header, and returns the picked city to the caller. The local city
 * data is loaded and grouped into letter sections on a background task; only then is an adapter
 * set, so the side bar and search do nothing until it exists. Separately, an async server request
 * fills citysfromServer, which a list pick needs to look up a cityId by name. Location fixes keep
 * arriving every second and update the header until onDestroy stops the client.
 */
package com.bm.jyg.activity.city;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bm.jyg.R;
import com.bm.jyg.widget.SideBar;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen with a sectioned, searchable city list and the located city in the list header. A pick
 * returns RESULT_OK with "city", and "cityId" when the name is found in the server list.
 */
public class CityActivity extends Activity implements View.OnClickListener
{
    /**
     * Holds one header view (the location row), so adapter positions are list positions minus one.
     */
    private PinnedSectionListView listview;
    private LocationClient mLocClient;
    private ClearEditText mClearEditText;
    private SideBar sideBar;
    private TextView dialog;

    private TextView tv_locationcity;

    private MyAdapter adapter;

    /**
     * Replaced off the main thread by MyAysncTask with the grouped list, header rows included.
     */
    private List<City> citys = new ArrayList<City>();

    private List<City> reMenCitys = new ArrayList<City>();

    public MyLocationListenner myListener = new MyLocationListenner();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_city);
        init();
        setListener();
        getCity();
    }

    /**
     * 获取城市列表
     */
    private void getCity()
    {
        // The handler reports failure as a toast and leaves citysfromServer null, so a later pick
        // is refused rather than returned without a cityId.
        HttpHelper.asyncGet(APIConstant.CITY_LIST, null, new HttpHelper.HttpHandler()
        {
            JSONObject jsonObject;

            public void handleResponse(HttpResult result)
            {
                if (result.result == null || result.result.length() == 0)
                {
                    Toast.makeText(getApplicationContext(), "连接失败，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                try
                {
                    jsonObject = new JSONObject(result.result);
                    // Only status "1" carries a usable data array; any other status shows the
                    // server's msg.
                    if ("1".equals(jsonObject.getString("status")))
                    {
                        citysfromServer = GsonHelper.getInstance().getGson().fromJson(jsonObject.getString("data").toString(), new TypeToken<List<CityListDto>>()
                        {
                        }.getType());
                        Log.e("", "获取城市列表成功" + citysfromServer.size());
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Null until getCity succeeds; read by the item click handler on the main thread.
     */
    List<CityListDto> citysfromServer;

    /**
     * 初始化控件和定位
     */
    private void init()
    {
        listview = (PinnedSectionListView) this.findViewById(R.id.listss);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) this.findViewById(R.id.dialog);
        // The header is added before any adapter is set, as older ListView versions require.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_city_listview_header, null);
        tv_locationcity = (TextView) view.findViewById(R.id.tv_location_result);
        listview.addHeaderView(view);

        sideBar.setTextView(dialog);

        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Address output is needed because the listener shows location.getCity().
        option.setIsNeedAddress(true);
        // A 1000 ms scan span makes the client report repeatedly, not once.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        new MyAysncTask().execute();

    }

    private void setListener()
    {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
        {
            public void onTouchingLetterChanged(String s)
            {
                if (adapter == null)
                {
                    return;
                }
                // Returns -1 when no row starts with that letter, so the list is left where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1)
                {
                    // Adds the header count because setSelection counts the header; adapter row 5
                    // with one header becomes list row 6.
                    listview.setSelection(position + listview.getHeaderViewsCount());
                }
            }
        });

        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.toString().length() == 0)
                {
                    // Rebuilding with reMenCitys restores the two hot rows that filterData's
                    // adapter leaves out.
                    adapter = new MyAdapter(CityActivity.this, reMenCitys, citys, CityActivity.this);
                    listview.setAdapter(adapter);
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 列表有一个头部，position - 1 才是数据中的位置
                if (position > 0 && adapter.getLists().get(position - 1).getType() == 0)
                {
                    // Without the server's list no cityId can be given, so the picker stays open.
                    if (citysfromServer == null)
                    {
                        Toast.makeText(getApplicationContext(), "连接失败，请重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent();
                    // Every group is scanned with no break, so if a name occurs twice the last
                    // cityId found wins; with no match the intent has no extras but RESULT_OK is
                    // still set.
                    for (int i = 0; i < citysfromServer.size(); i++)
                    {
                        CityListDto cs = citysfromServer.get(i);
                        for (int j = 0; j < cs.cityList.size(); j++)
                        {
                            cityDto cDto = cs.cityList.get(j);
                            if (cDto.cityName.equals(adapter.getLists().get(position - 1).getName()))
                            {
                                intent.putExtra("city", adapter.getLists().get(position - 1).getName());
                                intent.putExtra("cityId", cDto.cityId);
                            }
                        }

                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

    }

    /**
     * 过滤数据
     * 
     * @param filterStr
     */
    private void filterData(String filterStr)
    {
        if (adapter == null)
        {
            return;
        }
        AbCharacterParser characterParser = AbCharacterParser.getInstance();
        List<City> filterDateList = new ArrayList<City>();

        // An empty string leaves filterDateList empty.
        if (!TextUtils.isEmpty(filterStr))
        {
            // 循环所有集合元素，看输入的字符和过滤后的字符是否能匹配的上
            for (City city : citys)
            {
                String name = city.getName();
                // A city matches when its name contains the text or the string
                // characterParser.getSelling returns for the name starts with it; both tests are
                // case-sensitive.
                if (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr))
                {
                    filterDateList.add(city);
                }
            }
        }

        // 排序
        Collections.sort(filterDateList);
        adapter.setLists(filterDateList);
        // The new adapter gets an empty hot list, so filtered results show no hot rows.
        adapter = new MyAdapter(CityActivity.this, new ArrayList<City>(), filterDateList, CityActivity.this);
        listview.setAdapter(adapter);
    }

    /**
     * 此处添加拼音首字母
     * 
     * @param array
     */
    private List<City> filledData(List<City> array)
    {
        // Expects at least one city, since index 0 is read below to build the first header.
        for (int i = 0; i < array.size(); i++)
        {
            array.get(i).setType(0);
            // For example a letter "beijing" gives "B", while one starting with a digit fails the
            // [A-Z] test and goes under "#".
            String sortString = array.get(i).getLetter().substring(0, 1).toUpperCase();

            if (sortString.matches("[A-Z]"))
            {
                array.get(i).setFirstLetter(sortString.toUpperCase());
            }
            else
            {
                array.get(i).setFirstLetter("#");
            }
        }
        // Sorted by City's own ordering before headers go in, so rows with the same first letter
        // are adjacent.
        Collections.sort(array);
        array.add(0, new City("0", array.get(0).getFirstLetter(), array.get(0).getFirstLetter(), array.get(0).getFirstLetter(), array.get(0).getFirstLetter(), 1));
        // For sorted A, A, B the list becomes hA, A, A, hB, B; each inserted header has the same
        // first letter as the row it precedes, so the next pass finds them equal and does not
        // insert twice.
        for (int i = 1; i < array.size(); i++)
        {
            if (!array.get(i).getFirstLetter().equals(array.get(i - 1).getFirstLetter()))
            {
                array.add(i, new City("" + i, array.get(i).getFirstLetter(), array.get(i).getFirstLetter(), array.get(i).getFirstLetter(), array.get(i).getFirstLetter(), 1));
            }
        }
        return array;
    }

    @Override
    protected void onDestroy()
    {
        // Stops the repeating location updates started in init.
        mLocClient.stop();
        super.onDestroy();
    }

    /**
     * 重写此方法，将窗体设置为返回键
     */
    @Override
    public void onClick(View v)
    {
        // No result is set, so the caller gets RESULT_CANCELED.
        finish();
    }

    class MyAysncTask extends AsyncTask<Void, Void, List<City>>
    {

        @Override
        protected List<City> doInBackground(Void... params)
        {
            // Both lists are assigned to the activity's fields here; the adapter is built from
            // them only in onPostExecute, on the main thread.
            citys = JSON.parseArray(TestJson.dielouAll(CityActivity.this), City.class);// 处理城市数据，将城市按照字母进行分组
            citys = filledData(citys);
            reMenCitys = JSON.parseArray(TestJson.dielouReMen(CityActivity.this), City.class);
            return null;
        }

        @Override
        protected void onPostExecute(List<City> result)
        {
            super.onPostExecute(result);
            adapter = new MyAdapter(CityActivity.this, reMenCitys, citys, CityActivity.this);
            listview.setAdapter(adapter);
        }
    }

    public class MyLocationListenner implements BDLocationListener
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            if (location != null)
            {
                // Called for each fix; only the header text changes, not the list.
                tv_locationcity.setText(location.getCity());
            }
        }
    }
}
