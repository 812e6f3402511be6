package com.meldarel.globaldata;

/*版本号*/
public class SharedDataManager$Version {
	final SharedDataManager manager;
	public SharedDataManager$Version(final SharedDataManager manager){
		this.manager = manager;
	}
	public String readStrMcuVersion() {
		final byte[] data = new byte[100];
		// The MCU version is at 4 and is 100 bytes long. The app version starts at 132, so 104–131
		// are not used by this class.
		return manager.readString(4, data);
	}
	public boolean writeStrMcuVersion(String strMcuVersion) {
		// A null string, or one over 100 bytes, returns false without writing.
		strMcuVersion = manager.switchStrFormat(strMcuVersion, 100);
		if (strMcuVersion == null) return false;
		return manager.writeString(4, strMcuVersion);
	}
	public String readStrAppVersion() {
		final byte[] data = new byte[100];
		return manager.readString(132, data);
	}
	public boolean writeStrAppVersion(String strAppVersion) {
		strAppVersion = manager.switchStrFormat(strAppVersion, 100);
		if (strAppVersion == null) return false;
		return manager.writeString(132, strAppVersion);
	}
	public String readStrFirmwareVer() {
		// The firmware and servo versions are 50 bytes each and adjacent: 260–309 and 310–359.
		final byte[] data = new byte[50];
		return manager.readString(260, data);
	}
	public boolean writeStrFirmwareVer(String strFirmwareVer) {
		strFirmwareVer = manager.switchStrFormat(strFirmwareVer, 50);
		if (strFirmwareVer == null) return false;
		return manager.writeString(260, strFirmwareVer);
	}
	public String readStrServoVer() {
		final byte[] data = new byte[50];
		return manager.readString(310, data);
	}
	public boolean writeStrServoVer(String strServoVer) {
		strServoVer = manager.switchStrFormat(strServoVer, 50);
		if (strServoVer == null) return false;
		return manager.writeString(310, strServoVer);
	}
	public String readStrBTVersion() {
		final byte[] data = new byte[100];
		return manager.readString(388, data);
	}
	public boolean writeStrBTVersion(String strBTVersion) {
		strBTVersion = manager.switchStrFormat(strBTVersion, 100);
		if (strBTVersion == null) return false;
		return manager.writeString(388, strBTVersion);
	}
}
