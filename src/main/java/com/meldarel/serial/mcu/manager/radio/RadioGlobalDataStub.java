/*
 * Pushes the latest radio band and main frequency into a SharedDataManager so other components can
 * read them. The constructor binds and starts a thread that polls every 5 ms, calling bind again
 * until the manager is connected, then sends the last cached values. Each send method stores its
 * value first, so a value given while the manager is disconnected is still sent once the
 * connection comes up.
 */
package com.meldarel.serial.mcu.manager.radio;

import android.content.Context;

import com.meldarel.globaldata.SharedDataManager;

public class RadioGlobalDataStub
{
	SharedDataManager mShareDataManager = null;
	int mMainFreq = 0;
	int mBand = -1;
	private Runnable mCheckBindGlobalServiceTask = new Runnable()
	{
		int attempts = 0;
		public void run()
		{
			// The loop allows 30 * 200 = 6000 attempts with a 5 ms sleep each, so polling lasts at
			// least about 30 seconds before the thread stops.
			while (attempts++ < 30 * 200)
			{
				try
				{
					if(mShareDataManager != null)
					{
						if(mShareDataManager.isConnect())
						{
							sendRadioMainFreq(mMainFreq);
							sendRadioBand(mBand);
							return;
						}
						else
						{
							mShareDataManager.bind();
						}
					}
					Thread.sleep(5);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	public RadioGlobalDataStub(Context context)
	{
		mShareDataManager = new SharedDataManager(context);
		mShareDataManager.bind();
		new Thread(mCheckBindGlobalServiceTask).start();
	}

	protected boolean sendRadioBand(int value)
	{
		boolean ret = false;
		mBand = value;
		if (mShareDataManager.isConnect())
		{
			// Only bands 0 and 1 are written; the initial -1 or any other value returns false.
			if ((mBand == 0 || mBand == 1))
				ret = mShareDataManager.getMediaInfo().writeByBand((byte) (mBand & 0xff), false);
		}
		return ret;
	}

	protected boolean sendRadioMainFreq(int value)
	{
		boolean ret = false;
		mMainFreq = value;
		// A frequency of 0, the initial value, is never written and returns false.
		if (mShareDataManager.isConnect() && mMainFreq != 0)
			ret = mShareDataManager.getMediaInfo().writeIntMainFreq(mMainFreq, true);
		return ret;
	}
}
