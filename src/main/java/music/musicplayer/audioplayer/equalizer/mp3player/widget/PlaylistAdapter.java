/*
 * Shows the playlists tab as one mixed list of Playlist objects: special playlists, a header row
 * and saved playlists, told apart by their flags. The playlists list holds every row. applyFilter
 * copies the matching rows into shownPlaylists, which every position indexes, and redraws the
 * list. replacePlaylists and addPlaylist run the filter themselves, but removePlaylist edits only
 * the full list, so the rows change at the next refreshAddedPlaylist or filter call. Favorites and
 * recently played are edited in place inside the special playlists' detail maps. Header rows get
 * view type 3 and their own layout, and every other row goes through bindPlaylist, which
 * subclasses can reach.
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
import java.util.Locale;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.CommonUtils;

/**
 * Rows of the playlists tab: the special rows (favorites, recently played, recently added), the
 * header row (view type 3) with its create and select-all buttons, and the saved playlists with an
 * options button. A search query keeps the rows whose name holds it and highlights it.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PLAYLIST = 0;
    /**
     * Protected so subclasses can test for it; every non-header row uses 0.
     */
    protected static final int TYPE_HEADER = 3;

    /**
     * All rows in display order, header and special rows included; shownPlaylists is always
     * rebuilt from this list.
     */
    private final List<Playlist> playlists = new ArrayList<>();
    private final List<Playlist> shownPlaylists = new ArrayList<>();
    /**
     * The current search text. Null or empty turns filtering off; it is also the text highlighted
     * in names.
     */
    private String query;
    /**
     * Package-private, so other classes in this package can read these listeners directly.
     */
    PlaylistClickListener clickListener;
    AddPlaylistListener addPlaylistListener;
    private AdsCondition adsCondition;

    public void setPlaylistClickListener(PlaylistClickListener listener) {
        this.clickListener = listener;
    }

    public void setAddPlaylistListener(AddPlaylistListener listener) {
        this.addPlaylistListener = listener;
    }

    public void setPlaylistEventListener(PlaylistEventListener listener) {
    }

    public void setAdsCondition(AdsCondition adsCondition) {
        this.adsCondition = adsCondition;
    }

    /**
     * Ads rows stay only while the host allows ads. The app makes no ads rows of its own.
     */
    protected void updateAdsPlaylist() {
        if (adsCondition == null || !adsCondition.isAdsAllowed()) {
            // Walks backwards so that removing index i does not shift the rows still to be
            // checked.
            for (int i = playlists.size() - 1; i >= 0; i--) {
                if (playlists.get(i).isAdsPlaylist()) playlists.remove(i);
            }
        }
    }

    /**
     * A saved playlist has none of the special, header, create or ads flags. Only saved playlists
     * get an options button and can be matched by id.
     */
    private static boolean isSavedPlaylist(Playlist playlist) {
        return !playlist.isSpecialPlaylist() && !playlist.isHeader()
                && !playlist.isCreatePlaylist() && !playlist.isAdsPlaylist();
    }

    /**
     * The row that stands for this playlist: the same object, or the saved playlist with its id.
     */
    private int indexOf(Playlist playlist) {
        for (int i = 0; i < playlists.size(); i++) {
            Playlist row = playlists.get(i);
            // Special and header rows match only as the same object. Two saved playlists match by
            // id even as different objects, so an edited copy finds its old row.
            if (row == playlist || (isSavedPlaylist(row) && isSavedPlaylist(playlist) && row.getId() == playlist.getId())) {
                return i;
            }
        }
        return -1;
    }

    private void applyFilter() {
        shownPlaylists.clear();
        for (Playlist playlist : playlists) {
            // Any query hides the header and rows with a null name. The query "fav" keeps
            // "Favorites" because both sides are upper-cased.
            if (TextUtils.isEmpty(query) || (!playlist.isHeader() && playlist.getName() != null
                    && playlist.getName().toUpperCase().contains(query.toUpperCase()))) {
                shownPlaylists.add(playlist);
            }
        }
        notifyDataSetChanged();
    }

    public void replacePlaylists(List<Playlist> playlists) {
        this.playlists.clear();
        this.playlists.addAll(playlists);
        // Ads rows are pruned before filtering, so they never reach shownPlaylists.
        updateAdsPlaylist();
        applyFilter();
    }

    /**
     * Replaces the row of the same playlist (after a rename or new songs), else appends it.
     */
    public void addPlaylist(Playlist playlist) {
        int index = indexOf(playlist);
        if (index >= 0) {
            // set keeps the row in its place, so a renamed playlist does not move to the end.
            playlists.set(index, playlist);
        } else {
            playlists.add(playlist);
        }
        applyFilter();
    }

    public void removePlaylist(Playlist playlist) {
        // Edits only the full list and sends no notification; the shown rows stay as they were
        // until refreshAddedPlaylist or filter runs.
        int index = indexOf(playlist);
        if (index >= 0) {
            playlists.remove(index);
        }
    }

    /**
     * Shows the rows again after playlists were added or removed.
     */
    public void refreshAddedPlaylist() {
        applyFilter();
    }

    /**
     * Returns the list stored under key in the first special playlist that has one, or null. The
     * returned list is live, so edits made through it change that playlist directly.
     */
    private ArrayList<SongDetail> specialList(String key) {
        for (Playlist playlist : playlists) {
            if (playlist.isSpecialPlaylist() && playlist.getSpecialDetails().get(key) != null) {
                return playlist.getSpecialDetails().get(key);
            }
        }
        return null;
    }

    public void updateFavorite(SongDetail song, Boolean added) {
        ArrayList<SongDetail> favorites = specialList("favorite");
        // With no favorites row loaded there is nothing to update.
        if (favorites == null) return;
        if (added) {
            // contains, which uses equals, keeps a song from appearing twice in favorites.
            if (!favorites.contains(song)) favorites.add(song);
        } else {
            favorites.remove(song);
        }
        notifyDataSetChanged();
    }

    public void addToRecentlyPlayed(SongDetail song) {
        ArrayList<SongDetail> recentlyPlayed = specialList("rPlayed");
        if (recentlyPlayed == null) return;
        // A replayed song moves to the front instead of appearing twice: [A, B, C] with C played
        // becomes [C, A, B].
        recentlyPlayed.remove(song);
        recentlyPlayed.add(0, song);
        notifyDataSetChanged();
    }

    /**
     * A null or empty query shows every row.
     */
    public void filter(String query) {
        this.query = query;
        applyFilter();
    }

    public void resetPlaylists() {
        filter(null);
    }

    public boolean isEmpty() {
        return playlists.isEmpty();
    }

    /**
     * The position counts shown rows, not entries of the full list.
     */
    Playlist getPlaylist(int position) {
        return shownPlaylists.get(position);
    }

    /**
     * Marks the last match of the query, ignoring case, as PlaylistSelectAdapter does.
     */
    CharSequence highlightSearchText(String text) {
        return CommonUtils.highlight(text, query);
    }

    /**
     * Cover of the first song, name, song count; the options button only on saved playlists.
     */
    protected void bindPlaylist(PlaylistViewHolder holder, final Playlist playlist) {
        ArrayList<SongDetail> songs = playlist.getSongDetails();
        // The cover comes from the first song; a null or empty song list falls back to the default
        // cover.
        if (songs != null && songs.size() > 0) {
            holder.ivPlaylist.setImageURI(songs.get(0).getCoverUri());
        } else {
            holder.ivPlaylist.setImageResource(R.drawable.playlist_default_cover);
        }
        holder.tvPlaylistName.setText(highlightSearchText(playlist.getName()));
        int count = songs == null ? 0 : songs.size();
        // Counts of 0 and 1 take one_song, while 7 gives "7 " followed by the n_songs text.
        holder.tvPlaylistCount.setText(String.format(Locale.getDefault(), "%d %s", count,
                MainApplication.getInstance().getString(count <= 1 ? R.string.one_song : R.string.n_songs)));
        holder.moreOptions.setVisibility(isSavedPlaylist(playlist) ? View.VISIBLE : View.GONE);
        // The listener is set even when the button is hidden, since a GONE view receives no
        // clicks.
        holder.moreOptions.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onMoreOptionsClick(v, playlist);
        });
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onPlaylistClick(v, playlist);
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Read from the shown list, so view types line up with positions while a query is active.
        return getPlaylist(position).isHeader() ? TYPE_HEADER : TYPE_PLAYLIST;
    }

    @Override
    public int getItemCount() {
        return shownPlaylists.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.add_playlist_header, parent, false));
        }
        return new PlaylistViewHolder(inflater.inflate(R.layout.item_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Playlist playlist = getPlaylist(position);
        if (!playlist.isHeader()) {
            // Only the header type creates a HeaderHolder, so every non-header row was made as a
            // PlaylistViewHolder and the cast holds.
            bindPlaylist((PlaylistViewHolder) holder, playlist);
            return;
        }
        holder.itemView.findViewById(R.id.btn_add_playlist).setOnClickListener(v -> {
            if (addPlaylistListener != null) addPlaylistListener.onAddPlaylistClick(v);
        });
        View selectAll = holder.itemView.findViewById(R.id.btn_select_all);
        selectAll.setVisibility(View.VISIBLE);
        selectAll.setOnClickListener(v -> {
            // Passes a copy of the full list, including the header, special rows and rows hidden
            // by the query, so the listener can keep it unchanged.
            if (addPlaylistListener != null) addPlaylistListener.onSelectAll(v, new ArrayList<>(playlists));
        });
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView ivPlaylist;
        TextView tvPlaylistName;
        TextView tvPlaylistCount;
        View moreOptions;

        public PlaylistViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPlaylist = itemView.findViewById(R.id.iv_playlist);
            tvPlaylistName = itemView.findViewById(R.id.tv_playlist_name);
            tvPlaylistCount = itemView.findViewById(R.id.tv_playlist_song_count);
            moreOptions = itemView.findViewById(R.id.btn_more);
        }
    }

    public interface PlaylistClickListener {
        void onPlaylistClick(View view, Playlist playlist);

        void onMoreOptionsClick(View view, Playlist playlist);
    }

    public interface AddPlaylistListener {
        void onAddPlaylistClick(View view);

        void onSelectAll(View view, List<Playlist> playlists);
    }

    /**
     * Taken by the playlists tab; none of its events is forced by a caller, so it holds none.
     */
    public interface PlaylistEventListener {
    }

    /**
     * Asked each time rows are replaced; when no condition is set, ads rows are always dropped.
     */
    public interface AdsCondition {
        boolean isAdsAllowed();
    }
}
