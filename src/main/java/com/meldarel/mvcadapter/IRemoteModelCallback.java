/*
 * Binder interface through which a remote model service pushes a message map and ComplexData back
 * to a client.
 */
package com.meldarel.mvcadapter;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IRemoteModelCallback extends IInterface
{
  public void notifyMessage(Map messageDataMap, ComplexData data) throws RemoteException;
}
