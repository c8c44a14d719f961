package com.baidu.music.model;

/**
 * The charts catalog read for the charts' descriptions (the same reply as TopLists).
 */
public class TopListDescriptionList extends TopLists {
}
