/*
 * Shows an on-demand audio catalogue in three levels: categories in a drop-down grid, one pager
 * tab per tag of the chosen category, and a pull-to-refresh album list on each tab. Every level is
 * fetched through the shared XmlySdkForMobile instance, and the replies come back in one callback
 * that tells them apart by request id: 101 categories, 102 tags, 103 first album page, 104 further
 * album pages. Each reply fills a list and calls the matching notify method, which requests the
 * next level. So a category leads to its tags, and tag 0 leads to its albums. Album pages are
 * cached per tag title in ContentMap, and each list's adapter is kept in AdapterList. Picking a
 * new category discards all tag-level state so that the next tag reply rebuilds it.
 */
package com.neusoft.nbdiscovery.xmly;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.adapter.nb_xmly_PagerAdapter;
import com.neusoft.nbdiscovery.adapter.nb_xmly_ondemandGridViewAdapter;
import com.neusoft.nbdiscovery.adapter.nb_xmly_ondemandListViewAdapter;
import com.neusoft.nbtool.TabPageIndicator;
import com.neusoft.neutsplibforandroid.xmly.XmlySdkForMobile;
import com.neusoft.news.nbtool.LoadingProgressDialog;
import com.neusoft.news.nbtool.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the refresh and load-more listener for every page's XListView; both callbacks work on
 * the page at nowPage.
 */
public class nb_xmly_ondemandActivity extends Activity implements  XListView.IXListViewListener{
	private PopupWindow mPopupWindow;
	/**
	 * One inflated list page per entry of tagList, in the same order. Each view's tag holds an
	 * Integer album page counter.
	 */
	private ArrayList<View> viewContainter = new ArrayList<View>();
	private nb_xmly_PagerAdapter mPagerAdapter;
	int flag = 0;
	private ViewPager mViewPager;
	private TabPageIndicator mTabPagerIndicator;
	private LoadingProgressDialog dialog;
	private ImageView image;
	private GridView popGridView;
	/**
	 * Id of the current category. It is passed with every album request, so it must be set before
	 * a tag page asks for albums.
	 */
	private String dataId;
	/**
	 * Each map holds "title", "intro" and "id". tagList fills only "title"; its "id" and "intro"
	 * are empty strings.
	 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();// 顶部标题内容
	private ArrayList<HashMap<String, String>> tagList = new ArrayList<HashMap<String, String>>();// tag内容
	private Handler mHandler;
	private Context mContext;
	private LinearLayout nb_l_title;
	private Animation mRotateDownAnim;
	/**
	 * Adapters keyed by tag title, so that a reload updates the existing adapter through
	 * setDatalist instead of attaching a new one.
	 */
	private Map<String, nb_xmly_ondemandListViewAdapter> AdapterList = new HashMap<String, nb_xmly_ondemandListViewAdapter>();
	/**
	 * Maps a tag title to the ArrayList of album maps loaded so far for it. When it holds an
	 * entry, getAlubmList shows that entry instead of making a request.
	 */
	private Map<String, Object> ContentMap = new HashMap<String, Object>();
	private nb_xmly_ondemandGridViewAdapter mNb_xmly_ondemandAdapter;
	/**
	 * Index of the category whose tags are shown; a grid click on the same index keeps the current
	 * pages.
	 */
	private int n_gridView_select = 0;
	private LinearLayout list_ly_refresh;
	private TextView refresh;
	private ImageButton back;
	private TextView t_title;
	private LinearLayout tab_linear;
	private LinearLayout list_ly;
	/**
	 * Index of the visible tag page. onRefresh, onLoadMore and the reply for id 103 in onResume
	 * all read it.
	 */
	private int nowPage = 0; 
	/**
	 * Builds the views and the category popup, installs a reply callback and starts the chain by
	 * requesting categories with id 101.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_layout_xmly_ondemand);
		dialog = new LoadingProgressDialog(this, "数据加载中...",
				R.anim.animation_new);
		mRotateDownAnim = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setFillAfter(true);
		list_ly_refresh = (LinearLayout) findViewById(R.id.list_ly_refresh);
		image = (ImageView) findViewById(R.id.image);
		tab_linear = (LinearLayout) findViewById(R.id.tab_linear);
		list_ly = (LinearLayout) findViewById(R.id.list_ly);
		back = (ImageButton) findViewById(R.id.back);
		refresh = (TextView) findViewById(R.id.refresh);
		// Shown after a failed category load. It hides itself and asks for the categories again.
		refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				list_ly_refresh.setVisibility(View.GONE);
				dialog.show();
				sdk.getCategoriesList(101);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Stays visible until a reply handler or the empty-tag branch of notifyTagList dismisses
		// it.
		dialog.show();
		mContext = this;
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		mTabPagerIndicator = (TabPageIndicator) findViewById(R.id.id_indicator);
		nb_l_title = (LinearLayout) findViewById(R.id.nb_l_title);
		t_title = (TextView) findViewById(R.id.t_title);
		View mView = getLayoutInflater().inflate(R.layout.nb_popup_ondemand,
				null);
		popGridView = (GridView) mView.findViewById(R.id.nb_popup_grid);
		popGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view1, int position,
					long id1) {
				// The dialog is shown first and dismissed right away when the same category is
				// clicked again.
				dialog.show();
				mNb_xmly_ondemandAdapter.setSelect(position);
				mNb_xmly_ondemandAdapter.notifyDataSetChanged();
				t_title.setText(dataList.get(position).get("title"));
				
				if(n_gridView_select != position){
					for(int i = 0; i<viewContainter.size();i++){
						View view = viewContainter.get(i);
						XListView mListView = (XListView) view
								.findViewById(R.id.list);
						// Detaches the old adapters so the old albums stop showing while the new
						// tags load.
						mListView.setAdapter(null);
					}
					n_gridView_select = position;
					// Nulls the tag-level state before the request. The reply for id 102 then
					// finds a null list and null views, and notifyTagList recreates them.
					clearTagView();
					getTagList(position);
				}else{
					if(dialog.isShowing()){
						dialog.dismiss();
					}
				}
				mPopupWindow.dismiss();
			}

		});

		// Focusable popup. A background drawable is set so that a touch outside can dismiss it.
		mPopupWindow = new PopupWindow(mView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
		nb_l_title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Swaps the arrow image while the popup is open; the dismiss listener below swaps
				// it back.
				mPopupWindow.showAsDropDown(v);
				image.setBackgroundResource(R.drawable.arrow_false);
			}

		});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				image.setBackgroundResource(R.drawable.nb_btn_arrow_turn);
			}
		});
		sdk = XmlySdkForMobile.sharedInstance(this);
		// This callback handles ids 101 to 103 without checking resultCode. onResume registers a
		// second callback on the same instance.
		sdk.setResponseCallback(new XmlySdkForMobile.ResponseCallback() {

			@Override
			public void didReceivedData(int reqId, String result) {
				if (101 == reqId) {
					try {
						Log.i("getCategoriesList", result);
						JSONArray jsonData = new JSONObject(result)
								.getJSONArray("retData");
						dataList.clear();
						tagList.clear();
						// Each category keeps its display name and its id; the id is what
						// getTagList sends.
						for (int i = 0; i < jsonData.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("title", new JSONObject(
									jsonData.get(i).toString())
									.getString("category_name"));
							map.put("intro", "");
							map.put("id", new JSONObject(jsonData.get(i)
									.toString()).getString("id"));
							dataList.add(map);
						}
						notifyTitle();
					} catch (JSONException e) {
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						e.printStackTrace();
					}
				} else if (102 == reqId) {
					try {
						Log.i("getTagList", result);
						JSONArray jsonData = new JSONObject(result)
								.getJSONArray("retData");
						tagList.clear();
						for (int i = 0; i < jsonData.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("title", new JSONObject(
									jsonData.get(i).toString())
									.getString("tag_name"));
							map.put("intro", "");
							map.put("id", "");
							tagList.add(map);
						}
						notifyTagList();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (103 == reqId) {
					try {
						Log.i("getAlbumsList", result);
						JSONObject jsonResult = new JSONObject(result);
						JSONArray jsonData = jsonResult.getJSONArray("retData");
						String tagname = jsonResult.getString("tag_name");
						ArrayList<HashMap<String, String>> contentList = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < jsonData.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("title", new JSONObject(
									jsonData.get(i).toString())
									.getString("album_title"));
							map.put("intro", new JSONObject(jsonData.get(i)
									.toString()).getString("album_intro"));
							map.put("id",
									new JSONObject(jsonData.get(i).toString())
											.getString("id"));
							map.put("url", new JSONObject(jsonData.get(i)
									.toString()).getString("cover_url_middle"));
							JSONObject js = new JSONObject(jsonData.get(i)
									.toString());
							map.put("nickname", new JSONObject(js
									.getJSONObject("announcer").toString())
									.getString("nickname"));
							contentList.add(map);
						}
						boolean ispull = true;
						// A full page of 20 albums allows pull-to-load-more. For example, 20 items
						// give true and 7 items give false.
						if (jsonData.length() < 20) {
							ispull = false;
						}
						// Replaces any cached list for this tag, so this handler never appends.
						ContentMap.put(tagname, contentList);
						notifyContent(tagname, ispull);
					} catch (JSONException e) {
						e.printStackTrace();

					}
				} 
			}
		});
		sdk.getCategoriesList(101);
		// The adapter keeps references to viewContainter and tagList, so notifyTagList refills
		// those same lists and then notifies it.
		mPagerAdapter = new nb_xmly_PagerAdapter(viewContainter, tagList);
		mViewPager.setAdapter(mPagerAdapter);
		mTabPagerIndicator.setViewPager(mViewPager, 0);
		// Selecting a tab loads its albums, from the cache or over the network.
		mTabPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				nowPage = arg0;
				getAlubmList(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	private XmlySdkForMobile sdk;

	/**
	 * Asks for the tags of the category at position and records its id in dataId for the album
	 * requests that follow.
	 */
	private void getTagList(int position) {
		sdk.getTagList(102, dataList.get(position).get("id"));
		dataId = dataList.get(position).get("id");
	}

	/**
	 * Called after the categories arrive. It attaches a new grid adapter and then loads the tags
	 * of the adapter's selected index.
	 */
	private void notifyTitle() {
		mNb_xmly_ondemandAdapter = new nb_xmly_ondemandGridViewAdapter(this,
				dataList);
		popGridView.setAdapter(mNb_xmly_ondemandAdapter);
		// 得到当前选中的
		int i = mNb_xmly_ondemandAdapter.getSelect();
		t_title.setText(dataList.get(i).get("title"));
		image.setVisibility(View.VISIBLE);
		dataId = dataList.get(i).get("id");
		getTagList(i);
	}

	/**
	 * Shows the cached albums for the tag named Title. The page is found by matching the title in
	 * tagList. A name that matches no tag changes nothing.
	 */
	private void notifyContent(String Title, boolean ispull) {
		for (int i = 0; i < tagList.size(); i++) {
			if (tagList.get(i).get("title").equals(Title)) {
				final int nowPageNum = i;
				View view = viewContainter.get(nowPageNum);
				final XListView mListView = (XListView) view.findViewById(R.id.list);
				
				mListView.setPullLoadEnable(ispull);
				mListView.setXListViewListener(this);
				// The tag title is stored on the list so the click handler reads the current
				// ContentMap entry at click time.
				mListView.setTag(Title);
				nb_xmly_ondemandListViewAdapter adp;
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
				
						// position 0 is the list header
						if (position != 0) {
							// List position 1 maps to album index 0 because of the header row.
							String i = (String) mListView.getTag();
							ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) ContentMap
									.get(i);
							
							String alubmid = list.get(position - 1).get("id"); 
							 Intent intent = new Intent();
							 intent.setClass(nb_xmly_ondemandActivity.this, nb_xmly_albumActivty.class);
							 intent.putExtra("id", alubmid);
							 startActivity(intent);
						}
					}
				});
				// The adapter for a title is created once and reused. After clearTagView empties
				// AdapterList, new adapters are made.
				if (AdapterList.get(Title) != null) {
					adp = AdapterList.get(Title);
					adp.setDatalist((ArrayList<HashMap<String, String>>) ContentMap.get(Title));
				} else{
					nb_xmly_ondemandListViewAdapter mAdapter = new nb_xmly_ondemandListViewAdapter(mContext, 
							(ArrayList<HashMap<String, String>>) ContentMap.get(Title));
					mListView.setAdapter(mAdapter);
					AdapterList.put(Title, mAdapter);
					adp = mAdapter;
				}
				adp.notifyDataSetChanged();
				mPagerAdapter.notifyDataSetChanged();
				// Ends the list's refresh or load-more animation for the page that got the data.
				onLoad(nowPageNum);
				break;
			}
		}
	}

	/**
	 * Rebuilds one list page per tag after a tag reply. After clearTagView it recreates the pager
	 * adapter and the indicator, because those fields are null.
	 */
	private void notifyTagList() {
		if (viewContainter != null) {
			viewContainter.clear();
		} else {
			viewContainter = new ArrayList<View>();
		}
		// one page per tag; the tag holds the next page number to load
		for (int i = 0; i < tagList.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.nb_list_xmly, null);
			// onLoadMore increments this counter before requesting, so 1 means page 1 is loaded
			// and the next request asks for page 2.
			view.setTag(1);
			viewContainter.add(view);			
		}

		// This is null only after clearTagView. The ViewPager is looked up again because that
		// method nulled it too.
		if (mPagerAdapter != null) {
			mPagerAdapter.notifyDataSetChanged();
		} else {
			mPagerAdapter = new nb_xmly_PagerAdapter(viewContainter, tagList);
			mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
			mViewPager.setAdapter(mPagerAdapter);
			mPagerAdapter.notifyDataSetChanged();
		}
		if (mTabPagerIndicator != null) {
			mTabPagerIndicator.notifyDataSetChanged();
			// Jumps back to the first tab; the albums for tab 0 are requested below.
			mTabPagerIndicator.setCurrentItem(0);
		} else {
			mTabPagerIndicator = new TabPageIndicator(mContext);
			mTabPagerIndicator = (TabPageIndicator) findViewById(R.id.id_indicator);
			mTabPagerIndicator.setViewPager(mViewPager, 0);
			mTabPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					nowPage = arg0;
					getAlubmList(arg0);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			mTabPagerIndicator.notifyDataSetChanged();
		}
		// Without tags, the pager is hidden and list_ly is shown instead, and the loading dialog
		// is closed because no album request will follow.
		if (tagList != null && tagList.size() > 0) {
			tab_linear.setVisibility(View.VISIBLE);
			list_ly.setVisibility(View.GONE);
			nowPage = 0;
			getAlubmList(0);	
		}else{
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			tab_linear.setVisibility(View.GONE);
			list_ly.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the albums for tag page p. A cached list is shown at once, and the load-more flag is
	 * passed as true. Otherwise page 1 of 20 is requested with id 103.
	 */
	private void getAlubmList(int p) {
		Log.d("getAlubmList",""+p+"");
		// ContentMap is nulled by clearTagView, so it is recreated here on first use.
		if (ContentMap == null) {
			ContentMap = new HashMap<String, Object>();
		} 
		if (ContentMap.get(tagList.get(p).get("title")) != null) {
			notifyContent(tagList.get(p).get("title"), true);
		} else {		
			dialog.show();
			sdk.getAlbumsList(103, dataId, tagList.get(p).get("title"), 1, 20);
		}
	}
	

	/**
	 * Registers a fuller reply callback. It checks resultCode for categories, shows the retry view
	 * on errors and handles load-more replies with id 104.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		  sdk = XmlySdkForMobile.sharedInstance(this);
			sdk.setResponseCallback(new XmlySdkForMobile.ResponseCallback() {

				@Override
				public void didReceivedData(int reqId, String result) {
					if (101 == reqId) {
						try {
							Log.i("getCategoriesList", result);
							JSONObject jsonResult = new JSONObject(result);
							dataList.clear();
							tagList.clear();
							// Only "0" is treated as success. "-1", any other code or a parse
							// error shows the refresh view in place of the tabs.
							String code = jsonResult.getString("resultCode");
							if(code.equals("-1")){
								if(dialog.isShowing()){
									dialog.dismiss();
								}
								tab_linear.setVisibility(View.GONE);
								list_ly_refresh.setVisibility(View.VISIBLE);
								Log.e("123", "if");
							}else if(code.equals("0")){
								JSONArray jsonData = jsonResult.getJSONArray("retData");
								tab_linear.setVisibility(View.VISIBLE);
								for (int i = 0; i < jsonData.length(); i++) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("title", new JSONObject(
											jsonData.get(i).toString())
											.getString("category_name"));
									map.put("intro", "");
									map.put("id", new JSONObject(jsonData.get(i)
											.toString()).getString("id"));
									dataList.add(map);
								}
								notifyTitle();
								list_ly_refresh.setVisibility(View.GONE);
							}
							else{
								if(dialog.isShowing()){
									dialog.dismiss();
								}
								tab_linear.setVisibility(View.GONE);
								list_ly_refresh.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							if(dialog.isShowing()){
								dialog.dismiss();
							}
							tab_linear.setVisibility(View.GONE);
							list_ly_refresh.setVisibility(View.VISIBLE);
							e.printStackTrace();
						}
					} else if (102 == reqId) {
						try {
							Log.i("getTagList", result);
							JSONArray jsonData = new JSONObject(result)
									.getJSONArray("retData");
							// tagList is null here after clearTagView has run for a category
							// change.
							if(tagList != null){
								tagList.clear();
							}else{
								tagList = new ArrayList<HashMap<String,String>>();
							}
							for (int i = 0; i < jsonData.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("title", new JSONObject(
										jsonData.get(i).toString())
										.getString("tag_name"));
								map.put("intro", "");
								map.put("id", "");
								tagList.add(map);
							}
							notifyTagList();
						} catch (JSONException e) {
							if(dialog.isShowing()){
								dialog.dismiss();
							}
							tab_linear.setVisibility(View.GONE);
							list_ly_refresh.setVisibility(View.VISIBLE);
							e.printStackTrace();
						}
					} else if (103 == reqId) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// The entry removed is the one for the visible tab. If the reply belongs
						// to another tag, its cached list is appended to below.
						String head = tagList.get(nowPage).get("title");
						ContentMap.remove(head);
						try {
							Log.i("getAlbumsList", result);
							JSONObject jsonResult = new JSONObject(result);
							JSONArray jsonData = jsonResult.getJSONArray("retData");
							String tagname = jsonResult.getString("tag_name");
							ArrayList<HashMap<String, String>> contentList = new ArrayList<HashMap<String, String>>();
							for (int i = 0; i < jsonData.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("title", new JSONObject(
										jsonData.get(i).toString())
										.getString("album_title"));
								map.put("intro", new JSONObject(jsonData.get(i)
										.toString()).getString("album_intro"));
								map.put("id",
										new JSONObject(jsonData.get(i).toString())
												.getString("id"));
								map.put("url", new JSONObject(jsonData.get(i)
										.toString()).getString("cover_url_middle"));
								JSONObject js = new JSONObject(jsonData.get(i)
										.toString());
								map.put("nickname", new JSONObject(js
										.getJSONObject("announcer").toString())
										.getString("nickname"));
								contentList.add(map);
							}
							boolean ispull = true;
							if (jsonData.length() < 20) {
								ispull = false;
							}
							// Already covered by the check above, since 0 is less than 20.
							if (jsonData.length() ==0) {
								ispull = false;
							}
							// Appends to an existing list for the tag, or stores the new list.
							ArrayList<HashMap<String, String>> mcontentList = new ArrayList<HashMap<String, String>>();
							if(ContentMap.get(tagname) != null){			
								mcontentList = (ArrayList<HashMap<String, String>>) ContentMap.get(tagname);
								mcontentList.addAll(contentList);
								ContentMap.remove(tagname);
								ContentMap.put(tagname, mcontentList);
							}else{
								ContentMap.put(tagname, contentList);
							}
							notifyContent(tagname, ispull);
						} catch (JSONException e) {
							// A bad reply still stops the spinner on the visible page.
							onLoad(nowPage);
							e.printStackTrace();
						}
					} 
					else if (104 == reqId) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						try {
							Log.i("getAlbumsList", result);
							JSONObject jsonResult = new JSONObject(result);
							JSONArray jsonData = jsonResult.getJSONArray("retData");
							String tagname = jsonResult.getString("tag_name");
							ArrayList<HashMap<String, String>> contentList = new ArrayList<HashMap<String, String>>();
							for (int i = 0; i < jsonData.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("title", new JSONObject(
										jsonData.get(i).toString())
										.getString("album_title"));
								map.put("intro", new JSONObject(jsonData.get(i)
										.toString()).getString("album_intro"));
								map.put("id",
										new JSONObject(jsonData.get(i).toString())
												.getString("id"));
								map.put("url", new JSONObject(jsonData.get(i)
										.toString()).getString("cover_url_middle"));
								JSONObject js = new JSONObject(jsonData.get(i)
										.toString());
								map.put("nickname", new JSONObject(js
										.getJSONObject("announcer").toString())
										.getString("nickname"));
								contentList.add(map);
							}
							boolean ispull = true;
							if (jsonData.length() < 20) {
								ispull = false;
							}
							if (jsonData.length() ==0) {
								ispull = false;
							}
							ArrayList<HashMap<String, String>> mcontentList = new ArrayList<HashMap<String, String>>();
							if(ContentMap.get(tagname) != null){			
								mcontentList = (ArrayList<HashMap<String, String>>) ContentMap.get(tagname);
								mcontentList.addAll(contentList);
								ContentMap.remove(tagname);
								ContentMap.put(tagname, mcontentList);
							}else{
								ContentMap.put(tagname, contentList);
							}
							notifyContent(tagname, ispull);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} 
				}
			});
	}
	/**
	 * Re-enables the page's list, which onRefresh disabled, and ends both pull animations.
	 */
	private void onLoad(int pageIndex) {

		View mListCell = viewContainter.get(pageIndex);
		XListView mListView = (XListView) mListCell.findViewById(R.id.list);
		mListView.setEnabled(true);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	/**
	 * Drops all tag-level state so that the next tag reply rebuilds the pager, the indicator, the
	 * page views and the album cache. Kept adapters are discarded too.
	 */
	public void clearTagView(){
		mPagerAdapter = null;
		mViewPager = null;
		mTabPagerIndicator = null;
		viewContainter = null;
		tagList = null;
		ContentMap = null;
		AdapterList.clear();
	}
	/**
	 * Pull-down refresh: drops the cached albums of the current tab and asks again for page 1 with
	 * id 103. The list stays disabled until onLoad runs.
	 */
	@Override
	public void onRefresh() {
		String head = tagList.get(nowPage).get("title");
		ContentMap.remove(head);
		View mListCell = viewContainter.get(nowPage);
		XListView mListView = (XListView) mListCell.findViewById(R.id.list);
		mListView.setEnabled(false);
		mListView.setPullLoadEnable(false);
		// Resets the page counter, so later load-more requests continue from page 2.
		viewContainter.get(nowPage).setTag(1);
		sdk.getAlbumsList(103, dataId, tagList.get(nowPage).get("title"), 1, 20);
	}

	/**
	 * Requests the next page of 20 for the current tab. For example, a tag of 1 becomes 2 and page
	 * 2 is fetched with id 104.
	 */
	@Override
	public void onLoadMore() {
		int listnum = (Integer) viewContainter.get(nowPage).getTag();
		viewContainter.get(nowPage).setTag(++listnum);
		sdk.getAlbumsList(104, dataId, tagList.get(nowPage).get("title"), listnum, 20);
	}
	/**
	 * Closes the dialog and the popup when the activity is destroyed.
	 */
	@Override
	  protected void onDestroy() {
	      super.onDestroy();
	      if(dialog != null){
	    	  dialog.dismiss();
	      }
	      if(mPopupWindow != null){
	    	  mPopupWindow.dismiss();
	      }
	  }
}
