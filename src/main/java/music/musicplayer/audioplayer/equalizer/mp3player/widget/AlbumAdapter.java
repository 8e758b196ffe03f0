/*
 * Shows albums in a RecyclerView grid. The adapter keeps its own copy of all albums plus the
 * subset currently shown. filter always rebuilds the shown subset from the full copy, so queries
 * never narrow one another. Positions given to the list refer to the shown subset. The click
 * listeners are read when a click happens, so setting them after binding still works.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Album;

/**
 * Album grid cells: cover, name and artist. A search query keeps the albums whose name or artist
 * holds it.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    /**
     * The caller's list is copied, not kept.
     */
    private final List<Album> albums = new ArrayList<>();
    /**
     * Always a subset of albums in the same order; getItemCount and onBindViewHolder read only
     * this list.
     */
    private final List<Album> shownAlbums = new ArrayList<>();
    private OnAlbumClickListener clickListener;
    private OnAlbumLongClickListener longClickListener;

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnAlbumLongClickListener(OnAlbumLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setAlbums(List<Album> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
        resetFilter();
    }

    /**
     * A null or empty query shows every album.
     */
    public void filter(String query) {
        shownAlbums.clear();
        for (Album album : albums) {
            // A match on either field keeps the album. Example: query "be" matches "Abbey Road",
            // because "ABBEY ROAD" contains "BE".
            if (TextUtils.isEmpty(query) || matches(album.getName(), query) || matches(album.getArtist(), query)) {
                shownAlbums.add(album);
            }
        }
        // The shown list can change arbitrarily, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    private static boolean matches(String text, String query) {
        // Both sides are upper-cased, so the match ignores case. A null name or artist never
        // matches.
        return text != null && text.toUpperCase().contains(query.toUpperCase());
    }

    public void resetFilter() {
        filter(null);
    }

    /**
     * This checks the full list, so a filter that shows no albums still returns false.
     */
    public boolean isEmpty() {
        return albums.isEmpty();
    }

    @Override
    public int getItemCount() {
        return shownAlbums.size();
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        final Album album = shownAlbums.get(position);
        holder.cover.setImageURI(album.getCoverUri());
        holder.title.setText(album.getName());
        holder.subtitle.setText(album.getArtist());
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onAlbumClick(v, album);
        });
        // With no long-click listener this returns false, so the long press is not consumed.
        holder.itemView.setOnLongClickListener(v -> longClickListener != null && longClickListener.onAlbumLongClick(v, album));
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView cover;
        final TextView title;
        final TextView subtitle;

        AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.img_cover);
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
        }
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(View view, Album album);
    }

    public interface OnAlbumLongClickListener {
        boolean onAlbumLongClick(View view, Album album);
    }
}
