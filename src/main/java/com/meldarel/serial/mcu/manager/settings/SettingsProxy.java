/*
 * Client-side proxy that binds to McuService and registers under key pair 48/48 so it receives
 * settings traffic from SettingsStub. start must run before the binding is used; it starts the
 * base, fetches the messenger, then binds.
 */
package com.meldarel.serial.mcu.manager.settings;

import android.content.Context;
import android.os.Handler;

import com.meldarel.serial.mcu.McuService;
import com.meldarel.serial.mcu.McuTransctionProxy;

public class SettingsProxy extends McuTransctionProxy {
    private final int mRegisterKey1 = 48;
    private final int mRegisterKey2 = 48;

    public SettingsProxy(Context context, Handler handler) {
        super(SettingsProxy.class.getName(), context, McuService.class, 48, 48, SettingsStub.class.getName());
    }

    @Override
    public void onConnectServer(int status) {
        registerKeyProxy(48, 48, SettingsProxy.class.getName());
    }

    @Override
    public void onDisconnectServer(int status) {
        deregisterKey2Proxy(48, 48, SettingsProxy.class.getName());
    }

    @Override
    public boolean quit() {
        // Unbinds before the base quit tears down the proxy.
        super.doUnbindService();
        return super.quit();
    }

    @Override
    public void start() {
        super.start();
        super.getMessenger();
        super.doBindService(SettingsStub.class.getName());
    }
}
