/*
 * Every network call goes through request and post, which send the form through one shared OkHttp
 * client and fold success and failure into one callback; finish then moves that callback to the
 * main looper. setPayInfo and onDisconnected make no network call at all: they only fill and clear
 * the car fields in GlobalVar. SERVER_URL has to be set before a request, and init only stores the
 * application context.
 */
package com.neusoft.tmcpaysdk.sdkmanger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.neusoft.tmcpaysdk.sdkmanger.listener.OnFinish;
import com.neusoft.tmcpaysdk.utils.GlobalVar;
import com.neusoft.tmcpaysdk.utils.StringUtil;
import com.neusoft.tmcpaysdk.utils.net.listener.NetRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the TMC pay server. Each request is a form POST to SERVER_URL/&lt;action&gt;; the
 * reply JSON ({"code":..,"msg":{..}}) is handed to OnFinish on the main thread, and a failed
 * request answers {"code":-1,"msg":reason}.
 */
public class TMCPaySDKManager {

    /** Address of the TMC pay server; with none set every request answers code -1. */
    public static String SERVER_URL = null;

    /**
     * The application context rather than an activity, so this static reference does not keep a
     * screen alive.
     */
    private static Context mContext;
    /**
     * One client serves all requests, so connections and threads are pooled.
     */
    private static final OkHttpClient mClient = new OkHttpClient();

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void packagemeta(String userId, String carId, String bizCode, OnFinish onFinish) {
        // Always sent with request id 0.
        request(0, "packagemeta", onFinish, "userid", userId, "carid", carId, "bizcode", bizCode);
    }

    /** projectInfo is "userId,carId,bizCode". */
    public static void getSupport(int reqId, String projectInfo, OnFinish onFinish) {
        // For example, "u1,c1,b1" is sent as the single form field projectinfo.
        request(reqId, "getSupport", onFinish, "projectinfo", projectInfo);
    }

    public static void generateTradeNO(int reqId, String carId, String refid, String count, String amount,
                                       String servicename, OnFinish onFinish) {
        request(reqId, "generateTradeNO", onFinish, "carid", carId, "refid", refid, "count", count,
                "amount", amount, "servicename", servicename);
    }

    public static void expireDate(int reqId, String param, OnFinish onFinish) {
        request(reqId, "expireDate", onFinish, "param", param);
    }

    public static void requestAuthcode(int reqId, String param, OnFinish onFinish) {
        request(reqId, "requestAuthcode", onFinish, "param", param);
    }

    public static void supportCity(int reqId, OnFinish onFinish) {
        request(reqId, "supportCity", onFinish);
    }

    /**
     * Pay information of the connected car, "userId,carId,bizCode,tokenFlag"; kept in GlobalVar
     * for the pay screens.
     */
    public static void setPayInfo(int reqId, String payInfo, OnFinish onFinish) {
        // A limit of -1 keeps trailing empty fields, so "u,c,b," gives four parts with an empty
        // token flag and is accepted, while "u,c,b" gives three and is rejected; null becomes ""
        // and splits into one part.
        String[] arr = (payInfo == null ? "" : payInfo).split(",", -1);
        int code = -1;
        if (arr.length == 4) {
            GlobalVar.USERID = arr[0];
            GlobalVar.CARID = arr[1];
            GlobalVar.BIZCODE = arr[2];
            GlobalVar.TOKENFLAG = arr[3];
            code = 0;
        }
        // Answered through the same main-thread callback as network requests, with {"code":0} or
        // {"code":-1}; on -1 GlobalVar is left untouched.
        finish(onFinish, reqId, "{\"code\":" + code + "}");
    }

    /** The car is gone, and with it the car id to pay for. */
    public static void onDisconnected() {
        // USERID and BIZCODE are kept; only the car-specific fields are cleared.
        GlobalVar.CARID = null;
        GlobalVar.TOKENFLAG = null;
    }

    private static void request(final int reqId, String action, final OnFinish onFinish, String... params) {
        post(action, params, new NetRequestListener() {
            @Override
            public void onSucces(String response) {
                finish(onFinish, reqId, response);
            }

            @Override
            public void onError(String eMsg) {
                // Built with JSONObject so that quotes in the message are escaped.
                JSONObject json = new JSONObject();
                try {
                    json.put("code", -1);
                    json.put("msg", eMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish(onFinish, reqId, json.toString());
            }
        });
    }

    private static void post(String action, String[] params, final NetRequestListener listener) {
        // Checked on every call, so the address may be set at any time before a request; without
        // it the error is reported at once.
        if (StringUtil.isEmpty(SERVER_URL)) {
            listener.onError("no server");
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        // Parameters come as name, value pairs: a trailing name without a value is dropped, and a
        // null value is sent as an empty string.
        for (int i = 0; i + 1 < params.length; i += 2) {
            body.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        // For example, action "packagemeta" posts to SERVER_URL + "/packagemeta".
        Request request = new Request.Builder().url(SERVER_URL + "/" + action).post(body.build()).build();
        // enqueue runs the call on OkHttp's own threads, so the callbacks below run off the main
        // thread.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status that is not 2xx becomes an error such as "http 500"; otherwise the
                // whole body is read as a string.
                if (response.isSuccessful()) {
                    listener.onSucces(response.body().string());
                } else {
                    listener.onError("http " + response.code());
                }
            }
        });
    }

    private static void finish(final OnFinish onFinish, final int reqId, final String result) {
        if (onFinish == null) {
            return;
        }
        // Posted to the main looper so callers can touch views; with a null listener the reply is
        // dropped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onFinish.onFinish(reqId, result);
            }
        });
    }
}
