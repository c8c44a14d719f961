/*
 * Provides music search queries and two ways to start playback on top of the inherited playlist
 * manager. Each query has a blocking method that builds request parameters for DataAcquirer, and
 * an async twin that runs it in a Job on DataRequestThreadPool and hands the result to a
 * SearchListener or LrcPicSearchListener in onPostRun. Playback either takes a caller-supplied
 * list and start index, or fetches a recommended list through CommonAcquire, optionally puts a
 * given song at its head, and plays it. A completion listener then advances track by track.
 * Instances come from a lazily created singleton.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.log.OnlineDataLog;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.Avatar;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.LrcPicList;
import com.baidu.music.model.Music;
import com.baidu.music.model.RecommandSongList;
import com.baidu.music.model.SearchResult;
import com.baidu.music.model.SearchSuggestion;
import com.baidu.music.player.StreamPlayer;
import com.baidu.utils.TextUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索相关
 *
 */
public class SearchManager extends PlayinglistManager{

    /**
     * Created lazily by getSearchManagerInstance; the first caller's context is kept for its
     * lifetime.
     */
    private static SearchManager instance;
    private Context mContext;
    /**
     * Used only by searchMusic, which logs each accepted query before requesting it.
     */
    private OnlineDataLog mOnlineDataLog;
    
    // 缓存时间，30分钟
    private static final long VALID_TIME = 1800000L;
 
    private SearchManager(Context context) {
        super(context);
        mContext = context;
        mOnlineDataLog = OnlineDataLog.createInstance(context);
    }
    
    @Override
    protected void setAdListenTypeAndId(String type, String typeId) {
        super.setAdListenTypeAndId(type, typeId);
    }
    
    /**
     * The outer check skips locking once the instance exists; the inner check inside the lock
     * stops two racing threads from each creating one.
     */
    protected static SearchManager getSearchManagerInstance(Context context) {
        if (instance != null) {
            return instance;
        } else {
            synchronized (SearchManager.class) {
                if (instance == null) {
                    instance = new SearchManager(context);
                }
            }
            return instance;
        }
    }
    
    /**
     * 推荐音乐播放
     * @param musicid 拿这首歌获取推荐歌单，进行播放
     */
    public void playRecommandSongList(long musicid) {
        // Playback starts only when the recommendation callback brings a non-empty success list;
        // an empty success list starts nothing and reports nothing.
        setmCompletionListener(mCompletionListener);
        loadRecommandSongListData(musicid);
        setAdListenTypeAndId("8", String.valueOf(musicid));
    }
    
    /**
     * 重载
     * @param music 拿这首歌获取推荐歌单，并且需要插入歌单
     */
    public void playRecommandSongList(Music music) {
        setmCompletionListener(mCompletionListener);
        // Long.parseLong throws NumberFormatException if mId is not a decimal number, and a null
        // music throws NullPointerException before any request.
        loadRecommandSongListData(Long.parseLong(music.mId), music);
        setAdListenTypeAndId("8", music.mId);
    }
    
    /**
     * 列表播放
     * @param musiclist 歌曲列表
     * @param index 第一首播放的歌曲
     */
    public void playList(List<Music> musiclist, int index) {
        // Bad input returns quietly with no error notification. Example: a list of 3 songs with
        // index 3 is rejected, while index 2 plays the last song.
        if (musiclist == null || index < 0 || index >= musiclist.size()) {
            return; // 歌曲列表播放发生错误
        } else {
            setPlayList(musiclist);
            setCurrentIndex(index);
            playCurrent();
        }
    }
    
    private void loadRecommandSongListData(long musicid) {
        loadRecommandSongListData(musicid, null);
    }

    /**
     * Shared by both playRecommandSongList overloads; a null mFirstMusic means the recommended
     * list is played unchanged.
     */
    private void loadRecommandSongListData(long musicid, final Music mFirstMusic) {
        CommonAcquire.getCommonInstance(mContext).getRecommandSonglistAsync(musicid, 
                new CommonAcquire.OnGetRecommandSongListListener() {

            @Override
            public void onGetRecommandSongList(RecommandSongList recommandSongList) {
                if (recommandSongList != null  && recommandSongList.getErrorCode() == BaseObject.SUCCESS) {
                    List<Music> musics = recommandSongList.getItems();
                    if (musics != null && !musics.isEmpty()) {
                        if (mFirstMusic != null) {
                            // Inserts into the list returned by getItems. Example: recommendations
                            // [B, C] with first song A give the playlist [A, B, C].
                            musics.add(0, mFirstMusic); // 将第一首歌曲插入到歌单头部
                        }
                        setPlayList(musics); // 设置数据到歌单中
                        playCurrent();
                    }
                } else {
                    if (recommandSongList != null) {
                        notifyError(recommandSongList.getErrorCode()); // 发生错误
                    }
                }
            }
        });
    }
    
    /**
     * 搜索接口，同步接口
     * @param query 搜索的关键词
     * @param pageno 第几页
     * @param pagesize 每页大小
     * @return
     */
    public SearchResult searchMusic(String query, int pageno, int pagesize) {
        SearchResult result = new SearchResult();
        // Invalid input returns a result carrying error code -904 without logging or sending
        // anything. Page 0 is accepted; only negative pages and non-positive sizes are rejected.
        if (TextUtil.isEmpty(query) || pageno < 0 || pagesize <=0) {
            result.setErrorCode(-904);
        } else {
            // The action is logged before the request, so it is sent even when the request itself
            // fails.
            mOnlineDataLog.sendSearchActionLog(query);
            int rn = MusicHelper.getPageSize(pagesize);
            String url = "http://openapi.baidu.com/rest/2.0/music/search/common?";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("query", query);
            params.put("page_no", String.valueOf(pageno));
            params.put("page_size", String.valueOf(rn));
            result = new DataAcquirer<SearchResult>().acquire(mContext, 
                    url, params, result, VALID_TIME);
        }
        return result;
    }
    
    /**
     * 搜索接口，异步搜索
     * @param keyword 搜索的关键词
     * @param pageno 第几页
     * @param pagesize 每页大小
     * @param listener 完成回调
     */
    public void searchMusicAsync(final String keyword, final int pageno, final int pagesize,
            final SearchListener listener) {
        Job mJob = new Job(){
           
            private SearchResult mSearchResult;

            @Override
            protected void run() {
                mSearchResult = searchMusic(keyword, pageno, pagesize);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onSearchMusic(mSearchResult);
                }
            }
        };
        DataRequestThreadPool.submit(mJob);
    }
    
    /**
     * 获取推荐热词项接口，获取的热词如果需要使用，请编码后使用
     * @param query 搜索的数据。
     * @return
     */
    public SearchSuggestion getSearchSuggestion(String query) {
        SearchSuggestion mSearchSuggestion = new SearchSuggestion();
        if (TextUtil.isEmpty(query)) {
            // An empty query gives error code -904 and no request.
            mSearchSuggestion.setErrorCode(-904);
        } else {
            String url = "http://openapi.baidu.com/rest/2.0/music/search/suggestion?";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("query", query);
            mSearchSuggestion = new DataAcquirer<SearchSuggestion>().acquire(
                    mContext, url, params, mSearchSuggestion);
        }
        return mSearchSuggestion;
    }
    
    /**
     * 获取推荐热词项接口，异步获取的热词如果需要使用，请编码后使用
     * @param query 搜索的数据。
     * @param listener 结果回调
     */
    public void getSearchSuggestionAsync(final String query, 
            final SearchListener listener) {
        Job mJob = new Job(){
            
            private SearchSuggestion mSearchSuggestion;
            
            @Override
            protected void run() {
                mSearchSuggestion = getSearchSuggestion(query);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    // Delivered through onGetSearchSuggestion; no other SearchListener method is
                    // called.
                    listener.onGetSearchSuggestion(mSearchSuggestion);
                }
            }
        };
        DataRequestThreadPool.submit(mJob);
    }
    
    /**
     * 歌词搜索
     * @param title 歌名
     * @param artist 歌手
     * @return
     */
    @Deprecated
    public String searchLyricSync(String title, String artist) {
        String mLrcUrl = null;
        if (!TextUtil.isEmpty(title)) {             
            String keyword = null;
            if (TextUtil.isEmpty(artist)) {
                keyword = title;  // 只根据歌名来搜索
            } else {
                // Title and artist are joined with three dollar signs here, while the picture
                // lookups below use two.
                keyword = title + "$$$" + artist; // 根据歌名和歌手来搜索
            }
            // Asks for the first page of 10 results and takes the lyric link of the top hit only.
            // The result is null when the title is empty or no items come back.
            SearchResult result = searchMusic(keyword, 1, 10);
            if (result != null) {
                if (result.mItems != null && result.mItems.size() != 0) {
                    Music music = result.mItems.get(0);
                    mLrcUrl = music.mLrcLink;
                }
            }
        }
        return mLrcUrl;
    }
    
    /**
     * 异步歌词搜索
     */
    @Deprecated
    public void searchLyricAsync(final String title, final String artist, 
            final SearchListener listener) {
        Job mJob = new Job() {
            
            private String mUrl;
            
            @Override
            protected void run() {
                mUrl = searchLyricSync(title, artist);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    // Delivered through onSearchLyric; the URL may be null as described in
                    // searchLyricSync.
                    listener.onSearchLyric(mUrl);
                }
            }
        };
        DataRequestThreadPool.submit(mJob);
    }
    
    /**
     * 搜索回调函数
     *
     */
    public interface SearchListener {
        /**
         * Each async method calls exactly one of these, so an implementation receives only the
         * callback matching the request it made.
         */
        public void onSearchMusic(SearchResult result); // 歌曲搜索
        public void onSearchAlbumPicture(String url);   // 专辑图片搜索
        public void onSearchArtistAvatar(String url);   // 艺人头像搜索
        public void onSearchLyric(String url);          // 歌词搜索
        public void onGetSearchSuggestion(SearchSuggestion suggestions);    // 热词推荐
    }
    
    /**
     * 根据艺人名获取艺人图片
     * @param artistName 艺人名称
     * @return 返回艺人图片url
     */
    public String searchArtistAvatar(String artistName) {
        String avatarUrl = null;
        // An empty name returns null before any request, the same value as a lookup that yields no
        // avatar.
        if (TextUtil.isEmpty(artistName)) {
            return null;
        }
        String url = "http://openapi.baidu.com/rest/2.0/music/search/photo?";
        Avatar avatar = new Avatar();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("query", artistName);
        params.put("type", "0"); // 艺人头像type为0
        avatar = new DataAcquirer<Avatar>().acquire(mContext, url, params, 
                avatar);
        if (avatar != null) {
            avatarUrl = avatar.mUrl;
        }
        return avatarUrl;
    }
    
    /**
     * 异步艺人图片搜索
     * @param artistName
     * @param listener
     */
    public void searchArtistAvatarAsync(final String artistName, final SearchListener listener) {
        Job mJob = new Job() {

            private String mUrl;
            
            @Override
            protected void run() {
                // Runs the blocking lookup on a pool thread; onPostRun passes the URL or null to
                // onSearchArtistAvatar.
                mUrl = searchArtistAvatar(artistName);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onSearchArtistAvatar(mUrl);
                }
            }
        };
        DataRequestThreadPool.submit(mJob);
    }
    
    /**
     * 根据专辑和艺人名称搜索专辑封面
     * @param albumName
     * @param artistName
     * @return
     */
    @Deprecated
    public String searchAlbumPictureSync(String albumName, String artistName) {
        String albumUrl = null;
        // Returns null only when both names are empty. If only one is missing, the request still
        // goes out: string concatenation turns a null part into the text "null", so album "A" with
        // a null artist becomes "A$$null".
        if (TextUtil.isEmpty(albumName) && TextUtil.isEmpty(artistName)) {
            return null;
        }
        Avatar avatar = new Avatar();
        String url = "http://openapi.baidu.com/rest/2.0/music/search/photo?";
        String query = albumName + "$$" + artistName;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("query", query);
        params.put("type", "1"); // 专辑图片type值为1
        avatar = new DataAcquirer<Avatar>().acquire(mContext, url, params, 
                avatar);
        if (avatar != null) {
            albumUrl = avatar.mUrl;
        }
        return albumUrl;
    }
    
    /**
     * 异步专辑图片搜索
     * @param albumName
     * @param artistName
     * @param listener
     */
    @Deprecated
    public void searchAlbumPictureAsync(final String albumName, final String artistName,
            final SearchListener listener) {
        Job mJob = new Job() {
            
            private String mUrl;
            
            @Override
            protected void run() {
                // Runs the blocking lookup on a pool thread; onPostRun passes the URL or null to
                // onSearchAlbumPicture.
                mUrl = searchAlbumPictureSync(albumName, artistName);
            }
            
            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onSearchAlbumPicture(mUrl);
                }
            }
        };
        DataRequestThreadPool.submit(mJob);
    }
    
    //得到歌词对应的图片：同步
    public LrcPicList getLyricPic(Context context, String title, String artist) {
        String url = "http://openapi.baidu.com/rest/2.0/music/search/lrcpic?";
        
        // The title is not checked. With an empty artist the query is the title as given,
        // otherwise title and artist are joined with two dollar signs.
        String keyword = title;
        if (!TextUtil.isEmpty(artist)) {             
                keyword = title + "$$" + artist;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("query", keyword);
        params.put("type", "2"); // 歌词图片type值为2
        LrcPicList lrcPicList = new LrcPicList();     
        // Uses the acquire overload without a cache time, like the other picture lookups.
        lrcPicList = new DataAcquirer<LrcPicList>().acquire(mContext,
                url, params, lrcPicList);
   
        return lrcPicList;
    }
    
    /**
     * 异步歌词图片搜索
     * @param context
     * @param title
     * @param artist
     * @param listener
     */
    public void getLyricPicAsync(final Context context, final String title, final String artist,
            final LrcPicSearchListener listener) {
        Job mJob = new Job() {

            private LrcPicList list;
            
            @Override
            protected void run() {
                // The context is passed through to getLyricPic, which sends its request with the
                // manager's stored context.
                list = getLyricPic(context, title, artist);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetLrcPicList(list);
                }
            }
        };
        DataRequestThreadPool.submit(mJob);
    }
    
    /**
     * Separate from SearchListener so callers of getLyricPicAsync implement a single method.
     */
    public interface LrcPicSearchListener {
        public void onGetLrcPicList(LrcPicList list);
    }
    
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
