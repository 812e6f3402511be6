/*
 * Binder side of the service. It forwards synchronous messages to
 * RemoteModelHelper.notifyMessageSync and wraps the reply in ComplexData, and it passes callback
 * registration on to RemoteModelHelper.
 */
package com.meldarel.mvcadapter;

class RemoteModelServiceStub extends IRemoteModelService$Stub {
    final RemoteModelService service;

    RemoteModelServiceStub(RemoteModelService service) {
        this.service = service;
    }

    @Override
    public ComplexData notifyMessage(String action, ComplexData complexData) {
        // The result is null until a registerModel call has built the MVC set; it is wrapped
        // either way.
        Object object = RemoteModelHelper.notifyMessageSync(action, complexData);
        return new ComplexData(object);
    }

    @Override
    public void registerCallback(IRemoteModelCallback callback, String name) {
        // A null callback is ignored here, whereas RemoteModelHelper itself would throw
        // NullPointerException.
        if (callback != null) {
            RemoteModelHelper.registerCallback(callback, name);
        }
    }

    @Override
    public void unregisterCallback(IRemoteModelCallback callback) {
        if (callback != null) {
            RemoteModelHelper.unregisterCallback(callback);
        }
    }
}
