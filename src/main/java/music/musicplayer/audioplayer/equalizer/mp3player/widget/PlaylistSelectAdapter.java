/*
 * Shows a list of playlists as rows that can be tapped and marked as selected. Each row shows a
 * cover, the name with the current query highlighted, and a song count. Callers load rows with
 * setPlaylists, mark rows with setSelectedPlaylists, and register a listener that receives each
 * tapped row's playlist. The adapter holds its own copies of both lists.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.widget;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.DensityUtils;

public class PlaylistSelectAdapter extends RecyclerView.Adapter<PlaylistSelectAdapter.PlaylistViewHolder> {

    private final List<Playlist> playlists = new ArrayList<>();
    private final List<Playlist> selectedPlaylists = new ArrayList<>();

    private PlaylistClickListener listener;

    private TextAppearanceSpan highlightSpan;
    private String query;

    /**
     * Builds the span on first use and reuses it for every row. The single empty state set matches
     * any view state, so the accent colour always applies; a size of -1 leaves the text size
     * unchanged.
     */
    private TextAppearanceSpan createHighlightSpan() {
        if (highlightSpan == null) {
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{new int[0]}, new int[]{ContextCompat.getColor(MainApplication.getInstance(), R.color.colorAccent)});
            highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null);
        }
        return highlightSpan;
    }

    // Highlights the last occurrence of the query in the text, ignoring case
    private Spannable highlightMatch(String text) {
        // Null text becomes an empty string, so the SpannableString constructor is never passed
        // null.
        Spannable result = new SpannableString(TextUtils.isEmpty(text) ? "" : text);
        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(text)) {
            // Both strings are upper-cased so matching ignores case. For example, the text "Rock
            // Mix Rock" with the query "rock" gives index 9, so characters 9 to 13 are
            // highlighted.
            int index = text.toUpperCase().lastIndexOf(query.toUpperCase());
            if (index != -1) {
                result.setSpan(createHighlightSpan(), index, index + query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    public Playlist getPlaylist(int position) {
        return playlists.get(position);
    }

    /**
     * Returns the internal list itself, so a caller that changes it also changes the rows the
     * adapter shows.
     */
    public List<Playlist> getPlaylists() {
        return playlists;
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaylistViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.playlist_check_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        final Playlist playlist = getPlaylist(position);

        // Fixes the cover at a 48dp square before the image is set. The updated params are
        // reapplied after the image so the size takes effect.
        ViewGroup.LayoutParams params = holder.ivPlaylist.getLayoutParams();
        params.height = DensityUtils.DipToPixels(holder.ivPlaylist.getContext(), 48);
        params.width = DensityUtils.DipToPixels(holder.ivPlaylist.getContext(), 48);

        // The cover comes from the first song's cover URI. A null or empty song list shows the
        // default cover instead.
        if (playlist.getSongDetails() != null && playlist.getSongDetails().size() > 0) {
            holder.ivPlaylist.setImageURI(playlist.getSongDetails().get(0).getCoverUri());
        } else {
            holder.ivPlaylist.setImageResource(R.drawable.playlist_default_cover);
        }
        holder.ivPlaylist.setLayoutParams(params);
        holder.tvPlaylistName.setText(highlightMatch(playlist.getName()));

        // A null song list counts as 0. Counts of 0 and 1 both use the one_song string; for
        // example, 5 gives "5" followed by the n_songs text.
        int songCount = playlist.getSongDetails() != null ? playlist.getSongDetails().size() : 0;
        holder.tvPlaylistSongCount.setText(String.format(Locale.getDefault(), "%d %s",
                songCount, MainApplication.getInstance().getString(songCount <= 1 ? R.string.one_song : R.string.n_songs)));

        // Matching uses Playlist.equals, and the row's selected state drives its selected
        // appearance.
        if (selectedPlaylists.contains(playlist)) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }

        // The listener is read when the click happens, so a listener set after binding still gets
        // clicks; the playlist is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPlaylistClick(v, playlist);
            }
        });
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public void setOnPlaylistClickListener(PlaylistClickListener listener) {
        this.listener = listener;
    }

    public void setPlaylists(List<Playlist> playlists) {
        // A null or empty list leaves the current rows unchanged; otherwise the new items replace
        // them.
        if (playlists != null && playlists.size() > 0) {
            this.playlists.clear();
            this.playlists.addAll(playlists);
        }
    }

    /**
     * The selection is always cleared first, so passing null or an empty list removes every
     * selection, unlike setPlaylists.
     */
    public void setSelectedPlaylists(List<Playlist> playlists) {
        selectedPlaylists.clear();
        if (playlists != null && playlists.size() > 0) {
            this.selectedPlaylists.addAll(playlists);
        }
    }

    class PlaylistViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_playlist)
        SimpleDraweeView ivPlaylist;
        @BindView(R.id.tv_playlist_name)
        TextView tvPlaylistName;
        @BindView(R.id.tv_playlist_song_count)
        TextView tvPlaylistSongCount;

        public PlaylistViewHolder(View itemView) {
            super(itemView);

            // Fills the three annotated fields from itemView through the generated binding class.
            ButterKnife.bind(this, itemView);
        }

    }

    public interface PlaylistClickListener {
        void onPlaylistClick(View v, Playlist playlist);
    }

}
