/*
 * Handles a click on an ad according to its display type. It first sends feedback through
 * AdvertiseMentManager with the value "2". It then opens the web URL for type "2", places a call
 * for "4", or opens an SMS composer with the message body for "5". Any other non-empty type gets
 * only the feedback. Each helper returns silently when its target is empty and starts the Intent
 * with FLAG_ACTIVITY_NEW_TASK, so the stored Context does not have to be an Activity.
 */
package com.baidu.music.advertisement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.music.model.AdData;
import com.baidu.music.onlinedata.AdvertiseMentManager;
import com.baidu.utils.TextUtil;

/**
 * 广告点击事件处理类
 *
 */
public class AdvertiseMentEventHandler {
    private Context mContext;

    public AdvertiseMentEventHandler(Context context) {
        mContext = context;
    }

    public void onAdvertisMentClick(AdData addata) {
        if (addata == null || TextUtil.isEmpty(addata.mDisplayType)) {
            return;
        }
        // Feedback is sent before the type is checked, so it fires for any non-empty display type,
        // including types with no action.
        AdvertiseMentManager.getInstance(mContext).sendAdFeedBackAsync(addata.mId, "2", "", "");
        if (addata.mDisplayType.equals("2")) {
            browser(addata.mWebUrl);
        } else if (addata.mDisplayType.equals("4")) {
            phone(addata.mPhone);
        } else if (addata.mDisplayType.equals("5")) {
            message(addata.mPhone, addata.mMessage);
        }
    }
    
    private void browser(String url){
        if (TextUtil.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
    
    private void phone(String phone){
        if (TextUtil.isEmpty(phone)) {
            return;
        }
        // ACTION_CALL dials at once rather than opening the dialer, which on Android requires the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
    
    private void message(String phone , String smg) {
        // An SMS is opened only when both the number and the body are non-empty.
        if (TextUtil.isEmpty(phone) || TextUtil.isEmpty(smg)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sms_body", smg);
        mContext.startActivity(intent);
    }

}
