/*
 * Application entry point that, when the process starts, launches the MCU communication service
 * and then the global data service as started services through the application context, logging
 * entry and exit markers.
 */
package com.meldarel.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meldarel.globaldata.GlobalDataService;
import com.meldarel.serial.mcu.McuService;

/**
 * Tigger应用初始化时候的主类。
 * 进行必要的事务
 *
 */
public class TiggerApplication extends Application {
	public static String TAG = "TiggerApplication";

	@Override
	public void onCreate() {
		Log.i(TAG,"++onCreate");
		Context ContextPackge = getApplicationContext();
		
		// 初始化Mcu通信服务，并启动
		{
			Intent service = new Intent(ContextPackge, McuService.class);
			ContextPackge.startService(service);
		}
		{
			// 启动数据存储服务。
			Intent service = new Intent(ContextPackge, GlobalDataService.class);
			// A started service keeps running until it is stopped, so the shared byte store
			// survives while proxies unbind and rebind.
			ContextPackge.startService(service);
		}
		Log.i(TAG,"--onCreate");
	}
}
