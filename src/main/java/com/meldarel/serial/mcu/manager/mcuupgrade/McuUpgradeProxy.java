/*
 * Client-side connection to McuService for upgrade traffic, bound under register keys 112/112 to
 * McuUpgradeStub. start binds the service, the connect and disconnect callbacks register and
 * deregister the keys, and quit unbinds before the base class shuts down.
 */
package com.meldarel.serial.mcu.manager.mcuupgrade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.meldarel.serial.mcu.McuService;
import com.meldarel.serial.mcu.McuTransctionProxy;

public class McuUpgradeProxy extends McuTransctionProxy {

    private final int mRegisterKey1 = 112;
    private final int mRegisterKey2 = 112;

    public McuUpgradeProxy(Context context, Handler handler) {
        super(McuUpgradeProxy.class.getName(), context, McuService.class, 112, 112, McuUpgradeStub.class.getName());
        Log.i(TAG, "McuUpgradeProxy start");
    }

    public void onConnectServer(int type) {
        registerKey2Proxy(mRegisterKey1, mRegisterKey2, McuUpgradeProxy.class.getName());
    }

    public void onDisconnectServer(int type) {
        deregisterKey2Proxy(mRegisterKey1, mRegisterKey2, McuUpgradeProxy.class.getName());
    }

    public boolean quit() {
        super.doUnbindService();
        return super.quit();
    }

    public void start() {
        super.start();
        super.getMessenger();
        super.doBindService(McuUpgradeStub.class.getName());
    }
}
