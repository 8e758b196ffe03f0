/*
 * Runs MainActivity under Robolectric over a three-song library written to a temporary folder
 * (Alpha and Gamma by Ann on album First, genre Rock; Beta by Bob on Second, Jazz) plus a saved
 * playlist Mix holding Gamma. tab switches the ViewPager and returns that fragment's RecyclerView;
 * column and Host.texts read the shown rows; tap clicks a row; started takes the next started
 * intent and checks its target class. The tests drive reloads through PlayerNotificationManager
 * events, library rescans and lifecycle calls on controller, and then compare tab contents. The
 * player's static playlist is cleared before each test so no queue carries over.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import medialibrary.MediaLibraryProvider;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.ActivityEqualizer;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.AlbumActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.ArtistActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.FolderActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.GenreActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.MainActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.PlayerActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.PlaylistActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.SongSelectActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.host.Host;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Album;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Artist;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Folder;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Genre;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;

/** The main screen's six tabs and its drawer. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTabsTest {
    /**
     * Gives every test its own music folder, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File music;
    private MediaLibraryProvider library;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // The player playlist is static, so it is reset here to keep an earlier test's queue out
        // of the tabs.
        PlayerService.setPlaylist(new ArrayList<>());
        music = tmp.newFolder("music");
        // Arguments after the file name are duration, title, artist, album and genre; Beta's 3
        // shows as "0:03" in its row.
        Host.mp3(music, "a.mp3", 3, "Beta", "Bob", "Second", "Jazz", null);
        Host.mp3(music, "b.mp3", 2, "Alpha", "Ann", "First", "Rock", null);
        Host.mp3(music, "c.mp3", 2, "Gamma", "Ann", "First", "Rock", null);
        Host.grantStorage();
        // Kept so tests can add a file and rescan the same folder.
        library = Host.library(music);
        Playlist mix = new Playlist();
        mix.setName("Mix");
        mix.setSongDetails(new ArrayList<>(Arrays.asList(song("Gamma"))));
        SQLHelper.getInstance().insertPlaylist(mix);
        // setup runs the activity through create, start and resume; the idle lets the tab loads
        // finish before any row is read.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle();
        activity = controller.get();
    }

    /**
     * Looks the song up in MediaStore by exact title and fails if none matches; the column order
     * matches the SongDetail constructor: id, album, artist, title, path, duration.
     */
    private static SongDetail song(String title) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor c = resolver.query(Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "album", "artist", "title", "_data", "duration"},
                "title = ?", new String[]{title}, null)) {
            assertTrue(c.moveToFirst());
            return new SongDetail(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getLong(5));
        }
    }

    /** Shows the tab and returns its list. */
    private RecyclerView tab(int position) {
        // The item is made current and the looper idled first, so the fragment's view exists
        // before its list is read.
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(position);
        Host.idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(R.id.recycler_view);
    }

    /** The text of view id in each shown row, "#" for a row without it (a header). */
    private static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            texts.add(text == null ? "#" : text.getText().toString());
        }
        return texts;
    }

    /**
     * Clicks the first row whose texts include text, or fails listing every text so the mismatch
     * is visible.
     */
    private static void tap(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                Host.idle();
                return;
            }
        }
        fail(text + " not in " + Host.texts(list));
    }

    /**
     * Consumes the next started intent; calls must follow the order in which screens were started.
     */
    private Intent started(Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private MenuItem searchItem() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        Host.idle();
    }

    @Test
    public void songsTabListsWithItsHeaderSortsBothWaysFiltersAndPlays() {
        RecyclerView songs = tab(0);
        // Row 0 is the header; Beta at index 2 shows its 3-second duration and artist.
        assertEquals(Arrays.asList("#", "Alpha", "Beta", "Gamma"), column(songs, R.id.song_name));
        assertEquals("0:03 - Bob", column(songs, R.id.song_artist_and_duration).get(2));

        // The sort button lives in the header row; the first click flips to descending and marks
        // the button selected, the second click undoes both.
        click(songs.getChildAt(0), R.id.btn_sort);
        assertEquals(Arrays.asList("#", "Gamma", "Beta", "Alpha"), column(songs, R.id.song_name));
        assertTrue(songs.getChildAt(0).findViewById(R.id.btn_sort).isSelected());
        click(songs.getChildAt(0), R.id.btn_sort);
        assertEquals(Arrays.asList("#", "Alpha", "Beta", "Gamma"), column(songs, R.id.song_name));
        assertFalse(songs.getChildAt(0).findViewById(R.id.btn_sort).isSelected());

        MenuItem search = searchItem();
        assertTrue(search.isVisible());
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("BOB", false);
        Host.idle();
        assertEquals(Arrays.asList("Beta"), column(songs, R.id.song_name));
        search.collapseActionView();
        Host.idle();
        assertEquals(Arrays.asList("#", "Alpha", "Beta", "Gamma"), column(songs, R.id.song_name));

        // Select all hands the songs without the header to the select screen.
        click(songs.getChildAt(0), R.id.btn_select_all);
        // Three songs are handed over although the list shows four rows, so the header is left
        // out.
        assertEquals(3, started(SongSelectActivity.class).getParcelableArrayListExtra("extra_songs").size());

        tap(songs, "Beta");
        started(PlayerActivity.class);
        TextView playing = activity.findViewById(R.id.bottom_player).findViewById(R.id.song_name);
        assertEquals("Beta", playing.getText().toString());
        // The playlists tab counts it as recently played at once.
        assertEquals("1 song", column(tab(1), R.id.tv_playlist_song_count).get(1));
    }

    @Test
    public void playlistTabListsSpecialRowsAndSavedPlaylistsAndOpensThem() {
        RecyclerView playlists = tab(1);
        // Three built-in rows come first, then a header shown as "#", then saved playlists by
        // name.
        assertEquals(Arrays.asList("Favorites", "Recently played", "Recently added", "#", "Mix"), column(playlists, R.id.tv_playlist_name));
        // A count of zero still reads "0 song"; only counts above one use "songs".
        assertEquals(Arrays.asList("0 song", "0 song", "3 songs", "#", "1 song"), column(playlists, R.id.tv_playlist_song_count));

        tap(playlists, "Favorites"); // no favourites yet: nothing opens
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Opened playlists arrive as a Playlist extra holding the full song list.
        tap(playlists, "Recently added");
        Playlist added = started(PlaylistActivity.class).getParcelableExtra("extra_playlist");
        assertEquals("Recently added", added.getName());
        assertEquals(3, added.getSongDetails().size());
        tap(playlists, "Mix");
        Playlist mix = started(PlaylistActivity.class).getParcelableExtra("extra_playlist");
        assertEquals(Arrays.asList(song("Gamma")), mix.getSongDetails());
    }

    @Test
    public void genreAlbumFolderAndArtistTabsListTheLibraryAndOpenTheirScreens() {
        RecyclerView genres = tab(2);
        // Each genre row yields its name, its count and the text of its More button.
        assertEquals(Arrays.asList("Jazz", "1 song", "More", "Rock", "2 songs", "More"), Host.texts(genres));
        tap(genres, "Rock");
        assertEquals(2, ((Genre) started(GenreActivity.class).getParcelableExtra("extra_genre")).getSongCount());

        RecyclerView albums = tab(3);
        assertEquals(Arrays.asList("First", "Ann", "Second", "Bob"), Host.texts(albums));
        tap(albums, "Second");
        assertEquals("Second", ((Album) started(AlbumActivity.class).getParcelableExtra("extra_album")).getName());

        RecyclerView folders = tab(4);
        String path = music.getPath() + File.separator;
        // The folder subtitle joins the song count and the folder path with a trailing separator.
        assertEquals(Arrays.asList("music", "3 songs - " + path, "More"), Host.texts(folders));
        tap(folders, "music");
        assertEquals(path, ((Folder) started(FolderActivity.class).getParcelableExtra("extra_folder")).getPath());

        RecyclerView artists = tab(5);
        assertEquals(Arrays.asList("Ann", "1 album | 2 songs", "Bob", "1 album | 1 song"), Host.texts(artists));
        tap(artists, "Ann");
        assertEquals("Ann", ((Artist) started(ArtistActivity.class).getParcelableExtra("extra_artist")).getName());
    }

    /** Runs the drawer's slide, which the host never draws, until it is open or closed. */
    private static void settle(DrawerLayout drawer, boolean open) {
        // Host.runUntil keeps calling computeScroll, which advances the drawer's slide, until the
        // drawer's open state matches.
        Host.runUntil(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) == open;
        });
    }

    @Test
    public void drawerItemsStartTheirScreensAndBackClosesTheOpenDrawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's navigation button is its ImageButton child; clicking it starts opening the
        // drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        settle(drawer, true);
        // Both the share text and the rate link end with the app's store path.
        String store = "details?id=" + activity.getPackageName();

        click(drawer, R.id.nav_share_app);
        // Share closes the drawer before the chooser intent is read.
        settle(drawer, false);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
        click(drawer, R.id.nav_privacy_policy);
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https", policy.getData().getScheme());
        click(drawer, R.id.nav_equalizer);
        started(ActivityEqualizer.class);
        click(drawer, R.id.nav_rate_app);
        assertEquals(Uri.parse("market://" + store), shadowOf(activity).getNextStartedActivity().getData());

        drawer.openDrawer(GravityCompat.START);
        settle(drawer, true);
        // Back with the drawer open only closes it; the second back finishes the activity.
        activity.onBackPressed();
        settle(drawer, false);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletedSongReloadsEveryTab() {
        SongDetail beta = song("Beta");
        // The row is deleted first so the reload triggered by the event no longer finds Beta.
        activity.getContentResolver().delete(Uri.parse(beta.getUri()), null, null);
        PlayerNotificationManager.postNotificationName(PlayerNotificationManager.deleteSong, beta);
        Host.idle();

        assertEquals(Arrays.asList("#", "Alpha", "Gamma"), column(tab(0), R.id.song_name));
        // Index 2 of the playlists tab is Recently added, down from 3 songs.
        assertEquals("2 songs", column(tab(1), R.id.tv_playlist_song_count).get(2));
        assertEquals(Arrays.asList("Rock"), column(tab(2), R.id.tv_title));
        assertEquals(Arrays.asList("First"), column(tab(3), R.id.tv_title));
        // The folder subtitle starts with the new count followed by the path.
        assertTrue(column(tab(4), R.id.tv_subtitle).get(0).startsWith("2 songs"));
        assertEquals(Arrays.asList("Ann"), column(tab(5), R.id.tv_title));
    }

    @Test
    public void emptiedLibraryShowsTheEmptyViewsAndHidesSearch() {
        // Every MediaStore audio row is removed, then playlistEmpty is posted for the tabs to
        // reload.
        activity.getContentResolver().delete(Media.EXTERNAL_CONTENT_URI, null, null);
        PlayerNotificationManager.postNotificationName(PlayerNotificationManager.playlistEmpty);
        Host.idle();
        // The playlists tab is skipped; every other tab hides its list, shows the sibling tv_empty
        // view and hides the search item.
        for (int i : new int[]{0, 2, 3, 4, 5}) {
            RecyclerView list = tab(i);
            assertEquals(View.GONE, list.getVisibility());
            assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.tv_empty).getVisibility());
            assertFalse(searchItem().isVisible());
        }
    }

    /** Titles of every tab: songs, recently added count, genres, albums, folder count, artists. */
    private List<Object> everyTab() {
        // Indexes 2 and 0 pick the Recently added count and the only folder's subtitle.
        return Arrays.asList(column(tab(0), R.id.song_name), column(tab(1), R.id.tv_playlist_song_count).get(2),
                column(tab(2), R.id.tv_title), column(tab(3), R.id.tv_title), column(tab(4), R.id.tv_subtitle).get(0),
                column(tab(5), R.id.tv_title));
    }

    @Test
    public void openingAScreenSkipsExactlyOneReloadOfEveryTabOnReturn() throws Exception {
        List<Object> before = everyTab();
        tap(tab(2), "Rock"); // setSelectionMode(false)
        // Delta is added and scanned while the genre screen is on top.
        Host.mp3(music, "d.mp3", 2, "Delta", "Dan", "Third", "Pop", null);
        library.scan(music);

        // The first return must still show the old tabs, so the reload is skipped once.
        controller.pause().stop().restart().resume();
        Host.idle();
        assertEquals(before, everyTab());
        // The second return reloads, and Delta appears in every tab.
        controller.pause().stop().restart().resume();
        Host.idle();
        assertEquals(Arrays.asList(Arrays.asList("#", "Alpha", "Beta", "Delta", "Gamma"), "4 songs", Arrays.asList("Jazz", "Pop", "Rock"),
                Arrays.asList("First", "Second", "Third"), "4 songs - " + music.getPath() + File.separator,
                Arrays.asList("Ann", "Bob", "Dan")), everyTab());
    }

    @Test
    public void partialSelectionModeReloadsSongsAlbumsAndArtistsWhenShownAgain() throws Exception {
        List<Object> before = everyTab();
        tab(0);
        Host.mp3(music, "d.mp3", 2, "Delta", "Dan", "Third", "Pop", null);
        library.scan(music);
        // Partial selection mode makes the next resume reload only songs, albums and artists.
        activity.setPartialSelectionMode(true);

        controller.pause().resume();
        Host.idle();
        List<Object> after = everyTab();
        assertEquals(Arrays.asList("#", "Alpha", "Beta", "Delta", "Gamma"), after.get(0));
        // subList(1, 3) covers the Recently added count and the genres, which stay as they were.
        assertEquals(before.subList(1, 3), after.subList(1, 3));
        assertEquals(Arrays.asList("First", "Second", "Third"), after.get(3));
        assertEquals(before.get(4), after.get(4));
        assertEquals(Arrays.asList("Ann", "Bob", "Dan"), after.get(5));
    }

    @Test
    public void partialSelectionModeReachesTheTabsShownAfterARotation() throws Exception {
        // Recreation replaces the activity, so the field is reassigned before the flag is set on
        // the new instance.
        controller.recreate();
        activity = controller.get();
        Host.idle();
        Host.mp3(music, "d.mp3", 2, "Delta", "Dan", "Third", "Pop", null);
        library.scan(music);
        activity.setPartialSelectionMode(true);

        controller.pause().resume();
        Host.idle();
        assertEquals(Arrays.asList("#", "Alpha", "Beta", "Delta", "Gamma"), column(tab(0), R.id.song_name));
    }
}
