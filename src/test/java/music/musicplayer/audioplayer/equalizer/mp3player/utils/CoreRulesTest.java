/*
 * Checks the rules beneath the screens: SQLHelper's singleton stores for playlists, favourites,
 * recently played songs, tag overrides and their cleanup on delete, PlayerNotificationManager's
 * observer bus and its hand-off to the main thread, CommonUtils' two comparators and SafUtils'
 * folder check and delete. Songs a and b exist only in memory; a library on disk is built only
 * where songs must come through SongLoadTask. Observers are registered on a static bus, so the bus
 * test removes its own in a finally block.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.host.Host;
import music.musicplayer.audioplayer.equalizer.mp3player.model.LocalSongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;

/** The core rules the screens rest on: SQLHelper's lists, the event bus, the comparators, SafUtils. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Constructor order is id, album, artist, title, path, duration, so a is titled Alpha and b is
     * titled Beta.
     */
    private final SongDetail a = new SongDetail(1, "First", "Ann", "Alpha", "/m/a.mp3", 3000);
    private final SongDetail b = new SongDetail(2, "Second", "Bob", "Beta", "/m/b.mp3", 5000);
    private final SQLHelper db = SQLHelper.getInstance();

    /**
     * Wraps the songs in a mutable ArrayList so the playlist's list can be changed later.
     */
    private static Playlist playlist(String name, SongDetail... songs) {
        Playlist playlist = new Playlist();
        playlist.setName(name);
        playlist.setSongDetails(new ArrayList<>(Arrays.asList(songs)));
        return playlist;
    }

    private static List<String> titles(List<SongDetail> songs) {
        List<String> titles = new ArrayList<>();
        for (SongDetail song : songs) titles.add(song.getTitle());
        return titles;
    }

    @Test
    public void playlistsKeepNameAndSongsUntilRemoved() {
        Playlist first = playlist("Road", a, b);
        Playlist second = playlist("Gym", b);
        db.insertPlaylist(first);
        db.insertPlaylist(second);
        // Inserting writes a new positive id back into each Playlist object, different for each.
        assertTrue(first.getId() > 0 && second.getId() > 0 && first.getId() != second.getId());
        // Names come back in insertion order.
        assertEquals(Arrays.asList("Road", "Gym"), db.getPlaylistNames());

        first.setName("Night");
        first.setSongDetails(new ArrayList<>(Arrays.asList(b, a)));
        // The update finds the playlist by the id written at insert, replacing its name and song
        // order.
        db.updatePlaylist(first);
        List<Playlist> stored = db.getPlaylists();
        assertEquals("Night", stored.get(0).getName());
        assertEquals(Arrays.asList(b, a), stored.get(0).getSongDetails());
        assertEquals(Arrays.asList(b), stored.get(1).getSongDetails());

        db.removePlaylist(first);
        assertEquals(Arrays.asList("Gym"), db.getPlaylistNames());
    }

    @Test
    public void favouritesAreKeptOnceAndRemoved() {
        db.insertFavoriteSong(a);
        // A second insert of the same song is ignored, so the list holds a once.
        db.insertFavoriteSong(a);
        assertTrue(db.isFavoriteSong(a));
        assertFalse(db.isFavoriteSong(b));
        assertEquals(Arrays.asList(a), db.getFavoriteSongs());

        // The favourites list, saved as a playlist, replaces the favourites.
        db.updatePlaylist(playlist(MainApplication.getInstance().getString(R.string.favorite), b));
        assertEquals(Arrays.asList(b), db.getFavoriteSongs());
        assertTrue(db.getPlaylistNames().isEmpty());

        db.removeFavoriteSong(b);
        assertFalse(db.isFavoriteSong(b));
    }

    @Test
    public void recentlyPlayedIsNewestFirstOnceEachAndKeepsFifty() {
        db.insertRecentlyPlayed(a);
        db.insertRecentlyPlayed(b);
        // Playing a again moves it to the front instead of adding a second entry.
        db.insertRecentlyPlayed(a);
        assertEquals(Arrays.asList(a, b), db.getRecentlyPlayedSongs());

        // Sixty more songs, ids 10 to 69, push the total past the cap; the fifty newest remain,
        // from 69 at the front down to 69 - 49 = 20.
        for (int id = 10; id < 70; id++) db.insertRecentlyPlayed(new SongDetail(id, "s" + id));
        List<SongDetail> recent = db.getRecentlyPlayedSongs();
        assertEquals(50, recent.size());
        assertEquals(69, recent.get(0).getId());
        assertEquals(20, recent.get(49).getId());
    }

    private static List<SongDetail> songsTab() {
        List<SongDetail> songs = new ArrayList<>();
        // SongLoadTask passes its loaded songs to the callback; idling the looper lets it finish
        // before the list is returned.
        new SongLoadTask(songs::addAll).execute();
        Host.idle();
        return songs;
    }

    @Test
    public void editedTagsShowInTheSongsListAndPlaylists() throws Exception {
        File music = tmp.newFolder("music");
        Host.mp3(music, "a.mp3", 1, "Alpha", "Ann", "First", "Rock", null);
        Host.grantStorage();
        Host.library(music);
        SongDetail song = songsTab().get(0);
        assertEquals("Alpha", song.getTitle());
        db.insertPlaylist(playlist("Road", song));

        // The override mirrors SongDetail's order, so album becomes Live, artist Amy and title
        // Omega; refreshSongs has to run before the next load shows it.
        db.insertOrUpdateLocalSong(new LocalSongDetail(song.getId(), "Live", "Amy", "Omega", "",
                song.getPath(), song.getDuration(), song.getCoverUri()), song);
        MainApplication.refreshSongs();

        SongDetail shown = songsTab().get(0);
        assertEquals(Arrays.asList("Omega", "Amy", "Live"), Arrays.asList(shown.getTitle(), shown.getArtist(), shown.getAlbum()));
        // Playlists also read the override, so the stored song is listed as Omega.
        assertEquals(Arrays.asList("Omega"), titles(db.getPlaylists().get(0).getSongDetails()));
    }

    @Test
    public void deletedSongLeavesEveryList() {
        db.insertPlaylist(playlist("Road", a, b));
        db.insertFavoriteSong(a);
        db.insertRecentlyPlayed(a);
        db.insertOrUpdateLocalSong(new LocalSongDetail(1, "x", "y", "z", "", a.getPath(), 1, null), a);

        // One call removes a from playlists, favourites, recently played and the override list,
        // leaving b.
        db.onSongDelete(a);
        assertEquals(Arrays.asList(b), db.getPlaylists().get(0).getSongDetails());
        assertFalse(db.isFavoriteSong(a));
        assertTrue(db.getRecentlyPlayedSongs().isEmpty());
        assertTrue(db.getLocalSongDetail().isEmpty());
    }

    @Test
    public void eventBusDeliversOnTheMainThreadToObserversOfThatIdOnly() throws Exception {
        // pause and error: their payload-free ids, so observers other tests left behind read no args.
        List<String> got = new ArrayList<>();
        PlayerNotificationManager.PlayerNotificationCenterDelegate pauses = (id, args) -> got.add("pause " + args[0]);
        PlayerNotificationManager.PlayerNotificationCenterDelegate errors = (id, args) ->
                got.add("error " + args[0] + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " elsewhere"));
        PlayerNotificationManager.addObserver(pauses, PlayerNotificationManager.pause);
        PlayerNotificationManager.addObserver(errors, PlayerNotificationManager.error);
        try {
            // Posted on the main thread, the event reaches the observer before
            // postNotificationName returns.
            PlayerNotificationManager.postNotificationName(PlayerNotificationManager.pause, "p");
            // Posted from another thread, the event is queued for the main looper, so it appears
            // only after Host.idle and is reported as delivered on main.
            Thread thread = new Thread(() -> PlayerNotificationManager.postNotificationName(PlayerNotificationManager.error, "e"));
            thread.start();
            thread.join();
            assertEquals(Arrays.asList("pause p"), got);
            Host.idle();
            assertEquals(Arrays.asList("pause p", "error e on main"), got);

            PlayerNotificationManager.removeObserver(pauses, PlayerNotificationManager.pause);
            // After removal the pause observer gets nothing, so the list keeps two entries.
            PlayerNotificationManager.postNotificationName(PlayerNotificationManager.pause, "q");
            assertEquals(2, got.size());
        } finally {
            // Removal is repeated in finally so a failed assertion leaves no observer on the
            // static bus.
            PlayerNotificationManager.removeObserver(pauses, PlayerNotificationManager.pause);
            PlayerNotificationManager.removeObserver(errors, PlayerNotificationManager.error);
        }
    }

    @Test
    public void comparatorsPutTheHeaderFirstBothWays() {
        List<SongDetail> songs = new ArrayList<>(Arrays.asList(new SongDetail(3, "charlie"), SongDetail.header(), b,
                new SongDetail(4, "alpha2"), a));
        // Titles compare without regard to case, so Alpha and alpha2 sit together before Beta, and
        // the header stays first in both directions.
        Collections.sort(songs, CommonUtils.comparatorUP);
        assertEquals(Arrays.asList("-10000", "Alpha", "alpha2", "Beta", "charlie"), titles(songs));
        Collections.sort(songs, CommonUtils.comparatorDown);
        assertEquals(Arrays.asList("-10000", "charlie", "Beta", "alpha2", "Alpha"), titles(songs));
    }

    @Test
    public void safUtilsChecksFoldersAndDeletesFiles() throws Exception {
        // Robolectric reports one external files dir only, so the removable-volume codes 1 and 2
        // can't be reached here; internal storage is changed directly.
        assertEquals(0, SafUtils.checkFolder(tmp.newFolder("internal")));

        File song = tmp.newFile("gone.mp3");
        // A file is deleted and reported true; a folder that still holds a file is not deleted and
        // reports false.
        assertTrue(SafUtils.deleteFile(song));
        assertFalse(song.exists());
        File busy = tmp.newFolder("busy");
        new File(busy, "x").createNewFile();
        assertFalse(SafUtils.deleteFile(busy));
    }
}
