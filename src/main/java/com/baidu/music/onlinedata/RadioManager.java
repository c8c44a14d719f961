/*
 * Plays a radio channel through the inherited playing list, fetching songs from one of four
 * sources chosen by mChannelType: public channel, artist channel, private radio or favourites.
 * playChannel resets the page, raises mLoadGeneration and calls loadData, and getMusicList submits
 * the matching background Job. Each callback drops results whose captured generation no longer
 * matches, so a late answer for an earlier channel cannot overwrite the current one. Successful
 * song lists reach mGetMusicListListener, which replaces the list on page 1 and appends on later
 * pages. The class also exposes the radio catalog and play-action requests; the private, favourite
 * and action requests first pass isValid, which checks the user token.
 */
package com.baidu.music.onlinedata;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.music.SDKEngine;
import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Channel;
import com.baidu.music.model.Music;
import com.baidu.music.model.RadioList;
import com.baidu.music.model.ServRadio;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.player.StreamPlayer;
import com.baidu.music.util.LogUtil;

import java.util.HashMap;
import java.util.List;

public class RadioManager extends PlayinglistManager {

    private static final String TAG = RadioManager.class.getSimpleName();

    /**
     * Shared lazily built instance; the first caller's context is kept.
     */
    private static RadioManager instance;

    /**
     * Selects the source getMusicList queries; setChannelType changes it for the next load only. A
     * value other than the four constants makes getMusicList issue no request.
     */
    private int mChannelType = CHANNEL_TYPE_PUBLIC;
    public static final int CHANNEL_TYPE_PUBLIC = 1;
    public static final int CHANNEL_TYPE_ARTIST = 2;
    public static final int CHANNEL_TYPE_PRIVATE = 3;
    public static final int CHANNEL_TYPE_FAVORIVATE = 4;
    /**
     * Last successful public or artist channel response; hasMore reads its song count. Private and
     * favourite loads never set it.
     */
    private Channel mChannel;
    /**
     * Channel id for public channels, and the value sent as artist_id for artist channels; private
     * and favourite requests do not use it.
     */
    private String mChannelId;

    /**
     * Sent as ch_name by radioAction.
     */
    private final String servName = "private";
    /**
     * Page requested next; 1 makes a result replace the list, larger values append.
     */
    private int mPageNo = 1;
    private int mPageSize = 50;
    /**
     * Raised only by playChannel and captured when each request is issued. Example:
     * playChannel("a") makes it 1, playChannel("b") makes it 2 before "a" answers; the callback
     * for "a" sees 1 != 2 and returns. loadMore leaves it unchanged, so its pages still apply.
     */
    private int mLoadGeneration = 0;
    
    private static final long CACHE_VAILD_TIME = 30 * 60 * 1000; // 缓存30分钟

    /**
     * Cache time in milliseconds passed to the acquire calls that take one; getRadioListSync
     * passes none.
     */
    private static final long CACHE_TIME_ONE_SECOND = 1000;// 1秒

    /**
     * Named action codes; radioAction sends its goto_type argument unchanged as action_no.
     */
    public static final String RADIO_PLAYACTION_PLAY_NEXT = "2";
    public static final String RADIO_PLAYACTION_ADDFAVORIVATE = "4";
    public static final String RADIO_PLAYACTION_CANCELFAVORIVATE = "5";

    private Context mContext;

    private RadioManager(Context context) {
        super(context);
        mContext = context;

        LogUtil.i("PlayinglistManager", "getRadioInstance..isPlaying = " + isPlaying());
    }

    /**
     * Double-checked locking as in the playlist manager: the re-check under the lock keeps racing
     * threads from creating two instances.
     */
    protected static RadioManager getRadioInstance(Context context) {
        if (instance != null) {
            return instance;
        }

        synchronized (RadioManager.class) {
            if (instance == null) {
                instance = new RadioManager(context);
            }
        }
        return instance;
    }

    /**
     * Only stored; the new type takes effect at the next playChannel or loadMore.
     */
    public void setChannelType(int ChannelType) {
        this.mChannelType = ChannelType;
    }

    /**
     * 播放电台
     * @param channel
     */
    public void playChannel(String channel) {
        // Id, page and generation are updated before loadData so the request uses the new channel
        // and earlier in-flight callbacks are rejected. The completion listener makes each
        // finished track call playNext.
        mChannelId = channel;
        mPageNo = 1;
        mLoadGeneration++;
        mMusicType = MusicListType.play;
        setmCompletionListener(mCompletionListener);
        loadData();
        setAdListenTypeAndId("7", channel);
    }
    
    @Override
    public void setAdListenTypeAndId(String type, String typeId) {
        super.setAdListenTypeAndId(type, typeId);
    }

    private void loadData() {

        LogUtil.i(TAG, "PageNum = " + mPageNo + "...");
        getMusicList(mGetMusicListListener);
    }

    private void getMusicList(final OnGetMusicListListener listener) {
        // Snapshot compared in every callback below against the then-current generation.
        final int generation = mLoadGeneration;
        if (mChannelType == CHANNEL_TYPE_PUBLIC) {
            getPublicChannelAsync(mChannelId, mPageNo, mPageSize, new RadioListener() {

                @Override
                public void onGetRadioList(RadioList radioList) {
                    System.out.println();
                }

                @Override
                public void onGetPublicChannel(Channel channel) {
                    if (generation != mLoadGeneration) {
                        return;
                    }
                    // mChannel is assigned after the listener runs, so code inside the listener
                    // still sees the previous response. A null channel is ignored without any
                    // notification.
                    if (channel != null && channel.getErrorCode() == BaseObject.SUCCESS) {
                        List<Music> items = channel.getItems();
                        if (listener != null)
                            listener.onGetMusicList(items);
                        mChannel = channel;
                    } else if (channel != null) {
                        notifyError(channel.getErrorCode());
                    }

                }

                @Override
                public void onGetArtistChannel(Channel channel) {
                }
            });
        } else if (mChannelType == CHANNEL_TYPE_ARTIST) {
            // Page size is passed before the page number, matching getArtistChannelAsync's
            // parameter order.
            getArtistChannelAsync(mChannelId, mPageSize, mPageNo, new RadioListener() {

                @Override
                public void onGetRadioList(RadioList radioList) {
                }

                @Override
                public void onGetPublicChannel(Channel channel) {
                }

                @Override
                public void onGetArtistChannel(Channel channel) {
                    if (generation != mLoadGeneration) {
                        return;
                    }
                    if (channel != null && channel.getErrorCode() == BaseObject.SUCCESS) {
                        List<Music> items = channel.getItems();
                        if (listener != null)
                            listener.onGetMusicList(items);
                        mChannel = channel;
                    } else if (channel != null) {
                        notifyError(channel.getErrorCode());
                    }

                }
            });
        } else if (mChannelType == CHANNEL_TYPE_PRIVATE) {
            getServRadioAsync(mContext, new ServRadioListener() {

                @Override
                public void onGetServRadio(ServRadio songinfo) {
                    if (generation != mLoadGeneration) {
                        return;
                    }
                    // Private radio has no paging parameters, and its result does not update
                    // mChannel.
                    if (songinfo != null && songinfo.getErrorCode() == BaseObject.SUCCESS) {
                        List<Music> items = songinfo.getItems();
                        if (listener != null) {
                            listener.onGetMusicList(items);
                        }
                    } else if (songinfo != null) {
                        notifyError(songinfo.getErrorCode());
                    }
                }

                @Override
                public void onGetFavorivateRadio(ServRadio songinfo) {
                }

                @Override
                public void onRadioAction(ServRadio songinfo) {
                }
            });
        } else if (mChannelType == CHANNEL_TYPE_FAVORIVATE) {
            getFavorivateRadioAsync(mContext, new ServRadioListener() {

                @Override
                public void onGetServRadio(ServRadio songinfo) {
                }

                @Override
                public void onGetFavorivateRadio(ServRadio songinfo) {
                    if (generation != mLoadGeneration) {
                        return;
                    }
                    if (songinfo != null && songinfo.getErrorCode() == BaseObject.SUCCESS) {
                        List<Music> items = songinfo.getItems();
                        if (listener != null) {
                            listener.onGetMusicList(items);
                        }
                    } else if (songinfo != null) {
                        notifyError(songinfo.getErrorCode());
                    }
                }

                @Override
                public void onRadioAction(ServRadio songinfo) {
                }
            });
        }
    }

    private OnGetMusicListListener mGetMusicListListener = new OnGetMusicListListener() {

        @Override
        public void onGetMusicList(List<Music> musiclist) {
            // Empty or null lists signal the end of the playing list; unlike the playlist manager,
            // no load-music-list listener is notified here.
            if (musiclist != null && !musiclist.isEmpty()) {
                if (mPageNo == 1) {
                    setPlayList(musiclist);
                } else {
                    addPlayList(musiclist);
                }
                notifyLoadEnd();
            } else {
                notifyPlayListEnd();
            }

        }
    };

    StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener() {

        @Override
        public void onCompletion() {
            LogUtil.i("PlayinglistManager", "onCompletion...");
            playNext();
        }
    };

    @Override
    public void loadMore() {
        LogUtil.i("PlayinglistManager", "radio ...loadMore.....");

        // Advances the page without raising mLoadGeneration, so the answer is accepted unless a
        // new channel has been started meanwhile.
        mPageNo++;
        loadData();
    }

    @Override
    protected boolean hasMore() {
        // Needs a successful public or artist response, a non-empty channel id and a current list.
        // Private and favourite radios always report false. Otherwise it compares the server's
        // song count with the loaded size: for a count of "120", 100 loaded gives true and 120
        // gives false.
        if (mChannel != null && (!TextUtils.isEmpty(mChannelId)) && getCurrentList() != null) {
            if (mChannelType == RadioManager.CHANNEL_TYPE_FAVORIVATE) {
                return false;
            }
            if (mChannelType == RadioManager.CHANNEL_TYPE_PRIVATE) {
                return false;
            }
            return Integer.parseInt(mChannel.mMusicCount) > getCurrentList().size();
        }
        return false;

    }

    /**
     * 获取电台分类列表
     * @return
     */
    public RadioList getRadioListSync() {
        // Fetches the radio category catalog with no parameters, using mContext.
        String urlString = "http://openapi.baidu.com/rest/2.0/music/radio/catalog?";

        RadioList result = new RadioList();
        DataAcquirer<RadioList> radioListAcquirer = new DataAcquirer<RadioList>();

        result = radioListAcquirer.acquire(mContext, urlString, null, result);
        return result;
    }

    /**
     * Job wrapper: the catalog is fetched in run and delivered through onGetRadioList in
     * onPostRun.
     */
    public void getRadioListAsync(final RadioListener listener) {
        Job job = new Job() {
            RadioList mRadioList;

            protected void run() {
                mRadioList = getRadioListSync();
            }

            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetRadioList(mRadioList);
                }
            }
        };
        DataRequestThreadPool.submit(job);
    }

    /**
     * A negative page or non-positive size returns -904 without a request; the size is normalized
     * by MusicHelper.getPageSize.
     */
    private Channel getPublicChannelSync(String channelId, int pageNum, int pageSize) {
        Channel result = new Channel();
        if (pageNum < 0 || pageSize <= 0) {
            result.setErrorCode(-904);
            return result;
        }

        String urlString = "http://openapi.baidu.com/rest/2.0/music/radio/songlist?";

        pageSize = MusicHelper.getPageSize(pageSize);
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("channelid", String.valueOf(channelId));
        para.put("page_no", String.valueOf(pageNum));
        para.put("page_size", String.valueOf(pageSize));

        DataAcquirer<Channel> radioListAcquirer = new DataAcquirer<Channel>();
        result = radioListAcquirer.acquire(mContext, urlString, para, result, CACHE_TIME_ONE_SECOND);
        return result;
    }

    private void getPublicChannelAsync(final String channelId, final int pageNum, final int pageSize,
            final RadioListener listener) {
        Job job = new Job() {
            Channel mChannel;

            protected void run() {
                mChannel = getPublicChannelSync(channelId, pageNum, pageSize);
            }

            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetPublicChannel(mChannel);
                }
            }
        };
        DataRequestThreadPool.submit(job);
    }

    /**
     * Note the parameter order: size before page number. The id is sent as artist_id.
     */
    private Channel getArtistChannelSync(String channelId, int pageSize, int pageNum) {
        Channel result = new Channel();
        if (pageNum < 0 || pageSize <= 0) {
            result.setErrorCode(-904);
            return result;
        }

        String urlString = "http://openapi.baidu.com/rest/2.0/music/radio/artistsonglist?";

        pageSize = MusicHelper.getPageSize(pageSize);
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("artist_id", String.valueOf(channelId));
        para.put("page_no", String.valueOf(pageNum));
        para.put("page_size", String.valueOf(pageSize));

        DataAcquirer<Channel> radioListAcquirer = new DataAcquirer<Channel>();
        result = radioListAcquirer.acquire(mContext, urlString, para, result, CACHE_TIME_ONE_SECOND);
        return result;
    }

    private void getArtistChannelAsync(final String channelId, final int pageSize, final int pageNum,
            final RadioListener listener) {
        Job job = new Job() {
            Channel mChannel;

            protected void run() {
                mChannel = getArtistChannelSync(channelId, pageSize, pageNum);
            }

            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetArtistChannel(mChannel);
                }
            }
        };
        DataRequestThreadPool.submit(job);
    }

    /**
     * The context argument is used only for the token check; the request itself uses mContext. A
     * failed check returns -1000 without any request.
     */
    private ServRadio getServRadio(Context context) {
        ServRadio result = new ServRadio();

        if (!isValid(context)) {
            result.setErrorCode(-1000);
        } else {
            String urlString = "https://openapi.baidu.com/rest/2.0/music/radio/serv?";
            DataAcquirer<ServRadio> radioListAcquirer = new DataAcquirer<ServRadio>();
            result = radioListAcquirer.acquire(mContext, urlString, null, result, CACHE_TIME_ONE_SECOND,
                    HttpHelper.HTTPS_IG_TYPE);
        }

        return result;
    }

    private void getServRadioAsync(final Context context, final ServRadioListener listener) {
        Job job = new Job() {
            ServRadio mSongInfo;

            protected void run() {
                mSongInfo = getServRadio(context);
            }

            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetServRadio(mSongInfo);
                }
            }
        };
        DataRequestThreadPool.submit(job);

    }

    /**
     * Same token gate and request style as getServRadio, for the favourites list.
     */
    private ServRadio getFavorivateRadio(Context context) {
        ServRadio result = new ServRadio();

        if (!isValid(context)) {
            result.setErrorCode(-1000);
        } else {
            String urlString = "https://openapi.baidu.com/rest/2.0/music/radio/getFavoriteSong?";

            DataAcquirer<ServRadio> radioListAcquirer = new DataAcquirer<ServRadio>();
            result = radioListAcquirer.acquire(mContext, urlString, null, result, CACHE_TIME_ONE_SECOND,
                    HttpHelper.HTTPS_IG_TYPE);
        }
        return result;
    }

    private void getFavorivateRadioAsync(final Context context, final ServRadioListener listener) {
        Job job = new Job() {
            ServRadio mSongInfo;

            protected void run() {
                mSongInfo = getFavorivateRadio(context);
            }

            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetFavorivateRadio(mSongInfo);
                }
            }
        };
        DataRequestThreadPool.submit(job);
    }

    /**
     * Sends a play action for songid on the private radio; a failed token check returns -1000
     * without a request.
     */
    public ServRadio radioAction(Context context, String songid, String goto_type) {
        ServRadio result = new ServRadio();
        if (!isValid(context)) {
            result.setErrorCode(-1000);
        } else {
            String urlString = "https://openapi.baidu.com/rest/2.0/music/radio/playAction?";

            HashMap<String, String> para = new HashMap<String, String>();
            para.put("ch_name", servName);
            para.put("item_id", songid);
            para.put("action_no", goto_type);

            DataAcquirer<ServRadio> radioListAcquirer = new DataAcquirer<ServRadio>();
            result = radioListAcquirer.acquire(mContext, urlString, para, result, CACHE_TIME_ONE_SECOND,
                    HttpHelper.HTTPS_IG_TYPE);
        }
        return result;
    }

    /**
     * Job wrapper of radioAction whose result goes to onRadioAction.
     */
    public void radioPlayAction(final Context context, final String songid, final String goto_type,
            final ServRadioListener listener) {
            Job job = new Job() {
                ServRadio mSongInfo;

                protected void run() {
                    mSongInfo = radioAction(context, songid, goto_type);

                }

                protected void onPostRun() {
                    if (listener != null) {
                        listener.onRadioAction(mSongInfo);
                    }
                }
            };
            DataRequestThreadPool.submit(job);
        
    }

    /**
     * One listener type serves three different requests; each caller fills in only the method its
     * request invokes.
     */
    public interface RadioListener {
        public void onGetRadioList(RadioList radioList);

        public void onGetPublicChannel(Channel channel);

        public void onGetArtistChannel(Channel channel);
    }

    public interface ServRadioListener {
        public void onGetServRadio(ServRadio songInfo);

        public void onGetFavorivateRadio(ServRadio songInfo);

        public void onRadioAction(ServRadio songInfo);
    }

    /**
     * A validate result of zero or less counts as invalid and also calls onAccountTokenInvalid on
     * the SDK interface, so every failed check triggers that notification.
     */
    private boolean isValid(Context context) {
        boolean result = true;
        if (OAuthHelper.validate(context, "user_implicit_grant_token") <= 0) {
            SDKEngine.getInstance().getInterface().onAccountTokenInvalid();
            result = false;
        }

        return result;
    }
}
