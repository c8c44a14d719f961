/*
 * Checks the search pages reached from the main screen. A keyword search lists matching places and
 * opens the first on the map. A category button lists that kind, and the nearby page's station
 * button lists stations. Each check reads the name text of the first result row.
 */
package com.selverix.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.selverix.page.PageYTOpenMap;
import com.selverix.page.PageYTSearchAround;
import com.selverix.page.PageYTSearchInput;
import com.selverix.page.PageYTSearchResult;
import com.syritro.navi.R;

import org.junit.Test;

public class NaviSearchTest extends NaviTestBase {

	@Test
	public void keywordSearchListsMatchesAndOpensOneOnTheMap() {
		tap(R.id.main_bt_search);
		PageYTSearchInput input = (PageYTSearchInput) shown();
		((EditText) input.findViewById(R.id.pysi_et_search)).setText("沈阳站");
		tap(input, R.id.pysi_bt_search);
		PageYTSearchResult result = (PageYTSearchResult) shown();
		// The first row need only include the keyword, not equal it.
		assertTrue(rowText(result, R.id.pysr_lv_result, 0, R.id.iysr_tv_name).contains("沈阳站"));

		tapRow(result, R.id.pysr_lv_result, 0);
		PageYTOpenMap map = (PageYTOpenMap) shown();
		// The map page shows the chosen place's name.
		assertTrue(text(map, R.id.pyom_tv_name).contains("沈阳站"));
	}

	@Test
	public void categorySearchListsThatKind() {
		tap(R.id.main_bt_search);
		// The category button searches without any typed text.
		tap(shown(), R.id.pysi_bt_gas);
		PageYTSearchResult result = (PageYTSearchResult) shown();
		assertTrue(rowText(result, R.id.pysr_lv_result, 0, R.id.iysr_tv_name).contains("加油站"));
	}

	@Test
	public void aroundSearchFindsNearbyKind() {
		tap(R.id.main_bt_around);
		PageYTSearchAround around = (PageYTSearchAround) shown();
		tap(around, R.id.pysa_bt_station);
		PageYTSearchResult result = (PageYTSearchResult) shown();
		// The name only has to contain "站".
		assertTrue(rowText(result, R.id.pysr_lv_result, 0, R.id.iysr_tv_name).contains("站"));
	}
}
