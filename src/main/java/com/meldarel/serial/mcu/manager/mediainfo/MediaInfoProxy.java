/*
 * Client end of the 0x60/0x60 key pair. It registers the pair when the server connects and
 * deregisters it on disconnect. start binds to the service hosting MediaInfoStub, and quit unbinds
 * before the base class quits. The handler argument is not used.
 */
package com.meldarel.serial.mcu.manager.mediainfo;

import android.content.Context;
import android.os.Handler;

import com.meldarel.serial.mcu.McuService;
import com.meldarel.serial.mcu.McuTransctionProxy;

public class MediaInfoProxy extends McuTransctionProxy {

	/**
	 * Must equal the keys passed to the base constructor so registration matches the stub's keys.
	 */
	private final int mRegisterKey1 = 0x60;
	private final int mRegisterKey2 = 0x60;

	public MediaInfoProxy(Context context, Handler handler) {
		super(MediaInfoProxy.class.getName(), context, McuService.class, 0x60, 0x60, MediaInfoStub.class.getName());
	}

	@Override
	public void onDisconnectServer(int serverIndex) {
		deregisterKey2Proxy(mRegisterKey1, mRegisterKey2, MediaInfoProxy.class.getName());
	}

	@Override
	public void onConnectServer(int serverIndex) {
		registerKeyProxy(mRegisterKey1, mRegisterKey2, MediaInfoProxy.class.getName());
	}

	@Override
	public boolean quit() {
		// Unbinds first, while the base object is still running.
		super.doUnbindService();
		return super.quit();
	}

	@Override
	public void start() {
		super.start();
		// Bind the service after start() and getMessenger()
		super.getMessenger();

		super.doBindService(MediaInfoStub.class.getName());
	}

}
