/*
 * Base screen for the SDK that draws a fixed portrait layout with a three-part title bar, a
 * content area, a no-network panel and a loading dialog, and lets subclasses fill the parts.
 * onCreate inflates activity_base_layout, finds every view and wires clicks, so the helpers below
 * need onCreate to have run first. Subclass content goes into m_oWorkArea through setWorkArea or
 * addViewToWorkArea, because this class's setContentView(int) does nothing. Clicks on the left
 * area, the back button and the refresh text all arrive at onClick, which either closes the screen
 * or calls the NetErrRefresh callback. setNetErrShow switches between the content area and the
 * no-network panel.
 */
package com.neusoft.tmcpaysdk.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.tmcpaysdk.R;
import com.neusoft.tmcpaysdk.base.view.CustomProgressDialog;

public class BaseActivity extends Activity implements OnClickListener {

    // 标题
    private TextView titleView;
    // 左侧位置
    LinearLayout leftView;
    // 中间位置
    LinearLayout centerView;
    // 右侧位置
    LinearLayout rightView;
    // 下部主要内容
    protected FrameLayout m_oWorkArea;
    // toast
    private static Toast toast = null;
    // titlebar back
    public ImageButton btn_back;
    // 无网络状态下界面
    protected LinearLayout ll_data_none;
    // 无网络状态下的刷新按钮
    protected TextView tv_refresh;
    // Progress dialog
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //屏幕固定为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //主布局
        super.setContentView(R.layout.activity_base_layout);
        //显示内容
        m_oWorkArea = (FrameLayout) findViewById(R.id.work_area);
        m_oWorkArea.setVisibility(View.VISIBLE);
        // 标题
        leftView = (LinearLayout) findViewById(R.id.view_left);
        centerView = (LinearLayout) findViewById(R.id.view_center);
        rightView = (LinearLayout) findViewById(R.id.view_right);
        titleView = (TextView) findViewById(R.id.tv_title);
        // 无网络布局相关
        ll_data_none = (LinearLayout) findViewById(R.id.ll_data_none);
        // The no-network panel starts hidden; setNetErrShow(true) shows it and hides the content
        // area.
        ll_data_none.setVisibility(View.GONE);
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(this);
        //设置标题栏内容
        initNavigationBar();
        //初始化加载对话框
        initProgressDialog();
    }

    protected void setWorkArea(View oView) {

        // Replaces everything in the content area with one full-size view; a null view just leaves
        // the area empty.
        cleanWorkArea();
        if (oView != null && m_oWorkArea != null) {
            m_oWorkArea.addView(oView, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
    }

    protected void cleanWorkArea() {
        if (m_oWorkArea != null) {
            m_oWorkArea.removeAllViews();
        }
    }

    /**
     * Lays an extra view over the content area at full width and its own height. With showTitle
     * the top margin is R.dimen.button_height, so the view begins one title-bar height below the
     * top of the area.
     */
    protected void addViewToWorkArea(View view , boolean showTitle) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        if(showTitle){
            int topMargin = (int)getResources().getDimension(R.dimen.button_height);
            params.topMargin = topMargin;
        }
        m_oWorkArea.addView(view, params);
        // Puts the new view above every child that is already there, so it is drawn on top.
        view.bringToFront();
    }

    /**
     * Same layout rules as the method above, but inserts at the given child index and does not
     * bring the view to the front, so its drawing order follows that index.
     */
    protected void addViewToWorkArea(View view, int index , boolean showTitle) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        if(showTitle){
            int topMargin = (int)getResources().getDimension(R.dimen.button_height);
            params.topMargin = topMargin;
        }
        m_oWorkArea.addView(view, index, params);
    }

    protected void removeViewFromWorkArea(View view) {
        m_oWorkArea.removeView(view);
    }

    /**
     * 初始化导航栏
     */
    private void initNavigationBar() {
        // The whole left area and the back button both close the screen through onClick.
        leftView.setOnClickListener(this);
        btn_back = (ImageButton) findViewById(R.id.Btn_back);
        btn_back.setOnClickListener(this);
    }

    protected void addViewToTopLeftView(View view) {
        // Clears whatever the left area held and its close-on-tap listener, so after this call
        // tapping the left area only does what the new view does.
        leftView.removeAllViews();
        leftView.setOnClickListener(null);
        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // getDimension returns pixels, so text size is set in px. An ImageButton is sized as a
        // square of navigation_bar_btn_size; any other view keeps wrap_content.
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_big));
        } else if (view instanceof ImageButton) {
            int length = (int) getResources().getDimension(R.dimen.navigation_bar_btn_size);
            parm = new LinearLayout.LayoutParams(length, length);
            ((ImageButton) view).setScaleType(ScaleType.FIT_CENTER);
        }
        int margin = (int) getResources().getDimension(R.dimen.margin_normal);
        parm.leftMargin = margin;
        leftView.addView(view, parm);
    }

    protected void addViewToTopRightView(View view) {
        // Same sizing as the left side, with the margin on the right edge; the right area has no
        // click listener of its own to clear.
        rightView.removeAllViews();
        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_big));
        } else if (view instanceof ImageButton) {
            int length = (int) getResources().getDimension(R.dimen.navigation_bar_btn_size);
            parm = new LinearLayout.LayoutParams(length, length);
            ((ImageButton) view).setScaleType(ScaleType.FIT_CENTER);
        }
        int margin = (int) getResources().getDimension(R.dimen.margin_normal);
        parm.rightMargin = margin;
        rightView.addView(view, parm);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Hides the soft keyboard before finishing, so it is not left open over the screen
        // underneath.
        if (id == R.id.view_left || id == R.id.Btn_back) {
            hideKeyBoard(view);
            finish();
        } else if (id == R.id.tv_refresh) {
            // Refresh does nothing until a callback is registered with setNetErrRefresh.
            if (mNetErrRefresh != null) {
                mNetErrRefresh.onRefresh();
            }
        }
    }

    /**
     * 关闭输入法
     */
    protected void hideKeyBoard(View v) {
        // Uses the tapped view's window token, so v must be attached to this activity's window.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    protected void addViewToTopCenterView(View view) {
        centerView.removeAllViews();
        centerView.addView(view, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected void setTitle(String title) {
        // A String argument selects this method rather than Activity.setTitle(CharSequence), so
        // the text goes into the title bar's TextView. A null or empty title leaves the current
        // text unchanged.
        if (title != null && !title.equals("")) {
            titleView.setText(title);
        }
    }

    protected void showTopLeftView() {
        leftView.setVisibility(View.VISIBLE);
    }

    protected void hideTopLeftView() {
        // INVISIBLE keeps the area's space in the title bar, so the other two parts do not move.
        leftView.setVisibility(View.INVISIBLE);
    }

    protected void showTopCenterView() {
        centerView.setVisibility(View.VISIBLE);
    }

    protected void hideTopCenterView() {
        centerView.setVisibility(View.INVISIBLE);
    }

    protected void showTopRightView() {
        rightView.setVisibility(View.VISIBLE);
    }

    protected void hideTopRightView() {
        rightView.setVisibility(View.INVISIBLE);
    }

    protected void showToast(String msg) {
        // The toast is static and built on the application context, so every screen of this class
        // reuses one instance; a new message replaces the text of any toast still showing.
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    protected void showToastLong(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    @Override
    @Deprecated
    public void setContentView(int layoutResID) {

    }

    /**
     * Built once per activity in onCreate. It cannot be dismissed with the back key, so each
     * showProgressDialog call needs a matching hideProgressDialog.
     */
    private void initProgressDialog() {
        progressDialog = new CustomProgressDialog(this,
                R.style.CustomProgressDialog);
        progressDialog
                .setMessage(getString(R.string.progress_dialog_msg));
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });
    }

    protected void showProgressDialog(String msg) {
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    protected void hideProgressDialog() {
        progressDialog.dismiss();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog so its window does not stay attached after the activity is
        // destroyed.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window, from 0.0 (transparent) to 1.0 (opaque).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Callback run by the refresh text on the no-network panel; it stays null until
     * setNetErrRefresh is called.
     */
    private NetErrRefresh mNetErrRefresh = null;

    public void setNetErrShow(boolean flag) {
        // Exactly one of the no-network panel and the content area is visible after each call.
        if (flag == true) {
            ll_data_none.setVisibility(View.VISIBLE);
            m_oWorkArea.setVisibility(View.GONE);
        } else {
            ll_data_none.setVisibility(View.GONE);
            m_oWorkArea.setVisibility(View.VISIBLE);
        }
    }

    public void setNetErrRefresh(NetErrRefresh netErrRefresh) {
        this.mNetErrRefresh = netErrRefresh;
    }

    public interface NetErrRefresh {
        public void onRefresh();
    }

}
