/*
 * Shows one news item taken from the static mContentlists at the position passed in the intent
 * bundle, and lets the user swipe to the neighbouring items. Each entry of the item's allList
 * becomes one row. String entries are also joined into ReadText, which the read button speaks
 * through NeuTspLib using request ID 3. READContent_STATUS tracks read-aloud as 1 idle, 2 playing
 * and 3 paused, and the button cycles 1→2→3→2. Stopping playback returns it to 1. Leaving by the
 * back button or the back key sets result 1, so the caller reloads its list.
 */
package jaltaria.nbdiscovery.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.xmly.service.FloatWindowBigView;
import com.neusoft.neutsplibforandroid.DiscoverStatus;
import com.neusoft.neutsplibforandroid.NeuTspLib;
import com.neusoft.neutsplibforandroid.models.TspLibResponseListener;
import com.neusoft.neutsplibforandroid.sys.PlayFinsh;
import com.neusoft.news.nbtool.Contentlist;
import com.neusoft.news.nbtool.NewsContentListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class nb_NewsContent extends Activity implements TspLibResponseListener {
	/**
	 * Set to true on every onCreate; nothing shown here clears it.
	 */
	public static boolean isBack = false;
	public static List<Contentlist> mContentlists = new ArrayList<Contentlist>();
	/**
	 * Static, so the read state outlives the activity and is shared by every instance of it.
	 */
	public static int READContent_STATUS = 1;
	public Map<String, Object> ContentMap = new HashMap<String, Object>();
	private TextView source, pubDate, title;
	private JSONObject mContentlist;
	private ImageButton buttonback1;
	private ImageView readcontent;
	private Context mContext;
	private Handler mUiHandler;
	private int mposition;
	private GestureDetector gestureDetector;

	private ListView listview;
	private View listViewHeader;
	private JSONArray josn_contentlist, allList;

	private NeuTspLib mTspLibApi;

	private String tagname;
	private ArrayList<HashMap<String, Object>> mAllLists = new ArrayList<HashMap<String, Object>>();

	/**
	 * Swipe directions handled by doResult: RIGHT shows the previous item and LEFT shows the next
	 * one.
	 */
	private final int RIGHT = 0;
	private final int LEFT = 1;
	private String ReadText,ReadContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nb_newscontent);
		mContext = this;
		isBack = true;
		Bundle mBundle = new Bundle();
		Intent mIntent = getIntent();
		mBundle = mIntent.getBundleExtra("bundle");
		mposition = mBundle.getInt("position");
		buttonback1 = (ImageButton) findViewById(R.id.buttonback1);
		readcontent = (ImageView) findViewById(R.id.readcontent);
		mTspLibApi = new NeuTspLib(this);
		mUiHandler = new Handler();
		buttonback1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nb_NewsContent.this.setResult(1);
				nb_NewsContent.this.finish();
			}
		});

		readcontent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FloatWindowBigView.isPause = false;
				// Reading starts or toggles only when the TTS engine is not already started
				// elsewhere, the discover status is off, and the item has some text.
				if (!NeuTspLib.isStart && !DiscoverStatus.getInstans().getStatus()
						&& ReadText != null) {
					if (READContent_STATUS == 1) {
						READContent_STATUS = 2;
						readcontent.setImageDrawable(nb_NewsContent.this
								.getResources().getDrawable(
										R.drawable.nb_btn_read));
						ReadOn();
					} else if (READContent_STATUS == 2) {
						READContent_STATUS = 3;
						readcontent.setImageDrawable(getResources().getDrawable(
								R.drawable.nb_btn_read_one));
						mTspLibApi.pausePlay(3);
					} else if (READContent_STATUS == 3) {
						READContent_STATUS = 2;
						readcontent.setImageDrawable(nb_NewsContent.this
								.getResources().getDrawable(
										R.drawable.nb_btn_read));
						mTspLibApi.resumePlay(3);
					}
				}
			}
		});
		// TTS is set up before the views are filled, so that its finish callback can reset the
		// button afterwards.
		ReadInit();
		listview = (ListView) findViewById(R.id.contentlistview);
		listViewHeader = getLayoutInflater().inflate(
				R.layout.listview_header_layout, null);
		listview.addHeaderView(listViewHeader);
		title = (TextView) findViewById(R.id.title1);
		source = (TextView) findViewById(R.id.source1);
		pubDate = (TextView) findViewById(R.id.pubDate1);
		showContent();
		gestureDetector = new GestureDetector(this, onGestureListener);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector first, so flings are seen even when the
		// ListView would consume them.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// A first back press is consumed and returns result 1; held-key repeats fall through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			nb_NewsContent.this.setResult(1);
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void showContent() {
		mAllLists.clear();
		ReadContent=null;
		try {

			allList = mContentlists.get(mposition).getMyallList();
			Log.v("cccccccccccccccccc", "aaaaa" + allList);
			// Example: ["A", {obj}, "B"] gives rows {"1":"A"}, {"0":obj} and {"1":"B"}, with
			// ReadText "AB". With no strings, ReadText stays null and the read button does
			// nothing.
			for (int i = 0; i < allList.length(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				if (allList.get(i) instanceof String) {
					map.put("1", allList.get(i));
					if (ReadContent != null) {
						ReadContent += allList.get(i);
					} else {
						ReadContent = allList.get(i).toString();
					}
				} else {
					map.put("0", allList.get(i));
				}
				ReadText = ReadContent;
				mAllLists.add(map);
			}
		} catch (JSONException e) {
			// On a parse error, the rows built up to that point are still shown.
			e.printStackTrace();
		}
		NewsContentListAdapter adapter = new NewsContentListAdapter(mAllLists,
				this);
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		title.setText(mContentlists.get(mposition).getTitle());
		source.setText(getString(R.string.source)
				+ mContentlists.get(mposition).getSource());
		pubDate.setText(mContentlists.get(mposition).getPubDate());
	}
	public void ReadInit() {
		Handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// When an item finishes playing, the callback posts message 1 so that ReadFish
				// runs on the UI thread.
				mTspLibApi.initTTS(3, mContext,
						new PlayFinsh() {

							@Override
							public void Finsh(int requestID) {
								Message msg = new Message();
								msg.what = 1;
								msg.obj = null;
								Handler.sendMessage(msg);
							}
						});
			}
		}, 0);
	}
	public void ReadFish() {
		// Resets the read state to idle and sets the button icon back to its not-reading image.
		if (READContent_STATUS == 2 || READContent_STATUS == 3) {
			READContent_STATUS = 1;
			readcontent.setImageDrawable(getResources().getDrawable(
					R.drawable.nb_btn_read_one));
		}
	}
	public void ReadOn() {
		// Playback starts only when the discover status is off, and it speaks whatever ReadText
		// holds when the task runs.
		if (!DiscoverStatus.getInstans().getStatus()) {
			mUiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mTspLibApi.startPlay(3, ReadText);
				}
			}, 0);
		}

	}

	public void ReadOff() {
		mUiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The status goes back to 1 only when the posted task runs, not at the moment
				// ReadOff is called.
				READContent_STATUS = 1;
				mTspLibApi.stopPlay(3);
			}
		}, 0);
	}

	private Handler Handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ReadFish();
				break;
			}
		}
	};

	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}


	public void doResult(int action) {
		switch (action) {
		case RIGHT:

			// Any playback of the old item is stopped and ReadText is cleared before the new item
			// fills it again.
			mposition--;
			if (READContent_STATUS == 2 || READContent_STATUS == 3) {
				ReadOff();
				readcontent.setImageDrawable(getResources().getDrawable(
						R.drawable.nb_btn_read_one));
			}
			ReadText=null;
			showContent();
			break;
		case LEFT:
			mposition++;
			if (READContent_STATUS == 2 || READContent_STATUS == 3) {
				ReadOff();
				readcontent.setImageDrawable(getResources().getDrawable(
						R.drawable.nb_btn_read_one));
			}
			ReadText=null;
			showContent();
			break;
		default:
			break;
		}
	}

	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			// Only a mostly horizontal fling counts. Example: x going from 400 to 250 gives 150 >
			// 100, which is a leftward swipe and shows the next item if one exists.
			if (Math.abs(e1.getX() - e2.getX()) > Math
					.abs(e1.getY() - e2.getY())) {
				if (e1.getX() - e2.getX() > 100) {
					if(mposition < mContentlists.size()-1)
						doResult(LEFT);
				} else if (e1.getX() - e2.getX() < -100) {
					// Going back stops at the first item, since position must be at least 1 before
					// it is decremented.
					if(mposition >= 1)
					doResult(RIGHT);
				}

			}

			return true;
		}

	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Playback that is still going is stopped when the activity is destroyed, so it does not
		// continue with no screen.
		if (READContent_STATUS == 2 || READContent_STATUS == 3) {
			ReadOff();
			readcontent.setImageDrawable(getResources().getDrawable(
					R.drawable.nb_btn_read_one));
		}
		
	}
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

}
