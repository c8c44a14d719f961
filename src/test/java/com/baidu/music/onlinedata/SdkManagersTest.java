/*
 * Runs the music SDK's managers under Robolectric against the local API that setUp starts before
 * each test. Synchronous calls are checked on the model they return. Asynchronous loads report
 * through a listener that writes into the result slot, and the test polls LocalApi.await until the
 * slot is filled. Every manager that loads a song list gets initPlayer before its listener is set
 * and its load starts. The expected counts, titles and ids are those of the catalogue the local
 * API serves.
 */
package com.baidu.music.onlinedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.music.LocalApi;
import com.baidu.music.model.AlbumList;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Lyric;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicList;
import com.baidu.music.util.DesUtil;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's other public calls, each through its manager, against the local music API. */
@RunWith(RobolectricTestRunner.class)
public class SdkManagersTest {

	/**
	 * Returned by LocalApi.start and passed to every manager factory and call.
	 */
	private Context context;
	/**
	 * One-element slot shared by listener callbacks and the test thread. JUnit makes a new
	 * instance for each test, so it starts out null in every test.
	 */
	private final Object[] result = new Object[1];

	@Before
	public void setUp() throws Exception {
		context = LocalApi.start(true);
	}

	@Test
	public void albumsNewestFirstAndAnAlbumsLosslessSongs() {
		AlbumManager albums = AlbumManager.getAlbumManagerInstance(context);
		// Page 3 of the new albums; the test expects its first item to be the newest album.
		AlbumList page = albums.getNewAlbumListSync(context, 3);
		assertEquals(BaseObject.SUCCESS, page.getErrorCode());
		assertEquals(8, page.mCount);
		assertEquals("Sol y Sombra", page.getItems().get(0).mTitle);
		assertEquals("Highway Lights", albums.getLosslessAlbum(2003).getItems().get(0).mTitle);
		// A negative album id is expected to come back with error code -904, not with a list.
		assertEquals(-904, albums.getAlbumList(context, -1, 10).getErrorCode());
	}

	@Test
	public void aLosslessAlbumStartsAtItsFirstSongAfterAnotherAlbumPagedOn() throws Exception {
		AlbumManager albums = AlbumManager.getAlbumManagerInstance(context);
		albums.initPlayer(context);
		int[] loads = {0};
		// Counts listener calls; each of the two loads below is expected to fire it once.
		albums.setOnLoadMusicListListener(musics -> loads[0]++);
		albums.loadAlbum(2001);
		albums.loadMore();
		// A synchronous lossless-album call made while the paged album loads are still running
		// must still return that album's own first song.
		assertEquals("Highway Lights", albums.getLosslessAlbum(2003).getItems().get(0).mTitle);
		// Waits for both callbacks, one from loadAlbum and one from loadMore.
		LocalApi.await(() -> loads[0] == 2);
	}

	@Test
	public void songsOfAChartATagAPlaylistAndAnArtistLoad() throws Exception {
		OnlineManagerEngine engine = OnlineManagerEngine.getInstance(context);
		PlayinglistManager[] managers = {engine.getTopListManager(context), engine.getTagManager(context),
				engine.getPlayListManager(context), engine.getArtistManager(context)};
		// Each load fetches its manager from the engine again, so the listener set on managers[i]
		// only gets the list if the engine returns the same instance.
		Runnable[] loads = {() -> engine.getTopListManager(context).loadTopList("2"), () -> engine.getTagManager(context).loadTag("jazz"),
				() -> engine.getPlayListManager(context).loadPlaylist("4004"), () -> engine.getArtistManager(context).loadSingerSongs(1005)};
		// first, counts, managers and loads share their index: chart 2 expects 32 songs starting
		// at 3028, and the tag, playlist and artist each expect 4 starting at 3021.
		String[] first = {"3028", "3021", "3021", "3021"};
		int[] counts = {32, 4, 4, 4};
		for (int i = 0; i < managers.length; i++) {
			// Cleared so the await below does not pass on the previous manager's list.
			result[0] = null;
			managers[i].initPlayer(context);
			managers[i].setOnLoadMusicListListener(musics -> result[0] = musics);
			loads[i].run();
			LocalApi.await(() -> result[0] != null);
			List<?> songs = (List<?>) result[0];
			assertEquals(counts[i], songs.size());
			// Song ids arrive encrypted in mId and are decrypted back to catalogue ids for the
			// comparison.
			assertEquals(first[i], DesUtil.decrypt(((Music) songs.get(0)).mId));
		}
	}

	@Test
	public void recommendationsShareATagWithTheSong() {
		List<Music> similar = CommonAcquire.getCommonInstance(context).getRecommandSonglist(3023).getItems();
		assertEquals(3, similar.size());
		assertEquals("Blue Hour", similar.get(0).mTitle);
		// Song id 0 is expected to fail with -904.
		assertEquals(-904, CommonAcquire.getCommonInstance(context).getRecommandSonglist(0).getErrorCode());
	}

	@Test
	public void searchSuggestionsAndPictures() {
		SearchManager search = SearchManager.getSearchManagerInstance(context);
		assertEquals("Slow River", search.getSearchSuggestion("sl").mItems.get(0));
		// Only the tail of the returned location is compared, so the check does not depend on what
		// the local API puts before it.
		assertTrue(search.searchArtistAvatar("Kenji Mori").endsWith("/files/artist-1005.png"));
		assertTrue(search.searchAlbumPictureSync("Blue Hour", "Kenji Mori").endsWith("/files/album-2006.png"));
	}

	@Test
	public void lyricIsDownloadedAndParsed() throws Exception {
		String path = LyricManager.getInstance(context).getLyricFileSync("Morning Road", "Lin Qing", context.getCacheDir().getPath());
		assertTrue(new File(path).isFile());
		// Parsing is asynchronous; the handler stores either an Integer error or the Lyric, so on
		// an error the cast below fails.
		LyricManager.getInstance(context).parseLyricFile(path, new Lyric.ParserHandler() {
			public void onError(int error) { result[0] = error; }
			public void onParsed(Lyric lyric) { result[0] = lyric; }
		});
		LocalApi.await(() -> result[0] != null);
		Lyric lyric = (Lyric) result[0];
		// Sentence index 1 is expected to carry time 5500 and the singer's name as its text.
		assertEquals(5500, lyric.mSentences.get(1).mTime);
		assertEquals("Lin Qing", lyric.mSentences.get(1).mText);
	}

	@Test
	public void radioChannelsAndThePrivateRadioNeedsTheUser() {
		RadioManager radio = RadioManager.getRadioInstance(context);
		assertEquals(6, radio.getRadioListSync().mItems.size());
		// Without a signed-in user the private radio action is expected to fail with -1000; after
		// signing in, the same call succeeds.
		assertEquals(-1000, radio.radioAction(context, "3001", "1").getErrorCode());
		LocalApi.signInUser(context);
		assertEquals(BaseObject.SUCCESS, radio.radioAction(context, "3001", "1").getErrorCode());
	}

	@Test
	public void topicsAndScenes() {
		assertEquals("Drive Home", TopicManager.getTopicManagerInstance(context).getTopicListSync(context, 1, 10).mItems.get(0).mName);
		SceneManager scenes = SceneManager.getSceneManagerInstance(context);
		assertEquals(2, scenes.getDefaultSceneListSync(SceneManager.DeviceType.vehicle).mSceneInfo.size());
		// Even with an empty array string as input, the smart match is expected to return songs.
		assertEquals("Morning Road", scenes.smartMatchSync("[]").mSceneSongList.get(0).songTitle);
	}

	@Test
	public void hdAndLosslessLists() throws Exception {
		MusicList lossless = LosslessManager.getInstance(context).getLossLessMusicList(context, 1, 20);
		assertEquals(8, lossless.getItems().size());
		HDMusicManager hd = HDMusicManager.getHDMusicManagerInstance(context);
		hd.initPlayer(context);
		hd.setOnLoadMusicListListener(musics -> result[0] = musics);
		hd.loadHD();
		LocalApi.await(() -> result[0] != null);
		// Only non-emptiness is checked for the HD list.
		assertTrue(((List<?>) result[0]).size() > 0);
	}

	@Test
	public void favouritesAreKeptForTheUser() {
		CloundManager cloud = CloundManager.getCloundInstance(context);
		// Signing in has to come before the favourite calls.
		LocalApi.signInUser(context);
		// Several ids go in as one comma-separated string; isInClound returns 1 or 0, not a
		// boolean.
		assertEquals(BaseObject.SUCCESS, cloud.addCloundSong(context, "3001, 3002"));
		assertEquals(1, cloud.isInClound(context, "3002"));
		assertEquals(BaseObject.SUCCESS, cloud.delCloundSong(context, "3002"));
		assertEquals(0, cloud.isInClound(context, "3002"));
		// An empty id string is expected to fail with -904.
		assertEquals(-904, cloud.addCloundSong(context, ""));
	}

	@Test
	public void focusPictures() {
		assertEquals("Drive Home", FocusManager.getInstance(context).getFocusListSync(context).mItems.get(0).mDescription);
	}
}
