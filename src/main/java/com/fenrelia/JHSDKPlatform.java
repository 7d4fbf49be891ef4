/*
 * Bridges a game platform layer to a channel SDK reached through ChannelInterface. Lifecycle
 * events are forwarded, and init, login, account switch, exit, role data upload and payment
 * requests are sent to the channel. Most asynchronous results become a numeric code plus a string
 * payload passed to KYPlatform.callback. Public methods mostly schedule the channel call through
 * Utils.runOnMain and return the BasePlatform result at once, so the caller learns the outcome
 * only from a later callback. Init starts in onCreate, and three Boolean flags let initSDK and the
 * init callback arrive in either order before code 141 is reported.
 */
package com.fenrelia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;

public class JHSDKPlatform extends BasePlatform {

    /**
     * Set only by a successful init callback and never reset afterwards. The boxed Booleans start
     * at false, so unboxing them in conditions is fine.
     */
    private Boolean _initCompelte = false;
    /**
     * True after a failed init callback. callInit clears it before each attempt, and initSDK reads
     * it to decide whether to retry.
     */
    private Boolean _initFailed = false;
    /**
     * Records that the caller has asked for init through initSDK. Completion is reported only once
     * both this and _initCompelte are true.
     */
    private Boolean _needInited = false;


    @Override
    public int getSDKId() {
        return 0;
    }

    @Override
    public Boolean isDebug() {
        // Passed to ChannelInterface.init as its debug argument in callInit.
        return true;
    }

    @Override
    public String getSdkSuffix(String[] params){
        // Ignores params. showPayPage also uses this suffix to build the notify address.
        return "jh";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Start-up style methods call super first and then the channel.
        super.onActivityResult(requestCode, resultCode, data);
        ChannelInterface.onActivityResult(_app, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Channel teardown runs before the base class, the reverse of the start-up methods where
        // super is called first.
        ChannelInterface.onDestroy(_app);
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ChannelInterface.onRestart(_app);
    }

    @Override
    public void onPause() {
        ChannelInterface.onPause(_app);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resume result is only logged, and nothing reaches KYPlatform.
        ChannelInterface.onResume(_app, new IDispatcherCb() {
            @Override
            public void onFinished(int resposeCode, JSONObject params) {
                print("#sdk onResume:" + resposeCode);
            }
        });
    }

    @Override
    public void onStop() {
        ChannelInterface.onStop(_app);
        super.onStop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelInterface.onNewIntent(_app, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChannelInterface.onCreate(_app);
        // Init starts at creation. Its result is held in the flags until initSDK is called, or is
        // reported at once through chkComplete if initSDK came first.
        callInit();
    }

    private void callInit() {
        print("开始初始化");
        // Cleared before each attempt, so a later initSDK call does not schedule a second retry
        // while this one is pending.
        _initFailed = false;
        ChannelInterface.init(_app, isDebug(), new IDispatcherCb() {
            @Override
            public void onFinished(int resposeCode, JSONObject params) {
                print("初始化完成：" + resposeCode);
                // Only code 0 counts as success. Any other code reports 142 with an empty payload.
                if (resposeCode == 0) {
                    print("初始化成功");
                    _initCompelte = true;
                    chkComplete();

                } else {
                    _initFailed = true;
                    print("初始化失败");
                    KYPlatform.callback(142, "");
                }
            }
        });
    }

    /**
     * If init succeeds first, the flag is set and nothing is reported until initSDK sets
     * _needInited and calls this, which reports 141. If initSDK comes first, the call from the
     * init callback reports it instead.
     */
    private void chkComplete() {
        if (_initCompelte && _needInited) {
            KYPlatform.callback(141, "");
        }
    }

    @Override
    public String initSDK(String[] params) {
        _needInited = true;
        chkComplete();
        // A failed init is retried once per initSDK call, scheduled through Utils.runOnMain. Its
        // outcome again arrives through the init callback.
        if (_initFailed) {
            Utils.runOnMain(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    callInit();
                    return false;
                }
            });
        }
        // Returns the base result at once. Completion is signalled later by code 141 or 142.
        return super.initSDK(params);
    }

    protected String formatLoginData(JSONObject data){
        // Stays empty if any required key is missing, because every getString runs before
        // String.format assigns ret.
        String ret = "";
        try {
            // uid, user_name, session_id and guest must all be present. For example,
            // {uid:"7",user_name:"a",session_id:"s",guest:"0"} gives
            // "user_id=7&user_name=a&session_id=s&guest=0&sdk_id=…". The channel id, game channel
            // id, version name, getFenreliaId() and getImei() values follow it.
            String uid = data.getString("uid");
            String userName = data.getString("user_name");
            String sessionId = data.getString("session_id");
            //user_id	渠道用户id
            //user_name	渠道用户
            //session_id	渠道登录凭证
            //guest	是否游客
            //gcid	子渠道号
            ret = String.format("user_id=%s&user_name=%s&session_id=%s&guest=%s&sdk_id=%s&gcid=%s&sh_ver=%s&ky_id=%s&ky_code=%s",
                    uid,
                    userName,
                    sessionId,
                    data.getString("guest"),
                    ChannelInterface.getChannelID(),
                    ChannelInterface.getGameChannelId(),
                    Utils.getVersionName(),
                    getFenreliaId(),
                    getImei()
            );
        } catch (JSONException e) {
            print(e.getMessage());
            e.printStackTrace();
        }
        // On failure the empty string is still passed as the 143 payload by the login callback.
        return ret;
    }

    @Override
    public String getChildChannel(String[] params){
        // The same value is sent as gcid in the login data.
        return ChannelInterface.getGameChannelId();
    }

    @Override
    public String showLogin(String[] params) {

        print("启动登录界面");

        // Login is scheduled through Utils.runOnMain. The listener stays registered with the
        // channel, so account events can arrive long after this call returns.
        Utils.runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ChannelInterface.login(_app, new IDispatcherCb() {
                    @Override
                    public void onFinished(int resposeCode, JSONObject params) {
                        print("登录回调#" + resposeCode);
                        // Code 0 sends 143 with the formatted login string. Code 1 sends 145 and
                        // any other code sends 144, each with the code itself as payload.
                        switch (resposeCode) {
                            case 0:
                                KYPlatform.callback(143, formatLoginData(params));
                                break;
                            case 1:
                                KYPlatform.callback(145, "" + resposeCode);
                                break;
                            default:
                                KYPlatform.callback(144, "" + resposeCode);
                        }
                    }
                }, new IAccountActionListener() {
                    @Override
                    public void preAccountSwitch() {
                        //账号切换回调：正在进行账号切换时回调。
                        KYPlatform.callback(152, "");
                    }

                    // The payload is the result code, then KYPlatform.SEPARATOR, then the params
                    // JSON text.
                    @Override
                    public void afterAccountSwitch(int resultCode, JSONObject params) {
                        //账号切换完成回调
                        KYPlatform.callback(153, resultCode + KYPlatform.SEPARATOR + params.toString());
                    }

                    // Reports 149, the same code loginOut reports for a successful switch or
                    // logout.
                    @Override
                    public void onAccountLogout() {
                        //账号登出回调
                        KYPlatform.callback(149, "");
                    }

                    @Override
                    public void onGuestBind(JSONObject guestInfo) {
                        // 游客绑定回调，传递游客信息
                        KYPlatform.callback(154, guestInfo.toString());
                    }
                });
                return false;
            }
        });

        // Returns before the login result exists. The outcome arrives only through the callbacks
        // above.
        return super.showLogin(params);
    }

    @Override
    public void pressback(String[] params) {
        // The base handler runs first, and then the channel exit call is scheduled.
        super.pressback(params);
        Utils.runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ChannelInterface.exit(_app, new IDispatcherCb() {
                    @Override
                    public void onFinished(int resposeCode, JSONObject params) {
                        // A null params is replaced so that every branch can send a JSON string.
                        if (params == null) {
                            params = new JSONObject();
                        }
                        switch (resposeCode) {
                            case 25:
                                // A missing content is read as 33, so code 25 without content
                                // counts as continuing with 157. {"content":34} would report 156
                                // instead.
                                int result = params.optInt("content", 33);
                                if (result == 33) {
                                    print("继续游戏");
                                    KYPlatform.callback(157, params.toString());
                                } else {
                                    print("退出游戏");
                                    KYPlatform.callback(156, params.toString());
                                }
                                break;
                            case 26:
                                KYPlatform.callback(155, params.toString());
                                break;
                            // Codes other than 25 and 26 report 158 with the same params text.
                            default:
                                KYPlatform.callback(158, params.toString());
                                break;
                        }

                    }
                });

                return false;
            }
        });
    }

    @Override
    public String hasLoginOut(String[] params) {
        // Always "true", since loginOut handles both switch-capable and plain channels.
        return "true";
    }

    @Override
    public String loginOut(String[] params) {
        print("准备退出登录");
        Utils.runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Channels that support account switching get a switch instead of a logout. A
                // switch result of 0 maps to 149, and any other code maps to 150.
                if (ChannelInterface.isSupportSwitchAccount()) {
                    print("开始切换账号");
                    ChannelInterface.switchAccount(_app, new IDispatcherCb() {
                        @Override
                        public void onFinished(int resposeCode, JSONObject params) {
                            print("切换账号返回:" + resposeCode);
                            if (params == null) {
                                params = new JSONObject();
                            }
                            if (resposeCode == 0) {
                                KYPlatform.callback(149, params.toString());
                            } else {
                                KYPlatform.callback(150, params.toString());
                            }
                        }
                    });
                } else {
                    print("开始退出账号");
                    ChannelInterface.logout(_app, new IDispatcherCb() {
                        @Override
                        public void onFinished(int resposeCode, JSONObject params) {
                            print("退出账号返回:" + resposeCode);
                            if (params == null) {
                                params = new JSONObject();
                            }
                            // Logout codes 22, 23 and 24 map to 149, 150 and 151. Any other code
                            // sends no callback.
                            switch (resposeCode) {
                                case 22:
                                    KYPlatform.callback(149, params.toString());
                                    break;
                                case 23:
                                    KYPlatform.callback(150, params.toString());
                                    break;
                                case 24:
                                    KYPlatform.callback(151, params.toString());
                                    break;
                                default:
                            }
                        }
                    });
                }
                return false;
            }
        });
        return super.loginOut(params);
    }

    @Override
    public String hasUserCenter(String[] params) {
        return "false";
    }

    @Override
    public String enterUserCenter(String[] params) {
        // hasUserCenter reports "false", and this entry point reopens the login flow.
        return showLogin(params);
    }

    @Override
    public String sendData(String[] params) {
        super.sendData(params);
        // params[1] names the game event. With fewer than two entries nothing is scheduled and ""
        // is returned.
        if (params.length > 1) {
            String callFunc = params[1];
            Utils.runOnMain(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    //action 数据类别 1=上报角色数据(登录)，2=创建角色，3=角色升级

                    HashMap<String, Object> upparams = new HashMap<>();
                    // up controls the upload. setPlayerInfo, setAccessToken and unrecognised names
                    // leave it false.
                    boolean up = false;
                    if (callFunc.equals("setPlayerInfo")) {
                        // 不处理
                    } else if (callFunc.equals("enterGameServer")) {
                        upparams.put("action", 1);
                        up = true;
                    } else if (callFunc.equals("createRole")) {
                        upparams.put("action", 2);
                        up = true;
                    } else if (callFunc.equals("levelChange")) {
                        upparams.put("action", 3);
                        up = true;
                    } else if (callFunc.equals("setAccessToken")) {
                        try {
                            // params[2] carries the token. Together with the inherited userName it
                            // forms {"code":0,"loginInfo":{"uid":…,"token":…}}, which is handed to
                            // the channel as a login response string.
                            String accessToken = params[2];
                            JSONObject loginInfo = new JSONObject();
                            loginInfo.put("uid", userName);
                            loginInfo.put("token", accessToken);
                            JSONObject loginRsp = new JSONObject();
                            loginRsp.put("code", 0);
                            loginRsp.put("loginInfo", loginInfo);
                            print("loginRsp info: " + loginRsp);
                            ChannelInterface.onLoginRsp(loginRsp.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            print("error=" + e.getMessage());
                        }
                    }
                    if (up) {
                        // The role values are inherited fields read when the scheduled callback
                        // runs, so they reflect any change made after sendData returned.
                        upparams.put("serverID", serverId);
                        upparams.put("serverName", serverName);
                        upparams.put("roleID", roleId);
                        upparams.put("roleName", nick);
                        upparams.put("roleLevel", level);
                        upparams.put("vipLevel", vipLevel);
                        upparams.put("balance", gold);
                        upparams.put("partyName", uniteName);
                        upparams.put("role_create_time", registerTime);
                        upparams.put("role_update_time", levelUpTime);
                        ChannelInterface.uploadUserData(_app, upparams);
                    }
                    return false;
                }
            });
        }
        // Always returns "" regardless of the event.
        return "";
    }

    @Override
    public String showPayPage(String[] params) {

        Utils.runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // Order and role data come from fixed positions in params, so the array needs at
                // least 16 entries.
                String orderId = params[10];
                String roleUid = params[2];
                String roleName = params[4];
                String serverId = params[1];
                String productName = params[8];
                String productId = params[15];
                String productNum = params[9];
                // Count "10" and name "Gems" give payInfo "10Gems".
                String payInfo = productNum + productName;
                // Quantity is fixed at 1. The count in params[9] appears only in payInfo.
                int productCount = 1;
                // The amount in params[7] is scaled by 100 before it is passed to buy, for example
                // "6" becomes 600. A value that is not an integer throws NumberFormatException on
                // the main thread.
                int fee = Integer.parseInt(params[7]) * 100;
                // params[11] "pay/notify_" becomes "pay/notify_jh.php", because getSdkSuffix
                // always returns "jh".
                String notifyUrl = params[11] + getSdkSuffix(params) + ".php";

                ChannelInterface.buy(_app, orderId, roleUid, roleName, serverId, productName, productId, payInfo, productCount, fee, notifyUrl, new IDispatcherCb() {
                    @Override
                    public void onFinished(int statusCode, JSONObject response) {

                        if (response == null) {
                            response = new JSONObject();
                        }
                        // Status 0, 11 and 12 map to 146, 147 and 148. Any other status sends no
                        // callback.
                        if (statusCode == 0) {
                            KYPlatform.callback(146, response.toString());
                        } else if (statusCode == 11) {
                            KYPlatform.callback(147, response.toString());
                        } else if (statusCode == 12) {
                            KYPlatform.callback(148, response.toString());
                        }

                    }
                });
                return false;
            }
        });

        // Returns at once, and the payment outcome arrives later through the callback.
        return super.showPayPage(params);
    }
}
