/*
 * Connects the radio client to McuService as a transaction proxy under key pair 32/32, naming
 * RadioStub as its service-side counterpart. Connecting registers that key pair and disconnecting
 * deregisters it. start binds only after the base start and getMessenger, and quit unbinds before
 * the base quit.
 */
package com.meldarel.serial.mcu.manager.radio;

import android.content.Context;
import android.os.Handler;

import com.meldarel.serial.mcu.McuService;
import com.meldarel.serial.mcu.McuTransctionProxy;

public class RadioProxy extends McuTransctionProxy {

	private final int mRegisterKey1;
	private final int mRegisterKey2;

	public RadioProxy(Context context, Handler notifyHandler) {
		super(RadioProxy.class.getName(), context, McuService.class, 32, 32, RadioStub.class.getName());
		mRegisterKey1 = 32;
		mRegisterKey2 = 32;
	}

	@Override
	public void onConnectServer(int isReconnect) {
		registerKeyProxy(mRegisterKey1, mRegisterKey2, RadioProxy.class.getName());
	}

	@Override
	public void onDisconnectServer(int reconnected) {
		deregisterKey2Proxy(mRegisterKey1, mRegisterKey2, RadioProxy.class.getName());
	}

	@Override
	public boolean quit() {
		// unbind service
		doUnbindService();
		
		return super.quit();
	}
	
	@Override
	public void start()
	{
		super.start();
		getMessenger();
		// bind service
		doBindService(RadioStub.class.getName());
	}
}
