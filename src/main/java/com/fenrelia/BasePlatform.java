/*
 * Bridges the Cocos2d-x game to Android. Each String-returning command takes a parameter array
 * whose arguments start at index 1, does its work, and returns a string (mostly empty) to the
 * caller. Activity lifecycle hooks and confirm-dialog buttons report back by passing a numeric
 * code to KYPlatform.callback. Dialogs, the device lock, process checks and every XG push call
 * except notifyToken are posted through Utils.runOnMain, so that work runs after the method has
 * returned. setActivity must come before any method that reads _app, and sendData fills the player
 * fields.
 */
package com.fenrelia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fenrelia.voice.VoiceUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BasePlatform {
	
	/**
	 * Set by setActivity and null until then; used for dialogs, finish and the push SDK's
	 * application context.
	 */
	protected Cocos2dxActivity _app;
	/**
	 * Names from setProcessFileters, passed to Utils.checkRunningAppProcessing; null if that
	 * method was never called with an argument.
	 */
	protected String _processFileters[];
    /**
     * Player profile fields: written only by sendData, kept as the strings passed in.
     */
    protected String roleId;
	protected String nick;
	protected String level;
	protected String gold;
    protected String vipLevel;
	protected String serverId;
	protected String serverName;
	protected String uniteName;
	protected String userName;
	protected String registerTime;
	protected String levelUpTime;

	/**
	 * Dialog button and status labels; protected and non-final, so a subclass can replace them.
	 */
	protected String WORD_COMFIRM = "确定";
	protected String WORD_CANCEL = "取消";
	protected String WORD_HASLOGIN = "已登录";

	/**
	 * Always true here; isDebug returns it boxed.
	 */
	private Boolean _debug = true;

	/**
	 * "-1" marks registerTime and levelUpTime as unset until sendData supplies them.
	 */
	public BasePlatform(){
		registerTime = "-1";
		levelUpTime = "-1";
	}
	
	public void setActivity(Cocos2dxActivity app) {
		_app = app;
	}
	public int getSDKId(){
		return 0;
	}
	public int getFenreliaId(){
		return 0;
	}
	/**
	 * Fetched on the first getImei call and reused afterwards.
	 */
	private TelephonyManager tm;

	/**
	 * The TelephonyManager is fetched once and then cached. Any exception, such as _app being null
	 * or permission being denied, is logged, and the method returns "" when there is no device id.
	 */
	public String getImei(){
		String deviceId = "";
		try {
			if(tm == null)
				tm = (TelephonyManager) _app.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			if(id != null)
				deviceId = id;
		} catch (Exception e) {
			print(e.getMessage());
			e.printStackTrace();
		}
		
		return deviceId;
	}
	public void print(String msg){
		Log.d(KYPlatform.TAG, msg);
	}
	
	public Boolean isDebug(){
		return _debug;
	}
	/**
	 * Each lifecycle hook sends a fixed code with an empty payload: 109 create, 104 start, 101
	 * resume, 103 pause, 105 stop, 108 restart, 102 destroy, 106 new intent, 107 activity result.
	 */
	public void onCreate(Bundle savedInstanceState){
		KYPlatform.callback(109, "");
	}
	public void onNewIntent(Intent intent){
		KYPlatform.callback(106, "");
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		KYPlatform.callback(107, "");
	}
	public void onResume(){
		KYPlatform.callback(101, "");

	}
	public void onDestroy(){
		KYPlatform.callback(102, "");
	}
	public void onRestart(){
		KYPlatform.callback(108, "");
	}
	public void onPause(){
		KYPlatform.callback(103, "");
	}
	public void onStop(){
		KYPlatform.callback(105, "");
	}
	public void onStart(){
		KYPlatform.callback(104, "");
	}
	public void onWindowFocusChanged(boolean has){
		// The only hook with a payload: the focus flag as "true" or "false".
		KYPlatform.callback(110, has + "");
	}
	
	//////////// util function  //////////////
	
	//@param params 参数列表1 域名
	public String chgHostToIP(String[] params){		
		// params[1] is the host. A one-element array, or a null or empty host, returns "" without
		// a lookup.
		if(params.length > 1){
			String host = params[1];
			if(host != null && !"".equals(host))
				 return Utils.chgHostToIP(host);
		}
		return "";
	}//end chgHostToIP

	//@param params 参数列表1 title
	//@param params 参数列表2 tag
	public String showConfirm(String[] params){

		// Needs the title in params[1] and the tag in params[2]; shorter arrays do nothing. This
		// returns "" before the user answers, and the tag comes back later with code 122 for
		// confirm or 123 for cancel.
		if(params.length > 2){
			final String scTips = params[1];
			final String scTag = params[2];
			if (_app == null) {
				return "";
			}
			Utils.runOnMain(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					AlertDialog.Builder builder = new AlertDialog.Builder(_app);  
					builder.setTitle(scTips)
					.setPositiveButton(WORD_COMFIRM, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							KYPlatform.callback(122, scTag);
						}})
						.setNegativeButton(WORD_CANCEL, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								KYPlatform.callback(123, scTag);
								dialog.cancel();
							}
						}).create().show();
					return false;
				}
			});
		} 
		return "";
	}
  /**
   * System.exit(0) ends the process right after finish() is requested; params are ignored.
   */
  public void exit(String[] params){
		_app.finish();
		System.exit(0);
	}

    public void pressback(String[] params){
	}
    
    public void setRestartTime(String[] params) {
    	
    }

    // "1" 无网络, "2" wifi, "3" 其他网络
    public String getNetworkState(String[] params){
        // Example: connected on wifi gives "2", connected otherwise gives "3". isWifi is only
        // consulted when a connection exists.
        return Utils.isConnected()?(Utils.isWifi()?"2":"3"):"1";
    }
	
	///////////////////////Lock/////////////////////////
	public String startLock(String[] params){
		// The lock call is deferred to the main thread; "" is returned whatever the outcome.
		Utils.runOnMain(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				Utils.startLock();
				return false;
			}
		});
		return "";
	}
	

	public String releaseLock(String[] params){
		Utils.runOnMain(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				Utils.releaseLock();
				return false;
			}
		});
		return "";
	}
	
	public String setProcessFileters(String[] params){
		if(params.length > 1){
			// Example: "a,b,c" gives three names. Each call replaces the whole array instead of
			// appending.
			_processFileters = params[1].split(",");
		}
		return "";
	}
	
	public String checkGameSpeed(String[] params){
		// _processFileters is read when the posted callback runs, not at this call, so a
		// setProcessFileters call made in between is the one that counts.
		Utils.runOnMain(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				Utils.checkRunningAppProcessing(_processFileters);
				return false;
			}
		});
		return "";
	}
	
	/////////////////////////////////////
	public String initSDK(String[] params) {
		// initSDK, showLogin, enterUserCenter, showPayPage and loginOut do nothing here and return
		// "".
		return "";
	}
	
	//登录游戏
    public String showLogin(String[] params){
        return "";
    }
    
	//进入游戏用户中心
	public String enterUserCenter(String[] params){
		return "";
	}
	
	//出入充值页面
	public String showPayPage(String[] params){
		return "";
	}

	/**
	 * 数据上报
	 */
	public String sendData(String[] params){
		// params[1] picks which fields the rest of the array fills; an unknown name changes
		// nothing. Each branch reads fixed positions and expects the array to reach them:
		// setPlayerInfo up to index 12, enterGameServer and levelChange up to 6, createRole up to
		// 4.
		if(params.length > 1){
			String callFunc = params[1];
			// Example: ["x","createRole","hero","100","200"] sets nick to "hero", registerTime to
			// "100" and levelUpTime to "200", leaving the other fields as they were.
			if(callFunc.equals("setPlayerInfo")){
				roleId = params[2];
		        nick = params[3];
		        level = params[4];
		        gold = params[5];
		        serverId = params[6];
		        serverName = params[7];
		        uniteName = params[8];
		        vipLevel = params[9];
		        userName = params[10];
		        registerTime = params[11];
		        levelUpTime = params[12];
			}
			 else if(callFunc.equals("enterGameServer")) {
				 serverId = params[2];
				 roleId = params[3];
				 nick = params[4];
				 registerTime = params[5];
			     levelUpTime = params[6];
	           }else if(callFunc.equals("createRole")) {
	        	   nick = params[2];
	        	   registerTime = params[3];
			       levelUpTime = params[4];
	           }else if(callFunc.equals("levelChange")) {
		           nick = params[2];
				   level = params[3];
				   gold = params[4];
		           registerTime = params[5];
				   levelUpTime = params[6];
	           }
		}
		return "";
	}

	//注销
	public String loginOut(String[] params){
		return "";
	}
	
	//是否有用户中心
	public String hasUserCenter(String[] params){
		// Both answers are the string "false", since every command returns text.
		return "false";
	}

	//是否有注销功能
	public String hasLoginOut(String[] params){
		return "false";
	}
	
	//获取渠道信息
	public String getChildChannel(String[] params){
		return "";
	}
	
	//确认用户名
	public String confirmUsername(String[] params){
		// Returns the WORD_HASLOGIN label whatever the params.
		return WORD_HASLOGIN;
	}
	
	//后缀名
	public String getSdkSuffix(String[] params){
		return "default";
	}
	
    public String notifyReg(String[] values) {
    	// With an account in params[1], registration is tied to it and a callback logs success or
    	// failure. Without one, registration uses only the context and nothing logs the result.
    	if(values.length > 1){
    		final String account = values[1];
    		Utils.runOnMain(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    XGIOperateCallback xgCallback =  new XGIOperateCallback() {
                        @Override
                        public void onSuccess(Object token, int flag) {
                            Log.d("sdbgj_xg", String.format("reg successed, token:%s,  code:%d", token.toString(), flag));
                        }

                        @Override
                        public void onFail(Object token, int errCode, String errMsg) {
                            Log.d("sdbgj_xg", String.format("reg failed, token:%s,  code:%d, arg2:%s", token.toString(), errCode, errMsg));
                        }            
                    };

                    XGPushManager.registerPush(_app.getApplicationContext(), account, xgCallback);
                    
                    return false;
                }
            });
    	}
    	else{
    		Utils.runOnMain(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {

            	    XGPushManager.registerPush(_app.getApplicationContext());

                    return false;
                }
            });
    	}

        return "";
    }

    public String notifyUnreg(String[] params){
        Utils.runOnMain(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                XGIOperateCallback xgCallback =  new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object token, int flag) {
                        Log.d("sdbgj_xg", String.format("unreg successed, token:%s,  code:%d", token.toString(), flag));
                    }

                    @Override
                    public void onFail(Object token, int errCode, String errMsg) {
                        Log.d("sdbgj_xg", String.format("unreg failed, token:%s,  code:%d, arg2:%s", token.toString(), errCode, errMsg));
                    }            
                };
                
                // Only a callback log reports the unregister result; the method itself always
                // returns "".
                XGPushManager.unregisterPush(_app.getApplicationContext(), xgCallback);
                
                return false;
            }
        });

        return "";
    }

    public String notifyToken(String[] params)
    {
        // Unlike the other notify methods, this runs on the calling thread and returns the token
        // directly.
        return XGPushConfig.getToken(_app.getApplicationContext());
    }

    public String notifySet(String[] values){
        // Needs title, content, date, hour and minute at indexes 1 to 5; a shorter array only logs
        // a message. The values go to XGLocalMessage as strings, with type 1.
        if( values.length > 5 )
        {
            final String title = values[1];
            final String content = values[2];
            final String date = values[3];
            final String HH = values[4];
            final String mm = values[5];

            Utils.runOnMain(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {

                    XGLocalMessage msgLocal = new XGLocalMessage();
                    msgLocal.setType(1);
                    msgLocal.setTitle(title);
                    msgLocal.setContent(content);
                    msgLocal.setDate(date);
                    msgLocal.setHour(HH);
                    msgLocal.setMin(mm);

                    XGPushManager.addLocalNotification(_app.getApplicationContext(), msgLocal);
                    // Written whenever addLocalNotification returns without throwing.
                    Log.d("sdbgj_xg", String.format("setNotify add message success: %s, %s, %s %s:%s", title, content, date, HH, mm));
                    
                    return false;
                }
            });
        }
        else
        {
            Log.d("sdbgj_xg", "setNotify wrong parameter");
        }

        return "";
    }

    public String notifyClean(String[] params)
    {
        Utils.runOnMain(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
               
                // Clears local notifications only; push registration and tags are left as they
                // are.
                XGPushManager.clearLocalNotifications(_app.getApplicationContext());
                Log.d("sdbgj_xg", "cleanNofity success");

                return false;
            }
        });

        return "";
    }

    public String notifySetTag(String[] values)
    {
        // With a tag in params[1] it is set on the main thread; otherwise nothing happens and ""
        // is still returned. notifyDelTag follows the same pattern for removal.
        if( values.length > 1 )
        {
            final String tag = values[1];

            Utils.runOnMain(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {

                    XGPushManager.setTag(_app.getApplicationContext(), tag);
                    Log.d("sdbgj_xg", "setTag success");

                    return false;
                }
            });
        }
        
        return "";
    }

    public String notifyDelTag(String[] values)
    {
        if( values.length > 1 )
        {
            final String tag = values[1];

            Utils.runOnMain(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {

                    XGPushManager.deleteTag(_app.getApplicationContext(), tag);
                    Log.d("sdbgj_xg", "delTag success");

                    return false;
                }
            });
        }

        return "";
    }
	
    public String startVoice(String[] params){
    	// params[1] is the recording path; without it the call only logs an error.
    	if(params.length > 1){
    		String path = params[1];
    		VoiceUtils.startVoice(path);
    	}else{
    		Log.d(KYPlatform.TAG, "start voice error params.");
    	}
    	return "";
    }
    public String stopVoice(String[] params){
    	// Whatever VoiceUtils.stopVoice returns is converted to its string form with +"".
    	return VoiceUtils.stopVoice()+"";
    }
    public String playVoice(String[] params){
    	// params[1] is the file to play; a missing argument only logs.
    	if(params.length > 1){
    		String path = params[1];
    		VoiceUtils.playVoice(path);
    	}else{
    		Log.d(KYPlatform.TAG, "play voice error params.");
    	}
    	return "";
    }
    
    public String delFile(String[] params){
    	// Deletion goes through VoiceUtils with the path in params[1].
    	if(params.length > 1){
    		String path = params[1];
    		VoiceUtils.delFile(path);
    	}else{
    		Log.d(KYPlatform.TAG, "delFile error params.");
    	}
    	return "";
    }

    
    public String uploadFile(String[] params){
    	
    	// params[1] is the remote path, params[2] the local file, and the optional params[3]
    	// carries extra form fields. A missing local file only logs an error and uploads nothing.
    	if(params.length > 2){
    		
    		String remotePath = params[1];
    		String localPath = params[2];
    		
    		File localFile = new File(localPath);
    		if(!localFile.exists()){
    			Log.e(KYPlatform.TAG, "uploadFile, the local file is not exits.");
    		}else{
    			String msg = "";
    			Map<String,String> msgParams=new HashMap<String,String>();
    			
    			Map<String,File> files=new HashMap<String,File>();
    			if(params.length > 3){
    				msg = params[3];
    			}
    			
    			// 格式: key1,value1|key2,value2
    			String[] msgList = msg.split("\\|");
    			// Example: "uid,7|room,3" gives {uid=7, room=3}. A piece without a comma is
    			// dropped, text after a second comma is ignored, and a repeated key keeps its last
    			// value. With no params[3], msg stays "" and yields no pairs.
    			if(msgList.length > 0)
    				for (String s : msgList) {
						String[] msgChildList = s.split(",");
						if(msgChildList.length > 1){
							msgParams.put(msgChildList[0], msgChildList[1]);
						}
					}
    			// The file is always sent under the form key "file_3gp".
    			files.put("file_3gp", localFile);
    			VoiceUtils.upload(remotePath, files, msgParams);

    		}
    	}else{
    		Log.e(KYPlatform.TAG, "uploadFile error params.");
    	}
    	
    	return "";
    	
    }
    
    public String downloadFile(String[] params){
    	
    	// params[1] is the remote source and params[2] the local destination; fewer than three
    	// entries only logs an error.
    	if(params.length > 2){
    		String remotePath = params[1];
    		String localPath = params[2];
    		VoiceUtils.download(remotePath, localPath);
    	}else{
    		Log.e(KYPlatform.TAG, "downloadFile error params.");
    	}
    	
    	return "";
    }
    
}
