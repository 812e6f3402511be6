/*
 * Maps MCU key-command names to byte codes held in static constants; the final class has no
 * behaviour of its own. Every value lies between 0 and 120, inside the signed byte range, so each
 * literal is assigned without a cast. The codes are declared out of numeric order, but no two
 * names share a value, so all of them can serve together as case labels in one switch statement.
 */
package com.meldarel.serial.mcu.manager;

public final class McuKeyDefinition
{
    /**
     * Channel down is 64 and channel up is 63, so the lower code is the increment.
     */
    public static final byte CMD_KEY_CH_DEC = 64;
    public static final byte CMD_KEY_CH_INC = 63;
    public static final byte CMD_KEY_CLEAR = 98;
    public static final byte CMD_KEY_CLK = 14;
    public static final byte CMD_KEY_DIAL = 115;
    public static final byte CMD_KEY_DOWN = 35;
    public static final byte CMD_KEY_ENTER = 33;
    public static final byte CMD_KEY_HANG_UP = 112;
    public static final byte CMD_KEY_LEFT = 36;
    public static final byte CMD_KEY_LOUD = 32;
    public static final byte CMD_KEY_MODE = 13;
    public static final byte CMD_KEY_MUTE = 15;
    public static final byte CMD_KEY_NEXT = 20;
    /**
     * The no-operation key takes 0, the lowest code in the table.
     */
    public static final byte CMD_KEY_NOP = 0;
    public static final byte CMD_KEY_OPEN = 16;
    public static final byte CMD_KEY_PAIR = 114;
    public static final byte CMD_KEY_PICK_UP = 113;
    public static final byte CMD_KEY_PLAY = 17;
    public static final byte CMD_KEY_POWER = 12;
    public static final byte CMD_KEY_PRE = 19;
    public static final byte CMD_KEY_RETURN = 97;
    public static final byte CMD_KEY_RIGHT = 37;
    public static final byte CMD_KEY_SOURCE_MENU = 96;
    public static final byte CMD_KEY_STAR = 120;
    public static final byte CMD_KEY_STOP = 18;
    public static final byte CMD_KEY_TEL = 118;
    public static final byte CMD_KEY_UP = 34;
    public static final byte CMD_KEY_VOL_DEC = 24;
    public static final byte CMD_KEY_VOL_INC = 23;
    /**
     * Digit keys are offset by one: CMD_KEY_0 is 1, CMD_KEY_1 is 2, up to CMD_KEY_9 at 10, with
     * CMD_KEY_10 following at 11. Digit d therefore maps to d + 1, for example 8 maps to 9.
     */
    public static final byte CMD_KEY_8 = 9;
    public static final byte CMD_KEY_0 = 1;
    public static final byte CMD_KEY_1 = 2;
    public static final byte CMD_KEY_10 = 11;
    public static final byte CMD_KEY_2 = 3;
    public static final byte CMD_KEY_3 = 4;
    public static final byte CMD_KEY_4 = 5;
    public static final byte CMD_KEY_5 = 6;
    public static final byte CMD_KEY_6 = 7;
    /**
     * Preset keys 1S to 6S are consecutive, from 52 to 57, so preset n is 51 + n; for example
     * CMD_KEY_4S is 51 + 4 = 55.
     */
    public static final byte CMD_KEY_1S = 52;
    public static final byte CMD_KEY_2S = 53;
    public static final byte CMD_KEY_3S = 54;
    public static final byte CMD_KEY_4S = 55;
    public static final byte CMD_KEY_5S = 56;
    public static final byte CMD_KEY_6S = 57;
    public static final byte CMD_KEY_9 = 10;
    public static final byte CMD_KEY_7 = 8;
    public static final byte CMD_KEY_APS = 58;
    /**
     * EQ, repeat, A-B repeat, random and audio form the unbroken run 27 to 31.
     */
    public static final byte CMD_KEY_EQ = 27;
    public static final byte CMD_KEY_RPT = 28;
    public static final byte CMD_KEY_RPT_AB = 29;
    public static final byte CMD_KEY_RDM = 30;
    public static final byte CMD_KEY_AUDIO = 31;
    public static final byte CMD_KEY_PAUSE = 38;
    public static final byte CMD_KEY_SETUP = 39;
    public static final byte CMD_KEY_TFT_LAMP = 40;
    public static final byte CMD_KEY_FULL_SCREEN = 41;
    public static final byte CMD_KEY_BAND = 51;
    public static final byte CMD_KEY_LOC = 50;
    public static final byte CMD_KEY_ST = 49;
    public static final byte CMD_KEY_WELL = 119;
    public static final byte CMD_KEY_SEL = 25;
    public static final byte CMD_KEY_EBOOK = 92;
    public static final byte CMD_KEY_RADIO_INTRO = 59;
    public static final byte CMD_KEY_GPS = 87;
    public static final byte CMD_KEY_GAME = 94;
    public static final byte CMD_KEY_DVBT = 86;
    public static final byte CMD_KEY_TV = 84;
    public static final byte CMD_KEY_IPOD = 85;
    public static final byte CMD_KEY_DVR = 88;
    public static final byte CMD_KEY_PHOTO = 93;
    public static final byte CMD_KEY_MEDIA = 90;
    public static final byte CMD_KEY_SYNC = 89;
    public static final byte CMD_KEY_SCAN = 62;
    public static final byte CMD_KEY_DEL = 116;
    public static final byte CMD_KEY_CD = 80;
    public static final byte CMD_KEY_NULL = 91;
    public static final byte CMD_KEY_MENU = 26;
    public static final byte CMD_KEY_BEEP = 42;
    public static final byte CMD_KEY_SAVE = 117;
    /**
     * System and setup actions, with settings reset, touch calibration, the wheel keys and the
     * power-state keys, fill 99 to 107 apart from 101, which is CMD_KEY_HAND_SET.
     */
    public static final byte CMD_KEY_SETTING_RESET = 100;
    public static final byte CMD_KEY_SET_SYSTEM = 99;
    public static final byte CMD_KEY_TOUCH_CAL = 102;
    public static final byte CMD_KEY_WHEEL_NUMBER = 103;
    public static final byte CMD_KEY_WHEEL_CONFIRM = 104;
    public static final byte CMD_KEY_WHEEL_RST = 105;
    public static final byte CMD_KEY_STATE_POWER_ON = 106;
    public static final byte CMD_KEY_STATE_POWER_OFF = 107;
    public static final byte CMD_KEY_USB = 82;
    public static final byte CMD_KEY_SD_CARD = 81;
    /**
     * The RDS-related codes are contiguous: AF 65, mode 66, PTY 67, TA 68, EON 69 and RDS 70.
     */
    public static final byte CMD_KEY_RDS = 70;
    public static final byte CMD_KEY_EON = 69;
    public static final byte CMD_KEY_TA = 68;
    public static final byte CMD_KEY_AUX = 83;
    /**
     * Band presets follow the RDS block: FM1 to FM3 are 71 to 73, so FM band n is 70 + n, and AM1
     * and AM2 are 74 and 75.
     */
    public static final byte CMD_KEY_FM2 = 72;
    public static final byte CMD_KEY_FM1 = 71;
    public static final byte CMD_KEY_RADIO = 48;
    /**
     * The fast-forward and rewind release code, 76, sits well away from FF at 21 and REW at 22.
     */
    public static final byte CMD_KEY_FFREW_RELEASE = 76;
    public static final byte CMD_KEY_AM2 = 75;
    public static final byte CMD_KEY_FM3 = 73;
    public static final byte CMD_KEY_AM1 = 74;
    public static final byte CMD_KEY_HAND_SET = 101;
    public static final byte CMD_KEY_AM = 61;
    public static final byte CMD_KEY_RDS_AF = 65;
    public static final byte CMD_KEY_RDS_PTY = 67;
    public static final byte CMD_KEY_FF = 21;
    public static final byte CMD_KEY_MAIN_MENU = 95;
    public static final byte CMD_KEY_RDS_MODE = 66;
    public static final byte CMD_KEY_REW = 22;
    public static final byte CMD_KEY_FM = 60;
}
