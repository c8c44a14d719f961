/*
 * Drives a playback screen for either an album of tracks (playType 0) or a list of radio stations
 * (playType 1), chosen by the launching intent's extras. init reads those extras, records the item
 * in nb_PlayerService's shared bean and database, builds the views and list popup, then starts and
 * binds nb_PlayerService. Button and list taps go to the bound nb_Xmlyplay interface kept in the
 * static mservice. Once connected, the screen registers mNb_OnXmlyplayer, whose callbacks parse a
 * JSON "retData" object and redraw the cover, titles, seek bar and times through notifyView, and a
 * DiscoverStatus change closes the screen.
 */
package com.neusoft.nbdiscovery.xmly;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.adapter.nb_xmly_PlayListViewAdapter;
import com.neusoft.nbdiscovery.cache.nb_xmly_cache;
import com.neusoft.nbdiscovery.xmly.service.nb_OnXmlyplayer;
import com.neusoft.nbdiscovery.xmly.service.nb_PlayerService;
import com.neusoft.nbdiscovery.xmly.service.nb_Xmlyplay;
import com.neusoft.neutsplibforandroid.DiscoverStatus;
import com.neusoft.neutsplibforandroid.NeuTspLib;
import com.neusoft.neutsplibforandroid.onStatusCallBack;
import com.neusoft.neutsplibforandroid.xmly.XmlySdkForMobile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class nb_xmlyPlayActivty extends Activity{
	/**
	 * Milliseconds per second: the seek bar and the displayed times work in seconds, while the
	 * service's seek position and progress reports use milliseconds.
	 */
	public static final int INT_SECOND = 1000;
	private final int HOUR_SECONDS = 60 * 60;
	private final int MINUTE_SECONDS = 60;
	/**
	 * Static, so the playback callbacks reach it through the class name; set in onServiceConnected
	 * and null until the first connection completes.
	 */
	public static nb_Xmlyplay mservice;
	private TextView t_close;
	private ImageButton last, play, next,round;
	TextView name, title;
	private SeekBar seekBar1;
	private ImageView img;
	private ImageView popshow;

	/**
	 * Index of the item being played; it starts at the intent's index and is replaced by the SDK's
	 * current index in notifyView.
	 */
	private int order_num = 0;

	private String Alubumids;
	private String SourceId;
	private PopupWindow mPopupWindow;
	private ListView mListView;
	private TextView listname;
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	TextView max, now;
	private View popupView;
	private ImageButton back,list;

	
	/**
	 * Key returned when registering with DiscoverStatus, needed to remove that callback in
	 * onDestroy.
	 */
	private String mStatusKey = "";
	private DiscoverStatus mStatus;
	private boolean isHome=false;
	private boolean isResume=false;
	public nb_xmlyPlayActivty() {
		super();
	}

	 public  XmlySdkForMobile xmlySdk; 

	Track mTrack;
	Radio mRadio;
	String s_url, s_title, s_name;
	/**
	 * Written only by init and the failure callbacks, leaving the s_url, s_title and s_name values
	 * written by notifyView untouched.
	 */
	String s_url1, s_title1, s_name1;
	private Gson gson;
	private nb_PlayerService mNb_PlayerService;
	DisplayImageOptions options;
	/**
	 * Intent extras copied in init; playtime is the resume position as a string and is parsed to
	 * an int for PlayHistroy.
	 */
	private String music_Id,radio_id,radio_name,radio_url,duration,alume_id,nick_name,playtime;
	private boolean ishistroy = false;
	private nb_xmly_cache mcache;
	private nb_xmly_PlayListViewAdapter mAdapter;
	/**
	 * Key returned by setOnXmlyPlayer; onDestroy passes it to removeOnXmlyPlayer.
	 */
	private String servicekey;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_layout_play);
		
		// init must run first: it reads playType and the extras that onServiceConnected uses
		// later, and it starts the binding.
		init();
		
		mStatus = DiscoverStatus.getInstans();
		// Any status change reported by DiscoverStatus closes this screen, whatever the boolean
		// says.
		mStatusKey = mStatus.setonStatusCallBack(new onStatusCallBack() {
			
			public void onChanged(boolean is) {
				finish();
				
			}
		});
		
		
	}
	
	@SuppressLint("NewApi")
	private void init(){
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				
			}
		});
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with a bundle; missing keys fall back to the defaults given here.
		playType = getIntent().getExtras().getInt("type", 0);
		playIndex = getIntent().getExtras().getInt("index", 0);
		ishistroy = getIntent().getExtras().getBoolean("history", false);
		playtime = getIntent().getExtras().getString("playtime", "0");
		isHome = getIntent().getExtras().getBoolean("isHome", false);
		radio_id = getIntent().getExtras().getString("radio_id", "");
		radio_name = getIntent().getExtras().getString("title", "");
		radio_url = getIntent().getExtras().getString("url", "");
		duration = getIntent().getExtras().getString("duration", "0");
		alume_id = getIntent().getExtras().getString("alume_id", "");
		nick_name = getIntent().getExtras().getString("nick_name", "");
		music_Id = getIntent().getExtras().getString("music_Id", "");
		
		isResume =getIntent().getExtras().getBoolean("isResume",false);
		
	//把要播放的信息存到数据库
		 if(playType ==0){
			 SourceId = music_Id;
			 Alubumids= alume_id;
			 s_url=radio_url;
			 s_title=radio_name;
			 s_name=nick_name;
			 s_url1=radio_url;
			 s_title1=radio_name;
			 s_name1=nick_name;
			// Track branch: the record carries duration, album id, track id and resume position,
			// with type "1". The radio branch below stores "-1" for duration, track id and
			// position, and type "0".
			nb_PlayerService.mBean.setAlltime(duration+"");
			nb_PlayerService.mBean.setAlubmID(alume_id+"");
			nb_PlayerService.mBean.setInfo(null);
			nb_PlayerService.mBean.setMusciId(music_Id+"");
			nb_PlayerService.mBean.setName(radio_name);
			nb_PlayerService.mBean.setNowtime(playtime);
			nb_PlayerService.mBean.setType("1");
			nb_PlayerService.mBean.setUrl(radio_url);
			nb_PlayerService.mBean.setUsername(nick_name);
			nb_PlayerService.mDatabase.savemusicInfo(nb_PlayerService.mBean);
		 }else if(playType ==1){
			 
			 SourceId = radio_id;
			 s_url=radio_url;
			 s_title="";
			 s_name=radio_name;
			 s_url1=radio_url;
			 s_title1="";
			 s_name1=radio_name;
				nb_PlayerService.mBean.setAlltime("-1");
				nb_PlayerService.mBean.setAlubmID(radio_id+"");
				nb_PlayerService.mBean.setInfo(null);
				nb_PlayerService.mBean.setMusciId("-1");
				nb_PlayerService.mBean.setName(radio_name);
				nb_PlayerService.mBean.setNowtime("-1");
				nb_PlayerService.mBean.setUrl(radio_url);
				nb_PlayerService.mBean.setUsername("");
				nb_PlayerService.mBean.setType("0");
				nb_PlayerService.mDatabase.savemusicInfo(nb_PlayerService.mBean);
		 } 
		order_num = playIndex;

		seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		// Stays disabled until notifyView receives a Track or didNotifyProcess reports a position,
		// so no seek can be sent before then.
		seekBar1.setEnabled(false);
		gson = new Gson();
		title = (TextView)findViewById(R.id.title);
		name = (TextView)findViewById(R.id.name);
		
	
		now = (TextView) findViewById(R.id.now);
		max = (TextView) findViewById(R.id.max);
		popupView =getLayoutInflater().inflate(R.layout.nb_play_alubm_list, null);
		listname = (TextView) popupView.findViewById(R.id.listname);
		mListView = (ListView) popupView.findViewById(R.id.list);
		t_close = (TextView) popupView.findViewById(R.id.t_close);
		mAdapter = new nb_xmly_PlayListViewAdapter(this, dataList);
		mListView.setAdapter(mAdapter);
		
		// Height -2 is WRAP_CONTENT, and the last argument makes the popup focusable. Setting a
		// background drawable lets outside touches dismiss it on older Android releases.
		mPopupWindow = new PopupWindow(popupView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, -2, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
		
		
		Intent intent = new Intent();
		intent.setClass(this, nb_PlayerService.class);
		// Starting the service as well as binding it means that the unbind in onDestroy alone does
		// not stop it.
		startService(intent);
		bindService(intent, mserviceConnection, BIND_AUTO_CREATE);
		xmlySdk = XmlySdkForMobile.sharedInstance(this); 
		// Covers are cached in memory and on disk, rotated per EXIF data, and drawn with 20-pixel
		// rounded corners.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();
		
		last = (ImageButton) findViewById(R.id.last);
		play = (ImageButton) findViewById(R.id.play);
		next = (ImageButton) findViewById(R.id.next);
		
		popshow = (ImageView) findViewById(R.id.popshow);
		img = (ImageView) findViewById(R.id.img);
		
		//专辑列表
		list = (ImageButton) findViewById(R.id.list);
		list.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			
				// The rows are rebuilt on every open from the SDK's static track or radio list, so
				// they match that list at the moment of the tap.
				if (!dataList.isEmpty()){
					dataList.clear();
				}
				 if (playType == 0) {
					listname.setText("专辑列表");
					for (int i = 0; i < XmlySdkForMobile.getTracklist().size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("title", XmlySdkForMobile.getTracklist().get(i).getTrackTitle());
						map.put("nickname", XmlySdkForMobile.getTracklist().get(i).getAnnouncer() == null ? ""
								: XmlySdkForMobile.getTracklist().get(i).getAnnouncer().getNickname());
						dataList.add(map);
						mAdapter.setDatalist(dataList);
						mAdapter.notifyDataSetChanged();
					}
				} else if (playType == 1) {
					listname.setText("电台列表");
					for (int i = 0; i < XmlySdkForMobile.getRadiolist().size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("title", XmlySdkForMobile.getRadiolist().get(i).getRadioName());
						dataList.add(map);
						mAdapter.setDatalist(dataList);
						mAdapter.notifyDataSetChanged();
					}
				}
				try {
					
					// Highlights the row at the service's current order number; mservice must
					// already be connected here, because the catch handles only RemoteException.
					mAdapter.setPlayCount(mservice.getorder_num());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// Anchored to popshow at the bottom of the window.
				mPopupWindow.showAtLocation(popshow, Gravity.BOTTOM, 0, -popupView.getHeight());
			}
		});

		seekBar1.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
			//停止拖动时定位到拖动的位置
				try {
					// Progress is in seconds, because the bar's max is the track duration;
					// progress 90, for example, seeks to 90000 ms.
					mservice.seekToTime(seekBar.getProgress() * INT_SECOND);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
		});
		
		
		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (playType != 0) {
				}
				// The row position indexes the same SDK list the rows were built from. Here the
				// flag is false, while the first play in onServiceConnected passes true.
				if (playType == 0) {
					play.setImageDrawable(getResources().getDrawable(R.drawable.nb_btn_stop));
					try {
						mservice.PlayTrack(position, false);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					play.setImageDrawable(getResources().getDrawable(R.drawable.nb_btn_stop));
					try {
						mservice.PlayRadio(position,false);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

				mPopupWindow.dismiss();
			}
		});

		t_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		
		round = (ImageButton) findViewById(R.id.round);
	
	}
	public void name(){
		unbindService(mserviceConnection);
	}

	private ServiceConnection mserviceConnection = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {}

		public void onServiceConnected(ComponentName name, IBinder service) {
			// Wraps the binder as the AIDL interface; the static field also makes it visible to
			// the failure handlers in mNb_OnXmlyplayer.
			mservice = nb_Xmlyplay.Stub.asInterface(service);
			try {
				// The callback is registered before playback starts, so the start and progress
				// events of that playback reach this screen.
				servicekey =mservice.setOnXmlyPlayer(mNb_OnXmlyplayer);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if (playType == 0) {
				play.setImageDrawable(getResources().getDrawable(R.drawable.nb_btn_stop));
				try {
					//第一次 play 和  历史
					if(!isHome){
						if (ishistroy) {
							try {
								// A non-numeric playtime makes Integer.parseInt throw
								// NumberFormatException, which neither surrounding catch handles.
								// Track calls pass 1 here; the radio call below passes an empty
								// album id, position -1 and 0.
								mservice.PlayHistroy(Alubumids, SourceId,
										Integer.parseInt(playtime),1);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						} else {
							mservice.PlayTrack(playIndex,true);

						}
					}else{
						try {
							mservice.resumeTrackPlay();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				play.setImageDrawable(getResources().getDrawable(R.drawable.nb_btn_stop));
				try {
					if(!isHome){
						if (ishistroy) {
							try {
								mservice.PlayHistroy("", SourceId, -1,0);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						} else {
							mservice.PlayRadio(playIndex,true);
						}
					}else{
						try {
							mservice.resumeRadioPlay();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			//设置循环的标志位
			 try {
				// Values 0, 1 and 2 select the circulate, single and random icons; any other value
				// leaves the icon unchanged.
				switch (mservice.getPlayround()) {
					case 0:
						round.setImageResource(R.drawable.icon_circulate);
						break;
					case 1:
						round.setImageResource(R.drawable.icon_single);
						break;
					case 2:
						round.setImageResource(R.drawable.icon_random);
						break;
					default:
						break;
					}
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
			// Cleared so that any later onServiceConnected for a non-home launch takes the
			// PlayTrack or PlayRadio branch instead of replaying the history position.
			ishistroy = false;
		}
	};
	@Override
	protected void onStart() {
		super.onStart();
		// Radio shows no length: the bar is pinned at the middle and disabled, and the loop-mode
		// button is hidden (8 is View.GONE).
		if(playType==1){
			seekBar1.setMax(100);
			seekBar1.setProgress(50);
			seekBar1.setEnabled(false);
			round.setVisibility(8);
		}
		round.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// modeFlag++ takes effect before setModle runs, and setModle reads the flag
				// itself, so the new mode is applied: 0 becomes 1 (single), 1 becomes 2 (random),
				// and 2 wraps to 0 (circulate).
				switch(nb_xmly_cache.modeFlag){
				case 0:
					setModle(nb_xmly_cache.modeFlag++);
					break;
				case 1:
					setModle(nb_xmly_cache.modeFlag++);
					break;
				case 2:
					nb_xmly_cache.modeFlag=0;
					setModle(nb_xmly_cache.modeFlag);
					break;
				default:
					break;
				}
			}
		});
		last.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// All three transport buttons ignore taps while NeuTspLib.isStart is true.
				if (!NeuTspLib.isStart) {
					max.setText("00:00");

					// For tracks, the times and bar reset at once, and the new duration arrives
					// through startPlayWithXMTrack. For radio, the highlighted row is refreshed
					// from the service's order number straight away.
					if (playType == 0) {
						now.setText("00:00");
						seekBar1.setProgress(0);
						try {
							play.setImageDrawable(getResources().getDrawable(R.drawable.nb_btn_stop));
							mservice.playPrevTrack();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					} else if (playType == 1) { 
						now.setText("");
						try {
							play.setImageDrawable(getResources().getDrawable(R.drawable.nb_btn_stop));
							mservice.playPrevRadion();
						} catch (RemoteException e1) {
							e1.printStackTrace();
						}
						try {
							mAdapter.setPlayCount(mservice.getorder_num());
							mAdapter.notifyDataSetChanged();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		play.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				if (!NeuTspLib.isStart) { 
					try {
							 Log.e("状态", ""+mservice.getMusicstate());
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}
					try {
						 // After an error or a pause the current item is resumed and the stop icon
						 // shown; while playing it is paused and the play icon shown. Any other
						 // state does nothing, and any exception, including one from a still-null
						 // mservice, is swallowed, so the tap has no effect.
						 if(mservice.getMusicstate() == nb_PlayerService.PLAY_ERROR){
							 if (playType == 0) {
									try {
									mservice.resumeTrackPlay();	
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							} else if (playType == 1) {
								try {
									mservice.resumeRadioPlay();
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
								play.setImageDrawable(getResources().getDrawable(R.drawable.nb_btn_stop));
						 }else if(mservice.getMusicstate() == nb_PlayerService.MUSICSTAT_PLAY){
							if (playType == 0) {
								play.setImageDrawable(getResources().getDrawable(R.drawable.nb_btn_play));
								try {
									mservice.pauseTrackPlay();
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							} else if (playType == 1) {
								play.setImageDrawable(getResources().getDrawable(R.drawable.nb_btn_play));
								try {
									mservice.pauseRadioPlay();
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}else if(mservice.getMusicstate() == nb_PlayerService.MUSICSTAT_PAUSE){
							if (playType == 0) {
								try {
									mservice.resumeTrackPlay();
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							} else if (playType == 1) {
								try {
									mservice.resumeRadioPlay();
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
								play.setImageDrawable(getResources().getDrawable(R.drawable.nb_btn_stop));
						} 
					} catch (Exception r) { 
					}

				}
			}
		});
		// Mirrors the previous button, moving forward instead.
		next.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!NeuTspLib.isStart) {
					max.setText("00:00");
					if (playType == 0) {
						now.setText("00:00");
						seekBar1.setProgress(0);
						try {
							play.setImageDrawable(getResources().getDrawable(R.drawable.nb_btn_stop));
							mservice.playNextTrack();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					} else if (playType == 1) {
						now.setText("");
						try {
							play.setImageDrawable(getResources().getDrawable(R.drawable.nb_btn_stop));
							mservice.playNextRadio();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						try {
							mAdapter.setPlayCount(mservice.getorder_num());
							mAdapter.notifyDataSetChanged();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	
	/**
	 * The argument is not read: both the mode sent to the service and the icon come from
	 * nb_xmly_cache.modeFlag, as already advanced by the round button handler.
	 */
	private void setModle(int modle){
		try {
			mservice.setModle(nb_xmly_cache.modeFlag);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		switch (nb_xmly_cache.modeFlag) {
		case 0:
			round.setImageResource(R.drawable.icon_circulate);
			break;
		case 1:
			round.setImageResource(R.drawable.icon_single);
			break;
		case 2:
			round.setImageResource(R.drawable.icon_random);
			break;
		default:
			break;
		}
	}


	/**
	 * 根据当前播放的对象刷新界面
	 * */
	private  void notifyView(PlayableModel _model) {
		String time;
		// Stores the model in nb_xmly_cache and shows the stop icon before branching on the
		// model's type.
		nb_xmly_cache.model = _model;
		play.setImageDrawable(getResources().getDrawable(R.drawable.nb_btn_stop));
		// With a null model the s_* fields keep their last values, so the cover and texts below
		// repeat the previous item.
		if (_model != null) {
			if (_model instanceof Track) {
				Track info = (Track) _model;
				s_title = info.getTrackTitle();
				s_name = info.getAnnouncer() == null ? ""
						: info.getAnnouncer().getNickname();
				s_url = info.getCoverUrlLarge();
				// Duration is taken as seconds: it becomes the seek bar maximum, matching the
				// whole seconds that didNotifyProcess sets as progress.
				i_max = info.getDuration();
				order_num = xmlySdk.getCurrentIndex();
			
				mAdapter.setPlayCount(order_num);
				mAdapter.notifyDataSetChanged();
				seekBar1.setMax(i_max);
				seekBar1.setEnabled(true);

				// Under an hour gives m:ss, for example 125 s gives 2:05. Otherwise h:mm:ss: 3725
				// s gives hour 1, minutes 3725 % 3600 / 60 = 2 padded to 02, seconds 5 padded to
				// 05, so 1:02:05.
				if (i_max < HOUR_SECONDS) {
					int fen = i_max / MINUTE_SECONDS;
					int miao = i_max % MINUTE_SECONDS;
					String smiao = miao + "";
					if (miao < 10) {
						smiao = "0" + miao;
					}
					time = fen + ":" +  smiao+ "";
				} else {
					int fen, hour, miao;
					String sfen;
					String smiao;
					hour = i_max / HOUR_SECONDS;
					fen = i_max % HOUR_SECONDS / MINUTE_SECONDS;
					sfen = fen + "";
					if (fen < 10) {
						sfen = 0 + "" + fen;
					}
					miao = i_max % MINUTE_SECONDS;
					smiao = miao + "";
					if (miao < 10) {
						smiao = 0 + "" + smiao;
					}
					time = hour + ":" + sfen + ":" + smiao;
				}

				max.setText(time);
			} else if (_model instanceof Schedule) {
				Schedule program = (Schedule) _model;
				s_name = program.getRelatedProgram().getProgramName();
				s_title = program.getRelatedProgram().getProgramName();
				s_url = program.getRelatedProgram().getBackPicUrl();
				// Schedule items take their names and picture from the related program; only the
				// highlight index is updated, not the seek bar or the times.
				order_num = xmlySdk.getCurrentIndex();
				
				mAdapter.setPlayCount(order_num);
			} else if (_model instanceof Radio) {
				Radio radio = (Radio) _model;
				s_name = radio.getRadioName();
				s_title = radio.getProgramName();
				s_url = radio.getCoverUrlLarge();
				// Radio shows no length, so the bar is pinned at half and disabled.
				seekBar1.setMax(100);
				seekBar1.setProgress(50);
				seekBar1.setEnabled(false);
			}
		}
		// A null or empty cover URL falls back to the placeholder background.
		if (s_url != null && !s_url.equals("")) {
			ImageLoader.getInstance().displayImage(s_url, img, options);
		} else {
			img.setBackgroundResource(R.drawable.nb_cd_no_pic);
		}
		ImageLoader.getInstance().displayImage(s_url, img, options);
		title.setText(s_title);
		name.setText(s_name);
		
	}

	protected void onResume() {
		super.onResume();
		// Redraws from the SDK's current model, which may have changed while the screen was
		// hidden. The seek bar is then disabled until the next progress report enables it.
		PlayableModel model = xmlySdk.getNowSoundModel();
		notifyView(model);
		seekBar1.setEnabled(false);
		// mservice is null until a connection completes, so the loop icon and the play state are
		// synced only once it is available.
		if(mservice != null){

			try {
				switch (mservice.getPlayround()) {
				case 0:
					round.setImageResource(R.drawable.icon_circulate);
					break;
				case 1:
					round.setImageResource(R.drawable.icon_single);
					break;
				case 2:
					round.setImageResource(R.drawable.icon_random);
					break;
				default:
					break;
				}
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
			// Only MUSICSTAT_PLAY shows the stop icon; pause, error and any other state show the
			// play icon.
			try {
		//状态如果是播放中			
				if(mservice.getMusicstate()==nb_PlayerService.MUSICSTAT_PLAY){
					play.setImageDrawable(getResources().getDrawable(R.drawable.nb_btn_stop));
		//状态如果不在播放中					
				}else{
					play.setImageDrawable(getResources().getDrawable(R.drawable.nb_btn_play));
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}catch(Resources.NotFoundException e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// removeOnXmlyPlayer needs the connection to have been made, so it is skipped while
		// mservice is still null; the binding from init is released either way.
		try {
			if (mservice != null) {
				mservice.removeOnXmlyPlayer(servicekey);
			}
			unbindService(mserviceConnection);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Removes the DiscoverStatus callback, so later status changes no longer call finish on
		// this destroyed activity.
		mStatus.removeonStatusCallBack(mStatusKey);
		super.onDestroy();
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
	
	/**
	 * playType 0 is a track album and 1 is a radio list; playIndex is the starting position in
	 * that list. Both are read in init.
	 */
	int playType = 0,playIndex= 0 ;
	
	/**
	 * Duration in seconds of the last Track passed to notifyView.
	 */
	int i_max;
	
	/**
	 * Playback events from the service; each result is a JSON string whose "retData" object holds
	 * the payload.
	 */
	private nb_OnXmlyplayer mNb_OnXmlyplayer = new nb_OnXmlyplayer(){

		@Override
		public void startPlayWithXMTrack(int reqId, String result)throws RemoteException {
			try {
				// retData is mapped by Gson onto the SDK's Track model and shown through
				// notifyView; malformed JSON is only logged. The radio handler below does the same
				// with Radio.
				JSONObject ja = new JSONObject(result).getJSONObject("retData");
				mTrack = gson.fromJson(ja.toString(), Track.class);
				notifyView(mTrack);
				mAdapter.notifyDataSetChanged();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}

		@Override
		public void startRadioWithXMTrack(int reqId, String result)throws RemoteException {
			try {
				JSONObject JSO = new JSONObject(result).getJSONObject("retData");
				mRadio = gson.fromJson(JSO.toString(), Radio.class);
				notifyView(mRadio);
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void endPlayWithXMTrack(int reqId, String result)
				throws RemoteException {
		}

		@Override
		public void playOnFailed(int reqId, String result)
				throws RemoteException {
			// Shows the item at the service's current order number from the SDK track list, with
			// the play icon, through the s_*1 fields. The order number must fall inside the list,
			// or get throws.
			s_title1= XmlySdkForMobile.getTracklist().get(nb_xmlyPlayActivty.mservice.getorder_num()).getTrackTitle();
			s_name1=XmlySdkForMobile.getTracklist().get(nb_xmlyPlayActivty.mservice.getorder_num()).getAnnouncer().getNickname();
			s_url1= XmlySdkForMobile.getTracklist().get(nb_xmlyPlayActivty.mservice.getorder_num()).getCoverUrlMiddle();
			play.setImageDrawable(getResources().getDrawable(R.drawable.nb_btn_play));
			if(s_url1!=null&&!s_url1.equals("")){
				ImageLoader.getInstance().displayImage(s_url1, img, options);
			}else{
				img.setBackgroundResource(R.drawable.nb_cd_no_pic);
			}
			ImageLoader.getInstance().displayImage(s_url1, img, options);
			title.setText(s_title1);
			name.setText(s_name1);
			
		}

		@Override
		public void playRadioOnFailed(int reqId, String result) throws RemoteException {
			// A radio failure also clears the elapsed text and pins the seek bar at half,
			// disabled.
			s_title1="";
			s_name1= XmlySdkForMobile.getRadiolist().get(nb_xmlyPlayActivty.mservice.getorder_num()).getRadioName();
			s_url1= XmlySdkForMobile.getRadiolist().get(nb_xmlyPlayActivty.mservice.getorder_num()).getCoverUrlLarge();
			play.setImageDrawable(getResources().getDrawable(R.drawable.nb_btn_play));
			now.setText("");
		
			if(s_url1!=null&&!s_url1.equals("")){
				ImageLoader.getInstance().displayImage(s_url1, img, options);
			}else{
				img.setBackgroundResource(R.drawable.nb_cd_no_pic);
			}
			seekBar1.setMax(100);
			seekBar1.setProgress(50);
			seekBar1.setEnabled(false);
			ImageLoader.getInstance().displayImage(s_url1, img, options);
			title.setText(s_title1);
			name.setText(s_name1);
			
		}

		@Override
		public void didReceivedData(int reqId, String result)
				throws RemoteException {
			
			
		
		}

		@Override
		public void didNotifyProcess(int reqId, String result)//声音播放进度		
				throws RemoteException {
			final long curr_pos;
			try {
				// currPos is in milliseconds and is truncated to whole seconds: 65432 ms gives 65
				// s, shown as 1:05 and set as bar progress. A non-integer currPos throws
				// NumberFormatException, which the JSONException catch does not handle.
				JSONObject JSO = new JSONObject(result).getJSONObject("retData");
				String time= JSO.getString("currPos");
				int currPos = Integer.parseInt(time);
				curr_pos = currPos/INT_SECOND;
				seekBar1.setProgress((int) curr_pos);
				String time1=null;
				if (curr_pos < HOUR_SECONDS) {
					int fen = (int) (curr_pos / MINUTE_SECONDS);
					int miao = (int) (curr_pos % MINUTE_SECONDS);
					String smiao = miao + "";
					if (miao < 10) {
						smiao = "0" + miao;
					}
					time1 = fen + ":" +  smiao+ "";
				} else {
					int fen, hour, miao;
					String sfen;
					String smiao;
					hour = (int) (curr_pos / HOUR_SECONDS);
					fen = (int) (curr_pos % HOUR_SECONDS / MINUTE_SECONDS);
					sfen = fen + "";
					if (fen < 10) {
						sfen = 0 + "" + fen;
					}
					miao = (int) (curr_pos % MINUTE_SECONDS);
					smiao = miao + "";
					if (miao < 10) {
						smiao = 0 + "" + smiao;
					}
					time1 = hour + ":" + sfen + ":" + smiao;
				}
				// Enabling the bar here lets the user seek again after onResume disabled it.
				seekBar1.setEnabled(true);
				now.setText(time1);
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void didNotifyRadioProcess(int reqId, String result)
				throws RemoteException {//电台播放进度		
					// For radio, the max label shows the current wall-clock time from getdata and
					// the elapsed label is blanked.
					max.setText(getdata());
					now.setText("");
		}

		@Override
		public android.os.IBinder asBinder() {
			return null;
		}
	};
	
	
	/**
	 * Formats the current time as 24-hour HH:mm:ss in the default locale, for example 14:05:09.
	 */
	private String getdata(){
		 SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		 //获取当前时间
		 Date date = new Date();
		 String str = sdf.format(date);
		 return str;
	}
	
}
