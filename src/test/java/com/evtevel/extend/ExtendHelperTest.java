package com.evtevel.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zallarix.pushservice.sdk.PushSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The extend helper's version query and the shared-data provider, with no game activity. */
@RunWith(RobolectricTestRunner.class)
public class ExtendHelperTest {
    @Test
    public void sdkVersionsByName() {
        assertEquals(PushSdk.getVersion(), DYExtendHelper.getSpecificSDKVersion("remotePush"));
        assertEquals("2.9", DYExtendHelper.getSpecificSDKVersion("recordMicroVideo"));
        assertEquals("3.0", DYExtendHelper.getSpecificSDKVersion("QRcode"));
        assertEquals("", DYExtendHelper.getSpecificSDKVersion("map"));
    }

    @Test
    public void shareDataProviderKeepsRowsInTheGameDatabaseWithoutTheGame() {
        Robolectric.setupContentProvider(ShareDataProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://com.duoyienine.sharedataprovider/user_share");
        ContentValues row = new ContentValues();
        row.put("key", "token");
        row.put("value", "abc");
        app.getContentResolver().insert(uri, row);
        try (Cursor c = app.getContentResolver().query(uri, new String[] {"value"}, "key=?", new String[] {"token"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("abc", c.getString(0));
        }
        assertTrue(app.getDatabasePath("jsb.sqlite").exists());
    }
}
