/*
 * Opens the selection screen from the select-all button of the songs tab or the playlist tab,
 * picks rows or checks all of them, and acts on the choice. The actions are add to queue, delete
 * songs after confirmation, or delete playlists. Each test checks the bar count, the player, the
 * files, the library, favourites and the database.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.host.Host;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;

/** Picking songs (SongSelectActivity) and playlists (PlaylistSelectActivity) from a tab's select-all button. */
public class SelectionTest extends ScreenCase {
    /**
     * Taps the select-all button in the first row that has one, then opens the screen it starts.
     */
    private Activity select(int tab) throws Exception {
        click(rowWith(tab(tab), R.id.btn_select_all), R.id.btn_select_all);
        return opened(main);
    }

    private static void tap(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    private static String count(Activity screen) {
        return ((TextView) screen.findViewById(R.id.bar_count)).getText().toString();
    }

    @Test
    public void selectedOrAllSongsGoToTheQueue() throws Exception {
        Activity screen = select(0);
        RecyclerView songs = screen.findViewById(R.id.recycler_view);
        row(songs, "Beta").performClick();
        row(songs, "Alpha").performClick();
        // Each tap toggles a row: with two picked the count is 2, and tapping Alpha again drops it
        // to 1.
        assertEquals("2", count(screen));
        row(songs, "Alpha").performClick();
        assertEquals("1", count(screen));
        tap(screen, R.id.btn_add_to_queue);
        assertEquals(Collections.singletonList("Beta"), queue());
        assertTrue(screen.isFinishing());

        screen = select(0);
        tap(screen, R.id.btn_check_all);
        assertEquals("3", count(screen));
        tap(screen, R.id.btn_add_to_queue);
        // Check-all queues all three songs in the list's order, Beta, Alpha, Gamma, without a
        // second Beta.
        assertEquals(Arrays.asList("Beta", "Alpha", "Gamma"), queue());
    }

    @Test
    public void deleteRemovesTheSelectedSongsAfterConfirmation() throws Exception {
        SongDetail beta = song("Beta");
        SQLHelper.getInstance().insertFavoriteSong(beta);
        Activity screen = select(0);
        row(screen.findViewById(R.id.recycler_view), "Beta").performClick();
        tap(screen, R.id.btn_delete);
        // The positive button's text colour must differ from the dialog background, or the button
        // could not be read.
        assertNotEquals(background(dialog()), ((TextView) dialog().findViewById(android.R.id.button1)).getCurrentTextColor());
        click(dialog(), android.R.id.button1);
        // Deleting removes the file, the library row and the favourite. The songs tab then no
        // longer lists Beta, while Alpha stays.
        assertFalse(new File(beta.getPath()).exists());
        assertNull(song("Beta"));
        assertFalse(SQLHelper.getInstance().isFavoriteSong(beta));
        assertTrue(screen.isFinishing());
        assertFalse(Host.texts(tab(0)).contains("Beta"));
        assertTrue(Host.texts(tab(0)).contains("Alpha"));
    }

    @Test
    public void playlistsAreDeletedTogether() throws Exception {
        playlist("Mix");
        playlist("Road");
        Activity screen = select(1);
        tap(screen, R.id.btn_check_all);
        assertEquals("2", count(screen));
        tap(screen, R.id.btn_delete);
        click(dialog(), android.R.id.button1);
        assertEquals(Collections.emptyList(), SQLHelper.getInstance().getPlaylistNames());
        assertTrue(screen.isFinishing());
        // Cycles the main activity through pause, stop, restart and resume. Tab 1 must then no
        // longer show the deleted playlists.
        app.pause().stop().restart().resume();
        assertFalse(Host.texts(tab(1)).contains("Mix"));
    }
}
