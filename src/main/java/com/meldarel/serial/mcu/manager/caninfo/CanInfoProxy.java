/*
 * Client-side proxy that binds to McuService for the CAN info channel, identified by the pair
 * 80/80 and paired with CanInfoStub by class name.
 */
package com.meldarel.serial.mcu.manager.caninfo;

import android.content.Context;
import android.os.Handler;

import com.meldarel.serial.mcu.McuService;
import com.meldarel.serial.mcu.McuTransctionProxy;

public class CanInfoProxy extends McuTransctionProxy {

	private final int mRegisterKey1 = 80;
	private final int mRegisterKey2 = 80;
	
	public CanInfoProxy(Context context, Handler handler)
	{
		super(CanInfoProxy.class.getName(), 
				context,
		McuService.class, 
		80, 
		80,
		CanInfoStub.class.getName());
	}
	@Override
	public void onConnectServer(int stubType)
	{
		// On each server connection the proxy registers itself under the same 80/80 keys, and
		// onDisconnectServer removes that registration.
		registerKeyProxy(mRegisterKey1,mRegisterKey2,CanInfoProxy.class.getName());
	}

	@Override
	public void onDisconnectServer(int stubType)
	{
		deregisterKey2Proxy(mRegisterKey1,mRegisterKey2,CanInfoProxy.class.getName());
	}
	@Override
	public void start()
	{
		super.start();
		getMessenger();
		doBindService(CanInfoStub.class.getName());
	}

	
	@Override
	public boolean quit()
	{
		// Unbinds before the base quit runs.
		super.doUnbindService();
		return super.quit();
	}
}
