/*
 * Builds the byte frames sent from the ARM side to the MCU for CAN-related data, and reads fields
 * out of frames the MCU sends back. Each getbufArm2Mcu method returns an array that starts with a
 * CMD_A2M code, followed by packed fields. getCanInfoTxMessage wraps such an array in a Message
 * for service and command 80 through SerialPortStub. The parsePacket methods read fixed offsets of
 * a received packet, most starting at index 9, and mask or shift single bytes into small ints. No
 * method changes state after construction.
 */
package com.meldarel.serial.mcu.manager.caninfo;

import android.os.Message;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.manager.ManagerProtocol;

public final class CanInfoProtocol extends ManagerProtocol
{

	/**
	 * Hold the MCU-to-ARM command codes 0x08 to 0x0D, fixed in the constructor; mCursor0 also
	 * gives the data offset in parsePacketAVM_DspRequ.
	 */
	private final int mCursor0;
	private final int mCursor1;
	private final int mCursor2;
	private final int mCursor3;
	private final int mCursor4;
	private final int mCursor5;

	/**
	 * Sizes the per-command buffer cache that CanInfoStub allocates.
	 */
	public static final int CAN_CMD2ARM_COUNT = 5;

	/*---------ARM To MCU---------*/
	public static final int CMD_A2M_WEEK = 							0x01;
	public static final int CMD_A2M_CAR_SET = 						0x02;//车辆设置
	public static final int CMD_A2M_AVM_SET = 						0x03;
	public static final int CMD_A2M_NAVI_INFO = 					0x04;
	public static final int CMD_A2M_BT_INFO = 						0x05;
	public static final int CMD_A2M_VIN_CODE = 						0x06;
	public static final int CMD_A2M_AVM_TOUCH = 					0x07;
	public static final int CMD_A2M_SN =                            0x0f;
	public static final int CMD_A2M_BT_COMMUN_FAIL =                0x10;
	public static final int CMD_A2M_USB_COMMUN_FAIL =                0x11;
	
	

	/*---------MCU To ARM---------*/
	public static final int CMD_M2A_CAR_SPEED = 				0x08;
	public static final int CMD_M2A_HVAC_INFO = 				0x09;
	public static final int CMD_M2A_RADAR_INFO =                0x0A;
public static final int CMD_M2A_AVM_INFO = 					0x0B;
	public static final int CMD_M2A_OFFLINE_INFO = 				0x0C;
	public static final int CMD_M2A_TANK_LIGHT = 				0x0D;
	public static final int CMD_M2A_COOLANT_TEMP = 				0x0E;
	
	
	
	
	
											
	public CanInfoProtocol()
	{
		super();
		mCursor0 = CMD_M2A_CAR_SPEED;
		mCursor1 = CMD_M2A_HVAC_INFO;
		mCursor2 = CMD_M2A_RADAR_INFO;
		mCursor3 = CMD_M2A_AVM_INFO;
		mCursor4 = CMD_M2A_OFFLINE_INFO;
		mCursor5 = CMD_M2A_TANK_LIGHT;

	}



	/**
	 * The output is one byte longer than the input: the CMD_A2M_SN code, then the input bytes
	 * unchanged.
	 */
	byte[] getbufArm2McuSN(byte[] atmosphereLamp)
	{
		byte[] _atmosphereStripbuf = new byte[((int)atmosphereLamp.length + 1)];
		_atmosphereStripbuf[0] = (byte)	CMD_A2M_SN;
		for(int i=0;i<atmosphereLamp.length;i++)
		{
			_atmosphereStripbuf[1+i] = (byte)atmosphereLamp[i];
		}
		return _atmosphereStripbuf;
	}


	/**
	 * The frame is an 8-byte header followed by naviInfoLen bytes of smsData: code, hour, length,
	 * minute, week, road index, then the distance in two big-endian bytes.
	 */
	byte[] getbufArm2McuNaviInfo(int timeHour, int naviInfoLen, byte[] smsData,final int timeMinute,final int basicInfoWeek, int roadInfoDeindex, int roadInfoDis)
	{
		byte[] _smsbuf = new byte[(int)(8+naviInfoLen)];
		_smsbuf[0] = (byte)	CMD_A2M_NAVI_INFO;
		_smsbuf[1] = (byte)	(timeHour & 0xff);
		_smsbuf[2] = (byte)	(naviInfoLen & 0xff);
		_smsbuf[3] = (byte)	(timeMinute & 0xFF);
		_smsbuf[4] = (byte)(basicInfoWeek&0xFF);
		_smsbuf[5] = (byte)	(roadInfoDeindex & 0xff);
		// A distance of 1000 (0x03E8) is stored as 0x03 then 0xE8; bits above 16 are dropped.
		_smsbuf[6] = (byte)	((roadInfoDis & 0xff00) >> 8 );
		_smsbuf[7] = (byte)	(roadInfoDis & 0xff);
		// Throws if smsData holds fewer than naviInfoLen bytes or naviInfoLen is negative.
		System.arraycopy(smsData, 0, _smsbuf, 8, naviInfoLen);
		return _smsbuf;
	}

	byte[] getbufArm2McuSetWeek(int basicInfoWeek)
	{
		byte[] _smsbuf = new byte[2];
		_smsbuf[0] = (byte)	CMD_A2M_WEEK;
		_smsbuf[1] = (byte)	(basicInfoWeek & 0xff);

		return _smsbuf;
	}


	/**
	 * Packs five settings into two bytes after the command code; the masks drop bits that do not
	 * fit each field.
	 */
	byte[] getbufArm2McuCarSet(int settingCarCarweith,
								   int settingCarCarHeight,
								   int settingCarCarflod,
								   int settingCarCardsp,
								   int settingCarCarECO)
	{
		int length = 3 ;
		byte[] _carsetbuf = new byte[length];
		_carsetbuf[0] = (byte)	CMD_A2M_CAR_SET;

		final int CAR_WIDTH_MASK = 0x07;
		final int CAR_HEIGHT_MASK = 0x38;
		final int CAR_FOLD_MASK = 0xC0;
		// Width goes in bits 0-2, height in bits 3-5 and fold in bits 6-7; for example width 2,
		// height 1 and fold 1 give 0x02 + 0x08 + 0x40 = 0x4A.
		byte setting_Car1 = (byte)(0xff & ((CAR_WIDTH_MASK & settingCarCarweith) + (CAR_HEIGHT_MASK & (settingCarCarHeight<<3)) + (CAR_FOLD_MASK & (settingCarCarflod<<6))));

		_carsetbuf[1] = (byte)setting_Car1;
		final int CAR_DSP_MASK = 0x30;
		final int CAR_h_MASK = 0xC0;
		// The DSP value goes in bits 4-5 and ECO in bits 6-7, and bits 0-3 stay zero; for example
		// dsp 2 and ECO 1 give 0x20 + 0x40 = 0x60.
		byte settingCar2 = (byte)((0xff) & ((CAR_DSP_MASK & (settingCarCardsp<<4)) + (CAR_h_MASK & (settingCarCarECO <<6))));
		_carsetbuf[2] = (byte)settingCar2;

		return  _carsetbuf;
	}

	byte[] getbufArm2McuSetAVM(int sceneAVMVer, int mcuAvmLine)
	{
		byte[] SetAVMbuf = new byte[2];
		
		SetAVMbuf[0] = (byte)CMD_A2M_AVM_SET;
		SetAVMbuf[1] = (byte)(0xff &(sceneAVMVer+(mcuAvmLine<<2)));
		
		return  SetAVMbuf;
	}

	/**
	 * The frame is a 5-byte header (code, status, contact length, device number, signal), then
	 * phoneStautContactLen bytes of the contact; the array copy throws if the contact array is
	 * shorter than that.
	 */
	byte[] getbufArm2McuBtPhoneInfo(int phoneStautCode, int phoneStautContactLen, byte[] phoneStautContact, int DeviceNo, int GSSignal)
	{
		byte[] BtPhoneInfobuf = new byte[5 + phoneStautContactLen];
		
		BtPhoneInfobuf[0] = (byte)CMD_A2M_BT_INFO;

		BtPhoneInfobuf[1] = (byte)(0xFF & phoneStautCode);
		
		BtPhoneInfobuf[2] = (byte)(0xFF & phoneStautContactLen);
		
		BtPhoneInfobuf[3] = (byte)(0xFF & DeviceNo);

		BtPhoneInfobuf[4] = (byte)(0xFF & GSSignal);
		
		System.arraycopy(phoneStautContact, 0, BtPhoneInfobuf, 5, phoneStautContactLen);
		
		return  BtPhoneInfobuf;
	}

	/**
	 * Service and command 80 match the keys that CanInfoStub and CanInfoProxy use.
	 */
	Message getCanInfoTxMessage(byte[] CanpdateBuffer)
	{
		int service = 80;
		int command = 80;
		return SerialPortStub.getTxMessage(service, command, CanpdateBuffer,this);
	}

	/**
	 * Maps one dial character to a 4-bit code; digits 1-9 keep their value.
	 */
	byte utilGetByteForBtPhoneNumberBCD(byte number)
	{
		byte _number = 0x0;
		
		switch (number)
		{
		case '1':
			_number = 0x1;
			break;
		case '2':
			_number = 0x2;
			break;
		case '3':
			_number = 0x3;
			break;
		case '4':
			_number = 0x4;
			break;
		case '5':
			_number = 0x5;
			break;
		case '6':
			_number = 0x6;
			break;
		case '7':
			_number = 0x7;
			break;
		case '8':
			_number = 0x8;
			break;
		case '9':
			_number = 0x9;
			break;
		// '0' is coded as 0xA, so a zero nibble only means padding or an unmapped character.
		case '0':
			_number = 0xA;
			break;
		case '*':
			_number = 0xB;
			break;
		case '#':
			_number = 0xC;
			break;
		case '+':
			_number = 0xD;
			break;
		// Any other character becomes 0.
		default:
			break;
		}
		
		return _number;
	}

	// Packs the dialled characters two per byte, the first one in the high nibble.
	byte[] utilGetbufBtPhoneCallNumberBCD(String callNumber)
	{
		byte[] CanpdateBuffer = null;
		
		if (callNumber == null || callNumber.length() <= 0 )
		{
			return CanpdateBuffer;
		}
		
		byte[] number = callNumber.getBytes();
		
		int mLen;
		
		// Rounds the byte count up; for example "12*" has 3 characters and needs 2 bytes.
		if (number.length % 2 != 0)
		{
			mLen = (number.length / 2) + 1;
		}
		else
		{
			mLen = number.length / 2;
		}
		
		CanpdateBuffer = new byte[mLen];

		byte _number;
		
		for (int i=0; i < number.length; i++)
		{
			_number = utilGetByteForBtPhoneNumberBCD(number[i]);

			if (i % 2 == 0)
			{
				// Even positions set the high nibble and clear the low one, so an odd-length
				// number ends with a zero pad; "12*" ends as 0x12 0xB0.
				CanpdateBuffer[i / 2] = (byte) (_number << 4);
			}
			else
			{
				// The low nibble was cleared by the even step, so this addition cannot carry into
				// the high nibble.
				CanpdateBuffer[i / 2] =  (byte) (CanpdateBuffer[i / 2] + _number);
			}

		}

		return CanpdateBuffer;
	}

	int parsePacketAVM_DspRequ(byte[] packet)
	{
		// mCursor0 is 0x08, so this reads index 9.
		return (packet[mCursor0+1]) & 0xFF;
	}
	int parsePacketCoolantTemp(byte[] packet)
	{
		return packet[9] & 0xFF;
	}
	int parsePacketTankLight(byte[] packet)
	{
		return packet[9] & 0xFF;
	}
	int parsePacketSpeed(byte[] packet)
	{
		// Big-endian 16-bit value from indexes 9 and 10; for example 0x01 0x2C gives 300.
		return ((packet[9] & 0xFF)<<8)+(packet[10]&0xFF);
	}

	int parsePacketDoorLock(byte[] packet)
	{
		return (packet[9] & 0xC0)>>6;
	}

	int parsePacketLockTheSuccessOfVoice(byte[] packet)
	{
		return (packet[10] & 0x30)>>4 & 0xFF;
	}

	int parsePacketAutomaticallyTheLatchSpeed(byte[] packet)
	{
		return (packet[9] & 0x38)>>3 & 0xFF;
	}

	int parsePacketDRL(byte[] packet)
	{
		return (packet[10] & 0xC0)>>6 & 0xFF;
	}

	int parsePacketFollowMeHome(byte[] packet)
	{
		return (packet[9] & 0x7) & 0xFF;
	}
	
	int parsePacketAC_StateAuto(byte[] packet)
	{
		return (packet[9] & 0x3) & 0xFF;
	}
	int parsePacketAC_StateFrontDefrost(byte[] packet)
	{
		return (packet[9] & 0xC)>>2 & 0xFF;
	}
	int parsePacketAC_StateAC(byte[] packet)
	{
		return (packet[9] & 0x30)>>4 & 0xFF;
	}
	int parsePacketAC_Temperature(byte[] packet)
	{
		return (packet[10] & 0xFF) & 0xFF;
	}
	int parsePacketAC_AirVelocity(byte[] packet)
	{
		return (packet[12] & 0xFF) & 0xFF;
	}
	
	int parsePacketAC_AirModels(byte[] packet)
	{
		return (packet[11] & 0xFF);
	}
	
	int parsePacketAC_ECON(byte[] packet)
	{
		return (packet[13] & 0x3) & 0xFF;
	}
	
	/**
	 * Returns the masked bits without shifting them, so the result is 0, 4, 8 or 12; the
	 * rear-defrost reader below likewise returns 0, 16, 32 or 48.
	 */
	int parsePacketAC_FreshRecir(byte[] packet)
	{
		return (packet[13] & 0xC) & 0xFF;
	}
	
	int parsePacketAC_RearDEFROST(byte[] packet)	
	{
		return (packet[13] & 0x30) & 0xFF;
	}

	
	int parsePacketAVM_BSD(byte[] packet)
	{
		return (packet[10]) & 0xFF;
	}
	int parsePacketAVM_LDW(byte[] packet)
	{
		return (packet[10]) & 0xFF;
	}
	
	
	/**
	 * Index 7 holds a length that counts one byte more than the text copied from index 9; for
	 * example a length of 18 yields a 17-character string.
	 */
	String parsePacketVinCode(byte[] packet)
	{
		String vinCode;
		// The length is a signed byte, so a stored value above 127 is negative and the method
		// returns null, as it does for 0 or 1.
		byte len = packet[7];
		byte[] buffer = null;
		if(len>1){
			buffer = new byte[len-1];
			System.arraycopy(packet, 9, buffer, 0, len-1);
		}else{
			return null;
		}

		
		if(buffer.length > 0)
		{
			vinCode = new String(buffer);
			
			return vinCode;
		}
		
		return null;
	}
	


	/**
	 * The EOL bits of index 9 are read as follows: bit 0 SS, bit 1 RVC, bit 2 AVM, bit 3 DRL, bit
	 * 4 TBOX, bit 5 AC, and bits 6-7 RADAR.
	 */
	int parsePacketEOL_RVC(byte[] packet)
	{
		return (packet[9] & 0x2)>>1 & 0xFF;
	}
	int parsePacketEOL_SS(byte[] packet)
	{
		return (packet[9] & 0x1) & 0xFF;
	}
	int parsePacketEOL_DRL(byte[] packet)
	{
		return (packet[9] & 0x8)>>3 & 0xFF;
	}
	int parsePacketEOL_AC(byte[] packet)
	{
		return (packet[9] & 0x20)>>5 & 0xFF;
	}
	
	int parsePacketEOL_AVM(byte[] packet)
	{
		return (packet[9] & 0x4)>>2 & 0xFF;
	}
	
	int parsePacketEOL_TBOX(byte[] packet)
	{
		return (packet[9] & 0x10)>>4 & 0xFF;
	}
	
	int parsePacketEOL_RADAR(byte[] packet)
	{
		return (packet[9] & 0xC0)>>6 & 0xFF;
	}
	/**
	 * Index 11 holds the language in its low nibble and the region in its high nibble.
	 */
	int parsePacketEOL_Languages(byte[] packet)
	{
		return (packet[11] & 0xF) & 0xFF;
	}
	int parsePacketEOL_Region(byte[] packet)
	{
		return (packet[11] & 0xF0)>>4 & 0xFF;
	}
	int parsePacketEOL_Transmission(byte[] packet)
	{
		return (packet[10]) & 0xFF;
	}
}
