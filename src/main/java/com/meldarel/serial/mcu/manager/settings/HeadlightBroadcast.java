/*
 * Sends the "android.intent.action.DIMMER" broadcast with an int "status" extra of 121 for the on
 * method and 122 for the off method, through the context given at construction. With a null
 * context, either method builds the intent but sends nothing.
 */
package com.meldarel.serial.mcu.manager.settings;

import android.content.Context;
import android.content.Intent;

public class HeadlightBroadcast {
	private static final String ILL_ACTION = "android.intent.action.DIMMER";
	private static final String ILL_STATUS = "status";
	private static final int DIMMER_ON = 121;
	private static final int DIMMER_OFF = 122;
	private Context mContext;
	
	
	public HeadlightBroadcast(Context context){
		mContext = context;
	}
	
	public void broadcastOnILLAction(){
		Intent intent = new Intent(ILL_ACTION);
		intent.putExtra(ILL_STATUS, DIMMER_ON);
		if(mContext != null)
			mContext.sendBroadcast(intent);
	}
	
	public void broadcastOffILLAction(){
		Intent intent = new Intent(ILL_ACTION);
		intent.putExtra(ILL_STATUS, DIMMER_OFF);
		if(mContext != null)
			mContext.sendBroadcast(intent);
	}
	
	
	
}
