/*
 * Extends the playlist adapter so that a header row for adding a playlist can sit among ordinary
 * playlist rows. Binding dispatches on the playlist's isHeader flag, while creation dispatches on
 * the view type, so the two must agree or the casts in onBindViewHolder fail. Playlist rows show
 * the cover, the highlighted name and the song count, with the overflow button hidden.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Playlist;

public class PlaylistWithHeaderAdapter extends PlaylistAdapter {
    /**
     * Overridden with an empty body, so nothing happens when the parent invokes this hook.
     */
    @Override
    protected void updateAdsPlaylist() {
    }
    @Override
    protected void bindPlaylist(PlaylistViewHolder holder, final Playlist playlist) {
        // The first song's cover stands for the playlist; a null or empty song list falls back to
        // the default drawable.
        if (playlist.getSongDetails() != null && playlist.getSongDetails().size() > 0) {
            holder.ivPlaylist.setImageURI(playlist.getSongDetails().get(0).getCoverUri());
        } else {
            holder.ivPlaylist.setImageResource(R.drawable.playlist_default_cover);
        }
        holder.tvPlaylistName.setText(highlightSearchText(playlist.getName()));

        int count = 0;
        holder.tvPlaylistCount.setVisibility(View.VISIBLE);
        if (playlist.getSongDetails() != null) {
            count = playlist.getSongDetails().size();
        }

        // Counts of 0 and 1 use the one_song string and 2 or more use n_songs; for example, count
        // 0 gives "0 " followed by the one_song text.
        holder.tvPlaylistCount.setText(String.format(Locale.getDefault(), "%d %s", count,
                MainApplication.getInstance().getString(count <= 1 ? R.string.one_song : R.string.n_songs)));

        holder.moreOptions.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onPlaylistClick(view, playlist);
                }
            }
        });
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * The header row has no data to show, so binding only attaches the click that forwards to the
     * add-playlist listener when one is set.
     */
    private void bindHeaderViewHolder(HeaderViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addPlaylistListener != null) {
                    addPlaylistListener.onAddPlaylistClick(view);
                }
            }
        });
    }
    /**
     * getPlaylist(position) must return a header placeholder for the header slot, since isHeader
     * alone decides which holder cast is used.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Playlist playlist = getPlaylist(position);
        if (playlist.isHeader()) {
            bindHeaderViewHolder((HeaderViewHolder) holder);
        } else {
            bindPlaylist((PlaylistViewHolder) holder, playlist);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 3 is the "add playlist" header row
        if (viewType == TYPE_HEADER) {
            View v = inflater.inflate(R.layout.add_playlist_header, parent, false);
            return new HeaderViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.item_playlist, parent, false);
            return new PlaylistViewHolder(v);
        }
    }
}
