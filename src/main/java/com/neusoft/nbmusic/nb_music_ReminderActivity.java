/*
 * Shows a dialog whose checkbox turns a reminder off and, on confirm, saves the choice as "Status"
 * in the "Reminder" preferences. Checked saves REMINDER_OFF ("0") and unchecked saves REMINDER_ON
 * ("1"). Cancel, or the back key routed to cancel, sets result code 1001 and finishes without
 * saving.
 */
package com.neusoft.nbmusic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.neusoft.nbdiscovery.R;

public class nb_music_ReminderActivity extends Activity {

    private ImageView mCancel;
    private Button mConfirm;
    private CheckBox mCheckBox;
    /**
     * Static and public, so other classes can read the last choice; it starts as REMINDER_ON.
     */
    public static String isReminder = "1";
    public static String REMINDER_ON = "1";
    public static String REMINDER_OFF = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_music_login_dialog);

        mCancel = (ImageView) findViewById(R.id.cancel);
        mConfirm = (Button) findViewById(R.id.login_confirm);
        mCheckBox = (CheckBox) findViewById(R.id.check);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                setResult(1001,intent);
                finish();
            }
        });
        // Keeps isReminder in step while the box is toggled, even if the dialog is later
        // cancelled.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    isReminder = REMINDER_OFF;
                }else {
                    isReminder = REMINDER_ON;
                }
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp=getSharedPreferences("Reminder",0);
                SharedPreferences.Editor editor=sp.edit();
                // The value written always follows the checkbox as it is shown now, even when it
                // was never touched.
                isReminder = mCheckBox.isChecked() ? REMINDER_OFF : REMINDER_ON;
                editor.putString("Status",isReminder);
                editor.commit();
                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by clicking cancel, so it also returns 1001; false is returned for every
        // key.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            mCancel.performClick();
        }
        return false;
    }
}
