/*
 * Base Activity whose doExit opens MainActivity with main_ext true and main_clac_cond carrying
 * mIsCalcSuccess, unless mIsDoExit is set; doReturn just finishes this activity.
 */
package com.selverix.navi;

import android.app.Activity;
import android.content.Intent;

public class BaseActivity extends Activity{
	protected boolean mIsCalcSuccess = false;
	protected boolean mIsDoExit = false;
	
	//离开算路界面
	public void doExit() {
		if(!mIsDoExit){
			Intent intent = new Intent(this,MainActivity.class);
			intent.putExtra("main_ext", true);
			intent.putExtra("main_clac_cond", mIsCalcSuccess);
			startActivity(intent);
		}
	}
	
	public void doReturn() {
		finish();
	}
}
