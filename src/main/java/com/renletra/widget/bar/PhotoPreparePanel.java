/*
 * Builds a horizontal strip showing the photos currently chosen in the app-wide image selector,
 * followed by an add slot while fewer than nine are chosen. The constructor inflates the layout,
 * attaches the adapter and routes clicks: the add slot opens the photo channel menu with the
 * caller's path callback, and any other item opens the preview screen. The adapter reads counts
 * and items from the selector on every call, so callers change the selection elsewhere and then
 * call refresh. Each row loads a thumbnail or the full image through the cache's image loader,
 * using a file path or a content URI depending on platform version.
 */
package com.renletra.widget.bar;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renletra.R;
import com.renletra.activity.ActivitySwitcher;
import com.renletra.manager.ImageSelector;
import com.renletra.misc.SdkLog;
import com.renletra.obj.ImageItem;
import com.renletra.state.AppState;
import com.renletra.widget.HorizontalListView;
import com.renletra.widget.PhotoChannelMenu;
import com.zallarix.lib.cache.BitmapMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Hashtable;

public class PhotoPreparePanel {
    private View rootView;
    private HorizontalListView listView;
    private PhotoListAdapter adapter;

    private ImageSelector photoStore;

    private Activity activity;

    private ImageLoader imageLoader;

    /**
     * Static, so shared by every panel instance; displayOptions is passed to each displayImage
     * call in the row binding.
     */
    private static ImageLoaderConfiguration fallbackOptions;
    private static DisplayImageOptions displayOptions;

    /**
     * Maps an original image path to the thumbnail path requested for it. It is filled only before
     * Android Q, so a failed thumbnail load can check that its view still shows that image before
     * falling back to the original file.
     */
    private Hashtable<String, String> thumbnailPaths;

    /**
     * Handed unchanged to the photo channel menu when the add slot is tapped.
     */
    private PhotoChannelMenu.PathCallback callback;

    public PhotoPreparePanel(Context context, PhotoChannelMenu.PathCallback callback) {
        // The context must be an Activity: it is cast here, its window decor view anchors the
        // menu, and it launches the preview screen, so any other Context fails with
        // ClassCastException.
        activity = (Activity) context;
        this.callback = callback;

        rootView = View.inflate(activity, R.layout.sdk_photo_prepare_view, null);
        listView = (HorizontalListView) rootView.findViewById(R.id.content);
        // The selector comes from shared app state, so selections made by other screens show up
        // here after refresh.
        photoStore = AppState.getInstance().getImageSelector();
        adapter = new PhotoListAdapter();
        listView.setAdapter(adapter);


        thumbnailPaths = new Hashtable<>();

        final Application application = activity.getApplication();
        // The cache is initialised with the application context rather than the activity, and its
        // image loader is then used for every load in this panel.
        BitmapMemoryCache.getInstance().init(application);
        imageLoader = BitmapMemoryCache.getInstance().imageLoader;


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Example: with 3 photos chosen, positions 0 to 2 are photos and position 3 is
                    // the add slot, marked by the id "empty_id". The cast is inside a try, so an
                    // item that is not an ImageItem only prints a stack trace and the click is
                    // ignored.
                    ImageItem item = (ImageItem) adapter.getItem(position);
                    if ("empty_id".equals(item.getImageId())) {
                        // choose item
                        PhotoChannelMenu.showMenu(activity, activity.getWindow().getDecorView(), PhotoPreparePanel.this.callback);
                    } else {
                        // preview item
                        ActivitySwitcher.switchToPhotoPreviewActivity(activity, position
                                , 2, false);
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the inflated root, which the caller must add to its own layout.
     */
    public View getView2() {
        return rootView;
    }

    /**
     * Counts only chosen photos, never the add slot.
     */
    public int getPhotoCount() {
        return photoStore.getChosenCount();
    }

    /**
     * The adapter keeps no copy of the selection, so notifying it is enough for the strip to
     * re-read the selector.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Presents the selector's chosen photos in order, followed by one add item.
     */
    private class PhotoListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Example: 4 chosen gives 5 rows (the last is the add slot); 9 or more chosen gives
            // exactly that count with no add slot.
            int chosenCount = photoStore.getChosenCount();
            // one extra slot for the add button until the limit is reached
            if (chosenCount < 9) {
                ++chosenCount;
            }
            return chosenCount;
        }

        @Override
        public Object getItem(int position) {
            // The test means position < chosen count. Example: with 3 chosen, positions 0 to 2
            // come from the chosen map and position 3 gets the selector's default image.
            if (position + 1 <= photoStore.getChosenCount()) {
                return photoStore.getChosenMap().getItem(position);
            }
            return photoStore.getDefaultImage();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // Recycled rows keep their holder in the view tag, so the child views are looked up
            // only once per inflated row.
            if (convertView != null) {
                holder = (ItemViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(activity,
                        R.layout.sdk_photo_prepare_item, null);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            }
            ImageItem item = (ImageItem)getItem(position);
            holder.bindItem(item);
            // Both bindings run on every call because a recycled row may now show a different
            // item.
            holder.bindDeleteButton(item, position);

            return convertView;
        }
    }

    private class ItemViewHolder {
        private ImageView photoView;
        private ImageView deleteView;

        public ItemViewHolder(View convertView) {
            photoView = (ImageView) convertView.findViewById(R.id.imageView_photo);
            deleteView = (ImageView) convertView.findViewById(R.id.imageView_delete);
        }

        /**
         * The listener is replaced on each bind, so a recycled row removes the item it currently
         * shows. Unchoosing and then notifying makes getCount and getItem re-read the selector,
         * which also brings back the add slot once the count drops below nine.
         */
        public void bindDeleteButton(final ImageItem item, int position) {
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoStore.unchoose(item);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        public void bindItem(ImageItem item) {
            if (item == null) {
                return;
            }

            String imagePath = item.getImagePath();
            // The tag records which image this view shows now, so a late failure callback for an
            // earlier image on a recycled row can detect that and skip its fallback.
            photoView.setTag(imagePath);
            String thumbnailPath = item.getThumbnailPath();
            SdkLog.info("test", "HorizontalListViewAdapter, loadImage, image=" + imagePath
                    + ", thum=" + thumbnailPath);

            // if the position item is the default plus item, show the plus image
            // then return
            boolean b = "empty_id".equals(item.getImageId());
            // The add slot has no delete button. Setting a null bitmap clears a photo left over
            // from a recycled row before the add icon is shown.
            deleteView.setVisibility(b ? View.GONE : View.VISIBLE);
            if (b) {
                photoView.setImageBitmap(null);
                photoView.setBackgroundResource(R.drawable.sdk_add_icon);
                return;
            }

            // if the thum path is null or empty, then show the original image
            if (thumbnailPath == null || thumbnailPath.length() == 0) {
                String url;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    url = "file://" + imagePath;
                } else {
                    String imageId = item.getImageId();
                    Uri imageUri = item.getImageUri();
                    if (imageUri == null) {
                        if (imageId.contains("content://")) {
                            url = imageId;
                        } else {
                            Uri photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
                            url = photoUri.toString();
                        }
                    } else {
                        url = imageUri.toString();
                    }
                }

                // This listener only logs and makes no fallback attempt.
                imageLoader.displayImage(url, photoView, displayOptions,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                SdkLog.info("test", "ImageLoader, onLoadStarted, url=" + imageUri);
                            }

                            @Override
                            public void onLoadingFailed(String url, View view, FailReason failReason) {
                                SdkLog.info("test", "ImageLoader, onLoadFailed, url=" + url + ", failReason=" + failReason.getType());
                            }
                        });
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // The mapping is stored before the load starts so that the failure callback
                    // below can find it.
                    thumbnailPaths.put(imagePath, thumbnailPath);
                    imageLoader
                            .displayImage("file://" + thumbnailPath, photoView, displayOptions,
                                    new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                            SdkLog.info("test", "ImageLoader, onLoadStarted, url=" + imageUri);
                                        }

                                        @Override
                                        public void onLoadingFailed(String url, View view, FailReason failReason) {
                                            // Failure types not listed here leave msg null, and it
                                            // is logged as such.
                                            FailReason.FailType type = failReason.getType();
                                            String msg = null;
                                            switch (type) {
                                                case IO_ERROR:
                                                    msg = "Input/Output error";
                                                    break;

                                                case DECODING_ERROR:
                                                    msg = "Image can't be decoded";
                                                    break;

                                                case NETWORK_DENIED:
                                                    msg = "Downloads are denied";
                                                    break;

                                                case OUT_OF_MEMORY:
                                                    msg = "Out Of Memory error";
                                                    break;

                                                case UNKNOWN:
                                                    msg = "Unknown error";
                                                    break;
                                            }
                                            SdkLog.info("test", "ImageLoader, onLoadFailed, url=" + url + ", failReason=" + msg);
                                            String currentPath = (String) view.getTag();
                                            if (currentPath != null && currentPath.length() != 0) {
                                                String currentUrl = "file://" + thumbnailPaths.get(currentPath);
                                                if (currentUrl == null || !currentUrl.equals(url)) {
                                                    return;
                                                }

                                                // re-load the original
                                                imageLoader.displayImage("file://" + currentPath, photoView, displayOptions);
                                            }
                                        }

                                        @Override
                                        public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                                            SdkLog.info("test", "ImageLoader, onLoadComplete, url=" + url);
                                        }
                                    });
                } else {
                    // From Q onward the thumbnail path is ignored and the image is resolved the
                    // same way as in the no-thumbnail branch.
                    String imageId = item.getImageId();
                    String url;
                    Uri imageUri = item.getImageUri();
                    if (imageUri == null) {
                        if (imageId.contains("content://")) {
                            url = imageId;
                        } else {
                            Uri photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
                            url = photoUri.toString();
                        }
                    } else {
                        url = imageUri.toString();
                    }

                    imageLoader
                            .displayImage(url, photoView, displayOptions,
                                    new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String url, View view) {
                                            SdkLog.info("test", "ImageLoader, onLoadStarted, url=" + url);
                                        }

                                        @Override
                                        public void onLoadingFailed(String url, View view, FailReason failReason) {
                                            // Only logs here; there is no fallback load in this
                                            // branch.
                                            FailReason.FailType type = failReason.getType();
                                            String msg = null;
                                            switch (type) {
                                                case IO_ERROR:
                                                    msg = "Input/Output error";
                                                    break;

                                                case DECODING_ERROR:
                                                    msg = "Image can't be decoded";
                                                    break;

                                                case NETWORK_DENIED:
                                                    msg = "Downloads are denied";
                                                    break;

                                                case OUT_OF_MEMORY:
                                                    msg = "Out Of Memory error";
                                                    break;

                                                case UNKNOWN:
                                                    msg = "Unknown error";
                                                    break;
                                            }
                                            SdkLog.info("test", "ImageLoader, onLoadFailed, url=" + url + ", failReason=" + msg);
                                        }

                                        @Override
                                        public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                                            SdkLog.info("test", "ImageLoader, onLoadComplete, url=" + url);
                                        }
                                    });
                }
            }
        }
    }
}
