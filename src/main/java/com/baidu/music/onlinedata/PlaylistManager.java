/*
 * Loads a playlist's songs page by page into the inherited playing list, and also fetches playlist
 * catalogs and tag categories and copies a playlist into a new cloud songlist. playPlaylist and
 * loadPlaylist record the list id, reset to page 1 and call loadData, which submits a background
 * Job; its callback hands the songs to mGetMusicListListener. That listener replaces the list for
 * page 1 and appends for later pages, and loadMore advances the page. Each synchronous fetch
 * builds a parameter map and calls DataAcquirer.acquire. Each asynchronous variant wraps that
 * fetch in a Job on DataRequestThreadPool and reports the result through a PlayListInterface
 * callback in onPostRun.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.model.Playlist;
import com.baidu.music.model.PlaylistMusicList;
import com.baidu.music.model.PlaylistTag;
import com.baidu.music.player.StreamPlayer;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.TextUtil;

import java.util.HashMap;
import java.util.List;

public class PlaylistManager extends PlayinglistManager {
    
    private static final String TAG = PlaylistManager.class.getSimpleName();

    /**
     * Shared lazily built instance; the context of the first call to getPlaylistInstance is the
     * one kept.
     */
    private static PlaylistManager instance;

    /**
     * Playlist whose songs are being loaded; loadData's callback compares against it to drop
     * answers for a playlist that is no longer current.
     */
    private String mListId;// 当前播放的歌单ID

    /**
     * page number
     */
    private int mPageNo = 1;
    /**
     * page size
     */
    private int mPageSize = 50;

    /**
     * Context used by the background getPlayListInfo job, read when the job runs.
     */
    private Context mContext;
    
    private static final long CACHE_VAILD_TIME = 30 * 60 * 1000; // 缓存30分钟

    /**
     * Cache time, in milliseconds, passed to every DataAcquirer.acquire call in this class.
     */
    private static final long CACHE_TIME_ONE_SECOND = 1000;// 1秒

    private PlaylistManager(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Double-checked locking: the unlocked check is the fast path, and the re-check inside the
     * lock keeps two racing threads from building two instances. The context argument is ignored
     * once an instance exists.
     */
    protected static PlaylistManager getPlaylistInstance(Context context) {
        if (instance != null) {
            return instance;
        }

        synchronized (PlaylistManager.class) {
            if (instance == null) {
                instance = new PlaylistManager(context);
                
            }
        }
        return instance;
    }
    
    @Override
    public void setAdListenTypeAndId(String type, String typeId) {
        super.setAdListenTypeAndId(type, typeId);
    }

    /**
     * 播放歌单列表
     * @param listId
     */
    public void playPlaylist(String listId) {
        loadPlaylist(listId,MusicListType.play);
    }
    
    public void loadPlaylist(String listId){
        loadPlaylist(listId,MusicListType.load);
    }
    
    /**
     * Fields are set before loadData so the request and its stale-response check both see the new
     * id, and page 1 makes the first result replace the old list. The completion listener is
     * installed so the end of a track starts the next one.
     */
    private void loadPlaylist(String listId,MusicListType type){
        this.mListId = listId;
        mPageNo = 1;
        this.mMusicType = type;
        setmCompletionListener(mCompletionListener);
        loadData();
        setAdListenTypeAndId("3", listId);
    }
    
    private void loadData(){
        LogUtil.i(TAG, "PageNum = " + mPageNo +"...");
        // Captured at request time, so the callback can tell whether mListId has changed since
        // this request was made.
        final String listId = mListId;
        getPlayListInfo(mListId, mPageNo, mPageSize,  new PlayListInterface.onGetPlayListInfoListener() {
            
            @Override
            public void onGetPlayListInfo(PlaylistMusicList playlist) {
                // A response for a playlist other than the current one is ignored.
                if (listId == null ? mListId != null : !listId.equals(mListId)) {
                    return;
                }
                // A successful response passes its items on for replace or append; any other error
                // code goes to notifyError.
                if(playlist !=null && playlist.getErrorCode() == BaseObject.SUCCESS){
                    mGetMusicListListener.onGetMusicList(playlist.getItems());
                }
                else{
                    notifyError(playlist.getErrorCode());
                }
            }
        });
    }
    
    /**
     * Receives each loaded page. Example: after playPlaylist, mPageNo is 1 and setPlayList
     * replaces the list; after one loadMore, mPageNo is 2 and addPlayList appends. A null or empty
     * page calls notifyPlayListEnd instead of notifyLoadEnd. mOnLoadMusicListListener, when set,
     * gets the enCodeMusicList result in both cases.
     */
    private OnGetMusicListListener mGetMusicListListener = new OnGetMusicListListener() {
        
        @Override
        public void onGetMusicList(List<Music> musiclist) {
            if(musiclist!=null && !musiclist.isEmpty()){
                if(mPageNo == 1){
                    setPlayList(musiclist);
                }else{
                    addPlayList(musiclist);
                }
                notifyLoadEnd();
            }
            else{
                notifyPlayListEnd();
            }
            //封装鉴权
            if(mOnLoadMusicListListener!=null){
                mOnLoadMusicListListener.onLoadMusicList(enCodeMusicList(musiclist));
            }
        }
    };
    
    /**
     * Installed by loadPlaylist so that a finished track advances the playing list with playNext.
     */
    StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener() {
        
        @Override
        public void onCompletion() {
            playNext();
        }
    };

    /**
     * 加载歌单中的歌曲
     */
    @Override
    public void loadMore() {
        // The page number is raised before the request, so the result appends; no check against
        // the list's end is made here.
        mPageNo++;
        loadData();
    }

    /**
     * Fetches one page of the playlist catalog, optionally filtered by tag. A negative page or
     * non-positive size returns error -904 without a request; page 0 passes. The size is first
     * normalized by MusicHelper.getPageSize.
     */
    public Playlist getPlayList(Context context, int pageNum, int pageSize, String cat) {
        Playlist result = new Playlist();

        if (pageNum < 0 || pageSize <= 0) {
            result.setErrorCode(-904);
            return result;
        }

        String urlString = "http://openapi.baidu.com/rest/2.0/music/officialdiy/getGeDanList?";

        pageSize = MusicHelper.getPageSize(pageSize);

        HashMap<String, String> para = new HashMap<String, String>();
        // The category "全部" sends no tag parameter, so the catalog is not filtered.
        if (!cat.equals("全部")) {
            para.put("tag", cat);
        }
        para.put("page_no", String.valueOf(pageNum));
        para.put("page_size", String.valueOf(pageSize));

        // The tag is set on the template object handed to acquire, whose return value replaces
        // result.
        result.setTag(cat);

        DataAcquirer<Playlist> songlistAcquirer = new DataAcquirer<Playlist>();
        result = songlistAcquirer.acquire(context, urlString, para, result, CACHE_TIME_ONE_SECOND);
        return result;
    }

    /**
     * Runs the synchronous catalog fetch in a pooled Job and gives the result to listener in
     * onPostRun; with a null listener the result is dropped.
     */
    public void getPlayList(final Context context, final int pageNum, final int pageSize, final String cat,
            final PlayListInterface.onGetPlayListListener listener) {
        Job job = new Job() {
            Playlist mPlaylist;

            protected void run() {
                mPlaylist = getPlayList(context, pageNum, pageSize, cat);
            }

            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetPlayList(mPlaylist);
                }
            }
        };
        DataRequestThreadPool.submit(job);
    }

    /**
     * 获取歌单内容，分页
     * @param context
     * @param listid
     * @param pageNo
     * @param pageSize
     * @return 
     */
    private PlaylistMusicList getPlayListInfo(Context context, String listid, int pageNo, int pageSize) {
        // Fetches one page of a single playlist's songs. A listid that TextUtil.isEmpty rejects
        // returns -904 without a request.
        PlaylistMusicList result = new PlaylistMusicList();
        if (TextUtil.isEmpty(listid)) {
            result.setErrorCode(-904);
            return result;
        }

        pageSize = MusicHelper.getPageSize(pageSize);

        String urlString = "http://openapi.baidu.com/rest/2.0/music/officialdiy/getGeDanInfo?";

        HashMap<String, String> para = new HashMap<String, String>();
        para.put("page_no", String.valueOf(pageNo));
        para.put("page_size", String.valueOf(pageSize));
        para.put("listid", listid);

        DataAcquirer<PlaylistMusicList> songlistAcquirer = new DataAcquirer<PlaylistMusicList>();
        result = songlistAcquirer.acquire(context, urlString, para, result, CACHE_TIME_ONE_SECOND);
        return result;
    }

    /**
     * Reads mContext when the job runs, not when it is submitted.
     */
    private void getPlayListInfo(final String listid, final int pageNo, final int pageSize,
            final PlayListInterface.onGetPlayListInfoListener listener) {
        // Same Job pattern as the other asynchronous methods: fetch in run, deliver in onPostRun.
        Job job = new Job() {
            PlaylistMusicList mPlaylist;

            protected void run() {
                mPlaylist = getPlayListInfo(mContext, listid, pageNo, pageSize);
            }

            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetPlayListInfo(mPlaylist);
                }
            }
        };
        DataRequestThreadPool.submit(job);
    }

    /**
     * 获取歌单分类
     * @param context
     * @param num
     * @return
     */
    public PlaylistTag getPlayListTag(Context context, String num) {
        // Fetches the playlist tag categories; num is sent only when it is not empty.
        PlaylistTag result = new PlaylistTag();

        String urlString = "http://openapi.baidu.com/rest/2.0/music/officialdiy/getGeDanCategory?";

        HashMap<String, String> para = new HashMap<String, String>();
        if (!TextUtil.isEmpty(num))
            para.put("num", num);

        DataAcquirer<PlaylistTag> songlistAcquirer = new DataAcquirer<PlaylistTag>();
        result = songlistAcquirer.acquire(context, urlString, para, result, CACHE_TIME_ONE_SECOND);
        return result;
    }

    /**
     * Asynchronous wrapper of the tag fetch, with the same Job pattern and null-listener rule.
     */
    public void getPlayListTag(final Context context, final String num,
            final PlayListInterface.onGetPlayListCatagoryListener listener) {
        Job job = new Job() {
            PlaylistTag mPlaylistTag;

            protected void run() {
                mPlaylistTag = getPlayListTag(context, num);
            }

            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetPlayListCatagory(mPlaylistTag);
                }
            }
        };
        DataRequestThreadPool.submit(job);
    }
    
    /**
     * Callback types for the asynchronous methods, one per result type.
     */
    public interface PlayListInterface {
        public interface onGetPlayListCatagoryListener {
            public void onGetPlayListCatagory(PlaylistTag mPlaylistTag);
        }

        public interface onGetPlayListInfoListener {
            public void onGetPlayListInfo(PlaylistMusicList playlist);
        }

        public interface onGetPlayListListener {
            public void onGetPlayList(Playlist playlist);
        }

        public interface onCollectPlayLisListenert {
            public void onCollectPlayList(int state);
        }
    };
    
    /**
     * 歌单中的歌曲批量加入到雲端歌单中
     * @param context
     * @param listid
     * @param listener
     */
    public void collectPlayList(final Context context, final String listid,
            final PlayListInterface.onCollectPlayLisListenert listener) {
            // Copies the first page (mPageSize songs) of the playlist listid.
            getPlayListInfo(listid, 1, mPageSize, new PlayListInterface.onGetPlayListInfoListener() {
                
                // Chain of three requests: read the first page of listid, create a cloud songlist
                // named after its title, then add that page's songs to the new id. listener
                // receives the error code of whichever step ends the chain and is called without a
                // null check, so it must be non-null.
                @Override
                public void onGetPlayListInfo(final PlaylistMusicList playlist) {
                    if (playlist.getErrorCode() == BaseObject.SUCCESS) {
                        OnlineManagerEngine.getInstance(context).getCloundManager(context)
                                .addSonglist(context, playlist.getTitle(),
                                        new CloundManager.CloundInterface.onAddSonglistListener() {
                                    @Override
                                    public void onAddSonglist(String id, int errorCode) {
                                        if (errorCode == BaseObject.SUCCESS) {
                                            // Example: songs with mId 11 and 22 build "11,22,",
                                            // which is trimmed to "11,22" before it is sent.
                                            StringBuffer ids = new StringBuffer();
                                            List<Music> list = playlist.getItems();
                                            for (Music song : list) {
                                                ids.append(song.mId);
                                                ids.append(",");
                                            }
                                            // Removes the trailing comma. With an empty item list,
                                            // ids is empty and nothing is removed.
                                            if (ids.length() > 0) {
                                                ids.deleteCharAt(ids.length() - 1);
                                            }
                                            OnlineManagerEngine.getInstance(context).getCloundManager(context)
                                                    .addSongToSonglist(context, id, ids.toString(),
                                                            new CloundManager.CloundInterface.onAddSongToSonglistListener() {
                                                                @Override
                                                                public void onAddSongToSonglist(String sid, String id,
                                                                        int errorCode) {
                                                                    listener.onCollectPlayList(errorCode);
                                                                }
                                                            });
                                        } else {
                                            listener.onCollectPlayList(errorCode);
                                        }
                                    }
                                });
                    } else {
                        listener.onCollectPlayList(playlist.getErrorCode());
                    }
                }
            });
        
        
    }
    
}
