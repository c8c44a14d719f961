/*
 * Plays raw PCM clips through one AudioTrack built at construction with fixed settings, and skips
 * any clip while TtsPlayer reports speech in progress. If building the track throws, the error is
 * only printed and mAudioTrack stays null. release frees the track, and repeat calls do nothing.
 */
package com.selverix.sound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.selverix.jni.NaviStore;

public class SoundPlayer {

    private SoundParam mSoundParam = null;
    private AudioTrack mAudioTrack = null;
    private AudioManager mAudioManager = null;

    public SoundPlayer(){
        mSoundParam = getSoundParam();
        try{
            createAudioTrack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SoundParam getSoundParam(){
        SoundParam soundParam = new SoundParam();
        soundParam.mFrequency = 8000;
        soundParam.mChannel = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        soundParam.mSampBit = AudioFormat.ENCODING_PCM_16BIT;
        return soundParam;
    }

    private void createAudioTrack() throws Exception{
        // The buffer is the smallest the platform accepts for these settings; stream mode lets
        // play push clips of any length through it.
        int bufSize = AudioTrack.getMinBufferSize(mSoundParam.mFrequency, mSoundParam.mChannel, mSoundParam.mSampBit);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSoundParam.mFrequency,
                mSoundParam.mChannel, mSoundParam.mSampBit,
                bufSize, AudioTrack.MODE_STREAM);
    }

    public void play(byte[] audioData, int dataSize){
        if( !TtsPlayer.getInstance().isPlaying()){
            mAudioTrack.play();
            int offsetInBytes = 0;
            float minVolume = AudioTrack.getMinVolume();
            float maxVolume = AudioTrack.getMaxVolume();
            int curVolume = NaviStore.getInstance().getVoiceValue();
            // The stored volume is treated as a 0 to 100 percentage and scaled to the track's
            // gain, e.g. 60 gives 0.6 on both channels.
            float currVolume = (float)curVolume / 100.0f;
            mAudioTrack.setStereoVolume(currVolume, currVolume);
            mAudioTrack.write(audioData, offsetInBytes, dataSize);
            // Stopping after each write leaves the track ready to be restarted by the next call.
            mAudioTrack.stop();
        }
    }

    public void release(){
        if( mAudioTrack != null ){
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

}
