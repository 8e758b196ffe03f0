/*
 * Loads the songs of one genre on a background thread and hands them to a callback on the main
 * thread. The task builds the genre's members Uri and calls the static loadSongs, which any other
 * AsyncTask can also call with its own Uri, filter, sort and limit. loadSongs first maps the local
 * tag overrides by song id. It then queries the content resolver and builds a SongDetail per row
 * until the limit, cancellation or the end of the rows. onPostExecute passes the result to the
 * callback.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.utils;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore.Audio.Genres;
import android.provider.MediaStore.Audio.Media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Genre;
import music.musicplayer.audioplayer.equalizer.mp3player.model.LocalSongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;

/**
 * Loads the music rows of one genre, sorted by title, with the local tag overrides laid over them,
 * on a background thread.
 */
public class SongGenreLoadTask extends AsyncTask<Void, Void, List<SongDetail>> {
    /**
     * Only the id is kept from the Genre.
     */
    private final long genreId;
    private final LoadCallback callback;

    public SongGenreLoadTask(final Genre genre, final LoadCallback callback) {
        this.genreId = genre.getId();
        this.callback = callback;
    }

    @Override
    protected List<SongDetail> doInBackground(final Void... params) {
        // Only music rows, sorted by title; Integer.MAX_VALUE means no limit.
        return loadSongs(this, Genres.Members.getContentUri("external", genreId), Genres.Members.AUDIO_ID,
            "is_music=1", null, Genres.Members.TITLE, Integer.MAX_VALUE);
    }

    /**
     * Queries uri for at most limit song rows (idColumn holds the song id) and reads them with the
     * local tag overrides laid over them: an override's album, artist and title replace the row's.
     * Stops early once the task is cancelled. A failed query or read is only logged, and the rows
     * read so far are returned.
     */
    public static ArrayList<SongDetail> loadSongs(final AsyncTask<?, ?, ?> task, final Uri uri,
                                                  final String idColumn, final String selection,
                                                  final String[] selectionArgs, final String sortOrder,
                                                  final int limit) {
        final ArrayList<SongDetail> songs = new ArrayList<>();
        // Local song id -> its override; if an id appears twice, the later one wins.
        final HashMap<Integer, LocalSongDetail> localSongMap = new HashMap<>();
        final List<LocalSongDetail> localSongs = MainApplication.getLocalSongs();
        if (localSongs != null) {
            for (LocalSongDetail localSong : localSongs) {
                localSongMap.put(localSong.getId(), localSong);
            }
        }
        // If the query throws (for example, without storage permission), c stays null and an empty
        // list is returned.
        Cursor c = null;
        try {
            c = MainApplication.getAppContentResolver()
                .query(
                    uri,
                    new String[]{idColumn, Media.ALBUM, Media.ARTIST, Media.TITLE, Media.DATA, Media.DURATION},
                    selection,
                    selectionArgs,
                    sortOrder
                );
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The if has no braces, so it covers the whole try, catch and finally below.
        if (c != null)
            try {
                final int idIndex = c.getColumnIndex(idColumn);
                final int albumIndex = c.getColumnIndex(Media.ALBUM);
                final int artistIndex = c.getColumnIndex(Media.ARTIST);
                final int titleIndex = c.getColumnIndex(Media.TITLE);
                final int pathIndex = c.getColumnIndex(Media.DATA);
                final int durationIndex = c.getColumnIndex(Media.DURATION);
                // The checks run in this order, so no row is read past the limit or after
                // cancellation.
                while (songs.size() < limit && !task.isCancelled() && c.moveToNext()) {
                    final int id = c.getInt(idIndex);
                    // Locally edited tags take precedence over the media library values
                    final LocalSongDetail local = localSongMap.get(id);
                    // Path and duration always come from the media library; only album, artist and
                    // title can be overridden.
                    songs.add(new SongDetail(id,
                        local != null ? local.getAlbum() : c.getString(albumIndex),
                        local != null ? local.getArtist() : c.getString(artistIndex),
                        local != null ? local.getTitle() : c.getString(titleIndex),
                        c.getString(pathIndex),
                        c.getLong(durationIndex)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        return songs;
    }

    @Override
    protected void onPostExecute(final List<SongDetail> songs) {
        if (callback != null) {
            callback.onLoadCompleted(songs == null ? Collections.emptyList() : songs);
        }
    }

    public interface LoadCallback {

        void onLoadCompleted(final List<SongDetail> songs);
    }
}
