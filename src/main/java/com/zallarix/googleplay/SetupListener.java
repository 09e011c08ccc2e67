package com.zallarix.googleplay;

/**
 * Outcome of PayHelper.setup. Failure codes: -1 RemoteException (obj is the exception), -2 billing
 * v3 not supported (obj is the IabResult), -3 billing service not installed.
 */
public interface SetupListener {

    void onSetupFinished();

    void onFailure(int code, Object obj);
}
