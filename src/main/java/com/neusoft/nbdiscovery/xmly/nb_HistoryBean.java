package com.neusoft.nbdiscovery.xmly;

/**
 * One row of the play history (table historymusicdata): the album (or radio) id, titles, cover,
 * the track id, its length and the position reached; Type "1" is a track, "0" a radio.
 */
public class nb_HistoryBean {
	/**
	 * Every field is a String, times and type included; this class neither checks nor converts
	 * them.
	 */
	private String AlubmID;
	private String Name;
	private String Username;
	private String MusciId;
	private String Alltime;
	private String Url;
	private String Nowtime;
	private String Type;
	private String Info;

	public String getAlubmID() {
		return AlubmID;
	}

	public void setAlubmID(String alubmID) {
		AlubmID = alubmID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public String getMusciId() {
		return MusciId;
	}

	public void setMusciId(String musciId) {
		MusciId = musciId;
	}

	public String getAlltime() {
		return Alltime;
	}

	public void setAlltime(String alltime) {
		Alltime = alltime;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getNowtime() {
		return Nowtime;
	}

	public void setNowtime(String nowtime) {
		Nowtime = nowtime;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getInfo() {
		return Info;
	}

	public void setInfo(String info) {
		Info = info;
	}
}
