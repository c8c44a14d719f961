/*
 * Loading dialog that shows an animated image with a message, is centred and spans the screen
 * width minus side margins. The themed constructor inflates the layout and starts the animation at
 * once. The one-argument constructor sets no layout, so setMessage finds no message view and does
 * nothing.
 */
package com.neusoft.tmcpaysdk.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.tmcpaysdk.R;

public class CustomProgressDialog extends Dialog {

    private CustomProgressDialog customProgressDialog = null;
    private Context context = null;

    public CustomProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        createDialog(context);
    }

    public void createDialog(Context context) {
        setContentView(R.layout.layout_progress_dialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;

        ImageView imageView = (ImageView) findViewById(R.id.iv_progress);
        // The drawable set on iv_progress in the layout has to be an AnimationDrawable, or this
        // cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
    }

    public CustomProgressDialog setTitile(String strTitle) {
        return customProgressDialog;
    }

    public void setMessage(String strMessage) {
        // Looks up the message view on every call; if it is not found, the text is dropped without
        // error.
        TextView tvMsg = (TextView) findViewById(R.id.message);
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), so the new size and padding apply to the window already on
        // screen: full width with R.dimen.margin30 of padding on the left and right.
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
