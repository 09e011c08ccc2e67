/*
 * Lists photo albums for a picker, one row per album with a cover picture, the album name and its
 * image count. The constructor sorts the caller's album list in place (bucket id "-1" first, then
 * "Camera", then the rest by name), sets up the bitmap cache and takes the shared loader from the
 * BitmapMemoryCache singleton. getView binds each row: it sorts the album's images newest first
 * and loads the first one as the cover, from file paths below Android 10 and from media-store
 * content URIs from Android 10 on. A click on a row's cover reports that row's position to the
 * registered OnFolderClickListener.
 */
package com.renletra.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletra.R;
import com.renletra.activity.BaseActivity;
import com.renletra.misc.BitmapCache;
import com.renletra.misc.SdkLog;
import com.renletra.obj.Album;
import com.renletra.obj.ImageItem;
import com.zallarix.lib.cache.BitmapMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class FolderAdapter extends BaseAdapter {
    ImageLoader imageLoader = null;
    BitmapCache bitmapCache = null;
    /**
     * Maps an image path to its thumbnail path. getView fills it only below Android 10, and the
     * load-failure handler reads it using the image path stored in the cover view's tag.
     */
    Hashtable<String, String> thumbnailPaths = null;
    BitmapCache.Callback emptyCacheListener = new BitmapCache.Callback() {
    };
    private BaseActivity activity = null;
    List<Album> folders = null;
    /**
     * Static, so every instance shares it; it is passed with each displayImage call.
     */
    private static DisplayImageOptions displayOptions;
    /**
     * Null until setFolderClickListener is called; cover clicks are dropped while it is null.
     */
    private OnFolderClickListener folderClickListener = null;

    public interface OnFolderClickListener {
        void onFolderClick(int position);
    }

    public FolderAdapter(BaseActivity activity, List<Album> folders) {
        this.activity = activity;
        this.folders = folders;
        this.thumbnailPaths = new Hashtable<>();
        //给图片文件夹排序
        Collections.sort(folders, new Comparator() {
            @Override // java.util.Comparator
            public int compare(Object left, Object right) {
                return compareFolders((Album) left, (Album) right);
            }

            // Ranks a bucket: id "-1" gives 0, name "Camera" gives 1, and anything else, including
            // a null id or name, gives 1000; lower ranks sort first. The id is checked first, so a
            // "-1" bucket named Camera still ranks 0.
            private int categoryRank(String bucketId, String bucketName) {
                if (bucketName == null || bucketId == null) {
                    return 1000;
                }
                if (bucketId.equals("-1")) {
                    return 0;
                }
                if (bucketName.equals("Camera")) {
                    return 1;
                }
                return 1000;
            }

            public int compareFolders(Album left, Album right) {
                int catBucketLeft = categoryRank(left.getBucketId(), left.getBucketName());
                int catBucketRight = categoryRank(right.getBucketId(), right.getBucketName());
                // Names are compared only when both albums have the default rank, and null names
                // go after non-null ones. Otherwise the rank difference decides: "-1" against
                // Camera gives 0 - 1 = -1, and Camera against an ordinary album gives 1 - 1000 =
                // -999, so Camera comes first.
                if (catBucketLeft == 1000 && catBucketRight == 1000) {
                    if (left == null && right == null) {
                        return 0;
                    }
                    if (left == null) {
                        return 1;
                    }
                    if (right == null) {
                        return -1;
                    }
                    if (left.getBucketName() == null && right.getBucketName() == null) {
                        return 0;
                    }
                    if (left.getBucketName() == null) {
                        return 1;
                    }
                    if (right.getBucketName() == null) {
                        return -1;
                    }
                    // String.compareTo compares UTF-16 code units, so the order is case-sensitive:
                    // "Zoo" sorts before "art" because 'Z' (90) is lower than 'a' (97).
                    return left.getBucketName().compareTo(right.getBucketName());
                }
                return catBucketLeft - catBucketRight;
            }
        });
        this.bitmapCache = new BitmapCache();
        this.bitmapCache.init();
        // The singleton is initialised with the application context before its imageLoader field
        // is read.
        BitmapMemoryCache.getInstance().init(this.activity.getApplication());
        this.imageLoader = BitmapMemoryCache.getInstance().imageLoader;
    }

    public void setFolderClickListener(OnFolderClickListener listener) {
        this.folderClickListener = listener;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        List<Album> list = this.folders;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        // Rows are fetched through getFolder; this accessor yields null for every position.
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    public Album getFolder(int position) {
        // Indexes the list in its sorted order; an out-of-range position throws from List.get.
        return this.folders.get(position);
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        final int i = position;
        View view = convertView;
        FolderViewHolder holder;
        // New rows are inflated and wired once, while recycled rows reuse the holder stored in the
        // view's tag.
        if (view == null) {
            holder = new FolderViewHolder();
            view = View.inflate(this.activity, R.layout.sdk_photo_folder_item, null);
            holder.coverImage = (ImageView) view.findViewById(R.id.imageView_folder);
            holder.nameView = (TextView) view.findViewById(R.id.textView_folder_name);
            holder.countView = (TextView) view.findViewById(R.id.textView_folder_count);
            holder.coverLayout = (RelativeLayout) view.findViewById(R.id.cover);
            // The listener is attached only when the row is created. It therefore reads the
            // position from the cover layout's tag, which is refreshed on every bind, so a
            // recycled row reports the album it currently shows.
            holder.coverLayout.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null && (tag instanceof Integer)) {
                        int facetIndex = ((Integer) tag).intValue();
                        if (FolderAdapter.this.folderClickListener != null) {
                            FolderAdapter.this.folderClickListener.onFolderClick(facetIndex);
                            return;
                        }
                        return;
                    }
                }
            });
            view.setTag(holder);
        } else {
            holder = (FolderViewHolder) view.getTag();
        }
        // A final copy, so the load-failure callback can reach this row's image view.
        final FolderViewHolder captured = holder;
        holder.coverLayout.setTag(Integer.valueOf(i));
        Album folder = this.folders.get(i);
        // The count is followed directly by a string resource, with no separator added.
        holder.countView.setText(folder.getImageCount() + this.activity.getResources().getString(R.string.web_sdk_zhang));
        holder.nameView.setText(folder.getBucketName());
        if (folder.getImageList() != null && folder.getImageList().size() > 0) {
            List<ImageItem> list = folder.getImageList();
            // Sorts the album's own image list in place on every bind, newest dateAdded first; the
            // negation reverses the natural order. The first element after sorting becomes the
            // cover.
            Collections.sort(list, new Comparator<ImageItem>() {
                @Override // java.util.Comparator
                public int compare(ImageItem left, ImageItem right) {
                    return compareByDateAdded(left, right);
                }

                public int compareByDateAdded(ImageItem left, ImageItem right) {
                    return -left.getDateAdded().compareTo(right.getDateAdded());
                }
            });
            String thumbnail = list.get(0).getThumbnailPath();
            String imagePath = list.get(0).getImagePath();
            //for Android 10
            final String imageId = list.get(0).getImageId();
            Uri imageUri = list.get(0).getImageUri();
            if (imageUri == null){
                imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
            }
            // The failure handler uses this image-path tag to look up the thumbnail recorded for
            // the row.
            holder.coverImage.setTag(imagePath);
            if (thumbnail != null && thumbnail.length() != 0) {
                // Below Android 10 the cover loads from file paths; from Android 10 on it loads
                // through content URIs.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                    this.thumbnailPaths.put(imagePath, thumbnail);
                    this.imageLoader.displayImage("file://" + thumbnail, holder.coverImage, displayOptions, new SimpleImageLoadingListener() {
                        @Override // SimpleImageLoadingListener
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override // SimpleImageLoadingListener
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Every failure type takes the same path.
                            switch (failReason.getType()) {
                                default:
                                    String tag = (String) view.getTag();
                                    // Retries with the full image file only when the URI that
                                    // failed is the thumbnail URI recorded for the view's current
                                    // tag. If the row has since been bound to another album, the
                                    // retry is skipped.
                                    if (tag != null && tag.length() != 0) {
                                        String thumbnailCacheUri = "file://" + FolderAdapter.this.thumbnailPaths.get(tag);
                                        if (thumbnailCacheUri == null || !thumbnailCacheUri.equals(imageUri)) {
                                            return;
                                        }
                                        FolderAdapter.this.imageLoader.displayImage("file://" + tag, captured.coverImage, FolderAdapter.displayOptions);
                                        return;
                                    }
                                    return;
                            }
                        }

                        @Override // SimpleImageLoadingListener
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }
                    });
                }else{
                    if (imageUri == null){
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
                    }
                    Log.i("Uri", "thumb uri "+imageUri.toString());
                    // If the external content URI fails, the same id is tried once under the
                    // internal media-store URI, with no further fallback.
                    this.imageLoader.displayImage(imageUri.toString(), holder.coverImage, displayOptions, new SimpleImageLoadingListener() {
                        @Override // SimpleImageLoadingListener
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "" + imageId);
                            FolderAdapter.this.imageLoader.displayImage(uri.toString(), captured.coverImage, displayOptions);
                        }
                    });
                }
            } else {
                // With no thumbnail, the full image is loaded directly, and failures are ignored.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                    this.imageLoader.displayImage("file://" + imagePath, holder.coverImage, displayOptions, new SimpleImageLoadingListener() {
                        @Override // SimpleImageLoadingListener
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }
                    });
                }else{
                    if (imageUri == null){
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
                    }
                    Log.i("Uri", "thumb uri "+imageUri.toString());
                    this.imageLoader.displayImage(imageUri.toString(), holder.coverImage, displayOptions, new SimpleImageLoadingListener() {
                        @Override // SimpleImageLoadingListener
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "" + imageId);
                            FolderAdapter.this.imageLoader.displayImage(uri.toString(), captured.coverImage, displayOptions);
                        }
                    });
                }
            }
        } else {
            // For an empty or missing image list, the cover is cleared so that a recycled row does
            // not keep another album's picture.
            holder.coverImage.setImageBitmap(null);
            SdkLog.error("no images in bucket " + folder.getBucketName());
        }
        return view;
    }

    class FolderViewHolder {
        private ImageView coverImage;
        private TextView nameView;
        private TextView countView;
        private RelativeLayout coverLayout = null;

        FolderViewHolder() {
        }
    }
}
