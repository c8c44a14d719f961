package com.baidu.music.model;

/**
 * Songs found by a search, with the total the server reports ("songnums").
 */
public class SearchResult extends MusicList {
}
