/*
 * Holds the reply from the fingerprint and audio endpoints. parse fills music from a "song" or
 * "songinfo" object and pcm from a "pcm" object, and the memory estimate adds the sizes of
 * whichever parts are present, counting a missing part as zero.
 */
package com.baidu.music.audiofp;

import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.util.LogUtil;

import org.json.JSONObject;

class AudioFPResult extends BaseObject{
    private static final String TAG = "AudioFPResult";
    public Music music;
    public PCMInfo pcm;
    @Override
    public long calculateMemSize() {
        long aSize = 0;
        aSize += (music == null) ? 0 : music.calculateMemSize();
        aSize += (pcm == null) ? 0 : pcm.calculateMemSize();
        return aSize;
    }
    @Override
    protected void parse(JSONObject object) {
        LogUtil.d(TAG,"parse : " + object.toString());
        if(object.has("song")){
            music = new Music();
            music.parse(object.optJSONObject("song").toString());
        }
        // "songinfo" is checked after "song", so when both are present the songinfo data replaces
        // the Music built from song.
        if(object.has("songinfo")){
            music = new Music();
            music.parse(object.optJSONObject("songinfo").toString());
        }
        if(object.has("pcm")){
            JSONObject objectPCM = object.optJSONObject("pcm");
            pcm = new PCMInfo();
            // PCMInfo parses the JSON object directly, whereas Music is given the object's string
            // form.
            pcm.parse(objectPCM);
        }
    }
    @Override
    public String toString() {
        return "AudioFPResult [music=" + music + ", pcm=" + pcm + "]";
    }
    
}
