/*
 * Single-message dialog with an optional title and a confirm button. The setters only store
 * values, and initView applies them when onCreate runs on first show. The confirm button cancels
 * the dialog unless a listener has been set, and then it runs only that listener. show() widens
 * the window to full width with side padding.
 */
package com.neusoft.tmcpaysdk.base.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.TextView;

import com.neusoft.tmcpaysdk.R;
import com.neusoft.tmcpaysdk.utils.StringUtil;

public class WarningDialog extends Dialog {

    private Context context;
    private String strMsg = null;
    private TextView tv_msg;
    private TextView tv_confirm;
    private TextView tv_title;
    private android.view.View.OnClickListener mlistener = null;
    private boolean titleShowStatus = true;
    /**
     * Holds a color resource id, not a color value; initView resolves it through
     * getResources().getColor.
     */
    private int confirmColor = R.color.black;

    public WarningDialog(Context context) {
        super(context, R.style.WarningDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_warning_layout);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        // With no message set, tv_msg keeps whatever text the layout gives it.
        if (!StringUtil.isEmpty(strMsg)) {
            tv_msg.setText(strMsg);
        }
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        // A custom listener replaces the default cancel, so it must close the dialog itself if it
        // wants the dialog to close.
        if (mlistener != null) {
            tv_confirm.setOnClickListener(mlistener);
        } else {
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() also triggers any OnCancelListener set on the dialog, unlike a
                    // plain dismiss.
                    cancel();
                }
            });
        }
        tv_confirm.setTextColor(context.getResources().getColor(confirmColor));
        tv_title = (TextView) findViewById(R.id.tv_title);
        if (titleShowStatus) {
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }
    }


    public void setMsg(String msg) {
        strMsg = msg;
    }

    public void setConfirmClickListener(android.view.View.OnClickListener listener) {
        mlistener = listener;
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(
                (int) context.getResources().getDimension(R.dimen.margin30), 0,
                (int) context.getResources().getDimension(R.dimen.margin30), 0);
        getWindow().setAttributes(layoutParams);
    }
    /**
     * Read only during onCreate, so it must be called before the first show().
     */
    public void hideTitle(){
        titleShowStatus=false;
    }

    /**
     * Takes a color resource id such as R.color.black; it is used when the views are set up at
     * first show.
     */
    public void setConfirmColorId(int colorId) {
        confirmColor = colorId;
    }
}
