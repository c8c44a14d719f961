package com.baidu.music.onlinedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.music.LocalApi;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.model.Playlist;
import com.baidu.music.model.PlaylistTag;
import com.baidu.music.model.SearchResult;
import com.baidu.music.model.TagList;
import com.baidu.music.model.TopLists;
import com.google.gson.Gson;
import com.neusoft.neutsplibforandroid.baiduMusic.DesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The music jobs the app reaches, called as BaiDuMusicSdk calls them, against the local music API. */
@RunWith(RobolectricTestRunner.class)
public class AppMusicJobsTest {

	private Context context;
	private OnlineManagerEngine engine;
	/**
	 * A one-element holder lets listener lambdas and anonymous classes store the reply. Tests set
	 * it back to null before a second call, or the next await would return the old reply at once.
	 */
	private final Object[] result = new Object[1];

	@Before
	public void setUp() throws Exception {
		context = LocalApi.start(true);
		engine = OnlineManagerEngine.getInstance(context);
	}

	/**
	 * Waits until some listener has stored a reply and returns it. Only the first reply counts
	 * until result[0] is cleared.
	 */
	private Object await() throws Exception {
		LocalApi.await(() -> result[0] != null);
		return result[0];
	}

	@Test
	public void searchFindsSongsByTitleAndArtist() throws Exception {
		engine.getSearchManager(context).searchMusicAsync("neon lin", 1, 20, new SearchManager.SearchListener() {
			public void onSearchMusic(SearchResult r) { result[0] = r; }
			public void onSearchLyric(String s) { }
			public void onSearchArtistAvatar(String s) { }
			public void onSearchAlbumPicture(String s) { }
			public void onGetSearchSuggestion(com.baidu.music.model.SearchSuggestion s) { }
		});
		SearchResult found = (SearchResult) await();
		assertEquals(BaseObject.SUCCESS, found.getErrorCode());
		// the app reads the Gson form: mCount, mItems[].mTitle/mArtist, mErrorCode
		JSONObject json = new JSONObject(new Gson().toJson(found));
		assertEquals(1, json.getInt("mCount"));
		assertEquals("Neon Street", json.getJSONArray("mItems").getJSONObject(0).getString("mTitle"));
		assertEquals("Lin Qing", json.getJSONArray("mItems").getJSONObject(0).getString("mArtist"));
		// An empty keyword is refused with -904 by the synchronous search, without a request
		// reaching a listener.
		assertEquals(-904, engine.getSearchManager(context).searchMusic("", 1, 20).getErrorCode());
	}

	@Test
	public void newSongsComeNewestFirstWithIdsTheAppDecrypts() throws Exception {
		FreshMusicManager fresh = (FreshMusicManager) engine.getFreshMusicManager(context);
		fresh.getFreshMusicListAsync(100);
		fresh.setOnLoadMusicListListener(musics -> result[0] = musics);
		@SuppressWarnings("unchecked")
		List<Music> songs = (List<Music>) await();
		assertEquals(32, songs.size());
		assertEquals("Calle Larga", songs.get(0).mTitle);
		// Ids reach the app encrypted, so the raw id differs from the plain one and only
		// DesUtil.decrypt gives "3017" back.
		assertFalse("3017".equals(songs.get(0).mId));
		assertEquals("3017", DesUtil.decrypt(songs.get(0).mId));
	}

	@Test
	public void songInfoOrError() throws Exception {
		MusicManager.MusicListener listener = new MusicManager.MusicListener() {
			public void onGetMusic(Music music) { result[0] = music; }
			public void onGetMusicBitrate(Music music) { }
		};
		engine.getMusicManager(context).getMusicInfo(3013, listener);
		Music music = (Music) await();
		assertEquals(BaseObject.SUCCESS, music.getErrorCode());
		assertEquals("Open Water", music.mTitle);
		assertEquals("Silver Lanes", music.mArtist);
		result[0] = null;
		engine.getMusicManager(context).getMusicInfo(42, listener);
		// An unknown song id still comes back through onGetMusic, as a Music carrying error 22001.
		assertEquals(22001, ((Music) await()).getErrorCode());
	}

	@Test
	public void playlistTagsAndPlaylistsOfATag() throws Exception {
		PlaylistManager lists = engine.getPlayListManager(context);
		lists.getPlayListTag(context, "10", tags -> result[0] = tags);
		PlaylistTag tags = (PlaylistTag) await();
		assertEquals(BaseObject.SUCCESS, tags.getErrorCode());
		assertEquals(4, tags.getItems().size());
		result[0] = null;
		lists.getPlayList(context, 1, 10, "calm", playlist -> result[0] = playlist);
		Playlist playlist = (Playlist) await();
		assertEquals(BaseObject.SUCCESS, playlist.getErrorCode());
		assertEquals(1, playlist.getTotal());
		assertEquals("Quiet Evening", playlist.getItems().get(0).getTitle());
	}

	@Test
	public void chartAndTagCatalogues() throws Exception {
		engine.getTopListManager(context).getTopListAsync(context, new TopListManager.TopListListener() {
			public void onGetTopList(TopLists topLists) { result[0] = topLists; }
			public void onGetDescriptionList(com.baidu.music.model.TopListDescriptionList d) { }
			public void onGetTopListMusic(com.baidu.music.model.MusicList m) { }
		});
		TopLists charts = (TopLists) await();
		assertEquals(BaseObject.SUCCESS, charts.getErrorCode());
		assertEquals("Hot Songs", charts.getItems().get(1).mName);
		result[0] = null;
		engine.getTagManager(context).getTagListAsync(context, new TagManager.TagListener() {
			public void onGetTagList(TagList tagList) { result[0] = tagList; }
			public void onGetTagMusicList(com.baidu.music.model.MusicList m) { }
		});
		TagList tags = (TagList) await();
		assertEquals(BaseObject.SUCCESS, tags.getErrorCode());
		assertEquals("calm", tags.getItems().get(0).mTitle);
		assertEquals(11, tags.getItems().get(0).mCount);
	}

	@Test
	public void artistsOfAnAreaAndSex() throws Exception {
		engine.getArtistManager(context).getArtistListInArea(context, 1, 20, "2", "6", null, new ArtistManager.ArtistListener() {
			public void onGetArtistInArea(com.baidu.music.model.ArtistList list) { result[0] = list; }
			public void onGetHotArtistList(com.baidu.music.model.ArtistList list) { }
			public void onGetArtistMusicList(com.baidu.music.model.MusicList list) { }
			public void onGetArtistAlbumList(com.baidu.music.model.AlbumList list) { }
			public void onGetArtist(com.baidu.music.model.Artist artist) { }
		});
		com.baidu.music.model.ArtistList artists = (com.baidu.music.model.ArtistList) await();
		assertEquals(BaseObject.SUCCESS, artists.getErrorCode());
		assertEquals(1, artists.getItems().size());
		assertEquals("Lin Qing", artists.getItems().get(0).mName);
	}

	@Test
	public void aListChosenWhileTheLastOneLoadsShowsOnlyItsOwnSongs() throws Exception {
		TagManager tags = engine.getTagManager(context);
		PlaylistManager lists = engine.getPlayListManager(context);
		TopListManager charts = engine.getTopListManager(context);
		// All three share PlayinglistManager, so one loop can set up, listen to and check each.
		// loads[i] and first[i] belong to managers[i].
		PlayinglistManager[] managers = {tags, lists, charts};
		// as BaiDuMusicSdk: a tag's second page, a playlist or a chart, then at once another one
		Runnable[] loads = {() -> { tags.loadTag("calm"); tags.loadMore(); tags.loadTag("jazz"); },
				() -> { lists.loadPlaylist("4001"); lists.loadPlaylist("4004"); },
				() -> { charts.loadTopList("1"); charts.loadTopList("2"); }};
		// This is the decrypted id of the first song of the list chosen last (tag jazz, playlist
		// 4004, chart 2), never of the one it replaced.
		String[] first = {"3021", "3021", "3028"};
		for (int i = 0; i < managers.length; i++) {
			List<List<Music>> loaded = new ArrayList<>();
			managers[i].initPlayer(context);
			managers[i].setOnLoadMusicListListener(loaded::add);
			loads[i].run();
			// A first delivered list is not enough to stop waiting. The request for the replaced
			// list may still be running or queued, so waiting until the pool is idle and empty
			// gives any late reply the chance to arrive.
			LocalApi.await(() -> !loaded.isEmpty() && DataRequestThreadPool.getInstance().getActiveCount() == 0
					&& DataRequestThreadPool.getInstance().getQueue().isEmpty());
			// Replies posted to the main looper are delivered only once it runs.
			shadowOf(Looper.getMainLooper()).idle();
			// Exactly one list: the reply for the list chosen first must be dropped, not delivered
			// before or after the second.
			assertEquals(1, loaded.size());
			assertEquals(first[i], DesUtil.decrypt(loaded.get(0).get(0).mId));
		}
	}
}
