/*
 * Shows a two-item menu: take a photo or pick from the album. The static showMenu builds and shows
 * the menu and stores the PathCallback; a chosen item reaches onItemClick. Taking a photo
 * dismisses the app's image selector, obtains the camera permission if needed, then calls
 * openCamera. openCamera picks a save location, hands it to the callback and launches the camera
 * for a result with request code 1. Picking opens one of two album screens, each allowing up to 9
 * selections.
 */
package com.renletra.widget;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.renletra.R;
import com.renletra.activity.ActivitySwitcher;
import com.renletra.activity.PhotoAlbumForResultActivity;
import com.zallarix.albumvideoclipsdk.AlbumFileProvider;
import zxing.util.PermissionRequester;
import com.renletra.misc.SdkLog;
import com.renletra.state.AppState;

import java.io.File;

public class PhotoChannelMenu extends ButtonMenu
{
    
    private Activity activity;

    private PathCallback callback;

    public interface PathCallback
    {
        void onPathReady(String temp);
    }

    /**
     * The callback is stored after the menu is shown, but it is read only when the camera item is
     * chosen later.
     */
    public static final PhotoChannelMenu showMenu(Activity context, View attachedView, PathCallback callback)
    {
        PhotoChannelMenu ret = new PhotoChannelMenu(context, R.layout.sdk_base_buttons_menu_for_round_corner);
        ret.showMenu(attachedView);
        ret.setCallback(callback);
        return ret;
    }

    public void setCallback(PathCallback callback)
    {
        this.callback = callback;
    }
    
    /**
     * These are the values onItemClick switches on; their order matches the label array in the
     * constructor.
     */
    private static final int[] menuIds =
    {
        0,
        1,
    };

    protected PhotoChannelMenu(Context context, int layoutId)
    {
        super(context, layoutId);

        // The context passed in must be an Activity for this cast to succeed.
        activity = (Activity) context;
        int[] resTextIds =
        {
            R.string.web_sdk_take_photo,
            R.string.web_sdk_pick_photo,
        };
        setButtons(menuIds, resTextIds);
    }

    @Override
    protected void onItemClick(int menuId)
    {
        switch (menuId)
        {
            case 0:  
                AppState.getInstance().getImageSelector().dismiss();
                // If the permission is already held the camera opens at once; otherwise it opens
                // only from onGranted, and a denial does nothing.
                if(!PermissionRequester.hasAllPermissions(activity, new String[]{Manifest.permission.CAMERA}))
                {
                    PermissionRequester permissionHelper = new PermissionRequester();
                    permissionHelper.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, new PermissionRequester.PermissionCallback() {
                        @Override
                        public void onGranted()
                        {
                            SdkLog.info("WebBrowser", "request Camera Permission allow222");
                            openCamera();
                        }

                        @Override
                        public void onDenied()
                        {

                        }
                    });
                }
                else
                {
                    openCamera();
                }

                break;
            case 1:
            {
                
                // AppState's enabled flag picks the album screen. The first screen is started for
                // a result with request code 3, which is also sent as the "code" extra.
                if (AppState.getInstance().enabled)
                {
                    Intent intent = new Intent(activity, PhotoAlbumForResultActivity.class);
                    intent.putExtra("max_num", 9);
                    intent.putExtra("from",false);
                    intent.putExtra("code", 3);
                    activity.startActivityForResult(intent, 3);
                }
                else
                {
                    ActivitySwitcher.switchToPhotoAlbumActivity(activity, 9, false);
                }
                break;
            }
            default:
                break;
        }
    }

    private void openCamera()
    {
        if (Environment.getExternalStorageState().equals(   
                Environment.MEDIA_MOUNTED)) {  
            try
            {
                // The shared external storage root is used when both storage permissions are held,
                // otherwise the app-specific external directory; either way a "cache" subfolder is
                // created.
                String path = Environment.getExternalStorageDirectory().getPath();
                if(!PermissionRequester.hasAllPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}))
                {
                    path = activity.getExternalFilesDir(null).getPath();
                    SdkLog.info("PhotoChannelmenu", "change external to internal");
                }
                SdkLog.info("path is", path);
                path = path + File.separator + "cache" + File.separator;
                File imagePath = new File(path);
                if (!imagePath.exists()) {
                    imagePath.mkdirs();
                }

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file name is built from the current time, as "p" + milliseconds + ".jpg".
                String fileName = "p" + System.currentTimeMillis() + ".jpg";
                File imageFile = new File(imagePath, fileName);
                Uri imageUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    imageUri = insertImageUri();
                    if (callback != null) callback.onPathReady(imageUri.toString());
                } else {
                    if (callback != null) callback.onPathReady(imageFile.getAbsolutePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String authority = activity.getPackageName() + ".fileprovider";
                        imageUri = AlbumFileProvider.getUriForFile(activity, authority, imageFile);
                    } else {
                        imageUri = Uri.fromFile(imageFile);
                    }
                }
                intent.putExtra("orientation", 0); 

                // EXTRA_OUTPUT tells the camera app to write the full image to this URI rather
                // than return a thumbnail.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                activity.startActivityForResult(intent, 1);
            }
            catch (Exception ex)
            {
                SdkLog.error("PhotoChannelMenu","catch exception: "+ ex.getMessage().toString());
                Toast.makeText(activity,activity.getString(R.string.web_sdk_save_path_not_found),Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(activity,activity.getString(R.string.web_sdk_sdcard_not_found),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inserts an empty image row into MediaStore, on the external volume when storage is mounted
     * and on the internal volume otherwise; the camera writes into the returned URI.
     */
    private Uri insertImageUri() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            return activity.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new ContentValues());
        } else {
            return activity.getContentResolver().insert(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    new ContentValues());

        }
    }
}
