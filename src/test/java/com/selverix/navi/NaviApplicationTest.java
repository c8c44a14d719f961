package com.selverix.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selverix.common.Depot;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.WdSearchPoint;
import com.sinovoice.hcicloudsdk.api.HciCloudSys;
import com.selverix.page.PageYTOpenMap;
import com.syritro.navi.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NaviApplicationTest extends NaviTestBase {

	@Test
	public void startFindsTheMapDataFolderAndKeepsTheLicenceRefused() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof NaviApplication);
		assertTrue(Depot.getInstance().getDBPath().startsWith(System.getProperty("java.io.tmpdir")));
		assertTrue(NaviApplication.isInitHic());
		assertFalse(HciCloudSys.isInit());
	}

	@Test
	public void voiceOpenMapShowsThePoint() {
		GeoLocation pos = new GeoLocation((long) (123.4127 * 3600 * 2560), (long) (41.7967 * 3600 * 2560));
		Intent intent = new Intent(main, MainActivity.class).putExtra("open_map", true)
				.putExtra("open_map_info", new WdSearchPoint(4, 0, "中山广场", pos, "中山路", ""));
		main.onNewIntent(intent);
		idle();
		PageYTOpenMap map = (PageYTOpenMap) shown();
		assertEquals("中山广场", text(map, R.id.pyom_tv_name));
	}
}
