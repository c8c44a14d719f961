package com.syritro.navi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void res() {
    assertEquals("Navi", RuntimeEnvironment.getApplication().getString(com.neusoft.nbdiscovery.R.string.app_name));
    android.support.v4.view.ViewPager vp = new android.support.v4.view.ViewPager(RuntimeEnvironment.getApplication());
    assertNotNull(vp);
  }
}
