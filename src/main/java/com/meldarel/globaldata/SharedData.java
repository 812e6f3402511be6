/*
 * Defines a fixed byte layout for a 4096-byte shared data area, where each nested class names one
 * block by start and end offsets and gives absolute offsets for its fields. The blocks are
 * MCUVersion 0–128, APPVersion 128–256, DVDVersion 256–384, BTVersion 384–512, DevSts 512–1536 and
 * MediaIfoAutoLink 1536–3584. Every block begins with a four-byte dwDataValid word at mStartOffset
 * and ends with a four-byte dwDataValid2 word at mEndOffset minus 4. Constructing any block class
 * writes MAGIC_HEAD and MAGIC_TAIL into GlobalDataService.mShareDatas at those two offsets.
 * Offsets are positions in the whole area, not relative to their block.
 */
package com.meldarel.globaldata;

import com.meldarel.utility.Utility.ByteUtil;

public class SharedData 
{	
	/**
	 * 4 * 1024 = 4096 bytes; onTransact also treats it as the largest buffer length it will
	 * allocate for readBuf.
	 */
	public static final int MAX_SHAREDDATA_SIZE = 1024*4; //最大共享数据

	/**
	 * Written as a four-byte int at each block's start offset, which is also that block's
	 * dwDataValid.
	 */
	private static final int MAGIC_HEAD = 0x5A5A5A5A; //共享数据动态修改标记头
	/**
	 * Written at each block's dwDataValid2, the last four bytes before mEndOffset, e.g. 1532 to
	 * 1535 for DevSts, which ends at 1536.
	 */
	private static final int MAGIC_TAIL = 0x1234ABCD; //共享数据动态修改标记尾

	public static class DevSts 
	{
		public static final int mStartOffset 		= 512 ;
		public static final int mEndOffset 		= 1536;
		public static final int dwDataValid 		= 512 ;
		public static final int hNaviWnd 			= 516 ;
		/**
		 * hNaviWnd, eCallType and dwNaviProcessID are four bytes apart, like dwDataValid before
		 * them.
		 */
		public static final int eCallType 		= 520 ;
		public static final int dwNaviProcessID 	= 524 ;
		/**
		 * szMapInfo and szNaviCity are 64 bytes each (528–592, 592–656).
		 */
		public static final int szMapInfo 		= 528 ;
		public static final int szNaviCity		= 592 ;	
		/**
		 * wLD and wMDI are two-byte words at 656 and 658.
		 */
		public static final int wLD				= 656 ;
		public static final int wMDI				= 658 ;
		public static final int byLaunchType		= 661 ;
		public static final int byACCOFF			= 662 ;
		/**
		 * One-byte fields run from 660 to 704 one byte apart, but not in declaration order:
		 * bEnableSaveToFile is 660 although it is listed after byLaunchType 661 and byACCOFF 662.
		 */
		public static final int bEnableSaveToFile = 660 ;
		public static final int bAppReady			= 663 ;
		public static final int bySDStatus		= 664 ;
		public static final int byNaviStatus		= 665 ;
		public static final int byUSB1Status		= 666 ;
		public static final int byUSB2Status      = 667 ;
		public static final int byDiscStatus 		= 668 ;
		public static final int byIpodStatus		= 669 ;
		public static final int byUSBIpodStatus   = 670 ;
		public static final int byBTStatus		= 671 ;
		public static final int byDTVSts			= 672 ;
		public static final int byParkingStatus   = 673 ;
		public static final int byReverseStatus   = 674 ;
		public static final int byArm2ReverseSts  = 675 ;
		public static final int byFrontViewSts    = 676 ;
		public static final int byLateralStatus   = 677 ;
		public static final int byBackLightSts    = 678 ;
		public static final int byBackLevelSts    = 679 ;
		public static final int byIILStatus		= 680 ;
		public static final int byIphoneSts		= 681 ;
		public static final int bySignal			= 682 ;
		public static final int byBattery			= 683 ;
		public static final int byNaviSound		= 684 ;
		public static final int byNaviVoiceSts	= 685 ;
		public static final int byAudioChannel	= 686 ;
		public static final int byChannelType     = 687 ;
		public static final int byVideoSignal     = 688 ;
		public static final int byRdsTraffic      = 689 ;
		public static final int byFrontCarmaSts   = 690 ;
		public static final int bSendTime2Mcu     = 691 ;
		public static final int byScreenSts       = 692 ;
		public static final int byCarMode         = 693 ;
		public static final int	bEnable8317Entertain = 694 ;
		public static final int byLightColor				= 695 ;
		public static final int byLightColorRed			= 696 ;
		public static final int byLightColorGreen			= 697 ;
		public static final int byLightColorBlue			= 698 ;
		public static final int byPrtSc					= 699 ;
		public static final int byMaintenNotice			= 700 ;
		public static final int bySilenceSts				= 701 ;
		public static final int byILLSts					= 702 ;
		public static final int byWifiSts					= 703 ;
		public static final int bELinkTest				= 704 ;
		/**
		 * szUbootVersion and szArm2Version take 100 bytes each (705–805, 805–905).
		 */
		public static final int szUbootVersion			= 705 ;
		
		public static final int szArm2Version				= 805 ;
		/**
		 * szBTAddress and szWifiAddress take 17 bytes each (905–922, 922–939).
		 */
		public static final int szBTAddress				= 905 ;
		public static final int szWifiAddress				= 922 ;
		
		/**
		 * 30 bytes, from 939 up to byMediaScannerSts at 969.
		 */
		public static final int sCanVersion				= 939 ;

		public static final int byMediaScannerSts         = 969 ; //3C9 可用
		
		/**
		 * 16 bytes, from 970 up to byCanBox at 986.
		 */
		public static final int sCallNumber           = 970 ;  //3CA 可用

		public static final int byCanBox				= 986 ;
		public static final int byCarLine				= 987 ;
		public static final int byCarType				= 988 ;
		public static final int byCarCfg				= 989 ;
		public static final int iBaud				= 990 ;
		/**
		 * byRsv runs from 995 up to dwDataValid2 at 1532.
		 */
		public static final int byRsv 			= 995 ;
		public static final int dwDataValid2		= 1532;
		
		/**
		 * Each construction rewrites both markers, so creating an instance after the area is
		 * filled overwrites the four bytes at 512 and at 1532.
		 */
		public DevSts()
		{
			// mark the block with the head and tail magic values
			ByteUtil.int2Byte(MAGIC_HEAD, GlobalDataService.mShareDatas, mStartOffset);
			ByteUtil.int2Byte(MAGIC_TAIL, GlobalDataService.mShareDatas, dwDataValid2);
		}
	}

	public static class MediaIfoAutoLink 	// 音视频 AUTO LINK的
	{
		/**
		 * The block spans 2048 bytes.
		 */
		public static final int mStartOffset 	  = 1536;
		public static final int mEndOffset      = 3584;
		
		public static final int dwDataValid   =	1536;
		/**
		 * Seven four-byte ints follow dwDataValid, from 1540 through 1563.
		 */
		public static final int iDeviceType   =	1540;
		public static final int iDiscType     =	1544;
		public static final int iFileFilter   =	1548;
		public static final int iFileType     =	1552;
		public static final int iCurPos       =	1556;
		public static final int iToalTime     =	1560;
		                          
		/**
		 * Song name, artist and album are 260 bytes each (1564–1824, 1824–2084, 2084–2344).
		 */
		public static final int szSongName    =	1564;
		public static final int szSongArisit  =	1824;
		public static final int szSongAlbum   =	2084;
		                            
		                            
		/**
		 * Two two-byte track counters sit at 2344 and 2346, and byte fields begin at 2348.
		 */
		public static final int wCurTrack     =	2344;
		public static final int wToalTrack    =	2346;
		
		public static final int byRepeat      =	2348;
		public static final int byRadon       =	2349;
		public static final int byPlaySts     =	2350;
		public static final int byFormat      =	2351;
		/**
		 * byCurTitle 2352 and byToalTitle 2353, declared lower down, fill the gap between byFormat
		 * 2351 and byCurChapter 2354.
		 */
		public static final int byCurChapter  =	2354;
		public static final int byToalChapter =	2355;
		public static final int byHour        =	2356;
		public static final int byMin         =	2357;
		public static final int byPec         =	2358;
		public static final int byTHour       =	2359;
		public static final int byTMin        =	2360;
		public static final int byTPec        =	2361;
		public static final int byChannel     =	2362;
		public static final int byFile        =	2363;
		public static final int byCurMediaTyp =	2364;
		public static final int byCurSrc      =	2365;
		/**
		 * iMainFreq is a four-byte int at 2366–2369, so byBand follows at 2370.
		 */
		public static final int iMainFreq     =	2366;
		public static final int byBand        =	2370;
		public static final int byPrecut      =	2371; //占一个字节
		public static final int byBtPlaySts   = 2372;      
		/**
		 * 260 bytes, 2373 to 2633; byVideoPlaySts then takes 2633, and byRsv runs from 2634 up to
		 * dwDataValid2 at 3580.
		 */
		public static final int szBtSongName  = 2373;
		public static final int dwDataValid2  = 3580;	
		public static final int byRsv         = 2634;
		public static final int byToalTitle   = 2353;
		public static final int byCurTitle    = 2352;
		public static final int byVideoPlaySts = 2633; //1个字节
		
		/**
		 * Plain int codes 1 to 4; nothing in this class ties them to a particular field.
		 */
		public static final int PLAYSTS_PLAYING = 1;
		public static final int PLAYSTS_PUSH    = 2;
		public static final int PLAYSTS_PREPARE_STOP = 3;
		public static final int PLAYSTS_STOP = 4;
		
		public MediaIfoAutoLink()
		{
			// mark the block with the head and tail magic values
			ByteUtil.int2Byte(MAGIC_HEAD, GlobalDataService.mShareDatas, mStartOffset);
			ByteUtil.int2Byte(MAGIC_TAIL, GlobalDataService.mShareDatas, dwDataValid2);
		}
	}

	/**
	 * Four 128-byte blocks covering 0 to 512, each holding a marker int, one version string (two
	 * for DVDVersion), 20 reserved bytes and the tail marker.
	 */
	public static class Version 
	{
		public static class APPVersion 
		{
			public static final int mStartOffset       =	128;
			public static final int mEndOffset         =  256;
				                                 
			public static final int dwDataValid        =	128;
			/**
			 * 100 bytes, 132 up to byRvs at 232; byRvs then takes 232–251.
			 */
			public static final int szAppVersion       =  132; 
			public static final int byRvs              =	232;
			public static final int dwDataValid2       =	252;
			
			public APPVersion()
			{
				// mark the block with the head and tail magic values
				ByteUtil.int2Byte(MAGIC_HEAD, GlobalDataService.mShareDatas, mStartOffset);
				ByteUtil.int2Byte(MAGIC_TAIL, GlobalDataService.mShareDatas, dwDataValid2);
			}
		}

		public static class BTVersion 
		{
			public static final int mStartOffset   =	384;
			public static final int mEndOffset     =  512;
			                                 
			public static final int dwDataValid    =	384;
			/**
			 * 100 bytes, 388 up to byRvs at 488, which reserves 488–507.
			 */
			public static final int szBTVersion    =	388;
			public static final int byRvs          =	488;
			public static final int dwDataValid2   =	508;
			
			public BTVersion()
			{
				// mark the block with the head and tail magic values
				ByteUtil.int2Byte(MAGIC_HEAD, GlobalDataService.mShareDatas, mStartOffset);
				ByteUtil.int2Byte(MAGIC_TAIL, GlobalDataService.mShareDatas, dwDataValid2);
			}
		}

		public static class DVDVersion
		{
			public static final int mStartOffset          =	256;
			public static final int mEndOffset            =	384;

			public static final int dwDataValid           =	256;
			public static final int szFirmwareVer         =	260;
			/**
			 * Firmware and servo versions get 50 bytes each, 260–310 and 310–360, followed by 20
			 * reserved bytes up to 380.
			 */
			public static final int szServoVer            =   310;
			public static final int byRvs                 =	360;
			public static final int dwDataValid2          =	380;
			
			public DVDVersion()
			{
				// mark the block with the head and tail magic values
				ByteUtil.int2Byte(MAGIC_HEAD, GlobalDataService.mShareDatas, mStartOffset);
				ByteUtil.int2Byte(MAGIC_TAIL, GlobalDataService.mShareDatas, dwDataValid2);
			}
		}

		public static class MCUVersion {
			/**
			 * MCUVersion starts at offset 0, so its head marker fills the first four bytes of the
			 * whole area.
			 */
			public static final int mStartOffset       =	0;
			public static final int mEndOffset         =  128;
				                                 
			public static final int dwDataValid        =	0;
			/**
			 * 100 bytes, 4 up to byRvs at 104, which reserves 104–123.
			 */
			public static final int szMcuVersion       =	4;
			public static final int byRvs              =	104;
			public static final int dwDataValid2       =	124;

			public MCUVersion()
			{
				// mark the block with the head and tail magic values
				ByteUtil.int2Byte(MAGIC_HEAD, GlobalDataService.mShareDatas, mStartOffset);
				ByteUtil.int2Byte(MAGIC_TAIL, GlobalDataService.mShareDatas, dwDataValid2);
			}
		}
	}
}
