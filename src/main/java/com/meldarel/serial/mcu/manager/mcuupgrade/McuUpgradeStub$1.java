/*
 * Background thread that sends the stub's notify-recovery frame to the serial port ten times,
 * about 5 ms apart, using the auto mode held by the stub.
 */
package com.meldarel.serial.mcu.manager.mcuupgrade;

import android.os.Message;

class McuUpgradeStub$1 extends Thread {
    int count = 10;
    final McuUpgradeStub stub;

    McuUpgradeStub$1(McuUpgradeStub mcuupgradestub) {
        super();
        stub = mcuupgradestub;
    }

    public void run() {
        while (count > 0) {
            count--;
            Message msg = stub.mMcuUpgradeAutoMode.getMsgNotifyRecovery();
            stub.sendMsg2SerialPortStub(msg);
            try {
                sleep(5L);
            } catch (InterruptedException interruptedexception) {
                // An interrupt only cuts short the current sleep, and the loop still finishes all
                // ten sends.
                interruptedexception.printStackTrace();
            }
        }
    }
}
