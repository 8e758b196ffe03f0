/*
 * Shows the play queue and keeps it in step with playback and with reordering. songs is the queue
 * in display order. swapSongs, addSong and removeSong edit it and send item-level notifications so
 * rows animate, while setSongs, setCurrentSong and setPlaying redraw everything. Each bind
 * compares the row's song with currentSong by equals to choose the title colour and the playing
 * mark. The type of the click listener picks one of two row layouts: one with a drag handle that
 * reports presses to the listener as drag starts, and one without.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.widget;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SimpleItemTouchHelper;

/**
 * Rows of the play queue. The current song's title is in the accent colour and carries a mark
 * while it plays. A click listener that is also an OnStartDragListener gets the rows' drag handles.
 */
public class PlayingQueueAdapter extends RecyclerView.Adapter<PlayingQueueAdapter.SongViewHolder> {
    /**
     * Replaced by a copy in setSongs. getSongs hands out this live list, so changes made through
     * it skip the notifications.
     */
    private List<SongDetail> songs = new ArrayList<>();
    /**
     * Matched by equals, not identity, both in binding and in getCurrentPosition.
     */
    private SongDetail currentSong;
    private boolean playing;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setSongs(List<SongDetail> songs) {
        // Copied so that the caller's later edits do not shift rows without a notification.
        this.songs = new ArrayList<>(songs);
        notifyDataSetChanged();
    }

    public List<SongDetail> getSongs() {
        return songs;
    }

    public SongDetail getSong(int position) {
        return songs.get(position);
    }

    public void setCurrentSong(SongDetail song) {
        this.currentSong = song;
        notifyDataSetChanged();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        notifyDataSetChanged();
    }

    public void swapSongs(int from, int to) {
        // For neighbours, which a drag passes one step at a time, swapping 2 and 3 is the same as
        // moving 2 to 3. notifyItemMoved then animates that single move instead of rebinding every
        // row.
        Collections.swap(songs, from, to);
        notifyItemMoved(from, to);
    }

    public void addSong(SongDetail song) {
        songs.add(song);
        // The new song is last: a queue of four becomes five, and the inserted position is 4.
        notifyItemInserted(songs.size() - 1);
    }

    public void removeSong(SongDetail song) {
        // indexOf uses equals and finds the first match. A song not in the queue gives -1, and
        // nothing changes.
        int position = songs.indexOf(song);
        if (position >= 0) {
            songs.remove(position);
            notifyItemRemoved(position);
        }
    }

    public int getCurrentPosition() {
        // -1 when there is no current song or it is not in the queue; isValidPosition rejects -1.
        return currentSong == null ? -1 : songs.indexOf(currentSong);
    }

    public boolean isValidPosition(int position) {
        // Guards against the -1 (NO_POSITION) that getAdapterPosition returns while a row is being
        // removed or the list is being rebuilt.
        return position >= 0 && position < songs.size();
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_queue_song, parent, false));
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        SongDetail song = songs.get(position);
        // With no current song set, no row counts as current.
        boolean current = song.equals(currentSong);
        holder.songName.setText(song.getTitle());
        holder.songName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), current ? R.color.colorAccent : R.color.textColorPrimary));
        holder.songArtist.setText(song.getArtist());
        // INVISIBLE keeps the mark's space, so the row does not reflow when playback starts or
        // stops.
        holder.playingMark.setVisibility(current && playing ? View.VISIBLE : View.INVISIBLE);
        // The queue screen drags rows and its button opens the song menu; in the popup the button removes.
        boolean queueScreen = onItemClickListener instanceof SimpleItemTouchHelper.OnStartDragListener;
        holder.btnDrag.setVisibility(queueScreen ? View.VISIBLE : View.GONE);
        holder.btnMore.setText(queueScreen ? R.string.more : R.string.menu_remove_from_queue);
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {
        final TextView songName;
        final TextView songArtist;
        final View playingMark;
        final View btnDrag;
        final TextView btnMore;

        SongViewHolder(View itemView) {
            super(itemView);
            songName = itemView.findViewById(R.id.song_name);
            songArtist = itemView.findViewById(R.id.song_artist);
            playingMark = itemView.findViewById(R.id.playing_mark);
            btnDrag = itemView.findViewById(R.id.btn_drag);
            btnMore = itemView.findViewById(R.id.btn_more);
            // These listeners are set once per holder. The song is looked up at tap time from
            // getAdapterPosition, so taps still reach the right song after moves and removals.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && isValidPosition(getAdapterPosition())) {
                        onItemClickListener.onItemClick(v, songs.get(getAdapterPosition()));
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClickListener != null && isValidPosition(getAdapterPosition())
                            && onItemLongClickListener.onItemLongClick(v, songs.get(getAdapterPosition()));
                }
            });
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && isValidPosition(getAdapterPosition())) {
                        onItemClickListener.onItemMenuClick(v, songs.get(getAdapterPosition()));
                    }
                }
            });
            // Only the press starts a drag; returning false lets the touch carry on to other
            // handlers. The cast matches onBindViewHolder, which shows the handle only when the
            // click listener is an OnStartDragListener; a GONE view gets no touches.
            btnDrag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        ((SimpleItemTouchHelper.OnStartDragListener) onItemClickListener).onStartDrag(SongViewHolder.this);
                    }
                    return false;
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, SongDetail songDetail);

        void onItemMenuClick(View view, SongDetail songDetail);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, SongDetail songDetail);
    }
}
