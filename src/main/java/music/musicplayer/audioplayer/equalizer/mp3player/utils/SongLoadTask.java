/*
 * Reads every MediaStore row flagged as music on a background thread and delivers the rows as
 * SongDetail objects to a LoadCallback on the main thread. Locally edited album, artist and title
 * values replace the MediaStore values for matching ids. Unlike the folder loader, it keeps rows
 * even when their file is missing on disk.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.utils;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore.Audio.Media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.model.LocalSongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;

/**
 * Same as SongFolderLoadTask, but it reads every music row and takes its local tag overrides from
 * MainApplication.getLocalSongs() instead of SQLHelper.
 */
public class SongLoadTask extends AsyncTask<Void, Void, List<SongDetail>> {
    /**
     * May be null, in which case the loaded list is discarded.
     */
    private final LoadCallback callback;

    public SongLoadTask(final LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<SongDetail> doInBackground(final Void... params) {
        final List<SongDetail> songs = new ArrayList<>();
        final HashMap<Object, Integer> localSongMap = new HashMap<>();
        // Read once, before the query, so later changes to the local list do not affect this run.
        final ArrayList<LocalSongDetail> localSongs = MainApplication.getLocalSongs();
        String album, artist, title, path;
        int id;
        long duration;
        // Index from each local id to its position in localSongs. A duplicate id keeps the later
        // position.
        if (localSongs != null) {
            for (int i = 0; i < localSongs.size(); i++) {
                localSongMap.put(localSongs.get(i).getId(), i);
            }
        }
        Cursor c = null;
        try {
            // There is no path filter and no sort order, so rows come in whatever order the
            // provider returns them. A thrown exception leaves c null and yields an empty list.
            c = MainApplication.getAppContentResolver()
                .query(
                    Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                        Media._ID,
                        Media.ALBUM,
                        Media.ARTIST,
                        Media.TITLE,
                        Media.DATA,
                        Media.DURATION
                    },
                    "is_music=1",
                    null,
                    null
                );
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c != null)
            try {
                // Column indexes are resolved once; all six columns are in the projection.
                if (c.getCount() >= 1) {
                    final int idColumn = c.getColumnIndex(Media._ID);
                    final int albumColumn = c.getColumnIndex(Media.ALBUM);
                    final int artistColumn = c.getColumnIndex(Media.ARTIST);
                    final int titleColumn = c.getColumnIndex(Media.TITLE);
                    final int pathColumn = c.getColumnIndex(Media.DATA);
                    final int durationColumn = c.getColumnIndex(Media.DURATION);
                    while (c.moveToNext()) {
                        // A cancelled task returns what it has so far, but AsyncTask routes that
                        // to onCancelled, so the callback is not called.
                        if (isCancelled()) {
                            return songs;
                        }
                        id = c.getInt(idColumn);
                        album = c.getString(albumColumn);
                        artist = c.getString(artistColumn);
                        title = c.getString(titleColumn);
                        // The path is taken as stored, with no check that the file still exists.
                        path = c.getString(pathColumn);
                        duration = c.getLong(durationColumn);
                        // Locally edited tags take precedence over the MediaStore values
                        if (localSongMap.containsKey(id)) {
                            // localSongs cannot be null here, since the map stays empty without
                            // it.
                            LocalSongDetail localSongItem = localSongs.get(localSongMap.get(id));
                            if (localSongItem != null) {
                                // After these checks the local entry's album, artist and title are
                                // always the ones used, null values included. For example, a local
                                // artist "Band" replaces a MediaStore artist "Unknown".
                                if (localSongItem.getAlbum() != album) {
                                    album = localSongItem.getAlbum();
                                }
                                if (localSongItem.getArtist() != artist) {
                                    artist = localSongItem.getArtist();
                                }
                                if (localSongItem.getTitle() != title) {
                                    title = localSongItem.getTitle();
                                }
                            }
                        }
                        songs.add(
                            new SongDetail(id, album, artist, title, path, duration)
                        );
                    }
                }
            } catch (Exception e) {
                // An error partway through still returns the rows read so far, and finally always
                // closes the cursor.
                e.printStackTrace();
            } finally {
                c.close();
            }
        return songs;
    }

    @Override
    protected void onPostExecute(final List<SongDetail> songs) {
        // Called on the main thread. Null becomes an empty list, and a missing callback drops the
        // result.
        if (callback != null) {
            callback.onLoadCompleted(songs == null ? Collections.emptyList() : songs);
        }
    }

    public interface LoadCallback {

        void onLoadCompleted(final List<SongDetail> songs);
    }
}
