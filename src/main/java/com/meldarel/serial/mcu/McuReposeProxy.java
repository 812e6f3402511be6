/*
 * Links a bound service and an owning handler for one pair of register keys. start launches the
 * thread and binds, the connection callbacks register or deregister the keys under the proxy name,
 * and incoming messages are copied and routed either to the service stub or to the owner.
 */
package com.meldarel.serial.mcu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meldarel.serial.SerialProtocol;
import com.meldarel.thread.ProxyThread;

public class McuReposeProxy extends ProxyThread {
	
	private String mProxyName;
	Handler mOwerHandler;
	private int mRegisterKey1;
	private int mRegisterKey2;
	SerialProtocol mProtocolParserL2;

	
	public McuReposeProxy(Handler pOwerHandler, String pServerName,
			Context pContext, Class<?> pClass, int pRegisterKey1,
			int pRegisterKey2, String pProxyName, SerialProtocol pProtocolParserL2) {
		super(pServerName, pContext, pClass, pProxyName);
		mOwerHandler = pOwerHandler;
		mProxyName = pProxyName;
		mRegisterKey1 = pRegisterKey1;
		mRegisterKey2 = pRegisterKey2;
		mProtocolParserL2 = pProtocolParserL2;
	}


	@Override
	public void handleMessage(Message pMessage) {
		// Message.obtain copies the message because the looper recycles the original once
		// handleMessage returns; codes 1, 2 and 5 go to the stub, and code 6 goes to the owner
		// only when one was given.
		switch (pMessage.what) {
		case 1:
			sendMsg2Stub(Message.obtain(pMessage));
			break;
		case 2:
			sendMsg2Stub(Message.obtain(pMessage));
			break;
		case 5:
			sendMsg2Stub(Message.obtain(pMessage));
			break;
		case 6:
			if (mOwerHandler != null){
				mOwerHandler.sendMessage(Message.obtain(pMessage));
			}
			break;
		default:
			Log.w(TAG, "handleMessage:don't know msg.what");
			break;
		}	
	}


	@Override
	public void onConnectServer(int pInstance) {
		// Uses the keys and name from the constructor; onDisconnectServer removes the same triple.
		registerKey2Proxy(mRegisterKey1, mRegisterKey2, mProxyName);
	}


	@Override
	public void onDisconnectServer(int pInstance) {
		deregisterKey2Proxy(mRegisterKey1, mRegisterKey2, mProxyName);
	}


	@Override
	public boolean quit() {
		// Unbinds from the service before the thread stops.
		super.doUnbindService();
		return super.quit();
	}


	@Override
	public void start() {
		super.start();
		// The thread is started before the messenger is fetched and the service bound.
		super.getMessenger();
		super.doBindService();

	}
	public void start(String pPackageName) {
		super.start();
		super.getMessenger();
		super.doBindService(pPackageName);

	}
	


}
