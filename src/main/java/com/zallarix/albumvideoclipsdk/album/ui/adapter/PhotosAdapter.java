package com.zallarix.albumvideoclipsdk.album.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.albumvideoclipsdk.R;
import com.zallarix.albumvideoclipsdk.album.models.album.entity.Photo;
import com.zallarix.albumvideoclipsdk.album.selection.AlbumSession;
import com.zallarix.albumvideoclipsdk.album.setting.AlbumConfig;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The photo grid. Items are Photo, or the AlbumConfig.cameraItem and camera slots, shown empty (no
 * code sets that view or opens a camera here).
 * A tap toggles the selection in AlbumSession within AlbumConfig.maxCount.
 */
public class PhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_OTHER = 1;

    private final Context context;
    private final ArrayList<Object> items;
    private final SelectionListener listener;

    public interface SelectionListener {
        /**
         * null: the overall limit; -1: the image limit; -2: the video limit.
         */
        void onSelectLimit(@Nullable Integer limitType);

        void onSelectionChanged();
    }

    public PhotosAdapter(Context context, ArrayList<Object> items, SelectionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void releaseCamera() {
        items.remove(AlbumConfig.cameraItem);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof Photo ? TYPE_PHOTO : TYPE_OTHER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PHOTO) {
            return new PhotoHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_photos_easy_photos, parent, false));
        }
        return new RecyclerView.ViewHolder(new FrameLayout(context)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (!(item instanceof Photo)) {
            return;
        }
        final Photo photo = (Photo) item;
        PhotoHolder photoHolder = (PhotoHolder) holder;
        if (AlbumConfig.imageEngine != null) {
            if (photo.type.endsWith("gif")) {
                AlbumConfig.imageEngine.displayGif(context, photo.uri, photoHolder.photo);
            } else {
                AlbumConfig.imageEngine.displayImage(context, photo.uri, photoHolder.photo);
            }
        }
        boolean video = photo.type.startsWith("video");
        photoHolder.type.setVisibility(video ? View.VISIBLE : View.GONE);
        if (video) {
            long seconds = photo.duration / 1000;
            photoHolder.type.setText(String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60));
        }
        int index = AlbumSession.photos.indexOf(photo);
        photoHolder.selector.setText(index < 0 ? "" : String.valueOf(index + 1));
        photoHolder.selector.setSelected(index >= 0);
        photoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(photo);
            }
        });
    }

    private void toggle(Photo photo) {
        if (AlbumSession.photos.contains(photo)) {
            AlbumSession.remove(photo);
        } else {
            if (AlbumSession.count() >= AlbumConfig.maxCount) {
                listener.onSelectLimit(null);
                return;
            }
            boolean video = photo.type.startsWith("video");
            int limit = video ? AlbumConfig.videoCount : AlbumConfig.pictureCount;
            if (limit != -1 && countOfType(video) >= limit) {
                listener.onSelectLimit(video ? -2 : -1);
                return;
            }
            AlbumSession.add(photo);
        }
        notifyDataSetChanged();
        listener.onSelectionChanged();
    }

    private static int countOfType(boolean video) {
        int count = 0;
        for (Photo photo : AlbumSession.photos) {
            if (photo.type.startsWith("video") == video) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView selector;
        final TextView type;

        PhotoHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            selector = (TextView) itemView.findViewById(R.id.tv_selector);
            type = (TextView) itemView.findViewById(R.id.tv_type);
        }
    }
}
