/*
 * Shows a one-item menu that saves the file at filePath into the phone's gallery. From Android 10
 * the file is copied into a new MediaStore entry and a media scan is broadcast for it. Earlier
 * versions copy the file into the app's temp directory, add the copy to the image store and
 * broadcast a scan for it. Each outcome is reported through the activity's dialog.
 */
package com.renletra.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import com.renletra.R;
import com.renletra.activity.BaseActivity;
import com.renletra.misc.ImageFileUtils;
import com.zallarix.albumvideoclipsdk.AlbumFileProvider;
import com.renletra.misc.SdkLog;
import com.renletra.state.AppState;

import java.io.File;
import java.io.FileNotFoundException;

public class PhotoPreviewMenu extends ButtonMenu
{
    private BaseActivity activity;
    /**
     * Set from the showMenu argument; null is checked before saving.
     */
    private String       filePath = "";

    private static final int[] menuIds =
    {
            0
    };

    protected PhotoPreviewMenu(BaseActivity context, String filePath, int layoutId)
    {
        super(context, layoutId);
        activity = context;
        this.filePath = filePath;
        int[] resTextIds =
        {
                R.string.web_sdk_save_to_phone
        };
        setButtons(menuIds, resTextIds);
    }

    public static final PhotoPreviewMenu showMenu(BaseActivity context, View attachedView, String filePath)
    {
        PhotoPreviewMenu ret = new PhotoPreviewMenu(context, filePath, R.layout.sdk_base_buttons_menu_for_round_corner);
        ret.showMenu(attachedView);
        SdkLog.info("PhotoPreviewMenu", "onCreate: PhotoAlbumForResultActivity");
        return ret;
    }

    @Override
    protected void onItemClick(int menuId)
    {
        switch (menuId)
        {
            case 0:
                if(filePath == null)
                {
                    activity.showDialogMessage(activity.getStringRes(R.string.web_sdk_file_not_exist));
                    return;
                }
                SdkLog.info("saveToPhone file is " + filePath);
                File file = new File(filePath);
                if (file.exists())
                {
                    // The text after the last slash is the base name; for example, "/a/b/pic.jpg"
                    // gives "pic.jpg". ImageFileUtils.getUploadFileName then derives the stored
                    // name from it and the file.
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    fileName = ImageFileUtils.getUploadFileName(fileName, file);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        // Creates the MediaStore entry under fileName; the file's bytes are then
                        // copied into that URI.
                        Uri picUri = ImageFileUtils.insertImageToMediaStore(activity, file, fileName);
                        SdkLog.info("picUriToSave " + picUri.toString());
                        boolean result = ImageFileUtils.copyFileToUri(activity, file, picUri);
                        if(result)
                        {
                            // The scan broadcast asks the media scanner to pick up the new item.
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            intent.setData(picUri);
                            activity.sendBroadcast(intent);
                            activity.showDialogMessage(activity.getStringRes(R.string.web_sdk_copy_success));
                        }
                        else
                        {
                            activity.showDialogMessage(activity.getStringRes(R.string.web_sdk_file_not_exist));
                        }
                    }
                    else
                    {
                        // The file name is appended straight to getTempPath(), so the temp path is
                        // expected to end with a separator.
                        String resultFileFullPath = AppState.getInstance(activity).getStorageDir((Context) activity).getTempPath() + fileName;
                        SdkLog.info("resultFileFullPath is " + resultFileFullPath);
                        boolean result = ImageFileUtils.copyFile(filePath, resultFileFullPath);
                        if(result)
                        {
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            File picFile = new File(resultFileFullPath);
                            //保存到系统图库
                            try
                            {
                                // A FileNotFoundException here is only printed; the scan broadcast
                                // and success dialog still follow.
                                MediaStore.Images.Media.insertImage(activity.getContentResolver(),picFile.getAbsolutePath(), picFile.getName(), "");
                            }
                            catch (FileNotFoundException e)
                            {
                                e.printStackTrace();
                            }

                            Uri picUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                String authority = activity.getPackageName() + ".fileprovider";
                                picUri = AlbumFileProvider.getUriForFile(activity, authority, picFile);
                            } else {
                                picUri = Uri.fromFile(picFile);
                            }
                            intent.setData(picUri);
                            activity.sendBroadcast(intent);
                            activity.showDialogMessage(activity.getStringRes(R.string.web_sdk_copy_success));
                        }
                        else
                        {
                            activity.showDialogMessage(activity.getStringRes(R.string.web_sdk_copy_failed));
                        }
                    }
                }
                else
                {
                    activity.showDialogMessage(activity.getStringRes(R.string.web_sdk_file_not_exist));
                }
                break;
            default:
                break;
        }
    }
}
