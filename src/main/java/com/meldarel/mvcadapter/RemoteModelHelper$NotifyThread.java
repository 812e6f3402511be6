/*
 * Carries one broadcast's arguments. It is submitted to RemoteModelHelper's executor as a
 * Runnable, so run executes on the pool thread rather than starting a thread of its own.
 */
package com.meldarel.mvcadapter;

import java.util.HashMap;

class RemoteModelHelper$NotifyThread extends Thread {
    private HashMap actionInfos;
    private ComplexData complexData;
    private String[] clients;

    public RemoteModelHelper$NotifyThread(HashMap actionInfos, String[] clients,
            ComplexData complexData) {
        this.actionInfos = actionInfos;
        this.clients = clients;
        this.complexData = complexData;
    }

    @Override
    public void run() {
        RemoteModelHelper.notifyMessage(actionInfos, clients, complexData);
    }
}
