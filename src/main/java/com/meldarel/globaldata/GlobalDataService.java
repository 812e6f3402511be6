/*
 * Bound service that holds a 4 KB byte array and exposes it over a binder interface for reading
 * and writing single bytes, ints and byte ranges at caller-chosen offsets. Every binder method is
 * synchronized on the stub, so concurrent callers run one at a time. Each method checks its offset
 * and returns false or -1 instead of throwing when it is out of range. onBind hands out the stub
 * only for the interface's action name.
 */
package com.meldarel.globaldata;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.meldarel.utility.Utility;

public class GlobalDataService extends Service {
	private static final String TAG = "GlobalDataService";
	/**
	 * Static, so the data belongs to the class in this process rather than to one service
	 * instance; valid offsets are 0..4095.
	 */
	public static final byte[] mShareDatas = new byte[4 * 1024];
	private final IGlobalDataService.Stub mBinderGlobalData = new IGlobalDataService.Stub() {
		
		@Override
		public synchronized boolean writeInt(int offset, int value) throws RemoteException {
			boolean ret = false;
			// An int occupies four bytes, so the last accepted offset is 4092, which writes bytes
			// 4092..4095.
			if (offset >= 0 && offset <= mShareDatas.length - 4) {
				Utility.ByteUtil.int2Byte(value, mShareDatas, offset);
				ret = true;
			}
			return ret;
		}
		
		@Override
		public synchronized boolean writeByte(int offset, byte value) throws RemoteException {
			boolean ret = false;
			if (offset >= 0 && offset < mShareDatas.length) {
				mShareDatas[offset] = value;
				ret = true;
			}
			return ret;
		}
		
		@Override
		public synchronized boolean writeBuf(int offset, byte[] buffer) throws RemoteException {
			boolean ret = false;
			// the whole buffer has to fit behind the offset
			if (offset >= 0 && (buffer != null) && offset < mShareDatas.length
					&& buffer.length <= mShareDatas.length - offset) {
				// E.g. offset 4000 accepts at most 96 bytes; an empty buffer at any valid offset
				// succeeds without copying anything.
				System.arraycopy(buffer, 0, mShareDatas , offset, buffer.length);
				ret = true;
			}
			return ret;
		}
		
		@Override
		public synchronized int readInt(int offset) throws RemoteException {
			int ret = -1;
			if (offset >= 0 && offset < mShareDatas.length) {
				ret = Utility.ByteUtil.byte2Int(mShareDatas, offset);
			}
			return ret;
		}
		
		@Override
		public synchronized byte readByte(int offset) throws RemoteException {
			byte ret = -1;
			if (offset >= 0 && offset < mShareDatas.length) {
				ret = mShareDatas[offset];
			}
			return ret;
		}
		
		@Override
		public synchronized boolean readBuf(int offset, byte[] buffer) throws RemoteException {
			boolean ret = false;
			// the whole buffer has to fit behind the offset
			if (offset >= 0 && buffer != null && offset < mShareDatas.length
					&& buffer.length <= mShareDatas.length - offset) {
				System.arraycopy(mShareDatas, offset, buffer, 0, buffer.length);
				ret = true;
			}
			return ret;
		}
	};
	
	@Override
	public void onCreate() {
		Log.i(TAG,"++onCreate");
		super.onCreate();
		Log.i(TAG,"--onCreate");
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG,"++onDestroy");
		Log.i(TAG,"--onDestroy");
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Any other action gets null, and the client's onServiceConnected is then never called.
		return (IGlobalDataService.class.getName().equals(intent.getAction()))?
				mBinderGlobalData : null;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG,"++--onUnbind");
		// The default returns false, so the empty onRebind below is not called on later binds.
		return super.onUnbind(intent);
	}
	
	@Override
	public void onRebind(Intent intent) {
	}
}
