/*
 * Lists songs for picking and marks each row whose song is in a separate selection list. The part
 * of the title or artist text that matches the search query is shown bold in the accent colour.
 * Callers fill the two lists through the setters and receive row clicks through the listener; the
 * adapter only reports clicks and never changes the selection itself. Neither setter notifies
 * RecyclerView, so changes show only when rows are rebound.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.widget;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import core.utils.time.TimeUtils;
import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;

public class SongSelectAdapter  extends RecyclerView.Adapter<SongSelectAdapter.SongViewHolder> {
    private final List<SongDetail> songs = new ArrayList<>();
    private final List<SongDetail> selectedSongs = new ArrayList<>();
    private SongClickListener listener;
    private String query;
    private TextAppearanceSpan highlightSpan;

    /**
     * Built once on first use and reused for every highlighted row. The -1 size leaves the text
     * size unchanged, and the single empty-state colour list applies the accent colour in every
     * state.
     */
    private TextAppearanceSpan getHighlightSpan() {
        if (highlightSpan == null) {
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{new int[0]},
                    new int[]{ContextCompat.getColor(MainApplication.getInstance(), R.color.colorAccent)}
            );
            highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null);
        }
        return highlightSpan;
    }

    private Spannable highlightText(String input) {
        Spannable string = new SpannableString(TextUtils.isEmpty(input) ? "" : input);

        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(input)) {
            // Matching ignores case and marks only the last occurrence: query "lo" on "Hello Lola"
            // finds index 6 in "HELLO LOLA" and highlights characters 6 to 8, which is "Lo".
            int foundIndex = input.toUpperCase().lastIndexOf(query.toUpperCase());
            if (foundIndex != -1) {
                string.setSpan(getHighlightSpan(), foundIndex, foundIndex + query.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return string;
    }

    public SongDetail getSong(int position) {
        return songs.get(position);
    }

    /**
     * Returns the backing list itself, so changes made by a caller alter what the adapter shows.
     */
    public List<SongDetail> getSongs() {
        return songs;
    }

    @Override
    public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
        SongDetail song = getSong(position);
        holder.songThumb.setImageURI(song.getCoverUri());
        holder.songName.setText(highlightText(song.getTitle()));
        holder.songArtistAndDuration.setText(highlightText(TimeUtils.formatDuration(song.getDuration()) + " - " + song.getArtist()));
        // Membership uses List.contains, so it depends on SongDetail equality; the else branch
        // clears the selection left on a recycled row.
        if (selectedSongs.contains(song)) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSongClick(view, song);
                }
            }
        });
    }

    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.song_check_item, parent, false);
        return new SongViewHolder(view);
    }

    public void setOnSongClickListener(SongClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given songs into the adapter's own list; null or empty input just clears the
     * selection.
     */
    public void setSelectedSongs(List<SongDetail> selectedSongs) {
        this.selectedSongs.clear();
        if (selectedSongs != null && selectedSongs.size() > 0) {
            this.selectedSongs.addAll(selectedSongs);
        }
    }

    /**
     * Null or empty input is ignored and the previous songs stay; otherwise the list is replaced
     * by a copy.
     */
    public void setSongs(List<SongDetail> songs) {
        if (songs != null && songs.size() > 0) {
            this.songs.clear();
            this.songs.addAll(songs);
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    class SongViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_song_thumb)
        SimpleDraweeView songThumb;
        @BindView(R.id.song_name)
        TextView songName;
        @BindView(R.id.song_artist_and_duration)
        TextView songArtistAndDuration;

        public SongViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface SongClickListener {
        void onSongClick(View view, SongDetail clickedSong);
    }
}
