/*
 * Client-side callback stub that hands each incoming remote message to a local model, dropping it
 * when the model is null.
 */
package com.meldarel.mvcadapter;

import java.util.Map;

public class RemoteModelCallback extends IRemoteModelCallback$Stub {
    private IModel model;

    public RemoteModelCallback(IModel model) {
        this.model = model;
    }

    @Override
    public void notifyMessage(Map actionInfos, ComplexData complexData) {
        if (model != null) {
            model.notifyMessage(actionInfos, complexData, 0, false);
        }
    }
}
