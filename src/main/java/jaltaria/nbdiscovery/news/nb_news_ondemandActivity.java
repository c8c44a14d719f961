/*
 * Shows news channels as swipeable tabs and reads the selected channel's text aloud through
 * NeuTspLib. onCreate requests the channel list with request ID 1. The onSuccess and onFail
 * callbacks pass their results to mHandler as messages: what 1 builds the pager, and what 4 shows
 * a refresh row that repeats the request. The read button steps the static READ_STATUS through
 * ready, playing and paused using TTS ID 4. Changing page, destroying the activity and finishing
 * TTS setup all send the state back to 1.
 */
package jaltaria.nbdiscovery.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.xmly.service.FloatWindowBigView;
import com.neusoft.nbtool.TabPageIndicator;
import com.neusoft.neutsplibforandroid.DiscoverStatus;
import com.neusoft.neutsplibforandroid.NeuTspLib;
import com.neusoft.neutsplibforandroid.models.TspLibResponseListener;
import com.neusoft.neutsplibforandroid.sys.PlayFinsh;
import com.neusoft.news.nbtool.ChannelList;
import com.neusoft.news.nbtool.LoadingProgressDialog;
import com.neusoft.news.nbtool.NetParse;
import com.neusoft.news.nbtool.getNewsChannelsModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class nb_news_ondemandActivity extends FragmentActivity implements
		TspLibResponseListener {
	public static NeuTspLib mTspLibApi;
	private List<ChannelList> cl = new ArrayList<ChannelList>();
	private ImageButton buttonback;// 返回键
	public static ImageButton read;// 朗读键
	public static int READ_STATUS = 1;//状态 1:点击开始 2:播放 3:暂停
	/**
	 * Text to read, keyed by channel name; the read button looks it up with the name of the
	 * channel at index nowtag in cl, and onDestroy clears it.
	 */
	public static Map<String, String> ReadMap = new HashMap<String, String>();
	public String readText;// 要读出的内容变量
	private ViewPager mViewPager;
	private TabPageIndicator mTabPagerIndicator;
	private TabPageIndicatorAdapter adapter;
	private Handler mHandler;
	private Handler mHandlerr;
	private Handler mUiHandler;
	public JSONArray josn_contentlist;
	private LinearLayout list_ly_refresh;
	private TextView refresh;// 重新获取列表
	// 加载对话框
	private LoadingProgressDialog dialog;
	/**
	 * Index into cl of the selected tab; onPageSelected sets it and the read button uses it to
	 * pick the ReadMap entry.
	 */
	private int nowtag = 0;// 当前页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_layout_news_ondemand);
		// 启动加载对话框
		dialog = new LoadingProgressDialog(this, "数据加载中...",
				R.anim.animation_new);
		dialog.show();
		mHandlerr = new Handler();
		mUiHandler = new Handler();
		// 设置读取按钮
		read = (ImageButton) findViewById(R.id.read);
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager1);
		mTabPagerIndicator = (TabPageIndicator) findViewById(R.id.id_indicator1);
		// 启动NeuTsp实例
		mTspLibApi = new NeuTspLib(this);
		// 请求频道列表，请求ID为1
		mTspLibApi.requestNewsChannels(1);
		
		list_ly_refresh = (LinearLayout) findViewById(R.id.list_ly_refresh);
		refresh = (TextView) findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			
				list_ly_refresh.setVisibility(View.GONE);
				dialog.show();
				// Uses the same request ID 1, so a retry goes back through onSuccess or onFail and
				// mHandler like the first request.
				mTspLibApi.requestNewsChannels(1);
			}
		});

		// indicator触屏事件，不拦截
		mTabPagerIndicator.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed, so the indicator's own touch and
				// scroll handling still runs.
				return false;
			}
		});
		// TabPagerIndicator切换事件
		mTabPagerIndicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Clearing the text and calling ReadOff stops speech from the old channel
						// and puts the button back to state 1 for the new tab.
						readText = null;
						nowtag = position;
						ReadOff();
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

		// 返回键
		buttonback = (ImageButton) findViewById(R.id.buttonback);
		buttonback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nb_news_ondemandActivity.this.finish();
			}
		});
		// 朗读按键
		read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FloatWindowBigView.isPause = false;
				// When either flag is set, the click only clears FloatWindowBigView.isPause and
				// nothing else happens.
				if (!NeuTspLib.isStart && !DiscoverStatus.getInstans().getStatus()) {
					readText = null;
					if (ReadMap != null && ReadMap.size() > 0) {
						Gson gson = new Gson();
						String content = gson.toJson(ReadMap);
						Log.e("onClickReadMap", content);
						// For example, with nowtag 2 the key is the name of the third channel; a
						// channel with no entry leaves readText null, so the click does nothing.
						readText = nb_news_ondemandActivity.ReadMap
								.get(cl.get(nowtag).getName());
					}
					if (readText != null) {
						// Button cycle: 1 starts reading from the start and goes to 2, 2 pauses
						// and goes to 3, 3 resumes and goes back to 2; nb_btn_read is shown only
						// while playing.
						if (READ_STATUS == 1) {
							READ_STATUS = 2;
							read.setImageDrawable(nb_news_ondemandActivity.this
									.getResources().getDrawable(
											R.drawable.nb_btn_read));
							ReadOn();
						} else if (READ_STATUS == 2) {
							READ_STATUS = 3;
							read.setImageDrawable(nb_news_ondemandActivity.this
									.getResources().getDrawable(
											R.drawable.nb_btn_read_one));
							mTspLibApi.pausePlay(4);
						} else if (READ_STATUS == 3) {
							READ_STATUS = 2;
							mTspLibApi.resumePlay(4);
							read.setImageDrawable(nb_news_ondemandActivity.this
									.getResources().getDrawable(
											R.drawable.nb_btn_read));
						}
					}
				}
			}
		});
		ReadInit();


		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				getNewsChannelsModel billlist;
				switch (msg.what) {
				case 1:
					billlist = new getNewsChannelsModel();
					billlist = (getNewsChannelsModel) msg.obj;
					// The parsed list replaces cl, so indexes held in nowtag now refer to the new
					// channels; the adapter gets the same list.
					cl = billlist.getResContent().getChannelList();
					adapter = new TabPageIndicatorAdapter(
							getSupportFragmentManager(), cl);
					// ViewPager raises any limit below 1 to 1, so the pages next to the current
					// one are still kept alive.
					mViewPager.setOffscreenPageLimit(0);
					mViewPager.setAdapter(adapter);
					mTabPagerIndicator.setViewPager(mViewPager);
					adapter.notifyDataSetChanged();
					// 0 is View.VISIBLE.
					mTabPagerIndicator.setVisibility(0);
					if(dialog.isShowing())
						 dialog.dismiss();
					
					break;
				
				case 4:// 返回错误码


					// Shows the retry row; tapping refresh hides it again and shows the loading
					// dialog.
					list_ly_refresh.setVisibility(View.VISIBLE);

					if(dialog.isShowing())
						 dialog.dismiss();
					
					break;
				}
			}
		};
	}

	@Override
	public void onSuccess(String result, int requestID) {
		JSONObject json_data;
		try {
			if (requestID == 1) {
				json_data = new JSONObject(result);
				// A resCode of "0" means success; any other code goes to case 4. If the result
				// cannot be parsed as JSON, the exception is printed and no message is sent.
				if(json_data.get("resCode").toString().equals("0")) {
					NetParse _netParse = NetParse.getInstance();
					getNewsChannelsModel getNewsChannels = _netParse.getNewsChannels(result);
					Message msg = new Message();
					msg.what = 1;// 成功获取
					msg.obj = getNewsChannels;
					mHandler.sendMessage(msg);
				} else {//错误
					Message msg = new Message();
					msg.what = 4;// 失败
					mHandler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}
	@Override
	public void onFail(int code, int requestID) {
		Log.d("onFail", (code + requestID) + "");
		Message msg = new Message();
		// Every failure takes case 4, whatever the requestID.
		msg.what = 4;// 失败
		msg.obj = null;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onCancel(int requestID) {

	}

	@Override
	public void onDownloadImageSuccess(byte[] result, int requestID) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These are static, so they are cleared here to make the next instance of the screen start
		// empty.
		nb_NewsContent.mContentlists.clear();
		if(dialog.isShowing())
	        dialog.dismiss();
		ReadMap.clear();
		// 如果正在朗读，停止朗读
		if (READ_STATUS == 2 || READ_STATUS == 3) {
			// ReadOff posts its work, so the state reset and stopPlay run only after onDestroy has
			// returned.
			ReadOff();
		}
	}

	/**
	 * Creates one ContentFragment per channel, passing the tab position as "status" and the whole
	 * channel list as "cl".
	 */
	class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
		List<ChannelList> cl;

		// 频道列表
		public TabPageIndicatorAdapter(FragmentManager fm, List<ChannelList> cl) {
			super(fm);
			this.cl = cl;
		}

		@Override
		public Fragment getItem(int position) {
			dialog.show();
			ContentFragment fragment = new ContentFragment();
			Bundle bd = new Bundle();
			bd.putInt("status", position);
			bd.putSerializable("cl", (Serializable) cl);
			fragment.setArguments(bd);
			if(dialog.isShowing())
				dialog.dismiss();
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Log.d("alexmorgan", cl.get(position).getName());
			// The tab title and the ReadMap key both come from the channel name, so they must stay
			// in step.
			return cl.get(position).getName();
		}

		@Override
		public int getCount() {
			return cl.size();
		}

	}

	// 朗读初始化完成后处理
	public void ReadFish() {
		// Called when TTS setup completes; it resets the state only if the button was playing or
		// paused, and leaves state 1 untouched.
		if (READ_STATUS == 2 || READ_STATUS == 3) {
			READ_STATUS = 1;
			read.setImageDrawable(getResources().getDrawable(R.drawable.nb_btn_read_one));
		}
	}

	// 朗读初始化
	public void ReadInit() {
		// 初始化tts
		Handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTspLibApi.initTTS(4, nb_news_ondemandActivity.this,
						new PlayFinsh() {
							@Override
							public void Finsh(int requestID) {
								// 初始化完成 开始播报
								Message msg = new Message();
								msg.what = 1;// 播报、
								msg.obj = null;
								Handler.sendMessage(msg);
							}
						});

			}
		}, 0);
	}

	// 朗读开始
	public void ReadOn() {
		if (!DiscoverStatus.getInstans().getStatus()) {
			mUiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// readText is read when the Runnable runs, not when ReadOn is called, so a
					// change in between is spoken instead.
					mTspLibApi.startPlay(4, readText);
				}
			}, 0);
		}
	}

	// 朗读结束
	public void ReadOff() {
		// The state, the icon and stopPlay(4) are handled together, so a stopped player always
		// shows the ready icon.
		mUiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				READ_STATUS = 1;
				read.setImageDrawable(getResources().getDrawable(R.drawable.nb_btn_read_one));
				mTspLibApi.stopPlay(4);
			}
		}, 0);
	}

	/**
	 * Its name hides the Handler class in expressions, which is why ReadInit's Handler.postDelayed
	 * and Handler.sendMessage reach this instance; it is created as the object is built, before
	 * onCreate calls ReadInit.
	 */
	private Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				ReadFish();
				break;

			}
		}
	};
}
