package music.musicplayer.audioplayer.equalizer.mp3player.utils;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore.Audio.Genres;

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
    private final long genreId;
    private final LoadCallback callback;

    public SongGenreLoadTask(final Genre genre, final LoadCallback callback) {
        this.genreId = genre.getId();
        this.callback = callback;
    }

    @Override
    protected List<SongDetail> doInBackground(final Void... params) {
        final List<SongDetail> songs = new ArrayList<>();
        // Local song id -> its index in localSongs; if an id appears twice, the later index wins.
        final HashMap<Integer, Integer> localSongMap = new HashMap<>();
        final List<LocalSongDetail> localSongs = MainApplication.getLocalSongs();
        if (localSongs != null) {
            for (int i = 0; i < localSongs.size(); i++) {
                localSongMap.put(localSongs.get(i).getId(), i);
            }
        }
        Cursor c = null;
        try {
            c = MainApplication.h()
                .query(
                    Genres.Members.getContentUri("external", genreId),
                    new String[]{
                        Genres.Members.AUDIO_ID,
                        Genres.Members.ALBUM,
                        Genres.Members.ARTIST,
                        Genres.Members.TITLE,
                        Genres.Members.DATA,
                        Genres.Members.DURATION
                    },
                    "is_music=1",
                    null,
                    Genres.Members.TITLE
                );
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c != null)
            try {
                final int idColumn = c.getColumnIndex(Genres.Members.AUDIO_ID);
                final int albumColumn = c.getColumnIndex(Genres.Members.ALBUM);
                final int artistColumn = c.getColumnIndex(Genres.Members.ARTIST);
                final int titleColumn = c.getColumnIndex(Genres.Members.TITLE);
                final int pathColumn = c.getColumnIndex(Genres.Members.DATA);
                final int durationColumn = c.getColumnIndex(Genres.Members.DURATION);
                while (c.moveToNext()) {
                    if (isCancelled()) {
                        return songs;
                    }
                    final int id = c.getInt(idColumn);
                    String album = c.getString(albumColumn);
                    String artist = c.getString(artistColumn);
                    String title = c.getString(titleColumn);
                    // Locally edited tags take precedence over the media library values
                    final Integer local = localSongMap.get(id);
                    if (local != null && localSongs.get(local) != null) {
                        album = localSongs.get(local).getAlbum();
                        artist = localSongs.get(local).getArtist();
                        title = localSongs.get(local).getTitle();
                    }
                    songs.add(new SongDetail(id, album, artist, title, c.getString(pathColumn),
                        c.getLong(durationColumn)));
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
