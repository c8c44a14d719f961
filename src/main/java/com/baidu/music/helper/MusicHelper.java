/*
 * Builds values for the online music API: the endpoint URL for a request type, an MD5 digest of
 * that URL plus a song id, a clamped page size, and a download file name made from song metadata.
 */
package com.baidu.music.helper;

import com.baidu.music.onlinedata.MusicManager;
import com.baidu.utils.FileUtil;
import com.baidu.utils.MD5Util;
import com.baidu.utils.TextUtil;

public class MusicHelper {
    
    public static String getMusicUrl(int flag, boolean secret) {
	    String url = "http://openapi.baidu.com/rest/2.0/music/song/baseInfo?";
		if (secret) {
			// Secret selects https over http; a flag that matches neither download nor listen
			// falls back to the http baseInfo endpoint in both branches.
			if (flag == MusicManager.TYPE_DOWNLOAD) {
				url = "https://openapi.baidu.com/rest/2.0/music/song/down?";
			} else if (flag == MusicManager.TYPE_LISTEN) {
				url = "https://openapi.baidu.com/rest/2.0/music/song/getInfos?";
			}
		} else {
			if (flag == MusicManager.TYPE_DOWNLOAD) {
				url = "http://openapi.baidu.com/rest/2.0/music/song/down?";
			} else if (flag == MusicManager.TYPE_LISTEN) {
				url = "http://openapi.baidu.com/rest/2.0/music/song/getInfos?";
			}
		}
		return url;
	}
	
	public static String getSongUrlDigest(long id, int flag, String bitrate) {
		boolean secret = false;
		// Bitrates above 128 select the https URL, so "320" gives true and "128" gives false; a
		// non-numeric string makes parseInt throw NumberFormatException.
		if (Integer.parseInt(bitrate) > 128) {
			secret = true;
		} else {
			secret = false;
		}
		String key = getMusicUrl(flag, secret) + "&songid=" + Long.toString(id);
		return MD5Util.encode(key);
	}
	
    
    /**
     * get page size
     * 
     * @param rn page size小于等于0时默认为10，最大为100
     * @return page size
     */
	public static int getPageSize(int rn){
	    // Worked values: 0 or -5 give 10, 150 gives 100, 100 stays 100 and 20 stays 20.
	    if (rn <= 0) {
	         rn = 10;
	    } else if (rn >= 100) {
	         rn = 100;
	    }
	    return rn;
	}
	
    /**
     * 根据歌手、专辑、歌曲、音质生成文件名
     * @param singer
     * @param album
     * @param song
     * @param level
     * @param format
     * @return
     */
    public static String generateFileName(String singer, String album, 
            String song, String level, String format) {
        String name = "";
        // Each part is added only if it is non-empty and under its limit (singer and song under 50
        // characters, album under 30), and parts are joined by "-". Format is appended with no
        // separator, so "A", "B", "C", "128", ".mp3" gives "A-B-C-128.mp3" before filtering.
        if (!TextUtil.isEmpty(singer) && singer.length() < 50) {
            name += singer;
        }
        if (!TextUtil.isEmpty(album) && album.length() < 30) {
            if (!TextUtil.isEmpty(name)) {
                name += "-";
            }
            name += album;
        }
        if (!TextUtil.isEmpty(song) && song.length() < 50) {
            if (!TextUtil.isEmpty(name)) {
                name += "-";
            }
            name += song;
        }
        if (!TextUtil.isEmpty(level)) {
            if (!TextUtil.isEmpty(name)) {
                name += "-";
            }
            name += level;
        }
        if (!TextUtil.isEmpty(format)) {
            name += format;
        }
        name = FileUtil.filterFileName(name);
        return name;
    }
}
