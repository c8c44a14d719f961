/*
 * A city picker page whose list shows either the full city list from CityManager, grouped by
 * pinyin initial, or the results of a keyword search run through NaviPoi. mDistSrchCount chooses
 * the mode: when it is positive, the adapter, item clicks and scroll tracking use the search
 * results; otherwise they use the full list. Four radio buttons jump to the initials A–G, H–M, N–S
 * and T–Z, and scrolling the full list checks the button matching the top city. Choosing a city,
 * or the current car city, stores its code with NaviStore.setPoiAreaCode and returns.
 */
package com.selverix.page;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.common.Utility;
import com.selverix.custom.CityManager;
import com.selverix.domain.SdbDistDesc;
import com.selverix.jni.NaviPoi;
import com.selverix.jni.NaviStore;

import java.util.List;
import java.util.Map;

public class PageYTCityList extends PageBase implements View.OnClickListener,
		View.OnTouchListener, CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {

	private ImageButton mBtnRtn;
	private ListView mListView;
	private Button mBtnCurrCity;
	private RadioButton mRbA2G, mRbH2M, mRbN2S, mRbT2Z;
	private EditText mEditText;
	private TextView mTvEtHint;
	private ImageButton mBtnInput;
	private Map<String, List<SdbDistDesc>> mCityMap;
	private int mCityCount;
	private CityAdapter mCityAdapter;
	private TextView.OnEditorActionListener mEditorListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Becomes true only when a non-empty search ran; returning false leaves empty input
			// and other editor actions unconsumed.
			boolean bEnd = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				hideInputMethod();
				String strText = mEditText.getText().toString().trim();
				if (TextUtils.isEmpty(strText)) {
					Utility.showToast(
							mMainActivity,
							getResources().getString(R.string.text_null));
				} else {
					mEditText.setText("");
					// Upper-casing lets the A–Z test catch lowercase initials, e.g. "bj" becomes
					// "BJ" and sets bFirstPY; a keyword starting with a Chinese character leaves
					// it false.
					strText = strText.toUpperCase();
					boolean bFirstPY = false;
					char chFirst = strText.charAt(0);
					if (chFirst >= 'A' && chFirst <= 'Z') {
						// keyword is pinyin initials
						bFirstPY = true;
					}
					NaviPoi.getInstance().distSrchByKeyword(strText, bFirstPY,
							true);
					// A positive count switches the adapter, item clicks and scroll tracking into
					// search-result mode.
					mDistSrchCount = NaviPoi.getInstance().getDistCount();
					// With no results the count stays at or below zero, so getCount falls back to
					// mCityCount and the full list is shown again from the top.
					if (mDistSrchCount <= 0) {
						Utility.showToast(mMainActivity, R.string.srch_msg_nores);
						mListView.setSelection(0);
						mCityAdapter.notifyDataSetChanged();
					} else {
						// The flag makes onCheckedChanged return early; otherwise the A–G branch
						// would reset mDistSrchCount to 0 and throw the new results away.
						mIsRBClick = false;
						mRbA2G.setChecked(true);
						mIsRBClick = true;
						mCityAdapter.notifyDataSetChanged();
						mListView.setSelection(0);
					}
					bEnd = true;
				}
			}

			return bEnd;
		}

	};

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Clearing the text leaves search mode and redraws the full city list.
			if (mEditText.getText().toString().length() <= 0) {
				// Setting the count to zero here happens before updateEditText, so the hint and
				// the list change together.
				mDistSrchCount = 0;
				mCityAdapter.notifyDataSetChanged();
			}
			updateEditText();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// false while a radio button is checked from code, so onCheckedChanged skips scrolling
	private boolean mIsRBClick = true;
	private int mDistSrchCount;

	public PageYTCityList(Context context) {
		super(context);
		init(context);
	}

	@Override
	protected void init(Context context) {
		mContext = context;
		mPageId = PageFactory.PAGEID_YT_CITYLIST;
		View view = LayoutInflater.from(context).inflate(
				R.layout.page_yt_city_list, null);
		addView(view);

		mBtnRtn = (ImageButton) view.findViewById(R.id.pycl_bt_rtn);
		mListView = (ListView) view.findViewById(R.id.pycl_lv_list);
		mBtnCurrCity = (Button) view.findViewById(R.id.pycl_bt_currcity);
		mRbA2G = (RadioButton) view.findViewById(R.id.pycl_rb_a2g);
		mRbH2M = (RadioButton) view.findViewById(R.id.pycl_rb_h2m);
		mRbN2S = (RadioButton) view.findViewById(R.id.pycl_rb_n2s);
		mRbT2Z = (RadioButton) view.findViewById(R.id.pycl_rb_t2z);
		mEditText = (EditText) view.findViewById(R.id.pycl_et_search);
		mTvEtHint = (TextView) view.findViewById(R.id.pycl_tv_hint);
		mBtnInput = (ImageButton) view.findViewById(R.id.pycl_bt_input);
		mBtnInput.setVisibility(View.GONE);

		// Checked before the listeners below are attached, so no onCheckedChanged call runs during
		// init.
		mRbA2G.setChecked(true);

		mRbA2G.setOnCheckedChangeListener(this);
		mRbH2M.setOnCheckedChangeListener(this);
		mRbN2S.setOnCheckedChangeListener(this);
		mRbT2Z.setOnCheckedChangeListener(this);
		mBtnRtn.setOnClickListener(this);
		mBtnCurrCity.setOnClickListener(this);
		mBtnInput.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		this.setOnTouchListener(this);
		mListView.setOnScrollListener(mOnScrollListener);
		mEditText.setHintTextColor(mContext.getResources().getColor(R.color.grey));
		mEditText.addTextChangedListener(mTextWatcher);
		mEditText.setOnEditorActionListener(mEditorListener);
		
		// The city count is read once here; getCount uses this cached value in full-list mode.
		mCityCount = CityManager.getInstance().getCityCount();

		mCityAdapter = new CityAdapter();
		mListView.setAdapter(mCityAdapter);

		// The button shows the car's current city, the same city that pycl_bt_currcity later
		// stores as the area code.
		SdbDistDesc desc = NaviPoi.getInstance().getCarCity();
		mBtnCurrCity.setText(desc.name);
	}

	@Override
	public void release() {
	}

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Runs only in full-list mode. It reads the city one below the first visible row, e.g.
			// first visible 10 gives index 11; if its initial is 'K', H2M is checked. The flag
			// stops that check from scrolling the list again.
			if (mDistSrchCount <= 0) {
				int firstPos = mListView.getFirstVisiblePosition();
				CityManager.SdbDistDescEx distEx = CityManager.getInstance().getCityByIdx(
						firstPos + 1);
				String strFirstPY = distEx.dist.pinyinFirst.substring(0, 1);
				char ch;
				ch = strFirstPY.charAt(0);
				if ('A' <= ch && ch <= 'G') {
					mIsRBClick = false;
					mRbA2G.setChecked(true);
					mIsRBClick = true;
				} else if ('H' <= ch && ch <= 'M') {
					mIsRBClick = false;
					mRbH2M.setChecked(true);
					mIsRBClick = true;
				} else if ('N' <= ch && ch <= 'S') {
					mIsRBClick = false;
					mRbN2S.setChecked(true);
					mIsRBClick = true;
				} else if ('T' <= ch && ch <= 'Z') {
					mIsRBClick = false;
					mRbT2Z.setChecked(true);
					mIsRBClick = true;
				}
			}
		}
	};

	private void updateEditText() {
		if (mEditText.getText().toString().length() > 0) {
			mTvEtHint.setVisibility(View.GONE);
		} else {
			mTvEtHint.setVisibility(View.VISIBLE);
		}
	}

	private void showInputMethod() {
		InputMethodManager imm = (InputMethodManager) mMainActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) mMainActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true only for touches aimed at the page view itself, consuming them; touches on
		// other views are reported as unhandled.
		return v.equals(this);
	}

	@Override
	public void onClick(View view) {
		// Clicks are handled only when Utility.isFastClick returns false.
		if (!Utility.isFastClick()) {
			switch (view.getId()) {
			case R.id.pycl_bt_rtn:
				hideInputMethod();
				super.doReturn();
				break;
			case R.id.pycl_bt_input:
				mEditText.setFocusable(true);
				mEditText.setFocusableInTouchMode(true);
				mEditText.requestFocus();
				mEditText.requestFocusFromTouch();
				showInputMethod();
				break;
			case R.id.pycl_bt_currcity:
				hideInputMethod();
				SdbDistDesc desc = NaviPoi.getInstance().getCarCity();
				// The district code is narrowed to int before being stored as the area code.
				NaviStore.getInstance().setPoiAreaCode((int) (desc.code));
				super.doReturn();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The same position means different data in the two modes: an index into NaviPoi's search
		// results, or an index into CityManager's full list.
		if (mDistSrchCount > 0) {
			SdbDistDesc distDesc = NaviPoi.getInstance()
					.getDistByIdx(position);
			NaviStore.getInstance().setPoiAreaCode((int) (distDesc.code));
			super.doReturn();
		} else {
			CityManager.SdbDistDescEx distDescEx = CityManager.getInstance().getCityByIdx(
					position);
			NaviStore.getInstance()
					.setPoiAreaCode((int) (distDescEx.dist.code));
			super.doReturn();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// A check made from code (flag false) restores the flag and skips clearing and
			// scrolling; only user taps reach the switch.
			if (!mIsRBClick) {
				mIsRBClick = true;
				return;
			}
			String strPinyinFirst = null;
			// The one-char array is rebuilt into a String so each branch can pass a single initial
			// to getIndexByChar.
			char[] arrayChar = new char[1];
			strPinyinFirst = new String(arrayChar);
			int index = 0;
			switch (buttonView.getId()) {
			case R.id.pycl_rb_a2g:
				// Each branch leaves search mode, empties the field (which also fires the text
				// watcher) and scrolls to the first city whose initial begins that range, e.g. 'H'
				// for H–M.
				mDistSrchCount = 0;
				mEditText.setText("");
				mCityAdapter.notifyDataSetChanged();
				updateEditText();
				arrayChar[0] = 'A';
				strPinyinFirst = new String(arrayChar);
				index = CityManager.getInstance().getIndexByChar(
						strPinyinFirst);
				mListView.setSelection(index);
				break;
			case R.id.pycl_rb_h2m:
				mDistSrchCount = 0;
				mEditText.setText("");
				mCityAdapter.notifyDataSetChanged();
				updateEditText();
				arrayChar[0] = 'H';
				strPinyinFirst = new String(arrayChar);
				index = CityManager.getInstance().getIndexByChar(
						strPinyinFirst);
				mListView.setSelection(index);
				break;
			case R.id.pycl_rb_n2s:
				mDistSrchCount = 0;
				mEditText.setText("");
				mCityAdapter.notifyDataSetChanged();
				updateEditText();
				arrayChar[0] = 'N';
				strPinyinFirst = new String(arrayChar);
				index = CityManager.getInstance().getIndexByChar(
						strPinyinFirst);
				mListView.setSelection(index);
				break;
			case R.id.pycl_rb_t2z:
				mDistSrchCount = 0;
				mEditText.setText("");
				mCityAdapter.notifyDataSetChanged();
				updateEditText();
				arrayChar[0] = 'T';
				strPinyinFirst = new String(arrayChar);
				index = CityManager.getInstance().getIndexByChar(
						strPinyinFirst);
				mListView.setSelection(index);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Caches the row's views in the row's tag so recycled rows skip repeated findViewById lookups.
	 */
	private static class ItemHolder {
		public TextView tvChar;
		public TextView tvCity;
		public View vwLineLong;
		public View vwLineShort;
	}

	/**
	 * Holds no data of its own: every call reads mDistSrchCount and fetches rows from NaviPoi or
	 * CityManager by position.
	 */
	class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A positive search count wins; zero or negative means the full list of mCityCount
			// cities.
			return (mDistSrchCount > 0 ? mDistSrchCount : mCityCount);
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from NaviPoi or CityManager, so getItem and getItemId return
			// placeholders.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder;
			// A null convertView means a new row is inflated and its holder stored as the tag; a
			// recycled row reuses its stored holder.
			if (convertView == null) {
				itemHolder = new ItemHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_yt_city_list, null);
				itemHolder.tvChar = (TextView) convertView
						.findViewById(R.id.iycl_tv_char);
				itemHolder.tvCity = (TextView) convertView
						.findViewById(R.id.iycl_tv_name);
				itemHolder.vwLineLong = convertView
						.findViewById(R.id.iycl_vw_line_long);
				itemHolder.vwLineShort = convertView
						.findViewById(R.id.iycl_vw_line_short);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			// Search rows have no letter header and every row gets the same pushed-radio
			// background.
			if (mDistSrchCount > 0) {
				SdbDistDesc distDesc = NaviPoi.getInstance().getDistByIdx(
						position);
				// Every row field is set in every branch, so a recycled row never keeps text or
				// colours left from an earlier position.
				itemHolder.tvChar.setText("");
				itemHolder.tvChar.setBackgroundColor(mContext.getResources()
						.getColor(R.color.city_select_radio_push));
				itemHolder.vwLineLong.setVisibility(View.GONE);
				itemHolder.vwLineShort.setVisibility(View.VISIBLE);
				itemHolder.tvCity.setText(distDesc.name);
			} else {
				CityManager.SdbDistDescEx distDescEx = CityManager.getInstance()
						.getCityByIdx(position);
				// Only the first city of each initial shows that letter on white; the rest get a
				// blank pushed-radio cell, giving the grouped look.
				if (distDescEx.isFirstCity) {
					itemHolder.tvChar.setText(distDescEx.dist.pinyinFirst
							.substring(0, 1));
					itemHolder.tvChar.setBackgroundColor(mContext.getResources()
							.getColor(R.color.white));
					itemHolder.vwLineLong.setVisibility(View.GONE);
					itemHolder.vwLineShort.setVisibility(View.VISIBLE);
				} else {
					itemHolder.tvChar.setText("");
					itemHolder.tvChar.setBackgroundColor(mContext.getResources()
							.getColor(R.color.city_select_radio_push));
					itemHolder.vwLineLong.setVisibility(View.GONE);
					itemHolder.vwLineShort.setVisibility(View.VISIBLE);
				}
				itemHolder.tvCity.setText(distDescEx.dist.name);
			}
			return convertView;
		}

	}
}
