/*
 * Fetches API data into a caller-supplied model object. The acquire overloads fill in defaults, a
 * two-hour lifetime of 7200000 ms and authorization type 1, and pass the call to aquireFromNet.
 * That method checks connectivity, sends the request through HttpHelper, parses the response into
 * the same entity and stores it in DataCache. On error code -905 it tells the SDK interface which
 * token type failed. The entity passed in is changed and returned, not copied.
 */
package com.baidu.music.helper;

import android.content.Context;

import com.baidu.cache.DataCache;
import com.baidu.music.SDKEngine;
import com.baidu.music.model.BaseObject;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.util.LogUtil;
import com.baidu.music.util.NetworkUtil;
import com.baidu.utils.MD5Util;
import com.baidu.utils.TextUtil;

import java.util.HashMap;

/**
 * 数据获取中心.从网络获取API数据 -> 解析数据 -> 写入缓存 -> 输出数据

 * @param <T> 数据对象对应的Model
 */

public class DataAcquirer<T extends BaseObject> {

	private static final String TAG = "DataAcquirer";

	/** 2小时.**/
	private static final long VALID_TIME = 7200000L;
	
    
    public T acquire(Context context, String serverUrl,
            HashMap<String, String> params, T bentity) {
        return acquire(context, serverUrl, params, bentity, VALID_TIME);
    }
    
    public T  acquire(Context context, String serverUrl,
            HashMap<String, String> params, T bentity, long validTime) {
    	return acquire(context, serverUrl, params, bentity, validTime, 1);
    }
    
    /**
     * 获取api数据：访问网络，存入缓存
     * 
     * @param context
     * @param serverUrl 访问服务器的链接
     * @param params
     * @param bentity
     * @param validTime
     * @param authenticatetype 1 普通授权，2 账号授权
     * @return
     */
    public T  acquire(Context context, String serverUrl,
            HashMap<String, String> params, T bentity, long validTime, int authenticatetype) {
    	

        // A null entity or an empty URL returns the input unchanged, with no request made and no
        // error code set.
        if (bentity == null || TextUtil.isEmpty(serverUrl)) {
            return bentity;
        }
        // 从网络获取
        bentity = aquireFromNet(context, serverUrl, authenticatetype, params, bentity, validTime, null);  

        return bentity; 
    }
    
    /**
     * 从网络获取数据，解析，写入缓存
     * @param context
     * @param serverUrl
     * @param authenticateType
     * @param params
     * @param entity
     * @param validTime
     * @param cacheKey
     * @return
     */
    private T  aquireFromNet(Context context, String serverUrl, int authenticateType,
            HashMap<String, String> params, T entity, long validTime, String cacheKey) {
        if (entity == null) {
            return entity;
        }
        // 检查网络状态，若无法连接，设置错误码
        if (!NetworkUtil.isNetworkConnected(context)) {
            // When offline, the entity is returned with error code -900 and resetState is never
            // called, so nothing else on it changes.
            entity.setErrorCode(-900);
            return entity;
        }
        entity.resetState();
        // 请求数据写入
        LogUtil.d("load from net key : " + serverUrl + HttpHelper.buildParamsString(params));
        String result = HttpHelper.execute(context, serverUrl, authenticateType,
                params, entity);
        // data替换
        entity.parse(result);
        // The entity is cached before the -905 check, so an entity carrying that error is still
        // stored for validTime milliseconds.
        DataCache.getInstance(context).put(cacheKey, entity, validTime);
        // Type 1 reports the ordinary token and type 2 the account token; any other type logs
        // nothing and notifies no one.
        if(entity.getErrorCode() == -905) {
        	if(authenticateType == 1) {
        		LogUtil.d(TAG, "the ordinary  token is invalid");
        		SDKEngine.getInstance().getInterface()
        		.onOrdinaryInvalid();
        	} else if(authenticateType == 2) {
        		LogUtil.d(TAG, "the account  token is invalid");
        		SDKEngine.getInstance().getInterface()
        		.onAccountTokenInvalid();
        	}
        }
        return entity;
    }
    
    /**
     * 根据请求链接和参数，生成缓存key
     * @param serverUrl
     * @param params
     * @return
     */
    private String createCacheKey(String serverUrl, HashMap<String, String> params) {
        // The key is the MD5 of the URL followed by the parameter string, so the same URL and
        // parameters always give the same key.
        String paramsStr = serverUrl + HttpHelper.buildParamsString(params);
        return MD5Util.encode(paramsStr);
    }
}
