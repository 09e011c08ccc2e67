/*
 * Shows a grid of photos to select from; each cell has an image, a selection checkbox and a
 * clickable cover. Selection is held in the ImageSelector taken from the AppState singleton, not
 * in the adapter. Checking a box adds the item there unless maxSelect items are already selected,
 * unchecking removes it, and a cover click reports the item's index within that selection.
 * PhotoViewHolder binds each cell and loads its image with the loader shared through
 * BitmapMemoryCache: from file paths below Android 10, from media-store content URIs from Android
 * 10 on, with a fallback when loading fails. notifyDataSetChanged calls the OnDataChangedListener
 * before refreshing the grid.
 */
package com.renletra.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.renletra.R;
import com.renletra.activity.BaseActivity;
import com.renletra.manager.ImageSelector;
import com.renletra.misc.BitmapCache;
import com.renletra.misc.SdkLog;
import com.renletra.misc.ViewRecycler;
import com.renletra.obj.ImageItem;
import com.renletra.state.AppState;
import com.renletra.widget.checkbox.BaseImageCheckBox;
import com.renletra.widget.checkbox.OnCheckChangeListener;
import com.renletra.widget.checkbox.PhotoSelectImageCheckBox;
import com.zallarix.lib.cache.BitmapMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Hashtable;
import java.util.LinkedList;

public class PhotoGridAdapter extends BaseAdapter {
    ImageLoader imageLoader = null;
    private LinkedList<ImageItem> photos = null;
    private Activity activity = null;
    /**
     * Every view returned by getView is added to it.
     */
    private ViewRecycler<View> recycler = null;
    /**
     * Maps an image path to its thumbnail path. It is filled only below Android 10 and read by the
     * load-failure handler using the photo view's tag.
     */
    private Hashtable<String, String> thumbnailPaths = null;
    private ImageSelector selectionManager = null;
    /**
     * The selection limit is 9 unless setMaxSelect changes it; it is checked only when a box is
     * ticked.
     */
    private int maxSelect = 9;
    private OnItemClickListener itemClickListener = null;
    private OnDataChangedListener dataChangedListener = null;
    BitmapCache.Callback cacheListener = new BitmapCache.Callback() {
    };
    private static ImageLoaderConfiguration defaultLoader;

    private static DisplayImageOptions displayOptions;

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(ImageItem item, int index);
    }

    public void setDataChangedListener(OnDataChangedListener listener) {
        this.dataChangedListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public PhotoGridAdapter(BaseActivity activity, LinkedList<ImageItem> photos) {
        // Holds a reference to the caller's list rather than a copy, so changes to that list
        // appear after notifyDataSetChanged.
        this.photos = photos;
        this.recycler = new ViewRecycler<>();
        this.thumbnailPaths = new Hashtable<>();
        this.activity = activity;
        // Every adapter built here works on the selector held by the AppState singleton.
        this.selectionManager = AppState.getInstance().getImageSelector();
        BitmapMemoryCache.getInstance().init(this.activity.getApplication());
        this.imageLoader = BitmapMemoryCache.getInstance().imageLoader;
    }

    /**
     * Takes effect on the next tick. Items already selected beyond a lowered limit stay selected.
     */
    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        if (this.photos == null) {
            return 0;
        }
        return this.photos.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0L;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        View view = convertView;
        // New cells are inflated with a fresh holder, while recycled cells reuse the holder stored
        // in the view's tag.
        if (view == null) {
            view = View.inflate(this.activity, R.layout.sdk_photo_item, null);
            holder = new PhotoViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (PhotoViewHolder) view.getTag();
        }
        // Because photos is a LinkedList, get(position) walks the list, costing time linear in the
        // position.
        holder.bind(this.photos.get(position));
        this.recycler.add(view);
        return view;
    }

    @Override // android.widget.BaseAdapter
    public void notifyDataSetChanged() {
        OnDataChangedListener onDataChangedListener = this.dataChangedListener;
        if (onDataChangedListener != null) {
            onDataChangedListener.onDataChanged();
        }
        super.notifyDataSetChanged();
    }

    /**
     * Notifies the listener without asking the grid to redraw.
     */
    public void dispatchDataChanged() {
        OnDataChangedListener onDataChangedListener = this.dataChangedListener;
        if (onDataChangedListener != null) {
            onDataChangedListener.onDataChanged();
        }
    }

    private class PhotoViewHolder {
        private ImageItem item;
        private PhotoSelectImageCheckBox checkBox = null;
        private ImageView photoView = null;
        private ImageView coverView = null;

        public PhotoViewHolder(View itemView) {
            this.photoView = (ImageView) itemView.findViewById(R.id.imageView_photo);
            this.coverView = (ImageView) itemView.findViewById(R.id.cover);
            this.checkBox = (PhotoSelectImageCheckBox) itemView.findViewById(R.id.checkbox_select_item);
            this.checkBox.setVisibility(View.VISIBLE);
            // Attached once per holder. The item is read from the checkbox tag, which bind sets
            // each time, so a reused cell acts on the photo it currently shows.
            this.checkBox.setOnCheckChangeListener(new OnCheckChangeListener() {
                @Override // com.renletra.widget.checkbox.OnCheckChangeListener
                public void onCheckChanged(BaseImageCheckBox checkItem, boolean checked) {
                    final ImageItem item = (ImageItem) checkItem.getTag();
                    if (checked) {
                        int count = PhotoGridAdapter.this.selectionManager.getSelectedCount();
                        // With maxSelect 9 and nine photos already selected, a tenth tick is
                        // reverted, and a toast shows the limit between two string resources.
                        if (count >= PhotoGridAdapter.this.maxSelect) {
                            PhotoViewHolder.this.checkBox.setChecked(false);
                            Toast.makeText(PhotoGridAdapter.this.activity, PhotoGridAdapter.this.activity.getString(R.string.web_sdk_mention_max_upload_size) + PhotoGridAdapter.this.maxSelect + PhotoGridAdapter.this.activity.getString(R.string.web_sdk_photo_per), Toast.LENGTH_SHORT).show();
                        } else {
                            PhotoGridAdapter.this.selectionManager.select(item);
                        }
                    } else {
                        PhotoGridAdapter.this.selectionManager.deselect(item);
                    }
                }
            });
            this.coverView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    ImageItem item = (ImageItem) PhotoViewHolder.this.coverView.getTag();
                    // The index is the item's place in the selection, not in the grid. A result of
                    // -1 means the item is not selected, so clicks on unselected photos are
                    // ignored.
                    int index = PhotoGridAdapter.this.selectionManager.indexOf(item);
                    if (index == -1) {
                        return;
                    }
                    if (PhotoGridAdapter.this.itemClickListener != null) {
                        PhotoGridAdapter.this.itemClickListener.onItemClick(item, index);
                    }
                }
            });
        }

        public void bind(ImageItem item) {
            // Tags are set before loading so both listeners and the failure handler see the new
            // item. The checkbox state comes from the item's own selected flag, not from the
            // selector.
            this.item = item;
            this.checkBox.setTag(item);
            this.coverView.setTag(item);
            // The failure handler uses this image-path tag as its key into thumbnailPaths.
            this.photoView.setTag(item.getImagePath());
            if (item.isSelected()) {
                this.checkBox.setChecked(true);
            } else {
                this.checkBox.setChecked(false);
            }
            loadImage(item);
        }

        public void loadImage(ImageItem item) {
            String imagePath = item.getImagePath();
            String thumbPath = item.getThumbnailPath();
            //get uri
            final String imageId = item.getImageId();
            //android 10 need
            Uri imageUri = item.getImageUri();
            SdkLog.info("test", "ImageGridAdapter, loadImage, image=" + imagePath + ", thum=" + thumbPath);
            // Below Android 10 the image loads from the thumbnail file; from Android 10 on it
            // loads through a content URI.
            if (thumbPath != null && thumbPath.length() != 0) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                    PhotoGridAdapter.this.thumbnailPaths.put(imagePath, thumbPath);
                    PhotoGridAdapter.this.imageLoader.displayImage("file://" + thumbPath, this.photoView, PhotoGridAdapter.displayOptions, new SimpleImageLoadingListener() {
                        @Override // SimpleImageLoadingListener
                        public void onLoadingStarted(String imageUri, View view) {
                            SdkLog.info("test", "ImageLoader, onLoadStarted, url=" + imageUri);
                        }

                        @Override // SimpleImageLoadingListener
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            String failReasonStr = null;
                            // Maps the failure type to log text; any type not listed leaves the
                            // text null.
                            switch (failReason.getType()) {
                                case IO_ERROR:
                                    failReasonStr = "Input/Output error";
                                    break;
                                case DECODING_ERROR:
                                    failReasonStr = "Image can't be decoded";
                                    break;
                                case NETWORK_DENIED:
                                    failReasonStr = "Downloads are denied";
                                    break;
                                case OUT_OF_MEMORY:
                                    failReasonStr = "Out Of Memory error";
                                    break;
                                case UNKNOWN:
                                    failReasonStr = "Unknown error";
                                    break;
                            }
                            SdkLog.info("test", "ImageLoader, onLoadFailed, url=" + imageUri + ", failReason=" + failReasonStr);
                            String tag = (String) view.getTag();
                            if (tag != null && tag.length() != 0) {
                                // Falls back to the full image file only when the failed URI is
                                // this view's recorded thumbnail, so a late failure from a cell
                                // since bound to another photo does not overwrite it.
                                String thumbnailCacheUri = "file://" + PhotoGridAdapter.this.thumbnailPaths.get(tag);
                                if (thumbnailCacheUri == null || !thumbnailCacheUri.equals(imageUri)) {
                                    return;
                                }
                                PhotoGridAdapter.this.imageLoader.displayImage("file://" + tag, PhotoViewHolder.this.photoView, PhotoGridAdapter.displayOptions);
                            }
                        }

                        @Override // SimpleImageLoadingListener
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            SdkLog.info("test", "ImageLoader, onLoadComplete, url=" + imageUri);
                        }
                    });
                }else{
                    Uri uri;
                    // Uses the item's stored URI when present; otherwise builds an external
                    // media-store URI from the id.
                    if (imageUri != null){
                        uri = imageUri;
                    }else{
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
                    }
                    PhotoGridAdapter.this.imageLoader.displayImage(uri.toString(), this.photoView, PhotoGridAdapter.displayOptions, new SimpleImageLoadingListener() {
                        @Override // SimpleImageLoadingListener
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // One retry with the same id under the internal media-store URI.
                            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "" + imageId);
                            PhotoGridAdapter.this.imageLoader.displayImage(uri.toString(), PhotoViewHolder.this.photoView, PhotoGridAdapter.displayOptions);
                        }
                    });
                }
            } else {
                //thumbnail is null, show bmp or orig image
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                    // With no thumbnail below Android 10, the full image is loaded from its path,
                    // and failures are only logged.
                    PhotoGridAdapter.this.imageLoader.displayImage("file://" + imagePath, this.photoView, PhotoGridAdapter.displayOptions, new SimpleImageLoadingListener() {
                        @Override // SimpleImageLoadingListener
                        public void onLoadingStarted(String imageUri, View view) {
                            SdkLog.info("test", "ImageLoader, onLoadStarted, url=" + imageUri);
                        }
                        @Override // SimpleImageLoadingListener
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            SdkLog.info("test", "ImageLoader, onLoadFailed, url=" + imageUri + ", failReason=" + failReason.getType());
                        }
                    });
                }else{
                    // From Android 10 on, the content URI is chosen the same way as in the
                    // thumbnail branch, with the same single internal-URI retry.
                    Uri uri;
                    if (imageUri != null){
                        uri = imageUri;
                    }else{
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
                    }
                    PhotoGridAdapter.this.imageLoader.displayImage(uri.toString(), this.photoView, PhotoGridAdapter.displayOptions, new SimpleImageLoadingListener() {
                        @Override // SimpleImageLoadingListener
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "" + imageId);
                            PhotoGridAdapter.this.imageLoader.displayImage(uri.toString(), PhotoViewHolder.this.photoView, PhotoGridAdapter.displayOptions);
                        }
                    });
                }
            }
        }
    }
}
