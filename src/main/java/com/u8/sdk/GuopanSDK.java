/*
 * A singleton adapter that runs the flamingo GP access API on behalf of BzSDK and reports outcomes
 * back through BzSDK.getInstance() with numeric result codes. initSDK(Activity, SDKParams) stores
 * the activity, reads APP_ID and APP_KEY, and starts GP initialisation. It then asks for the
 * IGPApi object asynchronously and keeps it in mIGPApi. Login, payment, exit and role-data calls
 * forward to the GP API. An SDKState value, advanced by the init and login callbacks, decides when
 * login re-initialises and whether pay may proceed. logout, exit and submitGameData use mIGPApi,
 * so they depend on the getGPApiForMarshmellow callback having run.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;

import com.bzsuper.sdk.ActivityCallbackAdapter;
import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.PayParams;
import com.bzsuper.sdk.SDKParams;
import com.bzsuper.sdk.SDKTools;
import com.bzsuper.sdk.UserExtraData;
import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;

import org.json.JSONObject;

public class GuopanSDK {
	
	/**
	 * Created on the first getInstance call; every caller then shares this object and its state.
	 */
	private static GuopanSDK instance;
	
	/**
	 * Checks compare ordinal() values, so the order of the SDKState constants decides what counts
	 * as initialised or logged in.
	 */
	private SDKState state = SDKState.StateDefault;//默认状态
	/**
	 * Assigned only inside the getGPApiForMarshmellow callback and null until that callback runs.
	 */
	private IGPApi mIGPApi;//果盘sdk接口对象
	private Activity context;
	private String APP_ID;
	private String APP_KEY;
	/**
	 * Set by the init observer in parseSDKParams for any non-zero error code, and read at the end
	 * of initSDK() to decide whether to report success.
	 */
	private boolean initFailed;//初始化失败
	
	private GuopanSDK(){}
	
	public static GuopanSDK getInstance(){
		
		if(instance == null){
			instance =new GuopanSDK ();
		}
		
		return instance;
	}
	
	/**
	 * 初始化SDK
	 * @param context 上下文
	 * @param sdkParams SDKParams
	 */
	public void initSDK(Activity context, SDKParams sdkParams){
		// Stored before parseSDKParams runs, because that method passes context to initSdk.
		this.context = context;
		
		parseSDKParams(sdkParams);
		
		initSDK();
	}
	
	/**
	 * 初始化SDK
	 */
	public void initSDK(){

		// StateIniting still ranks below StateInited, so a login() made before the callback
		// finishes calls initSDK() again.
		state = SDKState.StateIniting;
		
		// state becomes StateInited only at the end of this callback, after logging is switched
		// off, onCreate has run and the inner event observer is registered.
		GPApiFactory.getGPApiForMarshmellow(context, new Callback() {
			  public void onCallBack(IGPApi gpApi) {
			    mIGPApi = gpApi;
			    
			    //关闭果盘日志
			    mIGPApi.setLogOpen(false);
			    mIGPApi.onCreate(context);
			    mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {

	                @Override
	                public void onSdkLogout() {
	                	mIGPApi.login(context, new IGPUserObsv() {

							@Override
							public void onFinish(GPUserResult result) {
								BzSDK.getInstance().onLogout();//重新登录完成后，回调登出
							}
	            		});
	                }

	                @Override
	                public void onSdkSwitchAccount() {
	                    // An account switch raised inside the GP SDK is passed straight on, with
	                    // no new login.
	                    BzSDK.getInstance().onSwitchAccount();
	                }
	            });
			    state = SDKState.StateInited;
	          }
			});
	    	
	    //注册Activity生命周期回调
    	BzSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
    		
    		//该方法会在Activity中的onBackPressed中调用
			@Override
			public void onBackPressed() {
			}

			//该方法会在Activity中的onDestroy中调用
			@Override
			public void onDestroy() {
			}	
		});
    			
		//初始化完成之后回调此方法
		if (!initFailed) {
			// Runs right after the asynchronous request is issued, so it sees initFailed as the
			// init observer has left it at that moment.
			BzSDK.getInstance().onResult(1, "init success");//初始化结果
		}
	}
	
	/**
	 * 解析初始化所需要的参数
	 * @param sdkParams 包含APP_ID和APP_KEY的参数
	 */
	private void parseSDKParams(SDKParams sdkParams){
		
		APP_ID = sdkParams.getString("APP_ID");
		APP_KEY = sdkParams.getString("APP_KEY");
		
		// This runs before initSDK() so the SDK is initialised with APP_ID and APP_KEY first.
		// A failed init is reported as code 2, and initSDK() then sends no onResult(1).
		GPApiFactory.getGPApi().initSdk(context, APP_ID, APP_KEY,
				new IGPSDKInitObsv() {
			
					@Override
					public void onInitFinish(GPSDKInitResult initResult) {
						// Code 0 is success and changes nothing. Any other code, for example 3,
						// sets initFailed and reports result 2 with "init failed. code:3".
						switch (initResult.mInitErrCode) {
						case 0:
							break;
						default:
							initFailed = true;
							BzSDK.getInstance().onResult(2, "init failed. code:" + initResult.mInitErrCode);
							break;
						}
					}
				});	
	}
	
	/**
	 * 登录
	 */
	public void login(){		
		//没有初始化的话，重新初始化
		if(state.ordinal() < SDKState.StateInited.ordinal()){
			// Any state below StateInited, including StateIniting, starts a fresh initSDK() with
			// the stored context. The login below is still sent without waiting for it.
			initSDK();
		}
		
		//检测网络
		if(!SDKTools.isNetworkAvailable(BzSDK.getInstance().getContext())){
			// Reports result 0 and makes no login attempt; state is left as it was.
			BzSDK.getInstance().onResult(0, "The network now is unavailable");
			
			return;
		}

		// Logs in with the Application object from BzSDK, not the stored activity.
		GPApiFactory.getGPApi().login(BzSDK.getInstance().getApplication(), new IGPUserObsv() {

			@Override
			public void onFinish(GPUserResult result) {
				// Code 0 sets StateLogined, which makes isLogined() true, and reports uin, token
				// and account name as a JSON string. Code 1 falls back to StateInited and reports
				// result 5. Other codes are ignored and leave state unchanged.
				switch(result.mErrCode){
		        case 0:
		        {
		        	state = SDKState.StateLogined;
		        	
		        	JSONObject jo = new JSONObject();
		        	
		        	try {
		        		//以JSON格式返回登录信息
			        	jo.put("game_uin", GPApiFactory.getGPApi().getLoginUin());
			        	jo.put("token", GPApiFactory.getGPApi().getLoginToken());
			        	jo.put("accountName", GPApiFactory.getGPApi().getAccountName());
			        	
					} catch (Exception e){
						// If one put throws, the JSON that is sent holds only the fields added
						// before it.
						e.printStackTrace();
					}
		        	
		        	//登录成功
		        	BzSDK.getInstance().onLoginResult(jo.toString());
		        	
		        	break;
		        }
		        case 1:
		        {
		        	state = SDKState.StateInited;
		        	
		        	//登录失败
		        	BzSDK.getInstance().onResult(5, "login failed."+"resultCode:"+result.mErrCode);

		        	break; 
		        }
		        default:
		            break; 
		    } 
				
			}
	    });
	}

	/**
	 * 切换账号
	 */
	public void switchLogin(){
		
		// Only notifies BzSDK; no GP API call is made.
		BzSDK.getInstance().onSwitchAccount();
	}
	
	/**
	 * 退出登录
	 */
	public void logout(){
		// state is not changed here, so isLogined() keeps its previous answer.
		mIGPApi.logout();
	}
	
	/**
	 * 打开SDK封装后的悬浮窗
	 */
	public void showUserCenter(){
	}
	
	/**
	 * 退出游戏
	 */
	public void exit(){
		mIGPApi.exit(new IGPExitObsv() {
			
			@Override
			public void onExitFinish(GPExitResult exitResult) {
				// Code 1 sends the user to the home screen with a new-task intent, then ends the
				// process with System.exit(0). Any other code leaves the game running.
				switch (exitResult.mResultCode) {
				case 1:
					//回到桌面并结束进程
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.addCategory(Intent.CATEGORY_HOME);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
					System.exit(0);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * 提交游戏数据
	 * @param data 用户游戏数据
	 */
	public void submitGameData(UserExtraData data){
        // Maps BzSDK role data into GP player info. The server id becomes a string by
        // concatenation, the VIP level is fixed to "0" and the party name is empty.
        GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
        playerInfo.mType = data.getDataType();
        playerInfo.mGameLevel = data.getRoleLevel();
        playerInfo.mPlayerId = data.getRoleID();
        playerInfo.mPlayerNickName = data.getRoleName();
        playerInfo.mServerId = data.getServerID()+"";
        playerInfo.mServerName = data.getServerName();
        playerInfo.mBalance = data.getMoneyNum();
        playerInfo.mGameVipLevel = "0";
        playerInfo.mPartyName = "";
        //在这个接入果盘上报信息
        
        mIGPApi.uploadPlayerInfo(playerInfo, mGPUploadPlayerInfoObsv);
	}
	
	/**
	 * One observer is shared by submitGameData and by both player-info calls in pay. Each
	 * completion is handed to the stored activity's UI thread.
	 */
	private IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv()
    {
        @Override
        public void onUploadFinish(final GPUploadPlayerInfoResult gpUploadPlayerInfoResult)
        {
        	
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int resultCode = gpUploadPlayerInfoResult.mResultCode;
                }
            });
        }
    };
	
    /**
     * 支付
     * @param data 商品信息
     */
	public void pay(PayParams data){
		
		// Payment requires StateLogined; otherwise it reports result 2 and sends nothing.
		if(!isLogined()){
			BzSDK.getInstance().onResult(2, "The sdk is not logined.");
			return;
		}
		
		if(!SDKTools.isNetworkAvailable(BzSDK.getInstance().getContext())){
			
			BzSDK.getInstance().onResult(0, "The network now is unavailable");
			
			return;
		}
		
		// Before buying, the role is registered with createPlayerInfo and then uploaded, with
		// balance 0 and the VIP level from the pay params. Both calls use GPApiFactory.getGPApi()
		// rather than mIGPApi.
		GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
        playerInfo.mType = 100;

        playerInfo.mGameLevel = String.valueOf(data.getRoleLevel());
        playerInfo.mPlayerId = data.getRoleId();
        playerInfo.mPlayerNickName = data.getRoleName();
        playerInfo.mServerId = data.getServerId();
        playerInfo.mServerName = data.getServerName();
        playerInfo.mBalance = 0;
        playerInfo.mGameVipLevel = data.getVip();
        playerInfo.mPartyName = "";
        GPApiFactory.getGPApi().createPlayerInfo(playerInfo, mGPUploadPlayerInfoObsv);
        GPApiFactory.getGPApi().uploadPlayerInfo(playerInfo, mGPUploadPlayerInfoObsv);

		// The order id becomes mSerialNumber, the extension becomes mReserved and the ratio
		// becomes mRate. The stored activity hosts the payment screen.
		GPSDKGamePayment payParam = new GPSDKGamePayment();
        payParam.mItemName = data.getProductName();
        payParam.mPaymentDes = data.getProductDesc();
        payParam.mItemPrice = data.getPrice();
        payParam.mItemCount = data.getBuyNum();
        payParam.mCurrentActivity = context;
        payParam.mSerialNumber = data.getOrderID();
        payParam.mItemId = data.getProductId();
        payParam.mReserved = data.getExtension();
        
        payParam.mPlayerId = data.getRoleId();
        payParam.mPlayerNickName = data.getRoleName();
        
        payParam.mServerId = data.getServerId();
        payParam.mServerName = data.getServerName();
        payParam.mRate = data.getRatio();
		//接入果盘sdk的支付接口
        mIGPApi.buy(payParam, new IGPPayObsv() {
			
			@Override
			public void onPayFinish(GPPayResult payResult) {
				if (payResult != null) {
					// A null result is ignored. Code 0 reports 10, code 4 reports 33 (cancel) and
					// code 1000 reports 11 (fail); any other code reports nothing.
					switch (payResult.mErrCode) {
					case 0:
						//付款成功
						BzSDK.getInstance().onResult(10,"支付成功");
						break;
					case 4:
						BzSDK.getInstance().onResult(33, "pay cancel. code:4");

						break;
					case 1000:
						BzSDK.getInstance().onResult(11, "pay fail. code:1000");

						break;
					default:
						break;
					}
				}
			}
		});
	}
	
	/**
	 * 判断是否已经登录
	 */
	public boolean isLogined(){
		
		
		// True for StateLogined and anything declared after it. StateLogin ranks below it, so it
		// counts as not logged in.
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}
	
	/**
	 * Declaration order drives the ordinal checks in login() and isLogined(), so inserting a
	 * constant shifts both. StateLogin is never assigned in this class.
	 */
	enum SDKState{
		StateDefault,
		StateIniting,
		StateInited,
		StateLogin,
		StateLogined,
	}
}
