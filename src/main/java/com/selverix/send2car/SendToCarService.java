/*
 * Background service that waits for a Bluetooth peer and relays what it sends. The handler turns
 * status codes into toasts and forwards text payloads as a broadcast carrying them under POI_INFO.
 * The service cannot be bound, so it runs only when started. onCreate hands the handler to the
 * Bluetooth server singleton only if no link exists yet.
 */
package com.selverix.send2car;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

public class SendToCarService extends Service {

    public static final String ACTION_SEND_CAR = "com.selverix.send2car.service.SendToCarService";
    public static final String POI_INFO = "poi";

    /**
     * The no-argument constructor ties the handler to the thread that builds the service, the main
     * thread, so toasts can be shown from it; code 3 is handled by doing nothing.
     */
    private Handler LinkDetectedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                Toast.makeText(getApplicationContext(), "蓝牙连接失败，重新连接！", 3000).show();
            } else if (msg.what == 1) {
                Toast.makeText(getApplicationContext(), "连接成功！", 3000).show();
            } else if (msg.what == 3) {

            } else if (msg.what == 0) {
                // Code 0 carries the payload in msg.obj; String.valueOf turns a null obj into the
                // text "null", which is still broadcast.
                Toast.makeText(getApplicationContext(), String.valueOf(msg.obj), 5000).show();

                String nearBY = String.valueOf(msg.obj);

                Intent Intent_setPoi = new Intent();
                Intent_setPoi.putExtra(POI_INFO, nearBY);
                Intent_setPoi.setAction(ACTION_SEND_CAR);
                sendBroadcast(Intent_setPoi);

            }

        }
    };

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化监听蓝牙指令

        if (!BluetoothServerUtils.getInstance().isConnect()) {
            BluetoothServerUtils.getInstance().onAccept(LinkDetectedHandler);
        }

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
