/*
 * Dialog with a confirm button and up to three message lines. setMsg stores the texts, and
 * onCreate copies them into the views when the dialog is first created. A line whose text
 * StringUtil.isEmpty treats as empty is hidden with GONE, so the remaining lines close up. show()
 * then widens the window to full width with side padding.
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

public class PayWarningDialog extends Dialog {

    private Context context;

    private String mMsg1 = null;
    private String mMsg2 = null;
    private String mMsg3 = null;

    public PayWarningDialog(Context context) {
        super(context, R.style.WarningDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_layout);
        // Only the confirm button closes the dialog; touches outside are ignored.
        setCanceledOnTouchOutside(false);
        TextView tv_confirm = (TextView) findViewById(R.id.tv_notoken_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tv_msg1 = (TextView) findViewById(R.id.tv_msg1);
        // The stored texts are read only here, and onCreate runs once per dialog instance. Calling
        // setMsg after the first show therefore does not change the displayed lines.
        if(StringUtil.isEmpty(mMsg1)){
            tv_msg1.setVisibility(View.GONE);
        }else {
            tv_msg1.setVisibility(View.VISIBLE);
            tv_msg1.setText(mMsg1);
        }
        TextView tv_msg2 = (TextView) findViewById(R.id.tv_msg2);
        if(StringUtil.isEmpty(mMsg2)){
            tv_msg2.setVisibility(View.GONE);
        }else {
            tv_msg2.setVisibility(View.VISIBLE);
            tv_msg2.setText(mMsg2);
        }
        TextView tv_msg3 = (TextView) findViewById(R.id.tv_msg3);
        if(StringUtil.isEmpty(mMsg3)){
            tv_msg3.setVisibility(View.GONE);
        }else {
            tv_msg3.setVisibility(View.VISIBLE);
            tv_msg3.setText(mMsg3);
        }
    }

    /**
     * Must be called before the first show() for the texts to appear.
     */
    public void setMsg(String msg1, String msg2, String msg3) {
        mMsg1 = msg1;
        mMsg2 = msg2;
        mMsg3 = msg3;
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
}
