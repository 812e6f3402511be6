/*
 * Runs the MCU serial link as an Android service. initStub builds a McuProtocol parser, wraps it
 * in a serial port stub and opens the port, and only when the port opens does it start six feature
 * stubs that share the serial stub's Messenger. onCreate and onStartCommand both call initStub,
 * and its null checks leave stubs that already exist in place. onDestroy calls deinitStub to quit
 * everything, and onBind matches the intent action against stub class names to pick which binder
 * to return.
 */
package com.meldarel.serial.mcu;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.SerialPortStubExtExt;
import com.meldarel.serial.SerialProtocol;
import com.meldarel.serial.mcu.manager.caninfo.CanInfoStub;
import com.meldarel.serial.mcu.manager.mcuupgrade.McuUpgradeStub;
import com.meldarel.serial.mcu.manager.mediainfo.MediaInfoStub;
import com.meldarel.serial.mcu.manager.radio.RadioStub;
import com.meldarel.serial.mcu.manager.settings.SettingsStub;

import java.io.IOException;

public class McuService extends Service {
    private final String TAG_EXT = "McuService";
    /**
     * Each stub field stays null until initStub creates it and becomes null again in deinitStub,
     * and onBind returns a null binder for any stub field that is still null.
     */
    private McuApplogicStub mMcuApplogicStub = null;
    private CanInfoStub mCanInfoStub = null;
    private SerialProtocol mMcuParser = null;
    private McuUpgradeStub mMcuUpgradeStub = null;
    private MediaInfoStub mMediaInfoStub = null;
    private RadioStub mRadioStub = null;
    private SerialPortStub mSerialPortStub = null;
    private SettingsStub mSettingsStub = null;

    /**
     * Quits the feature stubs first and the serial stub last, so every stub that sends through the
     * serial stub's Messenger stops before the port closes; each field is nulled after quit so
     * initStub can build it again.
     */
    private void deinitStub() {
        Log.i(this.TAG_EXT, "++deinitStub");
        if (this.mRadioStub != null) {
            this.mRadioStub.quit();
            this.mRadioStub = null;
        }
        if (this.mSettingsStub != null) {
            this.mSettingsStub.quit();
            this.mSettingsStub = null;
        }
        if (this.mMcuApplogicStub != null) {
            this.mMcuApplogicStub.quit();
            this.mMcuApplogicStub = null;
        }
        if (this.mMediaInfoStub != null) {
            this.mMediaInfoStub.quit();
            this.mMediaInfoStub = null;
        }
        if (this.mMcuUpgradeStub != null) {
            this.mMcuUpgradeStub.quit();
            this.mMcuUpgradeStub = null;
        }
        if (this.mCanInfoStub != null) {
            this.mCanInfoStub.quit();
            this.mCanInfoStub = null;
        }
        if (this.mSerialPortStub != null) {
            // A failure in closeSerialPort is caught and printed, so the stub is still quit and
            // both the stub and the parser fields are cleared.
            try {
                this.mSerialPortStub.closeSerialPort();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.mSerialPortStub.quit();
            this.mSerialPortStub = null;
            // The parser is dropped together with the serial stub, so the next initStub creates a
            // new McuProtocol instead of reusing the old one.
            this.mMcuParser = null;
        }
        Log.i(this.TAG_EXT, "--deinitStub");
    }

    /**
     * Does nothing once a serial stub exists, so repeated calls from onCreate and onStartCommand
     * are harmless. Any exception is caught and printed, so neither caller sees it, and the
     * closing log in finally runs either way.
     */
    private void initStub() {
        Log.i(this.TAG_EXT, "++initStub");
        try {
            if (this.mSerialPortStub == null) {
                // The parser is kept when it already exists. After a failed open only the serial
                // stub is dropped, so a retry reuses the same McuProtocol.
                if (this.mMcuParser == null) {
                    McuProtocol mMcuProtocol = new McuProtocol();
                    this.mMcuParser = mMcuProtocol;
                    assert this.mMcuParser != null;
                }
                // The worker is started before openSerialPort is called; the path, 115200 and 0
                // are passed to openSerialPort as they stand.
                mSerialPortStub = new SerialPortStubExtExt(SerialPortStub.class.getName(), this, this.mMcuParser);
                if (this.mSerialPortStub != null) {
                    this.mSerialPortStub.start();
                }
                // On failure the stub is dropped, so a later call tries again
                if (!this.mSerialPortStub.openSerialPort(new String("/dev/ttymxc1"), 115200, 0)) {
                    Log.i(this.TAG_EXT, "openSerialPort failed");
                    this.mSerialPortStub.closeSerialPort();
                    this.mSerialPortStub.quit();
                    this.mSerialPortStub = null;
                } else {
                    Log.i(this.TAG_EXT, "openSerialPort successed");
                    // All feature stubs send through this one Messenger; McuApplogicStub also
                    // receives the serial stub itself.
                    Messenger messenger = this.mSerialPortStub.getMessenger();
                    if (this.mRadioStub == null) {
                        this.mRadioStub = new RadioStub(this, messenger);
                        this.mRadioStub.start();
                    }
                    if (this.mMediaInfoStub == null) {
                        this.mMediaInfoStub = new MediaInfoStub(this, messenger);
                        this.mMediaInfoStub.start();
                    }
                    if (this.mSettingsStub == null) {
                        this.mSettingsStub = new SettingsStub(this, messenger);
                        this.mSettingsStub.start();
                    }
                    if (this.mMcuUpgradeStub == null) {
                        this.mMcuUpgradeStub = new McuUpgradeStub(this, messenger);
                        this.mMcuUpgradeStub.start();
                    }
                    if (this.mCanInfoStub == null) {
                        this.mCanInfoStub = new CanInfoStub(this, messenger);
                        this.mCanInfoStub.start();
                    }
                    if (this.mMcuApplogicStub == null) {
                        this.mMcuApplogicStub = new McuApplogicStub(this, messenger, this.mSerialPortStub);
                        this.mMcuApplogicStub.start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log.i(this.TAG_EXT, "--initStub");
        }
    }

    /**
     * The action is compared with each stub's fully qualified class name; any other action,
     * including null, falls through to the serial port stub. For example, an action equal to
     * RadioStub's class name returns the RadioStub binder, or null if the port failed to open and
     * no RadioStub was started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        IBinder iBinder;
        Log.i(this.TAG_EXT, "++onBind " + intent.getAction());
        String action = intent.getAction();
        if (RadioStub.class.getName().equals(action)) {
            iBinder = this.mRadioStub != null ? this.mRadioStub.getBind(intent) : null;
        } else if (SettingsStub.class.getName().equals(action)) {
            iBinder = this.mSettingsStub != null ? this.mSettingsStub.getBind(intent) : null;
        } else if (McuUpgradeStub.class.getName().equals(action)) {
            iBinder = this.mMcuUpgradeStub != null ? this.mMcuUpgradeStub.getBind(intent) : null;
        } else if (McuApplogicStub.class.getName().equals(action)) {
            iBinder = this.mMcuApplogicStub != null ? this.mMcuApplogicStub.getBind(intent) : null;
        } else if (MediaInfoStub.class.getName().equals(action)) {
            iBinder = this.mMediaInfoStub != null ? this.mMediaInfoStub.getBind(intent) : null;
        } else if (CanInfoStub.class.getName().equals(action)) {
            iBinder = this.mCanInfoStub != null ? this.mCanInfoStub.getBind(intent) : null;
        } else {
            iBinder = this.mSerialPortStub != null ? this.mSerialPortStub.getBind(intent) : null;
        }
        Log.i(this.TAG_EXT, "--onBind iBinder = " + (iBinder != null ? iBinder.toString() : null));
        return iBinder;
    }

    /**
     * Stubs are built after super.onCreate, so the first start or bind already finds them if the
     * port opened.
     */
    @Override
    public void onCreate() {
        Log.i(this.TAG_EXT, "++onCreate");
        super.onCreate();
        initStub();
        Log.i(this.TAG_EXT, "--onCreate");
    }

    /**
     * Stubs are torn down before super.onDestroy runs.
     */
    @Override
    public void onDestroy() {
        Log.i(this.TAG_EXT, "++onDestroy");
        deinitStub();
        super.onDestroy();
        Log.i(this.TAG_EXT, "--onDestroy");
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(this.TAG_EXT, "++--onRebind");
        super.onRebind(intent);
    }

    /**
     * Calls initStub again, which retries opening the port if an earlier attempt failed. Returning
     * 1 (START_STICKY) asks the system to restart the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(this.TAG_EXT, "++onStartCommand");
        super.onStartCommand(intent, flags, startId);
        initStub();
        Log.i(this.TAG_EXT, "--onStartCommand");
        return 1;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(this.TAG_EXT, "++--onUnbind");
        return super.onUnbind(intent);
    }
}
