/*
 * Plays the part of the Android host for Robolectric: it scans a folder into the app's
 * media-library provider and registers each file's length with ShadowMediaPlayer. It also grants
 * and answers storage permissions, creates and restarts the services the app starts, runs
 * AsyncTasks on a real background thread and drives the main looper. library() must be called
 * first in each test, because it resets the static state that Robolectric keeps between tests.
 * After that, idle() and runUntil() loop over starting services, tasks and the looper until
 * everything is quiet.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import medialibrary.MediaLibraryProvider;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;

/**
 * The host's part, as Android would do it on a device: the media library, the storage
 * permission, started services, background tasks and the main looper. Shared by the tests and
 * the start program.
 */
public final class Host {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * This counts AsyncTasks handed to the background thread that have not finished yet;
     * runUntil() waits for it to reach 0.
     */
    private static final AtomicInteger running = new AtomicInteger();
    /**
     * A single thread runs tasks one at a time in submission order; it is a daemon thread, so it
     * never keeps the JVM alive after the tests.
     */
    private static final ExecutorService background = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "AsyncTask");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Running services are keyed by class name, so a second start of the same service is delivered
     * to the same instance.
     */
    private static final Map<String, ServiceController<?>> services = new HashMap<>();
    /**
     * This is the Application that the map above belongs to; Robolectric can give a test a new
     * Application, and then the old controllers are dropped.
     */
    private static Application servicesOf;
    /**
     * Every delivered start gets the next id, so start ids keep increasing across all starts in
     * the run.
     */
    private static int startId;

    private Host() {
    }

    /**
     * Registers the media-library stand-in, has it scan folder and gives ShadowMediaPlayer the
     * length of each file it found.
     */
    public static MediaLibraryProvider library(File folder) {
        // The executor override is installed before anything can queue a task, so the scan's tasks
        // are counted too.
        countTasks();
        // This is done before the provider is set up, so no observer or service from an earlier
        // test can see this library.
        freshProcess();
        MediaLibraryProvider provider = Robolectric.setupContentProvider(MediaLibraryProvider.class, MediaLibraryProvider.AUTHORITY);
        provider.scan(folder);
        try (Cursor c = provider.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION}, null, null, null)) {
            while (c.moveToNext()) {
                // Each scanned path gets its duration from the provider and a preparation delay of
                // 0, so playback uses the real file length. For example, a 3-second file written
                // by mp3() is 125 frames of 24 ms, which is 3000 ms.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getString(0)), new ShadowMediaPlayer.MediaInfo(c.getInt(1), 0));
            }
        }
        return provider;
    }

    /**
     * Robolectric keeps the app's static state from one test to the next, where Android would start
     * a new process: forget the last test's observers, services and queue.
     */
    private static void freshProcess() {
        try {
            // The field is reached through reflection because PlayerNotificationManager's static
            // observers SparseArray has no public way to clear it.
            java.lang.reflect.Field observers = PlayerNotificationManager.class.getDeclaredField("observers");
            observers.setAccessible(true);
            ((android.util.SparseArray<?>) observers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Services from the last test are destroyed before they are forgotten, so their onDestroy
        // runs.
        for (ServiceController<?> controller : services.values()) controller.destroy();
        services.clear();
        servicesOf = RuntimeEnvironment.getApplication();
        PlayerService.setPlaylist(new ArrayList<>());
        PlayerService.setRepeatMode(PlayerService.REPEAT_OFF);
    }

    /** The storage permissions, granted as a user tapping Allow would. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /** Answers the activity's pending permission request: Allow or Deny for each permission. */
    public static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Permissions are granted before the callback runs, so any permission check made inside
        // onRequestPermissionsResult already sees Allow.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Creates the services the app started, as Android would: created once, then each start
     * delivered to onStartCommand (a service that stopped itself is made again).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        // A new Application means the stored controllers belong to an earlier run, so they are
        // dropped without being destroyed.
        if (app != servicesOf) {
            services.clear();
            servicesOf = app;
        }
        Intent intent;
        // This drains every start the app has queued, including any start made by onStartCommand
        // of an earlier iteration.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> controller = services.get(name);
            // A service is built again when none exists or when it called stopSelf; the stopped
            // instance is destroyed first.
            if (controller == null || shadowOf(controller.get()).isStoppedBySelf()) {
                if (controller != null) controller.destroy();
                try {
                    controller = Robolectric.buildService((Class) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, controller);
            }
            // Starts are delivered with flags 0 and a new start id, in the order the app made
            // them.
            controller.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Runs started services, background AsyncTasks and the main looper until all are idle. */
    public static void idle() {
        // A condition that is always true makes runUntil() stop as soon as the app is idle.
        runUntil(() -> true);
    }

    /**
     * Like idle(), and then until condition holds; fails after 10 s. Each round lets 10 ms of
     * the main looper's clock pass, so frames are drawn and delayed messages come due.
     */
    public static void runUntil(BooleanSupplier condition) {
        countTasks();
        // The 10-second limit is measured in real time, not on the looper's fake clock, because
        // the background thread needs real time to run.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            startServices();
            // Each round moves the fake clock forward 10 ms, so every idle() also moves playback
            // time forward by at least that much.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // All four conditions must hold in the same round, because a looper message can queue
            // a task or start a service, and a finished task can post to the looper.
            if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()
                    && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null
                    && condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for the app");
            try {
                // The short sleep gives the background thread time to run before the next check.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** AsyncTasks run on a background thread, as on a device, and are counted until done. */
    private static void countTasks() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // The count goes up before the task is submitted, so there is never a moment when a
            // queued task looks finished.
            running.incrementAndGet();
            background.execute(() -> {
                try {
                    task.run();
                } finally {
                    // The count goes down in finally, so a task that throws cannot leave
                    // runUntil() waiting until it times out.
                    running.decrementAndGet();
                }
            });
        });
    }

    /** The text of every shown TextView under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE is skipped together with all of its children, so hidden rows
        // never count as shown.
        if (root.getVisibility() != View.VISIBLE) return texts;
        // Empty texts are left out; a TextView's own text comes before the texts of any children
        // it has, so the order is depth first.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Writes an MP3 file of silence (MPEG-1 Layer III, 32 kbit/s, 48 kHz, mono) lasting about
     * seconds, then the given tags with jaudiotagger; a null tag is left out, a null cover too.
     */
    public static File mp3(File folder, String fileName, int seconds, String title, String artist,
                           String album, String genre, byte[] cover) throws Exception {
        File file = new File(folder, fileName);
        byte[] frame = new byte[96]; // 144 * 32000 / 48000 bytes, 24 ms of sound
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x14;
        frame[3] = (byte) 0xC4;
        try (OutputStream out = new FileOutputStream(file)) {
            // Adding 23 before dividing by 24 rounds up to whole frames; 3 s gives 125 frames
            // (3000 ms), 2 s gives 84 frames (2016 ms), and 5 s gives 209 frames (5016 ms).
            for (int i = 0; i < (seconds * 1000 + 23) / 24; i++) out.write(frame);
        }
        // jaudiotagger's logging is switched off to keep its output out of the test log.
        Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
        AudioFile audio = AudioFileIO.read(file);
        // The file has no tag yet, so a default tag is created here and written to the file by
        // commit().
        Tag tag = audio.getTagOrCreateAndSetDefault();
        FieldKey[] keys = {FieldKey.TITLE, FieldKey.ARTIST, FieldKey.ALBUM, FieldKey.GENRE};
        String[] values = {title, artist, album, genre};
        for (int i = 0; i < keys.length; i++) {
            // A null value writes no field, so a file whose values are all null ends up with no
            // title, artist, album or genre.
            if (values[i] != null) tag.setField(keys[i], values[i]);
        }
        if (cover != null) {
            Artwork artwork = ArtworkFactory.getNew();
            artwork.setBinaryData(cover);
            artwork.setMimeType("image/png");
            artwork.setPictureType(3);
            tag.setField(artwork);
        }
        audio.commit();
        return file;
    }
}
