/*
 * Holds the last setting values that SettingsManager parsed from MCU packets, and SettingsManager
 * reads and writes the fields directly. Date and time fields start at 0, and the others start at
 * -1 or a single space, so SettingsManager treats the first differing report as a change.
 */
package com.meldarel.serial.mcu.manager.settings;

class McuSettingsData {
	public int systemYear;
	public int systemMonth;
	public int systemDay;
	public int systemHour;
	public int systemMinute;
	public int systemSecond;
	public int timeFormat;

	public int bassValue;
	public int mediantValue;
	public int trebleValue;
	public int balanceLR;
	public int balanceFR;
	public int eqMode;

	public int brightnessValue;
	public String mcuVersion;
	public int backlightControl;

	final SettingsManager owner;

	McuSettingsData(SettingsManager ownerArg) {
		owner = ownerArg;
		systemYear = 0;
		systemMonth = 0;
		systemDay = 0;
		systemHour = 0;
		systemMinute = 0;
		systemSecond = 0;
		// A -1 start means the first parsed value that is not -1 differs from the cache, so it is
		// stored and announced.
		timeFormat = -1;
		bassValue = -1;
		mediantValue = -1;
		trebleValue = -1;
		balanceFR = -1;
		balanceLR = -1;
		eqMode = -1;
		brightnessValue = -1;
		mcuVersion = " ";
		backlightControl = -1;
	}

}
