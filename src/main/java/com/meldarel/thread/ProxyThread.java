/*
 * Client side of a bound-service link: the thread holds its own Messenger for replies and, once
 * bindService completes, a Messenger to the service. doBindService binds, the ServiceConnection
 * stores the service Messenger and reports connection type 1, and doUnbindService reports type 0
 * and then unbinds. Messages to the service carry this thread's Messenger as replyTo, so answers
 * arrive on this thread's looper. Connection state is guarded by the object's monitor, the same
 * one getMessenger waits on.
 */
package com.meldarel.thread;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public abstract class ProxyThread extends MessengerThread {

  /**
   * When set, this callback replaces the overridable onConnectServer; its boolean result is
   * ignored.
   */
  public interface ConnectServerCallback {
      public boolean onConnectServer(int type);
  } 
  
  public void setConnectServerCallback(ConnectServerCallback connectServerCallback) {
      mConnectServerCallback = connectServerCallback;
  } 
  
  public interface DisconnectServerCallback {
      public boolean onDisconnectServer(int type);
  } 
  public void setDisconnectServerCallback(DisconnectServerCallback disonnectServerCallback) {
      mDisonnectServerCallback = disonnectServerCallback;
  } 
  
  
	public ProxyThread(String name, int priority, Context c, Class clsService, String clientName) {
		super(name, priority);
		mContext = c;
		mClsService = clsService;
		mServiceSubName = clientName;
	}
	
	public ProxyThread(String name, Context c, Class clsService, String clientName) {
		super(name);
		mClsService = clsService;
		mContext = c;
		mServiceSubName = clientName;
	}
	
    /**
     * Default no-ops, called only when the matching callback is not set.
     */
    public void onConnectServer(int type) {
    }
    public void onDisconnectServer(int type) {
    }  
    
	/**
	 * Binds mClsService with the given action, and does nothing while a service Messenger is
	 * already held.
	 */
	public void doBindService(String action) {
		Log.i(TAG, "++doBindService 2:" + this.getClass().getName());
		synchronized (this) {
			// Skips binding while connected. A bind that is still pending leaves this null, so a
			// second call issues another bindService.
			if (mRemoteServiceMessenger == null) {
				Intent intent = new Intent(mContext, mClsService);
				intent.setAction(action);
				// OR-ed so that a later failed bind does not clear a binding that already
				// succeeded.
				mBound |= mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			}
		}
		Log.i(TAG, "--doBindService 2");
	}
    
	public void doBindService() {
		Log.i(TAG, "++doBindService:" + this.getClass().getName());
		synchronized (this) {
			if (mRemoteServiceMessenger == null) {
				Intent intent = new Intent(mContext, mClsService);
	            // The client name given to the constructor serves as the intent action.
	            intent.setAction(mServiceSubName);
				mBound |= mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			}
		}
		Log.i(TAG, "--doBindService");
	}

	public void doUnbindService() {
		Log.i(TAG, "++doUnbindService");

		// The disconnect notice goes out before unbinding, while the service Messenger is still
		// set and can be used to send.
		if (mDisonnectServerCallback != null) {
            mDisonnectServerCallback.onDisconnectServer(0);
        } else {
            onDisconnectServer(0);
        }

		try {
			// Waits 30 ms between the notice and the unbind; an interrupt is only printed, and
			// unbinding still follows.
			Thread.sleep(30);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synchronized(this) {
			// Unbinds while a binding is held, even after onServiceDisconnected has cleared the
			// service Messenger or before the connection has completed.
			if (mBound && mContext != null) {
				Log.i(TAG, "++doUnbindService 04");
				mContext.unbindService(mConnection);
				mBound = false;
				mRemoteServiceMessenger = null;
			}
		}
		Log.i(TAG, "--doUnbindService");
	}

	public boolean sendMsg2Proxy(Message message) {
		boolean ret = false;
		try {
			// getMessenger is this thread's own Messenger, so the message goes to this thread's
			// handler, not the service. Returns false if the thread is not alive.
			Messenger m = getMessenger();
			message.replyTo = m;
			if (m != null) {
				m.send(message);
				ret = true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Sends the registration straight to the service; false when not connected or when the send
	 * throws RemoteException.
	 */
	protected boolean registerKey(int key1, int key2, String clientDescription) {
		boolean ret = false;
		synchronized (this) {
			try {
				if (mRemoteServiceMessenger != null) {
					Log.i(TAG, "registerKey");
					// StubThread.registerClient rejects a null replyTo, so this thread must be
					// running for getMessenger to supply one.
					Message msg = StubThread.getRegisterMessage(key1, key2, clientDescription, getMessenger());
                    mRemoteServiceMessenger.send(msg);
					ret = true;
				} else {
					Log.i(TAG, "registerKey failed!");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

    /**
     * Posts the register message to this thread's own handler rather than to the service.
     */
    public boolean registerKey2Proxy(int key1, int key2, String clientDescription) {
        boolean ret = false;
        try {
            Messenger m = getMessenger();
            if (m != null) {
                Message msg = StubThread.getRegisterMessage(key1, key2, clientDescription, m);
                m.send(msg);
                ret = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Like registerKey, but goes through sendMsg2Stub, which also catches other exceptions; false
     * if this thread is not alive.
     */
    public boolean registerKeyProxy(int key1, int key2, String clientDescription) {
        boolean ret = false;
        Messenger m = getMessenger();
        if (m != null) {
            Message msg = StubThread.getRegisterMessage(key1, key2, clientDescription, m);
            ret = sendMsg2Stub(msg);
        }
        return ret;
    }
    
    /**
     * Mirror of registerKey that sends a deregistration. The stub removes an entry only when the
     * keys, the replyTo Messenger and the description all match the current registration.
     */
    protected boolean deregisterKey(int key1, int key2, String clientDescription) {
        boolean ret = false;
        synchronized (this) {
            try {
                if (mRemoteServiceMessenger != null) {
                    Log.i(TAG, "unregisterKey");
                    Message msg = StubThread.getDeregisterMessage(key1, key2, clientDescription, getMessenger());
                    mRemoteServiceMessenger.send(msg);
                   
                    ret = true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Posts the deregistration to this thread's own handler, like registerKey2Proxy.
     */
    public boolean deregisterKey2Proxy(int key1, int key2, String clientDescription) {
        boolean ret = false;
        try {
            Messenger m = getMessenger();
            if (m != null) {
                Message msg = StubThread.getDeregisterMessage(key1, key2, clientDescription, m);
                m.send(msg);
                ret = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }
	
	protected boolean sendMsg2Stub(Message msg) {
		boolean ret = false;
		synchronized (this) {
			if (mRemoteServiceMessenger != null) {
				try {
					// Overwrites any replyTo the caller set with this thread's Messenger.
					msg.replyTo = getMessenger();
					mRemoteServiceMessenger.send(msg);
					ret = true;
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
		}
		
		return ret;
	}
	
	protected boolean sendData(int ext1, int ext2) {
		boolean ret = false;
		synchronized (this) {
			if (mRemoteServiceMessenger != null) {
				Message msg = null;
				try {
					// StubThread answers this by sending arg1 to every registered client as
					// MSG_2_CLIENT_TEST.
					msg = Message.obtain(null, StubThread.MSG_2_SERVICE_TEST);
					msg.replyTo = getMessenger();
					msg.arg1 = ext1;
					msg.arg2 = ext2;
					mRemoteServiceMessenger.send(msg);
					ret = true;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		
		return ret;
	}
	
	ConnectServerCallback mConnectServerCallback = null;
	
	DisconnectServerCallback mDisonnectServerCallback = null;
	
	final private String mServiceSubName;
	/**
	 * Service side of the link: null until onServiceConnected, and null again after a disconnect
	 * or unbind. Read and written under this object's monitor.
	 */
	Messenger mRemoteServiceMessenger = null;
	/**
	 * True once any bindService call has succeeded, until doUnbindService clears it.
	 */
	private boolean mBound = false;

	private ServiceConnection mConnection = new ServiceConnection() {
        @Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i(TAG, "++onServiceConnected");
			synchronized (ProxyThread.this) {
				// A second connection while one is held keeps the first Messenger and sends no
				// notice.
				if (mRemoteServiceMessenger == null) {
					mRemoteServiceMessenger = new Messenger(service);
					
                    if (mConnectServerCallback != null) {
                        mConnectServerCallback.onConnectServer(1);
                    } else {
					    onConnectServer(1);
                    }
				}
			}
			Log.i(TAG, "--onServiceConnected " + className.getClassName() + " connect " + (mRemoteServiceMessenger != null ? "OK" : "Failed"));
		}

        @Override
		public void onServiceDisconnected(ComponentName className) {
			Log.i(TAG, "++onServiceDisconnected");
			synchronized (ProxyThread.this) {
				// No disconnect callback is called here; only doUnbindService reports type 0.
				mRemoteServiceMessenger = null;
			}
			Log.i(TAG, "--onServiceDisconnected ok");
		}
		
	};
	protected final Context mContext;
	final Class mClsService;
}
