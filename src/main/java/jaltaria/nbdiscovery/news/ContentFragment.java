/*
 * Shows one channel's news list inside a pager, loading page 1 (request ID 2) when the fragment
 * becomes visible and further pages (request ID 3) on pull-up. Responses from NeuTspLib arrive
 * through onSuccess/onFail, which parse the JSON and post codes 1, 2 or 4 to mHandler; the handler
 * then updates the views and calls showContent or onLoad. The field request records which kind of
 * request answered last, and showContent and the failure branch use it to choose between replacing
 * and appending. Tapping a row hands the list to nb_NewsContent through its static mContentlists
 * field, and that list is read back in onActivityResult.
 */
package jaltaria.nbdiscovery.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbtool.RequestNewsModel;
import com.neusoft.neutsplibforandroid.NeuTspLib;
import com.neusoft.neutsplibforandroid.models.TspLibResponseListener;
import com.neusoft.news.nbtool.ChannelList;
import com.neusoft.news.nbtool.Contentlist;
import com.neusoft.news.nbtool.LoadingProgressDialog;
import com.neusoft.news.nbtool.NetParse;
import com.neusoft.news.nbtool.NewsListAdapter;
import com.neusoft.news.nbtool.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentFragment extends Fragment implements TspLibResponseListener,
		XListView.IXListViewListener {
	private XListView mListView;
	private View view;

	private NeuTspLib mTspLibApi;
	private NewsListAdapter adp;
	/**
	 * Number of the last page appended to the list; load-more asks for currentpage+1, and a
	 * first-page response resets it to 1.
	 */
	private int currentpage=1;
	private int pullState = 0;
	private List<ChannelList> cl = new ArrayList<ChannelList>();
	private List<String> list;
	/**
	 * status indexes cl to pick this fragment's channel; request holds the ID of the last answered
	 * request (2 first page, 3 next page).
	 */
	private int status,request=0;
	private List<Contentlist> mContentlists = new ArrayList<Contentlist>();
	private Handler mHandlerr, mUiHandler;
	private LinearLayout list_ly, list_ly_refresh;
	private TextView refresh;
	private JSONArray josn_contentlist;
	private LoadingProgressDialog dialog;
	private String readText;
	/**
	 * Blocks a second load-more from starting while one is still outstanding; onLoad clears it.
	 */
	private boolean mPullLoading = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.nb_listview, null);
		mUiHandler = new Handler();
		mListView = (XListView) view.findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		refresh = (TextView) view.findViewById(R.id.refresh);
		// Retry after a failed first-page load; dialog and mTspLibApi must already exist, which
		// they do once setUserVisibleHint has run with a visible page.
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				list_ly_refresh.setVisibility(View.GONE);
				dialog.show();
				mTspLibApi.requestNews(2, (cl.get(status).getChannelId()), 1);
			}
		});
		list_ly_refresh = (LinearLayout) view.findViewById(R.id.list_ly_refresh);
		list_ly = (LinearLayout) view.findViewById(R.id.list_ly);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The pager marks its current page before the fragment is attached; that page starts
		// loading in onActivityCreated instead.
		if (isVisibleToUser && getActivity() != null) {
			dialog = new LoadingProgressDialog(getActivity(),
					"数据加载中...", R.anim.animation_new);
			Bundle mBundle = getArguments();
			dialog.show();
			status = mBundle.getInt("status");
			cl = (List<ChannelList>) mBundle.getSerializable("cl");
			mTspLibApi = new NeuTspLib(this);
			mTspLibApi.requestNews(2, (cl.get(status).getChannelId()), 1);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getUserVisibleHint()) {
			setUserVisibleHint(true);
		}

	}

	@Override
	public void onRefresh() {
		// Pull-up may have been turned off by an empty page (message 1), so a refresh turns it
		// back on.
		mListView.setPullLoadEnable(true);
		pullState = 1;
		// The list stays disabled until onLoad runs on success or failure.
		mListView.setEnabled(false);
		mTspLibApi.requestNews(2, (cl.get(status).getChannelId()), 1);
	}

	@Override
	public void onLoadMore() {
		pullState = 2;
		if (!mPullLoading) {
			mUiHandler.post(new Runnable() {

				@Override
				public void run() {
					// The flag is set inside the posted task, so two onLoadMore calls made before
					// it runs can both get past the check.
					mPullLoading = true;
					int _nextpage = currentpage+1;
					mTspLibApi.requestNews(3, (cl.get(status).getChannelId()), _nextpage);
				}
			});
		}

	}

	@Override
	public void onSuccess(String result, int requestID) {
		request = requestID;
		RequestNewsModel model2 = null;
		NetParse parse = NetParse.getInstance();
		Log.v("onSuccess", result);
		try {
			// 获得数据
			josn_contentlist = new JSONObject(result).getJSONObject(
					"resContent").getJSONObject("page").getJSONArray(
					"contentlist");
			model2 = parse.requestNews(result);// 返回model
			// 循环获得每个内容子列表里的内容
			for (int i = 0; i < josn_contentlist.length(); i++) {
				JSONArray allList = new JSONObject(josn_contentlist.get(i)
						.toString()).getJSONArray("allList");
				// allList is attached by index, so this relies on the model's contentlist having
				// the same order and length as the JSON array.
				model2.getResContent().getPage().getContentlist().get(i)
						.setMyallList(allList);
			}
			// 没有数据时禁止上拉加载
			if (josn_contentlist.length() == 0) {
				// An empty page still goes on to post message 2, so the empty-state view is shown
				// as well.
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Message failMsg = new Message();
			failMsg.what = 4;
			mHandler.sendMessage(failMsg);
			return;
		}
		// 显示内容
		Message msg = new Message();
		msg.what = 2;
		msg.obj = model2;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onFail(int code, int requestID) {
		request = requestID;
		Message msg = new Message();
		msg.what = 4;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onCancel(int requestID) {

	}

	@Override
	public void onDownloadImageSuccess(byte[] result, int requestID) {

	}

	/**
	 * 停止刷新时间显示
	 */
	private void onLoad() {
		pullState = 0;
		mPullLoading = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setEnabled(true);
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 设置adapter显示
	 * 
	 * @param model2
	 */
	private void showContent(RequestNewsModel model2) {
	
		if (model2 != null && getActivity() != null) {

			// A load-more response for the page already held is dropped. This guards against
			// appending the same page twice; the load-more state is still reset.
			if (request == 3) {
				// Example: currentpage 1, the request asks for page 2, and the reply says page 2,
				// so it is appended and currentpage becomes 2. A reply that still says page 1 is
				// dropped here.
				if(currentpage == model2.getResContent().getPage().getCurrentPage()) {
					onLoad();
					return;
				}
				List<Contentlist> nowContentlists = new ArrayList<Contentlist>();
				nowContentlists = model2.getResContent().getPage().getContentlist();
				mContentlists.addAll(nowContentlists);
				currentpage++;
				adp.setDatalist(mContentlists);
			} else if (request == 2) {
				currentpage = 1;
				mContentlists = model2.getResContent().getPage()
						.getContentlist();
				
				// The adapter is created once, on the first page-1 response; a load-more before
				// that point would reach adp while it is still null.
				if (adp == null) {
					adp = new NewsListAdapter(mContentlists, getActivity()
							.getApplicationContext());
					mListView.setAdapter(adp);
				}
				adp.setDatalist(mContentlists);
				if (mContentlists.size() == 0) {
					list_ly.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					list_ly.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
			}

			
			// All item descriptions are joined with no separator into one text for reading aloud,
			// stored under the channel name. With no items, the stored value is null.
			readText = null;
			for (int i = 0; i < mContentlists.size(); i++) {
				if (readText != null) {
					readText += mContentlists.get(i).getDesc();
				} else {
					readText = mContentlists.get(i).getDesc();
				}
			}
			nb_news_ondemandActivity.ReadMap.put(cl.get(status).getName(),
					readText);
			adp.notifyDataSetChanged();
			onLoad();
			if(dialog.isShowing()){
				dialog.dismiss();
			}

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// Position 0 does nothing; other positions are shifted down by one so they
					// index mContentlists.
					if(arg2 != 0){
					// Any read-aloud that is playing (2) or paused (3) in the parent activity is
					// stopped, and its button is reset before the detail screen opens.
					if (nb_news_ondemandActivity.READ_STATUS == 2
							|| nb_news_ondemandActivity.READ_STATUS == 3) {
						mUiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								nb_news_ondemandActivity.READ_STATUS = 1;
								nb_news_ondemandActivity.mTspLibApi.stopPlay(4);
								nb_news_ondemandActivity.read
								.setImageDrawable(getResources().getDrawable(
										R.drawable.nb_btn_read_one));
							}
						}, 0);
					}

					Intent intent = new Intent();
					intent.setClass(getActivity(), nb_NewsContent.class);
					Bundle bundle = new Bundle();
					bundle.putInt("position", arg2 - 1);
					// The detail screen reads this shared static list instead of getting a copy in
					// the intent.
					nb_NewsContent.mContentlists = mContentlists;
					intent.putExtra("bundle", bundle);
					/* 调用startActivityForResult方法开启 */
					startActivityForResult(intent, 1);
				}
				}
			});

		}
		
	}

	/**
	 * 显示内容handlermessage
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Code 1 means a page came back empty, so pull-up loading is switched off.
				mListView.setPullLoadEnable(false);
				break;
			case 2:
				mListView.setVisibility(View.VISIBLE);
				list_ly_refresh.setVisibility(View.GONE);
				showContent((RequestNewsModel) msg.obj);

				break;
			case 4:
				// Only a failed first-page load swaps the list for the retry panel; a failed
				// load-more keeps the list already shown.
				if(request ==2){
					list_ly_refresh.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				onLoad();
				break;
			}
		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/***
	 * 获得子activity的返回数据
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// nb_NewsContent returns result 1 from its back button and back key; the adapter is
			// then rebuilt from the shared static list.
			if (resultCode == 1) {
				if(adp != null)
				{
					Log.d("onActivityResult", "adp.setDatalist");
				adp.setDatalist(nb_NewsContent.mContentlists);
				adp.notifyDataSetChanged();
				}
			}
			break;

		default:
			break;
		}

	}
}
