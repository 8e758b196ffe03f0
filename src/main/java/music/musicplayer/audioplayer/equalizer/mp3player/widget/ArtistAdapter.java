/*
 * Shows artists in a RecyclerView. The adapter keeps its own copy of all artists plus the subset a
 * search leaves shown. Each row's subtitle is built from the artist's album and song counts, with
 * a singular or plural label for each. filter always rebuilds the subset from the full copy.
 * Positions refer to the shown subset, and click listeners are read when the click happens.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Artist;

/**
 * Artist rows: name, then album and song counts. A search query keeps the artists whose name
 * holds it.
 */
public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {
    /**
     * The caller's list is copied, not kept.
     */
    private final List<Artist> artists = new ArrayList<>();
    private final List<Artist> shownArtists = new ArrayList<>();
    private ArtistClickListener clickListener;
    private ArtistLongClickListener longClickListener;

    public void setClickListener(ArtistClickListener listener) {
        this.clickListener = listener;
    }

    public void setLongClickListener(ArtistLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setItems(List<Artist> artists) {
        this.artists.clear();
        this.artists.addAll(artists);
        resetFilter();
    }

    /**
     * A null or empty query shows every artist.
     */
    public void filter(String query) {
        shownArtists.clear();
        for (Artist artist : artists) {
            // Case-insensitive through upper-casing both sides. Example: "beat" matches "The
            // Beatles". An artist with a null name matches only the empty query.
            if (TextUtils.isEmpty(query)
                    || (artist.getName() != null && artist.getName().toUpperCase().contains(query.toUpperCase()))) {
                shownArtists.add(artist);
            }
        }
        // The shown list can change arbitrarily, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    public void resetFilter() {
        filter(null);
    }

    /**
     * This checks the full list, not the filtered one, so a search with no hits still returns
     * false.
     */
    public boolean isEmpty() {
        return artists.isEmpty();
    }

    @Override
    public int getItemCount() {
        return shownArtists.size();
    }

    @NonNull
    @Override
    public ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ArtistViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ArtistViewHolder holder, int position) {
        final Artist artist = shownArtists.get(position);
        holder.title.setText(artist.getName());
        MainApplication app = MainApplication.getInstance();
        // A count of 1 or less, zero included, takes the singular label. Example: 3 albums and 1
        // song give "3 " + n_albums + " | 1 " + one_song.
        holder.subtitle.setText(String.format(Locale.getDefault(), "%d %s | %d %s",
                artist.getAlbumCount(), app.getString(artist.getAlbumCount() <= 1 ? R.string.one_album : R.string.n_albums),
                artist.getSongCount(), app.getString(artist.getSongCount() <= 1 ? R.string.one_song : R.string.n_songs)));
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onItemClick(v, artist);
        });
        // With no long-click listener this returns false, so the long press is not consumed.
        holder.itemView.setOnLongClickListener(v -> longClickListener != null && longClickListener.onItemLongClick(v, artist));
    }

    static class ArtistViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        ArtistViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
        }
    }

    public interface ArtistClickListener {
        void onItemClick(View view, Artist artist);
    }

    public interface ArtistLongClickListener {
        boolean onItemLongClick(View view, Artist artist);
    }
}
