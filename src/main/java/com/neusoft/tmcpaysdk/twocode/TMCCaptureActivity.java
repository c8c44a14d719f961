package com.neusoft.tmcpaysdk.twocode;

import android.content.Intent;

import com.neusoft.nbmusic.zxing.android.CaptureActivity;
import com.neusoft.tmcpaysdk.R;
import com.neusoft.tmcpaysdk.pay.TMCPayActivity;
import com.neusoft.tmcpaysdk.sdkmanger.TMCPaySDKManager;
import com.neusoft.tmcpaysdk.sdkmanger.listener.OnFinish;
import com.neusoft.tmcpaysdk.utils.GlobalVar;

/**
 * The pay SDK's QR scan screen: the same scanner in the SDK's own layout. A code holding a car's
 * pay information (as setPayInfo reads it) opens payment for that car; other codes are passed over.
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

    @Override
    protected void onDecoded(String text) {
        TMCPaySDKManager.setPayInfo(0, text, new OnFinish() {
            @Override
            public void onFinish(int reqId, String strResult) {
                // setPayInfo answers exactly {"code":0} on success, so a text match is enough.
                // isFinishing covers a scanner closed before the posted reply runs.
                if (!isFinishing() && strResult.contains("\"code\":0")) {
                    Intent intent = new Intent(TMCCaptureActivity.this, TMCPayActivity.class);
                    // Read after setPayInfo has stored them. TOKENFLAG is not passed on.
                    intent.putExtra("carid", GlobalVar.CARID);
                    intent.putExtra("userid", GlobalVar.USERID);
                    intent.putExtra("bizcode", GlobalVar.BIZCODE);
                    startActivity(intent);
                    // Leaving the scanner means Back from payment does not return to it.
                    finish();
                }
            }
        });
    }
}
