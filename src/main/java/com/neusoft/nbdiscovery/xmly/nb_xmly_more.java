/*
 * Shows the album detail page: it reads the cover URL, title, description and announcer name that
 * the album list screen put into the intent extras. It then puts them into the views, and the
 * cover is loaded with rounded corners.
 */
package com.neusoft.nbdiscovery.xmly;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 专辑详情
 */
public class nb_xmly_more extends Activity {

    /**
     * 返回按钮
     */
    private ImageButton back;
    private ImageView imageView1;

    /**
     * 专辑封面url
     */
    private String alubm_url;

    /**
     * 专辑名
     */
    private String title;

    /**
     * 专辑详情
     */
    private String alume_info;

    /**
     * 主播名
     */
    private String alume_name;

    private TextView t_title;

    /**
     * 主播名
     */
    private TextView type;

    /**
     * 详情
     */
    private TextView intro;

    /**
     * bundle
     */
    private Bundle mBundle;
    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.nb_layout_more);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Expects all four extras; missing ones come back as null from getString.
        mBundle = this.getIntent().getExtras();
        alubm_url = mBundle.getString("alubm_url");
        title = mBundle.getString("title");
        alume_info = mBundle.getString("alume_info");
        alume_name = mBundle.getString("alume_name");
        // The same caching and corner radius of 20 as the album list header, so both screens draw
        // the cover alike.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20)).build();
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        // No empty-URL check here, unlike the list screen, so no placeholder is set for a missing
        // cover.
        ImageLoader.getInstance().displayImage(alubm_url, imageView1, options);
        t_title = (TextView) findViewById(R.id.title);
        t_title.setText(title);
        // This view is named type but shows the announcer name.
        type = (TextView) findViewById(R.id.singername);
        type.setText(alume_name);
        intro = (TextView) findViewById(R.id.intro);
        intro.setText(alume_info);
    }
}
