/*
 * Binds a SharedDataManager on construction and starts a background thread. That thread polls
 * until the service connects, then writes the cached ACC and parking values to its device. Each
 * write method caches its value before checking the connection, so a value set before the
 * connection exists is written by that thread once it connects.
 */
package com.meldarel.serial.mcu;

import android.content.Context;

import com.meldarel.globaldata.SharedDataManager;

public class McuApplogicGlobalDataStub {
	SharedDataManager mShareDataManager = null;
	int mAcconoff = 0;
	int mParkingonoff = 0 ;
	public McuApplogicGlobalDataStub(Context context) {
		
		mShareDataManager = new SharedDataManager(context);
		mShareDataManager.bind();
		new Thread(mMcuApplogicGlobalServiceTask).start();
	}
	
	// waits for the shared data service, then pushes the cached states once
	private Runnable mMcuApplogicGlobalServiceTask = new Runnable() {
			int attempts = 0;
			public void run() {
				// The loop makes at most 6000 polls with a 5 ms sleep each, about 30 seconds plus
				// bind time, and then gives up without reporting.
				while (attempts++ < 6000){
					try {
						if(mShareDataManager ==null){
							
						}
						else if(mShareDataManager.isConnect()){
							writeByACCOFF(mAcconoff);
							writeByParkingStatus(mParkingonoff);
							break;
						}
						else{
							mShareDataManager.bind();
						}
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		protected boolean writeByACCOFF(int value) {
			mAcconoff = value;
			if (mShareDataManager.isConnect()) {
				return mShareDataManager.getDevice().writeByACCOFF((byte) value);
			}
			return false;
		}
		
		protected boolean writeByParkingStatus(int value) {
			mParkingonoff = value;
			if (mShareDataManager.isConnect()){
				return mShareDataManager.getDevice().writeByReverseStatus((byte) value);
			}
			return false;
		}
}
