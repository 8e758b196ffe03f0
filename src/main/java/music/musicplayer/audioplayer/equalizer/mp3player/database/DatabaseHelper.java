/*
 * Creates the SQLite schema on first open and seeds the equalizer table with named presets. Each
 * preset row holds an EqualizerSetting serialized to JSON by Gson and keyed by its name, so
 * readers must parse it back with the same class. All other tables start empty. Because onCreate
 * runs only when the database file does not exist, a schema change made here reaches only a fresh
 * database.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import music.musicplayer.audioplayer.equalizer.mp3player.equalizer.EqualizerSetting;

/**
 * The app's database: the equalizer presets, and the playlists, favorites, recently played
 * songs and local tag overrides that SQLHelper keeps.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * The file name and version SQLiteOpenHelper opens; onCreate runs only when this file does not
     * exist yet.
     */
    private static final String DATABASE_NAME = "music_player.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE equalizer_table (equ_preset_name TEXT PRIMARY KEY, equ_setting_string TEXT)");
        // "Custom" is the row EqualizerManager.savePreset overwrites; the others are fixed presets
        // (band levels from 0 to 32, 16 flat).
        insertPreset(db, "Custom", new EqualizerSetting());
        // Custom and Normal both start from the no-argument setting.
        insertPreset(db, "Normal", new EqualizerSetting());
        insertPreset(db, "Rock", new EqualizerSetting(21, 19, 15, 13, 15, 19, 21, 16, 16, 16));
        insertPreset(db, "Pop", new EqualizerSetting(14, 17, 20, 21, 19, 16, 14, 16, 16, 16));
        insertPreset(db, "Jazz", new EqualizerSetting(19, 17, 15, 17, 15, 17, 19, 16, 16, 16));
        insertPreset(db, "Classical", new EqualizerSetting(20, 18, 16, 16, 16, 18, 20, 16, 16, 16));

        db.execSQL("CREATE TABLE songs (song_id INTEGER PRIMARY KEY, album TEXT, artist TEXT, title TEXT,"
                + " path TEXT, duration INTEGER)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        // This table has no key, so nothing here stops a song from appearing twice in one
        // playlist; position keeps the order.
        db.execSQL("CREATE TABLE playlist_songs (playlist_id INTEGER, song_id INTEGER, position INTEGER)");
        // UNIQUE on song_id keeps a song at most once in favorites, and the next table does the
        // same for recently played.
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, song_id INTEGER UNIQUE)");
        db.execSQL("CREATE TABLE recently_played (_id INTEGER PRIMARY KEY AUTOINCREMENT, song_id INTEGER UNIQUE)");
        db.execSQL("CREATE TABLE local_songs (song_id INTEGER PRIMARY KEY, album TEXT, artist TEXT, title TEXT,"
                + " genre TEXT, path TEXT, duration INTEGER, cover TEXT)");
    }

    /**
     * Writes one preset row. A name already present makes insert fail and return -1 rather than
     * throw, since equ_preset_name is the primary key.
     */
    private static void insertPreset(SQLiteDatabase db, String name, EqualizerSetting setting) {
        ContentValues values = new ContentValues();
        values.put("equ_preset_name", name);
        values.put("equ_setting_string", new Gson().toJson(setting));
        db.insert("equalizer_table", null, values);
    }

    /**
     * Not called while DATABASE_VERSION stays 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
