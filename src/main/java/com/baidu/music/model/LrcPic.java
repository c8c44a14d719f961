/*
 * Holds lyric and picture links for one song: ids, title, author, lyric link, cover images at
 * three sizes and artist images at two. parse copies each value from its JSON key, the getters
 * expose the images under size names, and calculateMemSize sums the string lengths.
 */
package com.baidu.music.model;

import org.json.JSONObject;

public class LrcPic extends BaseObject {
    /**
     * Ids are kept as strings, as optString reads them.
     */
    private String songID;
    private String title;
    private String author;
    private String lrclink;
    private String albumID;
    private String pic_s1000;
    private String pic_s500;
    private String pic_s180;
    private String avatar_s500;
    private String avatar_s180;
    private String artistID;

    public String getSongID() {
        return songID;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getLrclink() {
        return lrclink;
    }

    public String getAlbumID() {
        return albumID;
    }

    public String getArtistID() {
        return artistID;
    }

    /**
     * The picture getters map by key suffix: s1000 is huge, s500 big and s180 small; the avatar
     * getters use s500 for big and s180 for small.
     */
    public String getPicHuge() {
        return pic_s1000;
    }

    public String getPicBig() {
        return pic_s500;
    }

    public String getPicSmall() {
        return pic_s180;
    }

    public String getAvatarBig() {
        return avatar_s500;
    }

    public String getAvatarSmall() {
        return avatar_s180;
    }


    @Override
    public long calculateMemSize() {
        // Counts characters in all eleven strings; title "Hey" and author "Ann" with the rest
        // empty give 3 + 3 = 6.
        long result = 0;
        result += songID == null ? 0 : songID.length();
        result += title == null ? 0 : title.length();
        result += author == null ? 0 : author.length();
        result += lrclink == null ? 0 : lrclink.length();
        result += albumID == null ? 0 :albumID.length();
        result += artistID == null ? 0 : artistID.length();
        result += pic_s1000 == null ? 0 : pic_s1000.length();
        result += pic_s500 == null ? 0 : pic_s500.length();
        result += pic_s180 == null ? 0 : pic_s180.length();
        result += avatar_s500 == null ? 0 : avatar_s500.length();
        result += avatar_s180 == null ? 0 : avatar_s180.length();
        return result;

    }

    @Override
    protected void parse(JSONObject jsonObj) {
        // optString returns an empty string for a missing key, so after parse no field is null and
        // a missing image reads as "".
        this.songID = jsonObj.optString("song_id");
        this.title = jsonObj.optString("title");
        this.author = jsonObj.optString("author");
        this.lrclink = jsonObj.optString("lrclink");
        this.albumID = jsonObj.optString("album_id");
        this.artistID = jsonObj.optString("artist_id");
        this.pic_s1000 = jsonObj.optString("pic_s1000");
        this.pic_s500 = jsonObj.optString("pic_s500");
        this.pic_s180 = jsonObj.optString("pic_s180");
        this.avatar_s500 = jsonObj.optString("avatar_s500");
        this.avatar_s180 = jsonObj.optString("avatar_s180");
    }


    @Override
    public String toString() {
        // Output starts with "Channel [", so log lines from this class share that prefix with
        // Channel's own.
        return "Channel [mErrorCode=" + mErrorCode
                + ", mErrorDescription=" + mErrorDescription
                + ", songID=" + songID
                + ", title=" + title
                + ", author=" + author
                + ", lrclink=" + lrclink
                + ", albumID=" + albumID
                + ", pic_s1000=" + pic_s1000
                + ", pic_s500=" + pic_s500
                + ", avatar_s500="+ avatar_s500
                + ", avatar_s180="+avatar_s180
                + ", pic_s180=" + pic_s180
                + ", artistID=" + artistID
                + "]";
    }
}
