/*
 * Shows a fixed list of songs, with no search, header or playing mark. setSongs fills the list,
 * and updateSong and removeSong edit it. None of them notifies the RecyclerView, so the caller
 * must follow each change with notifyDataSetChanged or a matching item notification. Each bind
 * ties the row's listeners to the song at that position, and the row keeps that song until it is
 * bound again.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.widget;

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

/**
 * The songs of one album, artist or folder. A tap on a row plays it; a long tap or the more
 * button opens its menu. These lists have no selection mode.
 */
public class SongInAlbumAdapter extends RecyclerView.Adapter<SongInAlbumAdapter.SongViewHolder> {
    /**
     * Final: its contents are replaced, never the list itself, and getSongs exposes this same
     * object.
     */
    private final List<SongDetail> songs = new ArrayList<>();
    private OnSongClickListener clickListener;
    private OnSongMenuListener menuListener;

    /**
     * Returns the backing list itself.
     */
    public List<SongDetail> getSongs() {
        return songs;
    }

    /**
     * Replaces the rows; a null list empties them. No notify is called here.
     */
    public void setSongs(List<SongDetail> songs) {
        this.songs.clear();
        if (songs != null) {
            this.songs.addAll(songs);
        }
    }

    public boolean isEmpty() {
        return songs.isEmpty();
    }

    /**
     * Always false, so callers never see these lists in a selection state.
     */
    public boolean isSelectionMode() {
        return false;
    }

    /**
     * Puts the edited song in place of the row with the same id.
     */
    public void updateSong(SongDetail song) {
        // The loop does not stop at the first match, so every row with that id is replaced; the
        // caller must notify afterwards.
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).getId() == song.getId()) {
                songs.set(i, song);
            }
        }
    }

    public void removeSong(SongDetail song) {
        // Removes the first equal entry only, and sends no notification.
        songs.remove(song);
    }

    public void setOnSongClickListener(OnSongClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnSongMenuListener(OnSongMenuListener listener) {
        this.menuListener = listener;
    }

    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
        final SongDetail song = songs.get(position);
        holder.songThumb.setImageURI(song.getCoverUri());
        holder.songName.setText(song.getTitle());
        holder.songArtistAndDuration.setText(TimeUtils.formatDuration(song.getDuration()) + " - " + song.getArtist());
        // The song is captured at bind time, so a tap after the list changes reports the song this
        // row last showed until it is rebound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onSongClick(view, song);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns true only when the menu listener took the long press; without one the
                // press stays unhandled.
                if (menuListener != null) {
                    menuListener.onSongMenuClick(view, song);
                    return true;
                }
                return false;
            }
        });
        holder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The more button and the long tap both call onSongMenuClick, so they open the
                // same menu.
                if (menuListener != null) {
                    menuListener.onSongMenuClick(view, song);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts every song, since there is no filter.
        return songs.size();
    }

    static class SongViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView songThumb;
        final TextView songName;
        final TextView songArtistAndDuration;
        final View btnMore;

        SongViewHolder(@NonNull View itemView) {
            super(itemView);
            songThumb = itemView.findViewById(R.id.img_song_thumb);
            songName = itemView.findViewById(R.id.song_name);
            songArtistAndDuration = itemView.findViewById(R.id.song_artist_and_duration);
            btnMore = itemView.findViewById(R.id.btn_more);
        }
    }

    public interface OnSongClickListener {
        void onSongClick(View view, SongDetail song);
    }

    public interface OnSongMenuListener {
        void onSongMenuClick(View view, SongDetail song);
    }
}
