package com.neusoft.tmcpaysdk.twocode;

import com.neusoft.nbmusic.zxing.android.CaptureActivity;
import com.neusoft.tmcpaysdk.R;

/**
 * The pay SDK's QR scan screen: the same scanner in the SDK's own layout.
 */
public class TMCCaptureActivity extends CaptureActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tmc_capture_layout;
    }

    @Override
    protected int getErrorMessageId() {
        return R.string.text_twocode_err;
    }
}
