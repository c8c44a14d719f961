/*
 * Polls for the city list on a background timer. The single instance, made on the first
 * getInstance call, registers itself as the NeuTspLib listener and calls requestCitys(-1) every 5
 * seconds until TspLibCache.getCityList() returns non-null. Its callbacks are empty, so polling
 * stops only once other code calls TspLibCache.setCityList.
 */
package com.neusoft.neutsplibforandroid.cache;

import com.neusoft.neutsplibforandroid.NeuTspLib;
import com.neusoft.neutsplibforandroid.models.TspLibResponseListener;

import java.util.Timer;
import java.util.TimerTask;

public class CacheCityList implements TspLibResponseListener {
	private static CacheCityList instance;
	private boolean iscity=false;
    Timer timer = new Timer();
    private NeuTspLib mtsp;
	private CacheCityList() {
			mtsp=new NeuTspLib(this);	
			// Field initializers, task included, run before this body, so the schedule gets a
			// built task; a delay of 0 fires the first request at once.
			timer.schedule(task, 0, 5000);
	}
	public static CacheCityList getInstance() {
		if (instance == null) {
			instance = new CacheCityList();
		}
		return instance;
	}
	// Requests the city list every 5 seconds until it has been cached
	TimerTask task = new TimerTask() {  
        public void run() {  
            
            if(TspLibCache.getCityList()!=null){
            	 timer.cancel(); 
            }else{
            	   mtsp.requestCitys(-1);   
            }
            
        }  
    };
	@Override
	public void onSuccess(String response, int requestID) {
	
	}
	@Override
	public void onFail(int errCode, int requestID) {
		
	}
	@Override
	public void onCancel(int requestID) {
		
	}
	@Override
	public void onDownloadImageSuccess(byte[] result, int requestID) {
		
	}
}
