/*
 * Drives the TMC pay screens through Robolectric, with the static SERVER_URL pointed at a local
 * server under /tmcpay. Activities are built directly and rows are touched with a bare
 * ACTION_DOWN. The intent each touch starts is read back from the activity's shadow and used to
 * build the next screen. Static state spans tests: setUp clears the support contact fields that
 * the main screen fills once a car's pay info is known, and tearDown calls onDisconnected after
 * each test. waitFor idles the main looper between polls so asynchronous replies can reach the
 * views.
 */
package com.neusoft.tmcpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.neusoft.nbmusic.zxing.android.CaptureActivityTest;
import com.neusoft.tmcpaysdk.carconerr.TMCCarConErrActivity;
import com.neusoft.tmcpaysdk.main.TMCMainActivity;
import com.neusoft.tmcpaysdk.pay.TMCPayActivity;
import com.neusoft.tmcpaysdk.sdkmanger.TMCPaySDKManager;
import com.neusoft.tmcpaysdk.supportcity.SupportCityActivity;
import com.neusoft.tmcpaysdk.twocode.TMCCaptureActivity;
import com.neusoft.tmcpaysdk.utils.GlobalVar;
import com.syritro.navi.stubs.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TmcPayTest {

    @Before
    public void setUp() throws Exception {
        TMCPaySDKManager.SERVER_URL = LocalServer.start() + "/tmcpay";
        // Cleared so that waiting for SUPPORT_PHONE to become non-null passes only once this
        // test's own fetch has filled it.
        GlobalVar.SUPPORT_MAIL = GlobalVar.SUPPORT_PHONE = null;
    }

    @After
    public void tearDown() {
        // Runs after every test; mainWithoutCarOpensCarConnectionError needs a main screen that
        // starts with no car pay info.
        TMCPaySDKManager.onDisconnected();
    }

    /**
     * Up to 200 rounds of sleeping 50 ms and idling the main looper, about ten seconds; the final
     * assertTrue fails the test on timeout.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    /**
     * Sends only an ACTION_DOWN event to the view, with no up or click, and returns the intent the
     * activity then started, or null if it started none.
     */
    private static Intent touch(Activity activity, int id) {
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainWithoutCarOpensCarConnectionError() {
        TMCMainActivity main = Robolectric.buildActivity(TMCMainActivity.class).setup().get();
        // With no pay info set, the USB row leads to the car-connection error screen.
        Intent next = touch(main, R.id.rl_usb);
        assertEquals(TMCCarConErrActivity.class.getName(), next.getComponent().getClassName());

        TMCCarConErrActivity err = Robolectric.buildActivity(TMCCarConErrActivity.class, next).setup().get();
        // Retry finishes the error screen.
        err.findViewById(R.id.tv_retry).performClick();
        assertTrue(err.isFinishing());
    }

    @Test
    public void mainWithCarPrefetchesSupportAndOpensPay() throws Exception {
        // Pay info is a comma-separated string whose second field, car9, comes back as the carid
        // extra.
        TMCPaySDKManager.setPayInfo(1, "u1,car9,b2,1", null);
        TMCMainActivity main = Robolectric.buildActivity(TMCMainActivity.class).setup().get();
        // The main screen fills the support contacts asynchronously once pay info is set, hence
        // the wait.
        waitFor(() -> GlobalVar.SUPPORT_PHONE != null);
        assertEquals("400-000-0000", GlobalVar.SUPPORT_PHONE);
        assertEquals("support@example.com", GlobalVar.SUPPORT_MAIL);

        Intent next = touch(main, R.id.rl_usb);
        assertEquals(TMCPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("car9", next.getStringExtra("carid"));
    }

    /** The car's pay information comes in the code scanned from the main screen's 扫码支付 row. */
    private TMCPayActivity openPay(String tokenFlag) throws Exception {
        TMCMainActivity main = Robolectric.buildActivity(TMCMainActivity.class).setup().get();
        // Touching the scan row yields the capture intent, which is used to build the capture
        // activity.
        TMCCaptureActivity capture = Robolectric.buildActivity(TMCCaptureActivity.class, touch(main, R.id.rl_2code)).setup().get();
        // tokenFlag becomes the fourth comma field; payWithoutTokenWarns passes "0" and gets the
        // no-token dialog.
        CaptureActivityTest.scan(capture, "u1,car9,b2," + tokenFlag);
        // Lets the capture screen act on the scan before its started activity is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(capture).getNextStartedActivity();
        assertEquals(TMCPayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("car9", intent.getStringExtra("carid"));
        TMCPayActivity pay = Robolectric.buildActivity(TMCPayActivity.class, intent).setup().get();
        ListView list = pay.findViewById(R.id.lv_package);
        // The package list loads asynchronously; waiting for a non-empty adapter keeps callers
        // from indexing an empty list.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return pay;
    }

    /**
     * Confirms the first package row, then the popup that follows; both buttons use the id
     * tv_confirm, so the popup's button is looked up inside its content view.
     */
    private static void buyFirst(TMCPayActivity pay) {
        ListView list = pay.findViewById(R.id.lv_package);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.tv_confirm).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void packageListAndPayEndsUnpaid() throws Exception {
        TMCPayActivity pay = openPay("1");
        ListView list = pay.findViewById(R.id.lv_package);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("1-3个工作日", ((TextView) pay.findViewById(R.id.tv_coasttime)).getText().toString());
        View row = list.getAdapter().getView(0, null, list);
        // Row 0's price shows two decimal places.
        assertEquals("10.00", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());

        buyFirst(pay);
        // The latest dialog may not yet hold its message view or be showing, so the wait requires
        // all three before tv_msg is read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null
                && ShadowDialog.getLatestDialog().isShowing());
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg);
        // Against the local server the payment ends unpaid, so the pay-failed string is expected.
        assertEquals(pay.getString(R.string.text_pay_fail), msg.getText().toString());
    }

    @Test
    public void payWithoutTokenWarns() throws Exception {
        TMCPayActivity pay = openPay("0");
        buyFirst(pay);
        // Read without waiting, since the no-token dialog is expected at once after the purchase
        // is confirmed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView msg1 = dialog.findViewById(R.id.tv_msg1);
        assertEquals(pay.getString(R.string.dialog_text_notoken_msg1), msg1.getText().toString());
    }

    @Test
    public void supportCitiesListed() throws Exception {
        SupportCityActivity city = Robolectric.buildActivity(SupportCityActivity.class).setup().get();
        TextView tv = city.findViewById(R.id.tv_city);
        // The city text loads asynchronously; empty text means it has not arrived yet.
        waitFor(() -> tv.getText().length() > 0);
        assertTrue(tv.getText().toString().startsWith("北京"));
    }

    @Test
    public void noServerShowsRetryView() throws Exception {
        // With a null server URL the package load fails, and the screen is expected to show
        // ll_data_none.
        TMCPaySDKManager.SERVER_URL = null;
        // carid is passed directly, without the scan flow that supplies it in openPay.
        Intent intent = new Intent().putExtra("carid", "car9");
        TMCPayActivity pay = Robolectric.buildActivity(TMCPayActivity.class, intent).setup().get();
        View none = pay.findViewById(R.id.ll_data_none);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
    }
}
