/*
 * Loads, on a background thread, the MediaStore rows flagged as music whose file path starts with
 * a given folder path and hands them to a LoadCallback on the main thread as SongDetail objects.
 * Rows whose file no longer exists on disk are dropped. Local tag edits read from SQLHelper before
 * the query replace the album, artist and title of rows with a matching id. A failed query or read
 * is logged, and the task then delivers an empty or partial list instead of throwing.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.utils;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore.Audio.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Folder;
import music.musicplayer.audioplayer.equalizer.mp3player.model.LocalSongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;

/**
 * AsyncTask instances run once, so build a new task for each load of a folder.
 */
public class SongFolderLoadTask extends AsyncTask<Void, Void, List<SongDetail>> {
    private final String folderPath;
    private final LoadCallback callback;

    /**
     * Keeps only the folder's path, so folderItem must not be null.
     */
    public SongFolderLoadTask(final Folder folderItem, final LoadCallback callback) {
        this(folderItem.getPath(), callback);
    }

    public SongFolderLoadTask(final String folderPath, final LoadCallback callback) {
        this.folderPath = folderPath;
        this.callback = callback;
    }

    @Override
    protected List<SongDetail> doInBackground(final Void... params) {
        final List<SongDetail> songs = new ArrayList<>();
        final HashMap<Object, Integer> localSongMap = new HashMap<>();
        final ArrayList<LocalSongDetail> localSongs = SQLHelper.getInstance().getLocalSongDetail();
        String album, artist, title, path;
        int id;
        long duration;
        // Maps each local entry's id to its index in localSongs so each cursor row finds its
        // override in one lookup. If two entries share an id, the later index wins.
        if (localSongs != null) {
            for (int i = 0; i < localSongs.size(); i++) {
                localSongMap.put(localSongs.get(i).getId(), i);
            }
        }
        Cursor c = null;
        try {
            // The selection keeps music rows whose DATA path begins with folderPath, so files in
            // subfolders match too. The path is bound as an argument and not pasted into the SQL.
            // If query throws, c stays null and the empty list is returned.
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
                    "is_music=1 AND " + Media.DATA + " like ?",
                    new String[]{folderPath + "%"},
                    null
                );
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c != null)
            try {
                // Column indexes are looked up once per cursor, not once per row. All six are in
                // the projection.
                if (c.getCount() >= 1) {
                    final int idColumn = c.getColumnIndex(Media._ID);
                    final int albumColumn = c.getColumnIndex(Media.ALBUM);
                    final int artistColumn = c.getColumnIndex(Media.ARTIST);
                    final int titleColumn = c.getColumnIndex(Media.TITLE);
                    final int pathColumn = c.getColumnIndex(Media.DATA);
                    final int durationColumn = c.getColumnIndex(Media.DURATION);
                    while (c.moveToNext()) {
                        // On cancel the partial list is returned, but AsyncTask then calls
                        // onCancelled instead of onPostExecute, so the callback is not invoked.
                        if (isCancelled()) {
                            return songs;
                        }
                        path = c.getString(pathColumn);
                        // The index can list files that were since deleted or moved. Such rows are
                        // skipped, so every delivered path existed when it was read.
                        if (!new File(path).exists()) {
                            continue;
                        }
                        id = c.getInt(idColumn);
                        album = c.getString(albumColumn);
                        artist = c.getString(artistColumn);
                        title = c.getString(titleColumn);
                        duration = c.getLong(durationColumn);
                        // Locally edited tags take precedence over the MediaStore values
                        if (localSongMap.containsKey(id)) {
                            // localSongs is non-null here because the map is only filled when it
                            // is.
                            LocalSongDetail localSongItem = localSongs.get(localSongMap.get(id));
                            if (localSongItem != null) {
                                // When a local entry exists, its values end up in the song even if
                                // they are null. For example, a MediaStore title "Track 01" with a
                                // local title "Intro" yields "Intro".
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
                // A failure partway through keeps the songs collected so far, and the finally
                // block closes the cursor either way.
                e.printStackTrace();
            } finally {
                c.close();
            }
        return songs;
    }

    @Override
    protected void onPostExecute(final List<SongDetail> songs) {
        // Runs on the main thread. A null result becomes an empty list, and with no callback the
        // result is discarded.
        if (callback != null) {
            callback.onLoadCompleted(songs == null ? Collections.emptyList() : songs);
        }
    }

    /**
     * Receives the loaded list on the main thread, and the list is never null.
     */
    public interface LoadCallback {

        void onLoadCompleted(final List<SongDetail> songs);
    }
}
