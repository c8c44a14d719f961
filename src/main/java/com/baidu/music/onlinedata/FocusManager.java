/*
 * Fetches the plaza focus-picture list from the music open API. getFocusListSync makes the
 * blocking call. getFocusListAsync wraps that call in a Job on DataRequestThreadPool and passes
 * the resulting FocusList to a FocusListener. getInstance hands out one shared instance.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.FocusList;

public class FocusManager {

    private static FocusManager instance;
    private static final long VALID_TIME = 10000L;

    protected FocusManager(Context context){
    }

    /**
     * Double-checked creation: the unlocked check skips the lock once the instance exists, and the
     * check inside the lock stops two racing callers from each building one. The constructor
     * ignores the context, so the first caller's context is not kept.
     */
    protected static FocusManager getInstance(Context context){
        if (instance != null) {
            return instance;
        }

        synchronized (FocusManager.class) {
            if (instance == null) {
                instance = new FocusManager(context);
            }
        }

        return instance;
    }

    public interface FocusListener{
        public void onGetFocusList(FocusList focusList);
    }

    public void getFocusListAsync(final Context context, final FocusListener listener){

        Job job = new Job() {
            FocusList mFocusList;

            @Override
            protected void run() {
                mFocusList = getFocusListSync(context);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetFocusList(mFocusList);
                }
            }
        };

        DataRequestThreadPool.submit(job);
    }

    public FocusList getFocusListSync(final Context context){
        String url = "http://openapi.baidu.com/rest/2.0/music/plaza/getFocusPic?";
        return new DataAcquirer<FocusList>().acquire(context, url, null, new FocusList(),
                VALID_TIME);
    }
}
