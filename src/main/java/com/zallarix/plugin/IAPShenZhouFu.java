/*
 * Pays by sending DES-encrypted order data to a server over HTTP GET and turning the plain-text
 * reply into a result for IAPWrapper. configDeveloperInfo must supply the encryption key before
 * payForProduct runs. The constructor stores the activity and instance statically for the network
 * check and the result callback. Every outcome, including network and encoding errors, goes
 * through payResult, which also logs to the engine.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evtevel.extend.ExtendUtility;
import com.evtevel.extend.RequestCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

public class IAPShenZhouFu implements InterfaceIAP
{
	public static void LogE(String msg, Exception e) 
	{
        Log.e("IAPShenZhouFu", msg, e);
        e.printStackTrace();
    }
    
	public static void LogD(String msg) 
	{
    	if ( debugMode )
    	{
        	Log.d("IAPShenZhouFu", msg);
    	}
    }
	
	private static IAPShenZhouFu instance = null;
	
	public IAPShenZhouFu(Context context)
	{
		activity = (Activity)context;
		instance = this;
	}
	
	private static Activity activity = null;
	
	private static boolean debugMode = false;
	
	/**
	 * The DES key for the request data; unlike the other state here it is per instance.
	 */
	private String encodeKey = "";

	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo)
	{
		LogD("initDeveloperInfo invoked " + devInfo.toString());
        try
        {
            encodeKey = devInfo.get("encodeKey");
        }
        catch (Exception e)
        {
            LogE("Developer info is wrong!", e);
            Cocos2dxHelper.nativeLogToEngine("DY_IAP:Developer info is wrong!:"+e.toString());
        }
	}
	
	@Override
	public void getOrderId(String info)
	{
	}

	@Override
	public void payForProduct(Hashtable<String, String> info)
	{
		// Fails with code 1 before building any request when the network is unavailable.
		if(!ExtendUtility.isNetworkAvailable(activity))
		{
			payResult(1, "Network unreachable!");
			return;
		}
		LogD("DY_IAP:payForProduct invoked " + info.toString());
        String finalUrl, actionInfo, dataInfo; 
        try
        {
            finalUrl = info.get("requestUrl");
            actionInfo = info.get("actionInfo");
            dataInfo = info.get("dataInfo");
        }
        catch (Exception e)
        {
        	Cocos2dxHelper.nativeLogToEngine("DY_IAP:Get Product info parse error:"+e.toString());
        	
        	payResult(1, "Get Product info parse error!");
            return;
        }
		
		LogD("request params before encode:" + dataInfo);
		// The data is encrypted by native code, then URL-encoded so the ciphertext can be sent as
		// a query parameter.
		dataInfo = Cocos2dxHelper.nativeStrDesEncrypt(dataInfo, encodeKey);
		LogD("request params after DES encode:" + dataInfo);
		try
		{
			dataInfo = URLEncoder.encode(dataInfo, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			Cocos2dxHelper.nativeLogToEngine("DY_IAP:encode error!");
			payResult(1, "encode error!");
			return;
		}
		LogD("RequestURL:" + finalUrl);
		LogD("request params after URL encode:" + dataInfo);
		// The request string is actionInfo followed by "&data=" and the encoded ciphertext.
		String param = actionInfo + "&data=" + dataInfo;
		ExtendUtility.executeAsync(finalUrl, param, "GET", 13, new RequestCallback()
		{
			@Override
			public void onError(Exception e)
			{
				Cocos2dxHelper.nativeLogToEngine("DY_IAP:payForProduct-->onError:"+e.getMessage());
				payResult(1, "Network error");
			}

			@Override
			public void onSuccess(String retCode)
			{
				Cocos2dxHelper.nativeLogToEngine("DY_IAP:ShenZhouFu-->retCode:"+retCode);
				// The reply must start with "0,"; the rest is the server code. For example "0,200"
				// gives "200" and success, "0,500" fails with code 500, and "10,200" finds "0," at
				// index 1 and fails with the whole reply.
				int codePos = retCode.indexOf("0,");
				if(codePos==0)
		    	{
					codePos += 2;
					String tmpCode = retCode.substring(codePos);
					if(tmpCode.equals("200"))
					{
						payResult(0, "pay success!");
					}
					else
					{
						payResult(1, "Shenzhoufu error code:" + tmpCode);
					}
		    	}
		    	else
		    	{
		    		payResult(1, "pay error code:" + retCode);
		    	}
			}
		});
	}

	@Override
	public void setDebugMode(boolean debug)
	{
		debugMode = debug;
	}
	
	@Override
    public String getSDKVersion()
	{
        return "3.2";
    }
    
	@Override
    public String getPluginVersion()
    {
        return "3.2";
    }
	
	public static void payResult(int retCode, String msg)
	{
		// Every result is logged to the engine before being passed to IAPWrapper.
		Cocos2dxHelper.nativeLogToEngine("DYIAP:ShenZhouFu result : "+retCode+" msg : "+msg);
		IAPWrapper.notifyPayResult(instance, retCode, msg);
	}
}
