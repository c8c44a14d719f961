/*
 * Robolectric tests of the on-demand news screen, run end to end. Each test opens the screen from
 * the hub's news tile and lets it fetch its channels and pages over HTTP from LocalServer. The
 * tests then check the pager, the lists, load-more, pull-to-refresh, the retry view, the read
 * button and the article screen. Replies arrive asynchronously, so tests poll with await, which
 * advances the main looper and also sleeps. Some tests point TspUrl at a silent or closed port to
 * hold or fail requests, and setUp and tearDown reset that address around each test.
 */
package jaltaria.nbdiscovery.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.baseApplication;
import com.neusoft.nbdiscovery.nb_MainActivity;
import com.neusoft.neutsplibforandroid.NeuTspLib;
import com.neusoft.neutsplibforandroid.sys.PlayFinsh;
import com.neusoft.neutsplibforandroid.utils.TspUrl;
import com.neusoft.news.nbtool.NewsListAdapter;
import com.neusoft.news.nbtool.XListView;
import com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer;
import com.syritro.navi.stubs.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

// the discovery part's Application (NaviApplication extends it) sets up the image loader
@Config(application = baseApplication.class)
@RunWith(RobolectricTestRunner.class)
public class nb_news_ondemandActivityTest {
	/**
	 * Kept so a test can drive the screen's lifecycle after start(), as
	 * firstPageAnsweredAfterLeavingIsDropped does.
	 */
	private ActivityController<nb_news_ondemandActivity> controller;
	private nb_news_ondemandActivity screen;

	@Before
	public void setUp() throws Exception {
		// Starts the loopback server only if it is not yet running, and points the TSP library at
		// it, so each test begins at the working server even when an earlier test redirected
		// TspUrl.
		LocalServer.start();
		TspUrl.setServer(LocalServer.hostPort());
	}

	@After
	public void tearDown() {
		// Clears the address so no later test inherits a redirect set here.
		TspUrl.setServer(null);
	}

	/**
	 * Polls up to 500 times. Each round advances the main looper's clock by 20 ms and sleeps 20 ms
	 * of real time so background request threads can finish, which gives about ten seconds at
	 * most. The final assert fails with "timed out" if the condition still does not hold.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}

	/** Started from the discovery hub's news tile. */
	private void start() {
		// Opening the screen through the hub's tile, rather than with a bare intent, gives it
		// whatever extras the hub puts on the intent.
		nb_MainActivity hub = Robolectric.buildActivity(nb_MainActivity.class).setup().get();
		hub.findViewById(R.id.nb_news).performClick();
		Intent intent = shadowOf(hub).getNextStartedActivity();
		controller = Robolectric.buildActivity(nb_news_ondemandActivity.class, intent).setup();
		screen = controller.get();
	}

	/**
	 * Finds the list inside the fragment whose "status" argument equals the page index. A fragment
	 * that has no view yet is skipped, and null means the page is not laid out; every fragment in
	 * the manager must carry arguments.
	 */
	private XListView list(int page) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f.getArguments().getInt("status") == page && f.getView() != null) {
				return (XListView) f.getView().findViewById(R.id.xListView);
			}
		}
		return null;
	}

	/**
	 * Counts only news rows, since the wrapped adapter leaves out header and footer views; -1
	 * means the page or its adapter is not ready yet, which await treats as not done.
	 */
	private int items(int page) {
		XListView list = list(page);
		return list == null || list.getAdapter() == null ? -1
				: ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Adapter position 0 is the list's header, so news item n is read from position n + 1; item 0
	 * comes from position 1.
	 */
	private static String title(ListView list, int item) {
		View row = list.getAdapter().getView(item + 1, null, list);
		return ((TextView) row.findViewById(R.id.newTitle)).getText().toString();
	}

	/**
	 * Builds a single touch event at x 10, y to, with the given action, and hands it straight to
	 * the view's onTouchEvent.
	 */
	private static void drag(View v, float from, float to, int action) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, to, 0);
		v.onTouchEvent(e);
	}

	@Test
	public void channelsAndTheirFirstPage() throws Exception {
		start();
		await(() -> items(0) == 2);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.id_viewpager1);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("国内", pager.getAdapter().getPageTitle(0));
		assertEquals("高速公路新增充电站", title(list(0), 0));
		// The channel load fills the activity's static ReadMap under the channel's title.
		assertEquals("多条高速服务区完成充电桩建设。节假日前一天下午车流量最大。", nb_news_ondemandActivity.ReadMap.get("国内"));

		pager.setCurrentItem(1);
		await(() -> items(1) == 2);
		assertEquals("车载语音助手升级", title(list(1), 0));
	}

	/** The second channel's page, shown while its first request goes unanswered. */
	private ContentFragment waitingSecondPage(ServerSocket silent) throws Exception {
		start();
		await(() -> items(0) == 2);
		// From here requests go to a socket that is listening but is never read, so the second
		// channel's first request stays pending and the test can deliver the answer itself.
		TspUrl.setServer("127.0.0.1:" + silent.getLocalPort());
		((ViewPager) screen.findViewById(R.id.id_viewpager1)).setCurrentItem(1);
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f.getArguments().getInt("status") == 1) {
				return (ContentFragment) f;
			}
		}
		return null;
	}

	@Test
	public void replyWithoutPageShowsRetry() throws Exception {
		// Port 0 picks a free port; with a backlog of 1 and no accept(), a connection is taken but
		// never answered.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try {
			ContentFragment page = waitingSecondPage(silent);
			// Calls the fragment's success callback directly with a reply that carries an error
			// code and no page, as if the pending request had returned it.
			page.onSuccess("{\"resCode\":300209,\"resMsg\":\"unknown requestNews\"}", 2);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, page.getView().findViewById(R.id.list_ly_refresh).getVisibility());
		} finally {
			silent.close();
		}
	}

	@Test
	public void firstPageAnsweredAfterLeavingIsDropped() throws Exception {
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try {
			ContentFragment page = waitingSecondPage(silent);
			// Pauses, stops and destroys the screen before the late reply arrives; the test has no
			// assertion and passes as long as handling the reply after destroy throws nothing.
			controller.pause().stop().destroy();
			page.onSuccess("{\"resCode\":0,\"resContent\":{\"page\":{\"currentPage\":1,\"contentlist\":[]}}}", 2);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			silent.close();
		}
	}

	@Test
	public void channelReadButtonReachesTheSpeechPlayer() throws Exception {
		// the TSP library's player, watched; it stays silent, the licence being refused
		final List<String> asked = new ArrayList<>();
		// Replaces the library's static player with a subclass that records each getPlayerState
		// and stop call; its stop records and does nothing else.
		ReflectionHelpers.setStaticField(NeuTspLib.class, "mTtsPlayer", new TTSPlayer() {
			public int getPlayerState() { asked.add("state"); return super.getPlayerState(); }
			public void stop() { asked.add("stop"); }
		});
		try {
			start();
			await(() -> items(0) == 2);
			screen.findViewById(R.id.read).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The first press only asks the player for its state.
			assertEquals("[state]", asked.toString());
			// the end of reading, as the player reports it to the screen, resets the button
			((PlayFinsh) ReflectionHelpers.getStaticField(NeuTspLib.class, "mPlayFinsh")).Finsh(4);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, nb_news_ondemandActivity.READ_STATUS);
			screen.findViewById(R.id.read).performClick();
			((ViewPager) screen.findViewById(R.id.id_viewpager1)).setCurrentItem(1);
			shadowOf(Looper.getMainLooper()).idle();
			// The second press asks for the state again, and turning to another channel stops the
			// player once.
			assertEquals("[state, state, stop]", asked.toString());
		} finally {
			// Resets the static player so the watched one does not carry into other tests.
			ReflectionHelpers.setStaticField(NeuTspLib.class, "mTtsPlayer", null);
		}
	}

	@Test
	public void failedChannelsRetry() throws Exception {
		// Port 1 on loopback normally has no listener, so the channel request fails and the retry
		// view appears.
		TspUrl.setServer("127.0.0.1:1");
		start();
		final View retry = screen.findViewById(R.id.list_ly_refresh);
		await(() -> retry.getVisibility() == View.VISIBLE);
		TspUrl.setServer(LocalServer.hostPort());
		screen.findViewById(R.id.refresh).performClick();
		await(() -> items(0) == 2);
		assertEquals(View.GONE, retry.getVisibility());
	}

	@Test
	public void loadMoreThenRefresh() throws Exception {
		start();
		await(() -> items(0) == 2);
		final XListView list = list(0);
		final View footer = list.findViewById(R.id.xlistview_footer_content);
		// Clicking the footer asks for the next page; three items afterwards means that page added
		// one.
		footer.performClick();
		await(() -> items(0) == 3);
		assertEquals("城市公交开通夜班线路", title(list, 2));
		// the page after the last one is empty: load-more turns off
		footer.performClick();
		// The footer going GONE marks that load-more was switched off.
		await(() -> footer.getVisibility() == View.GONE);
		assertEquals(3, items(0));

		// A 600-pixel pull-down on the list: press at y 0, move to y 600, lift there.
		drag(list, 0, 0, MotionEvent.ACTION_DOWN);
		drag(list, 0, 600, MotionEvent.ACTION_MOVE);
		drag(list, 600, 600, MotionEvent.ACTION_UP);
		// Refresh reloads only the first page, which drops the third item, and switches load-more
		// back on.
		await(() -> items(0) == 2 && footer.getVisibility() == View.VISIBLE);
	}

	@Test
	public void openArticle() throws Exception {
		start();
		await(() -> items(0) == 2);
		// Position 1 is the first news row, because position 0 is the header.
		list(0).performItemClick(null, 1, 1);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(nb_NewsContent.class.getName(), intent.getComponent().getClassName());
		nb_NewsContent article = Robolectric.buildActivity(nb_NewsContent.class, intent).setup().get();
		assertEquals("高速公路新增充电站", ((TextView) article.findViewById(R.id.title1)).getText().toString());
		assertEquals("来源：交通日报", ((TextView) article.findViewById(R.id.source1)).getText().toString());
		// two paragraphs and an image, after the header
		ListView paragraphs = (ListView) article.findViewById(R.id.contentlistview);
		assertEquals(4, paragraphs.getAdapter().getCount());
		// Adapter position 1 holds the first paragraph, right after the header.
		assertEquals("今年以来，多条高速公路服务区新建充电桩。", ((TextView) paragraphs.getAdapter()
				.getView(1, null, paragraphs).findViewById(R.id.textView1)).getText().toString());

		article.findViewById(R.id.buttonback1).performClick();
		// The back button finishes the article with result code 1.
		assertTrue(article.isFinishing());
		assertEquals(1, shadowOf(article).getResultCode());
	}
}
