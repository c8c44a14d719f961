/*
 * Stand-in for the fingerprint engine (the native libaudiofp behind AudioFP.getAudioFP): copies the
 * recording to the sample file and takes as the fingerprint the MD5 of its first and of its last
 * 4096 bytes. A Robolectric shadow, listed in robolectric.properties.
 */
package com.syritro.navi.stubs;

import com.baidu.music.audiofp.AudioFP;
import com.baidu.music.audiofp.AudioFPMD5;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AudioFP.class)
public class ShadowAudioFP {

    @Implementation
    protected static AudioFPMD5 getAudioFP(String src, String dstfile) {
        try {
            byte[] data = Files.readAllBytes(Paths.get(src));
            Files.copy(Paths.get(src), Paths.get(dstfile), StandardCopyOption.REPLACE_EXISTING);
            AudioFPMD5 fp = new AudioFPMD5();
            int n = Math.min(data.length, 4096);
            fp.beginmd5 = MusicApiHandler.md5(Arrays.copyOf(data, n));
            fp.endmd5 = MusicApiHandler.md5(Arrays.copyOfRange(data, data.length - n, data.length));
            return fp;
        } catch (IOException e) {
            return null;
        }
    }
}
