/*
 * Runnable that sets the stub's mbReturn flag back to false when run.
 */
package com.meldarel.serial.mcu;

class McuApplogicStub$14 implements Runnable {
    final McuApplogicStub this$0;

    McuApplogicStub$14(McuApplogicStub this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        this.this$0.mbReturn = false;
    }
}
