/*
 * Creates a payment order on the order server. It builds signed form parameters from the logged-in
 * token and the pay parameters, POSTs them, and parses the JSON reply into a BzOrder. Every
 * failure path returns null.
 */
package com.u8.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.utils.EncryptUtils;
import com.bzsuper.sdk.utils.U8HttpUtils;
import com.bzsuper.sdk.verify.UToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BzOrderUtils {
	
	private final static String ORDER_URL = "http://pay-sdk.example/index.php/super/pay/getOrderID";
	
	/**
	 * The server must build the same string to check the sign. Fields are joined as key=value with
	 * "&" in a fixed order, null strings become empty, and notifyUrl is added only when not empty.
	 * The app key is appended with no separator, the whole string is URL-encoded as UTF-8 and
	 * lowercased, then hashed with EncryptUtils.md5.
	 */
	private static String generateSign(UToken uToken, com.bzsuper.sdk.PayParams params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		sb.append("userID=").append(uToken.getUserID()).append("&");
		sb.append("productID=").append(params.getProductId() == null ? "" : params.getProductId()).append("&");
		sb.append("productName=").append(params.getProductName() == null ? "" : params.getProductName()).append("&");
		sb.append("productDesc=").append(params.getProductDesc() == null ? "" : params.getProductDesc()).append("&");
		// Uses the same price-times-100 expression as the request's money field, so the signed
		// value matches the sent value.
		sb.append("money=").append(params.getPrice()*100).append("&");
		sb.append("roleID=").append(params.getRoleId() == null ? "" : params.getRoleId()).append("&");
		sb.append("roleName=").append(params.getRoleName() == null ? "" : params.getRoleName()).append("&");
		sb.append("roleLevel=").append(params.getRoleLevel()).append("&");
		sb.append("serverID=").append(params.getServerId() == null ? "" : params.getServerId()).append("&");
		sb.append("serverName=").append(params.getServerName() == null ? "" : params.getServerName()).append("&");
		sb.append("extension=").append(params.getExtension() == null ? "" : params.getExtension());
		
		if(!TextUtils.isEmpty(params.getPayNotifyUrl())){
			sb.append("&").append("notifyUrl=").append(params.getPayNotifyUrl());
		}
		
		// Appended right after the last value with no "&" or key name in between.
		sb.append(BzSDK.getInstance().getAppKey());
		
		// Lowercasing happens after encoding, so the percent escapes are lowercase too, for
		// example %3D becomes %3d, and the server must hash the same form.
		String encoded = URLEncoder.encode(sb.toString(), "UTF-8").toLowerCase();
		
		String sign = EncryptUtils.md5(encoded);
		
		Log.d("BZSDK", "The getOrderID sign is " + sign);
		
		return sign;
	}
	
	/**
	 * Runs on OrderTask's background thread because it does a blocking HTTP POST. Returns null
	 * when no user token exists, when any step throws, or when parseOrderResult rejects the reply.
	 */
	public static BzOrder getOrder(String url, com.bzsuper.sdk.PayParams params) {
		try {
			UToken uToken = BzSDK.getInstance().getUToken();
			// Without a token there is no userID to sign with, so no request is sent.
			if (uToken == null) {
				Log.e("BZSDK",  "The user now not logined. the token is null");
				return null;
			}
			
			// Form fields for the POST. The sign field is computed from the same token and params,
			// so both come from the same state.
			Map<String, String> param = new HashMap<String, String>();
			param.put("userID", uToken.getUserID() + "");
			param.put("productID", params.getProductId());
			param.put("productName", params.getProductName());
			param.put("productDesc", params.getProductDesc());
			param.put("money", (params.getPrice()*100) + "");
			param.put("roleID", params.getRoleId());
			param.put("roleName", params.getRoleName());
			param.put("roleLevel", params.getRoleLevel() + "");
			param.put("serverID", params.getServerId());
			param.put("serverName", params.getServerName());
			param.put("extension", params.getExtension());
			param.put("notifyUrl", params.getPayNotifyUrl());
			param.put("sign", BzOrderUtils.generateSign(uToken, params));
			
			Log.d("BZSDK", "The order params is " + param);
			
			// Blocking call; its result string goes straight to the parser.
			String result = U8HttpUtils.httpPost(url, param);
			Log.d("BZSDK", "The order result is " + result);
			
			return parseOrderResult(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 解析下单结果：status 为 true 时从 data 中读取 orderID 和 extension
	 */
	private static BzOrder parseOrderResult(String result) {
		BzOrder order = null;
		try {
			// The reply must be a JSON object with a boolean "status". A missing key or a non-JSON
			// body throws, is caught below, and gives null.
			JSONObject resultData = new JSONObject(result);
			boolean status = resultData.getBoolean("status");
			if(!status){
				Log.d("BZSDK", "get order failed. the state is " + status);
			} else {
				// On success, "orderID" and "extension" are read from the nested "data" object; if
				// either is missing, the exception also gives null.
				resultData = resultData.getJSONObject("data");
				order = new BzOrder(resultData.getString("orderID"), resultData.getString("extension"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return order;
	}
}
