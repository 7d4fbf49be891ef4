package org.cocos2dx.javascript;

import com.fenrelia.JHSDKPlatform;

public class SdkPlatform extends JHSDKPlatform{
	/**
	 * Fixed identifiers reported to the platform base class; the Fenrelia id stays 0.
	 */
	int _kyid = 0;
	int _sdkid = 102;
	
	public int getSDKId()
	{
		return _sdkid;
	}
	public int getFenreliaId()
	{
		return _kyid;
	}
}
