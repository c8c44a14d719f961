/*
 * Home screen for the audio section: tiles open the on-demand, live, top, search and history
 * screens, and a mini-player bar shows the current title, announcer and cover, with a rotating
 * animation, a play/pause button and a popup playlist. onCreate seeds the bar from the newest
 * history row in Database, then starts and binds nb_PlayerService. Once it connects, the activity
 * registers mNb_OnXmlyplayer, reads the current title, name, cover URL and play state, and pushes
 * the saved repeat mode. Service callbacks and onResume rewrite the shared fields s_title, s_name,
 * s_url, stat and type and redraw the bar. While mStatus reports true, clicks and start callbacks
 * are ignored.
 */
package com.neusoft.nbdiscovery.xmly;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.adapter.nb_xmly_PlayListViewAdapter;
import com.neusoft.nbdiscovery.cache.nb_xmly_cache;
import com.neusoft.nbdiscovery.xmly.dao.Database;
import com.neusoft.nbdiscovery.xmly.service.nb_OnXmlyplayer;
import com.neusoft.nbdiscovery.xmly.service.nb_PlayerService;
import com.neusoft.nbdiscovery.xmly.service.nb_Xmlyplay;
import com.neusoft.neutsplibforandroid.DiscoverStatus;
import com.neusoft.neutsplibforandroid.NeuTspLib;
import com.neusoft.neutsplibforandroid.xmly.XmlySdkForMobile;
import com.neusoft.news.nbtool.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 喜马拉雅---主页
 */
public class nb_xmlyMainActivty extends Activity {
	/**
	 * Message code handled by XmlyHandler; it resets the play button to the "play" icon.
	 */
	private static final int CHANGE_PLAY = 1;
	private RelativeLayout r_ondemand, r_live, r_top, r_search, r_Histroy;
	ImageView img;
	private XmlyHandler xmlyHandler;
	private ImageButton playbtn, back, listbtn;
	private ListView mListView;
	private TextView musicname, singer, listname, t_close;
	Animation operatingAnim;
	NeuTspLib mLib;
	private nb_Xmlyplay mservice;
	private SharedPreferences sp_modle;
	/**
	 * 播放器状态
	 */
	int stat = 2;
	/**
	 * Key returned by setOnXmlyPlayer when the service connects; onDestroy hands it back to
	 * removeOnXmlyPlayer to unregister the listener.
	 */
	private String servicekey;
	/**
	 * Refilled from the history table by loadPic, which only checks whether it has any rows.
	 */
	private ArrayList<nb_HistoryBean> mlist = new ArrayList<nb_HistoryBean>();
	private Database mdatabase;
	String s_title, s_name, s_url;
	private ImageView popshow;
	private PopupWindow mPopupWindow;
	private nb_xmly_PlayListViewAdapter mAdapter;
	private View popupView;
	private NeuTspLib mTspLib;
	/**
	 * Holds TYPE_TRACK or TYPE_RADIO. It picks which pause call the play button makes, which
	 * extras the resume intent carries and which list the popup shows. It is first set from the
	 * newest history row ("0" means radio), then overwritten from the service in onResume and on
	 * playlist taps.
	 */
	private int type=0;
	/**
	 * Shared status singleton. While getStatus() is true, play and list clicks return at once,
	 * start callbacks skip redrawing, and the broadcast receiver disables both buttons.
	 */
	private DiscoverStatus mStatus = DiscoverStatus.getInstans();
	private String mStatusKey = "";
	private nb_xmly_cache mcache;
	private Database nb_databas;
	/**
	 * Newest history record, reloaded in onCreate, onResume and before resuming a paused track.
	 */
	private nb_HistoryBean nb_bean;
	public XmlySdkForMobile xmlySdk;
	/**
	 * Rows for the popup adapter, keyed "title" and, for tracks only, "nickname"; rebuilt on every
	 * list-button click.
	 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
    Track mTrack;
    Radio mRadio;
    DisplayImageOptions options;
    private Gson gson;

     /**
      * Holds the activity only weakly, so a queued message does not keep a finished activity
      * alive; the message is dropped once the reference is cleared.
      */
     static class XmlyHandler extends Handler{
        WeakReference<nb_xmlyMainActivty> mActivityReference;  
        
        public XmlyHandler(nb_xmlyMainActivty activity) {  
            mActivityReference = new WeakReference<nb_xmlyMainActivty>(activity);  
        }

        
        @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            final nb_xmlyMainActivty activity = mActivityReference.get();  
            if (activity != null) {  
                switch (msg.what) {  
	                case CHANGE_PLAY:  
	                	activity.playbtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.nb_btn_music_play));
		            	break;

                }  
            }
		}
    };
    /**
     * Runs once binding to nb_PlayerService completes. It is the first point where mservice is
     * non-null and the bar reflects the service's real state.
     */
    ServiceConnection con = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Turns the binder into the AIDL proxy; every later call on it can throw
			// RemoteException.
			mservice = nb_Xmlyplay.Stub.asInterface(service);
			try {
				servicekey = mservice.setOnXmlyPlayer(mNb_OnXmlyplayer);
				if (mservice != null) {
					try {
						s_title = mservice.gets_title();
						s_name = mservice.gets_name();
						s_url = mservice.gets_url();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					loadPic();
					musicname.setText(s_title);
					singer.setText(s_name);
					try {
						stat = mservice.getMusicstate();
						if (stat == nb_PlayerService.MUSICSTAT_PLAY) {
							// While the status flag is set, the bar is left as it is even if the
							// service is playing, and the animation is not started.
							if (!mStatus.getStatus()) {
								playbtn.setBackgroundResource(R.drawable.nb_btn_music_pause);
								img.startAnimation(operatingAnim);
							}
						} else if (stat == nb_PlayerService.MUSICSTAT_PAUSE) {
							playbtn.setBackgroundResource(R.drawable.nb_btn_music_play);
							img.clearAnimation();
						} else {
							// Any state other than play or pause shows the same idle "play" look
							// as pause.
							playbtn.setBackgroundResource(R.drawable.nb_btn_music_play);
							img.clearAnimation();
						}
						// The repeat mode lives in preferences "sp_modle" under "roundmodl"
						// (default 0). It is pushed to the service on every connect, so the
						// service follows the saved choice.
						sp_modle = getSharedPreferences("sp_modle", 0);
						int modle = sp_modle.getInt("roundmodl", 0);
						mservice.setModle(modle);
						Log.v("modle", modle+"");
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_layout_xmly);
		// 在线点播
		r_ondemand = (RelativeLayout) findViewById(R.id.r_ondemand);
		img = (ImageView) findViewById(R.id.img);
		operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.animation_rotae);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		playbtn = (ImageButton) findViewById(R.id.playbtn);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		playbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mStatus.getStatus()) {
					return;
				}
				// In car-play mode the button does not toggle playback. It opens the play screen
				// for the newest history entry, with history=true. Entry type "0" sends radio
				// extras (type 1, radio_id); any other type sends track extras, including the
				// saved position nowtime.
				if(XmlySdkForMobile.isCarPlay){
					if(nb_bean!=null){
						if(nb_bean.getType()!=null){
							if(nb_bean.getType().equals("0")){
								Intent intent=new Intent();
								intent.putExtra("history", true);
								intent.putExtra("type", 1);
								intent.putExtra("radio_id",nb_bean.getAlubmID());
								intent.putExtra("url", nb_bean.getUrl());
								intent.putExtra("title",nb_bean.getName());
								intent.setClass(nb_xmlyMainActivty.this, nb_xmlyPlayActivty.class);
								startActivity(intent);
							}else{
								Intent intent=new Intent();
								intent.putExtra("history", true);
								intent.putExtra("type", 0);
								intent.putExtra("alume_id",nb_bean.getAlubmID());
								intent.putExtra("music_Id",nb_bean.getMusciId());
								intent.putExtra("playtime",nb_bean.getNowtime());
								intent.putExtra("url", nb_bean.getUrl());
								intent.putExtra("nick_name",nb_bean.getUsername());
								intent.putExtra("title",nb_bean.getName());
								intent.setClass(nb_xmlyMainActivty.this, nb_xmlyPlayActivty.class);
								startActivity(intent);
							}
						}
					}
				}else{
					if (mStatus.getStatus()) {
						return;
					}
					if (mservice == null) {
						return;
					}
					try {
						// If this call throws, stat keeps its previous value and the branches
						// below act on that.
						stat = mservice.getMusicstate();
					} catch (RemoteException e2) {
						e2.printStackTrace();
					}
					// Playing: pause through the call that matches type. A type that is neither
					// track nor radio leaves stat and the icon untouched.
					if (stat == nb_PlayerService.MUSICSTAT_PLAY) {
						if (type==nb_PlayerService.TYPE_TRACK) {
							stat = nb_PlayerService.MUSICSTAT_PAUSE;
							playbtn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.nb_btn_music_play));
							try {
								mservice.pauseTrackPlay();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							img.clearAnimation();
						}else if(type==nb_PlayerService.TYPE_RADIO){
							stat = nb_PlayerService.MUSICSTAT_PAUSE;
							playbtn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.nb_btn_music_play));
							img.clearAnimation();
							try {
								mservice.pauseRadioPlay();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					} else if (stat == nb_PlayerService.MUSICSTAT_PAUSE
							|| stat == nb_PlayerService.PLAY_ERROR) {
						if(type==nb_PlayerService.TYPE_TRACK){
							img.startAnimation(operatingAnim);
							Intent intent = new Intent();
							nb_bean=nb_databas.getHiistoryforOne();
							intent.setClass(nb_xmlyMainActivty.this,
									nb_xmlyPlayActivty.class);
							intent.putExtra("type", 0);
							intent.putExtra("isHome", true);
							intent.putExtra("isResume", true);
							intent.putExtra("alume_id",nb_bean.getAlubmID());
							intent.putExtra("music_Id",nb_bean.getMusciId());
							intent.putExtra("playtime",nb_bean.getNowtime());
							intent.putExtra("url", nb_bean.getUrl());
							intent.putExtra("nick_name",nb_bean.getUsername());
							intent.putExtra("title",nb_bean.getName());
							startActivity(intent);
						}else if(type==nb_PlayerService.TYPE_RADIO){
							img.startAnimation(operatingAnim);
							Intent intent = new Intent();
							intent.setClass(nb_xmlyMainActivty.this,
									nb_xmlyPlayActivty.class);
							intent.putExtra("type", 1);
							intent.putExtra("isHome", true);
							intent.putExtra("isResume", true);
							intent.putExtra("radio_id",nb_bean.getAlubmID());
							intent.putExtra("url", nb_bean.getUrl());
							intent.putExtra("title",nb_bean.getName());
							startActivity(intent);
						}
						// After either path the bar is set to "playing" at once, without waiting
						// for a service callback.
						stat = nb_PlayerService.MUSICSTAT_PLAY;
						playbtn.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.nb_btn_music_pause));
					}
				}
			}
		});
		// The popup layout is inflated once here and reused on every list-button click.
		popupView = getLayoutInflater().inflate(R.layout.nb_play_alubm_list,
				null);
		listname = (TextView) popupView.findViewById(R.id.listname);
		mListView = (ListView) popupView.findViewById(R.id.list);
		t_close = (TextView) popupView.findViewById(R.id.t_close);
		mAdapter = new nb_xmly_PlayListViewAdapter(this, dataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The type is reread from the service on each tap, because the tapped position
					// indexes the list the service is actually playing, not the one the popup was
					// built from.
					type = mservice.getType();
					if (type==nb_PlayerService.TYPE_TRACK) {
						playbtn.setBackgroundResource(R.drawable.nb_btn_music_pause);
						try {
							img.startAnimation(operatingAnim);
							mservice.PlayTrack(position, false);
							// While NeuTspLib.isStart is true the chosen item is still loaded,
							// then paused at once; the icon and animation are left in the playing
							// state.
							if(NeuTspLib.isStart){
								mservice.pauseTrackPlay();
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}else{
						playbtn.setBackgroundResource(R.drawable.nb_btn_music_pause);
						try {
								img.startAnimation(operatingAnim);
								mservice.PlayRadio(position, false);
								if(NeuTspLib.isStart){
									mservice.pauseRadioPlay();
								}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
				mPopupWindow.dismiss();
			}
		});
		// The popup is focusable. Together with the non-null background, this lets a touch outside
		// it close it.
		mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
		musicname = (TextView) findViewById(R.id.musicname);
		singer = (TextView) findViewById(R.id.singer);
		t_close = (TextView) popupView.findViewById(R.id.t_close);
		t_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		gson = new Gson();
		// These options (memory and disk cache, corner radius 20) are used only by the two failure
		// callbacks; the other paths draw covers through ImageLoaderUtil.displayCircle.
		options=new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
		r_ondemand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(nb_xmlyMainActivty.this,
						nb_xmly_ondemandActivity.class);
				startActivity(intent);
			}
		});
		r_live = (RelativeLayout) findViewById(R.id.r_live);
		r_live.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(nb_xmlyMainActivty.this,
						nb_xmlyLiveListActivty.class);
				// The live list opens on the city saved in "livecity", falling back to code "1100"
				// and the default city name.
				SharedPreferences sharedPreferences = getSharedPreferences(
						"livecity", 0);
				String code = sharedPreferences.getString("code", "1100");
				String city = sharedPreferences.getString("city", "北京市");
				intent.putExtra("code", code);
				intent.putExtra("city", city);
				startActivity(intent);
			}
		});
		r_top = (RelativeLayout) findViewById(R.id.top);
		r_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(nb_xmlyMainActivty.this,
						nb_xmlyTopActivty.class);
				startActivity(intent);
			}
		});
		r_search = (RelativeLayout) findViewById(R.id.r_search);
		r_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(nb_xmlyMainActivty.this,
						nb_xmlySearchActivty.class);
				startActivity(intent);
			}
		});
		r_Histroy = (RelativeLayout) findViewById(R.id.r_Histroy);
		r_Histroy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(nb_xmlyMainActivty.this,
						nb_xmly_historyActivty.class);
				startActivity(intent);
			}
		});
		popshow = (ImageView) findViewById(R.id.popshow);
		listbtn = (ImageButton) findViewById(R.id.listbtn);
		listbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStatus.getStatus()) {
					return;
				}
				// Clearing first stops repeated openings from appending duplicate rows.
				if (!dataList.isEmpty()) {
					dataList.clear();
				}
				if (type==nb_PlayerService.TYPE_TRACK) {
					listname.setText("专辑列表");
					// The adapter is re-set and notified on every iteration; only the state after
					// the last row matters. An empty SDK list leaves the popup empty.
					for (int i = 0; i < XmlySdkForMobile.getTracklist().size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("title", XmlySdkForMobile.getTracklist().get(i)
								.getTrackTitle());
						map.put("nickname", XmlySdkForMobile.getTracklist().get(i).getAnnouncer() == null ? ""
								: XmlySdkForMobile.getTracklist().get(i).getAnnouncer().getNickname());
						dataList.add(map);
						mAdapter.setDatalist(dataList);
						mAdapter.notifyDataSetChanged();
					}
				}else if(type==nb_PlayerService.TYPE_RADIO){
					for (int i = 0; i < XmlySdkForMobile.getRadiolist()
							.size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("title", XmlySdkForMobile.getRadiolist().get(i)
								.getRadioName());
						dataList.add(map);
						mAdapter.setDatalist(dataList);
						mAdapter.notifyDataSetChanged();
					}
					listname.setText("电台列表");
				}
				try {
					// The service's current index lets the adapter mark the row that is playing.
					mAdapter.setPlayCount(mservice.getorder_num());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// The popup is anchored to the bottom of the screen. Before its first layout,
				// popupView reports a height of 0, so the first offset is 0.
				mPopupWindow.showAtLocation(popshow, Gravity.BOTTOM, 0,
						-popupView.getHeight());
			}
		});
		// Binding is asynchronous, so the history values drawn below show first and are replaced
		// once onServiceConnected runs.
		init();
		nb_databas = new Database(this);
		// A null type on the returned bean means there is no history; the bar is then left as laid
		// out. For example, type "0" sets TYPE_RADIO and any other value sets TYPE_TRACK.
		nb_bean=nb_databas.getHiistoryforOne();
		if(nb_bean.getType()!=null){
			s_title = nb_bean.getName();
			s_name = nb_bean.getUsername();
			s_url = nb_bean.getUrl();
			if(nb_bean.getType().equals("0")){
				type=nb_PlayerService.TYPE_RADIO;
			}else{
				type=nb_PlayerService.TYPE_TRACK;
			}
			loadPic();
			musicname.setText(s_title);
			singer.setText(s_name);
		}
	}

	/**
	 * Starting the service before binding keeps it running after onDestroy unbinds, so playback
	 * outlives this screen.
	 */
	private void init() {
		xmlySdk = XmlySdkForMobile.sharedInstance(this);
		Intent intent = new Intent();
		intent.setClass(nb_xmlyMainActivty.this, nb_PlayerService.class);
		startService(intent);
		bindService(intent, con, Context.BIND_AUTO_CREATE);
	}
	/**
	 * 加载图片
	 */
	private void loadPic() {
		mdatabase = new Database(this);
		mlist = mdatabase.getHiistory();
		if (mlist != null && mlist.size() > 0) {
			if (s_url != null && !s_url.equals("")) {
				ImageLoaderUtil.displayCircle(s_url, img, R.drawable.nb_cd_no_pic);
			} else {
				int imageId = R.drawable.nb_cd_no_pic;
				String u = "drawable://" + imageId;
				ImageLoaderUtil.displayCircle(u, img, R.drawable.nb_cd_no_pic);
			}
		}
	}

	/**
	 * Stores the model (even null) in nb_xmly_cache.model, then copies title, subtitle and cover
	 * by model kind. Track gives title, announcer nickname ("" if no announcer) and large cover.
	 * Schedule gives its related program name for both texts. Radio gives radio name and program
	 * name. Any other kind keeps the previous strings. The button and animation are then synced to
	 * the service state.
	 */
	private void notifyView(PlayableModel model) {
		nb_xmly_cache.model = model;
		if (model != null) {
			if (model instanceof Track) {
				Track info = ((Track) model);
				s_title = info.getTrackTitle();
				s_name = info.getAnnouncer() == null ? "" : info.getAnnouncer().getNickname();
				s_url = (((Track) model))
						.getCoverUrlLarge();
			} else if (model instanceof Schedule) {
				Schedule program = ((Schedule) model);
				s_name = program.getRelatedProgram().getProgramName();
				s_title = program.getRelatedProgram().getProgramName();
				s_url = program.getRelatedProgram().getBackPicUrl();
			} else if (model instanceof Radio) {
				Radio radio = (Radio) model;
				s_title = radio.getRadioName();
				s_name = radio.getProgramName();
				s_url = radio.getCoverUrlLarge();
			} 
			loadPic();
			musicname.setText(s_title);
			singer.setText(s_name);
			 try {
				 // This runs only from listener callbacks, which are registered through mservice
				 // in onServiceConnected, so mservice is already set here.
				 stat = mservice.getMusicstate();
				 if (stat == nb_PlayerService.MUSICSTAT_PLAY) {
						playbtn.setBackgroundResource(R.drawable.nb_btn_music_pause);
						img.startAnimation(operatingAnim);
					} else {
						playbtn.setBackgroundResource(R.drawable.nb_btn_music_play);
						img.clearAnimation();
					}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onDestroy() {
		// The listener is removed before unbinding, while the proxy is still usable; unbindService
		// always runs because init bound in onCreate.
		if (mservice != null) {
			try {
				mservice.removeOnXmlyPlayer(servicekey);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		unbindService(con);
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Until the first connection, mservice is null and only the history bean below is
		// refreshed.
		if (mservice != null) {
			try {
				s_title = mservice.gets_title();
				s_name = mservice.gets_name();
				s_url = mservice.gets_url();
				type=mservice.getType();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			loadPic();
			musicname.setText(s_title);
			singer.setText(s_name);
			// In car-play mode the button and animation keep their current look; the play button
			// there only reopens the play screen.
			if(!XmlySdkForMobile.isCarPlay){
				try {
					stat = mservice.getMusicstate();
					if (stat == nb_PlayerService.MUSICSTAT_PLAY) {
						playbtn.setBackgroundResource(R.drawable.nb_btn_music_pause);
						img.startAnimation(operatingAnim);
					} else {
						playbtn.setBackgroundResource(R.drawable.nb_btn_music_play);
						img.clearAnimation();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		// The newest history row is reloaded so both the car-play launch and the radio resume use
		// entries added while other screens were open.
		nb_bean=nb_databas.getHiistoryforOne();
	}
	/**
	 * Enables or disables the play and list buttons to match mStatus whenever the "updataBtn"
	 * broadcast registered in registerTBoxCallingReceiver arrives.
	 */
	private BroadcastReceiver mDialBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 根据状态启用或禁用播放和列表按钮
			if (mStatus.getStatus()) {
				playbtn.setEnabled(false);
				listbtn.setEnabled(false);
			} else {
				playbtn.setEnabled(true);
				listbtn.setEnabled(true);
			}
		}
	};
	private void registerTBoxCallingReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("updataBtn");
		registerReceiver(mDialBroadcastReceiver, filter);
	}
    /**
     * Callback object passed to the service. The start callbacks take the "retData" object from
     * the result JSON, map it with Gson to Radio or Track, and feed it to notifyView; the failure
     * callbacks redraw the bar in a paused state.
     */
    private nb_OnXmlyplayer mNb_OnXmlyplayer=new nb_OnXmlyplayer() {
		
		@Override
		public IBinder asBinder() {
			return null;
		}
		
		@Override
		public void startRadioWithXMTrack(int reqId, String result) throws RemoteException {
			if(!mStatus.getStatus())
			{
				try{
					// A result that is not valid JSON, or that has no "retData" object, throws
					// JSONException; it is logged and the bar stays unchanged.
					JSONObject root = new JSONObject(result);
					JSONObject retData = root.getJSONObject("retData");					
					mRadio = gson.fromJson(retData.toString(), Radio.class);
					notifyView(mRadio);
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void startPlayWithXMTrack(int reqId, String result) throws RemoteException {
			if(!mStatus.getStatus())
			{
				try{
					JSONObject root = new JSONObject(result);
					JSONObject retData = root.getJSONObject("retData");				
					mTrack = gson.fromJson(retData.toString(), Track.class);
					notifyView(mTrack);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}
		
		// The end, data and progress notifications are accepted but change nothing on this screen.
		@Override
		public void endPlayWithXMTrack(int reqId, String result) throws RemoteException {
		}
		
		@Override
		public void didReceivedData(int reqId, String result) throws RemoteException {
			
		}
		
		@Override
		public void didNotifyRadioProcess(int reqId, String result) throws RemoteException {
			
		}
		
		@Override
		public void didNotifyProcess(int reqId, String result) throws RemoteException {
			
		}
		
		@Override
		public void playOnFailed(int reqId, String result) throws RemoteException {
			// The failed item is looked up in the SDK track list at the service's current index,
			// so that list and index must describe the same queue. Each field repeats the remote
			// getorder_num call.
			s_title = XmlySdkForMobile.getTracklist()
					.get(mservice.getorder_num()).getTrackTitle();
			s_name = XmlySdkForMobile.getTracklist()
					.get(mservice.getorder_num()).getAnnouncer().getNickname();
			s_url = XmlySdkForMobile.getTracklist()
					.get(mservice.getorder_num()).getCoverUrlMiddle();
			musicname.setText(s_title);
			singer.setText(s_name);
			// Unlike loadPic, this draws with the rounded options, and sets a placeholder
			// background when no cover URL exists.
			if (s_url != null && !s_url.equals("")) {
				ImageLoader.getInstance().displayImage(s_url,
						img, options);
			} else {
				img.setBackgroundResource(R.drawable.nb_cd_no_pic);
			}
			stat = nb_PlayerService.MUSICSTAT_PAUSE;
			img.clearAnimation();
			playbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nb_btn_music_play));
			
		}
		
		@Override
		public void playRadioOnFailed(int reqId, String result) throws RemoteException {
			// Radio failures show the station name, a blank subtitle and its large cover, then
			// leave the bar paused, just as track failures do.
			s_title = XmlySdkForMobile.getRadiolist()
					.get(mservice.getorder_num()).getRadioName();
			s_name = "";
			s_url = XmlySdkForMobile.getRadiolist()
					.get(mservice.getorder_num()).getCoverUrlLarge();
			if (s_url != null && !s_url.equals("")) {
				ImageLoader.getInstance().displayImage(s_url,
						img, options);
			} else {
				img.setBackgroundResource(R.drawable.nb_cd_no_pic);
			}
			musicname.setText(s_title);
			singer.setText(s_name);
			img.clearAnimation();
			stat = nb_PlayerService.MUSICSTAT_PAUSE;
			playbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.nb_btn_music_play));
		}
	};
}
