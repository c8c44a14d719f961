/*
 * Callback for a Baidu Music OAuth authorize request started by BaiDuSdkInvalidListener; when it
 * finishes, it logs a message whatever the result code.
 */
package com.neusoft.neutsplibforandroid.baiduMusic;

import com.baidu.music.interfaces.OAuthInterface;
import com.neusoft.neutsplibforandroid.utils.TspLog;

class BaiDuAuthorizeFinishListener implements OAuthInterface.onAuthorizeFinishListener {
    final BaiDuSdkInvalidListener outer;

    BaiDuAuthorizeFinishListener(BaiDuSdkInvalidListener baiDuSdkInvalidListener) {
        outer = baiDuSdkInvalidListener;
    }

    @Override
    public void onAuthorizeFinish(int result) {
        TspLog.d("初始化成功");
    }
}
