/*
 * Drives playback end to end under Robolectric and records every player notification so that
 * assertions can read what the service announced. The UI tests tap a song in the Songs tab, then
 * use the bottom bar, the player screen, the queue screen and the queue popup. Touch helpers
 * synthesise taps, swipes and drags, and the fake clock is moved forward. The queue-rule tests
 * call PlayerService's static methods directly on a hand-built three-song queue. Each MP3 lasts
 * 3000 ms, so advancing the looper clock by just over 3 s always reaches a completion.
 */
package music.musicplayer.audioplayer.equalizer.mp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.activity.MainActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.PlayerActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.PlayingQueueActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.host.Host;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;

/** Play, the player screen and the play queue, then the queue rules of PlayerService. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /** Every player notification posted during the test: id, then its arguments. */
    private final List<Object[]> posted = new ArrayList<>();
    /**
     * Each recorded entry keeps the notification id at index 0, so an argument n of the
     * notification sits at index n + 1; started() and queue() read the first argument at index 1.
     */
    private final PlayerNotificationManager.PlayerNotificationCenterDelegate recorder = (id, args) -> {
        List<Object> entry = new ArrayList<>(Arrays.asList(args));
        entry.add(0, id);
        posted.add(entry.toArray());
    };

    @Before
    public void library() throws Exception {
        File music = tmp.newFolder("music");
        Host.mp3(music, "a.mp3", 3, "Alpha", "Ann", "First", "Rock", null);
        Host.mp3(music, "b.mp3", 3, "Beta", "Bob", "Second", "Jazz", null);
        Host.mp3(music, "c.mp3", 3, "Gamma", "Gil", "Third", "Pop", null);
        Host.grantStorage();
        // Host.library() clears every observer left from an earlier test, so the recorder has to
        // be registered after it, never before.
        Host.library(music);
        PlayerService.setPlaylist(new ArrayList<>());
        PlayerService.setRepeatMode(PlayerService.REPEAT_OFF);
        // The recorder is registered for every id from 1 to 17, so last() can find any of those
        // ids.
        for (int id = 1; id <= 17; id++) PlayerNotificationManager.addObserver(recorder, id);
    }

    @After
    public void stopRecording() {
        // Unregistering keeps this test's recorder, and its posted list, from receiving the next
        // test's notifications.
        for (int id = 1; id <= 17; id++) PlayerNotificationManager.removeObserver(recorder, id);
    }

    // ---- helpers ----

    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        return main;
    }

    /** Taps the song in the Songs tab; the app plays it and opens the player. */
    private static void tapInSongsTab(MainActivity main, String title) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        View tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        // performClick() on the row is expected to reach the adapter's click listener; Host.idle()
        // then lets the service start playing and the player screen be requested.
        row(tab.findViewById(R.id.recycler_view), title).performClick();
        Host.idle();
    }

    /** The row of list that shows text. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // The message lists every text in the list, which shows why the row was not found.
        throw new AssertionError(text + " not in " + Host.texts(list));
    }

    /** Opens the activity that from started last, as Android would. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        // Robolectric does not launch started activities by itself; this takes the recorded intent
        // and builds the activity from it, after checking that it names the expected class.
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Object[] last(int id) {
        // The search runs from the end, so the newest entry with that id wins; null means the id
        // was never posted, and callers that index into the result then throw.
        for (int i = posted.size() - 1; i >= 0; i--) {
            if ((Integer) posted.get(i)[0] == id) return posted.get(i);
        }
        return null;
    }

    /** The title of the song the last start notification carried. */
    private String started() {
        return ((SongDetail) last(PlayerNotificationManager.start)[1]).getTitle();
    }

    /** The titles of the player's queue, as its info notification tells. */
    @SuppressWarnings("unchecked")
    private List<String> queue() {
        PlayerService.requestInfo();
        Host.idle(); // the screens that listen lay their lists out again
        List<String> titles = new ArrayList<>();
        // The first argument of the info notification is the queue itself; a null queue is
        // reported as an empty list.
        List<SongDetail> songs = (List<SongDetail>) last(PlayerNotificationManager.info)[1];
        if (songs != null) for (SongDetail song : songs) titles.add(song.getTitle());
        return titles;
    }

    private static void advance(int ms) {
        // This moves the main looper's fake clock forward, so playback progress and completion
        // fire as if that much time had passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Every event is followed by 16 ms of fake time, so the gesture detectors see moves spread
        // over time and not all at one instant.
        advance(16);
    }

    /** A finger pressed on the middle of start (a view inside view), moved in steps by (dx, dy) and lifted. */
    private static void drag(View view, View start, float dx, float dy) {
        int[] at = new int[2];
        int[] origin = new int[2];
        start.getLocationInWindow(at);
        view.getLocationInWindow(origin);
        // This turns the window position of start into coordinates local to view; for example,
        // start at window x 40, view at 10 and width 60 gives 40 − 10 + 30 = 60.
        float x = at[0] - origin[0] + start.getWidth() / 2f;
        float y = at[1] - origin[1] + start.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Ten equal steps move past the touch slop gradually; at i = 10 the point lands on the
        // full offset, and the UP event repeats it.
        for (int i = 1; i <= 10; i++) touch(view, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
        Host.idle();
    }

    // ---- playing, the player screen and the queue ----

    @Test
    public void tappedSongPlaysInTheBarWithProgressAndCompletionMovesOn() {
        MainActivity main = startMain();
        tapInSongsTab(main, "Alpha");

        assertEquals("Alpha", started());
        opened(main, PlayerActivity.class);
        View bar = main.findViewById(R.id.bottom_player);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Alpha", text(bar, R.id.song_name));
        assertTrue(bar.findViewById(R.id.btn_play_pause).isSelected());

        advance(2500);
        // After 2500 ms of a 3000 ms song, the latest progress update must report at least 2000
        // ms.
        assertTrue((Integer) last(PlayerNotificationManager.updateTime)[1] >= 2000);
        advance(1000);
        // One more second passes the 3000 ms length. With repeat off and Alpha first in the queue,
        // completion moves on to Beta, and the bar follows.
        assertTrue(last(PlayerNotificationManager.completion) != null);
        assertEquals("Beta", started());
        assertEquals("Beta", text(bar, R.id.song_name));
        // Both Alpha and Beta have started by now, so at least two recently played songs are
        // expected.
        assertTrue(SQLHelper.getInstance().getRecentlyPlayedSongs().size() >= 2);
    }

    @Test
    public void playerScreenControlsActOnThePlayer() {
        MainActivity main = startMain();
        tapInSongsTab(main, "Alpha");
        PlayerActivity player = opened(main, PlayerActivity.class);
        assertEquals("Alpha", text(player.getWindow().getDecorView(), R.id.song_name));
        // The shadow player was given the 3000 ms length read from the library, which is shown as
        // 0:03.
        assertEquals("0:03", text(player.getWindow().getDecorView(), R.id.tv_max_progress));

        View playPause = player.findViewById(R.id.btn_play_pause);
        click(player, R.id.btn_play_pause);
        assertFalse(playPause.isSelected());
        assertTrue(last(PlayerNotificationManager.pause) != null);
        click(player, R.id.btn_play_pause);
        assertTrue(playPause.isSelected());
        assertEquals("Alpha", started());

        // Next moves from Alpha to Beta, and previous returns to Alpha, which gives a new start
        // notification.
        click(player, R.id.btn_next);
        assertEquals("Beta", text(player.getWindow().getDecorView(), R.id.song_name));
        click(player, R.id.btn_previous);
        assertEquals("Alpha", started());

        click(player, R.id.btn_repeat);
        assertEquals(PlayerService.REPEAT_ALL, PlayerService.getRepeatMode());
        // Repeat-off is set in library(), so one click steps to repeat-all, and the button's
        // drawable level is expected to become 1.
        assertEquals(1, ((ImageView) player.findViewById(R.id.btn_repeat)).getDrawable().getLevel());

        click(player, R.id.btn_favorite);
        assertTrue(player.findViewById(R.id.btn_favorite).isSelected());
        assertEquals("Alpha", SQLHelper.getInstance().getFavoriteSongs().get(0).getTitle());

        // A tap at two thirds of the seek bar seeks the player there.
        SeekBar seekBar = player.findViewById(R.id.player_seek_bar);
        // This is the point two thirds of the way along the track, between the paddings. Of a 3000
        // ms song that is 2000 ms, shown as 0:02.
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * 2 / 3f;
        touch(seekBar, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f);
        touch(seekBar, MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f);
        assertEquals("0:02", text(player.getWindow().getDecorView(), R.id.tv_current_progress));
        PlayerService.requestInfo();
        // The info entry at index 6 must be at least 1900, close to the 2000 ms the seek aimed at.
        assertTrue((Integer) last(PlayerNotificationManager.info)[6] >= 1900);

        click(player, R.id.btn_playlist);
        opened(player, PlayingQueueActivity.class);
    }

    @Test
    public void queueScreenPlaysRemovesReordersAndSaves() {
        MainActivity main = startMain();
        tapInSongsTab(main, "Alpha");
        PlayerActivity player = opened(main, PlayerActivity.class);
        click(player, R.id.btn_playlist);
        PlayingQueueActivity screen = opened(player, PlayingQueueActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);

        // Tapping a queued row plays that song without leaving the queue screen.
        row(list, "Beta").performClick();
        Host.idle();
        assertEquals("Beta", started());

        // A swipe to the right over 90% of the list's width removes Alpha from both the player's
        // queue and the list.
        drag(list, row(list, "Alpha"), list.getWidth() * 0.9f, 0);
        assertEquals(Arrays.asList("Beta", "Gamma"), queue());
        assertFalse(Host.texts(list).contains("Alpha"));

        View gamma = row(list, "Gamma");
        // The drag handle of Gamma is pulled up by one and a half rows, which puts Gamma above
        // Beta in the service's queue.
        drag(list, gamma.findViewById(R.id.btn_drag), 0, -gamma.getHeight() * 1.5f);
        assertEquals(Arrays.asList("Gamma", "Beta"), queue());
        // The title is the second text of the first row, so the row is expected to show one other
        // text before it.
        assertEquals("Gamma", Host.texts(list.getChildAt(0)).get(1));

        // Save, create a playlist from the list's first row (the list closes), save again into it.
        savePlaylists(screen).getChildAt(0).performClick();
        // The first row of the save popup starts a new playlist and opens a naming dialog;
        // confirming it closes the popup, so the popup is opened again to save into Road.
        Host.idle();
        android.app.Dialog name = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edit_text)).setText("Road");
        name.findViewById(R.id.action_alert_ok).performClick();
        Host.idle();
        row(savePlaylists(screen), "Road").performClick();
        Host.idle();
        Playlist saved = SQLHelper.getInstance().getPlaylists().get(0);
        assertEquals("Road", saved.getName());
        // Both songs left in the queue, Gamma and Beta, must be saved into the playlist.
        assertEquals(2, saved.getSongDetails().size());
    }

    private static RecyclerView savePlaylists(PlayingQueueActivity screen) {
        shadowOf(screen).clickMenuItem(R.id.action_save_queue);
        Host.idle();
        // The popup is a DialogFragment found by its tag; its view is read directly, so it must
        // already be shown when Host.idle() returns.
        return popup(screen, "AddToPlaylistPopupFragment").findViewById(R.id.pop_recycler_view);
    }

    private static View popup(FragmentActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    @Test
    public void queuePopupFromTheBarListsPlaysAndRemoves() {
        MainActivity main = startMain();
        tapInSongsTab(main, "Alpha");
        click(main, R.id.btn_queue_list);
        View view = popup(main, "PlayqueuePopupFragment");
        RecyclerView list = view.findViewById(R.id.pop_recycler_view);
        // The header counts the songs queued by the tap in the Songs tab, all three of the
        // library's songs.
        assertEquals("Playing queue (3)", text(view, R.id.song_count));
        assertTrue(Host.texts(list).containsAll(Arrays.asList("Alpha", "Beta", "Gamma")));

        row(list, "Gamma").performClick();
        Host.idle();
        assertEquals("Gamma", started());

        // In this popup, the more button of a row removes that song from the queue, as the next
        // checks show.
        row(list, "Beta").findViewById(R.id.btn_more).performClick();
        Host.idle();
        assertEquals(Arrays.asList("Alpha", "Gamma"), queue());
        assertEquals("Playing queue (2)", text(view, R.id.song_count));
        assertFalse(Host.texts(list).contains("Beta"));

        // Removing the last song empties the queue: the popup closes and the bar hides.
        row(list, "Alpha").findViewById(R.id.btn_more).performClick();
        Host.idle();
        // Alpha and Gamma were the last two songs; with the queue empty, the popup is dismissed
        // and the bottom bar becomes GONE.
        row(list, "Gamma").findViewById(R.id.btn_more).performClick();
        Host.idle();
        assertEquals(new ArrayList<String>(), queue());
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("PlayqueuePopupFragment"));
        assertEquals(View.GONE, main.findViewById(R.id.bottom_player).getVisibility());
    }

    // ---- queue rules ----

    /** The three songs of the library, as the Songs tab lists them, queued with Alpha current. */
    private List<SongDetail> queued() {
        Host.idle();
        List<SongDetail> songs = new ArrayList<>();
        String[] titles = {"Alpha", "Beta", "Gamma"};
        for (int i = 0; i < 3; i++) {
            // The paths match the files written in library(), a.mp3 to c.mp3, so the shadow player
            // knows their 3000 ms length.
            String path = new File(tmp.getRoot(), "music/" + "abc".charAt(i) + ".mp3").getAbsolutePath();
            songs.add(new SongDetail(i + 1, "album", "artist", titles[i], path, 3000));
        }
        // The queue is replaced directly, with Alpha as the current song and nothing started yet.
        PlayerService.setPlaylist(songs);
        return songs;
    }

    @Test
    public void nextAndPreviousWrapAroundTheEnds() {
        queued();
        // Previous from Alpha, the first song, wraps round to Gamma, the last; next from Gamma
        // wraps back to Alpha.
        PlayerService.previous();
        assertEquals("Gamma", started());
        PlayerService.next();
        assertEquals("Alpha", started());
    }

    @Test
    public void completionFollowsTheRepeatMode() {
        List<SongDetail> songs = queued();
        PlayerService.playSong(songs.get(2));
        advance(3100);
        assertEquals("Gamma", started());
        assertTrue(last(PlayerNotificationManager.completion) != null);
        // With repeat off, the completion after the last song is the newest entry, so nothing
        // starts after Gamma ends.
        assertEquals(posted.size() - 1, posted.indexOf(last(PlayerNotificationManager.completion)));

        PlayerService.setRepeatMode(PlayerService.REPEAT_ALL);
        PlayerService.playSong(songs.get(2));
        advance(3100);
        // With repeat-all, the end of Gamma wraps round to Alpha.
        assertEquals("Alpha", started());

        PlayerService.setRepeatMode(PlayerService.REPEAT_ONE);
        // Clearing the list makes started() throw unless a new start is posted, so the check below
        // proves Alpha started again under repeat-one.
        posted.clear();
        advance(3100);
        assertEquals("Alpha", started());
    }

    @Test
    public void removingTheCurrentSongPlaysTheNextAndEmptyingTheQueueEndsIt() {
        List<SongDetail> songs = queued();
        PlayerService.playSong(songs.get(1));
        // Removing the song that is playing starts the next one, Gamma; removing Gamma, the last
        // song, wraps round to Alpha.
        PlayerService.removeFromQueue(songs.get(1));
        assertEquals("Gamma", started());
        PlayerService.removeFromQueue(songs.get(2));
        assertEquals("Alpha", started());
        assertTrue(last(PlayerNotificationManager.playlistEmpty) == null);
        PlayerService.removeFromQueue(songs.get(0));
        // Removing the final song posts playlistEmpty, and the queue is reported empty.
        assertTrue(last(PlayerNotificationManager.playlistEmpty) != null);
        assertEquals(new ArrayList<String>(), queue());
    }
}
