/*
 * Passes player events between parts of the app, keyed by integer id. addObserver and
 * removeObserver keep one delegate list per id. postNotificationName runs deliver on the main
 * thread, either at once when already there or through a Handler on the main looper. All access to
 * observers and mainHandler creation lock the class object. The synchronized static methods use
 * the same lock, and callbacks run outside it.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * The player's event bus: observers register a delegate per notification id, and a posted
 * notification reaches the observers of its id on the main thread.
 */
public class PlayerNotificationManager {
    /**
     * These constants are the only keys the map uses. A sender and its observers must pass the
     * same value, or the notification reaches no one.
     */
    public static final int start = 1;
    public static final int pause = 2;
    public static final int completion = 3;
    public static final int error = 4;
    public static final int updateTime = 5;
    public static final int playlistEmpty = 6;
    public static final int info = 7;
    public static final int updateInfo = 8;
    public static final int shuffle = 9;
    public static final int swapSong = 10;
    public static final int removeSongFromQueue = 11;
    public static final int deleteSong = 12;
    public static final int addSongToQueue = 13;
    public static final int toggleFavorite = 14;
    public static final int addSongsToPlaylist = 15;
    public static final int removeSongFromPlaylist = 16;
    public static final int playSong = 17;

    /**
     * The lists are guarded by the class lock, which the synchronized static methods also hold.
     */
    private static final SparseArray<ArrayList<PlayerNotificationCenterDelegate>> observers = new SparseArray<>();
    /**
     * Created lazily on the first post from a background thread.
     */
    private static Handler mainHandler;

    public interface PlayerNotificationCenterDelegate {
        void onReceivedPlayerNotification(int id, Object... args);
    }

    /**
     * contains keeps a delegate from registering twice for one id, so it is called once per
     * notification. Lists for an id are never removed from the map, even when empty.
     */
    public static synchronized void addObserver(PlayerNotificationCenterDelegate delegate, int id) {
        ArrayList<PlayerNotificationCenterDelegate> list = observers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(id, list);
        }
        if (!list.contains(delegate)) {
            list.add(delegate);
        }
    }

    /**
     * Removing a delegate that is not registered does nothing.
     */
    public static synchronized void removeObserver(PlayerNotificationCenterDelegate delegate, int id) {
        ArrayList<PlayerNotificationCenterDelegate> list = observers.get(id);
        if (list != null) {
            list.remove(delegate);
        }
    }

    /** Delivers at once on the main thread, else posts the delivery to it. */
    public static void postNotificationName(final int id, final Object... args) {
        // On the main thread, delivery finishes before this method returns. From any other thread
        // it happens later, in the order the posts were queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(id, args);
            return;
        }
        synchronized (PlayerNotificationManager.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        // The args array is captured as passed, so the delegates see it as it is when the Runnable
        // runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(id, args);
            }
        });
    }

    private static void deliver(int id, Object... args) {
        ArrayList<PlayerNotificationCenterDelegate> copy;
        synchronized (PlayerNotificationManager.class) {
            ArrayList<PlayerNotificationCenterDelegate> list = observers.get(id);
            if (list == null || list.isEmpty()) {
                return;
            }
            // A copy, so observers may register or leave while this notification is delivered.
            copy = new ArrayList<>(list);
        }
        // A delegate removed during this loop still gets this notification, because the loop runs
        // over the copy. Delegates run without the lock, so they may post or register from inside
        // a callback.
        for (PlayerNotificationCenterDelegate delegate : copy) {
            delegate.onReceivedPlayerNotification(id, args);
        }
    }
}
