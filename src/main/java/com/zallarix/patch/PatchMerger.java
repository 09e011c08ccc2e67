/*
 * Installs a zipped patch under a root directory. The archive is extracted into a tmpUnZip
 * subfolder, its config.dy is checked against the app version and against the installed config,
 * and each extracted file is then moved onto the matching path under the root. A full patch, or a
 * root without config.dy, first wipes the root except for the zip and the tmp folder. Otherwise
 * the old and new configs are merged. lastMessage and logger are static and shared by all calls,
 * so each run overwrites the message left by the previous one.
 */
package com.zallarix.patch;

import android.util.Log;

import java.io.File;
import java.util.List;

import org.evtevel.lib.Cocos2dxHelper;

public class PatchMerger {
    /**
     * Extracts zipFile and installs its contents under the given root directory, returning whether
     * that succeeded. CopyUnZiper implements it.
     */
    interface Unzipper {
        boolean unzip(File zipFile, String tmpDir);
    }

    public static PatchLogger logger = new PatchLogger();

    /**
     * Cleared by applyPatch, then set to the last failure reason or to "Success!".
     */
    public static String lastMessage = "";
    public static String TAG = "MergePatch";

    /**
     * Returns false when zipFile is missing. Otherwise it returns the unzip result, and the zip is
     * deleted whatever that result was. A failed delete is only logged and does not change the
     * result.
     */
    public static boolean applyPatch(String tmpRootPath, String zipFile) {
        boolean ret = false;
        do {
            lastMessage = "";
            File file = new File(zipFile);
            if (!file.exists()) {
                break;
            }
            CopyUnZiper copyUnZiper = new CopyUnZiper();
            ret = copyUnZiper.unzip(file, tmpRootPath);
            if (!file.delete()) {
                Log.e(TAG, "Exception-->can not delete zipFile:" +
                        file.getAbsolutePath());
                break;
            }
        } while (false);

        return ret;
    }

    /**
     * Once tmpUnZip has been created, every failure path deletes it before returning false. Files
     * already moved, and old files already wiped, stay changed in the root.
     */
    static class CopyUnZiper implements Unzipper {
        @Override
        public boolean unzip(File zipFile, String tmpRootPath) {
            boolean ret = false;
            Log.d(TAG, "unzip zipFile:" + zipFile.getAbsolutePath());
            File _tmpDir = new File(tmpRootPath, "tmpUnZip");
            String tmpDir = _tmpDir.getAbsolutePath();
            do {
                {
                    int _retCode = 0;
                    // A leftover tmp folder from an earlier run is removed first. If it survives
                    // the delete, the run stops before extracting anything.
                    if (_tmpDir.exists()) {
                        FileUtil.delete(_tmpDir);
                        if (_tmpDir.exists()) {
                            lastMessage = "CopyUnZiper, unzip, fail to clean old tmp unzip dir.";
                            logger.log(lastMessage);
                            return false;
                        }
                    }

                    if (!_tmpDir.mkdirs()) {
                        lastMessage = "CopyUnZiper, unzip, fail to create tmp unzip dir.";
                        logger.log(lastMessage);
                        return false;
                    }
                    try {
                        // unzipFile returns 0 or throws, so the catch branch is the failure path
                        // that actually runs.
                        _retCode = ZipUtil.unzipFile(zipFile, tmpDir);
                        if (_retCode != 0) {
                            lastMessage = "CopyUnZiper, unzip, fail to unzip zipFile. ret=" + (_retCode == 0);
                            logger.log(lastMessage);
                            FileUtil.delete(_tmpDir);
                            return false;
                        }
                    } catch (Exception ex) {
                        lastMessage = "CopyUnZiper, unzip, fail to unzip zipFile. msg="
                                + ex.getMessage();
                        logger.log(lastMessage);
                        FileUtil.delete(_tmpDir);
                        return false;
                    }
                }

                // an empty archive counts as success
                List<String> unzipFileList = FileUtil.listFilePaths(_tmpDir);
                if (unzipFileList == null || unzipFileList.size() <= 0) {
                    break;
                }

                // oldVersionCode stays -1, meaning unknown, when no installed config exists.
                File _oldConfigFile = new File(tmpRootPath, "config.dy");
                int oldVersionCode = -1;
                {
                    File _newConfigFile = new File(tmpDir, "config.dy");

                    // A non-empty archive must carry config.dy at its top level.
                    if (!_newConfigFile.exists()) {
                        lastMessage = "Exception->CopyUnZiper, unzip, _newConfigFile not existing!!";
                        logger.log(lastMessage);
                        FileUtil.delete(_tmpDir);
                        return false;
                    }

                    PatchConfig newPatchConfig = new PatchConfig();
                    if (!newPatchConfig.load(_newConfigFile)) {
                        lastMessage = "Exception->CopyUnZiper, unzip, _newConfigFile is unlegal!!";
                        logger.log(lastMessage);
                        FileUtil.delete(_tmpDir);
                        return false;
                    }
                    // A missing or non-numeric value becomes -1. A minVersionCode of -1 lets any
                    // app version at or above -1 through, while a value of 30 rejects app version
                    // 29.
                    int newVersionCode = newPatchConfig.getVersionCode(-1);
                    int minVersionCode = newPatchConfig.getMinVersionCode(-1);
                    boolean allPatch = newPatchConfig.isAllPatch(false);

                    int curAppVersionCode = Cocos2dxHelper.getAppVersionCode(true);
                    if (curAppVersionCode < minVersionCode) {
                        lastMessage = "Exception->current appVersionCode<minVersionCode!!";
                        logger.log(lastMessage);
                        FileUtil.delete(_tmpDir);
                        return false;
                    }

                    PatchConfig oldPatchConfig = null;
                    if (_oldConfigFile.exists()) {
                        oldPatchConfig = new PatchConfig();
                        // The load result is ignored, so a config that fails before parsing any
                        // line keeps an empty table, versionCode reads as -1 and the version check
                        // below is skipped.
                        oldPatchConfig.load(_oldConfigFile);
                        oldVersionCode = oldPatchConfig.getVersionCode(-1);
                    }
                    // The check runs only when both codes are known. New 5 against old 5 is
                    // rejected, new 6 against old 5 goes on, and -1 on either side goes on.
                    if (newVersionCode > -1 && oldVersionCode > -1 &&
                            newVersionCode <= oldVersionCode) {
                        lastMessage = "Exception->newVersionCode<=oldVersionCode!!";
                        logger.log(lastMessage);
                        FileUtil.delete(_tmpDir);
                        return false;
                    }

                    // The root is wiped except for the zip and the tmp folder, and that includes
                    // the old config.dy. The zip is spared only when it sits directly in the root.
                    if (allPatch || !_oldConfigFile.exists()) {
                        File[] files = new File(tmpRootPath).listFiles();
                        if (files != null && files.length != 0) {
                            for (File _file : files) {
                                if (_file.getAbsolutePath().equals(zipFile.getAbsolutePath())) {
                                    continue;
                                }
                                if (_file.getAbsolutePath().equals(_tmpDir.getAbsolutePath())) {
                                    continue;
                                }
                                logger.log("CopyUnZiper, unzip, delete old file, [" + (_file.isFile() ? "F" : "D") + "], " + _file
                                        .getAbsolutePath());
                                FileUtil.delete(_file);
                            }
                        }
                    } else {
                        // oldPatchConfig is non-null here, because this branch needs the old
                        // config to exist, which created the object above. The new values win, lib
                        // lists are united, keys only in the old config are kept, and the result
                        // is written into the tmp copy so the move loop installs it.
                        newPatchConfig.merge(oldPatchConfig);
                        if (!FileUtil.write(_newConfigFile, newPatchConfig.serialize())) {
                            lastMessage = "CopyUnZiper, unzip, fail to write new Config data to file.";
                            logger.log(lastMessage);
                            FileUtil.delete(_tmpDir);
                            return false;
                        }
                        _oldConfigFile.delete();
                    }
                }

                // Used to cut the tmp prefix from each path. With tmpDir "/r/tmpUnZip" and root
                // "/r", "/r/tmpUnZip/a/b.png" maps to "/r/a/b.png".
                int parentPathLen = tmpDir.length();
                boolean isSuccess = true;
                String sourcePath;
                String targetPath;
                for (String tmpPath : unzipFileList) {
                    // Any path outside the tmp folder stops the whole move.
                    if (!tmpPath.startsWith(tmpDir)) {
                        lastMessage = "CopyUnZiper, unzip, error occurs parentPath false. path=" + tmpPath;
                        logger.log(lastMessage);
                        FileUtil.delete(_tmpDir);
                        isSuccess = false;
                        break;
                    }
                    sourcePath = tmpPath;
                    targetPath = tmpRootPath + sourcePath.substring(parentPathLen);
                    File targetFile = new File(targetPath);
                    // renameTo is not guaranteed to replace an existing file, so the target is
                    // deleted first.
                    if (targetFile.exists()) {
                        if (!targetFile.delete()) {
                            lastMessage = "CopyUnZiper, unzip, fail to delete old file, path=" + targetPath;
                            logger.log(lastMessage);
                            FileUtil.delete(_tmpDir);
                            isSuccess = false;
                            break;
                        }
                    }
                    if (targetFile.getParentFile() != null) {
                        if (!targetFile.getParentFile().exists()) {
                            if (!targetFile.getParentFile().mkdirs()) {
                                lastMessage = "CopyUnZiper, unzip, fail to create parent dirs, path="
                                        + targetFile.getParent();
                                logger.log(lastMessage);
                                FileUtil.delete(_tmpDir);
                                isSuccess = false;
                                break;
                            }
                        }
                    }
                    File sourceFile = new File(sourcePath);
                    // Source and target both sit under the root, so each file is moved by renaming
                    // rather than copied.
                    if (!sourceFile.renameTo(targetFile)) {
                        lastMessage = "CopyUnZiper, unzip, fail to rename file, path1=" + sourcePath + ", path2=" + targetPath;
                        logger.log(lastMessage);
                        FileUtil.delete(_tmpDir);
                        isSuccess = false;
                        break;
                    }
                }
                // Files moved before a failure stay in the root.
                if (isSuccess == false) {
                    return false;
                }
            }
            while (false);
            // Reached after all moves, or straight from the empty-archive break, so the tmp folder
            // is removed on success as well.
            FileUtil.delete(_tmpDir);
            Log.d(TAG, "Success!");
            {
                lastMessage = "Success!";
                logger.log("CopyUnZiper, unzip, success.");
                ret = true;
            }
            return ret;
        }
    }
}
