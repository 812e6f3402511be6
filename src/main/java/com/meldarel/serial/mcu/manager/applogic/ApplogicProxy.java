/*
 * Connects an abstract client to the applogic stub of McuService and has the stub route key
 * traffic to it. start binds to the stub, onConnectServer sends a registration message and
 * onDisconnectServer sends the matching deregistration. quit unbinds before the base class shuts
 * down. Both messages carry 0xA0 in arg1 and arg2 and name this class in a Bundle.
 */
package com.meldarel.serial.mcu.manager.applogic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meldarel.serial.mcu.McuApplogicStub;
import com.meldarel.serial.mcu.McuService;
import com.meldarel.serial.mcu.McuTransctionProxy;

public abstract class ApplogicProxy extends McuTransctionProxy{

	private static final String TAG_EXT = "ApplogicProxy";
	
	/**
	 * 0xA0 is the command id that ManagerProtocol.getKeyPacket(byte[]) writes into byte 5 of key
	 * frames it rewrites.
	 */
	private final int mRegisterKey1 = 0xA0;
	private final int mRegisterKey2 = 0xA0;
	
	public ApplogicProxy(Context aContext ) {
		super(ApplogicProxy.class.getName(), aContext, McuService.class,0xA0,0xA0, McuApplogicStub.class.getName());
	}

	public ApplogicProxy(Context aContext , Handler aHandler ) {
		super(ApplogicProxy.class.getName(), aContext, McuService.class,0xA0,0xA0, McuApplogicStub.class.getName());
	}
	
	@Override
	public void start(){
		super.start();
		super.getMessenger();
		super.doBindService(McuApplogicStub.class.getName()); 
	}
	
	abstract void requestInit();
	
	@Override
	public void onConnectServer(int ErrorCode) {
		// 28672: register key handling with the stub
		Message registerkeymsg = Message.obtain(null, 28672,mRegisterKey1,mRegisterKey2 );
		Bundle data = new Bundle();
		data.putString("RegisterClient",ApplogicProxy.class.getName()); 
		registerkeymsg.setData(data);
		Log.i(TAG_EXT,"onConnectServer  registerkeymsg");
		 sendMsg2Stub(registerkeymsg);
	}
	
	@Override
	public boolean quit(){
		// Unbinding happens first, while the base class is still running.
		super.doUnbindService();
		return super.quit();
	}
	@Override
	public void onDisconnectServer(int ErrorCode) {
		// 28673: deregister key handling with the stub
		Message deregisterkeymsg = Message.obtain(null, 28673, mRegisterKey1,mRegisterKey2 );
		Bundle data = new Bundle();
		data.putString("DeregisterClient",ApplogicProxy.class.getName());
		deregisterkeymsg.setData(data);
		Log.i(TAG_EXT,"onDisconnectServer  deregisterkeymsg");
		 sendMsg2Stub(deregisterkeymsg);
	}
	
}
