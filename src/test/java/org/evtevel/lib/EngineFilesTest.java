package org.evtevel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zallarix.shenwu3.GameActivity;
import com.zallarix.shenwu3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

/** The engine's file calls on Cocos2dxHelper. */
@RunWith(RobolectricTestRunner.class)
public class EngineFilesTest {
    @Test
    public void directoriesAreMadeTouchedAndDeletedRecursively() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        String dir = new File(activity.getFilesDir(), "save/slot1").getPath();
        assertFalse(Cocos2dxHelper.isDirExist(dir));
        assertTrue(Cocos2dxHelper.createDir(dir));
        assertTrue(Cocos2dxHelper.isDirExist(dir));
        assertFalse(Cocos2dxHelper.createDir(dir));

        File save = new File(dir, "game.sav");
        assertFalse(Cocos2dxHelper.setFileModTime(dir, "game.sav"));
        assertTrue(save.createNewFile());
        assertTrue(save.setLastModified(1_000_000_000_000L));
        assertTrue(Cocos2dxHelper.setFileModTime(dir, "game.sav"));
        assertTrue(save.lastModified() != 1_000_000_000_000L);

        File root = new File(activity.getFilesDir(), "save");
        Cocos2dxHelper.deleteRecursive(root);
        assertFalse(root.exists());
    }

    @Test
    public void downloadedApkGoesToTheInstallerReadableButNotWritableByOthers() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        File apk = new File(activity.getFilesDir(), "update.apk");
        assertTrue(apk.createNewFile());
        Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"));
        Cocos2dxHelper.openApk(apk.getPath());

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(apk.getPath(), install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // chmod runs as its own process
        for (int i = 0; i < 100 && Files.getPosixFilePermissions(apk.toPath()).size() == 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(PosixFilePermissions.fromString("rw-r--r--"), Files.getPosixFilePermissions(apk.toPath()));
    }

    @Test
    public void assetTextKeysAndLocalizedStringsAreRead() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals("[game]\nversion=1.0.0", Cocos2dxHelper.getStringFromOldAssetFile("copy_res/ini/game.ini"));
        assertEquals("", Cocos2dxHelper.getStringFromOldAssetFile("copy_res/ini/none.ini"));
        assertEquals("1.0.0", Cocos2dxHelper.findKeyValueAtOldAssetFile("copy_res/ini/game.ini", "version"));
        assertEquals("", Cocos2dxHelper.findKeyValueAtOldAssetFile("copy_res/ini/game.ini", "channel"));

        assertEquals(activity.getString(R.string.app_name), Cocos2dxHelper.getLocalizedString("app_name", "x"));
        assertEquals("fallback", Cocos2dxHelper.getLocalizedString("no_such_string_key", "fallback"));
    }
}
