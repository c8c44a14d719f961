/*
 * Builds Alipay order and payment-result requests as a JSON envelope (requestId, time, and
 * reqContent naming an action), posts it as the form field req to TspUrl.getALIPAY(), and reports
 * the outcome asynchronously through the registered AliPayCallBack. CreateOrder also signs its
 * request with an MD5 over the api key, the vehicle id and the timestamp, so carId should be
 * called first for the vid header to be sent. Transport failures and non-2xx replies reach onFail
 * with resCode -1, a nonzero server resCode reaches onFail unchanged, and resCode 0 leads to
 * onSuccessed. The Jackson helpers reshape the server's resContent for the order success payload.
 */
package com.neusoft.neutsplibforandroid.aliPay;

import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.neusoft.neutsplibforandroid.baiduMusic.MD5Util;
import com.neusoft.neutsplibforandroid.utils.TspUrl;
import com.neusoft.neutsplibforandroid.utils.TspUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 1.创建订单
 * <p>
 * CreateOrder(taskId,packageId,packageCnt,totalCost)
 *
 * 2.支付结果查询，异步返回支付状态
 * <p>
 * queryPaymentResult(taskId,out_trade_no)
 */
public class AliPaySdk {
    /**
     * Static, so a vehicle id set through any instance is shared by every AliPaySdk instance and
     * used in later CreateOrder signatures; it stays null until carId is given a non-null vid.
     */
    private static String carId = null;
    /**
     * Sent as the apikey header and prefixed to the MD5 input of the sign header, both only in
     * CreateOrder.
     */
    private String SEVER_API_KEY = "YOUR_API_KEY";
    /**
     * Receiver of every result; while it is null, replies are still read and parsed but nothing is
     * reported.
     */
    private AliPayCallBack aliPayCallBack;

    public void setAliPayCallBack(AliPayCallBack aliPayCallBack) {
        this.aliPayCallBack = aliPayCallBack;
    }

    /**
     * A null vid is ignored, so an id stored earlier stays in effect.
     */
    public void carId(String vid,int taskId) {
        if (vid != null) {
            carId = vid;
        }
    }

    /**
     * Requests a trade order for the given package, count and total cost, with reqContent action
     * requestTradeOrder and source "1". Returns at once; the outcome arrives later through
     * aliPayCallBack, tagged with taskId so the caller can match it to this call.
     */
    public void CreateOrder(final int taskId, String packageId, String packageCnt, String totalCost) {
        JSONObject jsonObject = new JSONObject();
        String time = TspUtil.getNowTime();
        try {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("action", "requestTradeOrder");
            jsonObject2.put("packageId", packageId);
            jsonObject2.put("packageCnt", packageCnt);
            jsonObject2.put("totalCost", totalCost);
            jsonObject2.put("source", "1");
            jsonObject.put("requestId", "001");
            jsonObject.put("time", time);
            jsonObject.put("reqContent", jsonObject2);

        } catch (JSONException e) {
            // A JSON error here is only printed, and the request is still sent with whatever
            // fields were put before it.
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        OkHttpClient client = new OkHttpClient();
        // The whole envelope travels as one form field, e.g.
        // req={"requestId":"001","time":...,"reqContent":{"action":"requestTradeOrder",...}}.
        FormBody body = new FormBody.Builder().add("req", json).build();
        // The sign is the MD5 of apikey, vid and the same time string sent in the body, so both
        // must come from the single getNowTime call above. If carId was never set, it is
        // concatenated as "null"; the vid header is then left out, as OkHttp takes no null value.
        Request.Builder builder = new Request.Builder().addHeader("apikey", SEVER_API_KEY).addHeader("sign", MD5Util.getMD5(SEVER_API_KEY + carId + time));
        if (carId != null) {
            builder.addHeader("vid", carId);
        }
        Request request = builder.post(body).url(TspUrl.getALIPAY()).build();
        Call call = client.newCall(request);
        // enqueue runs the request off the calling thread, and OkHttp invokes these callbacks on
        // its own worker thread, so UI work in an AliPayCallBack has to be moved to the main
        // thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("OKHttp失败", "onFailure: " + e);
                try {
                    // A network error yields e.g.
                    // {"taskId":7,"time":...,"resCode":"-1","resMsg":"failed"}; resCode is a
                    // string here, unlike the numeric -1 that json() builds.
                    JSONObject jsonDataone = new JSONObject();
                    jsonDataone.put("taskId", taskId);
                    jsonDataone.put("time", TspUtil.getNowTime());
                    jsonDataone.put("resCode", "-1");
                    jsonDataone.put("resMsg", "failed");
                    if (aliPayCallBack != null) {
                        aliPayCallBack.onFail(taskId, jsonDataone.toString());
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the body to its end and closes it, so the body can be
                    // consumed only once per response.
                    String res = new StringBuilder().append(response.body().string()).toString();
                    Log.e("OK成功返回的json: ", "onResponse: " + res);
                    JSONObject jsonObject2;
                    try {
                        jsonObject2 = new JSONObject(res);
                        // get throws JSONException when resCode or resContent is absent; the outer
                        // catch only prints it, so in that case the caller gets neither
                        // onSuccessed nor onFail.
                        String resCode = jsonObject2.get("resCode").toString();
                        String resContent = jsonObject2.get("resContent").toString();
                        if (aliPayCallBack != null) {
                            // resCode is compared as text, so a numeric 0 in the reply also
                            // matches through toString.
                            if (resCode.equals("0")) {

                                // json re-parses resContent into a map; if it is not a JSON
                                // object, readJsonMap returns null and resContent is written as
                                // null.
                                aliPayCallBack.onSuccessed(taskId, json(resContent, taskId));

                            } else {
                                // Server-side errors keep the server's resCode so the caller can
                                // tell them from transport failures, which report -1.
                                try {
                                    JSONObject jsonDataone = new JSONObject();
                                    jsonDataone.put("taskId", taskId);
                                    jsonDataone.put("time", TspUtil.getNowTime());
                                    jsonDataone.put("resCode", resCode);
                                    jsonDataone.put("resMsg", "failed");
                                    aliPayCallBack.onFail(taskId, jsonDataone.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-2xx HTTP status is reported like a network failure with resCode -1,
                    // and the body is not read.
                    try {
                        JSONObject jsonDataone = new JSONObject();
                        jsonDataone.put("taskId", taskId);
                        jsonDataone.put("time", TspUtil.getNowTime());
                        jsonDataone.put("resCode", "-1");
                        jsonDataone.put("resMsg", "failed");
                        if (aliPayCallBack != null) {
                            aliPayCallBack.onFail(taskId, jsonDataone.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Asks the server for the payment status of out_trade_no with action requestPayResult; unlike
     * CreateOrder it sends no apikey, sign or vid header.
     */
    public void queryPaymentResult(final int taskId, String out_trade_no) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("action", "requestPayResult");
            jsonObject2.put("out_trade_no", out_trade_no);
            jsonObject.put("requestId", "001");
            jsonObject.put("time", TspUtil.getNowTime());
            jsonObject.put("reqContent", jsonObject2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        Log.e("json", json);
        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder().add("req", json).build();
        Request request = new Request.Builder().post(body).url(TspUrl.getALIPAY()).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("OKHttp失败", "onFailure: " + e);
                try {
                    JSONObject jsonDataone = new JSONObject();
                    jsonDataone.put("taskId", taskId);
                    jsonDataone.put("time", TspUtil.getNowTime());
                    jsonDataone.put("resCode", "-1");
                    jsonDataone.put("resMsg", "failed");
                    if (aliPayCallBack != null) {
                        aliPayCallBack.onFail(taskId, jsonDataone.toString());
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String res = new StringBuilder().append(response.body().string()).toString();
                    Log.e("OK成功返回的json: ", "onResponse: " + res);
                    JSONObject jsonObject2;
                    try {
                        jsonObject2 = new JSONObject(res);
                        String resCode = jsonObject2.get("resCode").toString();
                        String resContent = jsonObject2.get("resContent").toString();
                        if (aliPayCallBack != null) {
                            // Here resContent is embedded as an escaped string value rather than
                            // re-parsed as in CreateOrder, so a caller parses it a second time to
                            // read its fields.
                            if (resCode.equals("0")) {
                                JSONObject object = new JSONObject();
                                object.put("taskId", taskId);
                                object.put("time", TspUtil.getNowTime());
                                object.put("resCode", resCode);
                                object.put("resMsg", "success");
                                object.put("resContent", resContent);
                                aliPayCallBack.onSuccessed(taskId, object.toString());

                            } else {
                                try {
                                    JSONObject jsonDataone = new JSONObject();
                                    jsonDataone.put("taskId", taskId);
                                    jsonDataone.put("time", TspUtil.getNowTime());
                                    jsonDataone.put("resCode", resCode);
                                    jsonDataone.put("resMsg", "failed");
                                    aliPayCallBack.onFail(taskId, jsonDataone.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject jsonDataone = new JSONObject();
                        jsonDataone.put("taskId", taskId);
                        jsonDataone.put("time", TspUtil.getNowTime());
                        jsonDataone.put("resCode", "-1");
                        jsonDataone.put("resMsg", "failed");
                        if (aliPayCallBack != null) {
                            aliPayCallBack.onFail(taskId, jsonDataone.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Wraps the server's resContent text as a nested JSON object beside numeric resCode 0, taskId
     * and resMsg "success", serialized by Jackson in HashMap key order. Example: injson {"a":1}
     * with taskId 3 gives resCode 0, taskId 3, resMsg "success", resContent {"a":1}. A null injson
     * gives a failure object without taskId.
     */
    private String json(String injson, int taskId) {
        String result = null;
        if (injson != null) {
            Map<String, Map<String, Object>> mp = readJsonMap(injson);
            Map<String, Object> mp1 = new HashMap<String, Object>();
            mp1.put("resCode", 0);
            mp1.put("taskId", taskId);
            mp1.put("resMsg", "success");
            mp1.put("resContent", mp);
            result = writeMapJSON(mp1);
        } else {
            try {
                JSONObject jsonData = new JSONObject();
                jsonData.put("resCode", -1);
                jsonData.put("resMsg", "failed");
                result = jsonData.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same shape as json, but resContent is parsed as a JSON array of objects, and the failure
     * object also carries taskId.
     */
    private String jsonone(String injson, int taskId) {
        String result = null;
        if (injson != null) {
            List<Map<String, Object>> mp = readJsonMapone(injson);
            Map<String, Object> mp1 = new HashMap<String, Object>();
            mp1.put("resCode", 0);
            mp1.put("taskId", taskId);
            mp1.put("resMsg", "success");
            mp1.put("resContent", mp);
            result = writeMapJSON(mp1);
        } else {
            try {
                JSONObject jsonData = new JSONObject();
                jsonData.put("taskId", taskId);
                jsonData.put("resCode", -1);
                jsonData.put("resMsg", "failed");
                result = jsonData.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 字符串转换到Map<String,Map<String,Object>>
     */
    public static Map<String, Map<String, Object>> readJsonMap(String json) {
        // Any parse or mapping error is printed and turned into a null return. The generic types
        // are not checked, so nested values are whatever Jackson produced, such as maps, lists,
        // strings or numbers.
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.readValue(json, Map.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 字符串转换到List<Map<String,Object>>
     */
    public static List<Map<String, Object>> readJsonMapone(String json) {
        // A top-level JSON object or invalid text makes Jackson throw, which ends in a null return
        // instead of an exception.
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.readValue(json, List.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 利用Jackson将Map转换为JSON
     */
    public static String writeMapJSON(Map<String, Object> map) {
        ObjectMapper mapper = new ObjectMapper();
        // Returns an empty string instead of throwing if serialization fails.
        String json = "";
        try {
            json = mapper.writeValueAsString(map);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Implemented by the caller; data is a JSON string whose fields depend on the path taken, but
     * every payload built above carries resCode and resMsg.
     */
    public interface AliPayCallBack {
        void onSuccessed(int taskId, String data);

        void onFail(int taskId, String data);
    }
}
