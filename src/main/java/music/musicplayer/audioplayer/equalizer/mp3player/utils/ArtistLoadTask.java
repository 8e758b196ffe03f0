/*
 * Reads the media library's artist table, sorted by artist name, into Artist objects on a
 * background thread, and passes them to the callback on the main thread. Each row carries the
 * artist's id, name, album count and track count. The flow is the same as the album loader: a
 * query that throws or returns null gives an empty list, and a failing row stops the loop but
 * keeps the artists read so far. The cursor is always closed once it exists.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.utils;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore.Audio.Artists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Artist;

/**
 * Loads the artists of the media library, sorted by name, with their album and song counts.
 */
public class ArtistLoadTask extends AsyncTask<Void, Void, List<Artist>> {
    /**
     * Null is allowed; onPostExecute then does nothing.
     */
    private final LoadCallback callback;

    public ArtistLoadTask(final LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<Artist> doInBackground(final Void... params) {
        final List<Artist> artists = new ArrayList<>();
        Cursor c = null;
        try {
            // Sorting is left to the provider through the sortOrder argument Artists.ARTIST.
            c = MainApplication.getAppContentResolver()
                .query(
                    Artists.EXTERNAL_CONTENT_URI,
                    new String[]{
                        Artists._ID,
                        Artists.ARTIST,
                        Artists.NUMBER_OF_ALBUMS,
                        Artists.NUMBER_OF_TRACKS
                    },
                    null,
                    null,
                    Artists.ARTIST
                );
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c != null)
            try {
                final int idColumn = c.getColumnIndex(Artists._ID);
                final int artistColumn = c.getColumnIndex(Artists.ARTIST);
                final int albumsColumn = c.getColumnIndex(Artists.NUMBER_OF_ALBUMS);
                final int tracksColumn = c.getColumnIndex(Artists.NUMBER_OF_TRACKS);
                // The cursor starts before the first row, so moveToNext both advances and ends the
                // loop at the last row.
                while (c.moveToNext()) {
                    // Lets cancel stop a long scan. The returned partial list goes to onCancelled,
                    // not to the callback.
                    if (isCancelled()) {
                        return artists;
                    }
                    artists.add(new Artist(c.getLong(idColumn), c.getString(artistColumn),
                        c.getInt(albumsColumn), c.getInt(tracksColumn)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing here also covers the cancel return and any exception from getLong or
                // getInt.
                c.close();
            }
        return artists;
    }

    @Override
    protected void onPostExecute(final List<Artist> artists) {
        if (callback != null) {
            // Guards against a null result so the callback never receives null.
            callback.onLoadCompleted(artists == null ? Collections.emptyList() : artists);
        }
    }

    public interface LoadCallback {

        void onLoadCompleted(final List<Artist> artists);
    }
}
