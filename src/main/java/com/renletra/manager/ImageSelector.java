/*
 * Tracks image selection for a photo grid. selectedImages is the list being shown, selectedMap is
 * the working selection, and chosenMap is the committed set; both maps are keyed by image path.
 * saveSelection and restoreSelection copy one map into the other. select, deselect and unchoose
 * update the item's flag and the matching map, then refresh the adapter if one is attached.
 */
package com.renletra.manager;

import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.renletra.adapter.PhotoGridAdapter;
import com.renletra.misc.ImageCache;
import com.renletra.obj.ImageItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImageSelector {

    private String tag = "";

    private LinkedList<ImageItem> selectedImages = null;

    private ImageCache<String, ImageItem> selectedMap = null;

    private ImageCache<String, ImageItem> chosenMap = null;

    private PhotoGridAdapter adapter = null;

    private ImageItem defaultImage;

    public ImageSelector() {
        selectedImages = new LinkedList<>();
        selectedMap = new ImageCache<>();
        chosenMap = new ImageCache<>();
        initDefault();
    }

    /**
     * Placeholder item with id "empty_id", an empty Uri and blank paths, for use where no real
     * image exists.
     */
    private void initDefault() {
        defaultImage = new ImageItem();
        defaultImage.setImageId("empty_id");
        defaultImage.setImageUri(Uri.EMPTY);
        defaultImage.setImagePath("");
        defaultImage.setDateAdded("");
        defaultImage.setThumbnailPath("");
        defaultImage.setModifiedTime(0);
    }

    public void setImages(List<ImageItem> items) {
        // The cast requires a LinkedList; any other List implementation throws ClassCastException.
        // All flags are reset here, so call markSelected afterwards to restore them from
        // selectedMap.
        selectedImages = (LinkedList<ImageItem>) items;
        for (ImageItem item : selectedImages) {
            item.setSelected(false);
        }
    }

    /**
     * Commits the working selection; restoreSelection goes the other way and replaces the working
     * selection with the committed one.
     */
    public void saveSelection() {
        chosenMap = selectedMap.copy();
    }

    public void restoreSelection() {
        selectedMap = chosenMap.copy();
    }

    /**
     * Sets the flag only on items whose path is a key in selectedMap. It never clears flags, so
     * the other items keep whatever flag they already have.
     */
    public void markSelected() {
        String imgPath = "";
        for (int i = 0; i < selectedImages.size(); i++) {
            ImageItem item = selectedImages.get(i);
            imgPath = item.getImagePath();
            if (!selectedMap.containsKey(imgPath)) {
                continue;
            }
            item.setSelected(true);
        }
        imgPath = null;
    }

    public LinkedList<ImageItem> getImages() {
        return selectedImages;
    }

    public int getSelectedCount() {
        return selectedMap.size();
    }

    public int getChosenCount() {
        return chosenMap.size();
    }

    public ImageCache<String, ImageItem> getSelectedMap() {
        return selectedMap;
    }

    public ImageCache<String, ImageItem> getChosenMap() {
        return chosenMap;
    }

    /**
     * The map is keyed by path, so selecting the same image twice still counts it once.
     */
    public void select(ImageItem imageItem) {
        imageItem.setSelected(true);
        selectedMap.put(imageItem.getImagePath(), imageItem);
        if (adapter != null) {
            adapter.dispatchDataChanged();
        }
    }

    public void deselect(ImageItem imageItem) {
        imageItem.setSelected(false);
        selectedMap.remove(imageItem.getImagePath());
        if (adapter != null) {
            adapter.dispatchDataChanged();
        }
    }

    /**
     * Removes the item only from the committed set; selectedMap is left unchanged.
     */
    public void unchoose(ImageItem imageItem) {
        imageItem.setSelected(false);
        chosenMap.remove(imageItem.getImagePath());
        if (adapter != null) {
            adapter.dispatchDataChanged();
        }
    }

    public List<String> getChosenPaths() {
        List<String> list = new ArrayList<>();
        String uriStr = null;
        String id = null;
        for (int i = 0; i < chosenMap.size(); i++) {
            uriStr = "";
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                uriStr = chosenMap.getItem(i).getImagePath();
            } else {
                id = chosenMap.getItem(i).getImageId();
                uriStr = id;
                Uri uri = chosenMap.getItem(i).getImageUri();
                if (uri == null) {
                    if (!id.contains("content://")) {
                        uriStr = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id + "").toString();
                    }
                } else {
                    uriStr = uri.toString();
                }
            }
            list.add(uriStr);
        }

        return list;
    }

    /**
     * Matches by reference, not equals, so an equal but different ImageItem returns -1.
     */
    public int indexOf(ImageItem item) {
        if (item == null || selectedImages == null) {
            return -1;
        }
        for (int i = 0; i < selectedImages.size(); i++) {
            if (selectedImages.get(i) != item) {
                continue;
            }
            return i;
        }
        return -1;
    }

    public ImageItem getDefaultImage() {
        // Rebuilds the placeholder if it is missing, so callers never get null.
        if (defaultImage == null) {
            initDefault();
        }
        return defaultImage;
    }

    public void setTag(String value) {
        tag = value;
    }

    public String getTag() {
        return tag;
    }

    public void setAdapter(PhotoGridAdapter adapter) {
        this.adapter = adapter;
    }

    public void clearMaps() {
        selectedMap.clear();
        chosenMap.clear();
    }

    public void dismiss() {
    }

    public void detachAdapter() {
        adapter = null;
    }
}
