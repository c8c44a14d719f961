/*
 * Handles Baidu Music SDK invalidation events: an ordinary invalidation starts a fresh OAuth
 * authorize using BaiDuMusicSdk.mContext, while an account-token invalidation does nothing.
 */
package com.neusoft.neutsplibforandroid.baiduMusic;

import com.baidu.music.SDKInterface;
import com.baidu.music.manager.OAuthManager;

class BaiDuSdkInvalidListener implements SDKInterface {

    @Override
    public void onAccountTokenInvalid() {

    }

    @Override
    public void onOrdinaryInvalid() {
        //这里重新认证一下
        OAuthManager.getInstance(BaiDuMusicSdk.mContext).authorize(new BaiDuAuthorizeFinishListener(this));
    }
}
