/*
 * Forwards telephone call-state changes to VoiceEngineJava so voice handling can react to calls.
 * listenForPhoneState registers a listener only when READ_PHONE_STATE is granted, and it keeps the
 * TelephonyManager in a static field so later calls return without registering again.
 */
package com.zallarix.voice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneInterruptListener extends PhoneStateListener {

	private Context context;
	
	static TelephonyManager telephonyManager;
	
	public PhoneInterruptListener(Context context) {

		super();

		this.context = context;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber){
		super.onCallStateChanged(state, incomingNumber);
		
		
    switch(state){
    // Ringing reports (1, 0) and idle reports (0, 1); the off-hook state is not forwarded.
    case TelephonyManager.CALL_STATE_RINGING:
    	VoiceEngineJava.static_onPhoneInterrupt(1, 0);
    	break;
    case TelephonyManager.CALL_STATE_IDLE:
    	VoiceEngineJava.static_onPhoneInterrupt(0, 1);
    	break;
   }
  }
	
	static boolean hasPhoneStatePermission(Context context){
		boolean result = false;
		// Any failure during the check is treated as permission not granted.
		try {
		PackageManager pm = context.getPackageManager();
		  int up = pm.checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName());
		  if (up == PackageManager.PERMISSION_GRANTED)result = true;
		} catch (Exception ignore) {
			result = false;
		}
		
		return result;
	}
	
	static void listenForPhoneState(Context context) {
		
		
		if(telephonyManager == null && hasPhoneStatePermission(context)){
		try {
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen (new PhoneInterruptListener(context), PhoneStateListener.LISTEN_CALL_STATE);
			} catch (Exception ignore) {
			}
		}
	}
	
}
