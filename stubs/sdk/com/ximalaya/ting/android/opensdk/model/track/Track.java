/*
 * Stand-in for the Ximalaya open SDK's track (an on-demand sound of an album). Called members only;
 * filled by Gson from the catalogue's JSON keys.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Track extends PlayableModel {
	@SerializedName("track_title")
	private String trackTitle;
	@SerializedName("track_intro")
	private String trackIntro;
	@SerializedName("cover_url_small")
	private String coverUrlSmall;
	@SerializedName("cover_url_middle")
	private String coverUrlMiddle;
	@SerializedName("cover_url_large")
	private String coverUrlLarge;
	/** seconds */
	private int duration;
	private Announcer announcer;
	@SerializedName("subordinated_album")
	private Album album;

	public static class Announcer {
		private String nickname;

		public String getNickname() {
			return nickname;
		}
	}

	public static class Album {
		@SerializedName("id")
		private long albumId;

		public long getAlbumId() {
			return albumId;
		}
	}

	public String getTrackTitle() {
		return trackTitle;
	}

	public String getTrackIntro() {
		return trackIntro;
	}

	public String getCoverUrlSmall() {
		return coverUrlSmall;
	}

	public String getCoverUrlMiddle() {
		return coverUrlMiddle;
	}

	public String getCoverUrlLarge() {
		return coverUrlLarge;
	}

	public int getDuration() {
		return duration;
	}

	public Announcer getAnnouncer() {
		return announcer;
	}

	public Album getAlbum() {
		return album;
	}
}
