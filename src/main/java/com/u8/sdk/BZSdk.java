/*
 * Bridges the U8 framework to the bzsuper SDK. It reads game settings, forwards host-activity
 * lifecycle events, and turns bzsuper listener callbacks into U8 results and login JSON. Payment
 * takes two steps: a background task posts the order to the configured order URL, then on the main
 * thread the returned order ID and extension are copied onto the pay parameters before bzsuper pay
 * runs. A single lazily created instance holds the shared state (settings, switch-account flag,
 * one-time init flag, progress dialog). initSDK must run before login, pay or extra-data calls,
 * because it fills orderUrl and registers the listener that delivers their results.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.IBzSDKListener;
import com.bzsuper.sdk.InitResult;
import com.bzsuper.sdk.PayResult;
import com.bzsuper.sdk.plugin.BzAnalytics;
import com.bzsuper.sdk.plugin.BzPay;
import com.bzsuper.sdk.plugin.BzUser;
import com.bzsuper.sdk.verify.UToken;

import org.json.JSONException;
import org.json.JSONObject;

public class BZSdk{
	/**
	 * Created on first getInstance call and reused, so the plugin classes and callbacks all see
	 * the same settings and flags.
	 */
	private static BZSdk instance;
	
	private String gameName;
	private String orderUrl;
	private boolean isTest;

	/**
	 * Picks how a successful auth is reported. onSwitchAccount(String) sets it to true and
	 * onLoginResult clears it. When onAuthResult's runnable runs, it uses whichever value was set
	 * last on the UI thread.
	 */
	private boolean isSwitchAccount = false;

	/**
	 * Makes sure the bzsuper "init ok" result (code 1) reaches U8 only once, even if the SDK
	 * reports it several times.
	 */
	private boolean initOk = false;

	public static BZSdk getInstance(){
		if(instance == null){
			instance = new BZSdk();
		}
		return instance;
	}
	
	/**
	 * Fetches an order off the UI thread. onPreExecute shows a progress dialog, doInBackground
	 * posts to the order URL, and onPostExecute hides the dialog and passes the result to
	 * onGotOrder. A null BzOrder means no token, a request error or a rejected order.
	 */
	class OrderTask extends AsyncTask<com.bzsuper.sdk.PayParams, Void, BzOrder> {
    	private String url;
    	
    	/**
    	 * Kept from doInBackground so onPostExecute can give the same parameter object to
    	 * onGotOrder, which then fills in its order ID.
    	 */
    	private com.bzsuper.sdk.PayParams payParams;
    	
    	public OrderTask(String url) {
    		this.url = url;
    	}
		@Override
		protected BzOrder doInBackground(com.bzsuper.sdk.PayParams... params) {
			payParams = params[0];
			return BzOrderUtils.getOrder(url, payParams);
		}
    	
        @Override
        protected void onPreExecute() {
      		// Runs on the UI thread before the request starts, using the current U8 activity as
      		// the dialog's context.
      		showProgressDialog(U8SDK.getInstance().getContext(), "正在获取订单号，请稍后...");
        }
        
        @Override
        protected void onPostExecute(BzOrder order) {
			hideProgressDialog(U8SDK.getInstance().getContext());
			onGotOrder(payParams, order);
        }
    }
	
	private void showProgressDialog(Activity mContext,String message){
    	// A new dialog is created only when none is tracked, so overlapping orders share one
    	// dialog instead of stacking them.
    	if (progressDialog == null) {
    		progressDialog = new ProgressDialog(mContext);  
    	    progressDialog.setIndeterminate(true);  
    	    // The user can cancel the dialog with back. The cancel listener does nothing, so the
    	    // request continues and the field stays set until hideProgressDialog runs.
    	    progressDialog.setCancelable(true);
    	    progressDialog.setMessage(message);
    	    progressDialog.setOnCancelListener(new ProgressDialog.OnCancelListener() {
    			
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
    	    progressDialog.show();            
    	}  
    }
    
    /**
     * Dismisses the dialog and clears the field, so the next showProgressDialog builds a fresh
     * one.
     */
    private void hideProgressDialog(Activity mContext){
    	if(progressDialog!=null){      
    		progressDialog.dismiss();  
    		progressDialog = null;  
    	} 
    }

    /**
     * Called from OrderTask.onPostExecute. The rest runs on bzsuper's main-thread runner because
     * it shows a Toast or starts the bzsuper pay UI.
     */
    public void onGotOrder(final com.bzsuper.sdk.PayParams params,final BzOrder order) {
		Log.e("BZSDK", "Get Order Success");
	
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			
	    	@Override
	    	public void run() {
				// A null order comes from BzOrderUtils.getOrder when the user is not logged in,
				// the request failed, or the server returned status false.
				if(order == null) {
					Log.e("BZSDK", "get order from BZserver failed.");
					Toast.makeText(U8SDK.getInstance().getContext(), "获取订单号失败", Toast.LENGTH_SHORT).show();
					
				} else {
					// The server-issued order ID and extension replace the extension copied from
					// the game, so bzsuper pay gets the values the order server returned.
					params.setOrderID(order.getOrder());
					params.setExtension(order.getExtension());
					BzPay.getInstance().pay(params);
				}
	    	}
		});
    }

	/**
	 * Shared by showProgressDialog and hideProgressDialog; non-null means a dialog is being
	 * tracked.
	 */
	private ProgressDialog progressDialog = null;
	
	/**
	 * 初始化平台SDK
	 * 
	 * @param params ：游戏参数
	 */
	public void initSDK(SDKParams params) {
		// Parsed first so that gameName, orderUrl and isTest are set before any callback or pay
		// request can read them.
		parseSDKParams(params);
		try {
			//设置需要监听mainActivity的回调
			U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

				@Override
				public void onRequestPermissionResult(int requestCode, String permissions[], int[] grantResults) {
					// Each callback in this adapter passes the host activity's event straight to
					// BzSDK with the same arguments; bzsuper needs these to track the activity.
					BzSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
				}

                //处理onActivityResult通知
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    BzSDK.getInstance().onActivityResult(requestCode,resultCode,data);
                }

                //处理生命周期回调
                @Override
                public void onResume() {
                    BzSDK.getInstance().onResume();
                }

                //处理生命周期回调
                @Override
                public void onPause() {
                    BzSDK.getInstance().onPause();
                }

                //处理生命周期回调
                @Override
                public void onStop() {
                    BzSDK.getInstance().onStop();
                }

                //处理生命周期回调
                @Override
                public void onDestroy() {
                    BzSDK.getInstance().onDestroy();
                }

                //处理生命周期回调
                @Override
                public void onNewIntent(Intent intent) {
                    BzSDK.getInstance().onNewIntent(intent);
                }

                //处理生命周期回调
                @Override
                public void onStart() {
                    BzSDK.getInstance().onStart();
                }

                //处理生命周期回调
                @Override
                public void onRestart() {
                    BzSDK.getInstance().onRestart();
                }

                //处理生命周期回调
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    BzSDK.getInstance().onConfigurationChanged(newConfig);
                }
            });

			Log.d("U8SDK" ,"the BZSDK init...");

			// Every listener callback moves its work onto the UI thread before it calls U8SDK, so
			// game-side results always arrive there.
			BzSDK.getInstance().setSDKListener(new IBzSDKListener() {
				
				public void onAuthResult(final UToken authResult) {
					U8SDK.getInstance().getContext().runOnUiThread(new Runnable() {
						public void run() {
							// On success, builds JSON with userID, token and the isTest setting.
							// The isSwitchAccount flag decides whether U8 gets it as a
							// switch-account result or a normal login result.
							if(authResult.isSuc()){
								if (isSwitchAccount) {
									Log.d("U8SDK" ,"the BZSDK switchAccount success");
								} else {
									Log.d("U8SDK" ,"the BZSDK login success");
								}

								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("userID", authResult.getUserID());
									jsonObject.put("token", authResult.getToken());
									jsonObject.put("isTest", isTest);
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								if(isSwitchAccount){
									U8SDK.getInstance().onSwitchAccount(jsonObject.toString());
								}else{
									U8SDK.getInstance().onLoginResult(jsonObject.toString());
								}
							}else{
								if (isSwitchAccount) {
									Log.d("U8SDK" ,"the BZSDK switchAccount auth failed");
								} else {
									Log.d("U8SDK" ,"the BZSDK login auth failed");
								}
								// Failed auth is reported as U8 code 5 whether it was a login or
								// an account switch.
								U8SDK.getInstance().onResult(5, "login failed");
							}
						}
					});
				}
				
				public void onInitResult(InitResult initResult) {
				}
				
				// A plain login result clears the switch flag, so the next auth is reported as a
				// normal login, and sends the game name to bzsuper analytics.
				public void onLoginResult(String loginResult) {
					Log.d("U8SDK" ,"The BZSDK login result is " + loginResult);
					U8SDK.getInstance().getContext().runOnUiThread(new Runnable() {
						public void run() {
							isSwitchAccount = false;
							BzAnalytics.getInstance().login(gameName);
						}
					});
				}
				
				public void onLogout() {
					//注销回调处理
					U8SDK.getInstance().getContext().runOnUiThread(new Runnable() {
						// The logout result is sent to U8 before onLogout, so the game gets the
						// result code before the logout event.
						public void run() {
							//通知游戏进行注销操作
							U8SDK.getInstance().onResult(8,"login out success");

							U8SDK.getInstance().onLogout();
						}
					});
				}
				
				// Any pay callback is reported to U8 as code 10 "pay success", without looking at
				// payResult.
				public void onPayResult(PayResult payResult) {
					//支付请求处理回调,实际请通过服务端结果为准
					U8SDK.getInstance().getContext().runOnUiThread(new Runnable() {
						public void run() {
							U8SDK.getInstance().onResult(10,"pay success");
						}
					});
				}
				
				public void onResult(int code, String msg) {
					//其他结果回调
                    BzSDK.getInstance().runOnMainThread(new Runnable() {
                        public void run() {
                        	Log.d("U8SDK" , "the BZSDK onResult code: " + code + " message: " + msg);
							// Only the listed codes are acted on; any other code is logged and
							// ignored. For example, code 1 sent twice produces one "init success"
							// because initOk is set after the first.
							switch( code ) {
							case 1:
								//初始化sdk成功，只通知一次
								if ( !initOk ) {
									Log.d("U8SDK" , "the BZSDK init succeed");
									U8SDK.getInstance().onResult(1,"init success");
									initOk = true;
								}
								break;
							case 2:
								//初始化SDK失败
								Log.d("U8SDK" , "the BZSDK init failed");
								U8SDK.getInstance().onResult(2,"init failed");
								break;
							case 5:
								//登录失败
								U8SDK.getInstance().onResult(5,"login failed");
								break;
							// Code 8 only ends the analytics session; the U8 logout is sent from
							// onLogout and onSwitchAccount.
							case 8:
								//切换账号/注销
								BzAnalytics.getInstance().logout();
								break;
							case 23:
								U8SDK.getInstance().onResult(23,"login failed");
								break;
							case 24:
								U8SDK.getInstance().onResult(24,"login failed");
								break;
							default:
								break;
							}
                        }
                    });

				}
				
				// The game handles this switch as a full logout: U8 gets code 8 and then onLogout.
				public void onSwitchAccount() {
					//切换帐号回调，游戏按正常注销处理
					U8SDK.getInstance().getContext().runOnUiThread(new Runnable() {
						public void run() {
							Log.d("U8SDK" ,"the BZSDK switch success");
							U8SDK.getInstance().onResult(8,"switchAccount. need login out");
							U8SDK.getInstance().onLogout();
						}
					});
				}
				
				// Only sets the switch flag here; the U8 switch-account JSON is sent later by
				// onAuthResult when the new token arrives.
				public void onSwitchAccount(String loginResult) {
					//切换帐号回调直接进行切换登入，游戏无需注销
					U8SDK.getInstance().getContext().runOnUiThread(new Runnable() {
						public void run() {
							Log.d("U8SDK" ,"the BZSDK switchAndLogin success. result:" + loginResult);
							isSwitchAccount = true;
						}
					});
				}
			});
			
			// init and onCreate run after the listener is registered, so results bzsuper reports
			// during start-up have a listener to reach.
			BzSDK.getInstance().init(U8SDK.getInstance().getContext());
			BzSDK.getInstance().onCreate();
		} catch (Exception e) {
			// Any exception during set-up is reported to U8 as init failure (code 2) instead of
			// propagating.
			U8SDK.getInstance().onResult(2, "init failed");
			e.printStackTrace();
		}
	}
	
	/**
	 * 游戏登录
	 */
	public void login(){
		Log.d("U8SDK" ,"the BZSDK login start.");
		// Only starts bzsuper login; the outcome comes back through onLoginResult and
		// onAuthResult.
		BzUser.getInstance().login();
	}
	
	/**
	 * 注销登录
	 */
	public void logout(){
		Log.d("U8SDK" ,"the BZSDK logout start.");
		BzUser.getInstance().logout();
	}
	
	
	/**
	 * 解析SDK参数
	 */
	private void parseSDKParams(SDKParams params){
		gameName = params.getString("BZSDK_GAMENAME");
		orderUrl = params.getString("BZSDK_ORDERURL");
		// All three settings come from the U8 SDK parameters; orderUrl is the endpoint OrderTask
		// posts to.
		isTest = params.getBoolean("BZSDK_ISTEST");
	}
	
	/**
	 * 支付
	 * @param params 支付参数 
	 * 
	 */
	public void pay(PayParams params){
		
		Log.d("U8SDK" ,"the BZSDK pay start...");
		// Converts the U8 payment request into a bzsuper one. The purchase count is always 1.
		com.bzsuper.sdk.PayParams payParams = new com.bzsuper.sdk.PayParams();
		payParams.setBuyNum(1);
		payParams.setCoinNum(params.getCoinNum());
		payParams.setExtension(params.getExtension());
		payParams.setPrice(params.getPrice());
		payParams.setProductId(params.getProductId());
		// Empty or null display names fall back to their IDs: a product with ID "p1" and no name
		// goes out with name "p1". Role and server names work the same way.
		payParams.setProductName(SDKTools.isNullOrEmpty(params.getProductName()) ? params.getProductId() : params.getProductName());
		payParams.setProductDesc(SDKTools.isNullOrEmpty(params.getProductDesc()) ? params.getProductId() : params.getProductDesc());
		payParams.setRoleId(params.getRoleId());
		payParams.setRoleLevel(params.getRoleLevel());
		payParams.setRoleName(SDKTools.isNullOrEmpty(params.getRoleName()) ? params.getRoleId() : params.getRoleName());
		payParams.setServerId(params.getServerId());
		payParams.setServerName(SDKTools.isNullOrEmpty(params.getServerName()) ? params.getServerId() : params.getServerName());
		payParams.setVip(params.getVip());
		payParams.setPayNotifyUrl(params.getPayNotifyUrl());
		
		Log.d("BZSDK", "the order url is " + orderUrl);
		
		// Payment continues asynchronously; bzsuper pay is started only after the order request
		// returns.
		new OrderTask(orderUrl).execute(payParams);
	}
	
	public void sendExtraData(UserExtraData extraData){
		//数据上报
		try{
			// Copies the U8 role and server report field by field into the bzsuper type.
			com.bzsuper.sdk.UserExtraData exData = new com.bzsuper.sdk.UserExtraData();
			exData.setDataType(extraData.getDataType());
			exData.setMoneyNum(extraData.getMoneyNum());
			exData.setRoleCreateTime(extraData.getRoleCreateTime());
			exData.setRoleID(extraData.getRoleID());
			exData.setRoleName(extraData.getRoleName());
			exData.setRoleLevel(extraData.getRoleLevel());
			exData.setRoleLevelUpTime(extraData.getRoleLevelUpTime());
			exData.setServerID(extraData.getServerID());
			exData.setServerName(extraData.getServerName());
			BzUser.getInstance().submitExtraData(exData);
			Log.d("U8SDK", "BZSDK upload info success...");
		}catch(Exception e ){
			e.printStackTrace();
			Log.d("U8SDK", "BZSDK upload info fail.");
		}
	}
	
	
	/**
	 * 退出游戏
	 */
	public void exitSDK(){
		// Uses bzsuper's own exit when it supports one. Otherwise it finishes the current activity
		// and ends the process with System.exit(0).
		if(BzUser.getInstance().isSupport("exit")){
			BzUser.getInstance().exit();
		}else{
			U8SDK.getInstance().getContext().finish();
			System.exit(0);
		}
	}
	
}
