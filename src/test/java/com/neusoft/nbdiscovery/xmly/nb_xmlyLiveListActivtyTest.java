/*
 * Follows the live-radio screens with the catalogue and the player service from XmlyTestBase.
 * Home's live tile opens the list for code 1100. The list loads its radios, and its title opens a
 * city picker for result whose search returns a city. The list then reloads for that city, saves
 * its code in the livecity preferences and opens the player for a tapped radio. A second test
 * makes the location helper report another city and expects that city to replace the one in the
 * intent. Expected list counts are radios plus 2, and position 0 is not a radio.
 */
package com.neusoft.nbdiscovery.xmly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.neutsplibforandroid.NeuTspLibGetCity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class nb_xmlyLiveListActivtyTest extends XmlyTestBase {

	@Test
	public void liveRadiosOfTheCityAndAnotherCityPickedBySearch() throws Exception {
		nb_xmlyMainActivty home = Robolectric.buildActivity(nb_xmlyMainActivty.class).setup().get();
		home.findViewById(R.id.r_live).performClick();
		Intent beijing = started(home, nb_xmlyLiveListActivty.class);
		assertEquals("1100", beijing.getStringExtra("code"));
		final nb_xmlyLiveListActivty live = Robolectric.buildActivity(nb_xmlyLiveListActivty.class, beijing).setup().get();
		final ListView radios = (ListView) live.findViewById(R.id.list);
		await(() -> radios.getCount() == 3 + 2);
		assertTrue(radios.isShown());

		live.findViewById(R.id.nb_l_title).performClick();
		// The pick request's intent is used both to build the picker and to deliver its result
		// back.
		ShadowActivity.IntentForResult pick = shadowOf(live).getNextStartedActivityForResult();
		nb_xmlyLiveActivty cities = Robolectric.buildActivity(nb_xmlyLiveActivty.class, pick.intent).setup().get();
		// English keys are matched against the lower-case pinyin initials
		EditText key = (EditText) cities.findViewById(R.id.et_search);
		key.setText("SHS");
		shadowOf(cities).setCurrentFocus(key);
		// Enter on the focused search box runs the search; two cities are expected to match.
		key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView found = (ListView) cities.findViewById(R.id.lv_all_city);
		assertEquals(2, found.getCount());
		for (int i = 0; i < found.getCount(); i++) {
			// Rows are built through the adapter to read their names, and only the row named 上海市
			// is clicked.
			View row = found.getAdapter().getView(i, null, found);
			if ("上海市".equals(((TextView) row.findViewById(R.id.tv_tv_list_name)).getText().toString())) {
				found.performItemClick(row, i, i);
			}
		}
		// Picking a city ends the picker with result code 1 and the city name as an extra.
		assertEquals(1, shadowOf(cities).getResultCode());
		Intent shanghai = shadowOf(cities).getResultIntent();
		assertEquals("上海市", shanghai.getStringExtra("city"));

		// Delivering that result to the list makes it reload for the new city: 1 radio plus 2
		// rows.
		shadowOf(live).receiveResult(pick.intent, 1, shanghai);
		await(() -> radios.getCount() == 1 + 2);
		assertEquals("上海市", ((TextView) live.findViewById(R.id.title)).getText().toString());
		assertEquals("3100", live.getSharedPreferences("livecity", 0).getString("code", ""));
		// Position 1 is the first radio.
		radios.performItemClick(null, 1, 1);
		assertEquals("上海交通广播", started(live, nb_xmlyPlayActivty.class).getStringExtra("title"));
	}

	@Test
	public void locatedCityReplacesTheSavedOne() throws Exception {
		// The location helper reports 上海市 while the intent still says 北京市 with 1100.
		NeuTspLibGetCity.getInstans().setonCityNameInfo(() -> "上海市");
		try {
			Intent beijing = new Intent().putExtra("city", "北京市").putExtra("code", "1100");
			final nb_xmlyLiveListActivty live = Robolectric.buildActivity(nb_xmlyLiveListActivty.class, beijing).setup().get();
			final ListView radios = (ListView) live.findViewById(R.id.list);
			// Waits for both the reload and the title, so the saved code is read only after the
			// switch.
			await(() -> radios.getCount() == 1 + 2 && "上海市".equals(((TextView) live.findViewById(R.id.title)).getText().toString()));
			assertEquals("3100", live.getSharedPreferences("livecity", 0).getString("code", ""));
		} finally {
			// The helper is a shared singleton, so its callback is cleared for the tests that
			// follow.
			NeuTspLibGetCity.getInstans().setonCityNameInfo(null);
		}
	}
}
