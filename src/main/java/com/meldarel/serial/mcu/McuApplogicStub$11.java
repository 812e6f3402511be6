package com.meldarel.serial.mcu;

/**
 * Runnable that clears the stub's bExitBtMusic flag when run.
 */
class McuApplogicStub$11 implements Runnable {
    final McuApplogicStub this$0;

    McuApplogicStub$11(McuApplogicStub this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        this.this$0.bExitBtMusic = false;
    }
}
