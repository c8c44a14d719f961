/*
 * Builds the playing list from an album's tracks, loaded one page at a time, on top of
 * PlayinglistManager. loadAlbum records the album, resets paging, bumps a load generation and
 * queues a fetch on DataRequestThreadPool. The callback drops answers that belong to an older
 * generation and passes the tracks to mGetMusicListListener, which replaces the list for page 1
 * and appends later pages. loadMore advances the page and fetches again, and hasMore compares the
 * album's total count with the list size. The class also offers independent sync and async fetches
 * for album lists, lossless lists, new albums and lossless album detail.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.Album;
import com.baidu.music.model.AlbumList;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.player.StreamPlayer;
import com.baidu.music.util.LogUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 处理专辑的播放列表管理
 * 
 */
public class AlbumManager extends PlayinglistManager {

    /**
     * Shared instance, created lazily by getAlbumManagerInstance.
     */
    private static AlbumManager instance;

    /**
     * Album being loaded, read each time a page fetch is queued.
     */
    private long mAlbumId;// 专辑id
    /**
     * Last album answer that succeeded for the current generation; hasMore reads its total count.
     */
    private Album mAlbum;// 专辑列表

    /**
     * One-based page; loadAlbum resets it to 1 and loadMore increments it, and when the answer
     * arrives it decides whether the list is replaced or appended.
     */
    private int mPageNo = 1;
    /**
     * Normalised through MusicHelper.getPageSize on every detail fetch, and the normalised value
     * is written back for the next fetch.
     */
    private int mPageSize = 50;
    /**
     * Incremented by each loadAlbum. For example, if album A is loaded with generation 1 and album
     * B with generation 2 before A answers, A's callback sees 1 != 2 and is ignored.
     */
    private int mLoadGeneration = 0;

    public interface AlbumListener {

        public void onGetAlbum(Album album);

        public void onGetAlbumList(AlbumList list);

        public void onGetNewAlbumList(AlbumList albumList);

    }

    /**
     * Double-checked creation; only the first caller's context is used.
     */
    protected static AlbumManager getAlbumManagerInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (AlbumManager.class) {
            if (instance == null) {
                instance = new AlbumManager(context);
            }
        }
        return instance;
    }

    private AlbumManager(Context context) {
        super(context);
        // Sets the inherited context that getAlbumImp passes to DataAcquirer.
        mContext = context;
    }

    public void playAlbum(long albumid) {
        loadAlbum(albumid, MusicListType.play);
    }

    public void loadAlbum(long albumid) {
        loadAlbum(albumid, MusicListType.load);
    }

    /**
     * 加载专辑
     */
    private void loadAlbum(long albumid, MusicListType type) {
        // Id, page and generation must be set before loadData, because the fetch reads the id and
        // page and captures the generation when it is queued.
        mAlbumId = albumid;
        mPageNo = 1;
        mLoadGeneration++;
        mMusicType = type;

        // When a track finishes, this listener calls playNext.
        setmCompletionListener(mCompletionListener);

        loadData();

        // "2" 表示专辑类型
        setAdListenTypeAndId("2", String.valueOf(albumid));
    }

    public void setAdListenTypeAndId(String listenType, String listenTypeId) {
        super.setAdListenTypeAndId(listenType, listenTypeId);
    }

    /**
     * 加载数据
     */
    private void loadData() {

        // Every page, including the first, goes through the same fetch and listener path.
        LogUtil.i("AlbumManager", "PageNum = " + mPageNo + "...");

        getMusicList(mGetMusicListListener);
    }

    /**
     * Does not check hasMore first. The current generation is kept, so the new page is appended
     * unless another loadAlbum starts before it arrives.
     */
    public void loadMore() {
        mPageNo++;
        loadData();
    }

    /**
     * For example, a total of 120 with 100 tracks loaded gives true, and 120 loaded gives false.
     * It returns false until a successful answer exists or while there is no current list.
     */
    protected boolean hasMore() {

        if (mAlbum == null)
            return false;

        if (getCurrentList() == null)
            return false;

        if (mAlbum.getTotalCount() > getCurrentList().size()) {
            return true;
        } else {
            return false;
        }
    }

    private void getMusicList(OnGetMusicListListener listener) {
        // Captured now, so that a loadAlbum started while this request is pending marks its answer
        // as stale.
        final int generation = mLoadGeneration;

        getAlbumAsync(mAlbumId, new AlbumListener() {

            @Override
            public void onGetAlbum(Album album) {
                if (generation != mLoadGeneration) {
                    return;
                }
                List<Music> musics;
                // On success the listener runs before mAlbum is updated, so hasMore called inside
                // the listener still sees the previous album. A failed answer raises notifyError,
                // while a null answer is dropped without notice.
                if (album != null && album.getErrorCode() == BaseObject.SUCCESS) {
                    musics = album.getItems();
                    if (listener != null) {
                        listener.onGetMusicList(musics);
                    }
                    mAlbum = album;
                } else {
                    if (album != null) {
                        notifyError(album.getErrorCode());
                    }
                }
            }

            // The album and new-album list callbacks are not used on this path.
            @Override
            public void onGetAlbumList(AlbumList list) {
            }

            @Override
            public void onGetNewAlbumList(AlbumList albumList) {
            }
        });
    }

    /**
     * 异步获取专辑列表
     * 
     * @param pageSize 每一页最大记录数目
     */
    public void getAlbumListAsync(final Context context, final int pageNo, final int pageSize,
            final AlbumListener listener) {

        // The anonymous job keeps its result in its own field between run and onPostRun, and the
        // listener gets it through onGetAlbumList.
        Job job = new Job() {

            AlbumList mAlbumList;

            @Override
            protected void run() {
                mAlbumList = getAlbumList(context, pageNo, pageSize);

            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetAlbumList(mAlbumList);
                }
            }
        };
        DataRequestThreadPool.submit(job);
    }

    public AlbumList getAlbumList(Context context, final int pageNo, final int pageSize) {

        return getAlbumListImp(context, pageNo, pageSize, false);
    }

    /**
     * 异步获取全部无损专辑列表
     * 
     * @param pageSize 每一页最大记录数目
     */
    public void getLosslessAlbumListAsync(final Context context, final int pageNo, final int pageSize,
            final AlbumListener listener) {

        Job job = new Job() {

            AlbumList mAlbumList;

            @Override
            protected void run() {
                mAlbumList = getLosslessAlbumList(context, pageNo, pageSize);

            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetAlbumList(mAlbumList);
                }
            }
        };
        DataRequestThreadPool.submit(job);
    }

    /**
     * 获取全部无损专辑列表
     * 
     * @param pageSize 每一页最大记录数目
     */
    public AlbumList getLosslessAlbumList(Context context, final int pageNo, final int pageSize) {

        return getAlbumListImp(context, pageNo, pageSize, true);
    }

    /**
     * 获取专辑列表
     * 
     * @param pageSize 每一页最大记录数目
     */
    private AlbumList getAlbumListImp(Context context, final int pageNo, int pageSize, boolean isLossless) {
        // Page 0 passes the check and only negative pages are rejected; a bad argument returns
        // error -904 without sending a request.
        AlbumList albumList = new AlbumList();
        if (pageNo < 0 || pageSize <= 0) {
            albumList.setErrorCode(-904);
            return albumList;
        }
        String url = "http://openapi.baidu.com/rest/2.0/music/album/albumlist?";
        // The requested size is normalised by MusicHelper before it is sent.
        int rn = MusicHelper.getPageSize(pageSize);

        HashMap<String, String> param = new HashMap<String, String>();
        // Every list request asks for order 0 and recommended albums; only the lossless flag
        // differs between the two callers.
        param.put("order", "0");
        param.put("is_recommend", "1");
        if (isLossless) {
            // 当此参数不为空，则获取的为【无损专辑】，否则为获取为【全部专辑】
            param.put("lossless", "1");
        }
        param.put("page_no", String.valueOf(pageNo));
        param.put("page_size", String.valueOf(rn));

        albumList = new DataAcquirer<AlbumList>().acquire(context, url, param, albumList);
        return albumList;
    }

    /**
     * 异步获取新建专辑列表
     */
    public void getNewAlbumListAsync(final Context context, final int limit, final AlbumListener listener) {

        // The limit is sent as the page size, and the result arrives through onGetNewAlbumList
        // rather than onGetAlbumList.
        Job job = new Job() {

            AlbumList mAlbumList;

            @Override
            protected void run() {
                mAlbumList = getNewAlbumListSync(context, limit);

            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetNewAlbumList(mAlbumList);
                }
            }
        };
        DataRequestThreadPool.submit(job);
    }

    /**
     * 获取新建专辑列表
     */
    public AlbumList getNewAlbumListSync(Context context, final int pageSize) {
        String url = "http://openapi.baidu.com/rest/2.0/music/plaza/recommendalbum?";
        AlbumList albumList = new AlbumList();
        // Only the size is checked; the request asks for no page number.
        if (pageSize <= 0) {
            albumList.setErrorCode(-904);
            return albumList;
        }
        int rn = MusicHelper.getPageSize(pageSize);

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("page_size", String.valueOf(rn));

        albumList = new DataAcquirer<AlbumList>().acquire(context, url, param, albumList);
        return albumList;
    }

    /**
     * 查看专辑列表中专辑详细，包括专辑信息和专辑下的歌曲信息。
     * 
     * @param albumid 专辑id
     */
    private Album getAlbumImp(long albumid, int pageNo, boolean isLossless) {
        // Album id 0 is allowed; only negative ids are rejected with -904.
        String url = "http://openapi.baidu.com/rest/2.0/music/album/info?";
        Album album = new Album();
        if (albumid < 0) {
            album.setErrorCode(-904);
            return album;
        }
        mPageSize = MusicHelper.getPageSize(mPageSize);

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("albumid", String.valueOf(albumid));
        // The plain fetch asks for the page captured when it was queued. A lossless fetch always
        // asks for the first page.
        param.put("page_no", String.valueOf(pageNo));
        param.put("page_size", String.valueOf(mPageSize));
        if (isLossless) {
            // 当此参数不为空，则获取的为【无损专辑】，否则为获取为【全部专辑】
            param.put("lossless", "1");
        }

        // Uses the manager's stored context, not one supplied by a caller.
        album = new DataAcquirer<Album>().acquire(mContext, url, param, album);
        return album;
    }

    private Album getAlbum(long albumid, int pageNo) {
        return getAlbumImp(albumid, pageNo, false);
    }

    /**
     * 异步方式获取专辑
     * 
     * @param albumid 专辑id
     */
    private void getAlbumAsync(final long albumid, final AlbumListener listener) {
        // mPageNo is read here on the calling thread, so a loadMore or loadAlbum made before the
        // job runs cannot change the page it asks for.
        final int pageNo = mPageNo;

        Job job = new Job() {

            Album mAlbum;

            @Override
            protected void run() {
                mAlbum = getAlbum(albumid, pageNo);

            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetAlbum(mAlbum);
                }
            }
        };
        DataRequestThreadPool.submit(job);
    }

    /**
     * 查看无损专辑详细，包括专辑信息和专辑下的歌曲信息。
     * 
     * @param albumid 专辑id
     */
    public Album getLosslessAlbum(long albumid) {
        return getAlbumImp(albumid, 1, true);
    }

    /**
     * 异步获取无损专辑
     * 
     * @param albumid 专辑id
     */
    public void getLosslessAlbumAsync(final Context context, final long albumid, final AlbumListener listener) {

        // The answer is delivered through onGetAlbum, so the same AlbumListener shape serves both
        // plain and lossless detail.
        Job job = new Job() {

            Album mAlbum;

            @Override
            protected void run() {
                mAlbum = getLosslessAlbum(albumid);

            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetAlbum(mAlbum);
                }
            }
        };
        DataRequestThreadPool.submit(job);
    }

    /**
     * 加载数据完成监听器
     */
    private OnGetMusicListListener mGetMusicListListener = new OnGetMusicListListener() {

        @Override
        public void onGetMusicList(List<Music> musiclist) {

            // A null or empty page changes nothing in the list and only signals the end of the
            // playlist.
            if (musiclist == null || musiclist.isEmpty()) {
                notifyPlayListEnd();
            } else {

                // The page number is read when the answer arrives, not when the request was
                // queued.
                if (mPageNo == 1) {// 重设歌曲列表
                    setPlayList(musiclist);
                } else {// 添加列表尾部
                    addPlayList(musiclist);
                }

                notifyLoadEnd();
            }

            // This listener gets the result of enCodeMusicList in both branches, including when
            // the page was null or empty.
            if (mOnLoadMusicListListener != null) {
                List<Music> cryptString = enCodeMusicList(musiclist);

                mOnLoadMusicListListener.onLoadMusicList(cryptString);
            }
        }
    };

    StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener() {

        @Override
        public void onCompletion() {

            playNext();
        }
    };

}
