package com.renletra.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.renletra.R;
import com.renletra.adapter.FolderAdapter;
import com.renletra.misc.AlbumManager;
import com.renletra.obj.Album;
import com.renletra.obj.ImageItem;
import com.renletra.state.AppState;
import com.renletra.widget.bar.PageHeadBar;

import java.util.Collections;
import java.util.Comparator;

import zxing.util.PermissionRequester;

/**
 * Lists the albums; a tap opens PhotoSelectActivity on that album's pictures, newest first.
 * Extras "max_num" and "from" are handed on.
 */
public class PhotoAlbumActivity extends BaseActivity {

    private PermissionRequester permissionHelper;
    private FolderAdapter albumAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_photo_album);
        final int maxNum = getIntent().getIntExtra("max_num", 9);
        final boolean fromSource = getIntent().getBooleanExtra("from", false);
        ((PageHeadBar) findViewById(R.id.page_head_bar)).setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        permissionHelper = new PermissionRequester();
        permissionHelper.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                AlbumManager albumManager = AlbumManager.getInstance();
                albumManager.init(getApplicationContext());
                albumAdapter = new FolderAdapter(PhotoAlbumActivity.this, albumManager.getAlbumList(true));
                albumAdapter.setFolderClickListener(new FolderAdapter.OnFolderClickListener() {
                    @Override
                    public void onFolderClick(int position) {
                        Album album = albumAdapter.getFolder(position);
                        Collections.sort(album.getImageList(), new Comparator<ImageItem>() {
                            @Override
                            public int compare(ImageItem left, ImageItem right) {
                                return -left.getDateAdded().compareTo(right.getDateAdded());
                            }
                        });
                        AppState.getInstance(PhotoAlbumActivity.this).getImageSelector().setImages(album.getImageList());
                        AppState.getInstance(PhotoAlbumActivity.this).getImageSelector().setTag(album.getBucketName());
                        ActivitySwitcher.switchToPhotoSelectActivity(PhotoAlbumActivity.this, maxNum, fromSource);
                    }
                });
                ((ListView) findViewById(R.id.album_list)).setAdapter(albumAdapter);
            }

            @Override
            public void onDenied() {
                Toast.makeText(PhotoAlbumActivity.this, "没有存储权限", Toast.LENGTH_SHORT).show();
                closeActivity();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected boolean isBackIntercepted() {
        closeActivity();
        return super.isBackIntercepted();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppState.getInstance(this).getActivityStack().remove(this);
    }
}
