/*
 * Builds a library of three MP3 files, two tagged and one with no tags, then starts MainActivity
 * under Robolectric and checks its first screen. With storage granted, the pager shows six tabs
 * and the Songs tab lists all three files. The tab last chosen survives a full destroy and a fresh
 * start. Without the grant, the activity asks for it and closes when the user denies. Host
 * supplies the library and the permission answers, and every step waits on Host.idle().
 */
package music.musicplayer.audioplayer.equalizer.mp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.activity.MainActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.host.Host;

/** The start of MainActivity, with the storage permission granted or denied. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void library() throws Exception {
        File music = tmp.newFolder("music");
        Host.mp3(music, "a.mp3", 3, "Alpha", "Ann", "First", "Rock", null);
        Host.mp3(music, "b.mp3", 5, "Beta", "Bob", "Second", "Jazz", null);
        // No tags are written, yet the first test still expects a row reading untagged for this
        // file.
        Host.mp3(music, "untagged.mp3", 2, null, null, null, null, null);
        Host.library(music);
    }

    private static ActivityController<MainActivity> start() {
        // setup() runs create, start and resume; Host.idle() then lets background loading and the
        // main looper settle, so the views are filled before any test reads them.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle();
        return controller;
    }

    @Test
    public void grantedShowsSixTabsWithTheSongsOfTheLibrary() {
        Host.grantStorage();
        MainActivity activity = start().get();

        assertEquals(Arrays.asList("Songs", "Playlist", "Genres", "Albums", "Folders", "Artists"),
                Host.texts(activity.findViewById(R.id.viewpagertab)));
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        // This relies on getItem(0) returning the fragment already on screen; a fragment that was
        // never attached would have no view, and the call would throw.
        RecyclerView songs = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recycler_view);
        List<String> rows = Host.texts(songs);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Alpha", "Beta", "untagged")));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lastTabUsedIsShownOnTheNextStart() {
        Host.grantStorage();
        ActivityController<MainActivity> first = start();
        ((ViewPager) first.get().findViewById(R.id.view_pager)).setCurrentItem(3);
        // The first activity is torn down completely before the second is built, so the index 3
        // checked below must be kept outside that activity instance.
        first.pause().stop().destroy();

        MainActivity next = start().get();
        assertEquals(3, ((ViewPager) next.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void deniedClosesTheScreen() {
        // Storage is not granted here, so the start leaves a permission request pending instead of
        // finishing.
        MainActivity activity = start().get();
        assertFalse(activity.isFinishing());

        Host.answerPermissions(activity, false);
        assertTrue(activity.isFinishing());
    }
}
