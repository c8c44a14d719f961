/*
 * Implements a page for browsing downloadable offline map cities, starting, pausing and resuming
 * their downloads, and selecting and deleting finished or in-progress ones. init wires the views
 * and starts a background task that builds the city list. That task then posts to mHandler, which
 * fills mCityMap and mCityFirstCharList and starts a once-a-second refresh of whichever list is
 * showing. The tab radio buttons set isSelArea, isSelDownloaded and isSelDownloading, which both
 * adapters, the refresh loop and the click handlers read to decide what to draw and act on. The
 * city list is either the grouped full list (a header row plus rows per first letter) or, while
 * mSearchCityCount is above zero, a flat list of search results. Tapping a city checks free space
 * and existing download state, then shows a popup whose buttons queue downloads through
 * DownloadService.
 */
package com.selverix.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.common.Utility;
import com.selverix.custom.RoundProgressBar;
import com.selverix.dbdownload.CityRec;
import com.selverix.dbdownload.CityUnit;
import com.selverix.dbdownload.DownloadService;
import com.selverix.dbdownload.IDownloadProgressListener;
import com.selverix.dbdownload.MapDataCityList;
import com.selverix.dbdownload.MapDataFileManager;
import com.selverix.domain.SdbDistDesc;
import com.selverix.itface.IRemoveDBDownloadListener;
import com.selverix.jni.NaviDownload;
import com.selverix.jni.NaviPoi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as its own click, check-change, item-click and touch listener, and also receives
 * DownloadService status callbacks and NaviDownload removal requests, so most UI events route into
 * the switch statements below.
 */
@SuppressWarnings("unused")
public class PageYTDBDownload extends PageBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, IDownloadProgressListener, IRemoveDBDownloadListener, View.OnTouchListener
{
	/**
	 * Message codes handled by mHandler; the background list builder and the download status
	 * callbacks post these so view work runs on the handler's thread.
	 */
	private static final int EVT_CITY_LIST_FINISH = 2;
	private static final int EVT_PROGRESS_UPDATE = 3;
	private static final int EVT_REMOVE_CALLBACK = 4;
	private static final int EVT_SDCARD_FULL = 5;
	private static final int EVT_DOWNLOAD_FAIL = 6;

	/**
	 * A single worker thread, used here to build the city list away from the handler's thread.
	 */
	private ExecutorService mES = Executors.newFixedThreadPool(1);

	private ImageButton mBtnRtn;
	private Button mBtnSelAll;
	private RadioButton mRbCityList;
	private RadioButton mRbDownloaded;
	private RadioButton mRbDownloading;
	private RelativeLayout mRLCityList;
	private ListView mLvDownloaded;
	private EditText mEditText;
	private TextView mTvEtHint;
	private ImageButton mBtnInput;
	private RadioButton mRbBase;
	private RadioButton mRbA2G;
	private RadioButton mRbH2M;
	private RadioButton mRbN2S;
	private RadioButton mRbT2Z;
	private ListView mLvCityList;
	private TextView mTvCurrCity;
	/**
	 * Groups city records by key: "#" for the first record of the city list and the first
	 * character of mNameFirst for every other record. The grouped list layout assumes every key is
	 * "#" or an uppercase letter A to Z, since makeFirstChar only walks those.
	 */
	private Map<String, List<CityRec>> mCityMap = new HashMap<String, List<CityRec>>();
	/**
	 * Group keys in display order: "#" first, then letters alphabetically, holding only letters
	 * that have a group.
	 */
	private List<String> mCityFirstCharList = new ArrayList<String>();
	/**
	 * Search results; while mSearchCityCount is above zero the city adapter and the item click use
	 * this flat list instead of the grouped one, and setting the count back to 0 returns to the
	 * grouped list.
	 */
	private List<CityRec> mSearchCityList = new ArrayList<CityRec>();
	private int mSearchCityCount = 0;
	private int mCityCount = 0;
	/**
	 * Number of group headers, added to mCityCount to give the grouped list's row count, since
	 * each group contributes exactly one header row.
	 */
	private int mFirstHeadCount = 0;
	private TextView mTvSrchCityTxt;
	private View mVwSrchCityLine;
	/**
	 * Row of the first city in the A, H, N and T groups; the header sits one row above, which is
	 * where the section buttons jump. Each stays 0 if its letter has no group.
	 */
	private int sectionAidx;
	private int sectionHidx;
	private int sectionNidx;
	private int sectionTidx;
	
	@SuppressWarnings("unused")
	private boolean isSelectAll;
	/**
	 * Tab flags: after a tab is chosen exactly one is true. They decide which list the adapters,
	 * the refresh loop, select-all and the clear button act on, with isSelDownloaded meaning
	 * finished records and isSelDownloading the others.
	 */
	private boolean isSelDownloading;
	private boolean isSelDownloaded;
	private boolean isSelArea;

	private CityListAdatpter mCityListAdapter = new CityListAdatpter();
	private DownloadCityListAdatpter mDownloadCityListAdatpter = new DownloadCityListAdatpter();
	/**
	 * Popup offering download choices for mPopCityRec, the city last tapped; the back key and a
	 * touch outside its buttons dismiss it.
	 */
	private PopupWindow mAlertDialog;
	private CityRec mPopCityRec;

	/**
	 * Created on the thread that constructs the page, so handleMessage runs on that thread's
	 * looper; the background task and download callbacks post here instead of touching views
	 * directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case EVT_CITY_LIST_FINISH:
				// arg1 is 1 only when makeCityList succeeded; on failure the grouped maps stay
				// empty and only a toast shows.
				if (msg.arg1 == 1) {
					// makeCityMap must run first because makeFirstChar reads the groups it builds;
					// both add to existing collections, so they rely on this message arriving
					// once.
					makeCityMap();
					makeFirstChar();
					// Section buttons stay disabled until now because their jump targets are
					// computed in makeFirstChar; checking the base button fires onCheckedChanged,
					// which scrolls to row 0.
					mRbBase.setEnabled(true);
					mRbA2G.setEnabled(true);
					mRbH2M.setEnabled(true);
					mRbN2S.setEnabled(true);
					mRbT2Z.setEnabled(true);
					mRbBase.setChecked(true);
					// The adapter is attached only after the maps exist, so getCount and getItem
					// never see half-built groups.
					mLvCityList.setAdapter(mCityListAdapter);
					mTvSrchCityTxt.setVisibility(View.GONE);
					mVwSrchCityLine.setVisibility(View.GONE);
				}else{
					//获取城市列表失败
					Utility.showToast(mMainActivity, R.string.req_city_list_fail);
				}
				break;
			case EVT_PROGRESS_UPDATE:
				mCityListAdapter.notifyDataSetChanged();
				break;
			case EVT_SDCARD_FULL:
				Utility.showToast(mMainActivity, R.string.size_not_enouth);
				break;
			case EVT_DOWNLOAD_FAIL:
				Utility.showToast(mMainActivity, R.string.db_download_fail);
				break;
			default:
				break;
			}
		}
	};

	public PageYTDBDownload(Context context)
	{
		super(context);
		init(context);
	}

	/**
	 * Views are found and listeners attached before any setChecked call, because those calls fire
	 * onCheckedChanged synchronously and that handler reads the views and flags.
	 */
	protected void init(Context context)
	{
		mContext = context;
		mPageId = PageFactory.PAGEID_YT_DB_DOWNLOAD;

		NaviDownload.getInstance();
		View view = LayoutInflater.from(context).inflate(R.layout.page_yt_db_download, null);
		addView(view);
		mBtnRtn = (ImageButton) view.findViewById(R.id.pydd_bt_rtn);
		mBtnSelAll = (Button) view.findViewById(R.id.pydd_bt_allselect);
		mRbCityList = (RadioButton) view.findViewById(R.id.pydd_rb_citylist);
		mRbDownloaded = (RadioButton) view.findViewById(R.id.pydd_rb_downloaded);
		mRbDownloading = (RadioButton) view.findViewById(R.id.pydd_rb_downloading);
		mRLCityList = (RelativeLayout) view.findViewById(R.id.pydd_rl_city_lsit);
		mEditText = (EditText) view.findViewById(R.id.pydd_et_search);
		mTvEtHint = (TextView) view.findViewById(R.id.pydd_tv_hint);
		mBtnInput = (ImageButton) view.findViewById(R.id.pydd_bt_input);
		mBtnInput.setVisibility(View.GONE);
		mRbBase = (RadioButton) view.findViewById(R.id.pydd_rb_base);
		mRbA2G = (RadioButton) view.findViewById(R.id.pydd_rb_a2g);
		mRbH2M = (RadioButton) view.findViewById(R.id.pydd_rb_h2m);
		mRbN2S = (RadioButton) view.findViewById(R.id.pydd_rb_n2s);
		mRbT2Z = (RadioButton) view.findViewById(R.id.pydd_rb_t2z);
		mLvCityList = (ListView) view.findViewById(R.id.pydd_lv_citylist);
		mTvCurrCity = (TextView) view.findViewById(R.id.pydd_tv_currcity);
		mTvSrchCityTxt = (TextView) view.findViewById(R.id.pydd_tv_srch_city);
		mVwSrchCityLine = view.findViewById(R.id.pydd_vw_srchcity_line);
		mLvDownloaded = (ListView) view.findViewById(R.id.pydd_lv_downloading);

		mBtnRtn.setOnClickListener(this);
		mBtnSelAll.setOnClickListener(this);
		mBtnInput.setOnClickListener(this);
		mRbCityList.setOnCheckedChangeListener(this);
		mRbDownloaded.setOnCheckedChangeListener(this);
		mRbDownloading.setOnCheckedChangeListener(this);
		mEditText.setHintTextColor(mContext.getResources().getColor(R.color.grey));
		mEditText.addTextChangedListener(mTextWatcher);
		mEditText.setOnEditorActionListener(mEditorListener);

		mRbBase.setOnClickListener(this);
		mRbA2G.setOnClickListener(this);
		mRbH2M.setOnClickListener(this);
		mRbN2S.setOnClickListener(this);
		mRbT2Z.setOnClickListener(this);

		mRbBase.setOnCheckedChangeListener(this);
		mRbA2G.setOnCheckedChangeListener(this);
		mRbH2M.setOnCheckedChangeListener(this);
		mRbN2S.setOnCheckedChangeListener(this);
		mRbT2Z.setOnCheckedChangeListener(this);

		// Section buttons start unchecked and disabled; the city-list message enables them.
		mRbBase.setChecked(false);
		mRbA2G.setChecked(false);
		mRbH2M.setChecked(false);
		mRbN2S.setChecked(false);
		mRbT2Z.setChecked(false);
		mRbBase.setEnabled(false);
		mRbA2G.setEnabled(false);
		mRbH2M.setEnabled(false);
		mRbN2S.setEnabled(false);
		mRbT2Z.setEnabled(false);

		mLvCityList.setOnItemClickListener(this);
		mLvCityList.setOnScrollListener(mOnCityListListScrollListener);

		mLvDownloaded.setOnItemClickListener(this);
		mLvDownloaded.setAdapter(mDownloadCityListAdatpter);

		// Touches that reach the page itself are consumed in onTouch, so they do not pass to
		// whatever lies beneath.
		setOnTouchListener(this);
		// Selecting the city tab runs onCheckedChanged at once, setting isSelArea and hiding the
		// download list; updateDownloadBtn may switch tabs at the end of init.
		mRbCityList.setChecked(true);

		// The service is set up and this page registered for status callbacks before the list task
		// starts; release unregisters by passing null.
		DownloadService.getInstance().init(mContext);
		DownloadService.getInstance().regsterProgress(this);

		// Builds the city list on mES; the task reports back through mHandler and then starts the
		// refresh loop.
		mES.execute(mCityListRunnable);

		SdbDistDesc city = NaviPoi.getInstance().getCarCity();
		String text = mContext.getString(R.string.curr_city) + city.name;
		mTvCurrCity.setText(text);

		// Makes removeDownloadDB the callback NaviDownload uses to remove a city's data.
		NaviDownload.getInstance().registerIRemoveDBDownloadListener(this);

		updateDownloadBtn();
	}
	
	/**
	 * Opens the finished tab when any finished record exists. Otherwise it opens the in-progress
	 * tab when one exists, and otherwise leaves the current tab; the finished case wins when both
	 * exist.
	 */
	public void updateDownloadBtn(){
		if (NaviDownload.isHasFinishCityRec()) {
			mRbDownloaded.setChecked(true);
		} else if (NaviDownload.isHasDoingCityRec()){
			mRbDownloading.setChecked(true);
		}
	}

	/**
	 * Splits the flat city list into mCityMap groups. For example, a base record followed by
	 * records whose mNameFirst starts with A and B gives "#" holding the base, "A" holding the
	 * first and "B" holding the second.
	 */
	private void makeCityMap()
	{
		List<CityRec> cityList = MapDataCityList.getInstance().getCityList();
		mCityCount = cityList.size();
		for (int i = 0; i < mCityCount; i++) {
			// the first entry is the base package, grouped under "#"
			String key = "";
			if (i == 0) {
				key = "#";
			} else {
				// Takes the first character exactly as stored, so grouping is case-sensitive.
				key = cityList.get(i).mNameFirst.substring(0, 1);
			}

			List<CityRec> listCity = mCityMap.get(key);
			if (listCity == null) {
				listCity = new ArrayList<CityRec>();
				mCityMap.put(key, listCity);
			}
			listCity.add(cityList.get(i));
		}
	}

	/**
	 * Records the group keys in display order and computes the section jump rows. Rows are laid
	 * out as the "#" header at 0, the base record at 1 and the first letter's header at 2, so
	 * itemCount starts at 3, the first city row of the first letter.
	 */
	private void makeFirstChar()
	{
		mCityFirstCharList.add("#");
		int section = 0;
		int itemCount = section + 3;
		int charIdx = 0;
		for (int i = 0; i < 26; i++) {
			charIdx = 'A' + i;
			String key = String.format("%c", charIdx);
			List<CityRec> listCity = mCityMap.get(key);
			if (listCity != null) {
				mCityFirstCharList.add(key);
				switch (charIdx) {
				case 'A':
					sectionAidx = itemCount;
					break;
				case 'H':
					sectionHidx = itemCount;
					break;
				case 'N':
					sectionNidx = itemCount;
					break;
				case 'T':
					sectionTidx = itemCount;
					break;
				default:
					break;
				}
				// Advances past this group's cities and the next header. If A has 5 cities, its
				// header is row 2, its cities rows 3 to 7 and the next header row 8, so the next
				// letter's itemCount becomes 3 + 5 + 1 = 9.
				itemCount = itemCount + listCity.size() + 1;
				section++;
			}
		}
		mFirstHeadCount = mCityFirstCharList.size();
	}
	
	/**
	 * Formats a byte count with one decimal in K, M or G, moving up a unit once the value in the
	 * current unit reaches 103. For example, 500 gives 0.488 K, printed "0.5K"; 100000 gives 97.7
	 * K, "97.7K"; 2000000 gives 1953.1 K, which is divided again into "1.9M". Values under 103
	 * bytes use %f, so 50 prints as "50.000000B".
	 */
	String getDBSize(int size){
		String retStr;
		float inSize = size;
		float outSize = 0;
		//1K = 1024
		//1M = 1024*1024 = 1048576
		//1G = 1024*1024*1024 = 1073741824
		if (inSize < 1024) {
			if (inSize < 103) {
				retStr = String.format("%fB", inSize);
			} else {   
				outSize = inSize / 1024;
				retStr	= String.format("%.1fK", outSize);
			}
		} else if (inSize < 1073741824){
			outSize = inSize / 1024;
			if (outSize < 103) {
				retStr	= String.format("%.1fK", outSize);
			} else {
				outSize = outSize / 1024;
				retStr	= String.format("%.1fM", outSize);
			}
		} else {
			outSize = inSize / 1024 / 1024;
			if (outSize < 103) {
				retStr	= String.format("%.1fM", outSize);
			} else {
				outSize = inSize / 1024 / 1024 / 1024;
				retStr	= String.format("%.1fG", outSize);
			}
		}
		return retStr;
	}

	/**
	 * Feeds mLvCityList. In search mode each row is a CityRec from mSearchCityList; otherwise each
	 * key in mCityFirstCharList contributes one header row followed by that group's records.
	 */
	private class CityListAdatpter extends BaseAdapter
	{
		private static final int TYPE_HEAD = 0;
		private static final int TYPE_ITEM = 1;

		public int getCount()
		{
			int count = 0;
			if (mSearchCityCount > 0) {
				count = mSearchCityCount;
			} else {
				count = mCityCount + mFirstHeadCount;
			}
			return count;
		}

		public Object getItem(int position)
		{
			if (mSearchCityCount > 0) {
				return mSearchCityList.get(position);
			} else {
				// With no records there are no groups to walk.
				if (mCityCount <= 0) {
					return null;
				}

				int firstIndex = 0;
				mCityFirstCharList.size();
				// Walks the groups in order, each taking size + 1 rows. With groups "#" of 1 and
				// "A" of 5, position 0 is the "#" header, 1 the base record, 2 the A header and 3
				// the first A city. Header rows return a String, with the "#" header showing the
				// base-package label, and other rows return the CityRec.
				for (int i = 0; i < mCityFirstCharList.size(); i++) {
					String key = mCityFirstCharList.get(i);
					int cityListSize = mCityMap.get(key).size() + 1;
					int index = position - firstIndex;
					if (index < cityListSize) {
						if (index == 0) {
							if (key.equals("#")) {
								return "基础包";
							}
							return key;
						} else {
							return mCityMap.get(key).get(index - 1);
						}
					}
					firstIndex = firstIndex + cityListSize;
				}
			}
			return null;
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Uses the same group walk as getItem but only asks whether the position lands exactly on
		 * a group's first row; later groups give a negative offset and never match.
		 */
		public int getItemViewType(int position)
		{
			if (mSearchCityCount > 0) {
				return TYPE_ITEM;
			} else {
				if (mCityCount <= 0) {
					return TYPE_ITEM;
				}
				int firstIndex = 0;
				mCityFirstCharList.size();
				for (int i = 0; i < mCityFirstCharList.size(); i++) {
					String key = mCityFirstCharList.get(i);
					int cityListSize = mCityMap.get(key).size() + 1;
					int index = position - firstIndex;
					if (index == 0) {
						return TYPE_HEAD;
					}
					firstIndex = firstIndex + cityListSize;
				}
			}
			return TYPE_ITEM;
		}

		/**
		 * Two view types make the ListView hand getView only a recycled view of the same type, so
		 * header and item layouts, and the ItemHolder tag, never get mixed.
		 */
		public int getViewTypeCount()
		{
			return 2;
		}

		public boolean areAllItemsEnabled()
		{
			return false;
		}

		/**
		 * Header rows are disabled, so onItemClick never receives a header position, which its own
		 * group walk relies on.
		 */
		public boolean isEnabled(int position)
		{
			return getItemViewType(position) != TYPE_HEAD;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent)
		{
			int itemViewType = getItemViewType(position);
			LayoutInflater inflater;
			ItemHolder itemHolder;
			switch (itemViewType) {
			case TYPE_HEAD:
				inflater = LayoutInflater.from(mContext);
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_db_city_header, null);
				}
				TextView tvFirstName = (TextView) convertView.findViewById(R.id.idch_tv_first_name);
				// getItem returns a String for header positions, which is what makes this cast
				// hold.
				String firstName = (String) getItem(position);
				tvFirstName.setText(firstName);
				break;
			case TYPE_ITEM:
				if (convertView == null) {
					itemHolder = new ItemHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_db_city_info, null);
					itemHolder.tvCityName = (TextView) convertView.findViewById(R.id.idci_tv_city_name);
					itemHolder.tvMapInfo = (TextView) convertView.findViewById(R.id.idci_tv_map);
					itemHolder.tvNavInfo = (TextView) convertView.findViewById(R.id.idci_tv_nav);
					itemHolder.ivDownload = (ImageView) convertView.findViewById(R.id.idci_iv_download);
					itemHolder.tvProgess = (TextView) convertView.findViewById(R.id.idci_tv_prog);
					itemHolder.roundProgress = (RoundProgressBar) convertView.findViewById(R.id.idci_round_progress);

					convertView.setTag(itemHolder);
				} else {
					itemHolder = (ItemHolder) convertView.getTag();
				}

				CityRec cityRec = (CityRec) getItem(position);
				itemHolder.tvCityName.setText(cityRec.mName);
				String strMap = "";
				String strNav = "";
				String strProg = "";
				int progressVal = -1;

				// Records of the MAN and NATOL kinds show only a map size, with strNav left empty;
				// all other kinds show both map and navigation sizes.
				if (cityRec.mMapKind != CityUnit.MAP_DATA_KIND_MAN && cityRec.mMapKind != CityUnit.MAP_DATA_KIND_NATOL) {
					strMap = "地图:" + getDBSize(cityRec.mMapUnit.mDataSize);
					strNav = "导航:" + getDBSize(cityRec.mNavUnit.mDataSize);
				} else {
					strMap = "地图:" + getDBSize(cityRec.mMapUnit.mDataSize);
				}

				// Copies status and downloaded size from NaviDownload's record into this list
				// record, or resets them when NaviDownload has none. Each redraw therefore
				// reflects the download manager, and later readers of the same record, such as
				// onItemClick, see those values.
				CityRec DLCityRec = NaviDownload.getCityRecByCode(cityRec.mZoneCode, cityRec.mMapKind);
				if (DLCityRec != null) {
					cityRec.mMapUnit.mStatus = DLCityRec.mMapUnit.mStatus;
					cityRec.mNavUnit.mStatus = DLCityRec.mNavUnit.mStatus;
					cityRec.mMapUnit.mDownloadSize = DLCityRec.mMapUnit.mDownloadSize;
					cityRec.mNavUnit.mDownloadSize = DLCityRec.mNavUnit.mDownloadSize;
				}else{
					cityRec.mMapUnit.mStatus = CityUnit.DOWNLOAD_LOAD_STAUS_INVALID;
					cityRec.mNavUnit.mStatus = CityUnit.DOWNLOAD_LOAD_STAUS_INVALID;
					cityRec.mMapUnit.mDownloadSize = 0;
					cityRec.mNavUnit.mDownloadSize = 0;
				}

				// status: 1 waiting, 2 downloading, 3 paused, 4 finished
				switch (cityRec.mMapUnit.mStatus) {
				case CityUnit.DOWNLOAD_LOAD_STAUS_WAIT:
					strMap += mContext.getString(R.string.wait);
					break;
				case CityUnit.DOWNLOAD_LOAD_STAUS_DOING:
					strMap += mContext.getString(R.string.stat_downloading);
					// Percent as an int for the round bar and to one decimal for the text: 40 of
					// 200 bytes gives 20 and "20.0%".
					progressVal = (int) ((float) cityRec.mMapUnit.mDownloadSize / cityRec.mMapUnit.mDataSize * 100);
					strProg = String.format(Locale.getDefault(), "%.1f", (((float) cityRec.mMapUnit.mDownloadSize / (float) cityRec.mMapUnit.mDataSize) * 100)) + "%";
					break;
				case CityUnit.DOWNLOAD_LOAD_STAUS_PAUSE:
					strMap += mContext.getString(R.string.pause);
					progressVal = (int) ((float) cityRec.mMapUnit.mDownloadSize / cityRec.mMapUnit.mDataSize * 100);
					break;
				case CityUnit.DOWNLOAD_LOAD_STAUS_FINISH:
					strMap += mContext.getString(R.string.stat_downloaded);
					break;
				default:
					break;
				}

				// Runs after the map switch, so a navigation unit that is downloading or paused
				// overwrites the map unit's progress and text.
				switch (cityRec.mNavUnit.mStatus) {
				case CityUnit.DOWNLOAD_LOAD_STAUS_WAIT:
					strNav += mContext.getString(R.string.wait);
					break;
				case CityUnit.DOWNLOAD_LOAD_STAUS_DOING:
					strNav += mContext.getString(R.string.stat_downloading);
					progressVal = (int) ((float) cityRec.mNavUnit.mDownloadSize / cityRec.mNavUnit.mDataSize * 100);
					strProg = String.format(Locale.getDefault(), "%.1f", (((float) cityRec.mNavUnit.mDownloadSize / (float) cityRec.mNavUnit.mDataSize) * 100)) + "%";
					break;
				case CityUnit.DOWNLOAD_LOAD_STAUS_PAUSE:
					strNav += mContext.getString(R.string.pause);
					progressVal = (int) ((float) cityRec.mNavUnit.mDownloadSize / cityRec.mNavUnit.mDataSize * 100);
					break;
				case CityUnit.DOWNLOAD_LOAD_STAUS_FINISH:
					strNav += mContext.getString(R.string.stat_downloaded);
					break;
				default:
					break;
				}
				itemHolder.tvMapInfo.setText(strMap);
				itemHolder.tvNavInfo.setText(strNav);
				itemHolder.tvProgess.setText(strProg);

				itemHolder.roundProgress.setMax(100);
				itemHolder.roundProgress.setRoundWidth(Utility.dip2px(mMainActivity, 3));
				itemHolder.roundProgress.setTextSize(Utility.dip2px(mMainActivity, 9));

				// progressVal stays -1 unless some unit is downloading or paused; in that case the
				// round bar replaces the download icon.
				if (progressVal > -1) {
					itemHolder.roundProgress.setProgress(progressVal);
					itemHolder.roundProgress.setVisibility(View.VISIBLE);
					itemHolder.ivDownload.setVisibility(View.GONE);
				} else {
					itemHolder.roundProgress.setVisibility(View.GONE);
					itemHolder.ivDownload.setVisibility(View.VISIBLE);
					
					// && binds tighter than ||, so the navigation part reads: no navigation data,
					// or navigation finished with a positive size. A finished map of size 10 with
					// navigation size 0 shows the downloaded icon, while a navigation size of 5
					// still waiting shows the download icon.
					if (cityRec.mMapUnit.mStatus == CityUnit.DOWNLOAD_LOAD_STAUS_FINISH
							&& cityRec.mMapUnit.mDataSize > 0
							&& (cityRec.mNavUnit.mDataSize == 0 || (cityRec.mNavUnit.mStatus == CityUnit.DOWNLOAD_LOAD_STAUS_FINISH) && cityRec.mNavUnit.mDataSize > 0)) {
						itemHolder.ivDownload.setImageResource(R.drawable.icon_downloaded);
					}else{
						itemHolder.ivDownload.setImageResource(R.drawable.mysetting_iv_offlinedownload);
					}
				}
				break;
			default:
				break;
			}
			return convertView;
		}
	}

	/**
	 * Caches an item row's child views in the row's tag, so recycled rows skip the lookups.
	 */
	private static class ItemHolder
	{
		public TextView tvCityName;
		public TextView tvMapInfo;
		public TextView tvNavInfo;
		public ImageView ivDownload;
		public TextView tvProgess;
		public RoundProgressBar roundProgress;
	}

	/**
	 * Feeds mLvDownloaded with finished records when isSelDownloaded is set, or in-progress ones
	 * when isSelDownloading is set, followed by one final row holding the clear button.
	 */
	private class DownloadCityListAdatpter extends BaseAdapter
	{
		public int getCount()
		{
			int count = 0;
			if (isSelDownloaded) {
				// true counts finished records, false the rest; with neither download tab selected
				// the count stays 0 and no clear row is added.
				count = NaviDownload.getCityRecCountByStatus(true);
			} else if (isSelDownloading) {
				count = NaviDownload.getCityRecCountByStatus(false);
			}
			// one extra row for the delete button
			if (count > 0) {
				count += 1;
			}
			// getView compares against this to spot the last row, so it relies on the ListView
			// calling getCount before drawing rows.
			mDownloadCount = count;
			return count;
		}

		/**
		 * Rows are read from NaviDownload by position inside getView, so getItem and getItemId
		 * return placeholders.
		 */
		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ItemDownloadHolder itemHolder;
			if (convertView == null) {
				itemHolder = new ItemDownloadHolder();
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.item_db_download_city, null);
				itemHolder.tvCityName = (TextView) convertView.findViewById(R.id.iddc_tv_city_name);
				itemHolder.tvMapInfo = (TextView) convertView.findViewById(R.id.iddc_tv_map);
				itemHolder.tvNavInfo = (TextView) convertView.findViewById(R.id.iddc_tv_nav);
				itemHolder.pbProgress = (ProgressBar) convertView.findViewById(R.id.iddc_progress);
				itemHolder.btPauseResume = (Button) convertView.findViewById(R.id.iddc_bt_pause);
				itemHolder.ivSelCheck = (ImageView) convertView.findViewById(R.id.iddc_iv_sel);
				itemHolder.llBox = (LinearLayout) convertView.findViewById(R.id.iddc_ll_box);
				itemHolder.btClear = (Button) convertView.findViewById(R.id.iddc_bt_clear);

				// Attached once per inflated row and reads the tab flags at click time, so a
				// recycled row still acts on the tab being shown. It removes the selected records,
				// then resyncs the select-all label and redraws.
				itemHolder.btClear.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						if (isSelDownloaded) {
							NaviDownload.removeSelectCityRec(true);
						}
						if (isSelDownloading) {
							NaviDownload.removeSelectCityRec(false);
						}
						updateBtn();
						mDownloadCityListAdatpter.notifyDataSetChanged();
					}
				});
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemDownloadHolder) convertView.getTag();
			}

			// The last row hides every record view and shows only the clear button, labelled with
			// the size of the selection.
			if (position == mDownloadCount - 1) {
				boolean bIsFinish = false;
				if (isSelDownloaded) {
					bIsFinish = true;
				} else if (isSelDownloading) {
					bIsFinish = false;
				}
				itemHolder.tvCityName.setVisibility(View.GONE);
				itemHolder.tvMapInfo.setVisibility(View.GONE);
				itemHolder.tvNavInfo.setVisibility(View.GONE);
				itemHolder.pbProgress.setVisibility(View.GONE);
				itemHolder.btPauseResume.setVisibility(View.GONE);
				itemHolder.ivSelCheck.setVisibility(View.GONE);
				itemHolder.llBox.setVisibility(View.GONE);
				itemHolder.btClear.setVisibility(View.VISIBLE);
				String text = mContext.getString(R.string.comm_del);
				String size = "";
				if (isSelDownloaded) {
					size = NaviDownload.getSelectCityRecSize(true);
				}
				if (isSelDownloading) {
					size = NaviDownload.getSelectCityRecSize(false);
				}
				// Enabled when NaviDownload reports a selection on this tab; a non-zero size below
				// also enables it.
				if (NaviDownload.isHasSelectCityRec(bIsFinish)) {
					itemHolder.btClear.setEnabled(true);
				} else {
					itemHolder.btClear.setEnabled(false);
				}
				if (!TextUtils.isEmpty(size)) {
					// The size string holds two comma-separated integers: a count printed with "G"
					// and a remaining byte count. For example, "1,524288000" appends ",约" then
					// "1G" then getDBSize(524288000), which is "500.0M".
					String[] sizeArray = size.split(",");
					int GCnt = Integer.valueOf(sizeArray[0]);
					int iSize = Integer.valueOf(sizeArray[1]);
					if (GCnt > 0 || iSize > 0) {
						text += ",约";
						if (GCnt > 0) {
							text += GCnt + "G";
						}
						text += getDBSize(iSize);
						itemHolder.btClear.setEnabled(true);
					}
				}
				itemHolder.btClear.setText(text);
			} else {
				itemHolder.tvCityName.setVisibility(View.VISIBLE);
				itemHolder.tvMapInfo.setVisibility(View.VISIBLE);
				itemHolder.tvNavInfo.setVisibility(View.VISIBLE);
				itemHolder.pbProgress.setVisibility(View.VISIBLE);
				itemHolder.btPauseResume.setVisibility(View.VISIBLE);
				itemHolder.ivSelCheck.setVisibility(View.VISIBLE);
				itemHolder.llBox.setVisibility(View.VISIBLE);
				itemHolder.btClear.setVisibility(View.GONE);
				boolean bIsFinish = false;
				boolean bIsPause = false;
				// Finished rows hide the progress bar and pause button. In-progress rows show them
				// and tag the button with its position for mPauseResumeClickListener.
				if (isSelDownloaded) {
					bIsFinish = true;
					itemHolder.pbProgress.setVisibility(View.GONE);
					itemHolder.btPauseResume.setVisibility(View.GONE);
				} else if (isSelDownloading) {
					bIsFinish = false;
					itemHolder.pbProgress.setVisibility(View.VISIBLE);
					itemHolder.btPauseResume.setVisibility(View.VISIBLE);
					itemHolder.btPauseResume.setTag(position);
					itemHolder.btPauseResume.setOnClickListener(mPauseResumeClickListener);
				}
				
				// Row position indexes straight into NaviDownload's finished or in-progress
				// records; nothing on the row is updated when this returns null.
				CityRec cityRec = NaviDownload.getCityRecByStatus(bIsFinish, position);
				if (cityRec != null) {
					String strMap = "";
					String strNav = "";
					
					int iMax = 0;
					int iProgress = 0;
					
					if (cityRec.mMapKind != CityUnit.MAP_DATA_KIND_MAN && cityRec.mMapKind != CityUnit.MAP_DATA_KIND_NATOL) {
						strMap = "地图:" + getDBSize(cityRec.mMapUnit.mDataSize);
						strNav = "导航:" + getDBSize(cityRec.mNavUnit.mDataSize);
					} else {
						strMap = "地图:" + getDBSize(cityRec.mMapUnit.mDataSize);
					}
					switch (cityRec.mMapUnit.mStatus) {
					case CityUnit.DOWNLOAD_LOAD_STAUS_WAIT:
						strMap += mContext.getString(R.string.wait);
						break;
					case CityUnit.DOWNLOAD_LOAD_STAUS_DOING:
						strMap += mContext.getString(R.string.stat_downloading);
						break;
					case CityUnit.DOWNLOAD_LOAD_STAUS_PAUSE:
						strMap += mContext.getString(R.string.pause);
						bIsPause = true;
						break;
					case CityUnit.DOWNLOAD_LOAD_STAUS_FINISH:
						strMap += mContext.getString(R.string.stat_downloaded);
						break;
					default:
						break;
					}

					switch (cityRec.mNavUnit.mStatus) {
					case CityUnit.DOWNLOAD_LOAD_STAUS_WAIT:
						strNav += mContext.getString(R.string.wait);
						break;
					case CityUnit.DOWNLOAD_LOAD_STAUS_DOING:
						strNav += mContext.getString(R.string.stat_downloading);
						break;
					case CityUnit.DOWNLOAD_LOAD_STAUS_PAUSE:
						strNav += mContext.getString(R.string.pause);
						bIsPause = true;
						break;
					case CityUnit.DOWNLOAD_LOAD_STAUS_FINISH:
						strNav += mContext.getString(R.string.stat_downloaded);
						break;
					default:
						break;
					}

					// A record without navigation data shows no navigation text at all, not even a
					// status.
					if (cityRec.mNavUnit.mDataSize == 0) {
						strNav = "";
					}

					// The bar follows the map unit until it finishes, then the navigation unit if
					// the NAV bit is set, otherwise max and progress stay 0. Records with none of
					// the MAN, NATOL or MAP bits follow navigation only.
					if (((cityRec.mMapKind & CityUnit.MAP_DATA_KIND_MAN) != 0)
							|| ((cityRec.mMapKind & CityUnit.MAP_DATA_KIND_NATOL) != 0)
							|| ((cityRec.mMapKind & CityUnit.MAP_DATA_KIND_MAP) != 0)) {
						if (cityRec.mMapUnit.mStatus == CityUnit.DOWNLOAD_LOAD_STAUS_FINISH) {
							if ((cityRec.mMapKind & CityUnit.MAP_DATA_KIND_NAV) != 0) {
								iMax = cityRec.mNavUnit.mDataSize;
								iProgress = cityRec.mNavUnit.mDownloadSize;
							}
						} else {
							iMax = cityRec.mMapUnit.mDataSize;
							iProgress = cityRec.mMapUnit.mDownloadSize;
						}
					} else {
						if ((cityRec.mMapKind & CityUnit.MAP_DATA_KIND_NAV) != 0) {
							iMax = cityRec.mNavUnit.mDataSize;
							iProgress = cityRec.mNavUnit.mDownloadSize;
						}
					}

					// mCookie equal to 1 draws the checked image; any other value draws the
					// unchecked one.
					if (cityRec.mCookie == 1) {
						itemHolder.ivSelCheck.setImageResource(R.drawable.check_normal);
					} else {
						itemHolder.ivSelCheck.setImageResource(R.drawable.check_disable);
					}
					// Paused units show the play image and others the pause image; the same button
					// resumes or pauses in mPauseResumeClickListener.
					if (bIsPause) {
						itemHolder.btPauseResume.setBackgroundResource(R.drawable.download_play);
					}else{
						itemHolder.btPauseResume.setBackgroundResource(R.drawable.download_pause);
					}
					itemHolder.tvCityName.setText(cityRec.mName);
					itemHolder.tvMapInfo.setText(strMap);
					itemHolder.tvNavInfo.setText(strNav);
					itemHolder.pbProgress.setMax(iMax);
					itemHolder.pbProgress.setProgress(iProgress);
				}
			}
			return convertView;
		}
	}

	private static class ItemDownloadHolder
	{
		public TextView tvCityName;
		public TextView tvMapInfo;
		public TextView tvNavInfo;
		public ProgressBar pbProgress;
		public Button btPauseResume;
		public ImageView ivSelCheck;
		public LinearLayout llBox;
		public Button btClear;
	}

	/**
	 * Runs on mES. A null in-use version becomes an empty string before reaching
	 * MapDataCityList.instance, which builds the list and also supplies the network version handed
	 * to DownloadService.
	 */
	private Runnable mCityListRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			try {
				String use_ver = NaviDownload.getUseDBVer();
				if (use_ver == null) {
					use_ver = "";
				}
				String appVer = mContext.getString(R.string.app_ver);
				boolean bRet = MapDataCityList.instance(appVer, use_ver).makeCityList();
				String networkVer = MapDataCityList.getInstance().getNetworDBVer();
				DownloadService.getInstance().setDataVer(networkVer);
				// The finish message is queued ahead of the refresh loop's first run 10 ms later,
				// so the adapter is attached before the first refresh; the loop starts even when
				// makeCityList failed.
				Message msg = Message.obtain();
				msg.what = EVT_CITY_LIST_FINISH;
				msg.arg1 = bRet ? 1 : 0;
				mHandler.sendMessage(msg);
				mHandler.postDelayed(mUpdateRunnable, 10);
			} catch (Exception e){
				try {
					e.printStackTrace();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			
		}

	};

	/**
	 * Refreshes whichever list is visible once a second so download progress stays current. It
	 * reposts itself and stops only when the return button or release removes it.
	 */
	private Runnable mUpdateRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			// The city tab redraws city rows, which reread NaviDownload's state in getView; either
			// download tab redraws the download list.
			if (isSelArea) {
				mCityListAdapter.notifyDataSetChanged();
			}
			if (isSelDownloaded || isSelDownloading) {
				mDownloadCityListAdatpter.notifyDataSetChanged();
			}
			mHandler.postDelayed(mUpdateRunnable, 1000);
		}
	};

	/**
	 * Row count from the last DownloadCityListAdatpter.getCount call, including the clear-button
	 * row.
	 */
	private int mDownloadCount = 0;
	/**
	 * Uses the position tag set in getView to find the in-progress record. The free-space check
	 * runs before both resume and pause. A paused unit is resumed in preference to pausing a
	 * downloading one, and the map unit is checked before the navigation unit.
	 */
	View.OnClickListener mPauseResumeClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			CityRec stCityRec = NaviDownload.getCityRecByStatus(false, (Integer)v.getTag());
			int totalSize = 0;
			long availSize = Utility.getSDAvailableSize(mMainActivity);
			// keep 20 MB of free space in reserve
			if (availSize <= stCityRec.mNavUnit.mDataSize + stCityRec.mMapUnit.mDataSize + 20971520 + totalSize) {
				Utility.showToast(mMainActivity, R.string.size_not_enouth);
				return;	
			}
			if (stCityRec.mMapUnit.mStatus == CityUnit.DOWNLOAD_LOAD_STAUS_PAUSE) {
				DownloadService.getInstance().resumeDL(stCityRec.mMapUnit.mZoneCode, stCityRec.mMapUnit.mMapKind);
			} else if (stCityRec.mNavUnit.mStatus == CityUnit.DOWNLOAD_LOAD_STAUS_PAUSE){
				DownloadService.getInstance().resumeDL(stCityRec.mNavUnit.mZoneCode, stCityRec.mNavUnit.mMapKind);
			}else if (stCityRec.mMapUnit.mStatus == CityUnit.DOWNLOAD_LOAD_STAUS_DOING) {
				DownloadService.getInstance().pauseDL(stCityRec.mMapUnit.mZoneCode, stCityRec.mMapUnit.mMapKind);
			}else if (stCityRec.mNavUnit.mStatus == CityUnit.DOWNLOAD_LOAD_STAUS_DOING){
				DownloadService.getInstance().pauseDL(stCityRec.mNavUnit.mZoneCode, stCityRec.mNavUnit.mMapKind);
			}
		}
	};
	/**
	 * Only action id 3 runs a search; any other action returns false so default handling
	 * continues, and an empty keyword shows a toast and returns false.
	 */
	private TextView.OnEditorActionListener mEditorListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			boolean retVal = false;
			if (actionId == 3) {
				hideInputMethod();
				String text = mEditText.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					Utility.showToast(mMainActivity, getResources().getString(R.string.text_null));
					return retVal;
				}
				// The field is cleared before results are filled because clearing it fires
				// mTextWatcher, which empties mSearchCityList and zeroes mSearchCityCount;
				// clearing afterwards would wipe the results.
				mEditText.setText("");
				mSearchCityList.clear();
				// Uppercasing lets a leading Latin letter pass the A to Z test, which sets
				// isFirstPy for distSrchByKeyword.
				text = text.toUpperCase();
				boolean isOnlyCity = true;
				boolean isFirstPy = false;
				char firstChar = text.charAt(0);
				if (firstChar >= 'A' && firstChar <= 'Z') {
					isFirstPy = true;
				}
				NaviPoi.getInstance().distSrchByKeyword(text, isFirstPy, isOnlyCity);
				int srchCount = NaviPoi.getInstance().getDistCount();
				// Each NaviPoi hit is mapped to a CityRec by its code; hits with no record in the
				// city list are dropped.
				for (int i = 0; i < srchCount; i++) {
					SdbDistDesc dist = NaviPoi.getInstance().getDistByIdx(i);
					CityRec cityRec = MapDataCityList.getInstance().findCityByCode((int) dist.code);
					if (cityRec != null) {
						mSearchCityList.add(cityRec);
					}
				}
				// With no results, mSearchCityCount is still 0 from the watcher's reset, so the
				// grouped list shows again from the top.
				if (mSearchCityList != null && mSearchCityList.size() > 0) {
					mSearchCityCount = mSearchCityList.size();
					mCityListAdapter.notifyDataSetChanged();
				} else {
					mLvCityList.setSelection(0);
					Utility.showToast(mMainActivity, getResources().getString(R.string.srch_msg_nores));
				}
				retVal = true;
			}
			return retVal;
		}
	};
	/**
	 * An empty field leaves search mode and redraws the grouped list; every change also toggles
	 * the hint.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if (mEditText.getText().toString().length() <= 0) {
				mSearchCityList.clear();
				mSearchCityCount = 0;
				mCityListAdapter.notifyDataSetChanged();
			}
			updateEditText();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			
		}
		
		@Override
		public void afterTextChanged(Editable s)
		{
			
		}
	};
	
	/**
	 * False only while onScroll checks a section button, telling onCheckedChanged to skip the jump
	 * for that one change; onCheckedChanged sets it back to true when it consumes it.
	 */
	private boolean mIsRBClick = true;
	/**
	 * toggleSoftInput shows the keyboard when hidden and hides it when shown.
	 */
	private void showInputMethod()
	{
		if (mMainActivity != null) {
			InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void hideInputMethod()
	{
		if (mMainActivity != null && mEditText != null) {
			InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}

	/**
	 * Only acts in grouped mode. Each threshold is a header row, sectionX - 1: with the A header
	 * at row 2, first visible rows 0 and 1 check the base button. Clearing mIsRBClick around
	 * setChecked stops that check from scrolling the list again.
	 */
	AbsListView.OnScrollListener mOnCityListListScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// keep the section buttons in sync with the scroll position, without triggering their jump
			if (mSearchCityCount <= 0) {
				if (firstVisibleItem < sectionAidx - 1) {
					mIsRBClick = false;
					mRbBase.setChecked(true);
					mIsRBClick = true;
				} else if (firstVisibleItem < sectionHidx - 1) {
					mIsRBClick = false;
					mRbA2G.setChecked(true);
					mIsRBClick = true;
				} else if (firstVisibleItem < sectionNidx - 1) {
					mIsRBClick = false;
					mRbH2M.setChecked(true);
					mIsRBClick = true;
				} else if (firstVisibleItem < sectionTidx - 1) {
					mIsRBClick = false;
					mRbN2S.setChecked(true);
					mIsRBClick = true;
				} else if (firstVisibleItem >= sectionTidx && sectionTidx > 0){
					mIsRBClick = false;
					mRbT2Z.setChecked(true);
					mIsRBClick = true;
				}
			}
		}
	};
	
	private void updateEditText()
	{
		if (mEditText.getText().toString().length() > 0) {
			mTvEtHint.setVisibility(View.GONE);
		} else {
			mTvEtHint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unregisters this page from progress callbacks and stops the refresh loop.
	 */
	@Override
	public void release()
	{
		DownloadService.getInstance().regsterProgress(null);
		mHandler.removeCallbacks(mUpdateRunnable);
	}

	/**
	 * Consumes touches delivered to the page itself and lets touches for other views through.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (v.equals(this)) {
			return true;
		}
		return false;
	}

	/**
	 * Back closes the download popup first; otherwise the base page handles the key.
	 */
	@Override
	public boolean doKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mAlertDialog != null && mAlertDialog.isShowing()){
				mAlertDialog.dismiss();
				return true;
			}
		}
		return super.doKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		// Clicks are ignored whenever Utility.isFastClick returns true.
		if (Utility.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.pydd_bt_rtn:
			// Stops the refresh loop before leaving, since it otherwise keeps reposting itself on
			// mHandler.
			mHandler.removeCallbacks(mUpdateRunnable);
			hideInputMethod();
			doReturn();
			break;
		case R.id.pydd_bt_allselect:
			hideInputMethod();
			// Flips the select-all intent and applies it to the current tab's records; updateBtn
			// then resets isSelectAll and the label from NaviDownload's actual state.
			isSelectAll = !isSelectAll;
			if (isSelDownloaded) {
				NaviDownload.selectAllCityRec(true, isSelectAll);
			}
			if (isSelDownloading) {
				NaviDownload.selectAllCityRec(false, isSelectAll);
			}
			updateBtn();
			mDownloadCityListAdatpter.notifyDataSetChanged();
			break;
		case R.id.pydd_bt_input:
			showInputMethod();
			mEditText.setFocusable(true);
			mEditText.setFocusableInTouchMode(true);
			mEditText.requestFocus();
			mEditText.requestFocusFromTouch();
			break;
		case R.id.pydd_rb_base:
			hideInputMethod();
			break;
		// These section buttons leave search mode without notifying the adapter, so the grouped
		// rows appear on the next refresh tick or redraw.
		case R.id.pydd_rb_a2g:
			hideInputMethod();
			mSearchCityList.clear();
			mSearchCityCount = 0;
			break;
		case R.id.pydd_rb_h2m:
			hideInputMethod();
			mSearchCityList.clear();
			mSearchCityCount = 0;
			break;
		case R.id.pydd_rb_n2s:
			hideInputMethod();
			mSearchCityList.clear();
			mSearchCityCount = 0;
			break;
		case R.id.pydd_rb_t2z:
			hideInputMethod();
			mSearchCityList.clear();
			mSearchCityCount = 0;
			break;
			default:
				break;
		
		}
	}

	/**
	 * Shows the unselect-all label when every record on the current tab is selected, and the
	 * select-all label otherwise. isSelectAll is kept in step so the next button press inverts the
	 * right way.
	 */
	private void updateBtn()
	{
		if (isSelDownloaded) {
			if (NaviDownload.isSelectAllCityRec(true)) {
				mBtnSelAll.setText(R.string.all_notsel);
				isSelectAll = true;
			}else{
				mBtnSelAll.setText(R.string.all_sel);
				isSelectAll = false;
			}
		}
		if (isSelDownloading) {
			if (NaviDownload.isSelectAllCityRec(false)) {
				mBtnSelAll.setText(R.string.all_notsel);
				isSelectAll = true;
			}else{
				mBtnSelAll.setText(R.string.all_sel);
				mBtnSelAll.setText(R.string.all_sel);
				isSelectAll = false;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Unchecks are ignored. A check caused by onScroll, with mIsRBClick false, is consumed
		// once here without scrolling.
		if (isChecked) {
			if (!mIsRBClick) {
				mIsRBClick = true;
				return;
			}
			switch (buttonView.getId()) {
			// City tab: leaves search mode, shows the city panel and hides the select-all button.
			case R.id.pydd_rb_citylist:
				mSearchCityList.clear();
				mSearchCityCount = 0;
				mRLCityList.setVisibility(View.VISIBLE);
				mLvDownloaded.setVisibility(View.INVISIBLE);
				isSelArea = true;
				isSelDownloaded = false;
				isSelDownloading = false;
				mCityListAdapter.notifyDataSetChanged();
				mBtnSelAll.setVisibility(View.GONE);
				break;
			case R.id.pydd_rb_downloaded:
				hideInputMethod();
				mSearchCityList.clear();
				mSearchCityCount = 0;
				mRLCityList.setVisibility(View.GONE);
				mLvDownloaded.setVisibility(View.VISIBLE);
				isSelArea = false;
				isSelDownloaded = true;
				isSelDownloading = false;
				mDownloadCityListAdatpter.notifyDataSetChanged();
				// Entering either download tab clears the selection on both finished and
				// in-progress records before updateBtn reads it.
				NaviDownload.selectAllCityRec(true, false);
				NaviDownload.selectAllCityRec(false, false);
				mBtnSelAll.setVisibility(View.VISIBLE);
				updateBtn();
				break;
			case R.id.pydd_rb_downloading:
				hideInputMethod();
				mSearchCityList.clear();
				mSearchCityCount = 0;
				mRLCityList.setVisibility(View.GONE);
				mLvDownloaded.setVisibility(View.VISIBLE);
				isSelArea = false;
				isSelDownloaded = false;
				isSelDownloading = true;
				mDownloadCityListAdatpter.notifyDataSetChanged();
				NaviDownload.selectAllCityRec(true, false);
				NaviDownload.selectAllCityRec(false, false);
				mBtnSelAll.setVisibility(View.VISIBLE);
				updateBtn();
				break;
			case R.id.pydd_rb_base:
				// Section buttons scroll so the group's header row, one above its first city, is
				// at the top.
				mLvCityList.setSelection(0);
				break;
			case R.id.pydd_rb_a2g:
				mLvCityList.setSelection(sectionAidx - 1);
				break;
			case R.id.pydd_rb_h2m:
				mLvCityList.setSelection(sectionHidx - 1);
				break;
			case R.id.pydd_rb_n2s:
				mLvCityList.setSelection(sectionNidx - 1);
				break;
			case R.id.pydd_rb_t2z:
				mLvCityList.setSelection(sectionTidx - 1);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * On the download list a tap toggles that record's selection and resyncs select-all. On the
	 * city list it resolves the tapped record, checks storage and existing downloads, and shows
	 * the download popup.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (Utility.isFastClick()) {
			return;
		}
		if (parent == mLvDownloaded) {
			if (isSelDownloaded) {
				NaviDownload.selectCityRecByIdx(true, position, !NaviDownload.isSelectCityRecByIdx(true, position));
				isSelectAll = NaviDownload.isSelectAllCityRec(true);
				mDownloadCityListAdatpter.notifyDataSetChanged();
			} else if (isSelDownloading) {
				NaviDownload.selectCityRecByIdx(false, position,
						!NaviDownload.isSelectCityRecByIdx(false, position));
				isSelectAll = NaviDownload.isSelectAllCityRec(false);
				mDownloadCityListAdatpter.notifyDataSetChanged();
			}
			updateBtn();
		} else {
			if (mSearchCityCount > 0) {
				mPopCityRec = mSearchCityList.get(position);
			} else {
				// Same group walk as getItem; headers are disabled, so index is at least 1 here
				// and index - 1 is the record's place within its group.
				int firstIndex = 0;
				mCityFirstCharList.size();
				for (int i = 0; i < mCityFirstCharList.size(); i++) {
					String key = mCityFirstCharList.get(i);
					int cityListSize = mCityMap.get(key).size() + 1;
					int index = position - firstIndex;
					if (index < cityListSize) {
						mPopCityRec = mCityMap.get(key).get(index - 1);
						break;
					}
					firstIndex = firstIndex + cityListSize;
				}
			}

			// Adds up the full sizes of all finished and in-progress records. The tapped city plus
			// this total plus 20971520 bytes must stay below free space: with 300000000 bytes
			// already listed and a city of 50000000, more than 370971520 bytes must be free.
			long iDownloadedSize = NaviDownload.getCityRecCountByStatus(true);
			long iDownloadingSize = NaviDownload.getCityRecCountByStatus(false);
			long totalSize = 0;
			for (int i = 0; i < iDownloadedSize; i++) {
				CityRec cityRec = NaviDownload.getCityRecByStatus(true, i);
				totalSize = totalSize + cityRec.mNavUnit.mDataSize + cityRec.mMapUnit.mDataSize;
			}
			for (int i = 0; i < iDownloadingSize; i++) {
				CityRec cityRec = NaviDownload.getCityRecByStatus(false, i);
				totalSize = totalSize + cityRec.mNavUnit.mDataSize + cityRec.mMapUnit.mDataSize;
			}
			long availSize = Utility.getSDAvailableSize(mMainActivity);
			if (availSize <= mPopCityRec.mNavUnit.mDataSize + mPopCityRec.mMapUnit.mDataSize + 20971520 + totalSize) {
				Utility.showToast(mMainActivity, R.string.size_not_enouth);
				return;	
			}
			
			// nothing to offer if the city is already finished or still queued / downloading / paused
			CityRec stTmpCityRec = NaviDownload.getCityRecByCode(mPopCityRec.mZoneCode, mPopCityRec.mMapKind);
			if (stTmpCityRec != null){
				// For MAN and NATOL kinds a finished map unit counts as done; other kinds need
				// both units finished before the tap is ignored.
				if ((stTmpCityRec.mMapKind == CityUnit.MAP_DATA_KIND_MAN || stTmpCityRec.mMapKind == CityUnit.MAP_DATA_KIND_NATOL)
						? stTmpCityRec.mMapUnit.mStatus == CityUnit.DOWNLOAD_LOAD_STAUS_FINISH
						: stTmpCityRec.mMapUnit.mStatus == CityUnit.DOWNLOAD_LOAD_STAUS_FINISH && stTmpCityRec.mNavUnit.mStatus == CityUnit.DOWNLOAD_LOAD_STAUS_FINISH) {
					return;
				}
				if (stTmpCityRec.mMapUnit.mStatus == CityUnit.DOWNLOAD_LOAD_STAUS_DOING ||
						stTmpCityRec.mNavUnit.mStatus == CityUnit.DOWNLOAD_LOAD_STAUS_DOING ||
						stTmpCityRec.mMapUnit.mStatus == CityUnit.DOWNLOAD_LOAD_STAUS_WAIT ||
						stTmpCityRec.mNavUnit.mStatus == CityUnit.DOWNLOAD_LOAD_STAUS_WAIT ||
						stTmpCityRec.mMapUnit.mStatus == CityUnit.DOWNLOAD_LOAD_STAUS_PAUSE || 
						stTmpCityRec.mNavUnit.mStatus == CityUnit.DOWNLOAD_LOAD_STAUS_PAUSE) {
					return;
				}
			}
			// Full-screen popup over this page; the root's background is drawn at alpha 100 of
			// 255, so the page shows through.
			View viewPop = LayoutInflater.from(mMainActivity).inflate(R.layout.popwindow_db_download, null);
			viewPop.setOnTouchListener(mPopwindowOnTouchListener);
			viewPop.getBackground().setAlpha(100);
			mAlertDialog = new PopupWindow(viewPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mAlertDialog.setBackgroundDrawable(new BitmapDrawable(getResources()));
			mAlertDialog.showAtLocation(this, Gravity.NO_GRAVITY, 0, 0);
			TextView tvArea = (TextView) viewPop.findViewById(R.id.pdd_tv_area);
			Button btMapNav = (Button) viewPop.findViewById(R.id.pdd_bt_map_nav);
			Button btMap = (Button) viewPop.findViewById(R.id.pdd_bt_map);
			Button btCancel = (Button) viewPop.findViewById(R.id.pdd_bt_cancel);
			btMapNav.setOnClickListener(mPopClickListener);
			btMap.setOnClickListener(mPopClickListener);
			btCancel.setOnClickListener(mPopClickListener);

			tvArea.setText(mPopCityRec.mName);
			btMapNav.setEnabled(true);
			// For kinds other than MAN and NATOL, when this zone's map unit is already finished
			// the combined button is disabled and the map button offers navigation only. This
			// matches what mPopClickListener requests for that button.
			if (mPopCityRec.mMapKind != CityUnit.MAP_DATA_KIND_MAN && mPopCityRec.mMapKind != CityUnit.MAP_DATA_KIND_NATOL) {
				CityUnit stMapCityUnit = NaviDownload.getCityUnit(mPopCityRec.mZoneCode, CityUnit.MAP_DATA_KIND_MAP);

				if (stMapCityUnit != null && stMapCityUnit.mStatus == CityUnit.DOWNLOAD_LOAD_STAUS_FINISH) {
					btMapNav.setEnabled(false);
					btMapNav.setText(R.string.map_nav);

					String text = mContext.getString(R.string.nav)
							+ "(" + getDBSize(mPopCityRec.mNavUnit.mDataSize)
							+ ")";
					btMap.setText(text);
					return;
				}
				String text = mContext.getString(R.string.map_nav) + "("
						+ getDBSize(mPopCityRec.mMapUnit.mDataSize + mPopCityRec.mNavUnit.mDataSize) + ")";
				btMapNav.setText(text);
				text = mContext.getString(R.string.map) + "(" + getDBSize(mPopCityRec.mMapUnit.mDataSize) + ")";
				btMap.setText(text);
				return;
			}
			// MAN and NATOL kinds offer the map package only.
			btMapNav.setEnabled(false);
			btMapNav.setText(R.string.map_nav);
			String text = mContext.getString(R.string.map) + "("
					+ getDBSize(mPopCityRec.mMapUnit.mDataSize) + ")";
			btMap.setText(text);
		}
	}

	/**
	 * Per-update progress values are not used; the refresh loop redraws rows from NaviDownload's
	 * state instead.
	 */
	@Override
	public void doProgressValue(float prog, int mapKind, int zoneCode)
	{
	}

	/**
	 * Posts through mHandler so the toast is shown on the handler's thread whatever thread calls
	 * back. 1002 leads to the storage-full message and 1001 to the download-failed message; other
	 * statuses are ignored.
	 */
	@Override
	public void doProgressStatus(int status, int mapKind, int zoneCode)
	{
		if (status == 1002) {
			Message msg = Message.obtain();
			msg.what = EVT_SDCARD_FULL;
			mHandler.sendMessage(msg);
		}else if (status == 1001){
			Message msg = Message.obtain();
			msg.what = EVT_DOWNLOAD_FAIL;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Removes one unit's data: a downloading unit is stopped and a finished one has its map
	 * cleared. Then, in either case, NaviDownload refreshes and the unit's zip file is deleted.
	 * Returns true only when a running download was stopped; an unknown unit returns false and
	 * nothing is touched.
	 */
	@Override
	public boolean removeDownloadDB(int iZoneCode, int iMapKind)
	{
		CityUnit stCityUnit = NaviDownload.getCityUnit(iZoneCode, iMapKind);
		if (stCityUnit == null) {
			return false;
		}
		
		boolean isStopDL = false;
		
		if (stCityUnit.mStatus == CityUnit.DOWNLOAD_LOAD_STAUS_DOING) {
			DownloadService.getInstance().stopDL(iZoneCode, iMapKind);
			isStopDL = true;
		} else if (stCityUnit.mStatus == CityUnit.DOWNLOAD_LOAD_STAUS_FINISH){
			NaviDownload.clearMap(iZoneCode, iMapKind);
		}
		
		NaviDownload.refreshMap();
		
		String zipPath = MapDataFileManager.getZipFileName(iZoneCode, iMapKind);
		DownloadService.getInstance().deleteFile(zipPath);
		return isStopDL;
	}
	
	/**
	 * Queues downloads for mPopCityRec, then closes the popup for every button, cancel included.
	 */
	View.OnClickListener mPopClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			switch (v.getId()) {
			case R.id.pdd_bt_map_nav:
				// The combined button queues the map unit and then the navigation unit as two
				// separate requests.
				DownloadService.getInstance().requestDL(4, mPopCityRec.mZoneCode, mPopCityRec.mDistCode, mPopCityRec.mName, mPopCityRec.mNameFirst, mPopCityRec.mMapUnit);
				DownloadService.getInstance().requestDL(8, mPopCityRec.mZoneCode, mPopCityRec.mDistCode, mPopCityRec.mName, mPopCityRec.mNameFirst, mPopCityRec.mNavUnit);
				break;
			case R.id.pdd_bt_map:
				// When the zone's map unit is already finished this button requests navigation
				// data instead, mirroring the label set when the popup opened.
				CityUnit stMapCityUnit = NaviDownload.getCityUnit(mPopCityRec.mZoneCode, CityUnit.MAP_DATA_KIND_MAP);

				if (stMapCityUnit != null && stMapCityUnit.mStatus == CityUnit.DOWNLOAD_LOAD_STAUS_FINISH) {
					DownloadService.getInstance().requestDL(8, mPopCityRec.mZoneCode, mPopCityRec.mDistCode, mPopCityRec.mName, mPopCityRec.mNameFirst, mPopCityRec.mNavUnit);
					break;
				}
				DownloadService.getInstance().requestDL(mPopCityRec.mMapUnit.mMapKind, mPopCityRec.mZoneCode, mPopCityRec.mDistCode, mPopCityRec.mName, mPopCityRec.mNameFirst, mPopCityRec.mMapUnit);
				break;
			default:
				break;
			}
			if(mAlertDialog != null && mAlertDialog.isShowing()){
				mAlertDialog.dismiss();
			}
		}
	};
	
	/**
	 * A touch-down on the popup's root dismisses it; touches on the buttons are handled by the
	 * buttons themselves and do not reach this listener.
	 */
	View.OnTouchListener mPopwindowOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			boolean retValue = false;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (mAlertDialog != null && mAlertDialog.isShowing()) {
					mAlertDialog.dismiss();
					retValue = true;
				}
			}
			return retValue;
		}
	};
	
}
