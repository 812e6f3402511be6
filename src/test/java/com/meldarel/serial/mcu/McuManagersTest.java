package com.meldarel.serial.mcu;

import static com.meldarel.serial.mcu.McuTesting.app;
import static com.meldarel.serial.mcu.McuTesting.frame;
import static com.meldarel.serial.mcu.McuTesting.startedActivity;
import static com.meldarel.serial.mcu.McuTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meldarel.Host;
import com.meldarel.activity.TiggerApplication;
import com.meldarel.serial.SerialPort;
import com.meldarel.serial.mcu.manager.applogic.ApplogicManager;
import com.meldarel.serial.mcu.manager.caninfo.CanInfoManager;
import com.meldarel.serial.mcu.manager.mcuupgrade.McuUpgradeManager;
import com.meldarel.serial.mcu.manager.mediainfo.MediaInfoManager;
import com.meldarel.serial.mcu.manager.radio.RadioManager;
import com.meldarel.serial.mcu.manager.settings.SettingsManager;
import com.meldarel.thread.ProxyThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** Each manager started as the media app starts it, with its frames both ways. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TiggerApplication.class)
public class McuManagersTest {
    private SerialPort mcu;
    private final McuTesting.Owner owner = new McuTesting.Owner();
    private ProxyThread manager;

    @Before
    public void start() throws Exception {
        Host.startMcuServices(app());
        mcu = SerialPort.opened();
    }

    @After
    public void stop() {
        manager.quit();
        McuTesting.stopMcu();
    }

    /** Starts the manager and runs the main looper once, which connects it to its stub. */
    private <T extends ProxyThread> T started(T started) {
        manager = started;
        started.start();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    @Test
    public void applogicManagerSetsAndExitsSources() throws Exception {
        ApplogicManager m = started(new ApplogicManager(app(), owner, owner.callback));
        waitFor("registered", 4000, () -> owner.wasCalled(ApplogicManager.MSG_UPDATE_REGISTER_SUCCESS, 1));
        m.setSystemVol(12);
        frame(0xA0, 0x8A, 12, 0);
        m.setBtVol(7);
        frame(0xA0, 0x8B, 7, 0);
        m.setMute(1);
        frame(0xA0, 0x8C, 1);
        m.setMcuMute(25);
        frame(0xA0, 0x90, 2);
        m.setAudioType(2);
        frame(0xA0, 0x87, 2);
        m.setNaviBeep(1);
        frame(0xA0, 0x88, 1, 0);
        m.setNotifyBeep(1);
        frame(0xA0, 0x88, 1, 1);
        m.setTFTOff(1);
        frame(0xA0, 0x8F, 1);
        m.setGpsVol(9);
        frame(0xA0, 0x92, 9);
        m.setResetArm();
        frame(0xA0, 0x95, 1);

        m.setCurrentSource(ApplogicManager.USER_SOURCE_RADIO);
        frame(0xA0, 0x86, 1, 0, 1, 0, 0);
        m.setCurrentSource(ApplogicManager.USER_SOURCE_BTMUSIC);
        frame(0xA0, 0x86, 6, 1, 1, 0, 0);
        m.exitPlayingBtMusic();
        frame(0xA0, 0x87, 1);
        frame(0xA0, 0x86, 1, 0, 1, 0, 0);
        waitFor("back to radio", 3000, () -> m.getCurrentSource() == 1);

        m.setCurrentSource(ApplogicManager.USER_SOURCE_USB); // the media app reports USB with its state
        m.setCurrentState(ApplogicManager.USER_STATE_MP3);
        frame(0xA0, 0x86, 2, 1, 0x21, 0, 0);
        m.setMainMenuDlg();
        frame(0xA0, 0x86, 2, 1, 0x21, 1, 0);
        m.exitPlayingUsborSd();
        frame(0xA0, 0x86, 1, 0);
    }

    @Test
    public void mediaInfoManagerSendsThePlayingMediaAndReadsThePlayTime() throws Exception {
        MediaInfoManager m = started(new MediaInfoManager(app(), owner));
        owner.await(MediaInfoManager.MSG_MEDIAINFO_INIT_COMPLETE);
        m.setPlayStatus(MediaInfoManager.VALUE_PLAY_STATUS_PLAY);
        frame(0x60, 5, 2);
        m.setPlayTime(MediaInfoManager.FLAG_SOURCE_USB_TYPE_AUDIO, 3725);
        frame(0x60, 4, 1, 1, 1, 2, 5);
        m.setPlayType(MediaInfoManager.VALUE_PLAY_TYPE_VIDEO);
        frame(0x60, 3, 3);
        m.setTracks(3, 12);
        frame(0x60, 2, 0, 3, 0, 12);
        m.setPlayMode(MediaInfoManager.VALUE_RPT_ONE, MediaInfoManager.VALUE_RDM_ON);
        frame(0x60, 6, 2, 1);
        m.setSongName("Song");
        frame(0x60, 7, 'S', 'o', 'n', 'g');

        mcu.push(0x60, 4, 2, 1, 0, 1, 10); // SD audio at 0:01:10
        assertEquals(MediaInfoManager.FLAG_SOURCE_SD_TYPE_AUDIO, owner.await(MediaInfoManager.MSG_UPDATE_PLAYTIME));
        assertEquals(70, m.getPlayTime(MediaInfoManager.FLAG_SOURCE_SD_TYPE_AUDIO));
        assertEquals(70, m.getPlayTime(MediaInfoManager.VALUE_SOURCE_SD, MediaInfoManager.VALUE_TYPE_AUDIO));
    }

    @Test
    public void radioManagerSendsKeysAndFrequenciesAndReadsTheTuner() throws Exception {
        RadioManager m = started(new RadioManager(app(), owner));
        owner.await(RadioManager.MSG_RADIO_INIT_COMPLETE);
        m.autoStoreFreq();
        frame(0x40, 0, 0x3A);
        m.searchNext();
        frame(0x40, 0, 0x15);
        m.setBand(RadioManager.VALUE_BAND_AM);
        frame(0x40, 0, 0x3D);
        m.setMainFreq(10170, RadioManager.VALUE_BAND_FM);
        frame(0x20, 4, 0, 0, 0, 0x27, 0xBA);
        m.storeMainFreq(RadioManager.VALUE_BAND_FM, 3);
        frame(0x20, 4, 0, 3, 1, 0, 0);
        m.requestShakeHands();
        frame(0xA0, 0x80, 1);
        frame(0xA0, 0x80, 1); // McuApplogicStub's at start, and this one

        mcu.push(0x20, 1, 1, 0, 0x03, 0xE8, 0); // AM 1000
        owner.await(RadioManager.MSG_UPDATE_BAND, RadioManager.MSG_UPDATE_MAINFREQ);
        assertEquals(1000, m.getMainFreq());
        assertEquals(RadioManager.VALUE_BAND_AM, m.getBand());
        mcu.push(0x20, 3, 0, 2, 0x27, 0xBA, 0x22, 0x2E); // two FM presets
        owner.await(RadioManager.MSG_UPDATE_FM_LIST);
        assertEquals("{1=10170, 2=8750}", m.getFmPrestoreList().toString());
    }

    @Test
    public void settingsManagerSendsAudioAndScreenSettingsAndTheTimeBroadcasts() throws Exception {
        SettingsManager m = started(new SettingsManager(app(), owner));
        owner.await(SettingsManager.MSG_SETTINGS_INIT_COMPLETE);
        m.setBassValue(3);
        frame(0x30, 1, 11);
        m.setBalanceFRValue(-2);
        frame(0x30, 4, 6);
        m.setEQMode(SettingsManager.VALUE_EQ_MODE_POP);
        frame(0x30, 6, 2);
        m.setBrightnessValue(50);
        frame(0x30, 7, 50);
        m.setBackLightControl(SettingsManager.VALUE_BACKLIGHT_CONTROL_ON);
        frame(0x30, 27, 1);
        m.requestMcuVersion();
        frame(0x30, 38);
        m.setMcuReset();
        frame(0x40, 0, 100);
        // These go by broadcast to McuApplogicStub, which sends them to the MCU.
        m.notifySetSystemTime();
        frame(0xA0, 0x8D);
        m.setTimeFormat(SettingsManager.VALUE_12H_TIMEFORMAT);
        frame(0xA0, 0x8E, 1);
        m.setTimeFormat(SettingsManager.VALUE_24H_TIMEFORMAT);
        frame(0xA0, 0x8E, 0);
        m.setBackLightSwitch(SettingsManager.VALUE_BACKLIGHT_SWITCH_OFF);
        frame(0xA0, 0x8F, 1);
        m.setBackLightSwitch(SettingsManager.VALUE_BACKLIGHT_SWITCH_ON);
        frame(0xA0, 0x8F, 0);

        mcu.push(0x30, 6, 3);
        mcu.push(0x30, 38, 'V', '1', '.', '2');
        owner.await(SettingsManager.MSG_UPDATE_EQ_MODE, SettingsManager.MSG_UPDATE_MCU_VERSION);
        assertEquals(3, m.getEQMode());
        assertEquals("V1.2", m.getMcuVersion());
    }

    @Test
    public void mcuUpgradeManagerSendsPacketsAndChecksTheFile() throws Exception {
        McuUpgradeManager m = started(new McuUpgradeManager(app(), owner));
        m.requestMcuUpgrade();
        frame(0x70, 1, 1);
        m.sendMcuUpgradePacketCount(3, 0x0376E6E7);
        frame(0x70, 2, 0, 3, 0x03, 0x76, 0xE6, 0xE7);
        m.sendMcuUpgradePacket(2, new byte[] {(byte) 0xAA, (byte) 0xBB});
        frame(0x70, 3, 0, 2, 0xAA, 0xBB);
        m.requestReboot();
        frame(0x70, 6);
        m.notifyArmRecovery();
        frame(0x70, 7);

        mcu.push(0x70, 3, 0, 5);
        assertEquals(5, owner.await(McuUpgradeManager.MSG_MCUUPGRADE_REQUESET_INDEX));
        mcu.push(0x70, 4, 1);
        assertEquals(1, owner.await(McuUpgradeManager.MSG_MCUUPGRADE_CMPLETE));
        for (int i = 0; i < 3; i++) {
            mcu.push(0x70, 1, 1);
        }
        assertEquals(1, owner.await(McuUpgradeManager.MSG_MCUUPGRADE_ANSWER));
        // Three answers without the upgrade screen open it (auto mode).
        assertEquals("start", startedActivity("com.meldarel.upgrade.mcu.McuUpgradeActivity").getStringExtra("mcuupgrade"));

        // Header: the tag padded with 0xFF to 12 bytes, then the CRC-32/MPEG-2 of the rest
        // ("123456789" gives 0x0376E6E7).
        File file = File.createTempFile("mcu", ".bin");
        try {
            byte[] image = "MCU_V100\u00ff\u00ff\u00ff\u00ff\u0003\u0076\u00e6\u00e7123456789".getBytes(StandardCharsets.ISO_8859_1);
            write(file, image);
            assertTrue(m.compareChecksum(file.getPath(), "MCU_V100"));
            assertEquals(0x0376E6E7, m.getChecksum());
            assertFalse(m.compareChecksum(file.getPath(), "MCU_V200"));
            image[image.length - 1] = '0';
            write(file, image);
            assertFalse(m.compareChecksum(file.getPath(), "MCU_V100"));
        } finally {
            file.delete();
        }
    }

    private static void write(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    @Test
    public void canInfoManagerSendsItsSettings() throws Exception {
        CanInfoManager m = started(new CanInfoManager(app(), owner));
        m.setFollowMeHome(CanInfoManager.VALUE_CARSET_FMH_10S);
        frame(0x50, 2, 2, 0);
        m.setAVM_LDW(CanInfoManager.VALUE_AVM_SET_LDW_OFF);
        frame(0x50, 3, 3 << 2);
        m.setAVM_BSD(CanInfoManager.VALUE_AVM_SET_BSD_ON);
        frame(0x50, 3, 1); // the cached LDW is not the MCU's yet, so only BSD
        m.setNaviState(1);
        frame(0x50, 4, 1, 0, 1);
        m.setNaviRoadName("Main");
        frame(0x50, 4, 2, 4, 1, 0, 0, 0, 0, 'M', 'a', 'i', 'n');
    }
}
