/*
 * Client-side wrapper that binds to the global data service and reads and writes its shared byte
 * store at offsets through the binder interface. bind() only requests the connection. The binder
 * arrives later in the ServiceConnection callback, which stores it and, if a Handler was supplied,
 * posts CONN_SUCCESS. Reads and writes should therefore wait for that message or for isConnect().
 * Until then, and after a disconnect, every accessor skips the remote call and returns its default
 * (false, -1, -1.0f or null), and a RemoteException is printed and likewise yields the default.
 */
package com.meldarel.globaldata;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.meldarel.utility.Utility;

public class GlobalDataProxy {
	public static final int CONN_SUCCESS = 101;
	/**
	 * Optional; with the one-argument constructor it stays null, and only isConnect() reports when
	 * the connection is ready.
	 */
	Handler mHandler = null;
	/**
	 * Set only by the connection callbacks; null makes every accessor a no-op that returns its
	 * default.
	 */
	IGlobalDataService mGlobalDataService = null;
	final Context mContext;
	
	public GlobalDataProxy(Context context) {
		mContext = context;
	}
	
	public GlobalDataProxy(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}
	
	private ServiceConnection mConnection = new ServiceConnection() {  
        @Override  
        public void onServiceConnected(ComponentName className, IBinder service) {  
        	// The field is set before the Handler is notified, so a read triggered by CONN_SUCCESS
        	// already sees the connection.
        	mGlobalDataService = IGlobalDataService.Stub.asInterface(service);
        	if (mHandler != null) {
        		mHandler.sendEmptyMessage(CONN_SUCCESS);
        	}
        }  
    
        @Override  
        public void onServiceDisconnected(ComponentName className) {  
        	// Clearing the reference makes isConnect() false and sends every accessor back to its
        	// default until the service reconnects.
        	mGlobalDataService = null;
        }  
    };
    
    public boolean isConnect() {
    	boolean ret = mGlobalDataService != null? true : false;
    	return ret;
    }
    
    public void bind() {
    	if (mContext != null) {
        	// The action must be the interface's class name, because GlobalDataService.onBind
        	// returns a binder only for that action; unbind() uses the same application context
        	// and connection object, as unbindService requires.
        	mContext.getApplicationContext().bindService(new Intent(IGlobalDataService.class.getName()).setClass(mContext, GlobalDataService.class),
        			mConnection, Context.BIND_AUTO_CREATE);
        }
    }
    
    public void unbind() {
    	if (mContext != null) {
        	mContext.getApplicationContext().unbindService(mConnection);
        }
    }
    
    boolean readBuf(int offset, byte[] buf) {
    	boolean ret = false;
    	if ((mGlobalDataService != null) && (buf != null)) {
	    	try {
	    		ret = mGlobalDataService.readBuf(offset, buf);
			} catch (RemoteException e) {
				e.printStackTrace();
			} 
    	}
    	return ret;
    }
    
    byte readByte(int offset) {
    	// -1 is both the not-connected or failure value and a legal stored byte, so the return
    	// alone cannot tell them apart.
    	byte ret = -1;
    	if (mGlobalDataService != null) {
	    	try {
	    		ret = mGlobalDataService.readByte(offset);
			} catch (RemoteException e) {
				e.printStackTrace();
			} 
    	}
    	return ret;
    }
    
    int readInt(int offset) {
    	int ret = -1;
    	if (mGlobalDataService != null) {
	    	try {
	    		ret = mGlobalDataService.readInt(offset);
			} catch (RemoteException e) {
				e.printStackTrace();
			} 
    	}
    	return ret;
    }
    
    float readFloat(int offset) {
    	float ret = -1.0f;
    	// A float travels as four raw bytes read through readBuf and converted by
    	// Utility.ByteUtil.getFloat; writeFloat uses the matching Utility.ByteUtil.getBytes.
    	byte[] temp = new byte[4];
    	boolean fRead = false;
    	if (mGlobalDataService != null) {
    		try {
	    		fRead = mGlobalDataService.readBuf(offset, temp);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    		if (fRead) {
    			ret = Utility.ByteUtil.getFloat(temp);
    		}
    	}
    	return ret;
    }
    
    /**
     * The length of buf decides how many bytes are read, e.g. a 16-byte buf at offset 100 reads
     * bytes 100..115.
     */
    String readString(int offset, byte[] buf) {
    	String ret = null;
    	boolean fRet = false;
    	if ((mGlobalDataService != null) && (buf != null)) {
    		try {
    			fRet = mGlobalDataService.readBuf(offset, buf);
    		} catch (RemoteException e) {
				e.printStackTrace();
			}
    		if (fRet) {
    			// Decodes with the platform default charset, and trim() drops leading and trailing
    			// characters up to U+0020, which include zero padding.
    			ret = new String(buf).trim();
    		}
    	}
    	return ret;
    }
    
    boolean writeBuf(int offset, byte[] buf) {
    	boolean ret = false;
    	if ((mGlobalDataService != null) && (buf != null)) {
	    	try {
	    		ret = mGlobalDataService.writeBuf(offset, buf);
			} catch (RemoteException e) {
				e.printStackTrace();
			} 
    	}
    	return ret;
    }
    
    boolean writeByte(int offset, byte b) {
    	boolean ret = false;
    	if (mGlobalDataService != null) {
	    	try {
	    		ret = mGlobalDataService.writeByte(offset, b);
			} catch (RemoteException e) {
				e.printStackTrace();
			} 
    	}
    	return ret;
    }
    
    boolean writeInt(int offset, int value) {
    	boolean ret = false;
    	try {
	    	if (mGlobalDataService != null) {
	    		ret = mGlobalDataService.writeInt(offset, value);
	    	}
    	} catch (RemoteException e) {
			e.printStackTrace();
		} 
    	return ret;
    }
    
    boolean writeFloat(int offset, float value) {
    	boolean ret = false;
    	byte[] temp = Utility.ByteUtil.getBytes(value);
    	if (mGlobalDataService != null) {
    		try {
    			ret = mGlobalDataService.writeBuf(offset, temp);
    		} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
    	return ret;
    }
    
    boolean writeString(int offset, String value) {
    	boolean ret = false;
    	if (mGlobalDataService != null && value != null) {
    		// Uses the platform default charset, matching readString; only the encoded bytes are
    		// written, and store bytes after them keep their old values.
    		byte[] temp = value.getBytes();
    		try {
    			ret = mGlobalDataService.writeBuf(offset, temp);
    		} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
    	return ret;
    }
}
