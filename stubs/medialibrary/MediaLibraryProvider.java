/*
 * Stand-in for the device's media library: the MediaStore provider (authority "media") that
 * Android fills by scanning storage, and that Robolectric does not have. The host (the start
 * program and the tests) registers it and calls scan(folder); the app never knows it.
 *
 * SQLite tables hold one row per audio file and answer the MediaStore.Audio queries, updates,
 * inserts and deletes the app makes: Media (content://media/external/audio/media[/<id>]), Albums,
 * Artists, Genres and Genres.Members (views over the files), and the album art of
 * .../media/<id>/albumart and .../albumart/<albumId> (the file's embedded artwork). Tags and
 * lengths are read with jaudiotagger.
 */
package medialibrary;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MediaLibraryProvider extends ContentProvider {
    public static final String AUTHORITY = "media";
    private static final String UNKNOWN = "<unknown>";
    private static final String BASE = "content://media/external/audio/";
    // Path (under external/audio/) and the table or view it reads; "#" rows filter on KEYS.
    private static final String[] PATHS = {"media", "media/#", "albums", "albums/#", "artists",
            "artists/#", "genres", "genres/#", "genres/#/members", "media/#/albumart", "albumart/#"};
    private static final String[] TABLES = {"audio", "audio", "albums", "albums", "artists",
            "artists", "genres", "genres", "members"};
    private static final String[] KEYS = {null, "_id", null, "_id", null, "_id", null, "_id", "genre_id"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    // Album, artist and genre ids are kept per name, so they stay the same across edits.
    private static final String IDS = "INSERT OR IGNORE INTO ids(kind, name) SELECT * FROM (SELECT 'album' AS k, NEW.album AS n"
            + " UNION ALL SELECT 'artist', NEW.artist UNION ALL SELECT 'genre', NEW.genre) WHERE n IS NOT NULL;"
            + " UPDATE audio SET album_id = (SELECT _id FROM ids WHERE kind = 'album' AND name = NEW.album),"
            + " artist_id = (SELECT _id FROM ids WHERE kind = 'artist' AND name = NEW.artist),"
            + " genre_id = (SELECT _id FROM ids WHERE kind = 'genre' AND name = NEW.genre) WHERE _id = NEW._id; END";
    /**
     * The *_key columns here are plain lower-case copies, not the collation keys
     * MediaStore.Audio.keyFor builds. Every row defaults to music, where the platform scanner sets
     * is_ringtone, is_alarm, is_notification and is_podcast from the folder a file lies in. The
     * albums view's album_art holds a content URI, where the platform column holds a file path.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                    + " _size INTEGER, mime_type TEXT, title TEXT, artist TEXT, album TEXT, genre TEXT,"
                    + " duration INTEGER, date_added INTEGER, date_modified INTEGER, is_music INTEGER DEFAULT 1,"
                    + " is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
                    + " is_podcast INTEGER DEFAULT 0, album_id INTEGER, artist_id INTEGER, genre_id INTEGER,"
                    + " title_key TEXT AS (lower(title)), album_key TEXT AS (lower(album)), artist_key TEXT AS (lower(artist)))",
            "CREATE TABLE ids (_id INTEGER PRIMARY KEY, kind TEXT, name TEXT, UNIQUE (kind, name))",
            "CREATE TRIGGER audio_added AFTER INSERT ON audio BEGIN " + IDS,
            "CREATE TRIGGER audio_tagged AFTER UPDATE OF album, artist, genre ON audio BEGIN " + IDS,
            "CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, album_key, MAX(artist) AS artist,"
                    + " MAX(artist_id) AS artist_id, COUNT(*) AS numsongs, '" + BASE + "albumart/' || album_id AS album_art"
                    + " FROM audio WHERE is_music = 1 GROUP BY album_id",
            "CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key, COUNT(DISTINCT album_id) AS number_of_albums,"
                    + " COUNT(*) AS number_of_tracks FROM audio WHERE is_music = 1 GROUP BY artist_id",
            "CREATE VIEW genres AS SELECT genre_id AS _id, genre AS name FROM audio WHERE genre_id IS NOT NULL GROUP BY genre_id",
            "CREATE VIEW members AS SELECT *, _id AS audio_id FROM audio WHERE genre_id IS NOT NULL"};

    static {
        for (int i = 0; i < PATHS.length; i++) MATCHER.addURI(AUTHORITY, "external/audio/" + PATHS[i], i);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // With no database name the helper keeps the tables in memory, so they start empty on each
        // run and hold only what scan and insert put in, unlike the platform store, which persists
        // on the device.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Adds or refreshes one row per readable audio file under folder; returns how many. */
    public int scan(File folder) {
        Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
        int count = scanFolder(folder);
        changed();
        return count;
    }

    private int scanFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return 0;
        Arrays.sort(files);
        int count = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                count += scanFolder(file);
                continue;
            }
            ContentValues values = new ContentValues();
            try {
                AudioFile audio = AudioFileIO.read(file);
                Tag tag = audio.getTag();
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
                values.put("_data", file.getAbsolutePath());
                values.put("_display_name", name);
                values.put("_size", file.length());
                values.put("mime_type", "audio/" + (ext.equals("mp3") ? "mpeg" : ext.equals("m4a") ? "mp4" : ext));
                values.put("title", tag(tag, FieldKey.TITLE, dot > 0 ? name.substring(0, dot) : name));
                values.put("artist", tag(tag, FieldKey.ARTIST, UNKNOWN));
                values.put("album", tag(tag, FieldKey.ALBUM, UNKNOWN));
                values.put("genre", tag(tag, FieldKey.GENRE, null));
                values.put("duration", Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000));
                values.put("date_modified", file.lastModified() / 1000);
            } catch (Exception e) {
                continue; // not an audio file that can be read
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db.update("audio", values, "_data = ?", new String[]{file.getAbsolutePath()}) == 0) {
                // date_added takes the file's modification time here, while the platform store
                // records when the row was first added.
                values.put("date_added", file.lastModified() / 1000);
                db.insert("audio", null, values);
            }
            count++;
        }
        return count;
    }

    private static String tag(Tag tag, FieldKey key, String fallback) {
        String value = null;
        try {
            value = tag == null ? null : tag.getFirst(key);
        } catch (Exception ignored) {
        }
        return value == null || value.trim().isEmpty() ? fallback : value;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) throw new IllegalArgumentException("Unknown URI " + uri);
        return code;
    }

    /** The selection with the row or genre id of the URI put in front of it. */
    private static String where(int code, String selection) {
        if (code >= KEYS.length || KEYS[code] == null) return selection;
        return KEYS[code] + " = ?" + (selection == null || selection.isEmpty() ? "" : " AND (" + selection + ")");
    }

    private static String[] args(int code, Uri uri, String[] args) {
        if (code >= KEYS.length || KEYS[code] == null) return args;
        String[] all = new String[args == null ? 1 : args.length + 1];
        all[0] = uri.getPathSegments().get(3);
        if (args != null) System.arraycopy(args, 0, all, 1, args.length);
        return all;
    }

    /** Writes go to the files table only: Media and Media/<id>. */
    private static int audio(Uri uri) {
        int code = match(uri);
        if (code > 1) throw new UnsupportedOperationException("Read-only URI " + uri);
        return code;
    }

    private void changed() {
        for (String path : new String[]{"media", "albums", "artists", "genres"}) {
            getContext().getContentResolver().notifyChange(Uri.parse(BASE + path), null);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = match(uri);
        if (code >= TABLES.length) throw new IllegalArgumentException("Not a table: " + uri);
        Cursor cursor = helper.getReadableDatabase().query(TABLES[code], projection, where(code, selection),
                args(code, uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        int code = match(uri);
        if (code != 1) return code < TABLES.length ? "vnd.android.cursor.dir/" + TABLES[code] : "image/*";
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        audio(uri);
        long id = helper.getWritableDatabase().insert("audio", null, values);
        if (id < 0) return null;
        changed();
        return ContentUris.withAppendedId(Uri.parse(BASE + "media"), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = audio(uri);
        int count = helper.getWritableDatabase().update("audio", values, where(code, selection), args(code, uri, selectionArgs));
        if (count > 0) changed();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = audio(uri);
        // Only the row is removed; the platform store deletes the audio file from storage as well.
        int count = helper.getWritableDatabase().delete("audio", where(code, selection), args(code, uri, selectionArgs));
        if (count > 0) changed();
        return count;
    }

    /** The embedded artwork of a song (media/<id>/albumart) or of an album's first song that has one. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int code = match(uri);
        if (code < TABLES.length) throw new FileNotFoundException("No file at " + uri);
        String id = uri.getPathSegments().get(3);
        try (Cursor c = helper.getReadableDatabase().query("audio", new String[]{"_data"},
                (code == 9 ? "_id" : "album_id") + " = ?", new String[]{id}, null, null, "_id")) {
            while (c.moveToNext()) {
                try {
                    Tag tag = AudioFileIO.read(new File(c.getString(0))).getTag();
                    Artwork art = tag == null ? null : tag.getFirstArtwork();
                    if (art == null || art.getBinaryData() == null) continue;
                    Context context = getContext();
                    File file = File.createTempFile("albumart", null, context.getCacheDir());
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(art.getBinaryData());
                    }
                    file.deleteOnExit();
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                } catch (Exception ignored) {
                    // unreadable file: try the next song of the album
                }
            }
        }
        throw new FileNotFoundException("No album art for " + uri);
    }
}
