/*
 * Shows one song's details, all read from string extras on the launching Intent; the new-song list
 * fills them and uses 未知 for blank fields. The cover is loaded from the picture URL through
 * ImageLoaderUtil with no_pic as placeholder, or set to no_pic directly when the URL is null or
 * empty. Each text view gets a fixed Chinese label in front of its value, the duration is
 * reformatted by TimeUtil unless it is 未知, and the description label is styled with a span. The
 * back button finishes the activity.
 */
package com.neusoft.nbmusic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.news.nbtool.ImageLoaderUtil;
import com.neusoft.news.nbtool.TimeUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 歌曲现下载详细信息界面
 * 
 *
 */
public class nb_music_MusicInformationActivity extends Activity {

	private ImageButton ibtnBack;
	ImageView ivMusicPicutre;
	TextView tvMusicName;
	TextView tvSinger;
	TextView tvAlbumTitle;
	TextView tvLyricist;
	TextView tvComposer;
	TextView tvPublishTime;
	TextView tvFileDuration;
	TextView tvDescription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		String singer = intent.getStringExtra("singer");
		String albumTitle = intent.getStringExtra("albumTitle");
		String lyricist = intent.getStringExtra("lyricist");
		String composer = intent.getStringExtra("composer");
		String publishTime = intent.getStringExtra("publishTime");
		String fileDuration = intent.getStringExtra("fileDuration");
		String description = intent.getStringExtra("description");
		String musicPicture = intent.getStringExtra("musicPicture");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_music_information);
		try {
			URLEncoder.encode(musicPicture,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ivMusicPicutre = (ImageView) findViewById(R.id.music_image);
		if(musicPicture==null||musicPicture.equals("")){
			ivMusicPicutre.setImageResource(R.drawable.no_pic);
		}else{
			ImageLoaderUtil.display(musicPicture,
					ivMusicPicutre, R.drawable.no_pic);
		}
		
		tvMusicName = (TextView) findViewById(R.id.music_name);
		tvMusicName.setText(name);
		tvSinger = (TextView) findViewById(R.id.singer);
		tvSinger.setText(singer);
		tvAlbumTitle = (TextView) findViewById(R.id.albumTitle);
		// Labels are joined by string concatenation, so a missing extra shows as the text null
		// after its label.
		tvAlbumTitle.setText("专辑："+albumTitle);
		tvLyricist = (TextView) findViewById(R.id.lyricist);
		tvLyricist.setText("词：" + lyricist);
		tvComposer = (TextView) findViewById(R.id.composer);
		tvComposer.setText("曲：" + composer);
		tvPublishTime = (TextView) findViewById(R.id.publishTime);
		tvPublishTime.setText("发行时间：" + publishTime);
		tvFileDuration = (TextView) findViewById(R.id.fileDuration);
		
		// fileDuration must be non-null here. It is either the literal 未知, which the list screen
		// sends for an empty field, or a numeric string parsed as an int and passed to
		// TimeUtil.time; any other text would throw NumberFormatException.
		if(fileDuration.equals("未知")){
			tvFileDuration.setText("播放时长：" + fileDuration);
		}else{
			String fileDuration1 = TimeUtil.time(Integer.parseInt(fileDuration));// 时间的转换
			tvFileDuration.setText("播放时长：" + fileDuration1);
		}

		tvDescription = (TextView) findViewById(R.id.description);
		SpannableStringBuilder builder = new SpannableStringBuilder("音乐描述：" + description);
		// The span runs from index 0 to 4, end exclusive, of the combined string. That covers the
		// four label characters 音乐描述 and leaves the full-width colon at index 4 and the
		// description text in the default style.
		builder.setSpan(new TextAppearanceSpan(this, R.style.description), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvDescription.setText(builder);

		ibtnBack = (ImageButton) findViewById(R.id.back);
		ibtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	 /**
	  * Opens the URL, reads its content as a stream and decodes that into a Drawable. Any
	  * exception is printed to standard output and yields null.
	  */
	 private Drawable LoadImageFromWebOperations(String url)
	   {
	       try
	       {
	           InputStream is = (InputStream) new URL(url).getContent();
	           Drawable d = Drawable.createFromStream(is, "src name");
	           return d;
	       }catch (Exception e) {
	           System.out.println("Exc="+e);
	           return null;
	       }
	   }
}
