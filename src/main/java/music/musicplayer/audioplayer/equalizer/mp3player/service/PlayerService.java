/*
 * Owns playback for the whole app. UI code calls the static methods, which edit the static queue
 * and currentSong and, when an instance exists, drive its MediaPlayer. Every change is posted
 * through PlayerNotificationManager (start, pause, completion, updateTime, info and the queue
 * events), and screens redraw from those posts. play starts the service on first use and sets
 * playWhenCreated, so onCreate plays the current song once the player exists. While playing, a
 * main-looper Handler posts the position every second, and completion moves on according to
 * repeatMode.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.ActivityEqualizer;
import music.musicplayer.audioplayer.equalizer.mp3player.equalizer.EqualizerManager;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;

/**
 * Plays the queue with one MediaPlayer, made once in onCreate, so the audio session (and the
 * equalizer on it) stays the same from song to song. The queue is static; every call is static and
 * acts on the live instance, starting the service first when none is live.
 */
public class PlayerService extends Service {
    /**
     * Values of repeatMode, read by onSongCompleted.
     */
    public static final int REPEAT_OFF = 0;
    public static final int REPEAT_ALL = 1;
    public static final int REPEAT_ONE = 2;
    /**
     * Milliseconds between updateTime posts.
     */
    private static final int UPDATE_INTERVAL = 1000;

    /**
     * Set in onCreate and cleared in onDestroy. Null means no player exists, so the static methods
     * check it before touching the player.
     */
    static PlayerService instance;
    /**
     * Static, so the queue outlives the service. Lookups use SongDetail.equals (id and path), so a
     * song is still found after its tags are edited.
     */
    private static final List<SongDetail> queue = new ArrayList<>();
    private static SongDetail currentSong;
    /**
     * The song the player last started. togglePlayPause resumes only while it still equals
     * currentSong, and playCurrent compares its cover with the next song's.
     */
    private static SongDetail startedSong;
    private static int repeatMode = REPEAT_OFF;
    /**
     * Set by play when no instance exists; onCreate consumes it once.
     */
    private static boolean playWhenCreated;

    private MediaPlayer player;
    /**
     * True only from a successful prepare until the next reset or completion. Position reads,
     * seeks and resume check it first.
     */
    private boolean prepared;
    /** Held so that the effects on the session live as long as the service. */
    private EqualizerManager equalizerManager;
    private Handler handler;
    /**
     * Reschedules itself only while the player is playing, so a pause or completion ends the chain
     * without a separate flag.
     */
    private final Runnable updateTime = new Runnable() {
        @Override
        public void run() {
            if (player.isPlaying()) {
                PlayerNotificationManager.postNotificationName(PlayerNotificationManager.updateTime, player.getCurrentPosition());
                handler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The main looper keeps updateTime and its posts on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onSongCompleted();
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop(PlayerNotificationManager.error);
                return true;
            }
        });
        // Must run after the player exists, because the equalizer is bound to the player's session
        // id.
        applyEqualizerSetting();
        // A play request made before the service existed is carried out here, and only once.
        if (playWhenCreated) {
            playWhenCreated = false;
            if (currentSong != null) playCurrent();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed; playWhenCreated is
        // false then, so nothing starts on its own.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding; clients use the static methods.
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(updateTime);
        player.release();
        // Clears instance only if a newer service has not already replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** Puts the last equalizer setting in force on this session, which every song then plays in. */
    private void applyEqualizerSetting() {
        equalizerManager = new EqualizerManager(this, player.getAudioSessionId(), true);
        ActivityEqualizer.applySetting(equalizerManager, equalizerManager.getLastSetting());
    }

    private void playCurrent() {
        SongDetail song = currentSong;
        // Stops the old position updates before the player is reset for the new source.
        handler.removeCallbacks(updateTime);
        try {
            player.reset();
            prepared = false;
            player.setDataSource(song.getPath());
            // prepare blocks until the file is ready. A failure throws into the catch, which
            // resets the player and posts error.
            player.prepare();
            prepared = true;
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            stop(PlayerNotificationManager.error);
            return;
        }
        // The cover URI comes from the song id, so this is true only when the same song starts
        // again. For example, a REPEAT_ONE replay posts start with true.
        boolean sameCover = startedSong != null && startedSong.getCoverUri().equals(song.getCoverUri());
        startedSong = song;
        // Each successful start is recorded in recently played.
        SQLHelper.getInstance().insertRecentlyPlayed(song);
        PlayerNotificationManager.postNotificationName(PlayerNotificationManager.start, song, sameCover);
        PlayerNotificationManager.postNotificationName(PlayerNotificationManager.playSong, song);
        handler.post(updateTime);
    }

    private void pause() {
        player.pause();
        handler.removeCallbacks(updateTime);
        PlayerNotificationManager.postNotificationName(PlayerNotificationManager.pause);
    }

    private void resume() {
        player.start();
        // Posts start with true for sameCover, because neither the song nor its cover changed.
        PlayerNotificationManager.postNotificationName(PlayerNotificationManager.start, currentSong, true);
        handler.post(updateTime);
    }

    /** Stops the player and posts the given notification (error, or playlistEmpty). */
    private void stop(int notification) {
        handler.removeCallbacks(updateTime);
        // reset leaves the player idle, so prepared stays false until the next playCurrent.
        player.reset();
        prepared = false;
        PlayerNotificationManager.postNotificationName(notification);
    }

    private void onSongCompleted() {
        handler.removeCallbacks(updateTime);
        prepared = false;
        PlayerNotificationManager.postNotificationName(PlayerNotificationManager.completion);
        // Found by equality. If currentSong is no longer queued, the index is -1 and the second
        // branch plays queue.get(0). Example: a queue of 3 with the current song at index 2 and
        // REPEAT_OFF gives 3 < 3 false and no REPEAT_ALL, so playback ends after the completion
        // post.
        int index = queue.indexOf(currentSong);
        // REPEAT_ONE is checked first, so it also applies at the end of the queue.
        if (repeatMode == REPEAT_ONE) {
            playCurrent();
        } else if (index + 1 < queue.size()) {
            currentSong = queue.get(index + 1);
            playCurrent();
        } else if (repeatMode == REPEAT_ALL && !queue.isEmpty()) {
            currentSong = queue.get(0);
            playCurrent();
        }
    }

    private static boolean isPlaying() {
        // prepared is checked first, so the player is asked whether it is playing only once a
        // source is loaded.
        return instance != null && instance.prepared && instance.player.isPlaying();
    }

    /** Replaces the queue; header rows are left out. The current song stays if the list holds it. */
    public static void setPlaylist(List<SongDetail> songs) {
        queue.clear();
        for (SongDetail song : songs) {
            if (!song.isHeader()) queue.add(song);
        }
        // Example: with the queue [A,B] and current C, a new list [B,C] keeps C, a list [D] picks
        // D, and an empty list sets current to null.
        if (!queue.contains(currentSong)) {
            currentSong = queue.isEmpty() ? null : queue.get(0);
        }
    }

    /** Selects the song to play; a song the queue lacks is put after the current one. */
    public static void setCurrentSong(SongDetail song) {
        boolean added = !queue.contains(song);
        if (added) {
            // indexOf of a missing or null current song is -1, so the song then goes to index 0.
            queue.add(queue.indexOf(currentSong) + 1, song);
        }
        currentSong = song;
        if (added) {
            // Only an added song changes the queue, so only then is info posted.
            PlayerNotificationManager.postNotificationName(PlayerNotificationManager.info, getInfo());
        }
    }

    /** Plays the current song from its start, once the service is created. */
    public static void play() {
        // With no current song the request is dropped, not saved.
        if (currentSong == null) return;
        if (instance == null) {
            playWhenCreated = true;
            MainApplication.getAppContext().startService(new Intent(MainApplication.getAppContext(), PlayerService.class));
        } else {
            instance.playCurrent();
        }
    }

    public static void playSong(SongDetail song) {
        setCurrentSong(song);
        play();
    }

    /** Puts the song right after the current one; the whole queue is posted in info. */
    public static void playNext(SongDetail song) {
        if (song.equals(currentSong)) return;
        queue.remove(song);
        // The song is removed first, so the current song's index is looked up afterwards. Example:
        // [A,B,C] with current A and playNext(C) gives [A,B], then C is put at 1, making [A,C,B].
        // With no current song it goes to the front.
        queue.add(queue.indexOf(currentSong) + 1, song);
        if (currentSong == null) currentSong = song;
        PlayerNotificationManager.postNotificationName(PlayerNotificationManager.info, getInfo());
    }

    /** Appends the song unless it is queued already, and posts addSongToQueue [song]. */
    public static void addToQueue(SongDetail song) {
        // Duplicates are skipped by equality, so adding a list skips songs already queued.
        if (queue.contains(song)) return;
        queue.add(song);
        if (currentSong == null) currentSong = song;
        PlayerNotificationManager.postNotificationName(PlayerNotificationManager.addSongToQueue, song);
    }

    /**
     * Each song added posts its own addSongToQueue.
     */
    public static void addToQueue(List<SongDetail> songs) {
        for (SongDetail song : songs) {
            addToQueue(song);
        }
    }

    public static void removeFromQueue(SongDetail song) {
        if (queue.contains(song)) {
            dropSong(song, PlayerNotificationManager.removeSongFromQueue);
        }
    }

    /** After a song file was deleted: posts deleteSong [song] and takes it out of the queue. */
    public static void onSongDeleted(SongDetail song) {
        dropSong(song, PlayerNotificationManager.deleteSong);
    }

    /**
     * Takes the song out of the queue and posts the notification with it. If it was the current
     * song, the next one becomes current (played if it was playing); an emptied queue stops.
     */
    private static void dropSong(SongDetail song, int notification) {
        int index = queue.indexOf(song);
        // The playing state is read before the queue changes, so the next song starts only if the
        // removed one was playing.
        boolean wasPlaying = isPlaying();
        queue.remove(song);
        // Posted even when the song was not queued, so screens can drop it anyway.
        PlayerNotificationManager.postNotificationName(notification, song);
        if (index < 0) return;
        if (queue.isEmpty()) {
            currentSong = null;
            if (instance != null) {
                instance.stop(PlayerNotificationManager.playlistEmpty);
            } else {
                PlayerNotificationManager.postNotificationName(PlayerNotificationManager.playlistEmpty);
            }
        } else if (song.equals(currentSong)) {
            // The song that now sits at the same index follows, wrapping to 0 past the end.
            // Example: removing current C at index 2 from [A,B,C] leaves [A,B]; 2 < 2 fails, so A
            // becomes current.
            currentSong = queue.get(index < queue.size() ? index : 0);
            if (wasPlaying) {
                instance.playCurrent();
            } else {
                if (instance != null) {
                    // The idle player is reset, so togglePlayPause cannot resume the removed song.
                    instance.player.reset();
                    instance.prepared = false;
                }
                PlayerNotificationManager.postNotificationName(PlayerNotificationManager.info, getInfo());
            }
        }
    }

    public static void swapSongs(int from, int to) {
        // Indexes out of range are ignored, and nothing is posted.
        if (from < 0 || to < 0 || from >= queue.size() || to >= queue.size()) return;
        Collections.swap(queue, from, to);
        PlayerNotificationManager.postNotificationName(PlayerNotificationManager.swapSong, from, to);
    }

    public static void togglePlayPause() {
        if (isPlaying()) {
            instance.pause();
        } else if (instance != null && instance.prepared && startedSong.equals(currentSong)) {
            instance.resume();
        } else {
            play();
        }
    }

    /** Goes to the previous song, from the first to the last. */
    public static void previous() {
        if (queue.isEmpty()) return;
        int index = queue.indexOf(currentSong);
        // Example: index 0, or -1 when the current song is not queued, chooses the last song.
        currentSong = queue.get(index > 0 ? index - 1 : queue.size() - 1);
        play();
    }

    /** Goes to the next song, from the last to the first. */
    public static void next() {
        if (queue.isEmpty()) return;
        int index = queue.indexOf(currentSong);
        // An index of -1 gives 0, the first song.
        currentSong = queue.get(index + 1 < queue.size() ? index + 1 : 0);
        play();
    }

    public static void seekTo(int position) {
        // Seeks are dropped while no source is prepared.
        if (instance != null && instance.prepared) {
            instance.player.seekTo(position);
        }
    }

    public static int getRepeatMode() {
        return repeatMode;
    }

    /** REPEAT_OFF stops after the last song, REPEAT_ALL goes back to the first, REPEAT_ONE replays. */
    public static void setRepeatMode(int mode) {
        repeatMode = mode;
    }

    /** Posts info [queue (null when empty), current song, Boolean playing, Integer repeat mode, Boolean shuffled, Integer progress]. */
    public static void requestInfo() {
        PlayerNotificationManager.postNotificationName(PlayerNotificationManager.info, getInfo());
    }

    private static Object[] getInfo() {
        int progress = instance != null && instance.prepared ? instance.player.getCurrentPosition() : 0;
        // Listeners get a new list, so changing it leaves the queue as it is. The shuffled slot is
        // always false, and progress is 0 when no player is prepared.
        return new Object[]{queue.isEmpty() ? null : new ArrayList<>(queue), currentSong, isPlaying(), repeatMode, false, progress};
    }

    /** After a tag edit: the queue holds the updated song, and updateInfo [song, true] follows for the current one. */
    public static void onSongUpdated(SongDetail oldTags, SongDetail updated) {
        // Found by id and path, which tag edits do not change.
        int index = queue.indexOf(oldTags);
        if (index >= 0) {
            queue.set(index, updated);
        }
        if (oldTags.equals(currentSong)) {
            currentSong = updated;
            // startedSong follows too, so togglePlayPause can still resume the edited song.
            if (startedSong != null && startedSong.equals(oldTags)) startedSong = updated;
            PlayerNotificationManager.postNotificationName(PlayerNotificationManager.updateInfo, updated, true);
        }
    }

    public static int getAudioSessionId() {
        // Returns 0 when no service instance exists.
        return instance != null ? instance.player.getAudioSessionId() : 0;
    }
}
