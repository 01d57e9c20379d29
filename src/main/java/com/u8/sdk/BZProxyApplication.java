/*
 * Application-level hook that starts the bzsuper SDK's logging and its attach-base-context step
 * once per process, and shuts that logging down on terminate. A static flag stops repeat attach
 * calls from initializing twice. Failures are caught and each stack frame is written to the U8
 * log, so start-up never throws out of this hook.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.bzsuper.sdk.BzSDK;
import com.u8.sdk.log.Log;

public class BZProxyApplication implements IApplicationListener{
		
	/**
	 * Static, so it is shared by every instance; it flips to false on the first attach and stays
	 * false for the rest of the process.
	 */
	public static boolean canDo = true;
	
	public BZProxyApplication(){

	}
	
	@Override
	public void onProxyAttachBaseContext(Context context) {
		// 只在首次调用时初始化
		if(!canDo) {
			Log.d("U8SDK", "proxy AttachBaseReturn");
			return;
		} else {
			Log.d("U8SDK", "proxy AttachBaseDo");
			canDo = false;
		}
		try {
			// The bzsuper log is set up before the SDK attach call so that call can already log;
			// both use the U8 Application together with the attaching context.
			com.bzsuper.sdk.log.Log.init(context);
			BzSDK.getInstance().onAppAttachBaseContext(
					U8SDK.getInstance().getApplication(),
					context);
		} catch (Exception e) {
			e.printStackTrace();
			printCallStatck(e.getStackTrace());
		}

	}
	
	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
		
	}

	@Override
	public void onProxyCreate() {

	}

	@Override
	public void onProxyTerminate() {
		com.bzsuper.sdk.log.Log.destory();
	}
	
	
	/**
	 * 打印错误信息
	 */
	private void printCallStatck(StackTraceElement[] stack){
		// A null stack is skipped; otherwise each frame becomes one line such as "at
		// Foo.bar(Foo.java:42)".
		if(stack != null){
			for(int i = 0; i < stack.length; i++){
				Log.d("U8 Error", "at " + stack[i].getClassName() +  "."  + stack[i].getMethodName() + "(" + stack[i].getFileName() + ":" + stack[i].getLineNumber() + ")");
			}
		}
	}

}
