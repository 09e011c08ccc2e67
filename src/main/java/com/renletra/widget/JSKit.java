/*
 * Bridges JavaScript calls into the app. Methods marked @JavascriptInterface are invoked on a
 * WebView background thread, so each one posts a Message to a Handler bound to the context's main
 * looper. handleMessage passes the message object, cast to String, to the ResponseCallback on the
 * main thread.
 */
package com.renletra.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

public class JSKit
{
    private Context   m_act          = null;
    private Handler   m_handler      = null;
    public  ResponseCallback  m_clickCallBack = null;
    
    public JSKit(Context context,ResponseCallback getStringData)
    {
        m_act=context;
        m_clickCallBack=getStringData;
        m_handler=new Handler(m_act.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                m_clickCallBack.onResponse((String)msg.obj);
            }
        };
    }
    
    public interface ResponseCallback
    {
        void onResponse(String responeseedStr);
    }

    
    @JavascriptInterface 
    public void tryResponse(String response)
    {
    	// The response string travels as msg.obj; what, arg1 and arg2 are zero and the handler
    	// ignores them.
    	Message msg=Message.obtain(null, 0,0, 0, response);
        m_handler.sendMessage(msg);
    }
    
    @JavascriptInterface 
    public void tryResponse()
    {
        // No object is attached, so the callback receives null.
        Message msg=Message.obtain(null, 0,0, 0);
        m_handler.sendMessage(msg);
    }
    
}
