/*
 * Stores the app's own lists in SQLite through one helper per application object: user playlists,
 * favorites, recently played songs and edited tags. Every write that puts a song in a list first
 * upserts its fields with saveSong. The lists keep only song ids, so reads join back to the songs
 * table. querySongs then turns each joined row into a SongDetail by column position. Writes with
 * several steps run in one transaction, so a failure partway leaves no half-written change.
 * onSongDelete removes a song id from every table at once.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.database.DatabaseHelper;
import music.musicplayer.audioplayer.equalizer.mp3player.model.LocalSongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;

/**
 * The app's own song lists in SQLite: user playlists with their songs, favorites, recently
 * played songs and the local tag overrides. A song's fields are kept once, in the songs table.
 */
public class SQLHelper {
    /** How many recently played songs are kept. */
    private static final int RECENTLY_PLAYED_LIMIT = 50;
    /**
     * querySongs reads columns by position in this order: 0 id, 1 album, 2 artist, 3 title, 4
     * path, 5 duration. Every query handed to querySongs must select these columns, with the songs
     * table aliased as s.
     */
    private static final String SONG_COLUMNS = "s.song_id, s.album, s.artist, s.title, s.path, s.duration";

    /**
     * Read and replaced only inside the synchronized getInstance, so two threads never build two
     * helpers at the same moment.
     */
    private static SQLHelper instance;
    private final MainApplication app;
    /**
     * Owned by this helper; the database is opened by the first getWritableDatabase or
     * getReadableDatabase call.
     */
    private final DatabaseHelper dbHelper;

    private SQLHelper(MainApplication app) {
        this.app = app;
        this.dbHelper = new DatabaseHelper(app);
    }

    public static synchronized SQLHelper getInstance() {
        // A new application object (a new run of the app) gets its own helper.
        if (instance == null || instance.app != MainApplication.getInstance()) {
            instance = new SQLHelper(MainApplication.getInstance());
        }
        return instance;
    }

    //============================== playlists ==============================

    /** Stores a new playlist with its songs and gives it its id. */
    public void insertPlaylist(Playlist playlist) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The playlist row and its song rows commit together: if inserting a song throws, the new
        // playlist row is rolled back as well.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("name", playlist.getName());
            // insert returns the new row id, or -1 if the insert failed. The id must be set before
            // insertPlaylistSongs, because each song row stores playlist.getId().
            playlist.setId(db.insert("playlists", null, values));
            insertPlaylistSongs(db, playlist);
            // This only marks the work for commit. The endTransaction call in finally then commits
            // it, or rolls it back if this line was never reached.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Saves the name and songs of a playlist; the favorites list saves the favorites. */
    public void updatePlaylist(Playlist playlist) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Favorites have no row in the playlists table, so the whole favorites table is
            // rewritten from the playlist's songs.
            if (playlist.isFavoritePlaylist()) {
                // getFavoriteSongs orders by _id. Clearing the table and inserting in list order
                // gives rising _id values in that order, so a reordered list keeps its new order.
                db.delete("favorites", null, null);
                if (playlist.getSongDetails() != null) {
                    for (SongDetail song : playlist.getSongDetails()) {
                        insertFavorite(db, song);
                    }
                }
            } else if (playlist.getId() > 0) {
                ContentValues values = new ContentValues();
                values.put("name", playlist.getName());
                db.update("playlists", values, "_id = ?", new String[]{String.valueOf(playlist.getId())});
                // Membership and order are replaced wholesale: the old links are dropped and the
                // songs are inserted again with positions 0 to n-1.
                db.delete("playlist_songs", "playlist_id = ?", new String[]{String.valueOf(playlist.getId())});
                insertPlaylistSongs(db, playlist);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The links go first, then the playlist row. The songs rows stay, since favorites and recently
     * played may still join to them. The two deletes are separate statements, not one transaction.
     */
    public void removePlaylist(Playlist playlist) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] args = {String.valueOf(playlist.getId())};
        db.delete("playlist_songs", "playlist_id = ?", args);
        db.delete("playlists", "_id = ?", args);
    }

    /**
     * Ordered by _id, the same order getPlaylists returns.
     */
    public List<String> getPlaylistNames() {
        List<String> names = new ArrayList<>();
        Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT name FROM playlists ORDER BY _id", null);
        try {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return names;
    }

    /** The user playlists in the order they were made, each with its songs. */
    public List<Playlist> getPlaylists() {
        List<Playlist> playlists = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The songs of each playlist are fetched with a second query while this cursor is still
        // open on the same database.
        Cursor c = db.rawQuery("SELECT _id, name FROM playlists ORDER BY _id", null);
        try {
            while (c.moveToNext()) {
                Playlist playlist = new Playlist();
                playlist.setId(c.getLong(0));
                playlist.setName(c.getString(1));
                // Songs come back in stored position order. A playlist with no songs gets an empty
                // list, not null.
                playlist.setSongDetails(querySongs(db, "SELECT " + SONG_COLUMNS
                        + " FROM playlist_songs p JOIN songs s ON s.song_id = p.song_id"
                        + " WHERE p.playlist_id = ? ORDER BY p.position", String.valueOf(playlist.getId())));
                playlists.add(playlist);
            }
        } finally {
            c.close();
        }
        return playlists;
    }

    /**
     * Callers must already hold a transaction and have set the playlist id. A null song list
     * writes nothing. For songs A, B and C, the positions are 0, 1 and 2.
     */
    private void insertPlaylistSongs(SQLiteDatabase db, Playlist playlist) {
        if (playlist.getSongDetails() == null) {
            return;
        }
        int position = 0;
        for (SongDetail song : playlist.getSongDetails()) {
            // Saving the song first means the join in getPlaylists finds its fields.
            saveSong(db, song);
            ContentValues values = new ContentValues();
            values.put("playlist_id", playlist.getId());
            values.put("song_id", song.getId());
            values.put("position", position++);
            db.insert("playlist_songs", null, values);
        }
    }

    //============================== favorites ==============================

    public void insertFavoriteSong(SongDetail song) {
        // This runs without a transaction, so the song upsert and the favorites insert commit
        // separately.
        insertFavorite(dbHelper.getWritableDatabase(), song);
    }

    private void insertFavorite(SQLiteDatabase db, SongDetail song) {
        saveSong(db, song);
        ContentValues values = new ContentValues();
        values.put("song_id", song.getId());
        // If the row conflicts with one already there, the insert is skipped rather than failing,
        // so the existing row and its place in the order are kept.
        db.insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeFavoriteSong(SongDetail song) {
        dbHelper.getWritableDatabase().delete("favorites", "song_id = ?", new String[]{String.valueOf(song.getId())});
    }

    public boolean isFavoriteSong(SongDetail song) {
        Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT 1 FROM favorites WHERE song_id = ?",
                new String[]{String.valueOf(song.getId())});
        try {
            // moveToFirst is true only when at least one favorites row has this song id.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** The favorites in the order they were added. */
    public ArrayList<SongDetail> getFavoriteSongs() {
        // The inner join leaves out any favorite whose songs row is missing.
        return querySongs(dbHelper.getReadableDatabase(), "SELECT " + SONG_COLUMNS
                + " FROM favorites f JOIN songs s ON s.song_id = f.song_id ORDER BY f._id");
    }

    //============================== recently played ==============================

    /** Puts the song at the top of the recently played list, which keeps the newest 50. */
    public void insertRecentlyPlayed(SongDetail song) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            saveSong(db, song);
            // Dropping the song's earlier entry keeps each song listed once. The new row gets the
            // highest _id, so replaying a song moves it to the top.
            db.delete("recently_played", "song_id = ?", new String[]{String.valueOf(song.getId())});
            ContentValues values = new ContentValues();
            values.put("song_id", song.getId());
            db.insert("recently_played", null, values);
            // Keeps the 50 rows with the highest _id. For example, after the 51st distinct song,
            // the row with the lowest _id is deleted. The songs rows themselves stay.
            db.delete("recently_played", "_id NOT IN (SELECT _id FROM recently_played ORDER BY _id DESC LIMIT ?)",
                    new String[]{String.valueOf(RECENTLY_PLAYED_LIMIT)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Newest first. */
    public ArrayList<SongDetail> getRecentlyPlayedSongs() {
        // The highest _id is the newest insert, so descending order puts the latest play first.
        return querySongs(dbHelper.getReadableDatabase(), "SELECT " + SONG_COLUMNS
                + " FROM recently_played r JOIN songs s ON s.song_id = r.song_id ORDER BY r._id DESC");
    }

    //============================== local tag overrides ==============================

    /** Saves edited tags of a song, and shows them in the lists that hold the song. */
    public void insertOrUpdateLocalSong(LocalSongDetail localSong, SongDetail oldSong) {
        // The two writes are not in a transaction, so each commits on its own.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("song_id", localSong.getId());
        values.put("album", localSong.getAlbum());
        values.put("artist", localSong.getArtist());
        values.put("title", localSong.getTitle());
        values.put("genre", localSong.getGenre());
        values.put("path", localSong.getPath());
        values.put("duration", localSong.getDuration());
        values.put("cover", localSong.getCover());
        // CONFLICT_REPLACE makes a later edit overwrite the earlier override row it conflicts
        // with, instead of failing.
        db.insertWithOnConflict("local_songs", null, values, SQLiteDatabase.CONFLICT_REPLACE);

        ContentValues tags = new ContentValues();
        tags.put("album", localSong.getAlbum());
        tags.put("artist", localSong.getArtist());
        tags.put("title", localSong.getTitle());
        // Only album, artist and title are copied into the songs row, keyed by oldSong's id, so
        // the lists that join to it show the edited tags. If the song is in no list, there is no
        // row and nothing changes.
        db.update("songs", tags, "song_id = ?", new String[]{String.valueOf(oldSong.getId())});
    }

    public ArrayList<LocalSongDetail> getLocalSongDetail() {
        ArrayList<LocalSongDetail> songs = new ArrayList<>();
        // No ORDER BY, so the row order is whatever SQLite returns.
        Cursor c = dbHelper.getReadableDatabase().rawQuery(
                "SELECT song_id, album, artist, title, genre, path, duration, cover FROM local_songs", null);
        try {
            while (c.moveToNext()) {
                // Column positions follow the SELECT list and must match the LocalSongDetail
                // constructor's argument order.
                songs.add(new LocalSongDetail(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getLong(6), c.getString(7)));
            }
        } finally {
            c.close();
        }
        return songs;
    }

    //============================== songs ==============================

    /** The song's file is gone: it leaves every list. */
    public void onSongDelete(SongDetail song) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] args = {String.valueOf(song.getId())};
        // All five deletes commit together. The songs row goes last, after every table that refers
        // to it by id.
        db.beginTransaction();
        try {
            db.delete("playlist_songs", "song_id = ?", args);
            db.delete("favorites", "song_id = ?", args);
            db.delete("recently_played", "song_id = ?", args);
            db.delete("local_songs", "song_id = ?", args);
            db.delete("songs", "song_id = ?", args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * CONFLICT_REPLACE rewrites a song's row on each save. Every list therefore shows the fields
     * of the SongDetail saved most recently for that id.
     */
    private void saveSong(SQLiteDatabase db, SongDetail song) {
        ContentValues values = new ContentValues();
        values.put("song_id", song.getId());
        values.put("album", song.getAlbum());
        values.put("artist", song.getArtist());
        values.put("title", song.getTitle());
        values.put("path", song.getPath());
        values.put("duration", song.getDuration());
        db.insertWithOnConflict("songs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * args may be empty for queries without placeholders. Each row is read by position per
     * SONG_COLUMNS, and the cursor is closed even if a read throws.
     */
    private ArrayList<SongDetail> querySongs(SQLiteDatabase db, String sql, String... args) {
        ArrayList<SongDetail> songs = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                songs.add(new SongDetail(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getLong(5)));
            }
        } finally {
            c.close();
        }
        return songs;
    }
}
