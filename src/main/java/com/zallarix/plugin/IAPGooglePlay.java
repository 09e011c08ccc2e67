/*
 * Bridges a Cocos2d-x game to Google Play billing through PayHelper, covering purchase, purchase
 * query, consumption and SKU detail lookup. Each public entry point hops to the main thread, and
 * if the helper is not yet set up it calls initAndCallFunc, which builds and sets up a PayHelper
 * and then runs the requested operation by function id. Purchase outcomes go to IAPWrapper through
 * payResult. Query, consume, SKU detail and advertising id results go to native Cocos2dxHelper
 * callbacks. All state is static, so configDeveloperInfo and the constructor must run before any
 * call, and the last constructed instance is the one reported.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.zallarix.googleplay.ConsumeCallback;
import com.zallarix.googleplay.PayHelper;
import com.zallarix.googleplay.PurchaseCallback;
import com.zallarix.googleplay.SetupListener;
import com.zallarix.googleplay.util.IabResult;
import com.zallarix.googleplay.util.Purchase;
import com.zallarix.googleplay.util.SkuDetails;
import com.evtevel.extend.ExtendUtility;

import java.util.ArrayList;
import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPGooglePlay implements InterfaceIAP
{
	/**
	 * Always logs, whatever debugMode is, and also prints the stack trace.
	 */
	public static void LogE(String msg, Exception e) 
	{
        Log.e("IAPGooglePlay", msg, e);
        e.printStackTrace();
    }
    
	/**
	 * Writes only while debugMode is true, which setDebugMode controls.
	 */
	public static void LogD(String msg) 
	{
    	if ( debugMode )
    	{
        	Log.d("IAPGooglePlay", msg);
    	}
    }
	
	/**
	 * Set by the constructor so the static callbacks can name an IAPWrapper target; a later
	 * construction replaces it.
	 */
	private static IAPGooglePlay instance = null;
	
	public IAPGooglePlay(Context context)
	{
		// The context must be an Activity or this cast throws; the activity is stored statically
		// and shared by every method.
		activity = (Activity)context;
		instance = this;
	}
	
	private static Activity activity = null;
	
	private static boolean debugMode = false;
	
	/**
	 * Filled by configDeveloperInfo; initAndCallFunc only builds a helper while this is non-empty.
	 */
	public static String base64EncodedPublicKey = "";

	// GooglePlay
	public static PayHelper payHelper = null;
	// google play是否初始化
	public static boolean isInitilized = false;
	// query和buy使用的数据
	public static final int FUNCTION_QUERY						 = 0;
	/**
	 * These ids tell initAndCallFunc which operation to run after setup and which failure callback
	 * to use if setup cannot happen.
	 */
	public static final int FUNCTION_QUERY_ALL					 = 1;
	public static final int FUNCTION_CONSUME 					 = 2;
	public static final int FUNCTION_BUY 						 = 3;
	public static final int FUNCTION_GETSKUDETAILS               = 4;
	
	/**
	 * Written by payForProduct and read by buy, possibly after an asynchronous setup, so a second
	 * payForProduct before then replaces the values the first purchase uses.
	 */
	private static String productId;
	private static String order;
	
	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo)
	{
		LogD("initDeveloperInfo invoked " + devInfo.toString());
        try
        {
            base64EncodedPublicKey = devInfo.get("encodeKey");
        }
        catch (Exception e)
        {
            LogE("Developer info is wrong!", e);
            Cocos2dxHelper.nativeLogToEngine("DY_IAP:Developer info is wrong:"+e.toString());
        }
	}

	@Override
	public void payForProduct(Hashtable<String, String> info)
	{
		// 网络监测
		if(!ExtendUtility.isNetworkAvailable(activity))
		{
			payResult(1, "Network unreachable!");
			return;
		}
		LogD("DY_IAP:payForProduct invoked " + info.toString());
        try
        {
            productId = info.get("productId");
            order = info.get("order");
            // Both values must be present and non-empty; otherwise the purchase fails at once with
            // code 1.
            if (productId==null || order==null || productId.length()==0 || order.length()==0)
            {
            	payResult(1, "DY_IAP:params error");
            	return;
            }
        }
        catch (Exception e)
        {
        	payResult(1, "Get Product info parse error:" + e.toString());
            return;
        }
        // When the helper is not set up, buy is deferred until setup finishes; otherwise it starts
        // directly on the main thread.
        PluginWrapper.runOnMainThread(new Runnable()
    	{
			@Override
			public void run()
			{
				if(!isInitilized)
				{
					initAndCallFunc(FUNCTION_BUY, null, null);
				}
				else
				{
					buy();
				}
			}
		});
	}

	/**
	 * Result codes used across this class: 0 success, 1 failure, 2 cancel.
	 */
	public static void payResult(int retCode, String msg)
	{
		IAPWrapper.notifyPayResult(instance, retCode, msg);
	}

	// client关闭时候调用
	public static void onDestroy()
	{
		// Releases the helper and clears isInitilized so the next operation repeats setup; with no
		// helper it does nothing.
		if (payHelper != null)
		{
			payHelper.destroy();
			payHelper = null;
			isInitilized = false;
		}
	}
	
	// onActivityResult后续
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Passes the result on to the helper so a purchase flow opened by launchPurchase can
		// complete; it is dropped while no helper exists.
		if(payHelper!=null)
		{
			payHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 初始化google play(query and buy)
	 */
	public static void initAndCallFunc(final int functionId, final String[] skus, final String[] tokens)
	{
		// Needs the constructor's activity and a configured key; without them the requested
		// operation fails through its own channel with a fixed message.
		if(activity!=null && base64EncodedPublicKey.length()>0)
		{
			// Any existing helper is destroyed first, so payHelper is always null here and a new
			// helper is built with the current key and debug setting.
			onDestroy();
			if (payHelper == null)
			{
				payHelper = new PayHelper(activity.getApplicationContext(), base64EncodedPublicKey);
				if (debugMode)
			    {
					payHelper.enableDebugLogging(true);
			    }
			}
	        // Setup is asynchronous; skus and tokens are carried through so the deferred operation
	        // gets the caller's original arguments.
	        payHelper.setup(new SetupListener()
			{
				@Override
				public void onSetupFinished()
				{
					isInitilized = true;
					switch (functionId)
					{
						case FUNCTION_QUERY:
						{
							query(skus);
						}
						break;
						case FUNCTION_QUERY_ALL:
						{
							queryAll();
						}
						break;
						case FUNCTION_CONSUME:
						{
							consume(skus, tokens);
						}
						break;
						case FUNCTION_BUY:
						{
							buy();
						}
						break;
						case FUNCTION_GETSKUDETAILS:
						{
							_getSkuDetails(skus);
						}
						break;
					}
				}
				
				@Override
				public void onFailure(int code, Object obj)
				{
					String msg;
					// The type of obj depends on the code: an IabResult for -2 and a
					// RemoteException for -1. Any other code is reported as unknown.
					switch (code)
					{
						case -3:// googleplay not be installed
						{
							msg = "Not Installed";
							Cocos2dxHelper.nativeLogToEngine("DY_IAP:payForProduct-->GP init error:not install client!");
						}
						break;
						case -2:// not supported
						{
							IabResult result = (IabResult)obj;
							msg = "v3 not support:" + result.toString();
							Cocos2dxHelper.nativeLogToEngine("DY_IAP:payForProduct-->GP v3 not support:" + result.toString());
						}
						break;
						case -1:// remote exception
						{
							RemoteException error = (RemoteException)obj;
							msg = "remote exception:" + error.toString();
							Cocos2dxHelper.nativeLogToEngine("DY_IAP:payForProduct-->GP remote exception:" + error.toString());
						}
						break;
						default:
						{
							msg = "init error:unknown";
							Cocos2dxHelper.nativeLogToEngine("DY_IAP:payForProduct-->GooglePlay init error:unknown");
						}
						break;
					}
					// For queries the message travels as the single element of the skus array,
					// with empty token, title and price arrays.
					switch (functionId)
					{
						case FUNCTION_QUERY:
						case FUNCTION_QUERY_ALL:
						{
							googlePlayQueryCallback(false, new String[]{msg}, new String[] {}, new String[] {}, new String[] {});
						}
						break;
						case FUNCTION_CONSUME:
						{
							Cocos2dxHelper.nativeGooglePlayConsumeCallback(false, msg);
						}
						break;
						case FUNCTION_BUY:
						{
							payResult(1, msg);
						}
						break;
						case FUNCTION_GETSKUDETAILS:
						{
							Cocos2dxHelper.nativeGPGetSkuDetailsCallback(false, (new JSONArray()).toString(), msg);
						}
					}
				}
			});
		}
		else
		{
			// Routes the same way as a setup failure, so callers always get exactly one failure
			// callback.
			switch (functionId)
			{
				case FUNCTION_QUERY:
				case FUNCTION_QUERY_ALL:
				{
					googlePlayQueryCallback(false, new String[]{"plugin not init or key is null!"}, new String[] {}, new String[] {}, new String[] {});
				}
				break;
				case FUNCTION_CONSUME:
				{
					Cocos2dxHelper.nativeGooglePlayConsumeCallback(false, "plugin not init or key is null!");
				}
				break;
				case FUNCTION_BUY:
				{
					payResult(1, "plugin not init or key is null!");
				}
				break;
				case FUNCTION_GETSKUDETAILS:
				{
					Cocos2dxHelper.nativeGPGetSkuDetailsCallback(false, (new JSONArray()).toString(), "plugin not init or key is null!");
				}
			}
		}
	}
	
	/**
	 * google play查询接口
	 * 
	 * @param skus sku数组(如果为空查询全部)
	 */
	public static void googlePlayQuery(final String[] skus)
	{
		PluginWrapper.runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				// A null or empty array means query every purchase rather than specific SKUs.
				if(skus!=null && skus.length>0)
				{
					if(!isInitilized)
					{
						initAndCallFunc(FUNCTION_QUERY, skus, null); 
					}
					else
					{
						query(skus);
					}
				}
				else
				{
					if(!isInitilized)
					{
						initAndCallFunc(FUNCTION_QUERY_ALL, skus, null); 
					}
					else
					{
						queryAll();
					}
				}
			}
		});
	}
	
	/**
	 * 实际查询函数
	 */
	public static void query(final String[] skus)
	{
		// The array must be non-null; it is copied into the list type PayHelper expects.
		final ArrayList<String> skusList = new ArrayList<String>();
		for(int i=0; i<skus.length; i++)
		{
			skusList.add(skus[i]);
		}
		payHelper.queryPurchasesForSkus(skusList, new GooglePlayQueryListener());
	}
	
	/**
	 * 实际查询所有函数
	 */
	public static void queryAll()
	{
		payHelper.queryAllPurchases(new GooglePlayQueryListener());
	}
	
	/**
	 * 对外消费接口
	 */
	public static void googlePlayConsume(final String[] skus, final String[] tokens)
	{
		PluginWrapper.runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				Cocos2dxHelper.LogToEngine("on googlePlayConsume!");
				// Both arrays must be non-empty; their lengths are not compared here.
				if(skus==null || skus.length<=0  || tokens==null || tokens.length<=0)
				{
					Cocos2dxHelper.nativeGooglePlayConsumeCallback(false, "params info error!");
					return;
				}
				if(!isInitilized)
				{
					initAndCallFunc(FUNCTION_CONSUME, skus, tokens);
				}
				else
				{
					consume(skus, tokens);
				}
			}
		});
	}
	
	/**
	 * 进行消费操作
	 * 
	 */
	public static void consume(final String[] skus, final String[] tokens)
	{
		ArrayList<String> skusList = new ArrayList<String>();
		ArrayList<String> tokensList = new ArrayList<String>();
		// Tokens are paired with SKUs by position, so tokens needs at least skus.length entries or
		// indexing throws.
		for(int i=0; i<skus.length; i++)
		{
			skusList.add(skus[i]);
			tokensList.add(tokens[i]);
		}
		Cocos2dxHelper.LogToEngine("google play start consume!sku size is:" + skusList.size() + ";token size is:" + tokensList.size());
		if(payHelper==null)
		{
			Cocos2dxHelper.nativeGooglePlayConsumeCallback(false, "GP:payHelper is null!");
			return;
		}
		payHelper.consume(skusList, tokensList, new ConsumeCallback()
		{
			@Override
			public void onConsumeSucceeded(ArrayList<String> skusList, ArrayList<String> token, ArrayList<IabResult> errList)
			{
				// errList lines up with skusList. The first non-null entry ends the loop with a
				// single failure callback; for example, with three items and an error on the
				// second, only that error is reported and the third is not checked.
				final int resultSize = skusList.size();
				for(int i=0; i<resultSize; i++)
				{
					if(errList.get(i) != null)
					{
						Cocos2dxHelper.nativeGooglePlayConsumeCallback(false, "consume finish but error:errorCode:" + errList.get(i).getResponse()+";errorMsg:"+errList.get(i).getMessage());
						return;
					}
				}
				Cocos2dxHelper.nativeGooglePlayConsumeCallback(true, "consume success!");
			}

			@Override
			public void onFailure(int code, Object obj)
			{
				Cocos2dxHelper.LogToEngine("GP:google play consume error!");
				Cocos2dxHelper.nativeGooglePlayConsumeCallback(false, "errCode:"+code+";errorMsg:"+obj.toString());
			}
		});
	}
	
	/**
	 * google play查询回调（商品状态）
	 *
	 * @param isSuccess 查询状态
	 * @param skus sku列表
	 * @param tokens token列表
	 * @param titles title列表
	 * @param prices price列表
	 */
	public static void googlePlayQueryCallback(final boolean isSuccess, final String[] skus, final String tokens[], final String[] titles, final String[] prices)
	{
		// Query results are posted to the GL thread instead of running the native callback on the
		// caller's thread.
		PluginWrapper.runOnGlThread(new Runnable()
		{
			@Override
			public void run()
			{
				Cocos2dxHelper.nativeGooglePlayQueryCallback(isSuccess, skus, tokens, titles, prices);
			}
		});
	}

	@Override
	public void getOrderId(String info)
	{
	}

	@Override
	public void setDebugMode(boolean debug)
	{
		debugMode = debug;
		// Applies at once if a helper exists; otherwise initAndCallFunc applies debugMode when it
		// builds the next helper.
		if(payHelper!=null)
		{
			payHelper.enableDebugLogging(debug);
		}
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
	
	/**
	 * 获取Sku详细内容
	 */
	public static void GPGetSkuDetails(final String[] skus)
	{
		IAPGooglePlay.getSkuDetails(skus);
	}
	
	/**
	 * 获取GoogleAdvertisingId的方法
	 */
	public static void getAdvertisingId()
	{
		// Runs on a new thread, and the id or error comes back only through
		// nativeGetAdvertisingIdCallback.
		new Thread(new Runnable(){
			@Override
			public void run()
			{
				String id;
				try
				{
					id = AdvertisingIdReader.getInfo(Cocos2dxHelper.getActivity()).getId();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Cocos2dxHelper.nativeGetAdvertisingIdCallback(false, "error:"+e.getMessage());
					return;
				}
				catch (Throwable t)
				{
					// Errors that are not Exceptions still report failure, with an empty message,
					// before being rethrown to end the thread.
					Cocos2dxHelper.nativeGetAdvertisingIdCallback(false, "");
					throw t;
				}
				Cocos2dxHelper.nativeGetAdvertisingIdCallback(true, id);
			}
		}).start();
	}
	
	/**
	 * 获取商品信息的回掉接口
	 */
	public static void getSkuDetails(final String[] skus)
	{
		PluginWrapper.runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				Cocos2dxHelper.LogToEngine("on getSkuDetails!");
				// Same deferral pattern as purchase: set up first if needed, then fetch.
				if(!isInitilized)
				{
					initAndCallFunc(FUNCTION_GETSKUDETAILS, skus, null); 
				}
				else
				{
					_getSkuDetails(skus);
				}
			}
		});
	}
	
	public static void _getSkuDetails(final String[] skus)
	{
		// fetchSkuDetails returns its code synchronously while filling detailsList, so it runs on
		// a fresh thread instead of the main thread.
		new Thread()
		{
			@Override
			public void run()
			{
				ArrayList<String> skuList = new ArrayList<String>();
				for (int i = 0; i < skus.length; i++)
				{
					skuList.add(skus[i]);
				}
				ArrayList<SkuDetails> detailsList = new ArrayList<SkuDetails>();
				int resultCode = payHelper.fetchSkuDetails("inapp", skuList, detailsList);
				JSONArray result = new JSONArray();
				// Only code 0 counts as success; any other code reports failure with an empty JSON
				// array.
				if(resultCode == 0)
				{
					for (int i = 0, length2 = detailsList.size(); i < length2 ; i++)
					{
						SkuDetails skuDetails = detailsList.get(i);
						JSONObject json = new JSONObject();
						// A JSONException leaves a partly filled object, which is still appended.
						try
						{
							json.put("productId", skuDetails.getSku());
							json.put("title", skuDetails.getTitle());
							json.put("price", skuDetails.getPrice());
							json.put("price_currency_code", skuDetails.getPriceCurrencyCode());
							json.put("description", skuDetails.getDescription());
							json.put("price_amount_micros", skuDetails.getPriceAmountMicros());
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						result.put(json);
					}
					Cocos2dxHelper.nativeGPGetSkuDetailsCallback(true, result.toString(), "Success!");
				}
				else
				{
					Cocos2dxHelper.nativeGPGetSkuDetailsCallback(false, result.toString(), "Error!code:"+resultCode);
				}
			}
		}.start();
	}

	/**
	 * 发起购买，并处理购买结果回调
	 */
	public static void buy()
	{
		Cocos2dxHelper.LogToEngine("GP:googleplay start buy!");
			// Uses the static productId and order saved by payForProduct; the outcome arrives
			// through the callback after onActivityResult forwards the activity result.
			payHelper.launchPurchase(activity, productId, 1001, order,
					new PurchaseCallback()
					{

						// 支付成功回调
						@Override
						public void onSuccess(Purchase purchase)
						{
							String token = purchase.getToken();
							String signture = purchase.getSignature();
							String data = purchase.getOriginalJson();
							
							// The signature and original purchase JSON go under the keys
							// "signture" and "data", and are then embedded as
							// "pid:<productId>;token:<token>;receipt:<json>".
							JSONObject msg = new JSONObject();
							try
							{
								msg.put("signture", signture);
								msg.put("data", data);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							
							String resultMsg = "pid:" + productId + ";token:" + token + ";receipt:" + msg.toString();
							payResult(0, resultMsg);
						}

						// 支付失败回调
						@Override
						public void onFailure(int code, Object obj,	final String payload, final String orderId)
						{
							String msg = null;
							// Most codes set msg and fall through to a failure result with code 1;
							// -4 and -7 report directly and return.
							switch (code)
							{
								case -1:// not init
								{
									msg = "init error:"+obj.toString();
									break;
								}
								case -2:// params error
								{
									msg = "params given error:"+obj.toString();
									break;
								}
								case -3:// Too frequent
								{
									msg = "too frequent error:"+obj.toString();
									break;
								}
								case -4:// buy exception
								{
									IabResult result = (IabResult)obj;
									int resultCode = result.getResponse();
									String resultMsg = result.getMessage();
									// A response of -1005 is reported as a cancel (code 2); any
									// other response is a failure (code 1) carrying the response
									// and message.
									if(resultCode == -1005)
									{
										payResult(2, "Cancel:" + "resultCode:"+resultCode+"resultMsg:"+resultMsg);
										return;
									}
									else
									{
										payResult(1, "pay error:" + "resultCode:"+resultCode+"resultMsg:"+resultMsg);
										return;
									}
								}
								case -5:// already userd (call consume)
								{
									msg = "item already owned error:"+obj.toString();
									break;
								}
								case -6:// query inventory has error
								{
									msg = "query sku error:"+obj.toString();
									break;
								}
								case -7:// cancel 
								{
									Cocos2dxHelper.nativeLogToEngine("DY_IAP:payForProduct-->GooglePlay Cancel:" + obj.toString());
									payResult(2, "Cancel" + obj.toString());
									return;
								}
								case -8:// refund error
								{
									msg = "refund error:"+obj.toString();
									break;
								}
								default:// other error
								{
									msg = "error:"+obj.toString();
									break;
								}
							}
							payResult(1, msg);
						}

						@Override
						public void onCancel(final String payload, final String orderId)
						{
							// A cancel from the helper always reports code 2 with a fixed message.
							payResult(2, "Cancel");
						}
					});


	}
}
