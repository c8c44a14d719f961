/*
 * Status constants. Zero and the negative ints are the library's own outcomes, and STATE_SUCCESS
 * is the success string returned by the third-party service. The six-digit ints are that service's
 * business error codes.
 */
package com.neusoft.neutsplibforandroid.models;

public class TspLibStateCode {

    //自定义error
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = -1;
    public static final int CODE_PSRSE_ERROR = -2;//解析出错
    public static final int CODE_URL_ERROR = -3;//url出错
    public static final int CODE_HTTP_ERROR = -4;//http请求出错
    public static final int CODE_DATA_ERROR = -5;//返回数据出错

    //第三方返回的String状态码
    public static final String STATE_SUCCESS = "success";


    //第三方的业务错误码
    public static final int CODE_REQUEST_EXPIRED = 300101;//请求过期
    public static final int CODE_MISSING_APIKEY = 300202;//缺少apiKey
    public static final int CODE_APIKEY_NOT_EXIST = 300204;//apiKey不存在
    public static final int CODE_SERVICE_ERROR = 300209;//服务出错

}
