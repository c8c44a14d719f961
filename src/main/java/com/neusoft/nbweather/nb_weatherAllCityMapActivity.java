/*
 * Shows a list of cities fetched through NeuTspLib, grouped by the first letter of their pinyin
 * and sorted by full pinyin, with four section buttons and a text search. onCreate starts the city
 * request. onSuccess parses the reply and posts it to WeatherAllCityMapHandler, which calls
 * showdata or showSearchData on the handler's thread. showdata fills allMap and the four
 * letter-range lists, whose sizes the section buttons and the scroll listener use as offsets into
 * the full list. Tapping a city appends it to nb_weatherActivity.cityList unless its area code is
 * already there, then closes the screen.
 */
package com.neusoft.nbweather;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbweather.adapter.nb_weatherAllCityMapAdapter;
import com.neusoft.nbweather.bean.nb_CityListBean;
import com.neusoft.nbweather.data.nb_GetCitysModel;
import com.neusoft.nbweather.data.nb_GetSearchModel;
import com.neusoft.nbweather.data.nb_NetParse;
import com.neusoft.neutsplibforandroid.NeuTspLib;
import com.neusoft.neutsplibforandroid.models.TspLibResponseListener;
import com.neusoft.neutsplibforandroid.utils.TspUtil;
import com.neusoft.news.nbtool.LoadingProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class nb_weatherAllCityMapActivity extends Activity implements TspLibResponseListener {

    /**
     * Request IDs double as Message.what codes: the ID passed to requestCitys or
     * requestSearchCitys comes back in onSuccess or onFail and is reused as the message type for
     * the handler.
     */
    private static final int REQUEST_ALL_DATA_STRING = 2;

    private static final int REQUEST_SEARCH_DATA_STRING = 3;

    /**
     * Message code posted only when the full-city request fails; no request uses this ID.
     */
    private static final int REQUEST_FAILED = 4;

    private EditText etSearch;

    private ListView listView;

    private nb_weatherAllCityMapAdapter adapter;

    private NeuTspLib mTspLibApi;

    /**
     * Holds the four letter-range lists appended in order by showdata. The scroll listener does
     * nothing while it is empty, and its array form listString is the full list given to the
     * adapter.
     */
    private List<String> list;

    /**
     * Cities from the latest search reply; setETSearch clears it before each new search request,
     * so results from earlier searches do not pile up.
     */
    private List<String> searchList;

    /**
     * Flat lookup keyed by city name plus one of the four suffix constants. For example, a city
     * "X" with area code "101" gets key "Xcode" mapped to "101" and key "Xname" mapped to "X". It
     * is written only in showdata and read by the comparator, the adapter and the item-click
     * listener.
     */
    private Map<String, String> allMap;

    /**
     * Cities whose first pinyin letter is a–f; the next three lists hold g–l, m–r and s–z. Their
     * sizes are the section offsets used by the buttons and the scroll listener.
     */
    private List<String> AEList;

    private List<String> FGList;

    private List<String> MSList;

    private List<String> TZList;

    private Button tvAE;

    private Button tvFG;

    private Button tvMS;

    private Button tvTZ;

    private ImageView backImageView; // 返回按钮

    /**
     * Public static flag, set true when the adapter is given search results and false whenever a
     * section button or onResume restores the full list.
     */
    public static Boolean SEARCH = false;

    private WeatherAllCityMapHandler weatherAllCityMapHandler;

    /**
     * Hands parsed replies to the activity through a weak reference, so a queued message does not
     * keep a finished activity alive; if the reference has been cleared, the message is dropped.
     */
    static class WeatherAllCityMapHandler extends Handler {

        WeakReference<nb_weatherAllCityMapActivity> mActivityReference;

        public WeatherAllCityMapHandler(nb_weatherAllCityMapActivity activity) {
            mActivityReference = new WeakReference<nb_weatherAllCityMapActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final nb_weatherAllCityMapActivity activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case REQUEST_ALL_DATA_STRING:
                        activity.showdata((nb_GetCitysModel) msg.obj);
                        break;
                    case REQUEST_SEARCH_DATA_STRING:
                        activity.showSearchData((nb_GetSearchModel) msg.obj);
                        break;
                    case REQUEST_FAILED:
                        // After the full-list load fails, the search box is disabled, and nothing
                        // in this class enables it again.
                        activity.etSearch.setEnabled(false);
                        LogAndToastManager.getlogAndToastManager().WeatherToast(activity.getBaseContext(),
                                activity.getResources().getString(R.string.load_failed_please_sync));
                        break;

                    default:
                        break;
                }
            }
        }

    }

    private LoadingProgressDialog dialog;

    private static final String CITY_ALL_MAP_EXTRA_FIRST_STRING = "first";

    private static final String CITY_ALL_MAP_EXTRA_ALL_STRING = "all";

    private static final String CITY_ALL_MAP_EXTRA_CODE_STRING = "code";

    private static final String CITY_ALL_MAP_EXTRA_NAME_STRING = "name";

    /**
     * Sorted full list shown outside search mode; it stays null until showdata runs with at least
     * one grouped city.
     */
    private String[] listString;

    private String[] searchString;

    private String[] AEString;

    private String[] FGString;

    private String[] MSString;

    private String[] TZString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nb_layout_weather_all_city);

        TextView config_hidden = (TextView) findViewById(R.id.config_hidden);
        // Gives focus to this view at start, so the search field is not the focused view when the
        // screen opens.
        config_hidden.requestFocus();

        // The handler is created on the thread running onCreate, so showdata and showSearchData
        // run on that thread.
        weatherAllCityMapHandler = new WeatherAllCityMapHandler(this);
        String loadingStr = getResources().getString(R.string.loading);
        dialog = new LoadingProgressDialog(this, loadingStr, R.anim.animation_new);
        dialog.show(); // 加载的封装类

        listView = (ListView) findViewById(R.id.lv_all_city);
        listView.setDividerHeight(0);
        adapter = new nb_weatherAllCityMapAdapter(this);

        mTspLibApi = new NeuTspLib(this);
        // The reply arrives in onSuccess or onFail tagged with this ID.
        mTspLibApi.requestCitys(REQUEST_ALL_DATA_STRING); // 获取城市列表

        allMap = new HashMap<String, String>();
        AEList = new ArrayList<String>();
        FGList = new ArrayList<String>();
        MSList = new ArrayList<String>();
        TZList = new ArrayList<String>();
        list = new ArrayList<String>();
        searchList = new ArrayList<String>();

        tvAE = (Button) findViewById(R.id.tv_AE);
        tvFG = (Button) findViewById(R.id.tv_FL);
        tvMS = (Button) findViewById(R.id.tv_MS);
        tvTZ = (Button) findViewById(R.id.tv_TZ);

        listView.setOnScrollListener(mOnScrollListener);

        etSearch = (EditText) findViewById(R.id.et_search);

        backImageView = (ImageView) findViewById(R.id.iv_back_city);
        backImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                nb_weatherAllCityMapActivity.this.finish();
            }
        });

        setETSearch();
        tvAE.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each section button first restores the full list, which leaves search mode, and
                // then jumps to the section's start offset.
                adapter.setStrings(listString, allMap);
                SEARCH = false;
                selectText(tvAE);
                listView.setSelection(0);
            }
        });

        tvFG.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                adapter.setStrings(listString, allMap);
                SEARCH = false;
                selectText(tvFG);
                // The G–L section starts right after the A–F cities; with 10 A–F cities this
                // selects position 10.
                listView.setSelection(AEList.size());
            }
        });

        tvMS.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                adapter.setStrings(listString, allMap);
                SEARCH = false;
                selectText(tvMS);
                listView.setSelection(AEList.size() + FGList.size());
            }
        });

        tvTZ.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                adapter.setStrings(listString, allMap);
                SEARCH = false;
                selectText(tvTZ);
                listView.setSelection(AEList.size() + FGList.size() + MSList.size());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SEARCH = false;
        // Returning to the screen always drops back to the full list. listString is still null
        // here if the city reply has not yet been handled.
        adapter.setStrings(listString, allMap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-showing loading dialog from outliving the activity's
        // window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * Builds all lookup data from the city reply. A city is used only if its name, area code,
     * first pinyin and full pinyin are all non-null; otherwise it gets no allMap entries and no
     * group. The first letter of the first pinyin and the whole full pinyin are both lowercased
     * with an English locale, so comparisons do not depend on the device locale.
     */
    protected void showdata(nb_GetCitysModel obj) {
        if (obj != null) {
            LogAndToastManager.getlogAndToastManager().WeatherLog("SIZE = " + obj.getRetData().getCityList().size());
            for (int i = 0; i < obj.getRetData().getCityList().size(); i++) {
                if (obj.getRetData().getCityList().get(i).getCity() != null
                        && obj.getRetData().getCityList().get(i).getArea_code() != null
                        && obj.getRetData().getCityList().get(i).getFirst_pinyin() != null
                        && obj.getRetData().getCityList().get(i).getAll_pinyin() != null) {
                    String cityString = obj.getRetData().getCityList().get(i).getCity();
                    String areaCodeString = obj.getRetData().getCityList().get(i).getArea_code();
                    String firstLetter = obj.getRetData().getCityList().get(i).getFirst_pinyin()
                            .substring(0, 1).toLowerCase(Locale.ENGLISH); // 取到首字母并全部置为小写
                    Log.d("firstLetter", obj.getRetData().getCityList().get(i).getFirst_pinyin());
                    String allLetter = obj.getRetData().getCityList().get(i).getAll_pinyin()
                            .toLowerCase(Locale.ENGLISH);
                    allMap.put(cityString + CITY_ALL_MAP_EXTRA_NAME_STRING, cityString);
                    allMap.put(cityString + CITY_ALL_MAP_EXTRA_CODE_STRING, areaCodeString);
                    allMap.put(cityString + CITY_ALL_MAP_EXTRA_FIRST_STRING, firstLetter);
                    allMap.put(cityString + CITY_ALL_MAP_EXTRA_ALL_STRING, allLetter);

                    getEveryList(cityString, firstLetter);

                }
            }

            getEveryOrderArray(); // 排列每个首字母的城市顺序
            // The four groups are appended in range order before the whole array is sorted again
            // by full pinyin with ComparatorPinYin.
            list.addAll(AEList);
            list.addAll(FGList);
            list.addAll(MSList);
            list.addAll(TZList);
            if (!list.isEmpty()) {
                listString = list.toArray(new String[list.size()]);
                Arrays.sort(listString, new ComparatorPinYin());
            }

            adapter.setStrings(listString, allMap);
            // 在此处根据城市名字取到城市Code被add到集合里面
            getClickCityCode(allMap);
            listView.setAdapter(adapter);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Collects city names from a search reply where city, area code and province are all present,
     * then sorts them by the full pinyin stored in allMap. Per the comparator, results that never
     * appeared in the full list sort last. An empty result only shows a toast and leaves the
     * adapter as it was.
     */
    private void showSearchData(nb_GetSearchModel obj) {
        if (obj != null) {
            for (int i = 0; i < obj.getResContent().size(); i++) {
                if (obj.getResContent().get(i).getCity() != null
                        && obj.getResContent().get(i).getArea_code() != null
                        && obj.getResContent().get(i).getProv() != null) {
                    String cityString = obj.getResContent().get(i).getCity();
                    String areaCodeString = obj.getResContent().get(i).getArea_code();
                    String proString = obj.getResContent().get(i).getProv();

                    searchList.add(cityString);
                }
            }
            if (!searchList.isEmpty()) {
                searchString = searchList.toArray(new String[searchList.size()]);
                Arrays.sort(searchString, new ComparatorPinYin());
                SEARCH = true;
                adapter.setStrings(searchString, allMap);
            } else {
                Toast.makeText(this, getString(R.string.searchNull), Toast.LENGTH_SHORT).show();
            }
            Log.d("hahaha----", "" + searchString);
        }

    }

    public class ComparatorPinYin implements Comparator<String> {

        @Override
        public int compare(String lhs, String rhs) {

            // A city without a full-pinyin entry in allMap is placed after those that have one.
            // showdata adds that entry only for cities that passed its null checks.
            String lhsPinyin = allMap.get(lhs + CITY_ALL_MAP_EXTRA_ALL_STRING);
            String rhsPinyin = allMap.get(rhs + CITY_ALL_MAP_EXTRA_ALL_STRING);
            if (lhsPinyin == null || rhsPinyin == null) {
                return lhsPinyin == null ? (rhsPinyin == null ? 0 : 1) : -1;
            }
            // Plain string order of the lowercased pinyin; for example "beijing" against
            // "shanghai" gives a negative value, so "beijing" comes first.
            return lhsPinyin.compareTo(rhsPinyin);
        }
    }

    /**
     * 得到首字母的顺序列表
     */
    private void getEveryList(String cityString, String firstP) {
        // Puts the city into one of four groups by its lowercased first letter. A letter outside
        // a–z puts it in no group, so it is missing from the list and the sections, though its
        // allMap entries remain.
        String s = TspUtil.tolow(firstP);
        if (s.equals("a") | s.equals("b") | s.equals("c") | s.equals("d") | s.equals("e") | s.equals("f")) {
            AEList.add(cityString);
        } else if (s.equals("g") | s.equals("h") | s.equals("i") | s.equals("j") | s.equals("k") | s.equals("l")) {
            FGList.add(cityString);
            // After each addition, the G–L list is scanned and the entry equal to "和硕" is removed,
            // keeping that name out of the list while its allMap entries stay.
            for (int i = 0; i < FGList.size(); i++) {
                if (FGList.get(i).equals("和硕")) {
                    FGList.remove(i);
                }
            }
        } else if (s.equals("m") | s.equals("n") | s.equals("o") | s.equals("p") | s.equals("q") | s.equals("r")) {
            MSList.add(cityString);
        } else if (s.equals("s") | s.equals("t") | s.equals("u") | s.equals("v") | s.equals("w") | s.equals("x")
                | s.equals("y") | s.equals("z")) {
            TZList.add(cityString);
        }
    }

    /**
     * 将每组的城市按姓名顺序排列
     */
    private void getEveryOrderArray() {

        // Sorts each non-empty group into its own array; the array for an empty group keeps its
        // previous value, null at first.
        if (!AEList.isEmpty()) {
            AEString = AEList.toArray(new String[AEList.size()]);
            Arrays.sort(AEString, new ComparatorPinYin());
        }
        if (!FGList.isEmpty()) {
            FGString = FGList.toArray(new String[FGList.size()]);
            Arrays.sort(FGString, new ComparatorPinYin());
        }
        if (!MSList.isEmpty()) {
            MSString = MSList.toArray(new String[MSList.size()]);
            Arrays.sort(MSString, new ComparatorPinYin());
        }
        if (!TZList.isEmpty()) {
            TZString = TZList.toArray(new String[TZList.size()]);
            Arrays.sort(TZString, new ComparatorPinYin());
        }
    }

    private OnScrollListener mOnScrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Maps the first visible row to a section button by cumulative group sizes. With 10
            // A–F and 5 G–L cities, rows 0–9 select the A–F button, rows 10–14 the next one, and
            // later rows the M–R or S–Z buttons.
            int firstPosition = listView.getFirstVisiblePosition();

            if (!list.isEmpty()) {
                if (firstPosition >= 0 && firstPosition <= AEList.size() - 1) {
                    selectText(tvAE);
                } else if (firstPosition >= AEList.size()
                        && firstPosition <= AEList.size() + FGList.size() - 1) {
                    selectText(tvFG);
                } else if (firstPosition >= AEList.size() + FGList.size()
                        && firstPosition <= AEList.size() + FGList.size() + MSList.size() - 1) {
                    selectText(tvMS);
                } else if (firstPosition >= AEList.size() + FGList.size() + MSList.size()) {
                    selectText(tvTZ);
                }
            }
        }
    };

    /**
     * Resets all four buttons to the gray background with black text, then gives only the chosen
     * button the blue background with gray text.
     */
    private void selectText(Button tv) {
        tvAE.setBackgroundColor(0xFFDCE0E4);
        tvAE.setTextColor(Color.BLACK);
        tvFG.setBackgroundColor(0xFFDCE0E4);
        tvFG.setTextColor(Color.BLACK);
        tvMS.setBackgroundColor(0xFFDCE0E4);
        tvMS.setTextColor(Color.BLACK);
        tvTZ.setBackgroundColor(0xFFDCE0E4);
        tvTZ.setTextColor(Color.BLACK);

        tv.setBackgroundColor(0xFF8C9FBE);
        tv.setTextColor(0xFFDCE0E4);
    }

    @Override
    public void onSuccess(String result, int requestID) {
        // Parses the reply according to its request ID and posts the model to the handler; replies
        // with any other ID are ignored.
        nb_NetParse parse = nb_NetParse.getInstance();
        if (requestID == REQUEST_ALL_DATA_STRING) {
            nb_GetCitysModel model = parse.getCitys(result);
            Message msg = new Message();
            msg.what = REQUEST_ALL_DATA_STRING;
            msg.obj = model;
            weatherAllCityMapHandler.sendMessage(msg);
        } else if (requestID == REQUEST_SEARCH_DATA_STRING) {
            nb_GetSearchModel model = parse.getSearch(result);
            Message searchMessage = new Message();
            searchMessage.what = REQUEST_SEARCH_DATA_STRING;
            searchMessage.obj = model;
            weatherAllCityMapHandler.sendMessage(searchMessage);
        }
    }

    @Override
    public void onFail(int code, int requestID) {
        // The dialog is dismissed for a failure of either request, but only a full-list failure
        // posts REQUEST_FAILED.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (requestID == REQUEST_ALL_DATA_STRING) {
            weatherAllCityMapHandler.sendEmptyMessage(REQUEST_FAILED);
        }
    }

    @Override
    public void onCancel(int requestID) {
        LogAndToastManager.getlogAndToastManager().WeatherToast(this,
                getResources().getString(R.string.have_to_cancel));
    }

    @Override
    public void onDownloadImageSuccess(byte[] result, int requestID) {
        LogAndToastManager.getlogAndToastManager().WeatherToast(this,
                getResources().getString(R.string.icon_have_downed));
    }

    private void getClickCityCode(final Map<String, String> allMap) {
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works on whatever the adapter currently shows, so it applies to search results
                // as well as the full list; the area code comes from allMap.
                String cityNameString = adapter.getItem(position).toString();
                String cityCode = allMap.get(cityNameString + CITY_ALL_MAP_EXTRA_CODE_STRING);

                List<String> cityListone = new ArrayList<String>();
                // Collects the area codes of the cities already chosen, so a duplicate can be
                // detected by code rather than by name.
                for (int i = 0; i < nb_weatherActivity.cityList.size(); i++) {
                    cityListone.add(nb_weatherActivity.cityList.get(i).getArea_code());
                }
                // An already chosen city only shows a toast and the screen stays open; otherwise
                // the new city is appended, two flags on nb_weatherActivity are set and the screen
                // closes.
                if (cityListone.contains(cityCode) == true) {
                    LogAndToastManager.getlogAndToastManager().WeatherToast(nb_weatherAllCityMapActivity.this,
                            getResources().getString(R.string.this_city_have_been_exit));
                } else {
                    nb_CityListBean bean = new nb_CityListBean();
                    bean.setArea_code(cityCode);
                    bean.setCity(cityNameString);
                    nb_weatherActivity.cityList.add(bean);
                    nb_weatherActivity.isCityChange = true;
                    nb_weatherActivity.isCityManageBack = true;
                    finish();
                }
            }

        });
    }

    private void setETSearch() {

        etSearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button

                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Perform action on key press
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard using the window token of the currently focused view
                    // before the search starts.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String inStr = etSearch.getText().toString().trim();
                    if (inStr.length() == 0) {
                        Toast.makeText(nb_weatherAllCityMapActivity.this, getString(R.string.inputNull),
                                Toast.LENGTH_SHORT).show();

                    } else {
                        // Clears old results before the new request; showSearchData only appends
                        // to this list.
                        searchList.clear();
                        mTspLibApi.requestSearchCitys(REQUEST_SEARCH_DATA_STRING, inStr);
                    }
                }
                // Returning false lets the key event continue to the view's default handling.
                return false;
            }
        });
    }

}
