/*
 * Builds a full-width pay popup from the nb_music_popupwindow_pay layout and shows the cost from
 * the app's baseApplication with a ¥ prefix. Pressing confirm forwards to the OnItemClickListener
 * supplied by the caller. setOnItemClickListener must therefore be called before the popup is
 * confirmed, since mListener is otherwise null. The checkbox's change listener has an empty body.
 */
package com.neusoft.nbmusic;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.baseApplication;

public class nb_music_PopupWindow extends PopupWindow {

	private View mView;
	private Button btnConfirm;
	private CheckBox mCheckBox;
	private TextView mCost;
	private OnItemClickListener mListener;

	/**
	 * Single callback fired by the confirm button; the popup does not dismiss itself, so the
	 * listener decides what happens next.
	 */
	public interface OnItemClickListener {
		public void onItemClick();
	}

	public nb_music_PopupWindow(Activity context) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.nb_music_popupwindow_pay, null);
		setContentView(mView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 弹出窗体以外的区域不接收触摸事件
		this.setOutsideTouchable(false);
		// 刷新mView状态
		this.update();
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popupwindow_anim);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0xffffff);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		mCost = (TextView) mView.findViewById(R.id.cost);
		// The cast requires an Activity whose application object is a baseApplication; the null
		// check only covers a missing application.
		baseApplication app = (baseApplication) context.getApplication();
		if (app != null) {
			mCost.setText("¥" + app.getCost());
		}
		btnConfirm = (Button) mView.findViewById(R.id.confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mListener.onItemClick();
			}
		});
		mCheckBox = (CheckBox) mView.findViewById(R.id.click);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton view, boolean checked) {
				
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

}
