/*
 * Shows the device's media albums in a grid, lets the user pick items, and hands one chosen video
 * either to the trimming screen or to background compression, returning the resulting path to the
 * caller. onCreate checks the image engine setting and the required permissions, then loadAlbum
 * starts an AlbumModel query whose callback builds the grid and album list on the UI thread.
 * Selection state is read from the static AlbumSession and options from static AlbumConfig fields,
 * both shared with the adapters. The Done button runs finishSelection, the Clip button opens
 * VideoTrimmerActivity, and onActivityResult forwards RESULT_OK data that arrives under request
 * code 15 back to this activity's own caller.
 */
package com.zallarix.albumvideoclipsdk.album.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallarix.albumvideoclipsdk.R;
import com.zallarix.albumvideoclipsdk.SdkLog;
import com.zallarix.albumvideoclipsdk.VideoClipSdk;
import com.zallarix.albumvideoclipsdk.album.selection.AlbumSession;
import com.zallarix.albumvideoclipsdk.album.setting.AlbumConfig;
import com.zallarix.albumvideoclipsdk.album.models.ad.AdListener;
import com.zallarix.albumvideoclipsdk.album.models.album.AlbumModel;
import com.zallarix.albumvideoclipsdk.album.models.album.entity.AlbumItem;
import com.zallarix.albumvideoclipsdk.album.models.album.entity.Photo;
import com.zallarix.albumvideoclipsdk.album.ui.adapter.AlbumItemsAdapter;
import com.zallarix.albumvideoclipsdk.album.ui.adapter.PhotosAdapter;
import com.zallarix.albumvideoclipsdk.album.ui.widget.PressedTextView;
import com.zallarix.albumvideoclipsdk.album.utils.color.ColorUtils;
import com.zallarix.albumvideoclipsdk.album.utils.media.ImageUtils;
import com.zallarix.albumvideoclipsdk.album.utils.permission.PermissionUtils;
import com.zallarix.albumvideoclipsdk.album.utils.settings.AppSettingsUtils;
import com.zallarix.albumvideoclipsdk.album.utils.statusbar.StatusBarHelper;
import com.zallarix.albumvideoclipsdk.videoclip.callback.VideoClipCallback;
import com.zallarix.albumvideoclipsdk.videoclip.util.VideoClipInit;
import com.zallarix.albumvideoclipsdk.videoclip.util.VideoPaths;
import com.zallarix.albumvideoclipsdk.videoclip.trim.VideoClipTrimmer;
import com.zallarix.albumvideoclipsdk.videoclip.trim.VideoTrimmerActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as the click handler for every wired view, the ad listener, the album list's item
 * listener and the photo grid's selection listener, so one instance receives all UI and adapter
 * events.
 */
public class EasyPhotosActivity extends AppCompatActivity implements View.OnClickListener, AdListener,
        AlbumItemsAdapter.OnItemClickListener, PhotosAdapter.SelectionListener {

    private View bottomBar;
    private RelativeLayout permissionsLayout;
    private RelativeLayout albumItemsLayout;
    private TextView permissionText, titleText;
    private AlbumModel albumModel;
    /**
     * Backs PhotosAdapter and is handed to it once, so switchAlbum must clear and refill this same
     * list and then refresh instead of replacing it; besides Photo entries it may hold the camera
     * item at index 0 and a null slot.
     */
    private ArrayList<Object> photoItems = new ArrayList<>();
    /**
     * Backs AlbumItemsAdapter: the model's albums plus, when enabled, the album camera entry
     * inserted by setupAlbumList.
     */
    private ArrayList<Object> albumItemList = new ArrayList<>();
    private ArrayList<Photo> selectedPhotos = new ArrayList<>();

    /**
     * Both animator sets are built together on the first toggleAlbumList call and reused
     * afterwards, so the bottomBar offset they capture is the one at that moment.
     */
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    private RecyclerView photosView, albumItemsView;
    private PhotosAdapter photosAdapter;
    private GridLayoutManager gridLayoutManager;
    private AlbumItemsAdapter albumItemsAdapter;
    private PressedTextView albumNameText;
    private PressedTextView doneText;
    private PressedTextView clipText;

    private TextView originalText;
    private int currentAlbumIndex = 0;
    private LinearLayout secondMenuLayout;
    /**
     * Created once by showProgress and reused; it is dismissed on success, failure, cancel and in
     * onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * Launches the picker for a result: the caller gets RESULT_OK with the "keyTrimResult" extra
     * after compression, forwarded data from request code 15, or RESULT_CANCELED when the user
     * backs out.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, EasyPhotosActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The result is delivered to this framework fragment's onActivityResult rather than to its
     * host activity.
     */
    public static void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), EasyPhotosActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same launch for a support-library fragment, whose context builds the intent.
     */
    public static void start(android.support.v4.app.Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), EasyPhotosActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_photos);
        // Video clip setup runs before any check that can finish the activity, so it happens on
        // every launch.
        VideoClipInit.init(this);
        hideActionBar();
        initStatusBar();
        // Without an image engine, and unless running without one is allowed, the activity closes
        // before any view is bound.
        if (!AlbumConfig.allowNoEngine && AlbumConfig.imageEngine == null) {
            finish();
            return;
        }
        initViews();
        // A missing permission only shows the prompt layout; the album is loaded later from
        // onRequestPermissionsResult or onActivityResult.
        if (!PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
            permissionsLayout.setVisibility(View.VISIBLE);
        } else {
            loadAlbum();
        }
    }

    /**
     * From API 23, reads the window's status bar colour, treats 0 (fully transparent) as the
     * theme's colorPrimaryDark, and asks StatusBarHelper for light status mode when that colour is
     * light.
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int colorStatus = getWindow().getStatusBarColor();
            int realColor = colorStatus == 0 ? ContextCompat.getColor(this, R.color.colorPrimaryDark) : colorStatus;
            boolean isLight = ColorUtils.isLight(realColor);
            if (isLight) {
                StatusBarHelper.getInstance().setLightStatus(EasyPhotosActivity.this, true);
            }
        }
    }

    /**
     * Binds only the views needed before albums load; the grid and bottom bar controls are bound
     * later in setupPhotoGrid.
     */
    private void initViews() {
        bottomBar = findViewById(R.id.m_bottom_bar);
        permissionsLayout = (RelativeLayout) findViewById(R.id.rl_permissions_view);
        permissionText = (TextView) findViewById(R.id.tv_permission);
        albumItemsLayout = (RelativeLayout) findViewById(R.id.root_view_album_items);
        titleText = (TextView) findViewById(R.id.tv_title);
        if (AlbumConfig.isVideoMode()) {
            titleText.setText(R.string.video_selection_easy_photos);
        }

        // The second-level menu icon appears only if at least one of the puzzle, filter or
        // original options is enabled.
        findViewById(R.id.iv_second_menu).setVisibility(AlbumConfig.puzzleEnabled || AlbumConfig.filterEnabled
                || AlbumConfig.originalEnabled ? View.VISIBLE : View.GONE);
        setClickListeners(R.id.iv_back);
    }

    /**
     * Queries all albums and builds the photo grid on the UI thread once the query is done.
     */
    private void loadAlbum() {
        permissionsLayout.setVisibility(View.GONE);
        AlbumModel.CallBack callBack = new AlbumModel.CallBack() {
            @Override
            public void onAlbumWorkedCallBack() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onAlbumLoaded();
                    }
                });
            }
        };
        // AlbumModel is a shared instance; onDestroy calls stopQuery on it.
        albumModel = AlbumModel.getInstance();
        albumModel.query(this, callBack);
    }

    /**
     * The camera permission is added only when the camera is enabled, and READ_EXTERNAL_STORAGE
     * only from API 16 (Jelly Bean), the level that introduced it; it is protected so subclasses
     * can change the set.
     */
    protected String[] getRequiredPermissions() {
        if (AlbumConfig.cameraEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                return new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"};
            } else {
                return new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                return new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"};
            } else {
                return new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handleResult(this, permissions, grantResults, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                loadAlbum();
            }

            @Override
            public void onDenied() {
                permissionText.setText(R.string.permissions_again_easy_photos);
                // After a plain denial, tapping the prompt rechecks the permissions, asking for
                // the missing ones again.
                permissionsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.hasPermissions(EasyPhotosActivity.this, getRequiredPermissions())) {
                            loadAlbum();
                        }
                    }
                });
            }

            // Once the system will no longer ask, tapping the prompt opens this app's settings
            // page, where the user must grant the permissions by hand.
            @Override
            public void onPermanentlyDenied() {
                permissionText.setText(R.string.permissions_die_easy_photos);
                permissionsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppSettingsUtils.openAppSettings(EasyPhotosActivity.this, getPackageName());
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 14 rechecks permissions on return: all granted loads the album, otherwise
        // the prompt layout is shown again.
        if (requestCode == 14) {
            if (PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
                loadAlbum();
            } else {
                permissionsLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Only RESULT_OK for request code 15 with non-null data is acted on; that data becomes
        // this activity's result and the picker closes.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 15) {
                    if (data != null) {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;
        }
    }

    private void onAlbumLoaded() {
        setupPhotoGrid();
    }

    /**
     * An empty album list ends the picker with a toast; otherwise album 0 is the default,
     * supplying the header name and the first grid contents.
     */
    private void setupPhotoGrid() {

        if (albumModel.getAlbumItems().isEmpty()) {
            Toast.makeText(this, R.string.no_photos_easy_photos, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (AlbumConfig.showCameraItem()) {
            findViewById(R.id.m_tool_bar_bottom_line).setVisibility(View.GONE);
        }
        if (!AlbumConfig.puzzleEnabled) {
            findViewById(R.id.tv_puzzle).setVisibility(View.GONE);
        }
        secondMenuLayout = (LinearLayout) findViewById(R.id.m_second_level_menu);
        int spanCount = getResources().getInteger(R.integer.photos_columns_easy_photos);
        albumNameText = (PressedTextView) findViewById(R.id.tv_album_items);

        albumNameText.setText(albumModel.getAlbumItems().get(0).name);
        doneText = (PressedTextView) findViewById(R.id.tv_done);
        photosView = (RecyclerView) findViewById(R.id.rv_photos);
        ((SimpleItemAnimator) photosView.getItemAnimator()).setSupportsChangeAnimations(false);

        photoItems.clear();
        photoItems.addAll(albumModel.getCurrAlbumItemPhotos(0));
        if (AlbumConfig.showCameraItem()) {
            // The camera item sits at index 0, and the span lookup below makes it fill a whole
            // row.
            photoItems.add(0, AlbumConfig.cameraItem);
        }
        // A null slot goes in unless the camera is configured last: with the camera item shown and
        // photos [p1, p2] the list becomes [cameraItem, null, p1, p2]; without it, [null, p1, p2].
        if (AlbumConfig.cameraEnabled && !AlbumConfig.isCameraLast()) {
            int camera_index = AlbumConfig.showCameraItem() ? 1 : 0;
            photoItems.add(camera_index, null);
        }

        // Passing this as the selection listener routes limit hits to onSelectLimit and selection
        // changes to onSelectionChanged.
        photosAdapter = new PhotosAdapter(this, photoItems, this);

        gridLayoutManager = new GridLayoutManager(this, spanCount);
        if (AlbumConfig.showCameraItem()) {
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with 4 columns, position 0 returns 4 and takes the full row while
                    // every other cell returns 1.
                    if (position == 0) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
        photosView.setLayoutManager(gridLayoutManager);
        photosView.setAdapter(photosAdapter);

        originalText = (TextView) findViewById(R.id.tv_original);
        // When the original option is disabled its label is hidden and updateOriginalColor is
        // never reached from here.
        if (AlbumConfig.originalEnabled) {
            updateOriginalColor();
        } else {
            originalText.setVisibility(View.GONE);
        }
        clipText = (PressedTextView) findViewById(R.id.tv_clip);

        setupAlbumList();
        // Must run after doneText and clipText are bound, because it changes both views'
        // visibility.
        updateDoneButton();

        // Listeners are attached only now, once photosAdapter and secondMenuLayout exist, because
        // the clear, menu and clip handlers use them.
        setClickListeners(R.id.iv_album_items,
                R.id.tv_clear,
                R.id.iv_second_menu);

        setClickListeners(albumNameText,
                albumItemsLayout,
                doneText,
                originalText,
                clipText);
    }

    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * The album camera entry goes at index 2, or before the last album when fewer than 3 exist: 5
     * albums give index 2, 2 albums give index 1, 1 album gives index 0.
     */
    private void setupAlbumList() {
        albumItemsView = (RecyclerView) findViewById(R.id.rv_album_items);
        albumItemList.clear();
        albumItemList.addAll(albumModel.getAlbumItems());
        if (AlbumConfig.showAlbumCamera()) {
            int position = albumItemList.size() < 3 ? albumItemList.size() - 1 : 2;
            albumItemList.add(position, AlbumConfig.albumCameraItem);
        }
        // The adapter starts with album 0 marked, matching the album setupPhotoGrid shows first.
        albumItemsAdapter = new AlbumItemsAdapter(this, albumItemList, 0, this);
        albumItemsView.setLayoutManager(new LinearLayoutManager(this));
        albumItemsView.setAdapter(albumItemsAdapter);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (R.id.tv_album_items == viewId || R.id.iv_album_items == viewId) {
            // The album name and arrow both toggle the list based on its current visibility;
            // tapping the surrounding layout only hides it.
            toggleAlbumList(albumItemsLayout.getVisibility() == View.GONE);
        } else if (R.id.root_view_album_items == viewId) {
            toggleAlbumList(false);
        } else if (R.id.iv_back == viewId) {
            onBackPressed();
        } else if (R.id.tv_done == viewId) {
            finishSelection();
        } else if (R.id.tv_clear == viewId) {
            // With nothing selected there is nothing to clear, so only the menu is toggled.
            if (AlbumSession.isEmpty()) {
                toggleSecondMenu();
                return;
            }
            AlbumSession.clear();
            photosAdapter.refresh();
            updateDoneButton();
            toggleSecondMenu();
        } else if (R.id.tv_original == viewId) {
            // When originals are not allowed the hint is shown, the flag stays as it was and the
            // menu stays open.
            if (!AlbumConfig.originalAllowed) {
                Toast.makeText(this, AlbumConfig.originalDisabledHint, Toast.LENGTH_SHORT).show();
                return;
            }
            AlbumConfig.originalChecked = !AlbumConfig.originalChecked;
            updateOriginalColor();
            toggleSecondMenu();
        } else if (R.id.tv_clip == viewId) {
            // Clip trims the first selected item, so it relies on the session being non-empty;
            // updateDoneButton shows this button only then, and clicks are blocked for 1000 ms so
            // a double tap cannot open the trimmer twice.
            clipText.setClickable(false);
            Photo selected = AlbumSession.photos.get(0);
            SdkLog.logInfo("EasyPhotosActivity", "Photo is " + selected.toString());
            VideoTrimmerActivity.start(EasyPhotosActivity.this, selected.path);
            clipText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clipText.setClickable(true);
                }
            }, 1000);

        } else if (R.id.iv_second_menu == viewId) {
            toggleSecondMenu();
        }
    }

    /**
     * Does nothing before setupPhotoGrid has bound the menu, and hides with INVISIBLE, which
     * onBackPressed treats as closed.
     */
    public void toggleSecondMenu() {
        if (secondMenuLayout == null) {
            return;
        }
        if (secondMenuLayout.getVisibility() == View.VISIBLE) {
            secondMenuLayout.setVisibility(View.INVISIBLE);
        } else {
            secondMenuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Done is disabled first so a second tap cannot start another run; every path below turns it
     * back on, except success, which finishes the activity.
     */
    private void finishSelection() {
        doneText.setClickable(false);
        for (Photo item : AlbumSession.photos) {
            try {
                // Missing dimensions are filled from the file, then swapped when the image is
                // rotated, so width and height describe the upright image; an IOException for one
                // item is printed and the loop moves on.
                if (item.width == 0 || item.height == 0) {
                    ImageUtils.fillSize(this, item);
                }
                if (ImageUtils.isRotated(this, item)) {
                    int width = item.width;
                    item.width = item.height;
                    item.height = width;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Only a single selection goes on to compression; zero or several selections just
        // re-enable Done.
        if (AlbumSession.photos.size() == 1) {
            final Photo selected = AlbumSession.photos.get(0);
            // Duration is in milliseconds and integer division truncates it: 95500 ms gives 95 s,
            // which is then compared with VideoClipTrimmer.maxDuration.
            final long seconds = selected.duration / 1000;
            if (seconds > VideoClipTrimmer.maxDuration) {
                Toast.makeText(this, getString(R.string.selected_video_could_not_more_max_seconds,
                        VideoClipTrimmer.maxDuration), Toast.LENGTH_LONG).show();
                doneText.setClickable(true);
                return;
            }
            String rootDir = TextUtils.isEmpty(VideoPaths.getSaveDir()) ? VideoPaths.getDefaultDir() : VideoPaths.getSaveDir();
            // The time-stamped pattern yyyyMMdd_HHmmss gives a file name like
            // compressVideo_<date>_<time>.mp4, distinct for runs started in different seconds.
            final String output = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            final String fileName = "compressVideo_" + output + ".mp4";
            final String outputfile = rootDir + "/" + fileName;
            try {
                // Compression is started on a new thread so that compressAndSave does not run on
                // the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        VideoClipTrimmer.compressAndSave(true, EasyPhotosActivity.this, selected.path, VideoClipSdk.returnPath, seconds, fileName, new VideoClipCallback() {
                            @Override
                            public void onStart() {
                                showProgress("正在处理请稍候...").show();
                            }

                            @Override
                            public void onSuccess(String outputPath) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                Intent intent = new Intent();
                                intent.putExtra("keyTrimResult", outputPath);
                                setResult(RESULT_OK, intent);
                                doneText.setClickable(true);
                                finish();

                            }

                            @Override
                            public void onFailure() {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                Toast.makeText(EasyPhotosActivity.this, "请重新选择另外一个视频", Toast.LENGTH_LONG).show();
                                doneText.setClickable(true);
                            }

                            @Override
                            public void onCancel() {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                Toast.makeText(EasyPhotosActivity.this, "请重新选择另外一个视频", Toast.LENGTH_LONG).show();
                                doneText.setClickable(true);
                            }
                        });
                    }
                }).start();
            }catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(EasyPhotosActivity.this, "请重新选择另外一个视频", Toast.LENGTH_LONG).show();
                doneText.setClickable(true);
            }

        } else {
            doneText.setClickable(true);
        }
    }

    /**
     * Builds the dialog, with an empty title, only on the first call; later calls only swap the
     * message, and the dialog is returned so the caller can show it.
     */
    private ProgressDialog showProgress(String message) {
        if (progressDialog == null)
            progressDialog = ProgressDialog.show(EasyPhotosActivity.this, "", message);
        progressDialog.setMessage(message);
        return progressDialog;
    }

    /**
     * Picks one of three colours: accent when originals are checked, primary when unchecked but
     * allowed, and primary_dark when not allowed.
     */
    private void updateOriginalColor() {
        if (!AlbumConfig.originalEnabled) {
            return;
        }
        if (AlbumConfig.originalChecked) {
            originalText.setTextColor(ContextCompat.getColor(this, R.color.easy_photos_fg_accent));
        } else {
            if (AlbumConfig.originalAllowed) {
                originalText.setTextColor(ContextCompat.getColor(this, R.color.easy_photos_fg_primary));
            } else {
                originalText.setTextColor(ContextCompat.getColor(this, R.color.easy_photos_fg_primary_dark));
            }
        }
    }

    /**
     * Showing sets the layout VISIBLE before the fade-in starts; hiding leaves it visible until
     * the hide animator's end listener sets it GONE.
     */
    private void toggleAlbumList(boolean isShow) {
        if (showAnimator == null) {
            initAnimators();
        }
        if (isShow) {
            albumItemsLayout.setVisibility(View.VISIBLE);
            showAnimator.start();
        } else {
            hideAnimator.start();
        }
    }

    private void initAnimators() {
        createHideAnimator();
        createShowAnimator();
    }

    /**
     * Slides the album list up from the bottom bar's top offset to 0 over 300 ms while fading the
     * layout in; the fade keeps the animator default length because the set sets no duration of
     * its own.
     */
    private void createShowAnimator() {
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(albumItemsView, "translationY", bottomBar.getTop(), 0);
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(albumItemsLayout, "alpha", 0f, 1f);
        slideAnimator.setDuration(300);
        showAnimator = new AnimatorSet();
        showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimator.play(slideAnimator).with(fadeAnimator);
    }

    /**
     * Reverses the show motion in 200 ms with an accelerating curve, then sets the layout GONE, so
     * the next header tap reads GONE and shows the list again.
     */
    private void createHideAnimator() {
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(albumItemsView, "translationY", 0, bottomBar.getTop());
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(albumItemsLayout, "alpha", 1f, 0f);
        slideAnimator.setDuration(200);
        hideAnimator = new AnimatorSet();
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                albumItemsLayout.setVisibility(View.GONE);
            }
        });
        hideAnimator.setInterpolator(new AccelerateInterpolator());
        hideAnimator.play(slideAnimator).with(fadeAnimator);
    }

    @Override
    public void onItemClick(int position, int album_position) {
        switchAlbum(album_position);
        toggleAlbumList(false);
        albumNameText.setText(albumModel.getAlbumItems().get(album_position).name);
    }

    /**
     * Rebuilds photoItems in place with the same camera item and null slot layout as
     * setupPhotoGrid, then refreshes the adapter and scrolls back to the top.
     */
    private void switchAlbum(int position) {
        currentAlbumIndex = position;
        photoItems.clear();
        photoItems.addAll(albumModel.getCurrAlbumItemPhotos(position));
        if (AlbumConfig.showCameraItem()) {
            photoItems.add(0, AlbumConfig.cameraItem);
        }
        if (AlbumConfig.cameraEnabled && !AlbumConfig.isCameraLast()) {
            int camera_index = AlbumConfig.showCameraItem() ? 1 : 0;
            photoItems.add(camera_index, null);
        }
        photosAdapter.refresh();
        photosView.scrollToPosition(0);
    }

    /**
     * Scale animations run only on a change of state: a visible button shrinks when the selection
     * empties, and an invisible one grows when the first item is picked; clipText follows without
     * animation.
     */
    private void updateDoneButton() {
        // animate when the selection turns empty or non-empty
        if (AlbumSession.isEmpty()) {
            if (doneText.getVisibility() == View.VISIBLE) {
                ScaleAnimation go = new ScaleAnimation(1f, 0f, 1f, 0f);
                go.setDuration(200);
                doneText.startAnimation(go);
            }
            doneText.setVisibility(View.INVISIBLE);
            clipText.setVisibility(View.INVISIBLE);
        } else {
            if (View.INVISIBLE == doneText.getVisibility()) {
                ScaleAnimation go = new ScaleAnimation(0f, 1f, 0f, 1f);
                go.setDuration(200);
                doneText.startAnimation(go);
            }
            doneText.setVisibility(View.VISIBLE);
            clipText.setVisibility(View.VISIBLE);
        }
        // The label shows the session count against AlbumConfig.maxCount.
        doneText.setText(getString(R.string.selector_action_done_easy_photos, AlbumSession.count(), AlbumConfig.maxCount));
    }

    @Override
    public void onSelectLimit(@Nullable Integer limitType) {
        if (limitType == null) {
            if (AlbumConfig.isVideoMode()) {
                Toast.makeText(this, getString(R.string.selector_reach_max_video_hint_easy_photos, AlbumConfig.maxCount),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (AlbumConfig.mixedMode) {
                    Toast.makeText(this, getString(R.string.selector_reach_max_hint_easy_photos, AlbumConfig.maxCount),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.selector_reach_max_image_hint_easy_photos, AlbumConfig.maxCount),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (limitType == -1) {
            Toast.makeText(this, getString(R.string.selector_reach_max_image_hint_easy_photos, AlbumConfig.pictureCount),
                    Toast.LENGTH_SHORT).show();
        } else if (limitType == -2) {
            Toast.makeText(this, getString(R.string.selector_reach_max_video_hint_easy_photos, AlbumConfig.videoCount),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSelectionChanged() {
        updateDoneButton();
    }

    @Override
    public void onBackPressed() {
        if (albumItemsLayout != null && albumItemsLayout.getVisibility() == View.VISIBLE) {
            toggleAlbumList(false);
        } else if (secondMenuLayout != null && secondMenuLayout.getVisibility() == View.VISIBLE) {
            toggleSecondMenu();
        } else {
            if (AlbumConfig.showCameraItem() && photosAdapter != null) {
                photosAdapter.releaseCamera();
            }
            if (AlbumConfig.showAlbumCamera() && albumItemsAdapter != null) {
                albumItemsAdapter.refresh();
            }
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (albumModel != null) {
            albumModel.stopQuery();
        }
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onPhotosAdLoaded() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                photosAdapter.refresh();
            }
        });
    }

    @Override
    public void onAlbumItemsAdLoaded() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                albumItemsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Looks each id up with findViewById, so every id must exist in the current layout.
     */
    private void setClickListeners(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Attaches the same shared listener to views that are already bound.
     */
    private void setClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }
}
