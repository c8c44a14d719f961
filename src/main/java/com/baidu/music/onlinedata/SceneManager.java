/*
 * Plays scene-based song lists through the inherited playlist machinery and wraps several remote
 * scene queries. playScene stores the scene id, resets the page counter, bumps a load generation
 * and requests page one in the background. Stale callbacks are dropped, and mGetMusicListListener
 * then either replaces the playlist and starts playback (page one) or appends the page (later
 * pages, requested by loadMore). Each finished track advances through mCompletionListener. Smart
 * match, default scene list and scene search each pair a blocking DataAcquirer request with an
 * async variant that runs it on DataRequestThreadPool and hands the result over in the job's
 * onPostRun.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.DefaultSceneList;
import com.baidu.music.model.Music;
import com.baidu.music.model.Scene;
import com.baidu.music.model.SceneSongList;
import com.baidu.music.model.SearchSceneResult;
import com.baidu.music.player.StreamPlayer;
import com.baidu.music.util.DeviceUtil;
import com.baidu.utils.TextUtil;

import java.util.HashMap;
import java.util.List;

public class SceneManager extends PlayinglistManager{

    /**
     * Cache-time argument, 1000 ms, given to DataAcquirer.acquire by the smart match, default
     * scene list and scene song list requests; the scene search request passes 0 instead.
     */
    private static final long CACHE_TIME_ONE_SECOND = 1000L;

    private String tag = SceneManager.class.getSimpleName();
    private String tagg = "SceneManagerVoice";
    
    /**
     * Volatile so the double-checked locking in getSceneManagerInstance publishes a fully
     * constructed instance to other threads.
     */
    private volatile static SceneManager instance;
    private Context mContext;
    
    /**
     * Read at send time by every page request, so loadMore keeps paging the scene last given to
     * playScene.
     */
    private String mSceneid;  //和场景播放要的歌单id
    
    /**
     * Read when a page arrives: 1 replaces the playlist and starts playback, any larger value
     * appends to it.
     */
    private int mPageNo = 1;  //第几页
    /**
     * Passed through MusicHelper.getPageSize before being sent, so the page_size parameter is
     * whatever that helper returns for 50.
     */
    private int mPageSize = 50;  //每页大小，默认50首歌曲
    /**
     * Raised by each playScene; a request captures the value when sent and its response is ignored
     * if the value has changed since. Example: playScene("a") sends with 1, playScene("b") raises
     * it to 2, so a late page for "a" is dropped instead of replacing the "b" list.
     */
    private int mLoadGeneration = 0;
    
    /**
     * 获取歌单回调
     */
    private OnGetMusicListListener mGetMusicListListener = new OnGetMusicListListener() {
        @Override
        public void onGetMusicList(List<Music> musiclist) {
            // A null or empty page is taken as the end of the scene list and reported through
            // notifyPlayListEnd instead of notifyLoadEnd.
            if (musiclist != null && !musiclist.isEmpty()) {
                if (mPageNo == 1) {
                    setPlayList(musiclist); // 设置数据到歌单中
                    playCurrent();
                } else {
                    addPlayList(musiclist);
                }
                notifyLoadEnd();    // 每页数据返回后，都要发送加载完成的消息
            } else {
                notifyPlayListEnd();
            }
        }
        
    };
    
    /**
     * Private, so instances come only from getSceneManagerInstance.
     */
    private SceneManager(Context context) {
        super(context);
        mContext = context;
    }
    
    /**
     * The outer check skips locking once the instance exists; the inner check stops two racing
     * threads from each creating one. Only the first caller's context is kept; later contexts are
     * ignored.
     */
    protected static SceneManager getSceneManagerInstance(Context context) {
        if (instance != null) {
            return instance;
        } else {
            synchronized (SceneManager.class) {
                if (instance == null) {
                    instance = new SceneManager(context);
                }
            }
            return instance;
        }
    }
    
    /**
     * 播放场景音乐
     * @param sceneid
     */
    public void playScene(String sceneid) {
        mSceneid = sceneid;
        mMusicType = MusicListType.play;
        // Installs the listener that calls playNext after each track, so playback moves through
        // the loaded pages.
        setmCompletionListener(mCompletionListener);
        // The page number and the generation are both reset before loadData, because getMusicList
        // reads them when it sends the request.
        mPageNo = 1;	// 首次请求，设置为1
        mLoadGeneration++;
        loadData(); // 首次获取数据，播放使用的歌单
        
        setAdListenTypeAndId("6", sceneid);
    }
    
    /**
     * Only delegates to super, but declared public, which widens the inherited method's access for
     * callers of SceneManager.
     */
    @Override
    public void setAdListenTypeAndId(String type, String typeId) {
        super.setAdListenTypeAndId(type, typeId);
    }
    
    /**
     * 请求当前页的场景歌单，第一页拿到后开始播放
     */
    private void loadData() {
        getMusicList(mGetMusicListListener);
    }
    
    /**
     * 翻页，加载下一页歌单
     */
    @Override
    public void loadMore() {
        // No upper bound is kept here; once the server returns an empty page the callback reports
        // the end of the list instead. The generation is unchanged, so this page is accepted
        // unless playScene runs again first.
        mPageNo ++;
        loadData();
    }

    private void getMusicList(OnGetMusicListListener listener) {
        // Captured per request; compared in the callback against the live field to detect a newer
        // playScene.
        final int generation = mLoadGeneration;
        getSceneMusicListAsync(mSceneid, mPageNo, mPageSize, new SceneMusicListListener() {

            @Override
            public void onGetSceneMusicList(Scene scene) {
                    if (generation != mLoadGeneration) {
                        return;
                    }
                    // Only a non-null success result reaches the listener; a failed result is
                    // reported through notifyError, and a null result is dropped with no
                    // notification.
                    if (scene != null && scene.getErrorCode() == BaseObject.SUCCESS) {
                        List<Music> musics = scene.getItems();
                        if (listener != null) {
                            listener.onGetMusicList(musics);
                        }
                    } else {
                        if (scene != null) {
                            notifyError(scene.getErrorCode()); // 发生错误
                        }
                    }
                }
        });
    }
    
    /**
     * 将歌曲信息传给服务器进行智能匹配
     * @param songInfos 歌曲信息
     * @return
     */
    public SceneSongList smartMatchSync(String songInfos) {
        // Blocking network call; smartMatchAsync runs it on the request pool. songInfos is sent as
        // given, as the only parameter.
        String url = "http://openapi.baidu.com/rest/2.0/music/scene/smartMatch?";
        SceneSongList mSceneSongList = new SceneSongList();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("songInfos", songInfos);
        return new DataAcquirer<SceneSongList>().acquire(mContext, 
                url, params, mSceneSongList, CACHE_TIME_ONE_SECOND);
    }
    
    /**
     * 智能匹配歌曲回调
     */
    public interface SmartMatchListener {
        public void onMatchFinish(SceneSongList sceneSongList);
    }
    
    public void smartMatchAsync(final String songInfos, final SmartMatchListener smartMatchListener) {
        // run executes on a pool thread and stores the result; onPostRun hands it to the listener
        // as returned, with no error-code check.
        Job mJob = new Job(){
            private SceneSongList mSceneSongList;

            @Override
            protected void run() {
                mSceneSongList = smartMatchSync(songInfos);
            }

            @Override
            protected void onPostRun() {
                if (smartMatchListener != null) {
                    smartMatchListener.onMatchFinish(mSceneSongList);
                }
            }
        };
        DataRequestThreadPool.submit(mJob);
    }

    /**
     * Request codes for DeviceType, chosen in getEnumTypeValue.
     */
    private static String BOXTYPE = "1";
    private static String HEADSETTYPE = "2";
    private static String VEHICLETYPE = "3";
    private static String FURNTURETYPE = "4";
    private static String OTHERTYPE = "5";
    /**
     * 获取推荐场景频道列表
     * @param deviceType 硬件类型
     * @return
     */
    public DefaultSceneList getDefaultSceneListSync(DeviceType deviceType) {
        // Sends the device type code, the device id from DeviceUtil and a fixed platform tag.
        String url = "http://openapi.baidu.com/rest/2.0/music/scene/getCategorySceneList?";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("devicetype", getEnumTypeValue(deviceType));
        params.put("cuid", DeviceUtil.getDeviceId(mContext));
        params.put("from", "android");
        
        DefaultSceneList defaultSceneList = new DefaultSceneList();
        return new DataAcquirer<DefaultSceneList>().acquire(mContext, 
                url, params, defaultSceneList, CACHE_TIME_ONE_SECOND);
    }
    
    /**
     * 异步获取默认场景列表的回调
     */
    public interface SceneListListener {
        public void onGetDefaultSceneList(DefaultSceneList defaultsceneList);
    }
    
    /**
     * Same Job pattern as smartMatchAsync; the result goes to the listener without an error check.
     */
    public void getDefaultSceneListAsync(final SceneListListener sceneListListener, final DeviceType deviceType) {
        Job mJob = new Job(){
            private DefaultSceneList mDefaultSceneList;

            @Override
            protected void run() {
                mDefaultSceneList = getDefaultSceneListSync(deviceType);
            }

            @Override
            protected void onPostRun() {
                if (sceneListListener != null) {
                    sceneListListener.onGetDefaultSceneList(mDefaultSceneList);
                }
            }
        };
        DataRequestThreadPool.submit(mJob);
    }
    
    /**
     * 设备的类型
     *
     */
    public static enum DeviceType {
        /**
         * Each constant maps to exactly one code in getEnumTypeValue.
         */
        box, headset, vehicle, furnture, other, 
    }
    
    /**
     * 将设备类型转换成请求参数字符串
     * @param deviceType
     * @return
     */
    private String getEnumTypeValue(DeviceType deviceType) {
        // Example: vehicle gives "3", other gives "5". The default branch, returning null, is not
        // reached by any current constant. A null deviceType makes the switch throw
        // NullPointerException.
        String resultStr = null;
        switch (deviceType) {
        case box:
            resultStr = BOXTYPE;
            break;
        case headset:
            resultStr = HEADSETTYPE;
            break;
        case vehicle:
            resultStr = VEHICLETYPE;
            break;
        case furnture:
            resultStr = FURNTURETYPE;
            break;
        case other:
            resultStr = OTHERTYPE;
            break;
        default:
            break;
        }
        return resultStr;
    }
    
    private Scene getSceneMusicListSync(String sceneid, int pageNo, int pageSize) {
        Scene scene = new Scene();
        // Sends fixed "0" values for tag and item_id, the scene id, the page number and the
        // helper-adjusted page size.
        String url = "http://openapi.baidu.com/rest/2.0/music/song/getSmartSongList?";
        int rn = MusicHelper.getPageSize(pageSize);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tag", "0");
        // A null scene id is sent as the text "null", since String.valueOf of a null object
        // returns that string.
        params.put("scene_id", String.valueOf(sceneid));
        params.put("item_id", "0");
        params.put("page_no", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(rn));
        return new DataAcquirer<Scene>().acquire(mContext, 
                url, params, scene, CACHE_TIME_ONE_SECOND);
    }
    
    /**
     * 异步获取场景歌单回调
     */
    public interface SceneMusicListListener {
        public void onGetSceneMusicList(Scene scene);
    }
    
    /**
     * Called only by getMusicList, whose callback applies the generation check.
     */
    private void getSceneMusicListAsync(final String sceneid, final int pageNo, final int pageSize, 
            final SceneMusicListListener listener) {
        Job mJob = new Job(){
            private Scene mScene;
            
            protected void run() {
                mScene = getSceneMusicListSync(sceneid, pageNo, pageSize);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetSceneMusicList(mScene);
                }
            }
        };
        DataRequestThreadPool.submit(mJob);
    }
    
    /**
     * 搜索场景回调
     */
    public interface SearchSceneCallBackListener {
        public void onResult(SearchSceneResult searchSceneResult);
    }
    
    /**
     * 根据整句话异步查询场景返回
     * @param searchtext
     * @param listener
     */
    public void searchSceneAsync(String searchtext, 
            final SearchSceneCallBackListener listener) {
        // Only the whole sentence is passed on; the scene, song and singer arguments are left
        // null.
        searchScenesAsync(null, null, null, searchtext, listener);
    }

    /**
     * 异步搜索场景，有频道、专辑、艺人或歌曲结果时回调搜索结果，都没有时回调null
     * @param scene
     * @param song
     * @param singer
     * @param searchtext
     * @param listener
     */
    public void searchScenesAsync(final String scene, final String song, final String singer,
           final String searchtext, final SearchSceneCallBackListener listener) {
        Job mJob = new Job(){
            private SearchSceneResult searchSceneResult;

            @Override
            protected void run() {
                searchSceneResult = searchSceneSync(scene, song, singer, searchtext);
            }

            @Override
            protected void onPostRun() {
                // A success result goes to the listener if any of the channel, album, artist or
                // song lists is non-empty, tested in that order. The same object is passed
                // whichever list matched. If all four are empty the listener gets null.
                if (searchSceneResult != null && searchSceneResult.getErrorCode() == BaseObject.SUCCESS) {
                    if (searchSceneResult.mSceneInfos != null && searchSceneResult.mSceneInfos.size() > 0) {
                        // 有频道匹配结果，返回搜索结果
                        if (listener != null) {
                            listener.onResult(searchSceneResult);
                        }
                    } else if (searchSceneResult.mAlbums != null && searchSceneResult.mAlbums.size() > 0) {
                        // 有专辑匹配结果，返回搜索结果
                        if (listener != null) {
                            listener.onResult(searchSceneResult);
                        }
                    } else if (searchSceneResult.mArtists != null && searchSceneResult.mArtists.size() > 0) {
                        // 有艺人匹配结果，返回搜索结果
                        if (listener != null) {
                            listener.onResult(searchSceneResult);
                        }
                    } else if (searchSceneResult.mMusics != null && searchSceneResult.mMusics.size() > 0) {
                        // 有歌曲匹配结果，返回搜索结果
                        if (listener != null) {
                            listener.onResult(searchSceneResult);
                        }
                    } else { // 没有任何结果返回
                        if (listener != null) {
                            listener.onResult(null);
                            return;
                        }
                    }
                    
                } else {
                    // A failed result is both reported through notifyError and passed to the
                    // listener. A null result reaches neither.
                    if (searchSceneResult != null) {
                        notifyError(searchSceneResult.getErrorCode()); // 发生错误
                        if (listener != null) {
                            listener.onResult(searchSceneResult);
                        }
                    }
                }
            }
        };
        DataRequestThreadPool.submit(mJob);
    }
    
    /**
     * 同步搜索场景，请求中只带整句话
     * @param scene
     * @param song
     * @param singer
     * @param searchtext
     * @return
     */
    private SearchSceneResult searchSceneSync(String scene, String song, String singer, 
            String searchtext) {
        SearchSceneResult searchScene = new SearchSceneResult();
        // Only the raw text is sent, and only when it is non-empty, plus a fixed platform tag. The
        // cache time is 0, unlike the other scene requests.
        String url = "http://openapi.baidu.com/rest/2.0/music/search/scene?";
        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtil.isEmpty(searchtext)) {
            params.put("raw_text", searchtext);
        }
        params.put("from", "android");
        return new DataAcquirer<SearchSceneResult>().acquire(mContext, 
                url, params, searchScene, 0L);
    }
    
    private boolean asrWorking = false;
    
    /**
     * 完成播放
     */
    StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener() {
        
        @Override
        public void onCompletion() {
            playNext();
        }
    };

}
