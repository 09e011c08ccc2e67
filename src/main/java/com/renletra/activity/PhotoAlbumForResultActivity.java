/*
 * Shows the device's image albums in a list, passes the album the user taps to a photo selection
 * screen, and returns that screen's result to its own caller. onCreate reads the "max_num" and
 * "from" extras, binds the views and asks for storage read permission. Albums are loaded and click
 * handlers set only after permission is granted. A tapped album's images are sorted newest first
 * and stored on the shared image selector before the selection screen starts. A non-cancelled
 * result from that screen also closes this one with the same result code.
 */
package com.renletra.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.renletra.R;
import com.renletra.adapter.FolderAdapter;
import com.renletra.manager.ImageSelector;
import com.renletra.misc.AlbumManager;
import zxing.util.PermissionRequester;
import com.renletra.misc.SdkLog;
import com.renletra.obj.Album;
import com.renletra.obj.ImageItem;
import com.renletra.state.AppState;
import com.renletra.widget.bar.PageHeadBar;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class PhotoAlbumForResultActivity extends BaseActivity {
    private static final String TAG = PhotoAlbumForResultActivity.class.getSimpleName();
    /**
     * Static field, so it outlives any single instance of the activity; every onCreate decodes it
     * again before super.onCreate runs.
     */
    private static Bitmap listIconBitmap;
    private PageHeadBar headBar = null;
    private ListView albumList = null;
    private FolderAdapter albumAdapter;
    private ImageSelector photoSelector = null;
    private AlbumManager albumManager;
    private AppState appComponent;
    private PermissionRequester permissionHelper;
    private int maxNum;
    private boolean fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 在此初始化
        listIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sdk_icon_list_image);
        super.onCreate(savedInstanceState);

        appComponent = AppState.getInstance(this);
        photoSelector = appComponent.getImageSelector();

        setContentView(R.layout.sdk_activity_photo_album);
        // Both extras are passed on unchanged to the selection screen; nine images are allowed
        // when the caller gives no limit.
        maxNum = getIntent().getIntExtra("max_num", 9);
        fromSource = getIntent().getBooleanExtra("from", false);
        findViews();
        // 获取权限
        // 权限判断方式
        permissionHelper = new PermissionRequester();
        // Both the album list and the head bar listener depend on this grant: if permission is
        // denied, the user sees a toast and the screen closes as cancelled.
        permissionHelper.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                // 通过权限之后的业务
                isMenuIntercepted();
                initialize();
            }

            @Override
            public void onDenied() {
                // 未通过权限之后的业务
                Toast.makeText(PhotoAlbumForResultActivity.this, "没有存储权限", Toast.LENGTH_SHORT).show();
                isBackIntercepted();
            }
        });
    }

    private void initialize() {
        // The back button in the header closes the screen with a cancelled result, the same way a
        // denied permission does.
        headBar.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                closeActivity();
            }
        });

        albumAdapter.setFolderClickListener(new FolderAdapter.OnFolderClickListener() {
            @Override
            public void onFolderClick(int position) {
                Album album = albumAdapter.getFolder(position);
                LinkedList<ImageItem> imageItems = album.getImageList();
                // 时间倒序排列
                Collections.sort(imageItems, new Comparator() {
                    @Override
                    public int compare(Object left, Object right) {
                        return compareByDateDesc((ImageItem) left, (ImageItem) right);
                    }

                    public int compareByDateDesc(ImageItem image1, ImageItem image2) {
                        return -(image1.getDateAdded().compareTo(image2.getDateAdded()));
                    }
                });

                // Both values go on the ImageSelector held by AppState, not on the intent.
                photoSelector.setImages(imageItems);
                photoSelector.setTag(album.getBucketName());
                Intent intent = new Intent(PhotoAlbumForResultActivity.this, PhotoSelectForResultActivity.class);
                intent.putExtra("max_num", maxNum);
                intent.putExtra("from", fromSource);
                // The request code comes from the caller's "code" extra and defaults to 3.
                // onActivityResult acts only on codes 3 and 4.
                startActivityForResult(intent, getIntent().getIntExtra("code", 3));
            }
        });
    }

    private void isMenuIntercepted() {
        albumManager = AlbumManager.getInstance();
        albumManager.init(getApplicationContext());
        // This loads the album folders into the adapter, so it must run before initialize attaches
        // the folder click listener.
        albumAdapter = new FolderAdapter(this, albumManager.getAlbumList(true));
        albumList.setAdapter(albumAdapter);
    }

    private void findViews() {
        this.headBar = (PageHeadBar) findViewById(R.id.page_head_bar);
        this.albumList = (ListView) findViewById(R.id.album_list);
    }

    @Override
    protected boolean isBackIntercepted() {
        // 在此执行onBackPressed的工作
        setResult(RESULT_CANCELED);
        closeActivity();
        return super.isBackIntercepted();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and drops this instance from the activity stack held by
        // AppState.
        AppState.getInstance(this).getActivityStack().remove(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3 || requestCode == 4) {
            // A cancelled result returns early and keeps the album list open. Any other result is
            // set as this screen's own result before it closes.
            SdkLog.info(TAG, "onActivityResult: " + resultCode);
            // 若用户未选择任何图片，则返回时只需要停留在本界面即可
            if (resultCode == RESULT_CANCELED)
                return;

            // 若已有图片成功选择，则使二级界面一并结束
            setResult(resultCode);
            closeActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the grant results so the PermissionRequester can call onGranted or onDenied.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
