/*
 * Identifies a recorded audio file through the Baidu open API in two stages. getMusicFromTitle
 * first sends the title, artist, album and an MD5 of the whole file to the audio endpoint through
 * DataAcquirer, and falls back to searchMusic when that does not succeed. searchMusic calls the
 * native audiofp library to write a sample file into the cache directory and compute begin and end
 * fingerprints, then uploads the sample as multipart to the afp endpoint. A 22900 reply that
 * carries PCM settings updates the static PCMConfig and triggers a retry. Network and HTTP
 * failures become negative error codes on the result object instead of exceptions, and cancel sets
 * a flag that is checked between steps.
 */
package com.baidu.music.audiofp;

import android.content.Context;

import com.baidu.music.Config;
import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.net.PreemptiveAuthorizer;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.util.EntityUtil;
import com.baidu.music.util.LogUtil;
import com.baidu.music.util.NetworkUtil;
import com.baidu.utils.TextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 音频指纹识别
 * 
 * 
 */
public class AudioFP {
    private static final String TAG = "AudioFP";
    
    private Context mContext;
    /**
     * Set by cancel and never reset, so on this instance searchMusic returns null for every later
     * call.
     */
    private boolean isCancel = false;
    
    /**
     * Every search on the same context reuses this one path in the cache directory.
     */
    private static final String sampleFile = "sample.wma";
    private static final String URL_PRE = "https://openapi.baidu.com/file/2.0/music/";
    private static final String URL = URL_PRE + "song/afp?";
    private static final String AUDIO_URL = "https://openapi.baidu.com/rest/2.0/music/song/audio?";
    private static final String FORMAT = "mp3";
    private static final int VERSION = 1;
    
    
    static{
        // Runs when the class is first initialized. If the native library cannot be loaded,
        // UnsatisfiedLinkError is thrown at that point.
        System.loadLibrary("audiofp");
    }
    
    public AudioFP(Context context) {
        mContext = context;
    }
    
    /**
     * The context argument is used only by DataAcquirer; the access token is read through
     * mContext. A missing or unreadable file throws AudioFPException with code 1 before any
     * request is made.
     */
    public Music getMusicFromTitle(Context context,String record, String title, String album, String artist) throws AudioFPException {
        
        AudioFPResult template = new AudioFPResult();

        File f = new File(record); 
        if (!f.exists()) {  
            throw new AudioFPException(1,  
                    "File does not exist: " + record);  
        }  
  
        if (!f.canRead()) {  
            throw new AudioFPException(1,  
                    "Can't read file: " + record);  
        } 
        String url = AUDIO_URL;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("title", title);//歌曲名
        params.put("artist", artist);//作者
        params.put("album", album);//专辑名
        // getFileMD5 returns null if hashing fails, so fmd5 can be null here.
        params.put("fmd5", getFileMD5(f));//fmd5校验
        params.put("cmd5", "");//cmd5校验
        params.put("version", "1002");//版本号
        params.put("source", "12122");//来源
        params.put("req_type", "1");//请求类型
        params.put("match_flag", "7");
        params.put("pcm_version", "0");//pcm_version字段
        params.put("filesize", f.length() + "");//上传文件大小
        params.put("access_token",  OAuthHelper.getToken(mContext, "public_client_credentials_token").getAccessToken());

        DataAcquirer<AudioFPResult> dac = new DataAcquirer<AudioFPResult>();
        AudioFPResult result = dac.acquire(context, url, params, template, 0);
        // Any non-success code from the metadata lookup leads to the fingerprint search on the
        // same file, which can also throw.
        return result.getErrorCode() == BaseObject.SUCCESS ? result.music : searchMusic(record);
    }
    
    
    /**
     * Returns null when cancelled, when a success reply has no song, or when a 22900 reply has no
     * PCM data. Otherwise it returns the found Music or an error-only Music.
     */
    public Music searchMusic(String record) throws AudioFPException{
        Music music = null;
        String dstfile = mContext.getCacheDir().getAbsolutePath() + File.separator + sampleFile;
        LogUtil.d(TAG, dstfile);
        File f = new File(record);
        if (!f.exists()) {
            throw new AudioFPException(1,  
                    "File does not exist: " + record);  
        }  
        if (!f.canRead()) {  
            throw new AudioFPException(1,  
                    "Can't read file: " + record);  
        } 

        // Cancellation is checked before the native extraction and again after it, so a cancel
        // during extraction skips the upload.
        if (!isCancel) {
            AudioFPMD5 fp = getAudioFP(record,dstfile);
            if (fp == null) {
                // A null from the native call is reported as code 255.
                throw new AudioFPException(255, "internal error");
            }
            LogUtil.d(TAG, "begin: " + fp.beginmd5 + "; end: " + fp.endmd5);
            
            if(isCancel){
                return null;
            }
            
            // The two fingerprint values are turned into strings by concatenation with an empty
            // string.
            AudioFPResult result = recognize(dstfile, fp.beginmd5 + "", fp.endmd5 + "");
            
            LogUtil.d(TAG,"AudioFPResult : " + result);
            
            if (result != null) {
                if (result.getErrorCode() == BaseObject.SUCCESS) {
                    if(result.music!=null){
                        // Setting the code on the found Music lets callers check a success the
                        // same way as the error objects made by onError.
                        result.music.setErrorCode(BaseObject.SUCCESS);
                        music = result.music;
                    }
                } else if (result.getErrorCode() == 22900) { 
                    // Server sent new PCM settings: apply them and retry
                    if(result.pcm!=null){
                        setPCMConfig(result.pcm);
                        // Recursion re-runs the file checks, the native extraction and the upload
                        // with the new settings. It repeats for as long as the server answers
                        // 22900 with PCM data.
                        music = searchMusic(record);
                    }
                } else {
                    // Other codes, including the negative network codes set by execute, are
                    // returned as a Music that carries only the code.
                    music = onError(result.getErrorCode());
                }
            }
        }
        return music;
    }
    
    private Music onError(int errorcode){
        Music errorSD = new Music();
        errorSD.setErrorCode(errorcode);
        return errorSD;
    }
    
    
    /**
     * Writes shared static fields, so the settings apply to every AudioFP instance. Any
     * non-numeric field throws NumberFormatException partway through, leaving the earlier fields
     * already updated.
     */
    private void setPCMConfig(PCMInfo pcm){
        PCMConfig.version = Integer.parseInt(pcm.version);
        PCMConfig.mode = Integer.parseInt(pcm.mode);
        PCMConfig.channel_num = Integer.parseInt(pcm.channel_num);
        PCMConfig.bgn_time = Double.parseDouble(pcm.bgn_time);
        PCMConfig.end_time = Double.parseDouble(pcm.end_time);
        PCMConfig.bit_rate = Long.parseLong(pcm.bit_rate);
        PCMConfig.pcm_rate = Long.parseLong(pcm.pcm_rate);
        PCMConfig.pcm_offset1 = Long.parseLong(pcm.pcm_offset1);
        PCMConfig.pcm_offset2 = Long.parseLong(pcm.pcm_offset2);
        PCMConfig.md5_bgn_time = Long.parseLong(pcm.md5_bgn);
        PCMConfig.md5_end_time = Long.parseLong(pcm.md5_end);
    }
    
    /**
     * Always returns a result object. After a failure its error code is set and the JSON passed to
     * parse is empty or null.
     */
    private AudioFPResult recognize(String record ,String frontmd5, String backmd5) throws AudioFPException{
        String url = URL;
        File file = new File(record);
        HashMap<String, String> params = new HashMap<String, String>();        
        params.put("ver", VERSION + "");//版本号
        params.put("frontmd5", frontmd5);
        params.put("backmd5", backmd5);
        params.put("fileformat", FORMAT);//文件格式       
        params.put("filesize", file.length()+"");//上传文件大小
        params.put("access_token", OAuthHelper.getToken(mContext, "public_client_credentials_token").getAccessToken());
        // The parameters go into the query string and the sample file goes into the multipart
        // body.
        HttpPost httpRequest = createHttpPostMultiPart(mContext, url, params, record);
        AudioFPResult result = new AudioFPResult();
        String json = execute(mContext, httpRequest, result);
        result.parse(json);
        return result;
    }
    
    /**
     * Codes: -900 when there is no network, -901 when the IOException message ends with "timed
     * out", and -907 for any other IOException. Status-based codes come from getContent.
     */
    private String execute(Context context, HttpRequestBase httpRequest , BaseObject obj){
        String json = "";
        if (!NetworkUtil.isNetworkConnected(context)) {
            obj.setErrorCode(-900);
            return json;
        }        
        try {            
            HttpResponse httpResponse = execute(context, httpRequest, true);
            if (!isCancel) {
                json = getContent(obj, httpResponse);
            }
        } catch (IOException e) {
            String errMsg;
            errMsg = e.getMessage();
            LogUtil.e(TAG, "executeAndParse IOException : " + errMsg);
            // For example, a message "Read timed out" gives -901, while "Connection refused" gives
            // -907.
            if (!TextUtil.isEmpty(errMsg) && errMsg.endsWith("timed out")) {
                obj.setErrorCode(-901);
            } else {
                obj.setErrorCode(-907);
            }
        }
        return json;
    }
    
    /**
     * Builds a new client on each call with 30-second timeouts, puts the preemptive authorizer
     * first among the interceptors and applies any proxy settings. On IOException the request is
     * aborted and the exception is rethrown so the caller can map it to a code.
     */
    private HttpResponse execute(Context context,HttpRequestBase httpRequest,boolean preemptive) throws IOException {
        try {           
            httpRequest.addHeader("Accept-Encoding", "gzip");
            DefaultHttpClient httpClient = createHttpClient(30, true);
            if (preemptive) {
                httpClient.addRequestInterceptor(new PreemptiveAuthorizer(),0);
            }
            NetworkUtil.fillProxy(context, httpClient.getParams());
            return httpClient.execute(httpRequest);
        } catch (IOException e) {
            LogUtil.e(TAG, "execute IOException : " + e.getMessage());
            httpRequest.abort();
            throw e;
        }
    }
    
    /**
     * Maps the status to an outcome: 200 returns the body, 400 sets -904, 401 sets -905, 408 sets
     * -901, and anything else sets -907. Every non-200 path returns an empty string.
     */
    private String getContent(BaseObject obj, HttpResponse httpResponse){
        String entityString = null;
        if (isCancel) {
            return "";
        }
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        LogUtil.d(TAG, "statusCode: " + statusCode);
        switch (statusCode) {
            case HttpStatus.SC_OK:
                try {
                    entityString = EntityUtil.toString(httpResponse.getEntity());
                } catch (IOException e) {
                    if (obj != null) {
                        obj.setErrorCode(-907);
                    }
                }
                // If reading the body fails this returns null rather than an empty string, with
                // -907 set.
                return entityString;
            case HttpStatus.SC_BAD_REQUEST:
                obj.setErrorCode(-904);
                break;
            case HttpStatus.SC_UNAUTHORIZED:
                obj.setErrorCode(-905);
                break;
            case HttpStatus.SC_REQUEST_TIMEOUT:
                obj.setErrorCode(-901);
                break;
            default:
                obj.setErrorCode(-907);
                try {
                    // Consuming the unread entity releases the underlying connection.
                    httpResponse.getEntity().consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
        return "";
    }
    
    /**
     * The timeout is given in seconds and converted to milliseconds, so 30 becomes 30000 for both
     * connect and read. Stale-connection checking is turned off.
     */
    private DefaultHttpClient createHttpClient(int timeout, boolean allowRedirect) {      
        DefaultHttpClient client = new DefaultHttpClient();  
        HttpParams params = new BasicHttpParams();  
        HttpConnectionParams.setStaleCheckingEnabled(params, false);  
        HttpConnectionParams.setConnectionTimeout(params, timeout * 1000);  
        HttpConnectionParams.setSoTimeout(params, timeout * 1000);  
        HttpConnectionParams.setSocketBufferSize(params, 8192);  
        HttpClientParams.setRedirecting(params, allowRedirect);  
        client.setParams(params);  
        return client;  
    }
    
    private HttpPost createHttpPostMultiPart(Context context,String url,HashMap<String, String> params, String record) {
        // URL already ends with "?", so the built parameter string follows it directly before
        // Config.apiUrl processes the whole address.
        String requestUrl = url + HttpHelper.buildParamsString(params);
        LogUtil.d(TAG, "---"+url);
        HttpPost httpPost = new HttpPost(Config.apiUrl(requestUrl));
        MultipartEntity postEntity = new MultipartEntity();
        File file = new File(record);
        // The sample is sent in a part named "upload" with the content type audio/x-mpeg.
        ContentBody cbFileData = new FileBody(file,"audio/x-mpeg");
        postEntity.addPart("upload", cbFileData);
        httpPost.setEntity(postEntity);
        return httpPost;
    }
    
    /**
     * Only sets the flag; a request already in flight runs to completion, and its response body is
     * then skipped.
     */
    public void cancel(){
        isCancel = true;
    }
    
    /**
     * Native method that writes the sample to dstfile and returns the begin and end fingerprints,
     * or null, which the caller reports as code 255.
     */
    private native static AudioFPMD5 getAudioFP(String src , String dstfile);
    
    /**
     * Returns null when the file is missing or any exception occurs. The hex text comes from
     * BigInteger, which drops leading zeros, so a digest whose first byte is 0x0A gives 31
     * characters instead of 32.
     */
    private String getFileMD5(File file) {
        String ret = null;
        if (!file.exists()) {
            return null;
        }
        int len = 0;
        byte[] buf = new byte[1024];
        MessageDigest localMessageDigest;
        try {
            localMessageDigest = MessageDigest.getInstance("MD5");
            FileInputStream localFileInputStream = new FileInputStream(file);
            while (true) {
                len = localFileInputStream.read(buf, 0, 1024);
                if (len == -1) {
                    break;
                }
                localMessageDigest.update(buf, 0, len);
            }
            localFileInputStream.close();
            BigInteger localBigInteger = new BigInteger(1, localMessageDigest.digest());
            ret = localBigInteger.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
