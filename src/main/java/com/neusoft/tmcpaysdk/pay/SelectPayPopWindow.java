/*
 * Bottom popup that confirms payment for one package. It shows the package amount, checks rb_ali
 * and wires the confirm text to the listener passed in by the caller. TMCPayActivity builds a new
 * instance for each package tap, shows it at the bottom of its layout and restores the dimmed
 * background in its dismiss listener.
 */
package com.neusoft.tmcpaysdk.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.neusoft.tmcpaysdk.R;

public class SelectPayPopWindow extends PopupWindow {
    private View mSelectView;
    private TextView tv_confirm, tv_price;
    private RadioButton rb_ali;
    Activity context;

    public SelectPayPopWindow(Activity context, TMCPackage temp, View.OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载布局
        mSelectView = inflater.inflate(R.layout.pop_window_pay, null);
        tv_confirm = (TextView)mSelectView.findViewById(R.id.tv_confirm);
        // 设置点击事件
        tv_confirm.setOnClickListener(itemsOnClick);

        tv_price = (TextView)mSelectView.findViewById(R.id.tv_price) ;
        // The amount string from the package is shown as-is, with no formatting.
        tv_price.setText(temp.getAmount());

        rb_ali = (RadioButton)mSelectView. findViewById(R.id.rb_ali);
        // Checked every time, since each package tap builds a fresh popup.
        rb_ali.setChecked(true);

        this.context = context;

        this.setContentView(mSelectView);
        // 设置弹出窗口的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗口的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗口可获取焦点
        this.setFocusable(true);
        // 设置弹出窗口的动画
        this.setAnimationStyle(R.style.AnimBottom);
        // With focusable set, giving PopupWindow a background drawable lets outside touches and
        // the back key dismiss it; the transparent colour keeps the layout's own look.
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        // 设置弹出窗口的背景
        this.setBackgroundDrawable(dw);
        // Resize mode lets the window shrink instead of being covered when a soft keyboard
        // appears.
        this.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setTouchable(true);
        mSelectView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false leaves touches on the content unconsumed, so normal view
                // handling goes on.
                return false;
            }
        });

    }
}
