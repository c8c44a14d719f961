/*
 * Fetches the purchasable VIP products and the user's current product from two music REST
 * endpoints. Each private fetch builds an empty model and passes it to DataAcquirer with no
 * parameters, the cache time below and request type 3, then returns the result. Each public
 * overload wraps its fetch in a Job on DataRequestThreadPool and delivers the result in onPostRun
 * to one FirmPaymentListener method.
 */
package com.baidu.music.manager;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.model.FirmProductList;
import com.baidu.music.model.VipProduct;

public class FirmPaymentManager {

    private static FirmPaymentManager instance;

    /**
     * 10 * 60 * 1000 = 600,000, ten minutes in milliseconds, passed as the cache argument of every
     * acquire call here.
     */
    private static final long CACHE_VAILD_TIME = 10 * 60 * 1000;

    /**
     * The context is not stored. Only the first getInstance call builds the instance, and later
     * calls return it.
     */
    protected FirmPaymentManager(Context context) {
    }

    public static FirmPaymentManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (FirmPaymentManager.class) {
            if (instance == null) {
                instance = new FirmPaymentManager(context);
            }
        }
        return instance;
    }
    
    private FirmProductList getFirmProduct(Context context) {
        String baiduUrl = "https://openapi.baidu.com/rest/2.0/music/user/buyvipcheck?";

        FirmProductList user = new FirmProductList();

        user = (FirmProductList) new DataAcquirer<FirmProductList>()
                .acquire(context, baiduUrl, null, user,
                        CACHE_VAILD_TIME, 3);
        return user;
    }

    public void getFirmProduct(final Context context, final FirmPaymentListener listener) {
        Job job = new Job() {
            FirmProductList productList;

            @Override
            protected void run() {
                productList = getFirmProduct(context);
            }

            @Override
            protected void onPostRun() {
                // The listener is called without a null check, so callers must always pass one.
                listener.onGetFirmProduct(productList);
            }
        };

        DataRequestThreadPool.submit(job);
    }
    
    private VipProduct getUserProduct(Context context) {
        String baiduUrl = "https://openapi.baidu.com/rest/2.0/music/user/userProduct?";

        VipProduct user = new VipProduct();

        user = (VipProduct) new DataAcquirer<VipProduct>()
                .acquire(context, baiduUrl, null, user,
                        CACHE_VAILD_TIME, 3);
        return user;
    }

    public void getUserProduct(final Context context, final FirmPaymentListener listener) {
        Job job = new Job() {
            VipProduct productList;

            @Override
            protected void run() {
                productList = getUserProduct(context);
            }

            @Override
            protected void onPostRun() {
                // The user's product goes to onGetVipProduct, again with no null check on the
                // listener.
                listener.onGetVipProduct(productList);
            }
        };

        DataRequestThreadPool.submit(job);
    }

    public interface FirmPaymentListener{
        public void onGetFirmProduct(FirmProductList productList);
        public void onGetVipProduct(VipProduct vipProduct);
    }
}
