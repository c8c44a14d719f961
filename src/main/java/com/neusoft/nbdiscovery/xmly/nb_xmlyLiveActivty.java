/*
 * Shows a picker of cities from GetCitySort and splits them by the first pinyin letter into four
 * ranges: a–f, g–l, m–r and s–z. The user can jump to a range with its button, filter with a typed
 * key, or tap a row. Jump positions and scroll highlighting are sums of the group sizes, so they
 * line up only when the source list is ordered by pinyin. The static SEARCH flag is true while
 * filtered results are shown, and it stops scrolling from moving the highlighted button. Picking a
 * city returns result code 1 with the extras "code" and "city", then finishes.
 */
package com.neusoft.nbdiscovery.xmly;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.adapter.nb_xmly_CityAdapter;
import com.neusoft.nbweather.bean.nb_CityListBean;
import com.neusoft.neutsplibforandroid.utils.TspUtil;
import com.neusoft.neutsplibforandroid.xmly.CityBean;
import com.neusoft.neutsplibforandroid.xmly.GetCitySort;
import com.neusoft.neutsplibforandroid.xmly.XmlySdkForMobile;
import com.neusoft.news.nbtool.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class nb_xmlyLiveActivty extends Activity {
    private ImageButton backImageView;
    private EditText etSearch;

    private List<String> list;
    private String[] listString;

    private List<String> AFList;
    private String[] AFString;
    private List<String> GLList;
    private String[] GLString;
    private List<String> MRList;
    private String[] MRString;
    private List<String> SZList;
    private String[] SZString;

    private ArrayList<nb_CityListBean> AFBeans;
    private ArrayList<nb_CityListBean> GLBeans;
    private ArrayList<nb_CityListBean> MRBeans;
    private ArrayList<nb_CityListBean> SZBeans;

    private List<String> searchList;
    private String[] searchString;
    private ArrayList<nb_CityListBean> searchBeans;

    private ArrayList<nb_CityListBean> allSearchBeans;
    private ArrayList<nb_CityListBean> allBeans;
    private nb_CityListBean bean;

    private Button tvAF;
    private Button tvGL;
    private Button tvMR;
    private Button tvSZ;
    private ListView listView;
    private nb_xmly_CityAdapter adpter;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private String cityString;
    private String cityCode = null;
    private TextView title;
    /**
     * Static, so it outlives any single activity; onCreate resets it to false before a list is
     * shown.
     */
    public static Boolean SEARCH = false;
    /**
     * Records the last range button pressed, from 1 for a–f up to 4 for s–z.
     */
    private static int searchDiffer = 1;

    private LoadingProgressDialog dialog;

    XmlySdkForMobile sdk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SEARCH = false;
        setContentView(R.layout.nb_layout_weather_all_city);
        title = findViewById(R.id.title);
        title.setText("城市列表");
        listView = (ListView) findViewById(R.id.lv_all_city);
        listView.setDividerHeight(0);
        dialog = new LoadingProgressDialog(this, "数据加载中...", R.anim.animation_new);

        allBeans = new ArrayList<>();
        AFBeans = new ArrayList<>();
        GLBeans = new ArrayList<>();
        MRBeans = new ArrayList<>();
        SZBeans = new ArrayList<>();

        List<CityBean> cbs = GetCitySort.getCitySort();
        for (CityBean cb:cbs){
            String city = cb.getCity_name();
            String area_code = cb.getCity_code();
            String fl = cb.getCity_name_pinyin();
            // Each pinyin must be non-empty because its first character picks the group; the full
            // pinyin is kept for English searches.
            nb_CityListBean bean = new nb_CityListBean(city,area_code,fl.substring(0,1),fl);
            allBeans.add(bean);
            String firstP = fl.substring(0,1);
            // The non-short-circuit | runs every comparison but gives the same result as ||. A
            // pinyin starting with any other character, such as an upper-case letter or a digit,
            // goes into allBeans but into no group.
            if (firstP.equals("a")|firstP.equals("b")|firstP.equals("c")|firstP.equals("d")|firstP.equals("e")|firstP.equals("f")){
                AFBeans.add(bean);
            }else if (firstP.equals("g")|firstP.equals("h")|firstP.equals("i")|firstP.equals("j")|firstP.equals("k")|firstP.equals("l")){
                GLBeans.add(bean);
            }else if (firstP.equals("m")|firstP.equals("n")|firstP.equals("o")|firstP.equals("p")|firstP.equals("q")|firstP.equals("r")){
                MRBeans.add(bean);
            }else if (firstP.equals("s")|firstP.equals("t")|firstP.equals("u")|firstP.equals("v")|firstP.equals("w")|firstP.equals("x")|firstP.equals("y")|firstP.equals("z")){
                SZBeans.add(bean);
            }

        }

        // Builds the adapter on the full list and attaches the row-click handler before any search
        // or jump can replace the adapter's data.
        showdata();
        searchBeans = new ArrayList<nb_CityListBean>();
        allSearchBeans = new ArrayList<nb_CityListBean>();
        searchList = new ArrayList<String>();

        tvAF = (Button) findViewById(R.id.tv_AE);
        tvGL = (Button) findViewById(R.id.tv_FL);
        tvMR = (Button) findViewById(R.id.tv_MS);
        tvSZ = (Button) findViewById(R.id.tv_TZ);
        // Registered only after the four buttons are found, because the scroll callback highlights
        // them and would otherwise touch null fields.
        listView.setOnScrollListener(mOnScrollListener);

        tvAF.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing SEARCH and handing allBeans back to the adapter leaves search mode, so
                // scroll highlighting works again.
                searchDiffer = 1;
                SEARCH = false;
                selectText(tvAF);
                adpter.setStrings(allBeans);
                allSearchBeans.clear();
                adpter.notifyDataSetChanged();
                listView.setSelection(0);
            }
        });
        tvGL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                searchDiffer = 2;
                SEARCH = false;
                selectText(tvGL);
                adpter.setStrings(allBeans);
                adpter.notifyDataSetChanged();
                allSearchBeans.clear();
                // The g–l range starts right after the a–f cities; with 30 of those, this jumps to
                // position 30.
                listView.setSelection(AFBeans.size());
            }
        });
        tvMR.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                searchDiffer = 3;
                SEARCH = false;
                allSearchBeans.clear();
                selectText(tvMR);
                adpter.setStrings(allBeans);
                adpter.notifyDataSetChanged();
                // With 30 a–f cities and 25 g–l cities, the m–r range starts at position 55.
                listView.setSelection(AFBeans.size() + GLBeans.size());
            }
        });
        tvSZ.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                searchDiffer = 4;
                SEARCH = false;
                allSearchBeans.clear();
                selectText(tvSZ);
                adpter.setStrings(allBeans);
                adpter.notifyDataSetChanged();
                listView.setSelection(AFBeans.size() + GLBeans.size()
                        + MRBeans.size());
            }
        });
        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setHint(R.string.hint_text);
        backImageView = (ImageButton) findViewById(R.id.iv_back_city);
        backImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // RESULT_CANCELED tells the caller that no city was chosen.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        sharedPreferences = getSharedPreferences("cityList", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        setETSearch();
    }

    // 设置数据
    private void showdata() {
        adpter = new nb_xmly_CityAdapter(this, allBeans);
        listView.setAdapter(adpter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The area code comes from the row view's tag, and the name comes from the
                // adapter's current list, so both are right for the full list and for search
                // results.
                String code = (String) view.getTag();
                String cityName = adpter.getList().get(position).getCity();
                Intent intent = new Intent();
                // The Intent is not started here; it is only handed back through setResult with
                // code 1, and the caller reads its extras.
                intent.setClass(nb_xmlyLiveActivty.this, nb_xmlyLiveListActivty.class);
                intent.putExtra("code", code);
                intent.putExtra("city",cityName);
                SEARCH = false;
                setResult(1, intent);
                finish();
            }
        });
    }

    // 选中效果
    private void selectText(Button tv) {
        // Resets all four buttons to grey with black text and then highlights the given one, so
        // exactly one button stays marked.
        tvAF.setBackgroundColor(Color.rgb(0xDC, 0xE0, 0xE4));
        tvAF.setTextColor(Color.rgb(0x00, 0x00, 0x00));
        tvGL.setBackgroundColor(Color.rgb(0xDC, 0xE0, 0xE4));
        tvGL.setTextColor(Color.rgb(0x00, 0x00, 0x00));
        tvMR.setBackgroundColor(Color.rgb(0xDC, 0xE0, 0xE4));
        tvMR.setTextColor(Color.rgb(0x00, 0x00, 0x00));
        tvSZ.setBackgroundColor(Color.rgb(0xDC, 0xE0, 0xE4));
        tvSZ.setTextColor(Color.rgb(0x00, 0x00, 0x00));

        tv.setBackgroundColor(Color.rgb(0x8C, 0x9F, 0xBE));
        tv.setTextColor(Color.rgb(0xDC, 0xE0, 0xE4));
    }

    // 搜索数据
    private void setETSearch() {
        etSearch.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // SEARCH is set before search() runs, so scroll callbacks fired while the
                    // results load leave the buttons alone. It stays true even when the key is
                    // blank or nothing matches.
                    SEARCH = true;
                    search();
                }
                // Returning false lets the EditText go on handling the key in its usual way.
                return false;
            }
        });


    }

    // 搜索数据
    private void search() {
        String searchKey = etSearch.getText().toString().trim();
        // A blank key only shows a toast and leaves both the list and the previous results
        // untouched.
        if (searchKey.length() == 0) {
            Toast.makeText(this, getString(R.string.inputNull), Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Both result collections are cleared first, so a new search never adds to the last
            // one.
            searchList.clear();
            allSearchBeans.clear();

            if (allBeans != null){
                for (int i=0;i < allBeans.size();i++){
                    // Chinese input is matched against the city name; English input is lower-cased
                    // and matched against first letters, then full pinyin.
                    if (TspUtil.isChara(searchKey)){
                        if (allBeans.get(i).getCity().contains(searchKey)){
                            // Matches are copied into new beans that hold the city, area code and
                            // first pinyin; the full pinyin is not copied.
                            nb_CityListBean rs = new nb_CityListBean();
                            rs.setCity(allBeans.get(i).getCity());
                            rs.setArea_code(allBeans.get(i).getArea_code());
                            rs.setFirst_pinyin(allBeans.get(i).getFirst_pinyin());
                            searchList.add(allBeans.get(i).getCity());
                            allSearchBeans.add(rs);
                        }
                    }else if (TspUtil.isEng(searchKey)){
                        // The key is reassigned inside the loop, so from the second city on it is
                        // already lower-cased.
                        searchKey = TspUtil.tolow(searchKey);
                        // The lower-cased key is tried against the first pinyin and then against
                        // the full pinyin. Because of the else-if, a city that matches both is
                        // added only once. For example, the key ZHOU becomes zhou and matches
                        // every city whose full pinyin contains zhou.
                        if (allBeans.get(i).getFirst_pinyin().contains(searchKey)){
                            nb_CityListBean rs = new nb_CityListBean();
                            rs.setCity(allBeans.get(i).getCity());
                            rs.setArea_code(allBeans.get(i).getArea_code());
                            rs.setFirst_pinyin(allBeans.get(i).getFirst_pinyin());
                            searchList.add(allBeans.get(i).getCity());
                            allSearchBeans.add(rs);
                        }else if (allBeans.get(i).getAll_pinyin().contains(searchKey)){
                            nb_CityListBean rs = new nb_CityListBean();
                            rs.setCity(allBeans.get(i).getCity());
                            rs.setArea_code(allBeans.get(i).getArea_code());
                            rs.setFirst_pinyin(allBeans.get(i).getFirst_pinyin());
                            searchList.add(allBeans.get(i).getCity());
                            allSearchBeans.add(rs);
                        }
                    }
                }
            }

            // When nothing matches, the previous list stays on screen and only a toast is shown.
            if (allSearchBeans.isEmpty()) {
                Toast.makeText(this, getString(R.string.searchNull), Toast.LENGTH_SHORT)
                        .show();
            } else {
                // Shows the matches from the top and marks the first button; SEARCH stays true, so
                // scrolling does not move the mark.
                adpter.setStrings(allSearchBeans, true);
                adpter.notifyDataSetChanged();
                listView.setSelection(0);
                selectText(tvAF);
            }
        }
    }

    //屏幕滑动监听
    private OnScrollListener mOnScrollListener = new OnScrollListener() {

        @Override
        public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            // Maps the first visible row to a range using running totals of the group sizes. With
            // 30, 25 and 20 cities in the first three groups, row 40 marks g–l, row 60 marks m–r,
            // and row 75 or later marks s–z. An empty group gives an empty span, so its button is
            // skipped.
            int firstPosition = listView.getFirstVisiblePosition();
            // Highlighting is skipped while search results are shown, because their positions do
            // not follow the groups.
            if (!SEARCH) {
                if (!allBeans.isEmpty()) {
                    if (firstPosition >= 0
                            && firstPosition <= AFBeans.size() - 1) {
                        selectText(tvAF);
                    } else if (firstPosition >= AFBeans.size()
                            && firstPosition <= AFBeans.size() + GLBeans.size()
                            - 1) {
                        selectText(tvGL);
                    } else if (firstPosition >= AFBeans.size() + GLBeans.size()
                            && firstPosition <= AFBeans.size() + GLBeans.size()
                            + MRBeans.size() - 1) {
                        selectText(tvMR);
                    } else if (firstPosition >= AFBeans.size() + GLBeans.size()
                            + MRBeans.size()) {
                        selectText(tvSZ);
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView arg0, int arg1) {

        }
    };

    private Handler mHandler = new Handler() {
        @Override
        @TargetApi(11)
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog if it was created, so its window does not outlive the
        // activity.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
