/*
 * Calls a client makes on a remote model service: register or remove a callback under a client
 * string, and send a message id with ComplexData, receiving ComplexData back or null.
 */
package com.meldarel.mvcadapter;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteModelService extends IInterface
{
  public void registerCallback(IRemoteModelCallback callback, String client) throws RemoteException;
  
  public void unregisterCallback(IRemoteModelCallback callback) throws RemoteException;
  
  public ComplexData notifyMessage(String uniqueId, ComplexData data) throws RemoteException;
}
