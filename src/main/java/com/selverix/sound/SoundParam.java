/*
 * Holds audio output settings: sample rate, channel mask and sample encoding.
 */
package com.selverix.sound;

public class SoundParam {
    public int mFrequency;
    public int mChannel;
    public int mSampBit;
}
