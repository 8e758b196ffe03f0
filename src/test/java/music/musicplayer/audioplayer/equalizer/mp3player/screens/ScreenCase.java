/*
 * Base of the screen tests. Before each test it writes three tagged MP3s into a fresh temporary
 * folder, grants storage, loads them into the media library and empties the player queue; the
 * first tab() call then starts MainActivity. The static helpers find shown rows, tap views, read
 * the latest dialog and open the activity a screen started. They also read the library and
 * SQLHelper, and ask PlayerService for its queue and current song through
 * PlayerNotificationManager.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.screens;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.MainActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.host.Host;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;

/** The app on three songs (Alpha, with a cover, and Gamma by Ann on First/Rock, Beta by Bob), and what the screen tests tap. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenCase {
    /**
     * Deleted after each test, so every test gets its own music folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Null until the first tab() call, so a test that never calls it never starts MainActivity.
     */
    ActivityController<MainActivity> app;
    MainActivity main;

    @Before
    public void startApp() throws Exception {
        File music = tmp.newFolder("music");
        ByteArrayOutputStream cover = new ByteArrayOutputStream();
        // An 8×8 black PNG serves as Alpha's embedded cover.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", cover);
        Host.mp3(music, "a.mp3", 3, "Alpha", "Ann", "First", "Rock", cover.toByteArray());
        Host.mp3(music, "b.mp3", 5, "Beta", "Bob", "Second", "Jazz", null);
        Host.mp3(music, "c.mp3", 4, "Gamma", "Ann", "First", "Rock", null);
        Host.grantStorage();
        Host.library(music);
        // Empties PlayerService's queue so that no songs carry over from an earlier test.
        PlayerService.setPlaylist(new ArrayList<>());
    }

    /** The list of the main screen's tab, shown; the first call starts the app. */
    RecyclerView tab(int index) {
        if (main == null) {
            app = Robolectric.buildActivity(MainActivity.class).setup();
            main = app.get();
            Host.idle();
        }
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Switching pages and then idling lets the fragment create its views and lay out its rows
        // before they are read.
        pager.setCurrentItem(index);
        Host.idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.recycler_view);
    }

    /** The shown row of the list that holds the text. */
    static View row(RecyclerView list, String text) {
        // Only laid-out children are searched, so a row scrolled out of view is not found. The
        // failure message lists every text the list shows.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + Host.texts(list));
    }

    /** The first shown row of the list that has a view of the id. */
    static View rowWith(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + id);
    }

    /**
     * Idles after the tap so the work it posts, such as a dialog or a list update, has run before
     * the caller checks.
     */
    static void click(View view, int id) {
        view.findViewById(id).performClick();
        Host.idle();
    }

    /** Taps the view of the id in the dialog; android.R.id.button1 is its positive button. */
    static void click(Dialog dialog, int id) {
        click(dialog.getWindow().getDecorView(), id);
    }

    /** Types the name into the name dialog and taps OK; true if the dialog closed. */
    static boolean enter(Dialog dialog, String name) {
        ((TextView) dialog.findViewById(R.id.edit_text)).setText(name);
        click(dialog, R.id.action_alert_ok);
        // A refused name leaves the dialog showing, so the result is then false.
        return !dialog.isShowing();
    }

    static Dialog dialog() {
        // Returns the latest dialog shown anywhere, so call it right after the tap that opens the
        // wanted one.
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog theme's background colour, which a button's text must differ from to be read. */
    static int background(Dialog dialog) {
        TypedValue background = new TypedValue();
        // With resolveRefs set to true, data holds the resolved colour itself rather than a
        // reference.
        dialog.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        return background.data;
    }

    /** The screen that from started, created and shown, with its own copy of the intent's extras as Android gives it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T opened(Activity from) throws Exception {
        // Takes the next started intent off the queue, so each start can be opened only once. The
        // assertion fails when the tap started nothing.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Writing the intent to a Parcel and reading it back means the new activity holds none of
        // the objects the caller put in its extras.
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Builds the class the intent names and takes it through setup to resumed.
        T activity = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        Host.idle();
        return activity;
    }

    /** The media library's row of the song, as the load tasks read it; null when it has none. */
    static SongDetail song(String title) {
        // Columns are read by position, so their order must match the SongDetail constructor: id,
        // album, artist, title, path, duration. Only the first song with that title is taken.
        try (Cursor c = MainApplication.getAppContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "album", "artist", "title", "_data", "duration"}, "title=?", new String[]{title}, null)) {
            return c.moveToFirst() ? new SongDetail(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getLong(5)) : null;
        }
    }

    /** A saved playlist, as the playlist screens store one. */
    static Playlist playlist(String name, SongDetail... songs) {
        Playlist playlist = new Playlist();
        playlist.setName(name);
        playlist.setSongDetails(new ArrayList<>(Arrays.asList(songs)));
        SQLHelper.getInstance().insertPlaylist(playlist);
        return playlist;
    }

    /** PlayerService's info: queue (null when empty), current song, playing. */
    static Object[] info() {
        // A one-slot array is used because the lambda can only write through an effectively final
        // variable. info[0] stays null unless the info arrives while the observer is registered.
        Object[][] info = new Object[1][];
        PlayerNotificationManager.PlayerNotificationCenterDelegate delegate = (id, args) -> info[0] = args;
        PlayerNotificationManager.addObserver(delegate, PlayerNotificationManager.info);
        PlayerService.requestInfo();
        PlayerNotificationManager.removeObserver(delegate, PlayerNotificationManager.info);
        return info[0];
    }

    @SuppressWarnings("unchecked")
    static List<String> queue() {
        List<String> titles = new ArrayList<>();
        Object queue = info()[0];
        // A null queue gives an empty list.
        if (queue != null) for (SongDetail song : (List<SongDetail>) queue) titles.add(song.getTitle());
        return titles;
    }

    static String playing() {
        Object[] info = info();
        // Gives null unless the third value is Boolean.TRUE; any other value, including null,
        // counts as nothing playing.
        return Boolean.TRUE.equals(info[2]) ? ((SongDetail) info[1]).getTitle() : null;
    }
}
