/*
 * Rewrites the enclosing stub's mSourceApp array when run, then sets mCurrentSource and
 * mLastCurrentSource from its first two slots and reports them. Slot 0 picks the path. A 0
 * followed by a 7 removes the 7, along with any 3 or 2 entries right behind it. A 7 first closes
 * one gap, counts the filled slots and drops entries whose SD, USB or A2DP check fails. Any other
 * head changes nothing. Several branches broadcast a radio start, and unless a talking flag is
 * set, a six-byte state frame is queued on mSelfHandler and a copy is passed to clients.
 */
package com.meldarel.serial.mcu;

import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

/**
 * Work item that rewrites the source stack and the current and previous source fields of
 * outer.this$0. It then reports the result.
 */
class PhoneLinkExitTask implements Runnable {
	/**
	 * Set once by the constructor; run() reaches the array, the source fields, the talking flags
	 * and every helper through its this$0 rather than caching any of them.
	 */
	final McuApplogicStub$8 outer;
	
	/**
	 * The stub fields are reached through o.this$0 on every access, so changes made by other code
	 * show up between steps.
	 */
	PhoneLinkExitTask(McuApplogicStub$8 o){
		outer = o;
	}
	
	/**
	 * Most rewrites below follow one pattern: shift entries left by k places, zero the last k
	 * slots, then copy slots 0 and 1 into the current and previous fields. Index reads reach slot
	 * 4, so the deeper branches need an array of at least five slots.
	 */
	@Override
	public void run() {
		Log.i("McuApplogicStub", "McuApplogicStub ACTION_ANDROID_PHONELINK_EXIT");
		// On this path nothing changes unless slot 1 holds 7; a head of 0 with any other slot 1
		// also skips the state report.
		if(outer.this$0.mSourceApp[0] == 0){
			if(outer.this$0.mSourceApp[1] == 7){
				// A non-zero slot 2 is lifted forward over the 7; a zero slot 2 goes to the else
				// branch, which only writes 1 into slot 1.
				if(outer.this$0.mSourceApp[2] != 0){
					// Slot 2 is neither 3 nor 2, so only the 7 is dropped by a one-place shift
					// from slot 1. Example: {0,7,5,4,0} becomes {0,5,4,0,0}, giving current 0 and
					// last 5.
					if(outer.this$0.mSourceApp[2] != 3 && outer.this$0.mSourceApp[2] != 2){
						// Starting at index 1 keeps the 0 head in slot 0; stopping at length-2
						// keeps i+1 inside the array.
						for(int i = 1; i < outer.this$0.mSourceApp.length - 1; i++){
							outer.this$0.mSourceApp[i] = outer.this$0.mSourceApp[i + 1];
							Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT i =" + i + " mSourceApp =" + outer.this$0.mSourceApp[i]);
						}
						// The shift copies the final entry one place down without clearing it, so
						// the tail slot has to be zeroed here; the wider shifts below clear k tail
						// slots for the same reason.
						outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 1] = 0;
						// Slot 0 is never moved on this path, so mCurrentSource is set to 0 in
						// every branch of this block.
						outer.this$0.mCurrentSource = outer.this$0.mSourceApp[0];
						outer.this$0.mLastCurrentSource = outer.this$0.mSourceApp[1];
						Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT VVVVVV");
					}else{
						// Slot 2 is 3 or 2. With slot 3 empty, both the 7 and that entry go, and 1
						// is written into slot 1: {0,7,3,0,0} becomes {0,1,0,0,0}, current 0, last
						// 1.
						if(outer.this$0.mSourceApp[3] == 0){
							// Bound length-2 keeps i+2 in range; the two trailing slots are
							// cleared right after.
							for(int i = 1; i < outer.this$0.mSourceApp.length - 2; i++){
								outer.this$0.mSourceApp[i] = outer.this$0.mSourceApp[i + 2];
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT i =" + i + " mSourceApp =" + outer.this$0.mSourceApp[i]);
							}
							outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 2] = 0;
							outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 1] = 0;
							outer.this$0.mSourceApp[1] = 1;
							outer.this$0.mCurrentSource = outer.this$0.mSourceApp[0];
							outer.this$0.mLastCurrentSource = outer.this$0.mSourceApp[1];
                            // In this block the radio start broadcast goes with the branches that
                            // write 1 into slot 1, not with those where slot 1 is filled by a
                            // shifted entry.
                            outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
							Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT YYYYYY");
						}else if(outer.this$0.mSourceApp[3] != 3 && outer.this$0.mSourceApp[3] != 2){
                            for(int i = 1; i < outer.this$0.mSourceApp.length - 2; i++){
                                outer.this$0.mSourceApp[i] = outer.this$0.mSourceApp[i + 2];
                                Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT i =" + i + " mSourceApp =" + outer.this$0.mSourceApp[i]);
                            }
                            outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 2] = 0;
                            outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 1] = 0;
                            outer.this$0.mCurrentSource = outer.this$0.mSourceApp[0];
                            outer.this$0.mLastCurrentSource = outer.this$0.mSourceApp[1];
                            Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT UUUUUU");
						}else if(outer.this$0.mSourceApp[4] == 0){
                            for(int i = 1; i < outer.this$0.mSourceApp.length - 3; i++){
                                outer.this$0.mSourceApp[i] = outer.this$0.mSourceApp[i + 3];
                                Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT i =" + i + " mSourceApp =" + outer.this$0.mSourceApp[i]);
                            }
                            outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 3] = 0;
                            outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 2] = 0;
                            outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 1] = 0;
                            outer.this$0.mSourceApp[1] = 1;
                            outer.this$0.mCurrentSource = outer.this$0.mSourceApp[0];
                            outer.this$0.mLastCurrentSource = outer.this$0.mSourceApp[1];
                            outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
                            Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT XXXXXX");
						}else {
                            for(int i = 1; i < outer.this$0.mSourceApp.length - 3; i++){
                                outer.this$0.mSourceApp[i] = outer.this$0.mSourceApp[i + 3];
                                Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT i =" + i + " mSourceApp =" + outer.this$0.mSourceApp[i]);
                            }
                            outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 3] = 0;
                            outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 2] = 0;
                            outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 1] = 0;
                            outer.this$0.mCurrentSource = outer.this$0.mSourceApp[0];
                            outer.this$0.mLastCurrentSource = outer.this$0.mSourceApp[1];
                            Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT WWWWWW");
						}
					}
					
				}else{
					// Only the 7 was present: {0,7,0,...} becomes {0,1,0,...} with no shift; slots
					// beyond 2 are left as they were.
					outer.this$0.mSourceApp[1] = 1;
					outer.this$0.mCurrentSource = outer.this$0.mSourceApp[0];
					outer.this$0.mLastCurrentSource = outer.this$0.mSourceApp[1];
					outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
					Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT ZZZZZZ");
				}
				// This static copy is written before the talking check, so it updates even when
				// the report is skipped.
				McuApplogicStub.mRecordCurrentSource=outer.this$0.mCurrentSource;
				// Either talking flag suppresses only the report; the stack rewrite above has
				// already taken effect.
				if(!(outer.this$0.bBtTalkingEnterSd || outer.this$0.bBtTalkingEnterUsb)){
					// Frame layout: a fixed 0x86 first byte, then current source, previous source,
					// mCurrentState, mMainMenuDlg and misThreeApp.
					byte[] MsgSrcState = new byte[6];
					MsgSrcState[0] = (byte)0x86;
					// Each (byte) cast keeps only the low 8 bits, so 200 is stored as -56 and 300
					// wraps to 44.
					MsgSrcState[1] = (byte)outer.this$0.mCurrentSource;
					MsgSrcState[2] = (byte)outer.this$0.mLastCurrentSource;
					MsgSrcState[3] = (byte)outer.this$0.mCurrentState;
					MsgSrcState[4] = (byte)outer.this$0.mMainMenuDlg;
					MsgSrcState[5] = (byte)outer.this$0.misThreeApp;
					Message btMsg;
					// The message is handed to mSelfHandler, so the frame is transmitted when that
					// handler processes it, not during this call.
					btMsg = McuTransctionStub.getTxMessage(160, 160, MsgSrcState, outer.this$0.mProtocolParserL1);
					outer.this$0.mSelfHandler.sendMessage(btMsg);
					// A fresh buffer is allocated and filled by copy each time, so clients get a
					// different array object from the one inside the queued message.
					outer.this$0.mSourceStateBuffer = new byte[MsgSrcState.length];
					System.arraycopy(MsgSrcState,0, outer.this$0.mSourceStateBuffer,0, MsgSrcState.length);
					// Clients are notified after the message is queued, using the stored buffer
					// passed through getRxMessage.
					outer.this$0.onSendMsg2Clients(outer.this$0.getRxMessage(outer.this$0.mSourceStateBuffer));
				}else{
					Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT bBtTalkingEnterSd || bBtTalkingEnterUsb 1");
				}
			}
		}else if(outer.this$0.mSourceApp[0] == 7){
			// close the first empty slot after the head of the source stack
			for(int i = 0; i < outer.this$0.mSourceApp.length - 1; i++){
				// Only the first gap after slot 0 is closed, then the loop breaks. Example:
				// {7,3,0,2,0} hits the gap at i=1 and becomes {7,3,2,0,0}. A second gap would
				// remain, and with no zero after slot 0 the array is unchanged.
				if(0 == outer.this$0.mSourceApp[i + 1]){
					for(int j= i + 1;j<outer.this$0.mSourceApp.length-1;j++){
						outer.this$0.mSourceApp[j] = outer.this$0.mSourceApp[j + 1];
					}
					outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 1] = 0;
					break;
				}
			}
		
			// index of the first empty slot
			for(int i = 0; i< outer.this$0.mSourceApp.length;i++){
				Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  i = "+i+" mSourceApp = "+  outer.this$0.mSourceApp[i]);
				// The result is the number of filled slots before the first 0, head included, so
				// {7,3,2,0} gives 3. Because slot 0 is 7 here, a found index is at least 1.
				if(outer.this$0.mSourceApp[i] == 0){
					// If no slot is 0, this static is not written and keeps the value it had on
					// entry, and that value then picks the branch below.
					McuApplogicStub.mPlayingExitUsbCount = i;
					break;
				}
			}
			Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  mPlayingExitUsbCount ="+McuApplogicStub.mPlayingExitUsbCount);
			// Count 1 is a lone 7: it becomes head 1 with previous 0, and a radio start is
			// broadcast.
			if (McuApplogicStub.mPlayingExitUsbCount==1)
            {
				outer.this$0.mCurrentSource = 1;
				outer.this$0.mLastCurrentSource = 0;
				// Only slot 0 is written; slot 1 is already 0 because the count stopped there.
				outer.this$0.mSourceApp[0] = outer.this$0.mCurrentSource;
				outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
				Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  111111" );
				
			} 
            else if (McuApplogicStub.mPlayingExitUsbCount == 2)
            {
				try {
					// This availability rule is used throughout: an entry of 3 needs
					// sdIsMounted(), 2 needs usbIsMounted(), 6 needs isA2dpConnected(), and any
					// other value passes. Here it tests the single entry behind the 7.
					if (((outer.this$0.mSourceApp[1] != 3) || outer.this$0.sdIsMounted())
							&& ((outer.this$0.mSourceApp[1] != 2) || outer.this$0.usbIsMounted())
							&& ((outer.this$0.mSourceApp[1] != 6) || outer.this$0.isA2dpConnected())) {
						// Pop the 7. Example: {7,6,0} with A2DP connected becomes {6,0,0}, current
						// 6, previous 0.
						for(int i = 0; i < outer.this$0.mSourceApp.length - 1; i++){
							outer.this$0.mSourceApp[i] = outer.this$0.mSourceApp[i + 1];
						}
						outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 1] = 0;

						outer.this$0.mCurrentSource = outer.this$0.mSourceApp[0];
						outer.this$0.mLastCurrentSource = outer.this$0.mSourceApp[1];
						
						// A radio start is broadcast only when the new head is 1; the same test
						// follows each later shift that sets the fields from slots 0 and 1.
						if(outer.this$0.mCurrentSource == 1){
							outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
							Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  111888" );
						}

						Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  333333" );
						
						
					} else {
						// The entry behind the 7 failed its check, so the stack resets to head 1
						// and previous 0 and a radio start is broadcast.
						outer.this$0.mCurrentSource = 1;
						outer.this$0.mLastCurrentSource = 0;
						outer.this$0.mSourceApp[0] = outer.this$0.mCurrentSource;
						outer.this$0.mSourceApp[1] = outer.this$0.mLastCurrentSource;

						outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
						Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  222222" );
					}
				} catch (RemoteException e) {
					// The handler only prints the trace. All checks in the branch run before any
					// write, so the stack keeps its compacted form, and the counter reset and
					// state report below still run.
					e.printStackTrace();
				}

			} 
            else if (McuApplogicStub.mPlayingExitUsbCount == 3)
            {
            	// Count 3, stack {7,A,B}. This first test fails A only when A is 3 or 2 with its
            	// medium unmounted; an A of 6 is handled in the else branch.
            	if((outer.this$0.mSourceApp[1] == 3 && !outer.this$0.sdIsMounted())||(outer.this$0.mSourceApp[1] == 2 &&  !outer.this$0.usbIsMounted())){
					try {
						// A failed and B is also 3 or 2: reset to {1,0,0} and broadcast a radio
						// start. B's own mount state is not consulted.
						if((outer.this$0.mSourceApp[2] == 3 ) || (outer.this$0.mSourceApp[2] == 2)){
							outer.this$0.mCurrentSource = 1;
							outer.this$0.mLastCurrentSource = 0;
							outer.this$0.mSourceApp[0] = outer.this$0.mCurrentSource;
							outer.this$0.mSourceApp[1] = outer.this$0.mLastCurrentSource;
							outer.this$0.mSourceApp[2] = 0;
							outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
							Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  878787" );
						}else if(outer.this$0.mSourceApp[2] == 6 && (!outer.this$0.isA2dpConnected())){
							outer.this$0.mCurrentSource = 1;
							outer.this$0.mLastCurrentSource = 0;
							outer.this$0.mSourceApp[0] = outer.this$0.mCurrentSource;
							outer.this$0.mSourceApp[1] = outer.this$0.mLastCurrentSource;
							outer.this$0.mSourceApp[2] = 0;
							outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
							Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  444444" );
						}else{
							// B is usable, so the 7 and A are dropped. Example: {7,2,6,0} with USB
							// unmounted and A2DP connected becomes {6,0,0,0}.
							for(int i = 0; i < outer.this$0.mSourceApp.length - 2; i++){
								outer.this$0.mSourceApp[i] = outer.this$0.mSourceApp[i + 2];
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  i ="+i+" mSourceApp ="+outer.this$0.mSourceApp[i]);
							}
							outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 2] = 0;
							outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 1] = 0;

							outer.this$0.mCurrentSource = outer.this$0.mSourceApp[0];
							outer.this$0.mLastCurrentSource = outer.this$0.mSourceApp[1];

							if (outer.this$0.mCurrentSource == 1) {
								outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  111999" );
							}
							Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  555555" );

						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}else{
					try {
						// A passed or is not 3 or 2; an A of 6 without A2DP is the remaining
						// failure.
						if((outer.this$0.mSourceApp[1] == 6 && (!outer.this$0.isA2dpConnected()))){
							// B is tested by the SD and USB rules only. If it passes, the 7 and A
							// are dropped so B leads; if it fails, the stack resets to {1,0,0}.
							if((outer.this$0.mSourceApp[2] != 3 || outer.this$0.sdIsMounted())&&(outer.this$0.mSourceApp[2] != 2 || outer.this$0.usbIsMounted())){
								for(int i = 0; i < outer.this$0.mSourceApp.length - 2; i++){
									outer.this$0.mSourceApp[i] = outer.this$0.mSourceApp[i + 2];
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  i ="+i+" mSourceApp ="+outer.this$0.mSourceApp[i]);
								}
								outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 2] = 0;
								outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 1] = 0;
								
								outer.this$0.mCurrentSource = outer.this$0.mSourceApp[0];
								outer.this$0.mLastCurrentSource = outer.this$0.mSourceApp[1];
								
								if(outer.this$0.mCurrentSource == 1){
									outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  111aaa" );
								}
								
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  666666" );

							}else{
								outer.this$0.mCurrentSource = 1;
								outer.this$0.mLastCurrentSource = 0;
								outer.this$0.mSourceApp[0] = outer.this$0.mCurrentSource;
								outer.this$0.mSourceApp[1] = outer.this$0.mLastCurrentSource;
								outer.this$0.mSourceApp[2] = 0;
								outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  DDDDDD" );
							}
						}else{
							// A is usable, so only the 7 is popped: {7,A,B,0} becomes {A,B,0,0},
							// current A, previous B.
							for(int i = 0; i < outer.this$0.mSourceApp.length - 1; i++){
								outer.this$0.mSourceApp[i] = outer.this$0.mSourceApp[i + 1];
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  i ="+i+" mSourceApp ="+outer.this$0.mSourceApp[i]);
							}
							outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 1] = 0;
							
							outer.this$0.mCurrentSource = outer.this$0.mSourceApp[0];
							outer.this$0.mLastCurrentSource = outer.this$0.mSourceApp[1];
							
							if(outer.this$0.mCurrentSource == 1){
								outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  111bbb" );
							}
							Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  777777" );
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
					
			}
            else if ((McuApplogicStub.mPlayingExitUsbCount >= 4) && (McuApplogicStub.mPlayingExitUsbCount <= 7))
            {
            	// Counts 4 to 7, stack {7,A,B,C,...}. The split on A matches count 3, but the
            	// lookahead reaches one entry further.
            	if(((outer.this$0.mSourceApp[1] == 3 && !outer.this$0.sdIsMounted())||(outer.this$0.mSourceApp[1] == 2 &&  !outer.this$0.usbIsMounted()))){
					try {
						// A failed and B is not 3 or 2. If B is 6 without A2DP, three entries are
						// dropped so C leads; otherwise two are dropped so B leads.
						if((outer.this$0.mSourceApp[2] != 3 ) && (outer.this$0.mSourceApp[2] != 2)){
							if(outer.this$0.mSourceApp[2] == 6 && (!outer.this$0.isA2dpConnected())){
								for(int i = 0; i < outer.this$0.mSourceApp.length - 3; i++){
									outer.this$0.mSourceApp[i] = outer.this$0.mSourceApp[i + 3];
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i+" mSourceApp ="+outer.this$0.mSourceApp[i]);
								}
								outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 3] = 0;
								outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 2] = 0;
								outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 1] = 0;

								outer.this$0.mCurrentSource = outer.this$0.mSourceApp[0];
								outer.this$0.mLastCurrentSource = outer.this$0.mSourceApp[1];

								if(outer.this$0.mCurrentSource == 1){
									outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ccc" );
								}
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 888888" );
							}else{
								for(int i = 0; i < outer.this$0.mSourceApp.length - 2; i++){
									outer.this$0.mSourceApp[i] = outer.this$0.mSourceApp[i + 2];
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i+" mSourceApp ="+outer.this$0.mSourceApp[i]);
								}
								outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 2] = 0;
								outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 1] = 0;

								outer.this$0.mCurrentSource = outer.this$0.mSourceApp[0];
								outer.this$0.mLastCurrentSource = outer.this$0.mSourceApp[1];

								if (outer.this$0.mCurrentSource == 1) {
									outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ddd" );
								}
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 999999" );
							}
						}else if(outer.this$0.mSourceApp[3] == 6 && (!outer.this$0.isA2dpConnected())){
							// With exactly four filled slots nothing remains after C, so the stack
							// resets to {1,0,0,0}; with more, four entries are dropped so the
							// fifth leads.
							if(McuApplogicStub.mPlayingExitUsbCount == 4){
								outer.this$0.mCurrentSource = 1;
								outer.this$0.mLastCurrentSource = 0;
								outer.this$0.mSourceApp[0] = outer.this$0.mCurrentSource;
								outer.this$0.mSourceApp[1] = outer.this$0.mLastCurrentSource;
								outer.this$0.mSourceApp[2] = 0;
								outer.this$0.mSourceApp[3] = 0;
								outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  DDDDDD" );
							}else{
								for(int i = 0; i < outer.this$0.mSourceApp.length - 4; i++){
									outer.this$0.mSourceApp[i] = outer.this$0.mSourceApp[i + 4];
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i+" mSourceApp ="+outer.this$0.mSourceApp[i]);
								}
								outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 4] = 0;
								outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 3] = 0;
								outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 2] = 0;
								outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 1] = 0;

								outer.this$0.mCurrentSource = outer.this$0.mSourceApp[0];
								outer.this$0.mLastCurrentSource = outer.this$0.mSourceApp[1];

								if (outer.this$0.mCurrentSource == 1) {
									outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ccc" );
								}
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 888888" );
							}
						}else{
							// C is usable, so three entries are dropped and C leads. Example:
							// {7,3,2,5,0} with SD unmounted becomes {5,0,0,0,0}.
							for(int i = 0; i < outer.this$0.mSourceApp.length - 3; i++){
								outer.this$0.mSourceApp[i] = outer.this$0.mSourceApp[i + 3];
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i+" mSourceApp ="+outer.this$0.mSourceApp[i]);
							}
							outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 3] = 0;
							outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 2] = 0;
							outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 1] = 0;

							outer.this$0.mCurrentSource = outer.this$0.mSourceApp[0];
							outer.this$0.mLastCurrentSource = outer.this$0.mSourceApp[1];

							if(outer.this$0.mCurrentSource == 1){
								outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ccc" );
							}
							Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 888888" );
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					try {
						// A passed the SD and USB rules; only an A of 6 without A2DP shifts by
						// more than one here.
						if((outer.this$0.mSourceApp[1] == 6 && (!outer.this$0.isA2dpConnected()))){
							// B passes the SD and USB rules, so the 7 and A are dropped and B
							// leads.
							if((outer.this$0.mSourceApp[2] != 3 || outer.this$0.sdIsMounted())&&(outer.this$0.mSourceApp[2] != 2 || outer.this$0.usbIsMounted())){
								for(int i = 0; i < outer.this$0.mSourceApp.length - 2; i++){
									outer.this$0.mSourceApp[i] = outer.this$0.mSourceApp[i + 2];
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i+" mSourceApp ="+outer.this$0.mSourceApp[i]);
								}
								outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 2] = 0;
								outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 1] = 0;

								outer.this$0.mCurrentSource = outer.this$0.mSourceApp[0];
								outer.this$0.mLastCurrentSource = outer.this$0.mSourceApp[1];

								if (outer.this$0.mCurrentSource == 1) {
									outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111fff" );
								}
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD AAAAAA" );
							}else if((outer.this$0.mSourceApp[3] != 3) && (outer.this$0.mSourceApp[3] != 2)){
								for(int i = 0; i < outer.this$0.mSourceApp.length - 3; i++){
									outer.this$0.mSourceApp[i] = outer.this$0.mSourceApp[i + 3];
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i+" mSourceApp ="+outer.this$0.mSourceApp[i]);
								}
								outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 3] = 0;
								outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 2] = 0;
								outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 1] = 0;

								outer.this$0.mCurrentSource = outer.this$0.mSourceApp[0];
								outer.this$0.mLastCurrentSource = outer.this$0.mSourceApp[1];

								if(outer.this$0.mCurrentSource == 1){
									outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111eee" );
								}
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD EEEEEE" );
							}else if(McuApplogicStub.mPlayingExitUsbCount == 4){
								outer.this$0.mCurrentSource = 1;
								outer.this$0.mLastCurrentSource = 0;
								outer.this$0.mSourceApp[0] = outer.this$0.mCurrentSource;
								outer.this$0.mSourceApp[1] = outer.this$0.mLastCurrentSource;
								outer.this$0.mSourceApp[2] = 0;
								outer.this$0.mSourceApp[3] = 0;
								outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  DDDDDD" );
							}else{
								for(int i = 0; i < outer.this$0.mSourceApp.length - 4; i++){
									outer.this$0.mSourceApp[i] = outer.this$0.mSourceApp[i + 4];
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i+" mSourceApp ="+outer.this$0.mSourceApp[i]);
								}
								outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 4] = 0;
								outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 3] = 0;
								outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 2] = 0;
								outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 1] = 0;

								outer.this$0.mCurrentSource = outer.this$0.mSourceApp[0];
								outer.this$0.mLastCurrentSource = outer.this$0.mSourceApp[1];

								if(outer.this$0.mCurrentSource == 1){
									outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ccc" );
								}
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 888888" );
							}
						}else{
							// A is usable, so only the 7 is popped.
							for(int i = 0; i < outer.this$0.mSourceApp.length - 1; i++){
								outer.this$0.mSourceApp[i] = outer.this$0.mSourceApp[i + 1];
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i+" mSourceApp ="+outer.this$0.mSourceApp[i]);
							}
							outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 1] = 0;

							outer.this$0.mCurrentSource = outer.this$0.mSourceApp[0];
							outer.this$0.mLastCurrentSource = outer.this$0.mSourceApp[1];

							if(outer.this$0.mCurrentSource == 1){
								outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ggg" );
							}
							Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD BBBBBB" );
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}else{
				// Counts outside 1 to 7 land here and leave the compacted stack and the current
				// and previous fields unchanged.
				Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD CCCCCC" );
			}

			// Cleared whatever branch ran, so the static holds 0 once this task ends.
			McuApplogicStub.mPlayingExitUsbCount = 0;
			Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD mCurrentSource = "+outer.this$0.mCurrentSource);
			Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD mLastCurrentSource = "+outer.this$0.mLastCurrentSource);
        	
			// Recorded before the mAudioType split, so it keeps this value even if the second pass
			// below changes mCurrentSource again.
			McuApplogicStub.mRecordCurrentSource=outer.this$0.mCurrentSource;
	        // With type 2 the stack stays as is and the media app may be relaunched. With any
	        // other type, a second pop pass runs when the head is still 3, 2 or 6.
	        if (outer.this$0.mAudioType == 2 )
	        {
	        	if(!(outer.this$0.bBtTalkingEnterSd ||outer.this$0.bBtTalkingEnterUsb))
	            {
					Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  mAudioType == 2" );
	            	// The relaunch happens only when the activity named by PackName_ClassName[11]
	            	// is on top; otherwise there is just a log, and the report still follows.
	            	if (McuApplogicStub.isTopActivity(outer.this$0.mContext, McuApplogicStub.PackName_ClassName[11][0], McuApplogicStub.PackName_ClassName[11][1]))
	    			{
					Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  mAudioType == 2  222222" );
	    				if(outer.this$0.mCurrentSource== 3)      //SD卡音乐
	                	   {
	    					outer.this$0.LaunchMediaSource(outer.this$0.mContext,outer.this$0.mCurrentSource, "sd");
	                	   }
	    				  else if (outer.this$0.mCurrentSource== 2)
	                      {
	    					  outer.this$0.LaunchMediaSource(outer.this$0.mContext,outer.this$0.mCurrentSource, "usb");
	                      }
	    				  else if(outer.this$0.mCurrentSource == 6){
	    					  outer.this$0.LaunchMediaSource(outer.this$0.mContext,outer.this$0.mCurrentSource, "btmusic");
	    					  // Source 6 also gets an ACTION_START_MEDIAPLAY broadcast after the
	    					  // launch; 3 and 2 get only the launch.
	    					  outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_MEDIAPLAY, "btmusic");
	    				  }
	    				  
	    			}else{
						Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  mAudioType == 2  333333" );
					}

	    			// Same frame as on the head-0 path, built from the fields as they stand after
	    			// the rewrite.
	    			byte[] MsgSrcState = new byte[6];
					MsgSrcState[0] = (byte)0x86;
					MsgSrcState[1] = (byte)outer.this$0.mCurrentSource;
					MsgSrcState[2] = (byte)outer.this$0.mLastCurrentSource;
					MsgSrcState[3] = (byte)outer.this$0.mCurrentState;
					MsgSrcState[4] = (byte)outer.this$0.mMainMenuDlg;
					MsgSrcState[5] = (byte)outer.this$0.misThreeApp;
					Message btMsg;
					btMsg = McuTransctionStub.getTxMessage(160, 160, MsgSrcState, outer.this$0.mProtocolParserL1);
					outer.this$0.mSelfHandler.sendMessage(btMsg);
					outer.this$0.mSourceStateBuffer = new byte[MsgSrcState.length];
					System.arraycopy(MsgSrcState,0, outer.this$0.mSourceStateBuffer,0, MsgSrcState.length);
					outer.this$0.onSendMsg2Clients(outer.this$0.getRxMessage(outer.this$0.mSourceStateBuffer));
	            }
	        	else{
					Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT bBtTalkingEnterSd || bBtTalkingEnterUsb 2");
				}
	        	
	        }
	        else if(outer.this$0.mSourceApp[0] == 3 || outer.this$0.mSourceApp[0] == 2 ||
	        		   outer.this$0.mSourceApp[0] == 6 )  
	        {
	        	// This second pass ignores the SD, USB and A2DP checks and runs even while a
	        	// talking flag is set; only the report at its end depends on the flags.
	        	Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  mAudioType == 1");
	        	   // Slot 1 is also 3, 2 or 6. If slot 2 holds something, two entries are dropped;
	        	   // otherwise the stack resets to head 1.
	        	   if(outer.this$0.mSourceApp[1] == 3 ||outer.this$0.mSourceApp[1] == 2 ||
	        		   outer.this$0.mSourceApp[1] == 6 ) 
	        	   {
	        		   	Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  mAudioType == 11");
		        	   if(outer.this$0.mSourceApp[2] != 0)
		               {
		                   // Example: {3,6,5,0} becomes {5,0,0,0}, current 5, previous 0.
		                   for(int i = 0; i < outer.this$0.mSourceApp.length - 2; i++){
		           				outer.this$0.mSourceApp[i] = outer.this$0.mSourceApp[i + 2];
		           				Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i+" mSourceApp ="+outer.this$0.mSourceApp[i]);
		           			}
		           			outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 2] = 0;
		           			outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 1] = 0;
		           			
		           			outer.this$0.mCurrentSource = outer.this$0.mSourceApp[0];
		           			outer.this$0.mLastCurrentSource = outer.this$0.mSourceApp[1];

		           			if(outer.this$0.mCurrentSource == 1){
		           				outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
		           				Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111fff" );
		           			}
		           			Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT 555 MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD AAAAAA" );
		               }
		               else
		               {
		            	   // Only slots 0 and 1 are written; slot 2 is already known to be 0 from
		            	   // the test above.
		            	   outer.this$0.mCurrentSource = 1;
		               	   outer.this$0.mLastCurrentSource = 0;
		               	   outer.this$0.mSourceApp[0] = outer.this$0.mCurrentSource; 
		               	   outer.this$0.mSourceApp[1] = outer.this$0.mLastCurrentSource;   
		               	   outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
		               	   Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  123321" );
		               }
	        	   }
	        	   else
	        	   {
	        		   // Slot 1 is some other value, so the head is popped. Example: {6,1,0}
	        		   // becomes {1,0,0}, and the radio start is then broadcast.
	        		   for(int i = 0; i < outer.this$0.mSourceApp.length - 1; i++){
	        			   outer.this$0.mSourceApp[i] = outer.this$0.mSourceApp[i + 1];
	        			   Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+i+" mSourceApp ="+outer.this$0.mSourceApp[i]);
	        		   }
	        		   outer.this$0.mSourceApp[outer.this$0.mSourceApp.length - 1] = 0;

	        		   outer.this$0.mCurrentSource = outer.this$0.mSourceApp[0];
	        		   outer.this$0.mLastCurrentSource = outer.this$0.mSourceApp[1];

	        		   if(outer.this$0.mCurrentSource == 1){
	        			   outer.this$0.BroadcastApplication(outer.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
	        			   Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ggg" );
	        		   }
	        		   Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT 6666 MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD BBBBBB" );
	        	   }
	        	   
	        	   Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  mAudioType == 33322" );
	               // The report is skipped when a talking flag is set, as on the other paths.
	               if(!(outer.this$0.bBtTalkingEnterSd ||outer.this$0.bBtTalkingEnterUsb))
		           {
					Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  mAudioType == 2" );
		        	byte[] MsgSrcState = new byte[6];
					MsgSrcState[0] = (byte)0x86;
					MsgSrcState[1] = (byte)outer.this$0.mCurrentSource;
					MsgSrcState[2] = (byte)outer.this$0.mLastCurrentSource;
					MsgSrcState[3] = (byte)outer.this$0.mCurrentState;
					MsgSrcState[4] = (byte)outer.this$0.mMainMenuDlg;
					MsgSrcState[5] = (byte)outer.this$0.misThreeApp;
					Message btMsg;
					btMsg = McuTransctionStub.getTxMessage(160, 160, MsgSrcState, outer.this$0.mProtocolParserL1);
					outer.this$0.mSelfHandler.sendMessage(btMsg);
					outer.this$0.mSourceStateBuffer = new byte[MsgSrcState.length];
					System.arraycopy(MsgSrcState,0, outer.this$0.mSourceStateBuffer,0, MsgSrcState.length);
					outer.this$0.onSendMsg2Clients(outer.this$0.getRxMessage(outer.this$0.mSourceStateBuffer));
	        	}else{
					Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT bBtTalkingEnterSd || bBtTalkingEnterUsb 2");
				}
	        	
	        }
	        else
	        {
	        	Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  mAudioType == 444333");
	        	// The head is not 3, 2 or 6, so there is no second pass, just the report unless a
	        	// talking flag is set.
	        	if(!(outer.this$0.bBtTalkingEnterSd ||outer.this$0.bBtTalkingEnterUsb))
	        	{
					Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  mAudioType == 2" );
		        	byte[] MsgSrcState = new byte[6];
					MsgSrcState[0] = (byte)0x86;
					MsgSrcState[1] = (byte)outer.this$0.mCurrentSource;
					MsgSrcState[2] = (byte)outer.this$0.mLastCurrentSource;
					MsgSrcState[3] = (byte)outer.this$0.mCurrentState;
					MsgSrcState[4] = (byte)outer.this$0.mMainMenuDlg;
					MsgSrcState[5] = (byte)outer.this$0.misThreeApp;
					Message btMsg;
					btMsg = McuTransctionStub.getTxMessage(160, 160, MsgSrcState, outer.this$0.mProtocolParserL1);
					outer.this$0.mSelfHandler.sendMessage(btMsg);
					outer.this$0.mSourceStateBuffer = new byte[MsgSrcState.length];
					System.arraycopy(MsgSrcState,0, outer.this$0.mSourceStateBuffer,0, MsgSrcState.length);
					outer.this$0.onSendMsg2Clients(outer.this$0.getRxMessage(outer.this$0.mSourceStateBuffer));
	        	}else{
					Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT bBtTalkingEnterSd || bBtTalkingEnterUsb 2");
				}
	        }
			
		}
		
		
	}

}
