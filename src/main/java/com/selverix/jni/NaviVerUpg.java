/*
 * Relays a package version check to NaviPipe. ChkPkgNotify stores the product kind and local
 * version in the singleton and posts them as a message, and the Handler then calls
 * NaviPipe.checkVerPkg with those values on its own thread. Native methods take back
 * upgrade-package details and download results, and getPhoneVer reads the app version from
 * resources once init has supplied a Context.
 */
package com.selverix.jni;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syritro.navi.R;
import com.selverix.common.CLog;

/**
 * 数据包校验升级
 */
public class NaviVerUpg {

    public static String TAG = "NaviVerUpg";
    private static final int EVT_NAVI_VER_UPG_CHK = 1;
    public static final int NIF_PROD_KIND_F20 = 0;                                         //导航层产品类型 F20
    public static final int NIF_PROD_KIND_G13 = 1;                                         //导航层产品类型 G13
    public static final int NIF_PROD_KIND_F12 = 2;                                        //导航层产品类型 F12

    public static final int NIF_PROD_KIND_M8X = 3;                                        //导航层产品类型 M8X

    public static final int NIF_PROD_KIND_NUM = 4;                                        //导航层产品类型数目

    private Context mContext;
    private String mLocalVer;
    private int mProdKind;

    /**
     * Created with the no-argument Handler constructor, so handleMessage runs on the Looper of the
     * thread that first builds the singleton.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {  //接收消息
            switch (msg.what) {
                case EVT_NAVI_VER_UPG_CHK: {
                    // Uses the values carried by the message, as they were when it was sent.
                    NaviPipe.getInstance().checkVerPkg(msg.arg1, (String) msg.obj);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Lazy, unsynchronized creation; the first caller's thread therefore also owns mHandle's
     * Looper.
     */
    public static NaviVerUpg getInstance() {
        if (mInstance == null) {
            mInstance = new NaviVerUpg();
        }

        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Without init, the fixed fallback string is returned instead of the app_ver resource.
     */
    public String getPhoneVer() {
        if (mContext == null)
            return "1.6.9.2";

        else
            return mContext.getString(R.string.app_ver);
    }

    public void setChkPkgUI(int prod_kind, String local_ver) {
        // Locks the singleton so the two stored fields and the posted message are set together;
        // the handler still reads the message's copy, not the fields.
        synchronized (mInstance) {
            mProdKind = prod_kind;

            mLocalVer = local_ver;
            Message msg = Message.obtain();
            msg.what = EVT_NAVI_VER_UPG_CHK;
            msg.arg1 = prod_kind;
            msg.obj = local_ver;
            mHandle.sendMessage(msg);
        }
    }

    public static void ChkPkgNotify(int prod_kind, String local_ver) {
        CLog.i(TAG, "ChkPkgNotify " + "prod_kind:" + prod_kind + "local_ver:" + local_ver);
        NaviVerUpg.getInstance().setChkPkgUI(prod_kind, local_ver);
    }


    static NaviVerUpg mInstance = null;

    NaviVerUpg() {

    }

    public native void setChkUpgPkgInfo(boolean need_upg, int prod_kind, String new_ver, int pkg_size, boolean force_upg, String pkg_url, String pkg_sign);

    public native void setDownloadFinish(int ret_code, String pkg_path, int prod_kind);
}
