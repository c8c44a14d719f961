/*
 * Shows an about screen with a return button and three text fields for request, response and push
 * text, all hidden at start. The page registers itself with the NaviPipe singleton on creation and
 * passes null to the same call on release. Response and push text go through mHandler, so the
 * views are set on the thread that built the page.
 */
package com.selverix.page;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.common.Utility;
import com.selverix.itface.INaviPipeListener;
import com.selverix.jni.NaviPipe;

public class PageYTAbout extends PageBase implements View.OnClickListener, View.OnTouchListener, INaviPipeListener {
	private ImageButton mBtnRtn;
	private TextView mTvReq;
	private TextView mTvRes;
	private TextView mTvPush;
	
	public static final int EVT_ABOUT_RES = 1;
	public static final int EVT_ABOUT_PUSH = 2;
	/**
	 * Created with no Looper argument, so it binds to the looper of the thread constructing the
	 * page; putRes and putPush can then be called from other threads.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case EVT_ABOUT_RES:
				String sres = (String) msg.obj;
				mTvRes.setText(sres);
				break;
			case EVT_ABOUT_PUSH:
				 String spush = (String) msg.obj;
				 mTvPush.setText(spush);
				 break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	public PageYTAbout(Context context) {
		super(context);
		init(context);
	}

	@Override
	protected void init(Context context) {
		mContext = context;
		mPageId = PageFactory.PAGEID_YT_ABOUT; 
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.page_yt_about, null);
		addView(view);
		
		mBtnRtn = (ImageButton)view.findViewById(R.id.pya_bt_rtn);
		mTvReq = (TextView) view.findViewById(R.id.pya_tv_req);
		mTvRes = (TextView) view.findViewById(R.id.pya_tv_res);
		mTvPush = (TextView) view.findViewById(R.id.pya_tv_push);
		// Text set later by putReq, putRes or putPush stays invisible while these views remain
		// GONE.
		mTvReq.setVisibility(View.GONE);
		mTvRes.setVisibility(View.GONE);
		mTvPush.setVisibility(View.GONE);

		// 设置监听
		mBtnRtn.setOnClickListener(this);
		setOnTouchListener(this);
		
		NaviPipe.getInstance().registerNaviPipeListener(this);
	}

	@Override
	public void release() {
		// Passes null to the registration call made in init.
		NaviPipe.getInstance().registerNaviPipeListener(null);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// 拦截落在页面本身上的触摸事件
		return view.equals(this);
	}
	
	@Override
	public void onClick(View view) {
		if(Utility.isFastClick()) return;
		switch (view.getId()) {
		case R.id.pya_bt_rtn:
			super.doReturn();
			break;
		default:
			break;
		}
	}
	
	/** 显示请求文本 */
	public void putReq(String sreq){
		// Unlike putRes and putPush, this writes the view directly, so it must be called on the
		// thread that owns the view.
		mTvReq.setText(sreq);
	}
	
	/** 显示返回文本 */
	public void putRes(String sres){
		Message msg = Message.obtain();
		msg.what = EVT_ABOUT_RES;
		msg.obj = sres;
		mHandler.sendMessage(msg);	
	}
	
	/** 显示推送文本 */
	public void putPush(String spush){
		Message msg = Message.obtain();
		msg.what = EVT_ABOUT_PUSH;
		msg.obj = spush;
		mHandler.sendMessage(msg);	
	}
	
}
