/*
 * Lists new songs fetched through BaiDuMusicSdk and opens a detail screen for a tapped song.
 * onCreate builds the views, the adapter over the list field and the SDK, then shows a loading
 * dialog and sends request 1. onResume registers the callback that parses the reply and swaps a
 * new list into the adapter. The callback then posts ON_SUCCESSED or ON_FAIL to the weakly held
 * handler, which switches between the list, the loading layout and the retry layout. A posted
 * runnable checks a saved Reminder status and may open the reminder screen, whose result code 1001
 * closes this activity too.
 */
package com.neusoft.nbmusic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.nbdiscovery.R;
import com.neusoft.nbmusic.adapter.nb_music_SearchHistoryListViewAdapter;
import com.neusoft.nbmusic.adapter.nb_music_SearchListViewAdapter;
import com.neusoft.nbmusic.data.MItems;
import com.neusoft.neutsplibforandroid.baiduMusic.BaiDuMusicSdk;
import com.neusoft.news.nbtool.LoadingProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 新歌
 */
public class nb_music_NewSongActivity extends Activity {

	public static final int REMOVE_LISTVIEW = 1;
	/**
	 * Message codes handled by the nested mHandler class: ON_SUCCESSED shows the list, ON_FAIL
	 * shows the retry layout.
	 */
	private static final int ON_FAIL = 3;
	private static final int ON_SUCCESSED = 2;
	public static final String SEARCH_HISTORY = "search_history";
	

	private ImageButton ibtnBack;
	private ImageView imgSearch;
	private EditText edtSearch;
	private static RelativeLayout mBody;
	private RelativeLayout rl;
	private Button btnRecharge;
	private boolean isXListViewShow = false;
	/**
	 * Plain main-thread handler used only to post mRunnable. The nested class of the same name is
	 * the type of mHandler2.
	 */
	private Handler mHandler = new Handler();
	private mHandler mHandler2;
	private LoadingProgressDialog dialog;
	private nb_music_SearchListViewAdapter adapter;
	/**
	 * Default for the Status preference, so while this stays null a missing preference opens the
	 * reminder screen.
	 */
	public static String isReminder;
	private nb_music_SearchHistoryListViewAdapter mAdapter;
	/**
	 * Replaced by a new list on each successful reply and handed to the adapter with setList, so
	 * any code holding an earlier reference sees stale data.
	 */
	List<MItems> list = new ArrayList<MItems>();
	private ListView xListView;
	private LinearLayout list_ly;
	private BaiDuMusicSdk baiDuMusicSdk;
	int num = 1;
	String search = null;
	private TextView mRefresh;
	/**
	 * Static so the static handler can reach it without the activity reference; each onCreate
	 * reassigns it, so it holds the layout of the most recently created instance.
	 */
	private static LinearLayout onFailed;
	private TextView mClear;
	
	/**
	 * Holds the activity only weakly, so queued messages don't keep a finished activity reachable;
	 * once it has been collected, messages are ignored.
	 */
	static class mHandler extends Handler {
		WeakReference<nb_music_NewSongActivity> mActivityReference;

		public mHandler(nb_music_NewSongActivity activity) {
			mActivityReference = new WeakReference<nb_music_NewSongActivity>(activity);
		}
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final nb_music_NewSongActivity activity = mActivityReference.get();
			if (activity != null) {
				switch (msg.what) {
				case ON_SUCCESSED:
					onFailed.setVisibility(View.GONE);
					activity.adapter.notifyDataSetChanged();
					Log.e("REMOVE_LISTVIEW", "REMOVE_LISTVIEW");
					activity.list_ly.setVisibility(View.GONE);
					activity.xListView.setVisibility(View.VISIBLE);
					break;
				case ON_FAIL:
					activity.list_ly.setVisibility(View.GONE);
					activity.xListView.setVisibility(View.GONE);
					onFailed.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_music_new_song);
		// Posting, rather than running it here, defers the reminder check until after onCreate
		// returns and the views are set up.
		mHandler.post(mRunnable);
		mHandler2 = new mHandler(this);
		list_ly = (LinearLayout) findViewById(R.id.list_ly);
		xListView = (ListView) findViewById(R.id.xlistview);
		rl = (RelativeLayout) findViewById(R.id.rel);
		onFailed = (LinearLayout) findViewById(R.id.list_ly_refresh);
		mRefresh = (TextView) findViewById(R.id.refresh);
		dialog = new LoadingProgressDialog(this,"数据加载中...",R.anim.animation_new);
		adapter = new nb_music_SearchListViewAdapter(this, list);
		xListView.setAdapter(adapter);
		baiDuMusicSdk = BaiDuMusicSdk.initSDK(getApplicationContext(), 0);
		dialog.show();
		// 请求数据
		baiDuMusicSdk.requestSongList(1);
		// Copies the tapped song's fields into extras for the detail screen, putting 未知 in place
		// of each empty field except the picture, which stays empty so the detail screen shows its
		// placeholder. For example, an item with an empty title and artist X sends name 未知 and
		// singer X. Each getter must return non-null, since equals is called on its result.
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			String musicPicture;
			String name;
			String singer;
			String albumTitle;
			String lyricist;
			String composer;
			String publishTime;
			String fileDuration;
			String description;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(nb_music_NewSongActivity.this, nb_music_MusicInformationActivity.class);
				
				int positions = position;
				if(list.get(positions).getmPicBig().equals("")){
					this.musicPicture = "";
				}else{
					this.musicPicture = list.get(positions).getmPicBig();
				}
				
				if(list.get(positions).getmTitle().equals("")){
					this.name = "未知";
					}else{
					this.name = list.get(positions).getmTitle();
					}
								
				if(list.get(positions).getmArtist().equals("")){
					this.singer = "未知";
					}else{
					this.singer =  list.get(positions).getmArtist();
					}
				
				if(list.get(positions).getmAlbumTitle().equals("")){
					this.albumTitle = "未知";
					}else{
					this.albumTitle = list.get(positions).getmAlbumTitle();
					}
								
				if(list.get(positions).getmLyricist().equals("")){
					this.lyricist = "未知";
					}else{
					this.lyricist = list.get(positions).getmLyricist();
					}
				
				if(list.get(positions).getmCompose().equals("")){
					this.composer = "未知";
					}else{
					this.composer = list.get(positions).getmCompose();
					}
						
				if(list.get(positions).getmPublishTime().equals("")){
					this.publishTime = "未知";
					}else{
					this.publishTime = list.get(positions).getmPublishTime();
					}
				
				if(list.get(positions).getmFileDuration().equals("")){
					this.fileDuration = "未知";
					}else{
					this.fileDuration = list.get(positions).getmFileDuration();
					}
				
				if(list.get(positions).getmDescription().equals("")){
					this.description = "未知";
					}else{
					this.description = list.get(positions).getmDescription();
					}
				
				intent.putExtra("name", name);
				intent.putExtra("singer", singer);
				intent.putExtra("albumTitle", albumTitle);
				intent.putExtra("lyricist", lyricist);
				intent.putExtra("composer", composer);
				intent.putExtra("publishTime", publishTime);
				intent.putExtra("fileDuration", fileDuration);
				intent.putExtra("description", description);
				intent.putExtra("musicPicture", musicPicture);
				startActivity(intent);
			}

		});
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(nb_music_NewSongActivity.this, nb_music_NewMainActivity.class);
				startActivity(intent);
			};
		});
		btnRecharge = (Button) findViewById(R.id.recharge);
		btnRecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(nb_music_NewSongActivity.this, nb_music_new_RechargeActivity.class);
				startActivity(intent);
			}
		});

		ibtnBack = (ImageButton) findViewById(R.id.back);
		ibtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onDestroy();
				finish();
			}
		});
	}
	
	/**
	 * Opens the reminder screen when the saved status is missing (and isReminder is null) or
	 * equals 1; any other stored value skips it. Request code 1000 ties the result to
	 * onActivityResult.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			SharedPreferences sp = getSharedPreferences("Reminder", MODE_PRIVATE);
			String status = sp.getString("Status", isReminder);
			if (status == null) {
				Intent intent = new Intent();
				intent.setClass(nb_music_NewSongActivity.this, nb_music_ReminderActivity.class);
				startActivityForResult(intent, 1000);
			} else if (status.equals("1")) {
				Intent intent = new Intent();
				intent.setClass(nb_music_NewSongActivity.this, nb_music_ReminderActivity.class);
				startActivityForResult(intent, 1000);
			}

		}

	};
	
	protected void onResume() {
		super.onResume();
		// Registered in onResume rather than onCreate, so it is installed again each time the
		// activity comes back to the foreground.
		baiDuMusicSdk.setBaiduCallback(new BaiDuMusicSdk.BaiduCallback() {

			@Override
			public void onSuccessed(int taskId, String result) {
				Log.d("onSuccessed", result);
				String searchResult;
				String one;
				String code;
				JSONObject jsonResult;
				if (result != null) {
					if (taskId == 1) {
						try {
							jsonResult = new JSONObject(result);
							code = jsonResult.getString("resCode");
							if (code.equals("0")) {
								if (list != null) {
									list.clear();
								}
								searchResult = jsonResult.getString("resContent");
								JSONObject jsonsearchResult = new JSONObject(searchResult);
								one = jsonsearchResult.getString("newSongsList").toString();
								Gson gson = new Gson();
								list = gson.fromJson(one, new TypeToken<List<MItems>>() {
								}.getType());
								if (list != null) {
									adapter.setList(list);
								}

							} else if (code.equals("-1")) {

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				Message msg = new Message();
				msg.what = ON_SUCCESSED;
				mHandler2.sendMessage(msg);
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}

			@Override
			public void onFail(int taskId, String result) {
				Log.d("onFail", result);
				JSONObject jsonResult;
				String code;
				if (result != null) {
					try {
						jsonResult = new JSONObject(result);
						code = jsonResult.getString("resCode");
						if (code.equals("-1")) {
							if (taskId == 1) {
								if (list.size() == 0) {
									isXListViewShow = true;
									dialog.dismiss();
									Message msg = new Message();
									msg.what = ON_FAIL;
									mHandler2.sendMessage(msg);
									// Retry hides the failure layout, shows the dialog, empties
									// the list, reattaches the adapter, scrolls to the top once
									// the list has been laid out, and sends request 1 again. This
									// listener is replaced on each such failure.
									mRefresh.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											onFailed.setVisibility(View.GONE);
											dialog.show();
											if (list != null) {
												list.clear();
												adapter.setList(list);
												adapter.notifyDataSetChanged();
											}
											num = 1;
											xListView.setAdapter(adapter);
											xListView.post(new Runnable() {

												@Override
												public void run() {
													xListView.setSelection(0);
												}
											});

											baiDuMusicSdk.requestSongList(1);
										}
									});

								} else {
									if(dialog.isShowing()){
										dialog.dismiss();
									}
								}
							} 
						} else {
							onFail(taskId, "{\"resCode\":\"-1\"}");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						onFail(taskId, "{\"resCode\":\"-1\"}");
					}
				}
			}
		});

	}
	
	/**
	 * Dismissing here keeps the dialog from outliving the activity's window; the null check covers
	 * an onCreate that never reached its creation.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(dialog != null)
			dialog.dismiss();
	}

	/**
	 * Request 1000 is the reminder screen: its result code 1001 closes this screen as well, and
	 * any other result keeps it open.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1000:
			switch (resultCode) {
			case 1001:
				finish();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
