/*
 * Sets up process-wide pieces when the app starts and hands them out through static accessors.
 * onCreate stores the instance and a main-looper Handler, configures Fresco and ViewPump, and
 * starts PlayerService. Every static getter reads the stored instance, so none of them works
 * before onCreate has run. The tag-override list is read lazily by getLocalSongs and dropped by
 * the three refresh methods, so the next reader goes back to SQLHelper.
 */
package music.musicplayer.audioplayer.equalizer.mp3player;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.util.ArrayList;

import io.github.inflationx.viewpump.ViewPump;
import music.musicplayer.audioplayer.equalizer.mp3player.model.LocalSongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;

/**
 * The app object: the application context, the shared preferences, the main thread and the
 * local tag overrides that the song lists apply over the media library.
 */
public class MainApplication extends Application {
    /**
     * Set in onCreate; every static accessor goes through it.
     */
    private static MainApplication instance;
    /**
     * Created in onCreate, so posting from a background thread needs onCreate to have run first.
     */
    private static Handler mainHandler;
    /** Tag overrides cached from SQLHelper; null until read, and again after a tag edit. */
    private static volatile ArrayList<LocalSongDetail> localSongs;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        // Starts the cache empty; the first getLocalSongs call fills it.
        localSongs = null;
        // Images decode in Java (no native image pipeline), which works on every host.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
        // Default ViewPump, with no interceptors added here.
        ViewPump.init(ViewPump.builder().build());
        // Starts the player service together with the app, before any screen opens.
        startService(new Intent(this, PlayerService.class));
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /** The default preferences, the same store SpUtils uses. */
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    public static ContentResolver getAppContentResolver() {
        return instance.getContentResolver();
    }

    /** Runs the task on the main thread: at once when already on it, else posted. */
    public static void runOnMainThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread; a posted task runs
        // only after the work already queued there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static ArrayList<LocalSongDetail> getLocalSongs() {
        // The volatile field is read once into a local, so a refresh on another thread between the
        // check and the return cannot make this return null.
        ArrayList<LocalSongDetail> songs = localSongs;
        if (songs == null) {
            // Two threads arriving here together may both query SQLHelper; the last store wins,
            // and each caller returns the list it read.
            songs = SQLHelper.getInstance().getLocalSongDetail();
            localSongs = songs;
        }
        return songs;
    }

    /** A tag edit changed the overrides: the next read takes them from SQLHelper again. */
    public static void refreshSongs() {
        localSongs = null;
    }

    /** Artists come from the same overrides (their artist tag). */
    public static void refreshArtists() {
        // Same effect as refreshSongs: there is one cache, and it is dropped.
        localSongs = null;
    }

    /** Albums come from the same overrides (their album tag). */
    public static void refreshAlbums() {
        // Same effect as refreshSongs: the one cache is dropped.
        localSongs = null;
    }
}
