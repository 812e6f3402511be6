/*
 * Runnable that packs the outer stub's current and last source, state, main-menu and three-app
 * fields into a six-byte source-state frame, hands it to clients as a received message, and then
 * queues it for transmission through the stub's own handler.
 */
package com.meldarel.serial.mcu;

import android.os.Message;
import android.util.Log;

class McuApplogicStub$9 implements Runnable {
   final McuApplogicStub outer;

   McuApplogicStub$9(McuApplogicStub stub) {
      this.outer = stub;
   }

   public void run() {
      Log.i("McuApplogicStub", "McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX  delay 30ms");
      // Leading byte -122 is fixed; each int field is cast to byte and keeps only its low 8 bits,
      // so a value of 200 is sent as -56.
      byte[] data = new byte[]{-122, (byte)this.outer.mCurrentSource, (byte)this.outer.mLastCurrentSource, (byte)this.outer.mCurrentState, (byte)this.outer.mMainMenuDlg, (byte)this.outer.misThreeApp};
      this.outer.mSourceStateBuffer = new byte[data.length];
      System.arraycopy(data, 0, this.outer.mSourceStateBuffer, 0, data.length);
      McuApplogicStub stub = this.outer;
      // Clients get the frame before the send to the MCU is queued.
      stub.onSendMsg2Clients(stub.getRxMessage(stub.mSourceStateBuffer));
      Message txMessage = McuTransctionStub.getTxMessage(160, 160, this.outer.mSourceStateBuffer, this.outer.mProtocolParserL1);
      this.outer.mSelfHandler.sendMessage(txMessage);
   }
}
