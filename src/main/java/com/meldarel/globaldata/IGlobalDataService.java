/*
 * Declares a Binder remote interface for reading and writing bytes, ints and byte arrays at
 * integer offsets, with a hand-written stub and proxy in the AIDL style. A client gets an
 * IGlobalDataService from an IBinder through Stub.asInterface. That returns the local object when
 * the binder lives in the same process, and otherwise wraps it in Proxy. Each Proxy method writes
 * the interface token and its arguments into a Parcel, calls transact with one of the TRANSACTION_
 * codes, and reads the reply. Stub.onTransact reads the same fields in the same order, calls the
 * abstract method a subclass supplies, and writes the reply, so both sides must agree on codes,
 * descriptor and field order for every call.
 */
package com.meldarel.globaldata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGlobalDataService extends IInterface
{
	/**
	 * Write methods return a boolean that crosses the binder as an int, 1 for true and 0 for
	 * false; the stub passes offsets through without checking them.
	 */
	public abstract boolean writeByte(int off, byte byData) throws RemoteException;
	public abstract byte readByte(int off) throws RemoteException;

	public abstract boolean writeInt(int off, int dwData) throws RemoteException;
	public abstract int readInt(int off) throws RemoteException;
	
	public abstract boolean writeBuf(int off, byte[] buf) throws RemoteException;
	/**
	 * Through the proxy, the remote side allocates an array of buf.length bytes, fills it and
	 * sends it back, and the proxy copies the bytes into the caller's buf.
	 */
	public abstract boolean readBuf(int off, byte[] buf) throws RemoteException;	

	public static abstract class Stub extends Binder implements IGlobalDataService 
	{
		/**
		 * Proxy and onTransact both dispatch on these constants, so a client and a service must be
		 * built with the same numbering or calls reach the wrong method.
		 */
		static final int TRANSACTION_writeByte = IBinder.FIRST_CALL_TRANSACTION+0; 
	    static final int TRANSACTION_readByte = IBinder.FIRST_CALL_TRANSACTION+1; 
	    static final int TRANSACTION_writeInt = IBinder.FIRST_CALL_TRANSACTION+2;  
	    static final int TRANSACTION_readInt = IBinder.FIRST_CALL_TRANSACTION+3; 
	    static final int TRANSACTION_writeBuf = IBinder.FIRST_CALL_TRANSACTION+4;  
	    static final int TRANSACTION_readBuf = IBinder.FIRST_CALL_TRANSACTION+5;

	    /**
	     * Written as the interface token by every proxy call and checked by enforceInterface in
	     * onTransact; it is also the key asInterface passes to queryLocalInterface.
	     */
	    private static final String DESCRIPTOR = "com.meldarel.globaldata.IGlobalDataService";
	    
	    
	    /**
	     * Construct the stub and attach it to the interface.
	     */
		public Stub() 
		{
			// attachInterface makes queryLocalInterface(DESCRIPTOR) return this stub within the
			// same process, which is what lets asInterface skip the proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

	    /**
	     * Cast an IBinder object into an IGlobalDataService interface,
	     * generating a proxy if needed.
	     */
		public static IGlobalDataService asInterface(IBinder obj) 
		{
			if ((obj == null))
			{
				return null;
			}
			// A non-null local interface means the binder is this process's own Stub, so calls go
			// straight to it with no parceling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IGlobalDataService))) {
				return ((IGlobalDataService) iin);
			}
			// Otherwise the binder belongs to another process and every call is marshalled by
			// Proxy.
			return new Stub.Proxy(obj);
		}
		
	    @Override
	    public IBinder asBinder()
	    {
	    	return this;
	    }
	    
	    @Override
	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	    {
	        switch (code)
	        {
	            // Lets a caller ask which descriptor this binder serves.
	            case INTERFACE_TRANSACTION:
	            {
	                reply.writeString(DESCRIPTOR);
	                return true;
	            }
	            case TRANSACTION_readBuf: {
	                data.enforceInterface(DESCRIPTOR);
	                // The proxy sends the offset, then the length, using -1 when it has no buffer.
	                int offset = data.readInt();
	                int len = data.readInt();
	                byte[] _buf = null;
	                // Only a length from 0 to MAX_SHAREDDATA_SIZE (4096) gets an array; for -1 or
	                // 5000, _buf stays null and readBuf receives null.
	                if(len >= 0 && len <= SharedData.MAX_SHAREDDATA_SIZE)
	                {
	                	_buf = new byte[len];
	                }
	                boolean readBuf = readBuf(offset, _buf);
	                reply.writeNoException();
	                // The result int goes before the array because Proxy.readBuf reads them in
	                // that order.
	                reply.writeInt(readBuf ? 1 : 0);
	                reply.writeByteArray(_buf);
	                return true;
	            }
	            case TRANSACTION_writeByte: {
	                data.enforceInterface(DESCRIPTOR);
	                int offset = data.readInt();
	                // Read as a byte to match the proxy's writeByte after the offset.
	                byte value = data.readByte();
	                boolean result = this.writeByte(offset, value);
	                reply.writeNoException();
	                reply.writeInt((result ? 1 : 0));
	                return true;
	            }

	            case TRANSACTION_readByte: {
	                data.enforceInterface(DESCRIPTOR);
	                int offset = data.readInt();                
	                byte result = this.readByte(offset);
	                reply.writeNoException();
	                reply.writeByte(result);
	                return true;
	            }
	            
	            case TRANSACTION_writeInt: {
	                data.enforceInterface(DESCRIPTOR);
	                int offset = data.readInt();  
	                int iData = data.readInt();  
	                boolean result = this.writeInt(offset, iData);
	                reply.writeNoException();
	                reply.writeInt((result ? 1 : 0));
	                return true;
	            }
	            

	            case TRANSACTION_readInt: {
	                data.enforceInterface(DESCRIPTOR);
	                int offset = data.readInt();                
	                int result = this.readInt(offset);
	                reply.writeNoException();
	                reply.writeInt(result);
	                return true;
	            }
	            case TRANSACTION_writeBuf: {
	                data.enforceInterface(DESCRIPTOR);
	                int offset = data.readInt();   
	                byte[] _buf;
	                // createByteArray allocates a new array sized by the length prefix the proxy
	                // wrote with writeByteArray.
	                _buf = data.createByteArray();
	                boolean result = writeBuf(offset, _buf);
	                reply.writeNoException();
	                reply.writeInt(result ? 1 : 0);
	                return true;
	            }
	            default:
	            {
	                // Unknown codes fall through to Binder's default handling.
	                return super.onTransact(code, data, reply, flags);
	            }
	        }
	    }

		static class Proxy implements IGlobalDataService 
		{

			/**
			 * Every call is sent through this binder; asBinder returns it, so the proxy can be
			 * passed on or wrapped again.
			 */
			private IBinder mRemote;

			Proxy(IBinder remote) 
			{
				mRemote = remote;
			}
			@Override
			public IBinder asBinder() 
			{
				return mRemote;
			}
			
			public String getInterfaceDescriptor() 
			{
				return Stub.DESCRIPTOR;
			}

		    @Override
		    public boolean readBuf(int off, byte[] buf) throws RemoteException 
		    {
		    	Parcel _data = Parcel.obtain();
		    	Parcel _reply = Parcel.obtain();
		    	boolean _result = false;
		    	try
				{
		    		_data.writeInterfaceToken(Stub.DESCRIPTOR);
		    		_data.writeInt(off);
		    		// the length tells the remote side how large a buffer to fill, -1 for none
		    		if(buf != null)
		    		{
		    			_data.writeInt(buf.length);
		    		}
		    		else
		    		{
		    			_data.writeInt(-1);
		    		}
					// Flags 0 makes a blocking call that returns once the service has filled
					// _reply.
					mRemote.transact(Stub.TRANSACTION_readBuf, _data, _reply, 0);
					
					// Rethrows on the client any exception the service reported, before the result
					// fields are read.
					_reply.readException();			
					
					_result = _reply.readInt() != 0;
					
					// readByteArray copies the reply bytes into buf in place, so the caller sees
					// the data in its own array; onTransact allocated exactly buf.length bytes for
					// this.
					_reply.readByteArray(buf);
					
				}
		    	finally
				{
		    		// Both parcels come from a pool and are recycled in finally, so they go back
		    		// even when transact or readException throws.
		    		_reply.recycle();
					_data.recycle();
				}
				return _result;
		    }

			@Override
			public byte readByte(int off) throws RemoteException 
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				byte _result;		
				try
				{
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeInt(off);
					mRemote.transact(Stub.TRANSACTION_readByte, _data, _reply, 0);
					_reply.readException();
					// Read methods return the value itself with no success flag, matching the
					// stub's reply.writeByte.
					_result = _reply.readByte();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				
				return _result;

			}

			@Override
			public int readInt(int off) throws RemoteException 
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;		
				try
				{
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeInt(off);
					mRemote.transact(Stub.TRANSACTION_readInt, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				
				return _result;
			}

			@Override
			public boolean writeBuf(int off, byte[] buf) throws RemoteException 
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;		
				try
				{
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeInt(off);
					// writeByteArray writes the length before the bytes, which createByteArray in
					// onTransact uses to size its array.
					_data.writeByteArray(buf);
					mRemote.transact(Stub.TRANSACTION_writeBuf, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt() != 0;
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				
				return _result;

			}

			@Override
			public boolean writeByte(int off, byte byData) throws RemoteException 
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;		
				try
				{
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeInt(off);
					_data.writeByte(byData);
					mRemote.transact(Stub.TRANSACTION_writeByte, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt() != 0;
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				
				return _result;
			}

			@Override
			public boolean writeInt(int off, int dwData) throws RemoteException 
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;		
				try
				{
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeInt(off);
					// The value follows the offset, matching the two readInt calls in onTransact.
					_data.writeInt(dwData);
					mRemote.transact(Stub.TRANSACTION_writeInt, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt() != 0;
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				
				return _result;
			}	
		}
	}
}
