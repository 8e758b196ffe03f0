/*
 * Shows genres as RecyclerView rows and narrows them with a case-insensitive name search. The
 * genres list is the source, and filter rebuilds shownGenres from it; every position the
 * RecyclerView asks about indexes shownGenres. setItems always ends in resetFilter, so loading a
 * new list drops any query that was active. Row taps and the options button go to the click
 * listener, and long taps go to the long-click listener. Each listener is read when the event
 * fires, not when the row is bound.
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
import music.musicplayer.audioplayer.equalizer.mp3player.model.Genre;

/**
 * Genre rows: name, song count and an options button. A search query keeps the genres whose name
 * holds it.
 */
public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.GenreViewHolder> {
    /**
     * Every genre given to setItems, copied in, so later edits to the caller's list do not reach
     * the rows.
     */
    private final List<Genre> genres = new ArrayList<>();
    /**
     * The rows on screen, rebuilt by filter; each position the RecyclerView passes is an index
     * into this list.
     */
    private final List<Genre> shownGenres = new ArrayList<>();
    private GenreClickListener clickListener;
    private GenreLongClickListener longClickListener;

    public void setClickListener(GenreClickListener listener) {
        this.clickListener = listener;
    }

    public void setLongClickListener(GenreLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setItems(List<Genre> genres) {
        this.genres.clear();
        this.genres.addAll(genres);
        // Clears any query, so after new items arrive every genre shows.
        resetFilter();
    }

    /**
     * A null or empty query shows every genre.
     */
    public void filter(String query) {
        shownGenres.clear();
        for (Genre genre : genres) {
            // Both sides are upper-cased: the query "rock" keeps "Hard Rock" because "HARD ROCK"
            // holds "ROCK". A genre with a null name is kept only when there is no query.
            if (TextUtils.isEmpty(query)
                    || (genre.getName() != null && genre.getName().toUpperCase().contains(query.toUpperCase()))) {
                shownGenres.add(genre);
            }
        }
        // Any row can appear or vanish, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    public void resetFilter() {
        filter(null);
    }

    /**
     * Counts all genres, not only the shown ones, so it stays false when a query hides every row.
     */
    public boolean isEmpty() {
        return genres.isEmpty();
    }

    @Override
    public int getItemCount() {
        return shownGenres.size();
    }

    @NonNull
    @Override
    public GenreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GenreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_genre, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GenreViewHolder holder, int position) {
        final Genre genre = shownGenres.get(position);
        holder.title.setText(genre.getName());
        // Counts of 0 and 1 both take one_song, while 5 gives "5 " followed by the n_songs text.
        holder.subtitle.setText(String.format(Locale.getDefault(), "%d %s", genre.getSongCount(),
                MainApplication.getInstance().getString(genre.getSongCount() <= 1 ? R.string.one_song : R.string.n_songs)));
        // The listener is read at tap time, so one set after binding still gets the tap.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onItemClick(v, genre);
        });
        // Returns false when no long-click listener is set, which leaves the long press unhandled.
        holder.itemView.setOnLongClickListener(v -> longClickListener != null && longClickListener.onItemLongClick(v, genre));
        holder.btnMore.setOnClickListener(v -> {
            if (clickListener != null) clickListener.showGenreOptions(v, genre);
        });
    }

    static class GenreViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final View btnMore;

        GenreViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
            btnMore = itemView.findViewById(R.id.btn_more);
        }
    }

    public interface GenreClickListener {
        void onItemClick(View view, Genre genre);

        void showGenreOptions(View view, Genre genre);
    }

    public interface GenreLongClickListener {
        boolean onItemLongClick(View view, Genre genre);
    }
}
