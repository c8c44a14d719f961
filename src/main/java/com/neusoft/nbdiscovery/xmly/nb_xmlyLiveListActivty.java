/*
 * Shows a paged list of live radio stations for one city and opens a player when a station is
 * tapped. It starts with the city name and numeric code from the launching intent and asks the SDK
 * for all live cities under request 202. If the device's location city matches one of them, it
 * switches to that city and saves it in the "livecity" preferences. Station pages of 20 are
 * requested under 203, which replaces the list, or 204, which appends the next page. The callback
 * installed in onResume routes replies by request id, fills the shared dataList behind the adapter
 * and ends the refresh or load-more state; picking another city from the title bar comes back
 * through onActivityResult, which reloads page one and saves the choice.
 */
package com.neusoft.nbdiscovery.xmly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.adapter.nb_xmly_LiveListViewAdapter;
import com.neusoft.nbweather.bean.nb_CityListBean;
import com.neusoft.neutsplibforandroid.DiscoverStatus;
import com.neusoft.neutsplibforandroid.NeuTspLib;
import com.neusoft.neutsplibforandroid.models.TspLibResponseListener;
import com.neusoft.neutsplibforandroid.xmly.XmlySdkForMobile;
import com.neusoft.news.nbtool.LoadingProgressDialog;
import com.neusoft.news.nbtool.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class nb_xmlyLiveListActivty extends Activity implements XListView.IXListViewListener, TspLibResponseListener {

    /**
     * Rows shown by the adapter, one map per station with keys title, intro, id and url; replies
     * to 203 replace its contents and replies to 204 append to it.
     */
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
    private nb_xmly_LiveListViewAdapter mAdapter;
    /**
     * Page number for station requests, starting at 1; onRefresh and the retry button reset it to
     * 1, and onLoadMore raises it before asking for the next page.
     */
    private int nownum=1;
    private boolean isrefresh=false;
    private ImageButton back;
    private XListView list;
    private LinearLayout list_ly,list_ly_refresh;
    private DiscoverStatus mStatus;
    private TextView refresh,title;
    private ImageView image;
    private LoadingProgressDialog dialog;
    private LinearLayout nb_l_title;
    /**
     * city is the name shown as the title; code is the city code sent to the SDK, so it must parse
     * with Integer.parseInt or every station request throws NumberFormatException.
     */
    private String code,city;



    /**
     * Cities from the 202 reply, searched by getcity for the device's location city.
     */
    private ArrayList<nb_CityListBean> allBeans = new ArrayList<nb_CityListBean>();

    private NeuTspLib tsplib;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nb_layout_live);
        mStatus = DiscoverStatus.getInstans();
        sdk = XmlySdkForMobile.sharedInstance(this);

        image= (ImageView) findViewById(R.id.image);
        title= (TextView) findViewById(R.id.title);
        back = (ImageButton) findViewById(R.id.back);
        nb_l_title= (LinearLayout) findViewById(R.id.nb_l_title);
        dialog=new LoadingProgressDialog(this, "数据加载中...", R.anim.animation_new);
        refresh= (TextView) findViewById(R.id.refresh);
        // Retry button, shown after a resultCode of -1: it reloads page one under 203 and empties
        // the rows, and the reply handler clears them again before filling them.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list_ly_refresh.setVisibility(View.GONE);

                dialog.show();
                nownum=1;
                sdk.getLiveRadioOfCity(203,Integer.parseInt(code),nownum,20);
                dataList.clear();
            }
        });
        list_ly_refresh= (LinearLayout) findViewById(R.id.list_ly_refresh);
        list_ly= (LinearLayout) findViewById(R.id.list_ly);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The city and code from the launching intent stay in use unless getcity finds the
        // location city in the 202 reply.
        Bundle b=getIntent().getExtras();
        city=b.getString("city");
        code=b.getString("code");
        tsplib = new NeuTspLib(nb_xmlyLiveListActivty.this);
        // Starts the city-list request; its reply triggers the first station request, so none is
        // made here.
        initCityList();

        list = (XListView) findViewById(R.id.list);
        // Load-more stays off until a station reply turns it on through notifyContent.
        list.setPullLoadEnable(false);
        list.setXListViewListener(this);

        if (mAdapter == null) {
            mAdapter = new nb_xmly_LiveListViewAdapter(this, dataList);
            list.setAdapter(mAdapter);
        }

        // The callback set in onResume dismisses this dialog when any SDK reply arrives.
        dialog.show();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the list's header row, so row n maps to dataList index n-1; for
                // example, tapping position 3 opens the station at index 2. While
                // mStatus.getStatus() returns true, taps do nothing.
                if(!mStatus.getStatus()&&position!=0){
                    if(dataList.size()>position-1) {
                        Intent intent = new Intent(nb_xmlyLiveListActivty.this, nb_xmlyPlayActivty.class);
                        String radio_id = dataList.get(position - 1).get("id");
                        String radio_name = dataList.get(position - 1).get("title");
                        String url = dataList.get(position - 1).get("url");
                        intent.putExtra("type", 1);
                        intent.putExtra("radio_id", radio_id);
                        intent.putExtra("title", radio_name);
                        intent.putExtra("url", url);
                        intent.putExtra("index",position-1);
                        startActivity(intent);
                    }
                }
            }
        });
        // The title bar opens the city picker, whose result comes back to onActivityResult, which
        // acts only on result code 1.
        nb_l_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(nb_xmlyLiveListActivty.this,nb_xmlyLiveActivty.class);
                startActivityForResult(intent,1);
            }
        });
    }

    XmlySdkForMobile sdk;

    /**
     * Asks for all live cities under request id 202. The callback set here handles only 202, and
     * the one set in onResume also handles it.
     */
    private void initCityList() {
        sdk = XmlySdkForMobile.sharedInstance(this);
        sdk.setResponseCallback(new XmlySdkForMobile.ResponseCallback() {

            @Override
            public void didReceivedData(int reqId, String result) {
                switch (reqId) {
                    case 202:
                        onCityListReceived(result);
                        break;
                }
            }
        });
        sdk.getAllLiveCity(202);
    }

    /**
     * Builds allBeans from city_name and city_code in retData. If parsing fails partway, the beans
     * added so far are kept and the flow goes on. It ends by requesting page one of stations for
     * the current code, so the first station load follows the city-list reply.
     */
    private void onCityListReceived(String result) {
        JSONArray jsonData;
        JSONObject jsonResult;
        try {
            jsonResult = new JSONObject(result);
            jsonData = jsonResult.getJSONArray("retData");
            for (int i = 0; i < jsonData.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                String city = new JSONObject(jsonData.get(i)
                        .toString()).getString("city_name");
                String area_code = new JSONObject(jsonData.get(i)
                        .toString()).getString("city_code");
                nb_CityListBean bean=new nb_CityListBean(city,area_code);
                allBeans.add(bean);
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
        // A match replaces city and code with the located city and saves them under the livecity
        // preferences; otherwise the intent's city stays in use.
        if(getcity()){
            SharedPreferences sharedPreferences=getSharedPreferences("livecity", Context.MODE_PRIVATE); //私有数据
            SharedPreferences.Editor editor=sharedPreferences.edit();//获取编辑器
            editor.putString("city",city);
            editor.putString("code",code);
            editor.commit();
            Log.v("nb_xmlyLiveListActivty","定位成功保存");
        }else{
            Log.v("nb_xmlyLiveListActivty","定位失败");
        }
        dialog.show();
        sdk.getLiveRadioOfCity(203,Integer.parseInt(code),1,20);
    }

    /**
     * Looks for the location city from tsplib among allBeans and drops a trailing 市 from each list
     * name before comparing. Example: the entry 北京市 becomes 北京 and matches a location of 北京; city
     * is then set to the unstripped 北京市 along with its code. The first match wins.
     */
    private boolean getcity(){
        String locationCity=tsplib.getCityinfo();


        // allBeans is filled only when the reply to request 202 arrives. This runs from that reply,
        // after the list is filled; an empty list makes the lookup return false.
        if(locationCity!=null && !allBeans.isEmpty() ){
                for(int i=0;i<allBeans.size();i++){
                    String cityname=allBeans.get(i).getCity();
                    if(cityname!=null && cityname.length()!=0){
                        Log.v("NeuTspLibGetCity","getLocationCity:"+cityname);
                        int length=cityname.length();
                        if(cityname.substring(length-1,length).equals("市")){
                            cityname=cityname.substring(0,length-1);
                        }
                    }
                    if(cityname.equals(locationCity)){
                        city=allBeans.get(i).getCity();
                        code=allBeans.get(i).getArea_code();
                        return true;
                    }
                }
        }
        return false;
    }
    /**
     * Hands dataList to the adapter and redraws; ispull turns the load-more footer on or off for
     * the next page.
     */
    private void notifyContent(boolean ispull) {
       list.setPullLoadEnable(ispull);
        mAdapter.setDatalist(dataList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Ends both the pull-to-refresh and load-more states and re-enables the list that onRefresh
     * disabled; the callback calls it after every reply.
     */
    private void onLoad() {
        list.setEnabled(true);
        list.stopRefresh();
        list.stopLoadMore();
        list.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        list.setPullLoadEnable(false);
        list.setEnabled(false);
        nownum=1;
        sdk.getLiveRadioOfCity(203,Integer.parseInt(code),nownum,20);
    }

    @Override
    public void onLoadMore() {
        // The page number goes up before the request, so page 2 is asked for after the first load;
        // the 204 reply appends rather than replaces.
        nownum++;
        sdk.getLiveRadioOfCity(204,Integer.parseInt(code),nownum,20);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // This callback replaces the one set in initCityList, because the SDK instance holds one
        // callback at a time. A reply to request 202 that arrives after onResume is handled here
        // too.
        sdk.setResponseCallback(new XmlySdkForMobile.ResponseCallback() {


            @Override
            public void didReceivedData(int reqId, String result) {
                if(dialog!=null&&dialog.isShowing())
                dialog.dismiss();
                // Request 203 loads page one and replaces the rows.
                if(203==reqId){
                    boolean ispull=true;
                    if(!dataList.isEmpty())
                        dataList.clear();

                    try {
                        Log.i("getLiveRadioOfCity",result);
                        JSONObject jsonResult = new JSONObject(result);
                        // This local code holds the reply's resultCode and hides the city-code
                        // field, which this handler leaves unchanged.
                        String code = jsonResult.getString("resultCode");
                        JSONArray jsonData=new JSONArray();

                        // A resultCode of -1 shows the retry layout, 0 fills the list, and any
                        // other value shows the empty layout.
                        if(code.equals("-1")){
                            list.setVisibility(View.GONE);
                            list_ly_refresh.setVisibility(View.VISIBLE);
                        }else if(code.equals("0")) {
                            title.setText(city);
                            image.setVisibility(View.VISIBLE);
                            jsonData = jsonResult.getJSONArray("retData");
                            // An empty first page shows the empty layout and turns load-more off.
                            if(jsonData.length()==0){
                                ispull=false;
                                 list.setVisibility(View.GONE);
                                list_ly.setVisibility(View.VISIBLE);
                            }else{
                                list.setVisibility(View.VISIBLE);
                                 list_ly.setVisibility(View.GONE);
                            }
                            list_ly_refresh.setVisibility(View.GONE);
                            for(int i =0 ; i < jsonData.length() ; i ++){
                                HashMap<String,String> map = new HashMap<String, String>();
                                // optString stores an empty string for a missing key, so every row
                                // gets all four keys.
                                map.put("title", new JSONObject(jsonData.get(i).toString()).optString("radio_name"));
                                map.put("intro",new JSONObject(jsonData.get(i).toString()).optString("program_name") );
                                map.put("id",new JSONObject(jsonData.get(i).toString()).optString("id") );
                                map.put("url",new JSONObject(jsonData.get(i).toString()).optString("cover_url_large") );

                                dataList.add(map);
                            }
                        }else{

                            list.setVisibility(View.GONE);
                            list_ly_refresh.setVisibility(View.GONE);
                            list_ly.setVisibility(View.VISIBLE);
                        }
                        notifyContent(ispull);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        list.setVisibility(View.GONE);
                        list_ly_refresh.setVisibility(View.GONE);
                        list_ly.setVisibility(View.VISIBLE);
                    }

                }else if(reqId==202){
                    onCityListReceived(result);
                }else if(reqId==204)
                {
                    // Request 204 appends the next page. Load-more stays on even when the page is
                    // empty or resultCode is -1; only a JSON failure turns it off.
                    try {
                        boolean ispull=true;
                        Log.i("getLiveRadioOfCity",result);
                        JSONObject jsonResult = new JSONObject(result);
                        String code = jsonResult.getString("resultCode");
                        JSONArray jsonData=new JSONArray();
                        if(code.equals("-1")){

                        }else if(code.equals("0")){
                            jsonData = jsonResult.getJSONArray("retData");
                            for(int i =0 ; i < jsonData.length() ; i ++){
                                HashMap<String,String> map = new HashMap<String, String>();
                                map.put("title", new JSONObject(jsonData.get(i).toString()).optString("radio_name"));
                                map.put("intro",new JSONObject(jsonData.get(i).toString()).optString("program_name") );
                                map.put("id",new JSONObject(jsonData.get(i).toString()).optString("id") );
                                map.put("url",new JSONObject(jsonData.get(i).toString()).optString("cover_url_large") );

                                dataList.add(map);
                            }
                        }
                        jsonData.length();
                        notifyContent(ispull);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        notifyContent(false);
                    }

                }
                    // Runs after every reply, whatever its id, ending refresh and load-more and
                    // re-enabling the list.
                    onLoad();
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code set by the picker, not the request code; any other result leaves
        // the current city and rows as they are.
        if(resultCode==1) {
           dialog.show();
           dataList.clear();
           // The picker's result must carry city and code extras, and code is parsed as an integer
           // for the request.
           Bundle b= data.getExtras();
           city=b.getString("city");
           code=b.getString("code");
            title.setText(city);
            sdk.getLiveRadioOfCity(203,Integer.parseInt(code),1,20);
            SharedPreferences sharedPreferences=getSharedPreferences("livecity", Context.MODE_PRIVATE); //私有数据
            SharedPreferences.Editor editor=sharedPreferences.edit();//获取编辑器
            editor.putString("city",city);
            editor.putString("code",code);
            editor.commit();
        }
        
    }
    /**
     * The TspLibResponseListener methods have empty bodies, so anything delivered through them is
     * ignored; station and city data arrive only through the SDK callback.
     */
    @Override
    public void onSuccess(String result, int requestID) {

    }
    @Override
    public void onFail(int code, int requestID) {

    }

    @Override
    public void onCancel(int requestID) {

    }

    @Override
    public void onDownloadImageSuccess(byte[] result, int requestID) {

    }
    /**
     * Dismisses the loading dialog so its window is not left open after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialog!=null){
            dialog.dismiss();
        }
    }
}
