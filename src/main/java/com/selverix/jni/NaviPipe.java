/*
 * Routes numbered requests from the static reqData entry point to NeuTspLib (news, weather,
 * voice), XmlySdk, BaiDuMusicSdk and TMCPaySDKManager, and hands every answer back through the
 * native putResult method. Each request becomes a PipeData entry in the shared mListPipeData list.
 * sendDataUI appends the entry and posts EVT_NAVI_PIPE_REQ_DATE, and the Handler sweeps the list
 * and dispatches each new entry through doReq. Response callbacks find the entry by reqId in
 * putJsonResult or onDownloadImageSuccess, remove it and report its stored reqKind, while
 * play-state notifications go straight out flagged as notify. init must run before the first
 * request, and every step is also mirrored as text to the optional INaviPipeListener.
 */
package com.selverix.jni;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.syritro.navi.R;
import com.neusoft.neutsplibforandroid.DiscoverStatus;
import com.neusoft.neutsplibforandroid.NeuTspLib;
import com.neusoft.neutsplibforandroid.NeuTspLibGetCity;
import com.neusoft.neutsplibforandroid.baiduMusic.BaiDuMusicSdk;
import com.neusoft.neutsplibforandroid.models.TspLibResponseListener;
import com.neusoft.neutsplibforandroid.onCityNameInfo;
import com.neusoft.neutsplibforandroid.onDiscoverStatus;
import com.neusoft.neutsplibforandroid.onVersionDetectionCallBack;
import com.neusoft.neutsplibforandroid.sys.PlayFinsh;
import com.neusoft.neutsplibforandroid.xmly.RadioPlayerStateDelegate;
import com.neusoft.neutsplibforandroid.xmly.TrackPlayerStateDelegate;
import com.neusoft.neutsplibforandroid.xmly.XmlySdk;
import com.neusoft.tmcpaysdk.sdkmanger.TMCPaySDKManager;
import com.neusoft.tmcpaysdk.sdkmanger.listener.OnFinish;
import com.selverix.common.CLog;
import com.selverix.domain.PipeData;
import com.selverix.domain.SdbDistDesc;
import com.selverix.itface.INaviPipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback target for every SDK interface listed here; init registers this instance
 * with each SDK, so SDK results land in the overriding methods below.
 */
public class NaviPipe implements TspLibResponseListener, XmlySdk.ResponseCallback,
		XmlySdk.PlayCompletedCallback, XmlySdk.PlayRadioStartedCallback, XmlySdk.PlayStartedCallback,
		XmlySdk.RadioProgressDelegateCallback, XmlySdk.TrackProgressDelegateCallback,
		PlayFinsh,onCityNameInfo,onVersionDetectionCallBack,onDiscoverStatus,XmlySdk.PlayOnFailedCallback,XmlySdk.PlayRadioOnFailedCallback {
	/**
	 * Handed to initXmly during init.
	 */
	private static final String mAppSecret = "YOUR_XMLY_APP_SECRET";
	
	/**
	 * Created lazily by getInstance and used as the lock for every access to mListPipeData;
	 * reqData reaches it only through getInstance, so it is set before that path takes the lock.
	 */
	private static NaviPipe mInstance = null;
	/**
	 * Static and set only by init; getPhoneVer and the voice-play request read it, so both need
	 * init to have run first.
	 */
	private static Context mContext = null;
	/**
	 * Single receiver for the readable trace text; registering replaces the previous listener, and
	 * while it is null setReq, setRes and setPush do nothing.
	 */
	private INaviPipeListener mINaviPipeListener;
	private NeuTspLib mNeuTspLib = null;
	private TspLibResponseListener mTspLibResponseListener = null;
	/**
	 * Pending requests. An entry stays here from sendDataUI until the Handler drops it after
	 * dispatch (need_del set by doReq) or until a response callback removes the first entry with
	 * the same reqId.
	 */
	private List<PipeData> mListPipeData = new ArrayList<PipeData>();
	private XmlySdk mXmlySdk = null;
	private BaiDuMusicSdk mBaiDuMusicSdk = null;
	/**
	 * Last value given to setDiscoverStatus; getDiscoverStatus returns it to the library.
	 */
	private boolean mConnectStatus = false;
	private static final String TAG = "NaviPipe";
    /**
     * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
     * first calls getInstance. That thread must have a Looper, and doReq always runs on it.
     */
    private Handler mHandler = new Handler(){
    	
    	@Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case EVT_NAVI_PIPE_REQ_DATE:
                	// The whole sweep holds the list lock, so sendDataUI and the response
                	// callbacks wait until every new entry has been dispatched and cleaned.
                	synchronized (mInstance){
	                	int len = mListPipeData.size();
	                	// First pass dispatches each entry not yet started; is_making stops an
	                	// entry from being sent twice when several queued messages sweep the same
	                	// list. For example, two reqData calls made before the Handler runs post
	                	// two messages: the first sweep dispatches both entries and the second
	                	// finds nothing new.
	                	for(int i=0;i<mListPipeData.size();i++){
	        	    		if(!mListPipeData.get(i).is_making){
	        	    			mListPipeData.get(i).is_making = true;   
	        	    			doReq(mListPipeData.get(i));
	        	    		}
	        	    	}
	                	// Second pass drops the fire-and-forget commands that doReq flagged with
	                	// need_del. The index advances only when nothing was removed, because
	                	// remove shifts the next entry into slot i.
	                	for(int i=0;i<mListPipeData.size();){
	        	    		if(mListPipeData.get(i).need_del){
	        	    			mListPipeData.remove(i);
	        	    		}else{
	            				i++;
	            			}
	        	    	}
                	}
	 	    		break;
	 	    	default:
	 	    		break;
            }
        }
    };
	/**
	 * The only message code the Handler acts on; sendDataUI posts it once per queued request.
	 */
	public static final int EVT_NAVI_PIPE_REQ_DATE	= 1;

	public NaviPipe() {
		super();
	}

	/**
	 * Synchronized so two threads cannot both see null and build two instances, each with its own
	 * list and Handler.
	 */
	public static synchronized NaviPipe getInstance() {
		if (mInstance == null) {
			mInstance = new NaviPipe();
		}
		return mInstance;
	}

	/**
	 * Builds NeuTspLib, obtains the XmlySdk, BaiDuMusicSdk and TMCPaySDKManager instances, and
	 * registers this object and the delegate fields as their callbacks. doReq, checkVerPkg and the
	 * TTS methods use these fields, so this must run before any of them.
	 */
	public void init(Context context) {
		NaviPipe.mContext = context;
		
		mNeuTspLib = new NeuTspLib(this);
		NeuTspLib.setLogSwitch(true);
		NeuTspLibGetCity.getInstans().setonCityNameInfo(this);
		
		mXmlySdk = XmlySdk.sharedInstance(mContext);
		mXmlySdk.initXmly(mAppSecret);
		mXmlySdk.setResponseCallback(this);
		mXmlySdk.setPlayCompletedCallback(this);
		mXmlySdk.setPlayRadioStartedCallback(this);
		mXmlySdk.setPlayStartedCallback(this);
		mXmlySdk.setRadioProgressDelegateCallback(this);
		mXmlySdk.setTrackProgressDelegateCallback(this);
		mXmlySdk.setPlayOnFailedCallback(this);
		mXmlySdk.setPlayRadioOnFailedCallback(this);
		// The delegate fields are declared further down, but field initializers run while the
		// instance is constructed, so they already exist when init hands them over.
		mXmlySdk.setTrackPlayerStateDelegate(mTrackPlayerStateDelegate);
		mXmlySdk.setRadioPlayerStateDelegate(mRadioPlayerStateDelegate);
		
		// destoryBaidu passes the same value to destory.
		mBaiDuMusicSdk = BaiDuMusicSdk.initSDK(mContext, 65535);
		mBaiDuMusicSdk.setBaiduCallback(mBaiduCallback);
		mBaiDuMusicSdk.setBaiduInitCallback(mBaiduInitCallback);
		mBaiDuMusicSdk.setBaiduMusicCallback(mBaiduMusicCallback);
		
		DiscoverStatus.getInstans().setonDiscoverStatus(this);
		
		TMCPaySDKManager.init(mContext);
		
		NeuTspLib.setCallBack(this);
		
	}
	public void registerNaviPipeListener(INaviPipeListener listener){
		mINaviPipeListener = listener;
	}
	/**
	 * setReq traces outgoing requests, setRes traces responses and state changes, and setPush
	 * traces notifications; all three go to the single registered listener.
	 */
	private void setReq(String str){
		if(mINaviPipeListener != null){
			mINaviPipeListener.putReq(str);
		}
	}
	private void setRes(String str){
		if(mINaviPipeListener != null){
			mINaviPipeListener.putRes(str);
		}
	}
	private void setPush(String str){
		if(mINaviPipeListener != null){
			mINaviPipeListener.putPush(str);
		}
	}
	
	/**
	 * Requests the rank list with reqId 2 directly, bypassing mListPipeData. A response callback
	 * that later calls putJsonResult(2, ...) with isNotify false finds no entry, unless one with
	 * reqId 2 happens to be pending, and sends a null body flagged as a notification.
	 */
	public void testFun(){
		mXmlySdk.getRankList(2);
	}
	/**
	 * Turns one PipeData into at most one SDK call chosen by reqKind and passes reqId along, so
	 * the SDK echoes it to the callbacks. param1..param3, str1 and str2 mean different things for
	 * each kind, as the per-kind log text shows. Commands whose effect comes back as a
	 * notification, or not at all, set need_del so the Handler drops the entry right after
	 * dispatch; query kinds stay pending until their response removes them. An unknown kind makes
	 * no call and logs only "Car Req:".
	 */
	public void doReq(PipeData pipeData){
		int reqId = pipeData.reqId;
		int reqKind = pipeData.reqKind;
		int param1 = pipeData.param1;
		int param2 = pipeData.param2;
		int param3 = pipeData.param3;
		String str1 = pipeData.str1;
		String str2 = pipeData.str2;
		String reqString = "";
		switch (reqKind) {
		// The news and weather cancel kinds both call NeuTspLib.cancelRequest with this entry's
		// own reqId.
		case NIF_ROUTER_REQ_KIND_NEWS_CancelRequest:
			mNeuTspLib.cancelRequest(reqId);
			reqString = "reqId:"+reqId+" reqKind:cancelRequest";
			break;
		case NIF_ROUTER_REQ_KIND_NEWS_GetNewsChannels:
			mNeuTspLib.requestNewsChannels(reqId);
			reqString = "reqId:"+reqId+" reqKind:requestNewsChannels";
			break;
		case NIF_ROUTER_REQ_KIND_NEWS_RequestNews:
			mNeuTspLib.requestNews(reqId,str1,param1);
			reqString = "reqId:"+reqId+" reqKind:requestNews channelID:"+str1+" pageNum:"+param1;
			break;
		case NIF_ROUTER_REQ_KIND_NEWS_GetImage:
			mNeuTspLib.downloadImage(reqId, str1);
			reqString = "reqId:"+reqId+" reqKind:downloadImage url:"+str1;
			break;
		case NIF_ROUTER_REQ_KIND_WEATHER_CancelRequest:
			mNeuTspLib.cancelRequest(reqId);
			reqString = "reqId:"+reqId+" reqKind:CancelRequest";
			break;
		case NIF_ROUTER_REQ_KIND_WEATHER_GetCitys:
			mNeuTspLib.requestCitys(reqId);
			reqString = "reqId:"+reqId+" reqKind:requestCitys";
			break;
		case NIF_ROUTER_REQ_KIND_WEATHER_RequestWeather:
			reqString = "reqId:"+reqId+" reqKind:requestWeather"+"cityCode:"+str1;
			if(str1 != null){
				str1.length();
			}
			
			mNeuTspLib.requestWeather(reqId, str1);
			break;
		case NIF_ROUTER_REQ_KIND_XM_CancelRequest:
			// The cancel entry carries the reqId of the request it cancels, so dropping it right
			// after dispatch leaves only the original entry for onCancel or the SDK response to
			// match.
			pipeData.need_del = true;
			mXmlySdk.cancelRequest(reqId);
			reqString = "reqId:"+reqId+" reqKind:cancelRequest";
			break;
		case NIF_ROUTER_REQ_KIND_XM_GetCategoriesList:
			mXmlySdk.getCategoriesList(reqId);
			reqString = "reqId:"+reqId+" reqKind:getCategoriesList";
			break;
		case NIF_ROUTER_REQ_KIND_XM_GetTagList:
			mXmlySdk.getTagList(reqId, str1);
			reqString = "reqId:"+reqId+" reqKind:getTagList categoryId"+str1;
			break;
		case NIF_ROUTER_REQ_KIND_XM_GetAlbumsList:
			mXmlySdk.getAlbumsList(reqId, str1, str2, param1, param2);
			reqString = "reqId:"+reqId+" reqKind:getAlbumsList categoryId:"+str1+" tagName:"+str2+" mPage"+param1+" mCount:"+param2;
			break;
		case NIF_ROUTER_REQ_KIND_XM_GetAlbumsBrowse:
			mXmlySdk.getAlbumsBrowse(reqId, str1, param1, param2);
			reqString = "reqId:"+reqId+" reqKind:getAlbumsBrowse mAlbumId"+str1+" mPage"+param1+" mCount:"+param2;
			break;
		case NIF_ROUTER_REQ_KIND_XM_TrackPlay:
			pipeData.need_del = true;
			// param2 works as a flag: exactly 1 passes true, and any other value, 0 or 2 alike,
			// passes false.
			if(param2 == 1){
				mXmlySdk.trackPlay(reqId, param1, true);
			}else{
				mXmlySdk.trackPlay(reqId, param1, false);
			}
			reqString = "reqId:"+reqId+" reqKind:trackPlay startIndex:"+param1+" isSave:"+param2;
			break;
		case NIF_ROUTER_REQ_KIND_XM_PauseTrackPlay:
			pipeData.need_del = true;
			mXmlySdk.pauseTrackPlay(reqId);
			reqString = "reqId:"+reqId+" reqKind:pauseTrackPlay";
			break;
		case NIF_ROUTER_REQ_KIND_XM_ResumeTrackPlay:
			pipeData.need_del = true;
			mXmlySdk.resumeTrackPlay(reqId);
			reqString = "reqId:"+reqId+" reqKind:resumeTrackPlay";
			break;
		case NIF_ROUTER_REQ_KIND_XM_PlayNextTrack:
			pipeData.need_del = true;
			mXmlySdk.playNextTrack(reqId);
			reqString = "reqId:"+reqId+" reqKind:playNextTrack";
			break;
		case NIF_ROUTER_REQ_KIND_XM_PlayPrevTrack:
			pipeData.need_del = true;
			mXmlySdk.playPrevTrack(reqId);
			reqString = "reqId:"+reqId+" reqKind:playPrevTrack";
			break;
		case NIF_ROUTER_REQ_KIND_XM_SetTrackPlayMode:
			pipeData.need_del = true;
			mXmlySdk.setTrackPlayMode(reqId, param1);
			reqString = "reqId:"+reqId+" reqKind:setTrackPlayMode playMode:"+param1;
			break;
		case NIF_ROUTER_REQ_KIND_XM_SeekToTime:
			pipeData.need_del = true;
			// param1 is divided by 1000 with integer division before the call, and the log labels
			// the result as seconds: 65500 gives 65, and anything below 1000 gives 0.
			mXmlySdk.seekToTime(reqId, param1/1000);
			reqString = "reqId:"+reqId+" reqKind:setTrackPlayMode second:"+param1/1000;
			break;
		case NIF_ROUTER_REQ_KIND_XM_CurrentTrack:
			mXmlySdk.currentTrack(reqId);
			reqString = "reqId:"+reqId+" reqKind:currentTrack";
			break;
		case NIF_ROUTER_REQ_KIND_XM_GetLiveProvince:
			mXmlySdk.getLiveProvince(reqId);
			reqString = "reqId:"+reqId+" reqKind:getLiveProvince";
			break;
		case NIF_ROUTER_REQ_KIND_XM_GetLiveCity:
			mXmlySdk.getLiveCity(reqId, param1);
			reqString = "reqId:"+reqId+" reqKind:getLiveCity provinceCode:"+param1;
			break;
		case NIF_ROUTER_REQ_KIND_XM_GetLiveRadioOfCity:
			mXmlySdk.getLiveRadioOfCity(reqId, param1, param2, param3);
			reqString = "reqId:"+reqId+" reqKind:getLiveRadioOfCity cityCode:"+param1+" mPage:"+param2+" mCount"+param3;
			break;
		case NIF_ROUTER_REQ_KIND_XM_RadioPlay:
			pipeData.need_del = true;
			// Same flag rule as track play: only param2 == 1 passes true.
			if(param2 == 1){
				mXmlySdk.radioPlay(reqId, param1, true);
			}else{
				mXmlySdk.radioPlay(reqId, param1, false);
			}
			reqString = "reqId:"+reqId+" reqKind:radioPlay intstartIndex:"+param1+" isSave:"+param2;
			break;
		case NIF_ROUTER_REQ_KIND_XM_PauseRadioPlay:
			pipeData.need_del = true;
			mXmlySdk.pauseRadioPlay(reqId);
			reqString = "reqId:"+reqId+" reqKind:pauseRadioPlay";
			break;
		case NIF_ROUTER_REQ_KIND_XM_ResumeRadioPlay:
			pipeData.need_del = true;
			mXmlySdk.resumeRadioPlay(reqId);
			reqString = "reqId:"+reqId+" reqKind:resumeRadioPlay";
			break;
		case NIF_ROUTER_REQ_KIND_XM_PlayNextRadio:
			pipeData.need_del = true;
			mXmlySdk.playNextRadio(reqId);
			reqString = "reqId:"+reqId+" reqKind:playNextRadio";
			break;
		case NIF_ROUTER_REQ_KIND_XM_PlayPrevRadion:
			pipeData.need_del = true;
			mXmlySdk.playPrevRadion(reqId);
			reqString = "reqId:"+reqId+" reqKind:playPrevRadion";
			break;
		case NIF_ROUTER_REQ_KIND_XM_CurrentRadio:
			mXmlySdk.currentPlayingRadio(reqId);
			reqString = "reqId:"+reqId+" reqKind:currentPlayingRadio";
			break;
		case NIF_ROUTER_REQ_KIND_XM_GetRankList:
			mXmlySdk.getRankList(reqId);
			reqString = "reqId:"+reqId+" reqKind:getRankList";
			break;
		case NIF_ROUTER_REQ_KIND_XM_GetRankAlbum:
			mXmlySdk.getRankAlbum(reqId, str1, param1, param2);
			reqString = "reqId:"+reqId+" reqKind:getRankList rankKey"+str1+" mPage:"+param1+" mCount"+param2;
			break;
		case NIF_ROUTER_REQ_KIND_XM_SearchAlbums:
			mXmlySdk.searchAlbums(reqId,str1,param1,param2);
			reqString = "reqId:"+reqId+" reqKind:searchAlbums keyword"+str1+" mPage:"+param1+" mCount"+param2;
			break;
		case NIF_ROUTER_REQ_KIND_XM_PlayHistory:
			mXmlySdk.playHistory(reqId,str1,str2,param1,param2);
			reqString = "reqId:"+reqId+" reqKind:playHistory Alubumids:"+str1+" SourceId:"+str2+" playtime:"+param1+" types:"+param2;
			break;
		case NIF_ROUTER_REQ_KIND_XM_SearchVoice:
			mXmlySdk.searchTracks(reqId,str1,param1,param2);
			reqString = "reqId:"+reqId+" reqKind:searchTracks keyword"+str1+" mPage:"+param1+" mCount"+param2;
			break;
		case NIF_ROUTER_REQ_KIND_XM_PlayOrList:
			break;
		case NIF_ROUTER_REQ_KIND_XM_StopTrackPlay:
			mXmlySdk.stopTrackPlay(reqId);
			reqString = "reqId:"+reqId+" reqKind:stopTrackPlay";
			break;
		case NIF_ROUTER_REQ_KIND_XM_StopLivePlay:
			mXmlySdk.stopLivePlay(reqId);
			reqString = "reqId:"+reqId+" reqKind:stopLivePlay";
			break;
		case NIF_ROUTER_REQ_KIND_XM_FastForword:
			mXmlySdk.forward(reqId);
			reqString = "reqId:"+reqId+" reqKind:forward";
			break;
		case NIF_ROUTER_REQ_KIND_XM_FastBackword:
			mXmlySdk.backward(reqId);
			reqString = "reqId:"+reqId+" reqKind:backward";
			break;
		case NIF_ROUTER_REQ_KIND_WEATHER_RequestHotCitys:
			reqString = "reqId:"+reqId+" reqKind: requestHotCitys";
			mNeuTspLib.requestHotCitys(reqId);
			break;
		case NIF_ROUTER_REQ_KIND_WEATHER_RequestSearchCitys:
			reqString = "reqId:"+reqId+" reqKind: requestSearchCitys"+"searchKey:"+str1;
			mNeuTspLib.requestSearchCitys(reqId,str1);
			break;
		case NIF_ROUTER_REQ_KIND_NEWS_PlayVoice:
			{
				pipeData.need_del = true;
				// Times initTTS plus startPlay with the monotonic uptimeMillis clock and puts the
				// elapsed milliseconds into the log. TTS is initialized again on every voice
				// request, and str1 must be non-null because its length also goes into the log.
				long tickTmp = SystemClock.uptimeMillis();
				mNeuTspLib.initTTS(reqId,mContext, this);
				mNeuTspLib.startPlay(reqId, str1);
				tickTmp = SystemClock.uptimeMillis() - tickTmp;
				reqString = "reqId:"+reqId+" reqKind:News startPlay tick:"+tickTmp+" voiceStr:"+str1+" voiceStr len:"+str1.length();
				break;
			}
		case NIF_ROUTER_REQ_KIND_NEWS_StopVoice:
			pipeData.need_del = true;
			reqString = "reqId:"+reqId+" reqKind: News stopPlay";
			mNeuTspLib.stopPlay(reqId);
			break;
		case NIF_ROUTER_REQ_KIND_WEATHER_GetCurrentCity:
			reqString = "reqId:"+reqId+" reqKind: requestLocationCity";
			mNeuTspLib.requestLocationCity(reqId);
			break;
		case NIF_ROUTER_REQ_KIND_NEWS_PauseVoice:
			pipeData.need_del = true;
			mNeuTspLib.pausePlay(reqId);
			reqString = "reqId:"+reqId+" reqKind: pausePlay";
			break;
		case NIF_ROUTER_REQ_KIND_NEWS_ResumeVoice:
			pipeData.need_del = true;
			mNeuTspLib.resumePlay(reqId);
			reqString = "reqId:"+reqId+" reqKind: resumePlay";
			break;
		case NIF_ROUTER_REQ_KIND_XM_RadioPlayerState:
			mXmlySdk.radioPlayerState(reqId);
			reqString = "reqId:"+reqId+" reqKind:radioPlayerState";
			break;
		case NIF_ROUTER_REQ_KIND_XM_TrackPlayerState:
			mXmlySdk.trackPlayerState(reqId);
			reqString = "reqId:"+reqId+" reqKind:trackPlayerState";
			break;
		// This kind makes no SDK call; only the log text is built.
		case NIF_ROUTER_REQ_KIND_Baidu_CancelRequest:
			reqString = "reqId:"+reqId+" reqKind:CancelRequest";
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_SetCarId:
			// BaiDuMusicSdk methods take reqId as the last argument, while NeuTspLib and XmlySdk
			// take it first.
			mBaiDuMusicSdk.carId(str1, reqId);
			reqString = "reqId:"+reqId+" reqKind:SetCarId carId"+str1;	
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_GetFreshMusicListAsync:
			mBaiDuMusicSdk.getFreshMusicListAsync(param1, reqId);
			reqString = "reqId:"+reqId+" reqKind:GetFreshMusicListAsync pageSize"+param1;
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_SearchMusicAsync:
			mBaiDuMusicSdk.searchMusicAsync(str1,param1,param2, reqId);
			reqString = "reqId:"+reqId+" reqKind:SearchMusicAsync pageNo = "+param1+
					"pageSize = "+param2+"keyword = "+str1;
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_GetPlayListTag:
			mBaiDuMusicSdk.getPlayListTag(str1, reqId);
			reqString = "reqId:"+reqId+" reqKind: GetPlayListTag num = "+str1;
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_GetPlayList:
			mBaiDuMusicSdk.getPlayList(param1, param2, str1, reqId);
			reqString = "reqId:"+reqId+" reqKind: GetPlayList pageNo = "+param1+" pageSize = "+param2+" tag = "+str1;
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_GetsongList:
			reqString = "reqId:"+reqId+" reqKind: GetsongList listId = "+str1;
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_GetTopListAsync:
			mBaiDuMusicSdk.getTopListAsync(reqId);
			reqString = "reqId:"+reqId+" reqKind: GetTopListAsync";
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_GetListSong:
			reqString = "reqId:"+reqId+" reqKind: GetsongList billId = "+str1;
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_GetTagListAsync:
			mBaiDuMusicSdk.getTagListAsync(reqId);
			reqString = "reqId:"+reqId+" reqKind: GetTagListAsync";
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_GetTagSongList:
			reqString = "reqId:"+reqId+" reqKind: GetTagSongList tag = "+str1;
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_GetSingerList:
			mBaiDuMusicSdk.getSingerList(param1, param2, str1 ,str2, reqId);
			reqString = "reqId:"+reqId+" reqKind: GetSingerListpageNo ="+param1+"pageSize = "+param2+" area= "+str1+"sex = "+str2;
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_GetSingerSongList:
			reqString = "reqId:"+reqId+" reqKind: GetSingerSongList mId = "+str1
					+" pageSize = "+param1+" pageNo = "+param2;
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_GetMusicInfo:
			int songId = 0;
			// A null str1 requests song id 0. Any other value must parse as an int, or
			// Integer.valueOf throws NumberFormatException; for example "123" gives 123.
			if(str1 != null){
				songId = Integer.valueOf(str1);
			}
			mBaiDuMusicSdk.getMusicInfo(songId, reqId);
			reqString = "reqId:"+reqId+" reqKind: GetMusicInfo mId = "+str1;
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_PlayItem:
			pipeData.need_del = true;
			mBaiDuMusicSdk.playItem(str1, param1,reqId);
			reqString = "reqId:"+reqId+" reqKind: playItem listJsonStr = "+str1+" index = "+param1;			
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_StopMusic:
			pipeData.need_del = true;
			mBaiDuMusicSdk.stopMusic(reqId);
			reqString = "reqId:"+reqId+" reqKind: stopMusic";
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_Seek:
			mBaiDuMusicSdk.seek(param1, reqId);
			reqString = "reqId:"+reqId+" reqKind: seek progress = "+param1;
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_PausePlay:
			pipeData.need_del = true;
			mBaiDuMusicSdk.pausePlay(reqId);
			reqString = "reqId:"+reqId+" reqKind: pausePlay";
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_ResumePlay:
			pipeData.need_del = true;
			mBaiDuMusicSdk.resumePlay(reqId);
			reqString = "reqId:"+reqId+" reqKind: resumePlay";
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_PlayNextImp:
			mBaiDuMusicSdk.playNextImp(reqId);
			reqString = "reqId:"+reqId+" reqKind: playNextImp";
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_PlayPreviousImp:
			mBaiDuMusicSdk.playPreviousImp(reqId);
			reqString = "reqId:"+reqId+" reqKind: playPreviousImp";
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_Status:
			mBaiDuMusicSdk.status(reqId);
			reqString = "reqId:"+reqId+" reqKind: status";
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_Position:
			mBaiDuMusicSdk.position(reqId);
			reqString = "reqId:"+reqId+" reqKind: position";
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_GetMusicPackageInfo:
			mBaiDuMusicSdk.getMusicPackageInfo(reqId);
			reqString = "reqId:"+reqId+" reqKind: getMusicPackageInfo";
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_RequestFressCnt:
			mBaiDuMusicSdk.requestFressCnt(reqId);
			reqString = "reqId:"+reqId+" reqKind: requestFressCnt";
			break;
		case NIF_ROUTER_REQ_KIND_Baidu_RequestSongList:
			reqString = "reqId:"+reqId+" reqKind:RequestSongList";
			mBaiDuMusicSdk.requestSongList(reqId);
			break;
		case NIF_ROUTER_REQ_KIND_Tmcpay_ExpireDate:
			// Each payment call gets its own OnFinish. Its result goes through putJsonResult like
			// the SDK callbacks, so the reply is matched to this entry by reqId and reported with
			// the stored kind.
			TMCPaySDKManager.expireDate(reqId,str1, new OnFinish() {
				@Override
				public void onFinish(int reqId, String jsonStr) {
					putJsonResult(reqId, NIF_ROUTER_REQ_KIND_XM_null, jsonStr,false);
					String res = "Tmcpay Car Result: TSP expireDate onFinish reqId:"+reqId+" jsonStr:"+jsonStr;
					setRes(res);
					Log.i(TAG, res);
				}
			});
			reqString = "reqId:"+reqId+" reqKind: ExpireDate param:"+str1;
			break;
		case NIF_ROUTER_REQ_KIND_Tmcpay_SetPayInfo:
			TMCPaySDKManager.setPayInfo(reqId, str1, new OnFinish() {
				@Override
				public void onFinish(int reqId, String jsonStr) {
					putJsonResult(reqId, NIF_ROUTER_REQ_KIND_XM_null, jsonStr,false);
					String res = "Tmcpay Car Result: TSP setPayInfo onFinish reqId:"+reqId+" jsonStr:"+jsonStr;
					setRes(res);
					Log.i(TAG, res);
				}
			});
			reqString = "reqId:"+reqId+" reqKind: setPayInfo -- param:"+str1;
			break;
		case NIF_ROUTER_REQ_KIND_Tmcpay_RequestAuthcode:
			reqString = "reqId:"+reqId+" reqKind: RequestAuthcode -- param:"+str1;
			TMCPaySDKManager.requestAuthcode(reqId, str1, new OnFinish() {
				@Override
				public void onFinish(int reqId, String jsonStr) {
					putJsonResult(reqId, NIF_ROUTER_REQ_KIND_XM_null, jsonStr,false);
					String res = "Tmcpay Car Result: TSP requestAuthcode onFinish reqId:"+reqId+" jsonStr:"+jsonStr;
					setRes(res);
					Log.i(TAG, res);
				}
			});
			break;
		case NIF_ROUTER_REQ_KIND_Tmcpay_GetSupport:
			TMCPaySDKManager.getSupport(reqId, str1, new OnFinish() {
				@Override
				public void onFinish(int reqId, String jsonStr) {
					putJsonResult(reqId, NIF_ROUTER_REQ_KIND_XM_null, jsonStr,false);
					String res = "Tmcpay Car Result: TSP getSupport onFinish reqId:"+reqId+" jsonStr:"+jsonStr;
					setRes(res);
					Log.i(TAG, res);
				}
			});
			reqString = "reqId:"+reqId+" reqKind: GetSupport param:"+str1;
			break;
		default:
			break;
		}
		// Every dispatch is traced as "Car Req:" followed by the per-kind text, including kinds
		// that make no call.
		String res = "Car Req:"+reqString;
		setReq(res);
		Log.i(TAG, res);
	}

	@Override
	public void didReceivedData(int reqId, String jsonStr) {
		putJsonResult(reqId, NIF_ROUTER_REQ_KIND_XM_null, jsonStr,false);
		String res = "Car Result: TSP didReceivedData reqId:"+reqId+" jsonStr"+jsonStr;
		setRes(res);
		Log.i(TAG, res);
	}

	@Override
	public void didNotifyProcess(int reqId, String jsonStr) {
		putJsonResult(reqId, NIF_ROUTER_REQ_KIND_XM_TrackProcessNotify, jsonStr,true);
		String res = "Car Result: TSP didNotifyProcess reqId:"+reqId+" jsonStr"+jsonStr;
		setPush(res);
		Log.i(TAG, res);
	}

	@Override
	public void didNotifyRadioProcess(int reqId, String jsonStr) {
		putJsonResult(reqId, NIF_ROUTER_REQ_KIND_XM_RadioProcessNotify, jsonStr,true);
		String res = "Car Result: TSP didNotifyRadioProcess reqId:"+reqId+" jsonStr"+jsonStr;
		setPush(res);
		Log.i(TAG, res);
	}

	@Override
	public void startPlayWithXMTrack(int reqId, String jsonStr) {
		putJsonResult(reqId, NIF_ROUTER_REQ_KIND_XM_StartPlayTrackNotify, jsonStr,true);
		String res = "Car Result: TSP startPlayWithXMTrack reqId:"+reqId+" jsonStr"+jsonStr;
		setPush(res);
		Log.i(TAG, res);
	}

	@Override
	public void startRadioWithXMTrack(int reqId, String jsonStr) {
		putJsonResult(reqId, NIF_ROUTER_REQ_KIND_XM_StartPlayRadioNotify, jsonStr,true);
		String res = "Car Result: TSP startRadioWithXMTrack reqId:"+reqId+" jsonStr"+jsonStr;
		setPush(res);
		Log.i(TAG, res);
	}

	@Override
	public void endPlayWithXMTrack(int reqId, String jsonStr) {
		putJsonResult(reqId, NIF_ROUTER_REQ_KIND_XM_EndPlayTrackNotify, jsonStr,true);
		String res = "Car Result: TSP endPlayWithXMTrack reqId:"+reqId+" jsonStr"+jsonStr;
		setPush(res);
		Log.i(TAG, res);
	}

	@Override
	public void onCancel(int reqId) {
		putJsonResult(reqId, NIF_ROUTER_REQ_KIND_XM_null, null,false);
		String res = "Car Result: TSP onCancel reqId:"+reqId;
		setRes(res);
		Log.i(TAG, res);
	}

	@Override
	public void onDownloadImageSuccess(byte[] image, int reqId) {
		int imageLen = 0;
		synchronized (mInstance){
			int len = mListPipeData.size();
			PipeData pipeData = null;
	    	for(int i=0;i<mListPipeData.size();i++){
	    		if(mListPipeData.get(i).reqId == reqId){
	    			pipeData = mListPipeData.get(i).copyData();
	    			mListPipeData.remove(i);
	    			break;
	    		}
	    	}
	    	if(pipeData != null){
	    		if(image != null && image.length >0){
	    			putResult(pipeData.reqId, pipeData.reqKind, null, false,true, image, image.length);
	    			imageLen = image.length;
	    		}else{
	    			putResult(pipeData.reqId, pipeData.reqKind, null, false,true, null, 0);
	    		}
	    	}
    	}
		String res = "Image: TSP onDownloadImageSuccess reqId:"+reqId+" imageLen:"+imageLen;
		setRes(res);
		Log.i(TAG, res);
	}

	@Override
	public void onFail(int errId, int reqId) {
		putJsonResult(reqId, NIF_ROUTER_REQ_KIND_XM_null, null,false);
		String res = "Car Result: TSP onFail reqId:"+reqId+" errId:"+errId;
		setRes(res);
		Log.i(TAG, res);
	}

	@Override
	public void onSuccess(String jsonStr, int reqId) {
		Log.i(TAG, jsonStr);
		putJsonResult(reqId, NIF_ROUTER_REQ_KIND_XM_null, jsonStr,false);
		String res = "Car Result: TSP onSuccess"+" reqId:"+reqId+" jsonStr:"+jsonStr;
		setRes(res);
		Log.i(TAG, res);
	}
	/**
	 * Central routing for JSON results. Notifications pass straight through, with an empty string
	 * turned into null. Responses take the first pending entry with the same reqId, remove it
	 * under the lock, and call putResult outside the lock with that entry's reqKind. Example:
	 * reqData(7, 12, ...) leaves entry {7, kind 12}, and onSuccess(json, 7) then calls
	 * putResult(7, 12, json, false, ...). A second answer for 7 finds nothing and becomes
	 * putResult(7, XM_null, null, true, ...).
	 */
	private void putJsonResult(int reqId,int reqKind,String jsonStr,boolean isNotify){
		if(isNotify){
			if(jsonStr != null && jsonStr.length() > 0){
				putResult(reqId, reqKind, jsonStr, true,false, null, 0);
			}else{
				putResult(reqId, reqKind, null, true,false, null, 0);
			}
		}else{
			PipeData pipeData = null;
			synchronized (mInstance){
				int len = mListPipeData.size();
		    	for(int i=0;i<mListPipeData.size();i++){
		    		if(mListPipeData.get(i).reqId == reqId){
		    			pipeData = mListPipeData.get(i).copyData();
		    			mListPipeData.remove(i);
		    			break;
		    		}
	    		}
	    	}
	    	if(pipeData != null){
	    		putResult(pipeData.reqId, pipeData.reqKind, jsonStr, false,false, null, 0);
	    	}else{
	    		putResult(reqId, reqKind, null, true,false, null, 0);
	    	}
    	}	
	}
	/**
	 * Adds the entry under the lock before posting, so the Handler sweep can never run before the
	 * entry is in the list. One message is posted per request even though a single sweep handles
	 * every pending entry.
	 */
	public void sendDataUI(PipeData pipeData) {
		synchronized (mInstance){
			mListPipeData.add(pipeData);
			if (mHandler != null) {
	            Message msg = Message.obtain();
	            msg.what = EVT_NAVI_PIPE_REQ_DATE;
	            msg.obj = pipeData;
	            mHandler.sendMessage(msg);
	        }
		}
	}
	/**
	 * Packs the arguments into a new PipeData with both flags false and queues it. Callers may be
	 * on any thread, because the actual dispatch happens later on the Handler's thread.
	 */
	public static void reqData(int reqId,int reqKind,int param1,int param2,int param3,String str1,String str2){
		PipeData pipeData = new PipeData();
		pipeData.reqId = reqId;
		pipeData.reqKind = reqKind;
		pipeData.param1 = param1;
		pipeData.param2 = param2;
		pipeData.param3 = param3;
		pipeData.str1 = str1;
		pipeData.str2 = str2;
		pipeData.need_del = false;
		pipeData.is_making = false;
		NaviPipe.getInstance().sendDataUI(pipeData);
	}
	/**
	 * Only status 1 counts as connected; 0, 2 or any other value is passed on as false.
	 */
	public static void connStatusChange(int status){
		boolean result = status == 1?true:false;
		NaviPipe.getInstance().setDiscoverStatus(result);
	}
	/**
	 * Native method through which every response, notification and image leaves Java. isNotify is
	 * true for pushes and for unmatched answers, and isImage is true only for image bytes, with
	 * imageLen as their count.
	 */
	public native void putResult(int reqId,int reqKind,String jsonStr,boolean isNotify,boolean isImage,byte[] imageData,int imageLen);

	/**
	 * Player-state answers are responses, so they use up the pending entry of the matching state
	 * query.
	 */
	private RadioPlayerStateDelegate mRadioPlayerStateDelegate = new RadioPlayerStateDelegate(){
		@Override
		public void radioPlayerState(int reqId, String jsonStr) {
			putJsonResult(reqId, NIF_ROUTER_REQ_KIND_XM_null, jsonStr,false);
			String res = "Xmly Car Result: TSP radioPlayerState reqId:"+reqId+" jsonStr:"+jsonStr;
			setRes(res);
			Log.i(TAG, res);
		}
	};
	private TrackPlayerStateDelegate mTrackPlayerStateDelegate = new TrackPlayerStateDelegate(){
		@Override
		public void trackPlayerState(int reqId, String jsonStr) {
			putJsonResult(reqId, NIF_ROUTER_REQ_KIND_XM_null, jsonStr,false);
			String res = "Xmly Car Result: TSP trackPlayerState reqId:"+reqId+" jsonStr:"+jsonStr;
			setRes(res);
			Log.i(TAG, res);
		}
	};
	@Override
	public void Finsh(int reqId) {
		putJsonResult(reqId, NIF_ROUTER_REQ_KIND_NEWS_PlayFinishNotify, "tmp", true);
		String res = "Car Result: TSP Finsh reqId:"+reqId;
		setRes(res);
		Log.i(TAG, res);
	}
	@Override
	public String setCityNameInfo() {
		SdbDistDesc carCitytitle=NaviPoi.getInstance().getCarCity();
		String cityname = "";
		if(carCitytitle == null){
			cityname = "";
		}else{
			CLog.i(TAG, "setCityNameInfo = "+carCitytitle.name);
			cityname = carCitytitle.name;
		}
		return cityname;
	}
	/**
	 * Stores the flag, forwards it to DiscoverStatus, tells TMCPaySDKManager about a disconnect
	 * when it is false, and traces the change through setRes.
	 */
	public void setDiscoverStatus(boolean status){
		CLog.i(TAG, "setDiscoverStatus status = "+status);
		mConnectStatus = status;
		DiscoverStatus.getInstans().setStatus(status);
		if(!status){
			TMCPaySDKManager.onDisconnected();
		}
		String res = "setDiscoverStatus status = "+status;
		setRes(res);
	}
	@Override
	public boolean getDiscoverStatus() {
		CLog.i(TAG, "getDiscoverStatus mConnectStatus = "+mConnectStatus);
		String res = "getDiscoverStatus status = "+mConnectStatus;
		return mConnectStatus;
	}
	/**
	 * Reads the app_ver string resource through the Context stored by init.
	 */
	public String getPhoneVer(){
		String phoneVer = mContext.getString(R.string.app_ver);
		return phoneVer;
	}
	/**
	 * Maps the product code to its text; an unknown code leaves an empty string. The phone version
	 * comes from NaviVerUpg, not from getPhoneVer in this class, and versionDetection gets this
	 * object as its callback.
	 */
	public void checkVerPkg(int prod_kind,String local_ver){
		String productKind = "";
		switch (prod_kind) {
			case NIF_PROD_KIND_F20:
				productKind = "F20";
				break;
			case NIF_PROD_KIND_G13:
				productKind = "G13";
				break;
			case NIF_PROD_KIND_F12:
				productKind = "F12";
				break;
			case NIF_PROD_KIND_M8X:
				productKind = "M8X";
				break;
	
			default:
				break;
		}
		
		String phoneVer = NaviVerUpg.getInstance().getPhoneVer();
		String res = "checkVerPkg model = "+productKind+"localVer = "+local_ver+"phoneVer = "+phoneVer;
		setReq(res);
		CLog.i(TAG, res);
		mNeuTspLib.versionDetection(productKind, local_ver, phoneVer, this,mContext);
	}
	/**
	 * Reverses the mapping in checkVerPkg. Any unmatched text, including lower-case "f12", falls
	 * back to NIF_PROD_KIND_F20 (0). Both callers replace empty text with "F20" first, so no null
	 * reaches equals.
	 */
	private int convertProdKind(String productKind){
		int prodKind = NIF_PROD_KIND_F20;
		if(productKind.equals("F20")){
	    	prodKind = NIF_PROD_KIND_F20;
	    }else if(productKind.equals("G13")){
	    	prodKind = NIF_PROD_KIND_G13;
	    }else if(productKind.equals("F12")){
	    	prodKind = NIF_PROD_KIND_F12;
	    }else if(productKind.equals("M8X")){
	    	prodKind = NIF_PROD_KIND_M8X;
	    }
		return prodKind;
	}
	@Override
	public void onDetectionCallBack(boolean has_pkg, String pro_Kind,
			String pkg_ver, String pkg_size, boolean is_local,
			String pkg_path, String md5) {
		// Fills in empty fields before handing them to NaviVerUpg: missing product text becomes
		// F20 and a missing size becomes 0, while version, path and checksum get fixed words, so
		// nothing null or empty is passed on. pkg_size must parse as an int ("1048576" gives
		// 1048576), or Integer.valueOf throws NumberFormatException.
		if(TextUtils.isEmpty(pro_Kind)){
			pro_Kind = new String("F20");
		}
		int prodKind = convertProdKind(pro_Kind);
		int pkgSize = 0;
		if(!TextUtils.isEmpty(pkg_size)){
			pkgSize = Integer.valueOf(pkg_size);
		}
		if(TextUtils.isEmpty(pkg_ver)){
			pkg_ver = new String("no_ver");
		}
		if(TextUtils.isEmpty(pkg_path)){
			pkg_path = new String("no_path");
		}
		if(TextUtils.isEmpty(md5)){
			md5 = new String("no_md5");
		}
		NaviVerUpg.getInstance().setChkUpgPkgInfo(has_pkg, prodKind, pkg_ver, pkgSize, is_local, pkg_path, md5);
		String res = "onDetectionCallBack has_pkg = "+has_pkg+"pro_Kind = "+pro_Kind+"pkg_ver = "+pkg_ver
				+"pkg_size = "+pkg_size+"is_local = "+is_local+"pkg_path = "+pkg_path+"md5 = "+md5;
		setRes(res);
		CLog.i(TAG, res);
	}
	@Override
	public void onFinish(String pro_Kind, String pkg_ver, String pkg_size,
			String pkg_path) {
		if(TextUtils.isEmpty(pro_Kind)){
			pro_Kind = new String("F20");
		}
		int prodKind = convertProdKind(pro_Kind);
		NaviVerUpg.getInstance().setDownloadFinish(0, pkg_path, prodKind);
		CLog.i(TAG, "onFinish:"+pro_Kind+":"+pkg_ver+":"+pkg_size);
	}
	/**
	 * Passes the same value that init gave to initSDK.
	 */
	public void destoryBaidu(){
		mBaiDuMusicSdk.destory(65535);
	}
	/**
	 * Product codes exchanged with NaviVerUpg; checkVerPkg and convertProdKind translate between
	 * them and the matching texts. NIF_PROD_KIND_NUM equals the number of codes above it.
	 */
	public static final int NIF_PROD_KIND_F20 = 0;
	public static final int NIF_PROD_KIND_G13 = 1;
	public static final int NIF_PROD_KIND_F12 = 2;
	public static final int NIF_PROD_KIND_M8X = 3;
	public static final int NIF_PROD_KIND_NUM = 4;
	
	public static final String PROD_KIND_TEXT_F20 = "F20";
	public static final String PROD_KIND_TEXT_G13 = "G13";
	public static final String PROD_KIND_TEXT_F12 = "F12";
	public static final String PROD_KIND_TEXT_M8X = "M8X";
	
	//define request kind
	public static final int NIF_ROUTER_REQ_KIND_NEWS_CancelRequest = (0);
	/**
	 * Request kinds are not contiguous within a group: news also uses 45 to 49, and weather uses
	 * 43, 44 and 47. A new kind must avoid every value listed here, including the notification
	 * kinds.
	 */
	public static final int NIF_ROUTER_REQ_KIND_NEWS_GetNewsChannels = (1);
	public static final int NIF_ROUTER_REQ_KIND_NEWS_RequestNews = (2);
	public static final int NIF_ROUTER_REQ_KIND_NEWS_GetImage = (3);
	public static final int NIF_ROUTER_REQ_KIND_NEWS_SetLog = (4);
	public static final int NIF_ROUTER_REQ_KIND_NEWS_SetConnectTimeout = (5);
	public static final int NIF_ROUTER_REQ_KIND_NEWS_PlayVoice = (45);
	public static final int NIF_ROUTER_REQ_KIND_NEWS_StopVoice = (46);
	public static final int NIF_ROUTER_REQ_KIND_NEWS_PauseVoice = (48);
	public static final int NIF_ROUTER_REQ_KIND_NEWS_ResumeVoice = (49);
	public static final int NIF_ROUTER_REQ_KIND_NEWS_PlayFinishNotify = (65);
	
	public static final int NIF_ROUTER_REQ_KIND_WEATHER_CancelRequest = (6);
	public static final int NIF_ROUTER_REQ_KIND_WEATHER_GetCitys = (7);
	public static final int NIF_ROUTER_REQ_KIND_WEATHER_RequestWeather = (8);
	public static final int NIF_ROUTER_REQ_KIND_WEATHER_SetLog = (9);
	public static final int NIF_ROUTER_REQ_KIND_WEATHER_SetConnectTimeout = (10);
	public static final int NIF_ROUTER_REQ_KIND_WEATHER_RequestHotCitys = (43);
	public static final int NIF_ROUTER_REQ_KIND_WEATHER_RequestSearchCitys = (44);
	public static final int NIF_ROUTER_REQ_KIND_WEATHER_GetCurrentCity = (47);
	
	public static final int NIF_ROUTER_REQ_KIND_XM_CancelRequest = (11);
	public static final int NIF_ROUTER_REQ_KIND_XM_GetCategoriesList = (12);
	public static final int NIF_ROUTER_REQ_KIND_XM_GetTagList = (13);
	public static final int NIF_ROUTER_REQ_KIND_XM_GetAlbumsList = (14);
	public static final int NIF_ROUTER_REQ_KIND_XM_GetAlbumsBrowse = (15);
	public static final int NIF_ROUTER_REQ_KIND_XM_TrackPlay = (16);
	public static final int NIF_ROUTER_REQ_KIND_XM_PauseTrackPlay = (17);
	public static final int NIF_ROUTER_REQ_KIND_XM_ResumeTrackPlay = (18);
	public static final int NIF_ROUTER_REQ_KIND_XM_PlayNextTrack = (19);
	public static final int NIF_ROUTER_REQ_KIND_XM_PlayPrevTrack = (20);
	public static final int NIF_ROUTER_REQ_KIND_XM_SetTrackPlayMode = (21);
	public static final int NIF_ROUTER_REQ_KIND_XM_SeekToTime = (22);
	public static final int NIF_ROUTER_REQ_KIND_XM_CurrentTrack = (23);
	public static final int NIF_ROUTER_REQ_KIND_XM_GetLiveProvince = (24);
	public static final int NIF_ROUTER_REQ_KIND_XM_GetLiveCity = (25);
	public static final int NIF_ROUTER_REQ_KIND_XM_GetLiveRadioOfCity = (26);
	public static final int NIF_ROUTER_REQ_KIND_XM_RadioPlay = (27);
	public static final int NIF_ROUTER_REQ_KIND_XM_PauseRadioPlay = (28);
	public static final int NIF_ROUTER_REQ_KIND_XM_ResumeRadioPlay = (29);
	public static final int NIF_ROUTER_REQ_KIND_XM_PlayNextRadio = (30);
	public static final int NIF_ROUTER_REQ_KIND_XM_PlayPrevRadion = (31);
	public static final int NIF_ROUTER_REQ_KIND_XM_CurrentRadio = (32);
	public static final int NIF_ROUTER_REQ_KIND_XM_GetRankList = (33);
	public static final int NIF_ROUTER_REQ_KIND_XM_GetRankAlbum = (34);
	public static final int NIF_ROUTER_REQ_KIND_XM_SearchAlbums = (35);
	public static final int NIF_ROUTER_REQ_KIND_XM_PlayHistory = (36);
	public static final int NIF_ROUTER_REQ_KIND_XM_SearchVoice = (37);
	public static final int NIF_ROUTER_REQ_KIND_XM_PlayOrList = (38);
	public static final int NIF_ROUTER_REQ_KIND_XM_StopTrackPlay = (39);
	public static final int NIF_ROUTER_REQ_KIND_XM_StopLivePlay = (40);
	public static final int NIF_ROUTER_REQ_KIND_XM_FastForword = (41);
	public static final int NIF_ROUTER_REQ_KIND_XM_FastBackword = (42);
	public static final int NIF_ROUTER_REQ_KIND_XM_RadioPlayerState = (50);
	public static final int NIF_ROUTER_REQ_KIND_XM_TrackPlayerState = (51);
	
	/**
	 * Used only as notification kinds by the SDK callbacks and never dispatched by doReq.
	 */
	public static final int NIF_ROUTER_REQ_KIND_XM_TrackProcessNotify = (60);
	public static final int NIF_ROUTER_REQ_KIND_XM_StartPlayTrackNotify = (61);
	public static final int NIF_ROUTER_REQ_KIND_XM_EndPlayTrackNotify = (62);
	public static final int NIF_ROUTER_REQ_KIND_XM_RadioProcessNotify = (63);
	public static final int NIF_ROUTER_REQ_KIND_XM_StartPlayRadioNotify = (64);
	public static final int NIF_ROUTER_REQ_KIND_XM_PlayOnFailedCallback = (66);
	public static final int NIF_ROUTER_REQ_KIND_XM_PlayRadioOnFailedCallback = (67);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_CancelRequest = (100);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_SetCarId = (101);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_GetFreshMusicListAsync = (102);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_SearchMusicAsync = (103);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_GetPlayListTag = (104);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_GetPlayList = (105);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_GetsongList = (106);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_GetTopListAsync = (107);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_GetListSong = (108);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_GetTagListAsync = (109);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_GetTagSongList = (110);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_GetSingerList = (111);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_GetSingerSongList = (112);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_GetMusicInfo = (113);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_PlayItem = (114);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_StopMusic= (115);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_Seek= (116);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_PausePlay= (117);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_ResumePlay= (118);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_PlayNextImp= (119);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_PlayPreviousImp= (120);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_Status= (121);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_Position= (122);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_GetMusicPackageInfo= (123);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_RequestFressCnt= (124);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_CheckFunction= (125);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_RequestSongList= (126);

	
	/**
	 * Notification kinds for the BaiDuMusicSdk playback callbacks.
	 */
	public static final int NIF_ROUTER_REQ_KIND_Baidu_positionNotify = (170);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_OnPlaySuccess = (171);
	public static final int NIF_ROUTER_REQ_KIND_Baidu_OnPlayFail = (172);
	
	/**
	 * Payment kinds; doReq gives each payment call its own OnFinish.
	 */
	public static final int NIF_ROUTER_REQ_KIND_Tmcpay_SetPayInfo = (300);  
	public static final int NIF_ROUTER_REQ_KIND_Tmcpay_RequestAuthcode = (301);
	public static final int NIF_ROUTER_REQ_KIND_Tmcpay_GetSupport = (302);
	public static final int NIF_ROUTER_REQ_KIND_Tmcpay_ExpireDate= (304);

	/**
	 * Fallback kind passed by the response callbacks. It reaches putResult only when no pending
	 * entry matches the reqId, because a match replaces it with the entry's own kind. Its value,
	 * -1879048193, lies outside every kind range above.
	 */
	public static final int NIF_ROUTER_REQ_KIND_XM_null = -0x70000001;

	/**
	 * Initialization results are only traced through setRes and the log; nothing goes to
	 * putResult, and errorId is not used.
	 */
	private BaiDuMusicSdk.BaiduInitCallback mBaiduInitCallback = new BaiDuMusicSdk.BaiduInitCallback() {
		
		@Override
		public void didReceivedData(int reqId, int errorId, String jsonStr) {
			String res = "Car Result: TSP didReceivedData reqId:"+reqId+" jsonStr"+jsonStr;
			setRes(res);
			Log.i(TAG, res);
		}
	};
	
	/**
	 * Success and failure are both routed as responses, so either one removes the pending entry
	 * for the reqId.
	 */
	private BaiDuMusicSdk.BaiduCallback mBaiduCallback = new BaiDuMusicSdk.BaiduCallback(){
		@Override
		public void onSuccessed(int reqId, String jsonStr) {
			putJsonResult(reqId, NIF_ROUTER_REQ_KIND_XM_null, jsonStr,false);
			String res = "Baidu Car Result: TSP onSuccess reqId:"+reqId+" jsonStr:"+jsonStr;
			setRes(res);
			Log.i(TAG, res);
		}

		@Override
		public void onFail(int reqId, String jsonStr) {
			putJsonResult(reqId, NIF_ROUTER_REQ_KIND_XM_null, jsonStr,false);
			String res = "Baidu Car Result: TSP onFail reqId:"+reqId+" jsonStr:"+jsonStr;
			setRes(res);
			Log.i(TAG, res);
		}
	};
	
	/**
	 * Play success, play failure and position updates are pushed as notifications under their own
	 * kinds. playerStatus is a response and removes the pending entry of the status request.
	 */
	private BaiDuMusicSdk.BaiduMusicCallback mBaiduMusicCallback = new BaiDuMusicSdk.BaiduMusicCallback(){
		@Override
		public void onPlaySuccess(int reqId, String jsonStr) {
			putJsonResult(reqId, NIF_ROUTER_REQ_KIND_Baidu_OnPlaySuccess, jsonStr,true);
			String res = "Car Result: TSP onPlaySuccess reqId:"+reqId+" jsonStr"+jsonStr;
			setPush(res);
			Log.i(TAG, res);
		}
		@Override
		public void onPlayFail(int reqId, String jsonStr){
			putJsonResult(reqId, NIF_ROUTER_REQ_KIND_Baidu_OnPlayFail, jsonStr,true);
			String res = "Car Result: TSP onPlaySuccess reqId:"+reqId+" jsonStr"+jsonStr;
			setPush(res);
			Log.i(TAG, res);
		}
		@Override
		public void playerStatus(int reqId, String jsonStr){
			putJsonResult(reqId, NIF_ROUTER_REQ_KIND_XM_null, jsonStr,false);
			String res = "Baidu Car Result: TSP playerCurrentPosition reqId:"+reqId+" jsonStr:"+jsonStr;
			setRes(res);
			Log.i(TAG, res);
		}
		@Override
		public void positionCallBack(int reqId, String jsonStr){
			putJsonResult(reqId, NIF_ROUTER_REQ_KIND_Baidu_positionNotify, jsonStr,true);
			String res = "Car Result: TSP positionCallBack reqId:"+reqId+" jsonStr"+jsonStr;
			setPush(res);
			Log.i(TAG, res);
		}
	};
	/**
	 * Both startTtsPlay and stopTtsPlay increment this counter, so it counts calls of either kind
	 * (start, stop, start gives 3); it appears only in the trace text.
	 */
	private int mTtsCount = 0;
	@Override
	public void playRadioOnFailed(int reqId, String jsonStr) {
		putJsonResult(reqId, NIF_ROUTER_REQ_KIND_XM_PlayRadioOnFailedCallback, jsonStr,true);
		String res = "Car Result: TSP playRadioOnFailed reqId:"+reqId+" jsonStr"+jsonStr;
		setPush(res);
		Log.i(TAG, res);
		
	}
	@Override
	public void playOnFailed(int reqId, String jsonStr) {
		putJsonResult(reqId, NIF_ROUTER_REQ_KIND_XM_PlayOnFailedCallback, jsonStr,true);
		String res = "Car Result: TSP playOnFailed reqId:"+reqId+" jsonStr"+jsonStr;
		setPush(res);
		Log.i(TAG, res);
		
	}
	/**
	 * Drives NeuTspLib navigation voice directly, without going through the request list; needs
	 * init to have run first.
	 */
	public void startTtsPlay(){
		mNeuTspLib.navStartVoice();
		mTtsCount++;
		String res = "startTtsPlay mTtsCount:"+mTtsCount;
		setRes(res);
		Log.i(TAG, res);
	}
	public void stopTtsPlay(){
		mNeuTspLib.navStopVoice();
		mTtsCount++;
		String res = "stopTtsPlay mTtsCount:"+mTtsCount;
		setRes(res);
		Log.i(TAG, res);
	}
}
