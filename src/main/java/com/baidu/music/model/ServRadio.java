package com.baidu.music.model;

/**
 * The songs of the user's private or favourite radio ("result": {"songlist": [...]}).
 */
public class ServRadio extends MusicList {
}
