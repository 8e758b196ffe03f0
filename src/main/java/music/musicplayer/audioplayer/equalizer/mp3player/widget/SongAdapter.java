/*
 * Shows the song list and keeps its header row, search and playing mark in step. songs is the full
 * list and may hold a header entry. Every edit ends in applyFilter, which rebuilds shownSongs and
 * redraws, so positions always index shownSongs. A query drops the header and keeps songs whose
 * title or artist holds it, and binding highlights the query in both text lines. The playing song
 * is found by equals on each bind, and setPlayingSong and setPlaying redraw every row.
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

import core.utils.time.TimeUtils;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.CommonUtils;

/**
 * Song list with an optional header row (SongDetail.header()) holding the sort and select-all
 * buttons. The playing song is marked, and a search query filters the rows and is highlighted.
 */
public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SONG = 1;

    /**
     * Replaced by a copy in setSongs, which does not check for duplicates; the add methods skip
     * songs already present by equals.
     */
    private List<SongDetail> songs = new ArrayList<>();
    private final List<SongDetail> shownSongs = new ArrayList<>();
    private OnSongClickListener clickListener;
    private OnSongMenuListener menuListener;
    private SongDetail playingSong;
    private boolean playing;
    /**
     * Null or empty turns filtering off; the same value is passed to CommonUtils.highlight when
     * binding.
     */
    private String query;

    private static boolean contains(String text, String query) {
        // query is never empty here because applyFilter checks that first. A null title or artist
        // never matches.
        return text != null && text.toUpperCase().contains(query.toUpperCase());
    }

    /**
     * Without a query every row shows, the header included; with one, only the songs whose title
     * or artist holds it.
     */
    private void applyFilter() {
        shownSongs.clear();
        if (TextUtils.isEmpty(query)) {
            shownSongs.addAll(songs);
        } else {
            for (SongDetail song : songs) {
                // The query "beat" keeps a song titled "Beat It", and also one whose artist holds
                // "BEAT" after upper-casing.
                if (!song.isHeader() && (contains(song.getTitle(), query) || contains(song.getArtist(), query))) {
                    shownSongs.add(song);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The adapter keeps its own copy of the list.
     */
    public void setSongs(List<SongDetail> songs) {
        this.songs = new ArrayList<>(songs);
        applyFilter();
    }

    /**
     * Returns the whole live list, not only the rows the filter shows.
     */
    public List<SongDetail> getSongs() {
        return songs;
    }

    public void addSong(SongDetail song) {
        // A song already present, by equals, leaves the list as it is, but the filter still runs
        // and redraws.
        if (!songs.contains(song)) {
            songs.add(song);
        }
        applyFilter();
    }

    /**
     * Songs already in the list are not added twice.
     */
    public void addSongs(List<SongDetail> newSongs) {
        for (SongDetail song : newSongs) {
            if (!songs.contains(song)) {
                songs.add(song);
            }
        }
        applyFilter();
    }

    public void removeSong(SongDetail song) {
        // Removes the first equal entry only; a song not in the list changes nothing but the
        // redraw.
        songs.remove(song);
        applyFilter();
    }

    /**
     * Puts the edited song in place of the row with the same id.
     */
    public void updateSong(SongDetail song) {
        for (int i = 0; i < songs.size(); i++) {
            // The loop does not stop at the first match, so every row with that id is replaced.
            if (songs.get(i).getId() == song.getId()) {
                songs.set(i, song);
            }
        }
        applyFilter();
    }

    /**
     * This list has no selection mode of its own: songs are picked in SongSelectActivity.
     */
    public boolean isSelectionMode() {
        return false;
    }

    /**
     * True when there is no song; a lone header row counts as empty.
     */
    public boolean isEmpty() {
        for (SongDetail song : songs) {
            if (!song.isHeader()) return false;
        }
        return true;
    }

    /**
     * A null query shows the whole list.
     */
    public void filter(String query) {
        this.query = query;
        applyFilter();
    }

    public void clearFilter() {
        filter(null);
    }

    public void setPlayingSong(SongDetail song) {
        this.playingSong = song;
        notifyDataSetChanged();
    }

    public SongDetail getPlayingSong() {
        return playingSong;
    }

    public boolean hasPlayingSong() {
        return playingSong != null;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        notifyDataSetChanged();
    }

    public void setOnSongClickListener(OnSongClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnSongMenuListener(OnSongMenuListener listener) {
        this.menuListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Read from the shown list; with a query every shown row is a song, so this returns
        // TYPE_SONG.
        return shownSongs.get(position).isHeader() ? TYPE_HEADER : TYPE_SONG;
    }

    @Override
    public int getItemCount() {
        return shownSongs.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_song_header, parent, false));
        }
        return new SongViewHolder(inflater.inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only TYPE_HEADER creates a HeaderViewHolder, so the holder class tells the two row kinds
        // apart.
        if (holder instanceof HeaderViewHolder) {
            // The sort listener gets the whole header row, which holds btn_sort.
            holder.itemView.findViewById(R.id.btn_sort).setOnClickListener(v -> {
                if (menuListener != null) menuListener.onSortItemClick(holder.itemView);
            });
            holder.itemView.findViewById(R.id.btn_select_all).setOnClickListener(v -> {
                // Passes a copy of the rows shown at tap time: only matching songs under a query,
                // and with no query the header entry as well.
                if (menuListener != null) menuListener.onSongsSelected(v, new ArrayList<>(shownSongs));
            });
            return;
        }
        final SongDetail song = shownSongs.get(position);
        SongViewHolder songHolder = (SongViewHolder) holder;
        songHolder.songThumb.setImageURI(song.getCoverUri());
        songHolder.songName.setText(CommonUtils.highlight(song.getTitle(), query));
        // Joins the formatted duration and the artist as "duration - artist", so a query can be
        // highlighted in either part.
        songHolder.songArtistAndDuration.setText(CommonUtils.highlight(TimeUtils.formatDuration(song.getDuration()) + " - " + song.getArtist(), query));
        // The current song's title takes the accent colour; "Playing" shows while it plays.
        boolean current = song.equals(playingSong);
        // Set on every bind, so a recycled row loses the selected state of the song it showed
        // before.
        holder.itemView.setSelected(current);
        // GONE gives the mark's space back to the row while the song is not playing.
        songHolder.playingMark.setVisibility(current && playing ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onItemClick(v, song);
        });
        // Returns false when no click listener is set, which leaves the long press unhandled.
        holder.itemView.setOnLongClickListener(v -> clickListener != null && clickListener.onItemLongClick(v, song));
        songHolder.btnMore.setOnClickListener(v -> {
            if (menuListener != null) menuListener.onItemMenuClick(v, song);
        });
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class SongViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView songThumb;
        final TextView songName;
        final TextView songArtistAndDuration;
        final View playingMark;
        final View btnMore;

        SongViewHolder(@NonNull View itemView) {
            super(itemView);
            songThumb = itemView.findViewById(R.id.img_song_thumb);
            songName = itemView.findViewById(R.id.song_name);
            songArtistAndDuration = itemView.findViewById(R.id.song_artist_and_duration);
            playingMark = itemView.findViewById(R.id.song_playing);
            btnMore = itemView.findViewById(R.id.btn_more);
        }
    }

    public interface OnSongClickListener {
        void onItemClick(View view, SongDetail song);

        boolean onItemLongClick(View view, SongDetail song);
    }

    public interface OnSongMenuListener {
        void onItemMenuClick(View view, SongDetail song);

        void onSongsSelected(View view, List<SongDetail> songs);

        void onSortItemClick(View view);
    }
}
