/*
 * Keeps a cached copy of body, climate and status data exchanged with the MCU, and turns settings
 * chosen on this side into outgoing frames. Each private save method asks CanInfoProtocol to parse
 * one field from a received packet. It drops the value if it equals the cached one and, for most
 * fields, if it falls outside that field's accepted codes; otherwise it stores the value and posts
 * a bare what-code to the owner Handler, which reads it back through the matching getter. The
 * public setters check their argument, fill the rest of the frame from the cache, wrap the payload
 * with getCanInfoTxMessage and hand it to sendMsg2Proxy from CanInfoProxy, returning that call's
 * result. Car-setting and AVM setters leave the cache alone, so those values change only when the
 * MCU reports back, while navigation setters write the cache first so that each navigation frame
 * repeats the full latest state.
 */
package com.meldarel.serial.mcu.manager.caninfo;

import android.content.Context;
import android.os.Handler;

import java.io.UnsupportedEncodingException;

/**车身信息模块*/
public class CanInfoManager extends CanInfoProxy{
	
	/**车身信息数据*/
	class McuCanInfoData {
		//set
		public int carSetFMH;//回家伴随照明设置
		public int carSetATLS;//自动闭锁车速设置   0：无效,1：关闭,2:5km/h,3:10km/h,4:15km/h,5:20km/h
		public int carSetDL;//车门解锁设置   1->驾驶员车门解锁,2->全车解锁
		public int carSetLTSOV;//锁车关窗设置    0：无效,1->语音开启，2->语音关闭
		public int carSetDRL;//白天行车灯设置    1->日间行车灯开启,2->日间行车灯关闭
		//状态
		public int speed;//车速
		//空调数据
		public int acAuto;
		public int acFrontDefrost;
		public int acAc;
		public int acTemperature;
		public int acAirModels;
		public int acAirVelocity;
		public int acECON;
		public int acFreshRecir;
		public int acRearDEFROST;
		//视频信息
		public int avmDspRequ;//AVM显示请求
		public int avmLDW;//LDW设置状态,0：inactive ,1：开启UI警告模式，2：开启UI警告 + Speaker警告模式，3：Off
		public int avmBSD;//BSD设置状态,0：inactive ,1：开启,2：Off
		//导航信息
		public int naviIndex;//导航数据帧计数
		/**
		 * Kept equal to naviRoadName.length by setNaviRoadName and sent beside the array in every
		 * navigation frame; it starts at 0, matching the empty array.
		 */
		public int naviRoadNameLen;//道路名称字节长度
		public int naviState;//导航状态   0->默认状态 , 1->App处于导航状态,2->App处于非导航状态
		public int naviDirection;//导航转向类型
		public int naviDistanceUnit;//距离单位  0->无效,1->千米,2->米;
		public int naviDistanceValue;//距离值
		public byte[] naviRoadName;//下一个道路名称
		/**
		 * No range check guards this field on receipt: any parsed value that differs from the
		 * cache is stored and announced.
		 */
		public int tankLight;//油箱液位状态
		//通话信息
		public int btphoneIndex;//蓝牙电话命令序号
		//媒体信息
		public int mediaIndex;//媒体数据帧计数
		public int mediaNameLen;//歌名/SSID 名称字节长度
		public int mediaState;//媒体状态
		public byte[] mediaName;//歌名/SSID
		//EOL配置功能开关
		public int eolSS;//启停功能开关
		public int eolRVC;//倒车灯提醒功能
		public int eolAVM;//AVM功能标志
		public int eolDRL;//日间行车灯
		public int eolTBOX;//Tbox开关
		public int eolAC;//AC开关
		public int eolRADAR;//RADAR开关
		public int eolTransmission;//变速箱类型
		public int eolLanguages;//语言设置
		public int eolRegion;
		/**
		 * Like tankLight, stored without a range check whenever the parsed value differs from the
		 * cache.
		 */
		public int coolantTemp;//冷却液温度
		/**
		 * Compared with String.equals in saveMcuVinCode, so a change is detected by content rather
		 * than by reference.
		 */
		public String vinCode;
		/**车身信息数据*/
		public McuCanInfoData(){
			//set
			carSetFMH = 0;//回家伴随照明设置
			carSetATLS = 0;//自动闭锁车速设置   0：无效,1：关闭,2:5km/h,3:10km/h,4:15km/h,5:20km/h
			carSetDL = 0;//车门解锁设置   1->驾驶员车门解锁,2->全车解锁
			carSetLTSOV = 0;//锁车关窗设置    0：无效,1->语音开启，2->语音关闭
			carSetDRL = 0;//白天行车灯设置    1->日间行车灯开启,2->日间行车灯关闭
			//状态
			speed = 0;//车速
			//空调数据
			acAuto = 0;
			acFrontDefrost = 0;
			acAc = 0;
			acTemperature = 0;
			acAirModels = 0;
			acAirVelocity = 0;
			acECON = 0;
			acFreshRecir = 0;
			acRearDEFROST = 0;
			//视频信息
			avmDspRequ = 0;
			avmLDW = 0;
			avmBSD = 0;
			//导航信息
			naviIndex = 0;
			// Zero pairs with the empty naviRoadName array, so a navigation frame sent before any
			// road name is set declares a zero-length name.
			naviRoadNameLen = 0;
			naviState = 0;//0默认状态 , 1->App处于导航状态,2->App处于非导航状态
			naviDirection = 0;//导航转向类型
			naviDistanceUnit = 0;//距离单位 1->千米, 2->米
			naviDistanceValue = 0;//距离值
			// Empty until setNaviRoadName encodes a name, so navi frames sent before that carry
			// no name.
			naviRoadName = new byte[0];
            // Starts at 0, so the first phone frame carries index 1, because both phone setters
            // increment the counter before building the frame.
            btphoneIndex = 0;
            // The single-space placeholder differs from any parsed VIN other than that same
            // string, so the first real VIN that arrives is stored and announced.
            vinCode = " ";
			//媒体信息
			mediaIndex = 0;//媒体数据帧计数
			mediaNameLen = 0;//歌名/SSID 名称字节长度
			mediaState = 0;//媒体状态
			// Unlike naviRoadName, this starts as null rather than an empty array, so any code
			// that reads it must allow for null.
			mediaName = null;//歌名/SSID	
		
			//EOL配置功能开关
			eolSS = 0;//启停功能开关
			eolRVC = 0;//倒车灯提醒功能
			eolAVM = 0;//AVM功能标志
			eolDRL = 0;//日间行车灯
			eolTBOX = 0;//Tbox开关
			eolAC = 0;//AC开关
			eolRADAR = 0;//RADAR开关
			eolTransmission = 0;//变速箱类型
			eolLanguages = 0;//语言设置
			eolRegion = 0;
			// Set to -1 rather than 0 so that a first report of 0 still counts as a change and
			// posts MSG_UPDATE_TANK_LIGHT; coolantTemp on the next line uses the same start value.
			tankLight = -1;//油箱液位状态
			coolantTemp = -1;//冷却液温度
		}
	}
	
	/**
	 * Week codes run from 1 for Monday to 7 for Sunday; INVALID and MIN share 0, so a check from
	 * MIN to MAX also lets the invalid code through.
	 */
	public static final int VALUE_WEEK_INVALID = 0;
	public static final int VALUE_WEEK_MIN = 0;
	public static final int VALUE_WEEK_MON = 1;
	public static final int VALUE_WEEK_TUES = 2;
	public static final int VALUE_WEEK_WED = 3;
	public static final int VALUE_WEEK_THUR = 4;
	public static final int VALUE_WEEK_FRI = 5;
	public static final int VALUE_WEEK_SAT = 6;
	public static final int VALUE_WEEK_SUN = 7;
	public static final int VALUE_WEEK_MAX = 7;
	/**
	 * saveMcuAC_Temperature accepts 0 or any value from 16 to 32, which are exactly NO_DISPLAY and
	 * the LOW to HIGH span below.
	 */
	public static final int VALUE_AC_TEMP_NO_DISPLAY = 0;
	public static final int VALUE_AC_TEMP_17 = 17;
	public static final int VALUE_AC_TEMP_LOW = 16;//lllow
	public static final int VALUE_AC_TEMP_HIGH = 32;// high
	/**
	 * The codes 0, 1 and 3 are the only values saveMcuAC_Auto accepts; 2 is rejected. The front
	 * defrost, AC and ECON handlers accept the same three codes.
	 */
	public static final int VALUE_AC_AUTO_OFF = 0;
	public static final int VALUE_AC_AUTO_ON = 1;//AUTO 开启
	public static final int VALUE_AC_AUTO_ERROR = 3;//故障
	public static final int VALUE_AC_FRONT_DEFROST_OFF = 0;
	public static final int VALUE_AC_FRONT_DEFROST_ON = 1;
	public static final int VALUE_AC_FRONT_DEFROST_ERROR = 3;//故障
	public static final int VALUE_AC_REAR_DEFROST_OFF = 0;
	public static final int VALUE_AC_REAR_DEFROST_ON = 1;
	/**
	 * saveMcuAC_AirModels accepts 0 through 5 and 7, so 6 is the one code in this span that never
	 * reaches the cache.
	 */
	public static final int VALUE_AC_AIR_MODELS_NOT_DISPLAY = 0;//不显示
	public static final int VALUE_AC_AIR_MODELS_FACE = 1;//吹面
	public static final int VALUE_AC_AIR_MODELS_FACE_FOOT = 2;//吹面吹脚
	public static final int VALUE_AC_AIR_MODELS_FOOT = 3;//吹脚
	public static final int VALUE_AC_AIR_MODELS_FOOT_DEFROST = 4;//吹脚除霜
	public static final int VALUE_AC_AIR_MODELS_DEFROST = 5;//除霜
	public static final int VALUE_AC_AIR_MODELS_ERROR = 7;//故障显示L
	/**
	 * Accepted speeds are steps 0 to 8 plus the error code 15; a parsed 9 to 14 is dropped and the
	 * previous step is kept.
	 */
	public static final int VALUE_AC_AIR_VELOCITY_STEP0 = 0;//0档
	public static final int VALUE_AC_AIR_VELOCITY_STEP8 = 8;//8档
	public static final int VALUE_AC_AIR_VELOCITY_ERROR = 15;//风速故障
	public static final int VALUE_AC_ECON_NOT_DISPLAY = 0;//不显示
	public static final int VALUE_AC_ECON_DISPLAY = 1;//ECON 显示
	public static final int VALUE_AC_ECON_ERROR = 3;//故障显示
	public static final int VALUE_AC_FRESH_RECIR_NOT_DISPLAY = 0;//无显示
	public static final int VALUE_AC_FRESH_RECIR_DISPLAY_FRESH_AIR = 1; //显示新风
	public static final int VALUE_AC_FRESH_RECIR_DISPLAY_RESCIR = 2;//显示内循环
	public static final int VALUE_AC_FRESH_RECIR_ERROR = 3;//故障显示
	/**
	 * Checked against String.length(), which counts characters rather than bytes, so a
	 * 13-character Chinese name becomes 26 GBK bytes in naviRoadName.
	 */
	public static final int VALUE_NAVI_ROAD_NAME_LEN = 13;//下一条道路名称最大长度
	/**
	 * setAVM_LDW tests the literals 0 and 3 instead of these constants, so a change to this range
	 * must be made in both places.
	 */
	public static final int VALUE_AVM_SET_LDW_MIN = 0;
	public static final int VALUE_AVM_SET_LDW_INACTIVE = 0;
	public static final int VALUE_AVM_SET_LDW_UI_WARNING = 1;
	public static final int VALUE_AVM_SET_LDW_UI_SPEAKER_WARNING = 2;
	public static final int VALUE_AVM_SET_LDW_OFF = 3;
	public static final int VALUE_AVM_SET_LDW_MAX = 3;
	/**
	 * setAVM_BSD and saveMcuAVM_BSD both check against MIN and MAX, so INACTIVE (0) can be sent
	 * and stored like ON and OFF.
	 */
	public static final int VALUE_AVM_SET_BSD_MIN = 0;
	public static final int VALUE_AVM_SET_BSD_INACTIVE = 0;
	public static final int VALUE_AVM_SET_BSD_ON = 1;
	public static final int VALUE_AVM_SET_BSD_OFF = 2;
	public static final int VALUE_AVM_SET_BSD_MAX = 2;
	/**
	 * MIN to MAX takes in both INACTIVE and the reserved 7, and both pass the setter and the
	 * receive check like any duration.
	 */
	public static final int VALUE_CARSET_FMH_MIN = 0;
	public static final int VALUE_CARSET_FMH_INACTIVE = 0;//无效不设置
	public static final int VALUE_CARSET_FMH_OFF = 1;//关闭回家照明
	public static final int VALUE_CARSET_FMH_10S = 2;//10s
	public static final int VALUE_CARSET_FMH_20S = 3;//20s
	public static final int VALUE_CARSET_FMH_30S = 4;//30s
	public static final int VALUE_CARSET_FMH_60S = 5;//60s
	public static final int VALUE_CARSET_FMH_120S = 6;//120s
	public static final int VALUE_CARSET_FMH_RSV = 7;//预留
	public static final int VALUE_CARSET_FMH_MAX = 7;
	/**
	 * The setter and saveMcuCarSetATLS bound values by MIN and MAX, so INACTIVE (0) is accepted on
	 * both paths.
	 */
	public static final int VALUE_CARSET_ATLS_MIN = 0;
	public static final int VALUE_CARSET_ATLS_INACTIVE = 0;//无效不设置
	public static final int VALUE_CARSET_ATLS_OFF = 1;//关闭
	public static final int VALUE_CARSET_ATLS_5KMH = 2;//5km/h
	public static final int VALUE_CARSET_ATLS_10KMH = 3;//10km/h
	public static final int VALUE_CARSET_ATLS_15KMH = 4;//15km/h
	public static final int VALUE_CARSET_ATLS_20KMH = 5;//20km/h
	public static final int VALUE_CARSET_ATLS_MAX = 5;
	/**
	 * The range for door unlock includes the reserved 3, which both the setter and the receive
	 * check let through.
	 */
	public static final int VALUE_CARSET_DL_MIN = 0;
	public static final int VALUE_CARSET_DL_INACTIVE = 0;
	public static final int VALUE_CARSET_DL_DD = 1;//驾驶员车门解锁
	public static final int VALUE_CARSET_DL_4D = 2;//全车解锁
	public static final int VALUE_CARSET_DL_RSV = 3;
	public static final int VALUE_CARSET_DL_MAX = 3;
	public static final int VALUE_CARSET_LTSOV_MIN = 0;
	public static final int VALUE_CARSET_LTSOV_INACTIVE = 0;
	public static final int VALUE_CARSET_LTSOV_ON = 1;//语音开启
	public static final int VALUE_CARSET_LTSOV_OFF = 2;
	public static final int VALUE_CARSET_LTSOV_RSV = 3;
	public static final int VALUE_CARSET_LTSOV_MAX = 3;
	public static final int VALUE_CARSET_DRL_MIN = 0;
	public static final int VALUE_CARSET_DRL_INACTIVE = 0;
	public static final int VALUE_CARSET_DRL_ON = 1;//白天行车灯开启
	public static final int VALUE_CARSET_DRL_OFF = 2;//白天行车灯关闭
	public static final int VALUE_CARSET_DRL_RSV = 3;
	public static final int VALUE_CARSET_DRL_MAX = 3;
	/**
	 * Both phone setters accept 0 through MAX, so the invalid state 0 can be sent.
	 */
	public static final int VALUE_BTPHONE_STATE_MIN = 0;
	public static final int VALUE_BTPHONE_STATE_INVALID = 0;
	public static final int VALUE_BTPHONE_STATE_INCOMING_CALL = 1;//来电
	public static final int VALUE_BTPHONE_STATE_PICK_UP = 2;//接听
	public static final int VALUE_BTPHONE_STATE_HANG_UP = 3;//挂机
	public static final int VALUE_BTPHONE_STATE_DAILED = 4;//拨号
	public static final int VALUE_BTPHONE_STATE_MAX = 4;
	/**
	 * setNaviState checks MIN to MAX, so sending INVALID (0) is allowed and is stored in the
	 * cache.
	 */
	public static final int VALUE_NAVI_STATE_MIN = 0;
	public static final int VALUE_NAVI_STATE_INVALID = 0;
	public static final int VALUE_NAVI_STATE_IN = 1;
	public static final int VALUE_NAVI_STATE_OUT = 2;
	public static final int VALUE_NAVI_STATE_MAX = 2;
	public static final int VALUE_NAVI_DIST_UNITS_MIN = 0;
	public static final int VALUE_NAVI_DIST_UNITS_INVALID = 0;
	public static final int VALUE_NAVI_DIST_UNITS_KILOMETRE = 1;
	public static final int VALUE_NAVI_DIST_UNITS_METRE = 2;
	public static final int VALUE_NAVI_DIST_UNITS_MAX = 2;
	/**
	 * setNaviDirection only checks MIN to MAX, so codes from 12 to 36 and 38 to 46 pass even
	 * though they have no names here.
	 */
	public static final int VALUE_NAVI_TBT_MIN = 0;
	public static final int VALUE_NAVI_TBT_INVALID = 0;
	public static final int VALUE_NAVI_TBT_STAIGHT = 1;//直行
	public static final int VALUE_NAVI_TBT_LEFT = 2;
	public static final int VALUE_NAVI_TBT_RIGHT = 3;
	public static final int VALUE_NAVI_TBT_LEFT_FRONT = 4;
	public static final int VALUE_NAVI_TBT_RIGHT_FRONT = 5;
	public static final int VALUE_NAVI_TBT_TURN_AROUND = 6;//调头
	public static final int VALUE_NAVI_TBT_RIGHT_BACK = 7;//右后方
	public static final int VALUE_NAVI_TBT_LEFT_BACK = 8;//左后方
	public static final int VALUE_NAVI_TBT_ROUNDABOUT_TURN_AROUND = 9;//环岛掉头
	public static final int VALUE_NAVI_TBT_THREE_ATOLLS_FIRST = 10;//环岛第一出口到第三出口
	public static final int VALUE_NAVI_TBT_THREE_ATOLLS_SECOND = 11;//环岛第二出口到第四出口
	
	public static final int VALUE_NAVI_TBT_ENTER_MAIN_ROAD = 37;//进入主路
	public static final int VALUE_NAVI_TBT_MAX = 46;
	/**
	 * The MSG_ codes below are posted with sendEmptyMessage, so a message carries only its
	 * what-code; the receiver must call the matching getter to read the value.
	 */
	public static final int MSG_CANINFO_INIT_COMPLETE = 1001;//初始化完成
	public static final int MSG_UPDATE_CARSET_FMH = 103;//回家伴随照明时长
	public static final int MSG_UPDATE_CARSET_ATLS = 104;//自动闭锁车速
	public static final int MSG_UPDATE_CARSET_DL = 105;//车门解锁方式
	public static final int MSG_UPDATE_CARSET_LTSOV = 106;//锁车关窗
	public static final int MSG_UPDATE_CARSET_DRL = 107;//日间行车灯
	public static final int MSG_UPDATE_SPEED = 81;//车速
	//空调data
	public static final int MSG_UPDATE_AC_AUTO = 82;
	public static final int MSG_UPDATE_AC_FRONT_DEFROST = 83;//前除霜
	public static final int MSG_UPDATE_AC_AC = 111;//ac启停
	public static final int MSG_UPDATE_AC_TEMPERATURE = 84;//温度
	public static final int MSG_UPDATE_AC_AIR_MODELS = 85;//风口模式
	public static final int MSG_UPDATE_AC_AIR_VELOCITY = 86;//风速
	public static final int MSG_UPDATE_AC_ECON = 87;//能源模式
	public static final int MSG_UPDATE_AC_FRESHRECIR = 88;//内外循环
	public static final int MSG_UPDATE_AC_REAR_DEFROST = 89;//后除霜
	//视频信息
	public static final int MSG_UPDATE_AVM_DSP_REQUIRE = 90;//AVM显示请求
	public static final int MSG_UPDATE_AVM_DSP_LDW = 91;//LDW设置状态
	public static final int MSG_UPDATE_AVM_DSP_BSD = 92;//BSD
	//EOL配置功能开关
	public static final int MSG_UPDATE_EOL_SS = 93;//启停功能开关
	public static final int MSG_UPDATE_EOL_RVC = 94;//倒车灯提醒功能
	public static final int MSG_UPDATE_EOL_AVM = 95;//AVM功能标志
	public static final int MSG_UPDATE_EOL_DRL = 96;//日间行车灯
	public static final int MSG_UPDATE_EOL_TBOX = 97;//Tbox开关
	public static final int MSG_UPDATE_EOL_AC = 98;//AC开关
	public static final int MSG_UPDATE_EOL_RADAR = 99;//RADAR开关
	public static final int MSG_UPDATE_EOL_TRANSMISSION = 100;//变速箱类型
	public static final int MSG_UPDATE_EOL_LANGUAGES = 101;//语言设置
	public static final int MSG_UPDATE_EOL_REGION = 102;
	public static final int MSG_UPDATE_TANK_LIGHT = 109;
	public static final int MSG_UPDATE_COOLANT_TEMP = 110;
	public static final int MSG_UPDATE_VIN_CODE = 108;
	
	/**
	 * Parses incoming packets and builds outgoing payloads; it is created in the constructor and
	 * shared by every save method and setter.
	 */
	private CanInfoProtocol mMcuCanInfoProtocol = null;
	/**
	 * Cache written by the save methods and navigation setters and read by every getter and by the
	 * setters that fill in the rest of a frame.
	 */
	private McuCanInfoData mMcuCanInfoData = null;
	/**
	 * May be null; each post is guarded, so without a Handler values are still cached but nobody
	 * is notified.
	 */
	private final Handler mOwerHandler;
	
	/**
	 * Compares with the cache first, then range-checks, then stores and posts. With carSetFMH
	 * cached as 2, a parsed 9 is dropped without a message, a parsed 2 does nothing, and a parsed
	 * 4 is stored and posts MSG_UPDATE_CARSET_FMH.
	 */
	private void saveMcuCarSetFMH(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketFollowMeHome(buffer);
		if(tuneValue != mMcuCanInfoData.carSetFMH){
			if(tuneValue >= VALUE_CARSET_FMH_MIN
					&& tuneValue <= VALUE_CARSET_FMH_MAX){
				mMcuCanInfoData.carSetFMH = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_CARSET_FMH);
				}
			}
		}//end==
	}	
	
	/**
	 * Same filter as the FMH handler with the range 0 to 5; a parsed 6 leaves the cached speed
	 * setting unchanged.
	 */
	private void saveMcuCarSetATLS(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketAutomaticallyTheLatchSpeed(buffer);
		if(tuneValue != mMcuCanInfoData.carSetATLS){
			if(tuneValue >= VALUE_CARSET_ATLS_MIN
					&& tuneValue <= VALUE_CARSET_ATLS_MAX){
				mMcuCanInfoData.carSetATLS = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_CARSET_ATLS);
				}
			}
		}//end==
	}
	
	/**
	 * Accepts 0 to 3 including the reserved code; only a change inside that range posts
	 * MSG_UPDATE_CARSET_DL.
	 */
	private void saveMcuCarSetDL(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketDoorLock(buffer);
		if(tuneValue != mMcuCanInfoData.carSetDL){
			if(tuneValue >= VALUE_CARSET_DL_MIN
					&& tuneValue <= VALUE_CARSET_DL_MAX){
				mMcuCanInfoData.carSetDL = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_CARSET_DL);
				}
			}
		}//end==
	}
	
	/**
	 * Stores a change only inside 0 to 3 and then posts MSG_UPDATE_CARSET_LTSOV.
	 */
	private void saveMcuCarSetLTSOV(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketLockTheSuccessOfVoice(buffer);
		if(tuneValue != mMcuCanInfoData.carSetLTSOV){
			if(tuneValue >= VALUE_CARSET_LTSOV_MIN
					&& tuneValue <= VALUE_CARSET_LTSOV_MAX){
				mMcuCanInfoData.carSetLTSOV = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_CARSET_LTSOV);
				}
			}
		}//end==
	}
	
	/**
	 * Stores a change only inside 0 to 3 and then posts MSG_UPDATE_CARSET_DRL.
	 */
	private void saveMcuCarSetDRL(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketDRL(buffer);
		if(tuneValue != mMcuCanInfoData.carSetDRL){
			if(tuneValue >= VALUE_CARSET_DRL_MIN
					&& tuneValue <= VALUE_CARSET_DRL_MAX){
				mMcuCanInfoData.carSetDRL = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_CARSET_DRL);
				}
			}
		}//end==
	}
	
	/**
	 * Only 0 and the values 0x10 to 0x14 (16 to 20) are kept: a parsed 0x12 replaces the cache and
	 * posts MSG_UPDATE_SPEED, while 5 is dropped.
	 */
	private void saveMcuCarSpeed(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketSpeed(buffer);
		if(tuneValue != mMcuCanInfoData.speed){
			if(tuneValue == 0 
					|| (tuneValue >= 0x10 && tuneValue <= 0x14)){
				mMcuCanInfoData.speed = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_SPEED);
				}
			}
		}//end==
	}
	
	/**
	 * Accepts only the codes 0, 1 and 3, matching the VALUE_AC_AUTO constants.
	 */
	private void saveMcuAC_Auto(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketAC_StateAuto(buffer);
		if(tuneValue != mMcuCanInfoData.acAuto){
			if(tuneValue == 0x00 
					|| (tuneValue == 0x01)
					|| (tuneValue == 0x03)){
				mMcuCanInfoData.acAuto = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_AUTO);
				}
			}
		}//end==
	}
	
	/**
	 * Same 0, 1 and 3 filter as the auto flag, posting MSG_UPDATE_AC_FRONT_DEFROST on a change.
	 */
	private void saveMcuAC_FRONT_DEFROST(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketAC_StateFrontDefrost(buffer);
		if(tuneValue != mMcuCanInfoData.acFrontDefrost){
			if(tuneValue == 0x00 
					|| (tuneValue == 0x01)
					|| (tuneValue == 0x03)){
				mMcuCanInfoData.acFrontDefrost = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_FRONT_DEFROST);
				}
			}
		}//end==
	}
	
	/**
	 * Uses the same 0, 1 and 3 code set and posts MSG_UPDATE_AC_AC.
	 */
	private void saveMcuAC_AC(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketAC_StateAC(buffer);
		if(tuneValue != mMcuCanInfoData.acAc){
			if(tuneValue == 0x00 
					|| (tuneValue == 0x01)
					|| (tuneValue == 0x03)){
				mMcuCanInfoData.acAc = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_AC);
				}
			}
		}//end==
	}
	
	/**
	 * A parsed 15 is dropped, 16 is kept as the low end, and 0 is kept as the no-display code.
	 */
	private void saveMcuAC_Temperature(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketAC_Temperature(buffer);
		if(tuneValue != mMcuCanInfoData.acTemperature){
			if(tuneValue == 0x00 
					|| (tuneValue >= 16 && tuneValue <= 32)){
				mMcuCanInfoData.acTemperature = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_TEMPERATURE);
				}
			}
		}//end==
	}

	/**
	 * 6 and anything above 7 are dropped; 7 is kept as the error code.
	 */
	private void saveMcuAC_AirModels(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketAC_AirModels(buffer);
		if(tuneValue != mMcuCanInfoData.acAirModels){
			if(((tuneValue >= 0) && (tuneValue <= 5)) || (tuneValue == 7)){
				mMcuCanInfoData.acAirModels = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_AIR_MODELS);
				}
			}
		}//end==
	}
	/**
	 * Checks the error code 15 before the 0 to 8 span; either one replaces a differing cached
	 * value.
	 */
	private void saveMcuAC_AirVelocity(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketAC_AirVelocity(buffer);
		if(tuneValue != mMcuCanInfoData.acAirVelocity){
			if(tuneValue == VALUE_AC_AIR_VELOCITY_ERROR 
					|| (tuneValue >= 0x00 && tuneValue <= 0x08)){
				mMcuCanInfoData.acAirVelocity = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_AIR_VELOCITY);
				}
			}
		}//end==
	}
	
	/**
	 * Same 0, 1 and 3 filter as the other AC flags, posting MSG_UPDATE_AC_ECON.
	 */
	private void saveMcuAC_ECON(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketAC_ECON(buffer);
		if(tuneValue != mMcuCanInfoData.acECON){
			if(tuneValue == 0x00 
					|| (tuneValue == 0x01)
					|| (tuneValue == 0x03)){
				mMcuCanInfoData.acECON = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_ECON);
				}
			}
		}//end==
	}
	
	/**
	 * The test passes for every value up to 1, so whatever is stored here is never above 1.
	 */
	private void saveMcuAC_RearDEFROST(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketAC_RearDEFROST(buffer);
		if(tuneValue != mMcuCanInfoData.acRearDEFROST){
			if(tuneValue == 0x00 
					|| (tuneValue <= 0x01)){
				mMcuCanInfoData.acRearDEFROST = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_REAR_DEFROST);
				}
			}
		}//end==
	}
	
	/**
	 * Any code from 0 to 3 is kept, including the error code 3.
	 */
	private void saveMcuAC_FreshRecir(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketAC_FreshRecir(buffer);
		if(tuneValue != mMcuCanInfoData.acFreshRecir){
			if(tuneValue <= 0x03 
					&& (tuneValue >= 0x00)){
				mMcuCanInfoData.acFreshRecir = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_FRESHRECIR);
				}
			}
		}//end==
	}
	
	/**
	 * Accepts 0 to 2 and posts MSG_UPDATE_AVM_DSP_REQUIRE on a change.
	 */
	private void saveMcuAVM_DspRequirement(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketAVM_DspRequ(buffer);
		if(tuneValue != mMcuCanInfoData.avmDspRequ){
			if(tuneValue <= 0x02 
					&& (tuneValue >= 0x00)){
				mMcuCanInfoData.avmDspRequ = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_AVM_DSP_REQUIRE);
				}
			}
		}//end==
	}
	
	/**
	 * Bounded by the LDW constants 0 to 3; this is the value setAVM_BSD later sends alongside a
	 * new BSD value.
	 */
	private void saveMcuAVM_LDW(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketAVM_LDW(buffer);
		if(tuneValue != mMcuCanInfoData.avmLDW){
			if(tuneValue <= VALUE_AVM_SET_LDW_MAX 
					&& (tuneValue >= VALUE_AVM_SET_LDW_MIN)){
				mMcuCanInfoData.avmLDW = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_AVM_DSP_LDW);
				}
			}
		}//end==
	}
	
	/**
	 * Bounded by the BSD constants 0 to 2; setAVM_LDW reads this cached value when it builds its
	 * frame.
	 */
	private void saveMcuAVM_BSD(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketAVM_BSD(buffer);
		if(tuneValue != mMcuCanInfoData.avmBSD){
			if(tuneValue <= VALUE_AVM_SET_BSD_MAX 
					&& (tuneValue >= VALUE_AVM_SET_BSD_MIN)){
				mMcuCanInfoData.avmBSD = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_AVM_DSP_BSD);
				}
			}
		}//end==
	}
	
	/**
	 * The EOL handlers treat their fields as 0 or 1 flags; anything else is dropped without a
	 * message.
	 */
	private void saveMcuEOL_SS(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketEOL_SS(buffer);
		if(tuneValue != mMcuCanInfoData.eolSS){
			if(tuneValue >= 0x00 
					&& (tuneValue <= 0x01)){
				mMcuCanInfoData.eolSS = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_SS);
				}
			}
		}//end==
	}
	
	private void saveMcuEOL_RVC(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketEOL_RVC(buffer);
		if(tuneValue != mMcuCanInfoData.eolRVC){
			if(tuneValue >= 0x00 
					&& (tuneValue <= 0x01)){
				mMcuCanInfoData.eolRVC = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_RVC);
				}
			}
		}//end==
	}
	
	private void saveMcuEOL_AVM(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketEOL_AVM(buffer);
		if(tuneValue != mMcuCanInfoData.eolAVM){
			if(tuneValue >= 0x00 
					&& (tuneValue <= 0x01)){
				mMcuCanInfoData.eolAVM = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_AVM);
				}
			}
		}//end==
	}
	
	private void saveMcuEOL_DRL(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketEOL_DRL(buffer);
		if(tuneValue != mMcuCanInfoData.eolDRL){
			if(tuneValue >= 0x00 
					&& (tuneValue <= 0x01)){
				mMcuCanInfoData.eolDRL = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_DRL);
				}
			}
		}//end==
	}
	
	private void saveMcuEOL_TBOX(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketEOL_TBOX(buffer);
		if(tuneValue != mMcuCanInfoData.eolTBOX){
			if(tuneValue >= 0x00 
					&& (tuneValue <= 0x01)){
				mMcuCanInfoData.eolTBOX = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_TBOX);
				}
			}
		}//end==
	}
	
	private void saveMcuEOL_AC(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketEOL_AC(buffer);
		if(tuneValue != mMcuCanInfoData.eolAC){
			if(tuneValue >= 0x00 
					&& (tuneValue <= 0x01)){
				mMcuCanInfoData.eolAC = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_AC);
				}
			}
		}//end==
	}
	
	/**
	 * Unlike the other EOL flags, radar accepts 0 to 3.
	 */
	private void saveMcuEOL_RADAR(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketEOL_RADAR(buffer);
		if(tuneValue != mMcuCanInfoData.eolRADAR){
			if(tuneValue >= 0x00 
					&& (tuneValue <= 0x03)){
				mMcuCanInfoData.eolRADAR = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_RADAR);
				}
			}
		}//end==
	}
	
	private void saveMcuEOL_Transmission(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketEOL_Transmission(buffer);
		if(tuneValue != mMcuCanInfoData.eolTransmission){
			if(tuneValue >= 0x00 
					&& (tuneValue <= 0x01)){
				mMcuCanInfoData.eolTransmission = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_TRANSMISSION);
				}
			}
		}//end==
	}
	
	private void saveMcuEOL_Languages(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketEOL_Languages(buffer);
		if(tuneValue != mMcuCanInfoData.eolLanguages){
			if(tuneValue >= 0x00 
					&& (tuneValue <= 0x01)){
				mMcuCanInfoData.eolLanguages = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_LANGUAGES);
				}
			}
		}//end==
	}
	
	private void saveMcuEOL_Region(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketEOL_Region(buffer);
		if(tuneValue != mMcuCanInfoData.eolRegion){
			if(tuneValue >= 0x00 
					&& (tuneValue <= 0x01)){
				mMcuCanInfoData.eolRegion = tuneValue;
				if(mOwerHandler != null){
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_REGION);
				}
			}
		}//end==
	}
	
	/**
	 * No range filter, so any new value is stored; because the cache starts at -1, the first
	 * report always posts unless it is -1 itself.
	 */
	private void saveMcuTankLight(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketTankLight(buffer);
		if(tuneValue != mMcuCanInfoData.tankLight){
			mMcuCanInfoData.tankLight = tuneValue;
			if(mOwerHandler != null){
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_TANK_LIGHT);
			}
		}//end==
	}
	
	private void saveMcuCoolantTemp(byte[] buffer){
		int tuneValue = mMcuCanInfoProtocol.parsePacketCoolantTemp(buffer);
		if(tuneValue != mMcuCanInfoData.coolantTemp){
			mMcuCanInfoData.coolantTemp = tuneValue;
			if(mOwerHandler != null){
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_COOLANT_TEMP);
			}
		}//end==
	}
	
	/**
	 * equals is called on the parsed string, so the cached vinCode may be any string, and a change
	 * in content posts MSG_UPDATE_VIN_CODE.
	 */
	private void saveMcuVinCode(byte[] buffer){
		String tuneValue = mMcuCanInfoProtocol.parsePacketVinCode(buffer);
		if(!tuneValue.equals(mMcuCanInfoData.vinCode)){
			mMcuCanInfoData.vinCode = tuneValue;
			if(mOwerHandler != null){
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_VIN_CODE);
			}
		}//end==
	}
	
	/**
	 * Builds the protocol object and a fresh cache with defaults, so both fields are non-null once
	 * construction ends. The Handler is stored as given.
	 */
	public CanInfoManager(Context context,Handler owerHandler){
		super(context, null);
		mMcuCanInfoProtocol = null;
		mMcuCanInfoData = null;
		mOwerHandler = owerHandler;
		mMcuCanInfoProtocol = new CanInfoProtocol();
		mMcuCanInfoData = new McuCanInfoData();
	}

	@Override
	public void onReceivePacket(byte[] buffer) {
		// The sub-command ID is read through the protocol object; with only a default branch,
		// every ID leaves the cache unchanged and posts nothing.
		if(mMcuCanInfoProtocol != null && mMcuCanInfoData != null){
			//目前没有处理任何子命令
			switch(mMcuCanInfoProtocol.getCmdSubID(buffer)){
			default:
				break;
			}//end =sw
		}//end ==
	}
	
	/**获取回家伴随照明时长*/
	public int getFollowMeHome(){
		// Returns the value last accepted from the MCU, or 0 before any; setFollowMeHome doesn't
		// change it.
		return mMcuCanInfoData.carSetFMH;
	}
	
	public int getAutomaticalTheLatchSpeed(){
		return mMcuCanInfoData.carSetATLS;
	}
	
	public int getDoorLock(){
		return mMcuCanInfoData.carSetDL;
	}
	
	public int getLockTheSuccessOfVoice(){
		return mMcuCanInfoData.carSetLTSOV;
	}
	
	public int getDRL(){
		return mMcuCanInfoData.carSetDRL;
	}
	
	/*车速*/
	public int getCarSpeed(){
		// Holds 0 or a value from 0x10 to 0x14, the only codes saveMcuCarSpeed keeps.
		return mMcuCanInfoData.speed;
	}
	
	public int getAC_AC(){
		return mMcuCanInfoData.acAc;
	}
	
	public int getAC_Auto(){
		return mMcuCanInfoData.acAuto;
	}
	
	public int getAC_AirModels(){
		return mMcuCanInfoData.acAirModels;
	}
	
	public int getAC_AirVelocity(){
		return mMcuCanInfoData.acAirVelocity;
	}
	
	public int getAC_ECON(){
		return mMcuCanInfoData.acECON;
	}
	
	public int getAC_FreshRecir(){
		return mMcuCanInfoData.acFreshRecir;
	}
	
	public int getAC_RearDEFROST(){
		return mMcuCanInfoData.acRearDEFROST;
	}
	
	public int getAC_FRONT_DEFROST(){
		return mMcuCanInfoData.acFrontDefrost;
	}
	
	/**
	 * Returns 0 or a value from 16 to 32, per the temperature filter.
	 */
	public int getAC_Temperature(){
		return mMcuCanInfoData.acTemperature;
	}
	
	public int getAVM_DspRequirement(){
		return mMcuCanInfoData.avmDspRequ;
	}
	
	public int getAVM_BSD(){
		return mMcuCanInfoData.avmBSD;
	}
	
	public int getAVM_LDW(){
		return mMcuCanInfoData.avmLDW;
	}
	
	public int getEOL_SS(){
		return mMcuCanInfoData.eolSS;
	}
	
	public int getEOL_RVC(){
		return mMcuCanInfoData.eolRVC;
	}
	
	public int getEOL_AVM(){
		return mMcuCanInfoData.eolAVM;
	}
	
	public int getEOL_DRL(){
		return mMcuCanInfoData.eolDRL;
	}
	
	public int getEOL_TBOX(){
		return mMcuCanInfoData.eolTBOX;
	}
	
	public int getEOL_AC(){
		return mMcuCanInfoData.eolAC;
	}
	
	public int getEOL_RADAR(){
		return mMcuCanInfoData.eolRADAR;
	}
	
	public int getEOL_Transmission(){
		return mMcuCanInfoData.eolTransmission;
	}
	
	public int getEOL_Languages(){
		return mMcuCanInfoData.eolLanguages;
	}
	
	public int getEOL_Region(){
		return mMcuCanInfoData.eolRegion;
	}
	
	/**
	 * Returns -1 until the first tank-light report differs from it.
	 */
	public int getTankLight(){
		return mMcuCanInfoData.tankLight;
	}
	
	/**
	 * Returns -1 until the first coolant report arrives.
	 */
	public int getCoolantTemp(){
		return mMcuCanInfoData.coolantTemp;
	}
	
	/**
	 * Returns the single-space placeholder until a VIN is parsed.
	 */
	public String getVinCode(){
		return mMcuCanInfoData.vinCode;
	}

	
	/**设置回家伴随照明设置*/
	public boolean setFollowMeHome(int value){
		// One car-set frame carries all five settings, so the other four are taken from the cache.
		// With ATLS 3, DL 1, LTSOV 2 and DRL 1 cached, setFollowMeHome(4) sends (4, 3, 1, 2, 1). A
		// value outside 0 to 7 returns false and sends nothing.
		boolean tret = false;
		if(((mMcuCanInfoProtocol != null)
				|| (mMcuCanInfoData != null))
				&& (value >= VALUE_CARSET_FMH_MIN) 
				&& (value <= VALUE_CARSET_FMH_MAX)){
			// The cache is not updated here; carSetFMH changes only if the MCU later reports the
			// new value.
			tret = sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(
					mMcuCanInfoProtocol.getbufArm2McuCarSet(
							value, mMcuCanInfoData.carSetATLS,mMcuCanInfoData.carSetDL,
							mMcuCanInfoData.carSetLTSOV,mMcuCanInfoData.carSetDRL)));
		}else{
			tret = false;
		}
		return tret;
	}

	/**设置自动闭锁车速*/
	public boolean setAutomaticallyTheLatchSpeed(int value){
		// Puts value in the second slot of the car-set frame and fills the others from the cache;
		// values above 5 return false.
		boolean tret = false;
		if(((mMcuCanInfoProtocol != null)
				|| (mMcuCanInfoData != null))
				&& (value >= VALUE_CARSET_ATLS_MIN) 
				&& (value <= VALUE_CARSET_ATLS_MAX)){
			tret = sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(
					mMcuCanInfoProtocol.getbufArm2McuCarSet(
							mMcuCanInfoData.carSetFMH, value,mMcuCanInfoData.carSetDL,
							mMcuCanInfoData.carSetLTSOV,mMcuCanInfoData.carSetDRL)));
		}else{
			tret = false;
		}
		return tret;
	}
	
	/**
	 * Puts value in the third slot; 0 to 3 are accepted, including the reserved 3.
	 */
	public boolean setDoorLock(int value){
		boolean tret = false;
		if(((mMcuCanInfoProtocol != null)
				|| (mMcuCanInfoData != null))
				&& (value >= VALUE_CARSET_DL_MIN) 
				&& (value <= VALUE_CARSET_DL_MAX)){
			
			tret = sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(
					mMcuCanInfoProtocol.getbufArm2McuCarSet(
							mMcuCanInfoData.carSetFMH, mMcuCanInfoData.carSetATLS,value,
							mMcuCanInfoData.carSetLTSOV,mMcuCanInfoData.carSetDRL)));
		}else{
			tret = false;
		}
		return tret;
	}
	
	/**
	 * Puts value in the fourth slot of the same five-field frame.
	 */
	public boolean setLockTheSuccessOfVoice(int value){
		boolean tret = false;
		if(((mMcuCanInfoProtocol != null)
				|| (mMcuCanInfoData != null))
				&& (value >= VALUE_CARSET_LTSOV_MIN) 
				&& (value <= VALUE_CARSET_LTSOV_MAX)){
			tret = sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(
					mMcuCanInfoProtocol.getbufArm2McuCarSet(
							mMcuCanInfoData.carSetFMH, mMcuCanInfoData.carSetATLS,mMcuCanInfoData.carSetDL,
							value,mMcuCanInfoData.carSetDRL)));
		}else{
			tret = false;
		}
		return tret;
	}
	
	/**
	 * Puts value in the last slot; the other four come from the cache as last reported by the MCU.
	 */
	public boolean setDRL(int value){
		boolean tret = false;
		if(((mMcuCanInfoProtocol != null)
				|| (mMcuCanInfoData != null))
				&& (value >= VALUE_CARSET_DRL_MIN) 
				&& (value <= VALUE_CARSET_DRL_MAX)){
			tret = sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(
					mMcuCanInfoProtocol.getbufArm2McuCarSet(
							mMcuCanInfoData.carSetFMH, mMcuCanInfoData.carSetATLS,mMcuCanInfoData.carSetDL,
							mMcuCanInfoData.carSetLTSOV,value)));
		}else{
			tret = false;
		}
		return tret;
	}
	
	/**设置bsd位置信息,范围为0-2之间*/
	public boolean setAVM_BSD(int value){
		boolean tret = false;
		if((mMcuCanInfoProtocol != null
				|| (mMcuCanInfoData != null))
				&& (value >= VALUE_AVM_SET_BSD_MIN)
				&& (value <= VALUE_AVM_SET_BSD_MAX)){
			// The AVM frame holds both BSD and LDW, so the cached LDW is resent unchanged next to
			// the new BSD value.
			tret = sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(
					mMcuCanInfoProtocol.getbufArm2McuSetAVM(
							value, mMcuCanInfoData.avmLDW)));
		}else{
			tret = false;
		}
		return tret;
	}

	/**设置LDW信息,范围在0-3之间,*/
	public boolean setAVM_LDW(int value){
		boolean tret = false;
		if(((mMcuCanInfoProtocol != null) 
				|| (mMcuCanInfoData != null))
				&& (value >= 0) 
				&& (value <= 3)){
			// Mirrors setAVM_BSD with the arguments swapped: the cached BSD is sent with the new
			// LDW.
			tret = sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(
					mMcuCanInfoProtocol.getbufArm2McuSetAVM(
							mMcuCanInfoData.avmBSD, value)));
		}else{
			tret = false;
		}
		return tret;
	}
	
	/**
	 * The string must encode to exactly 16 bytes in the platform default charset; those same bytes
	 * are the payload. A null sn throws NullPointerException from getBytes().
	 */
	public boolean setSN(String sn){
		boolean tret = false;
		if(((mMcuCanInfoProtocol != null) 
				|| (mMcuCanInfoData != null))
				&& (sn.getBytes().length == 16)){
			tret = sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(
					mMcuCanInfoProtocol.getbufArm2McuSN(sn.getBytes())));
		}else{
			tret = false;
		}
		return tret;
	}
	
	/**
	 * The 1 to 29 byte check counts the default-charset encoding, while value.length passed on is
	 * the GBK byte count. State must be 0 to 4.
	 */
	public boolean setBtPhoneCallName(int state,String text){
		boolean tret = false;
		if(((mMcuCanInfoProtocol != null) 
				|| (mMcuCanInfoData != null))
				&& (text.getBytes().length > 0)
				&& (text.getBytes().length <= 29)
				&& (state >= 0)
				&& (state <= VALUE_BTPHONE_STATE_MAX)){
			
			byte[] value = null;
			// The name frame passes 2 as the fourth argument to getbufArm2McuBtPhoneInfo;
			// setBtPhoneCallNumber passes 1.
			int stateTemp = 2;
			//转换为Byte类型
			try {
				 value = text.getBytes("gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			//计数增加
			mMcuCanInfoData.btphoneIndex++;
			// The counter wraps so it stays in 0 to 255: after 255 it becomes 0. It is shared with
			// setBtPhoneCallNumber, so names and numbers draw from one sequence.
			if(mMcuCanInfoData.btphoneIndex >= 256){
				mMcuCanInfoData.btphoneIndex = 0;
			}
			
			// The counter has already moved by this point, so it advances even when sendMsg2Proxy
			// returns false.
			tret = sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(
					mMcuCanInfoProtocol.getbufArm2McuBtPhoneInfo(
							mMcuCanInfoData.btphoneIndex, value.length, value, stateTemp, state)));
			
		}else{
			tret = false;
		}
		return tret;
	}
	
	public boolean setBtPhoneCallNumber(int state,String text){
		boolean tret = false;
		if(((mMcuCanInfoProtocol != null) 
				|| (mMcuCanInfoData != null))
				&& (text.getBytes().length > 0)
				&& (text.getBytes().length <= 29)
				&& (state >= 0)
				&& (state <= VALUE_BTPHONE_STATE_MAX)){
			
			// The number is converted to BCD by the protocol helper, so value.length is the BCD
			// byte count, not the character count that was checked.
			byte[] value = mMcuCanInfoProtocol.utilGetbufBtPhoneCallNumberBCD(text);
			int stateTemp = 1;
			//计数增加
			mMcuCanInfoData.btphoneIndex++;
			// Uses the same wrap as the name setter on the same shared counter.
			if(mMcuCanInfoData.btphoneIndex >= 256){
				mMcuCanInfoData.btphoneIndex = 0;
			}
			
			tret = sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(
					mMcuCanInfoProtocol.getbufArm2McuBtPhoneInfo(
							mMcuCanInfoData.btphoneIndex, value.length, value, stateTemp, state)));
			
		}else{
			tret = false;
		}
		return tret;
	}
	
	/**设置导航信息*/
	public boolean setNaviState(int value){
		boolean tret = false;
		if(((mMcuCanInfoProtocol != null)
				|| (mMcuCanInfoData != null))
				&& (value >= VALUE_NAVI_STATE_MIN) 
				&& (value <= VALUE_NAVI_STATE_MAX)){
			// The navigation setters store the new field before building the frame, so every
			// navigation frame carries the latest state, road name, direction, unit and distance
			// together.
			mMcuCanInfoData.naviState = value;
			mMcuCanInfoData.naviIndex++;
			// naviIndex is shared by all five navigation setters and wraps from 255 to 0; for
			// example, 255 becomes 256 and is reset to 0 before it is sent.
			if(mMcuCanInfoData.naviIndex >= 256){
				mMcuCanInfoData.naviIndex = 0;
			}
			tret = sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(
					mMcuCanInfoProtocol.getbufArm2McuNaviInfo(
							mMcuCanInfoData.naviIndex,
							mMcuCanInfoData.naviRoadNameLen,
							mMcuCanInfoData.naviRoadName,
							mMcuCanInfoData.naviState,
							mMcuCanInfoData.naviDirection,
							mMcuCanInfoData.naviDistanceUnit,
							mMcuCanInfoData.naviDistanceValue
							)));
		}else{
			tret = false;
		}
		return tret;
	}
	
	public boolean setNaviRoadName(String value){
		boolean tret = false;
		if(((mMcuCanInfoProtocol != null)
				|| (mMcuCanInfoData != null))
				&& (value.length() > 0)
				&& (value.length() <= VALUE_NAVI_ROAD_NAME_LEN)){
			// If GBK is unavailable, the previous name and length stay cached, but the counter
			// still advances and the frame is sent with the old name.
			try {
				// naviRoadNameLen is taken from the encoded array so that the length and the bytes
				// sent always agree.
				mMcuCanInfoData.naviRoadName = value.getBytes("gbk");
				mMcuCanInfoData.naviRoadNameLen = mMcuCanInfoData.naviRoadName.length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			mMcuCanInfoData.naviIndex++;
			if(mMcuCanInfoData.naviIndex >= 256){
				mMcuCanInfoData.naviIndex = 0;
			}
			tret = sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(
					mMcuCanInfoProtocol.getbufArm2McuNaviInfo(
							mMcuCanInfoData.naviIndex,
							mMcuCanInfoData.naviRoadNameLen,
							mMcuCanInfoData.naviRoadName,
							mMcuCanInfoData.naviState,
							mMcuCanInfoData.naviDirection,
							mMcuCanInfoData.naviDistanceUnit,
							mMcuCanInfoData.naviDistanceValue
							)));
		}else{
			tret = false;
		}
		return tret;
	}
	
	public boolean setNaviDirection(int direction){
		boolean tret = false;
		if(((mMcuCanInfoProtocol != null)
				|| (mMcuCanInfoData != null))
				&& (direction >= VALUE_NAVI_TBT_MIN) 
				&& (direction <= VALUE_NAVI_TBT_MAX)){
			// Any code from 0 to 46 is stored and sent, named or not.
			mMcuCanInfoData.naviDirection = direction;
			mMcuCanInfoData.naviIndex++;
			if(mMcuCanInfoData.naviIndex >= 256){
				mMcuCanInfoData.naviIndex = 0;
			}
			tret = sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(
					mMcuCanInfoProtocol.getbufArm2McuNaviInfo(
							mMcuCanInfoData.naviIndex,
							mMcuCanInfoData.naviRoadNameLen,
							mMcuCanInfoData.naviRoadName,
							mMcuCanInfoData.naviState,
							mMcuCanInfoData.naviDirection,
							mMcuCanInfoData.naviDistanceUnit,
							mMcuCanInfoData.naviDistanceValue
							)));
		}else{
			tret = false;
		}
		return tret;
	}
	
	public boolean setNaviDistanceUnit(int distanceUnit){
		boolean tret = false;
		if(((mMcuCanInfoProtocol != null)
				|| (mMcuCanInfoData != null))
				&& (distanceUnit >= VALUE_NAVI_DIST_UNITS_MIN) 
				&& (distanceUnit <= VALUE_NAVI_DIST_UNITS_MAX)){
			// Stores 0 to 2; later distance frames reuse this unit until it is set again.
			mMcuCanInfoData.naviDistanceUnit = distanceUnit;
			mMcuCanInfoData.naviIndex++;
			if(mMcuCanInfoData.naviIndex >= 256){
				mMcuCanInfoData.naviIndex = 0;
			}
			tret = sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(
					mMcuCanInfoProtocol.getbufArm2McuNaviInfo(
							mMcuCanInfoData.naviIndex,
							mMcuCanInfoData.naviRoadNameLen,
							mMcuCanInfoData.naviRoadName,
							mMcuCanInfoData.naviState,
							mMcuCanInfoData.naviDirection,
							mMcuCanInfoData.naviDistanceUnit,
							mMcuCanInfoData.naviDistanceValue
							)));
		}else{
			tret = false;
		}
		return tret;
	}
	
	/**
	 * Accepts 1 to 1000 only, so 0 is refused. With unit 2 cached, setNaviDistanceValue(500) sends
	 * 500 with unit 2, while 1001 returns false and leaves the cache alone.
	 */
	public boolean setNaviDistanceValue(int value){
		boolean tret = false;
		if(((mMcuCanInfoProtocol != null)
				|| (mMcuCanInfoData != null))
				&& (value > 0) 
				&& (value <= 1000)){
			mMcuCanInfoData.naviDistanceValue = value;
			mMcuCanInfoData.naviIndex++;
			if(mMcuCanInfoData.naviIndex >= 256){
				mMcuCanInfoData.naviIndex = 0;
			}
			tret = sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(
					mMcuCanInfoProtocol.getbufArm2McuNaviInfo(
							mMcuCanInfoData.naviIndex,
							mMcuCanInfoData.naviRoadNameLen,
							mMcuCanInfoData.naviRoadName,
							mMcuCanInfoData.naviState,
							mMcuCanInfoData.naviDirection,
							mMcuCanInfoData.naviDistanceUnit,
							mMcuCanInfoData.naviDistanceValue
							)));
		}else{
			tret = false;
		}
		return tret;
	}
}
