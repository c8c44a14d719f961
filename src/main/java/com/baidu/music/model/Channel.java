/*
 * Holds one channel's name, ids, thumbnail, count and song list, filled from a JSON response.
 * parse finds the channel object at the top level, under "result" or under "channelinfo". It
 * copies the string fields, using fallback keys for some, and passes any "songlist" array to
 * JSONHelper to build Music items. calculateMemSize adds the string lengths to each non-null
 * Music's own estimate. addItem and setItems can change the list after parsing.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.CollectionUtil;
import com.baidu.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Channel extends BaseObject {

    public String mName;
    public String mChannelId;
    public String mArtistId;
    public String mThumb;
    public String mMusicCount;
    public List<Music> mItems;

    /**
     * Creates the list on first use, so an object that parsed no "songlist" can still collect
     * items; null items are accepted and later skipped by calculateMemSize.
     */
    public void addItem(Music mRCSD) {
        if (mItems == null) {
            mItems = new ArrayList<Music>();
        }
        mItems.add(mRCSD);
    }

    public List<Music> getItems() {
        return mItems;
    }

    public void setItems(List<Music> items) {
        this.mItems = items;
    }

    @Override
    public String toString() {
        return "Channel [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription + ", mName=" + mName
                + ", mChannelId=" + mChannelId + ", mArtistId=" + mArtistId + ", mThumb=" + mThumb + ", mCount=" + mMusicCount
                + ", mItems=" + mItems + "]";
    }

    @Override
    public long calculateMemSize() {
        // Counts characters, not bytes: name "Pop" and channel id "12" with the other strings
        // empty give 3 + 2 = 5 before any Music sizes are added.
        long result = 0;
        result += mName == null ? 0 : mName.length();
        result += mChannelId == null ? 0 : mChannelId.length();
        result += mArtistId == null ? 0 : mArtistId.length();
        result += mThumb == null ? 0 : mThumb.length();
        result += mMusicCount == null ? 0 : mMusicCount.length();
        if (!CollectionUtil.isEmpty(mItems)) {
            for (final Music Music : mItems) {
                // Logs every item, so a long song list writes one debug line per Music.
                LogUtil.d("caculateMemSize in Channel...music : " + Music);
                if (Music != null) {
                    result += Music.calculateMemSize();
                }
            }
        }
        return result;
    }

    @Override
    protected void parse(final JSONObject jsonObj) {
        // the channel data may sit at the top level, under "result" or under "channelinfo"
        JSONObject channel = jsonObj;
        if (jsonObj.has("result"))
        {
            channel = jsonObj.optJSONObject("result");
        }
        // Checked after "result", so when both keys are present the "channelinfo" object wins.
        if (jsonObj.has("channelinfo")) {
            channel = jsonObj.optJSONObject("channelinfo");
        }
        // If the chosen key's value is not a JSON object, optJSONObject returns null and nothing
        // is parsed.
        if (channel == null) {
            return;
        }
        mName = channel.optString("name");
        mArtistId = channel.optString("artistid");
        mThumb = channel.optString("thumb");
        // optString returns an empty string for a missing key, so an absent "thumb" falls back to
        // "avatar"; "channel" backs up "name" the same way.
        if (TextUtil.isEmpty(mThumb)) {
            mThumb = channel.optString("avatar");
        }
        mMusicCount = channel.optString("count");
        mChannelId = channel.optString("channelid");
        if (TextUtil.isEmpty(mName)) {
            mName = channel.optString("channel");
        }

        // Without a "songlist" key the existing items are kept, including any added through
        // addItem.
        if (channel.has("songlist")) {
            final JSONArray jsonArray = channel.optJSONArray("songlist");
            final List<Music> rcsds = new JSONHelper<Music>().parseJSONArray(jsonArray,
                    new Music());
            setItems(rcsds);
        }
    }

}
