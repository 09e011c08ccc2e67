/*
 * Asks the platform media scanner to index a batch of files and disconnects once every file has
 * reported completion. scanFiles must store the paths and MIME types before connecting, because
 * the connection callback reads them. Each path is scanned with the MIME type at the same index,
 * and a count of completion callbacks triggers the disconnect and then resets for the next batch.
 */
package com.evtevel.extend;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.evtevel.lib.Cocos2dxHelper;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient
{
    private MediaScannerConnection scanner = null;
    private String[] scanPaths = null;
    private String[] mimeTypes = null;
    private int scannedCount = 0;
	
	public MediaScanner(Context context)
	{
        scanner = new MediaScannerConnection(context, this);
	}
    
	public void scanFiles(String[] paths, String[] mimeTypes)
	{
		Cocos2dxHelper.nativeLogToEngine("DYMediaScanner-->scanFiles!");
        this.scanPaths = paths;
        this.mimeTypes = mimeTypes;
		scanner.connect();
	}
	
    @Override
    public void onMediaScannerConnected()
	{
		Cocos2dxHelper.nativeLogToEngine("DYMediaScanner-->onMediaScannerConnected!");
        for(int i=0;i<this.scanPaths.length;i++)
		{
			scanner.scanFile(scanPaths[i], mimeTypes[i]);
		}
	}

    @Override
    public void onScanCompleted(String path, Uri uri)
	{
		Cocos2dxHelper.nativeLogToEngine("DYMediaScanner-->onScanCompleted!");
        scannedCount++;
		if(scannedCount == this.scanPaths.length)
	    {
			scanner.disconnect();
			scannedCount = 0;
	    }
	}		
}
