package com.zallarix.albumvideoclipsdk.album.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.albumvideoclipsdk.R;
import com.zallarix.albumvideoclipsdk.album.models.album.entity.AlbumItem;
import com.zallarix.albumvideoclipsdk.album.setting.AlbumConfig;

import java.util.ArrayList;

/**
 * The album list. Items are AlbumItem, or the AlbumConfig.albumCameraItem slot (shown empty: no
 * code sets that view), which takes no album index.
 */
public class AlbumItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<Object> items;
    private int selectedPosition;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        /**
         * position is the row in this list, album_position the index in AlbumModel's albums.
         */
        void onItemClick(int position, int album_position);
    }

    public AlbumItemsAdapter(Context context, ArrayList<Object> items, int selectedPosition, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    public void refresh() {
        items.remove(AlbumConfig.albumCameraItem);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof AlbumItem ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new AlbumHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_album_items_easy_photos, parent, false));
        }
        return new RecyclerView.ViewHolder(new FrameLayout(context)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (!(item instanceof AlbumItem)) {
            return;
        }
        AlbumItem album = (AlbumItem) item;
        AlbumHolder albumHolder = (AlbumHolder) holder;
        if (AlbumConfig.imageEngine != null && !album.photos.isEmpty()) {
            AlbumConfig.imageEngine.displayImage(context, album.photos.get(0).uri, albumHolder.cover);
        }
        albumHolder.name.setText(album.name);
        albumHolder.count.setText(String.valueOf(album.photos.size()));
        albumHolder.selected.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        final int row = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int albumPosition = row;
                int cameraRow = items.indexOf(AlbumConfig.albumCameraItem);
                if (cameraRow >= 0 && cameraRow < row) {
                    albumPosition--;
                }
                int old = selectedPosition;
                selectedPosition = row;
                notifyItemChanged(old);
                notifyItemChanged(row);
                listener.onItemClick(row, albumPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;
        final ImageView selected;

        AlbumHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_album_cover);
            name = (TextView) itemView.findViewById(R.id.tv_album_name);
            count = (TextView) itemView.findViewById(R.id.tv_album_photos_count);
            selected = (ImageView) itemView.findViewById(R.id.iv_selected);
        }
    }
}
