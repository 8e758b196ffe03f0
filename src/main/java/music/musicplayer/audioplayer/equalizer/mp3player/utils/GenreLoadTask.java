/*
 * Lists the media library's genres by name, with a music count for each. doInBackground reads the
 * genre table. For each genre it calls countSongs, which runs a separate query on that genre's
 * members. Genres whose count is zero are not added. The callback then receives the list on the
 * main thread. The number of queries is one plus the number of genres.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.utils;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore.Audio.Genres;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Genre;

/**
 * Loads the genres of the media library, sorted by name, each with the number of music rows it
 * holds. Genres without music are left out.
 */
public class GenreLoadTask extends AsyncTask<Void, Void, List<Genre>> {
    /**
     * A null callback means the result is loaded and dropped.
     */
    private final LoadCallback callback;

    public GenreLoadTask(final LoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Counts the genre's member rows marked is_music=1 using the cursor's row count. A null cursor
     * or any exception counts as 0, so that genre is left out.
     */
    private static int countSongs(final long genreId) {
        Cursor c = null;
        try {
            c = MainApplication.getAppContentResolver().query(Genres.Members.getContentUri("external", genreId),
                new String[]{Genres.Members.AUDIO_ID}, "is_music=1", null, null);
            // The finally block still closes the cursor after this return.
            return c == null ? 0 : c.getCount();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (c != null) c.close();
        }
    }

    @Override
    protected List<Genre> doInBackground(final Void... params) {
        final List<Genre> genres = new ArrayList<>();
        Cursor c = null;
        try {
            c = MainApplication.getAppContentResolver()
                .query(
                    Genres.EXTERNAL_CONTENT_URI,
                    new String[]{Genres._ID, Genres.NAME},
                    null,
                    null,
                    Genres.NAME
                );
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c != null)
            try {
                final int idColumn = c.getColumnIndex(Genres._ID);
                final int nameColumn = c.getColumnIndex(Genres.NAME);
                // Each pass runs a nested query through countSongs while this cursor stays open.
                while (c.moveToNext()) {
                    // Stops between genres after cancel. The partial list goes to onCancelled
                    // rather than the callback.
                    if (isCancelled()) {
                        return genres;
                    }
                    final long id = c.getLong(idColumn);
                    // The count comes from a separate query. It is not a column of the genre
                    // table.
                    final int count = countSongs(id);
                    // Zero covers both genres with no music and genres whose count query failed.
                    if (count > 0) {
                        genres.add(new Genre(id, c.getString(nameColumn), count));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Also reached after the cancel return or a failure inside the loop.
                c.close();
            }
        return genres;
    }

    @Override
    protected void onPostExecute(final List<Genre> genres) {
        if (callback != null) {
            // doInBackground never returns null, so the callback gets the collected list.
            callback.onLoadCompleted(genres == null ? Collections.emptyList() : genres);
        }
    }

    public interface LoadCallback {

        void onLoadCompleted(final List<Genre> genres);
    }
}
