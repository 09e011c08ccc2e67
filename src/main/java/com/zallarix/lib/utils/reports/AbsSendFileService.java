/*
 * Abstract Service base class that declares only a log tag.
 */
package com.zallarix.lib.utils.reports;

import android.app.Service;

public abstract class AbsSendFileService extends Service 
{
	private static final String TAG = "AbsSendFileService";
}
