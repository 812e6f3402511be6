/*
 * Identifies the running platform by comparing known product names with the device's Build.PRODUCT
 * value.
 */
package com.meldarel.media.mvc.data;

import android.os.Build;

public class PlatformInformation {
	public static final String PLATFORM_X55_AVN = "autolink_6dl_AVN";
	public static final String PLATFORM_X55_DA = "autolink_6dl_DA";
	
	public static String getCurrentPlatformName() {
		return Build.PRODUCT;
	}

	public static boolean isPlatform(String platformName) {
		if (platformName == null)
			return false;
		
		return platformName.equals(Build.PRODUCT);
	}
	
	public static boolean isPlatformX55AVN() {
		return PLATFORM_X55_AVN.equals(Build.PRODUCT);
	}	

	public static boolean isPlatftormX55DA() {
		return PLATFORM_X55_DA.equals(Build.PRODUCT);
	}	
	
}
