/*
 * Queries the media library's album table on a background thread and hands the albums to the
 * callback on the main thread. doInBackground turns each cursor row into an Album, and
 * onPostExecute delivers the list. A query that throws or returns no cursor gives an empty list. A
 * row read that fails gives the albums read before it. Either way no exception reaches the caller.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.utils;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore.Audio.Albums;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Album;

/**
 * Loads the albums of the media library, sorted by name, on a background thread.
 */
public class AlbumLoadTask extends AsyncTask<Void, Void, List<Album>> {
    /**
     * May be null, in which case the loaded list is dropped.
     */
    private final LoadCallback callback;

    public AlbumLoadTask(final LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<Album> doInBackground(final Void... params) {
        final List<Album> albums = new ArrayList<>();
        Cursor c = null;
        try {
            // The provider sorts by Albums.ALBUM, and the list keeps the cursor's order. If the
            // query throws, c stays null and the empty list is returned.
            c = MainApplication.getAppContentResolver()
                .query(
                    Albums.EXTERNAL_CONTENT_URI,
                    new String[]{
                        Albums._ID,
                        Albums.ALBUM,
                        Albums.ARTIST,
                        Albums.NUMBER_OF_SONGS
                    },
                    null,
                    null,
                    Albums.ALBUM
                );
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c != null)
            try {
                // Indexes are looked up once before the loop, and all four names are in the
                // projection above.
                final int idColumn = c.getColumnIndex(Albums._ID);
                final int albumColumn = c.getColumnIndex(Albums.ALBUM);
                final int artistColumn = c.getColumnIndex(Albums.ARTIST);
                final int countColumn = c.getColumnIndex(Albums.NUMBER_OF_SONGS);
                while (c.moveToNext()) {
                    // Checked on every row so a cancelled task stops reading early. A cancelled
                    // AsyncTask calls onCancelled instead of onPostExecute, so this partial list
                    // is not delivered.
                    if (isCancelled()) {
                        return albums;
                    }
                    albums.add(new Album(c.getLong(idColumn), c.getString(albumColumn),
                        c.getString(artistColumn), c.getInt(countColumn)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit from the try, including the early return on cancel.
                c.close();
            }
        return albums;
    }

    @Override
    protected void onPostExecute(final List<Album> albums) {
        if (callback != null) {
            // doInBackground never returns null here, so the callback always gets the list that
            // was built.
            callback.onLoadCompleted(albums == null ? Collections.emptyList() : albums);
        }
    }

    public interface LoadCallback {

        void onLoadCompleted(final List<Album> albums);
    }
}
