/*
 * Starts a UnionPay payment from a transaction number and reports its outcome to IAPWrapper.
 * payForProduct launches the payment flow on the main thread, and the host activity must pass its
 * activity result to the static onActivityResult, which reads the "pay_result" extra and maps it
 * to a result code. configDeveloperInfo sets the pay mode used for each launch.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evtevel.extend.ExtendUtility;
import com.unionpay.UPPayAssistEx;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

public class IAPUnionPay implements InterfaceIAP
{
	protected static void LogE(String msg, Exception e) 
	{
        Log.e("IAPUnionPay", msg, e);
        e.printStackTrace();
    }
    
	protected static void LogD(String msg) 
	{
    	if ( debugMode )
    	{
        	Log.d("IAPUnionPay", msg);
    	}
    }
	
	private static IAPUnionPay instance = null;
	
	public IAPUnionPay(Context context)
	{
		activity = (Activity)context;
		instance = this;
	}
	
	private static Activity activity = null;
	
	private static boolean debugMode = false;
	
	/**
	 * Holds "00" until configDeveloperInfo replaces it; a missing "payMode" key stores null,
	 * because Hashtable.get returns null for absent keys.
	 */
	private String payMode = "00";

	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo)
	{
		LogD("initDeveloperInfo invoked " + devInfo.toString());
        try
        {
            payMode = devInfo.get("payMode");
        }
        catch (Exception e)
        {
            LogE("Developer info is wrong!", e);
            Cocos2dxHelper.nativeLogToEngine("DY_IAP:Developer info is wrong!:"+e.toString());
        }
	}

	@Override
	public void payForProduct(final Hashtable<String, String> info)
	{
		if(!ExtendUtility.isNetworkAvailable(activity))
		{
			payResult(1, "Network unreachable!");
			return;
		}
		LogD("DY_IAP:payForProduct invoked " + info.toString());
    	// The return value of startPay is only logged; success or cancel arrives later through
    	// onActivityResult, and only an exception fails the payment here.
    	Runnable run = new Runnable()
    	{
			@Override
			public void run()
			{
				try
		    	{
		    		String tn = info.get("tn");
					String ret = UPPayAssistEx.startPay(activity, null, null, tn, payMode);
					LogD("DY_IAP:pay result:" + ret);
		    	}
		    	catch (Exception e)
		    	{
		    		String msg = e.getMessage();
		    		Cocos2dxHelper.nativeLogToEngine("Exception->UnionPay payForProduct:"+msg);
		    		payResult(1, msg);
		    	}
			}
		};
        PluginWrapper.runOnMainThread(run);
	}
	
	@Override
	public void getOrderId(String info)
	{
	}

	@Override
	public void setDebugMode(boolean debug)
	{
		debugMode = debug;
	}
	
	@Override
    public String getSDKVersion()
	{
        return "3.4.5";
    }
    
	@Override
    public String getPluginVersion()
    {
    	return "2018.12.17";
    }
	
	public static void payResult(int retCode, String msg)
	{
		Cocos2dxHelper.nativeLogToEngine("DY_IAP:UnionPay result : "+retCode+" msg : "+msg);
		IAPWrapper.notifyPayResult(instance, retCode, msg);
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Returns silently while no instance exists or the intent or extras are absent, so no
		// result is reported.
		if(instance==null)
		{
			return;
		}
		if (data == null)
		{
			return;
		}
		Bundle bundle = data.getExtras();
		if(bundle==null)
		{
			return;
		}
		String retCode = bundle.getString("pay_result");
		// The comparison ignores case, and any unrecognised value is a failure; a missing or empty
		// value reports nothing.
		if(retCode!=null && retCode.length()>0)
		{
			if (retCode.equalsIgnoreCase("success"))
			{
				payResult(0, "pay success!");
			}
			else if (retCode.equalsIgnoreCase("fail"))
			{
				payResult(1, "pay failed!");
			}
			else if (retCode.equalsIgnoreCase("cancel"))
			{
				payResult(2, "Cancel");
			}
			else
			{
				payResult(1, "unknown error!");
			}
		}
	}
}
