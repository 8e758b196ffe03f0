/*
 * Works the Playlist tab, tab 1, of a freshly started app: the add button's name dialog, the row
 * popup's rename, play and delete, and the screen a playlist row opens. After each step it checks
 * the names saved in SQLHelper and the rows shown.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.host.Host;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;

/** Creating, renaming and deleting playlists in the Playlist tab, and the playlist screen. */
public class PlaylistsTest extends ScreenCase {
    /**
     * Opens the popup of the playlist's row in tab 1 through its more button and returns that
     * dialog.
     */
    private Dialog popup(String playlist) {
        click(row(tab(1), playlist), R.id.btn_more);
        return dialog();
    }

    @Test
    public void createRefusesAnEmptyOrTakenName() {
        playlist("Mix");
        click(rowWith(tab(1), R.id.btn_add_playlist), R.id.btn_add_playlist);
        Dialog dialog = dialog();
        // A blank name and a taken name both keep the dialog open and set an error on the input
        // layout.
        for (String refused : new String[]{"  ", "Mix"}) {
            assertFalse(refused, enter(dialog, refused));
            assertNotNull(((TextInputLayout) dialog.findViewById(R.id.text_input_layout)).getError());
        }
        // The name is saved trimmed, as Road, and listed after Mix.
        assertTrue(enter(dialog, " Road "));
        assertEquals(Arrays.asList("Mix", "Road"), SQLHelper.getInstance().getPlaylistNames());
        assertTrue(Host.texts(tab(1)).contains("Road"));
    }

    @Test
    public void renameRefusesATakenName() {
        playlist("Mix");
        playlist("Road");
        click(popup("Mix"), R.id.action_rename);
        Dialog dialog = dialog();
        // The rename dialog opens filled with the current name. Road is refused as taken, and Jam
        // is saved.
        assertEquals("Mix", ((TextView) dialog.findViewById(R.id.edit_text)).getText().toString());
        assertFalse(enter(dialog, "Road"));
        assertTrue(enter(dialog, "Jam"));
        assertEquals(Arrays.asList("Jam", "Road"), SQLHelper.getInstance().getPlaylistNames());
        assertTrue(Host.texts(tab(1)).contains("Jam"));
    }

    @Test
    public void popupPlaysAndDeletesAfterConfirmation() {
        // Play queues the playlist in its own order, Gamma before Alpha, and plays the first song.
        playlist("Mix", song("Gamma"), song("Alpha"));
        click(popup("Mix"), R.id.action_play);
        assertEquals(Arrays.asList("Gamma", "Alpha"), queue());
        assertEquals("Gamma", playing());

        click(popup("Mix"), R.id.action_delete);
        // button1 is the confirmation dialog's positive button, and the playlist is deleted only
        // after it is tapped.
        click(dialog(), android.R.id.button1);
        assertEquals(Collections.emptyList(), SQLHelper.getInstance().getPlaylistNames());
        assertFalse(Host.texts(tab(1)).contains("Mix"));
    }

    @Test
    public void playlistScreenDropsSongsWhoseFilesAreGonePlaysAndRemoves() throws Exception {
        playlist("Mix", song("Alpha"), song("Beta"), song("Gamma"));
        // Beta's file goes but its library row stays, so the screen has to notice the missing file
        // itself.
        assertTrue(new File(song("Beta").getPath()).delete());
        row(tab(1), "Mix").performClick();
        Activity screen = opened(main);
        RecyclerView songs = screen.findViewById(R.id.recycler_view);
        assertEquals("Mix", screen.getTitle().toString());
        assertFalse(Host.texts(songs).contains("Beta"));
        // The dropped song is also removed from the saved playlist, not only hidden.
        assertEquals(Arrays.asList(song("Alpha"), song("Gamma")), SQLHelper.getInstance().getPlaylists().get(0).getSongDetails());

        row(songs, "Gamma").performClick();
        Host.idle();
        // The queue is the shown list, Alpha and Gamma, so Beta never reaches the player.
        assertEquals(Arrays.asList("Alpha", "Gamma"), queue());
        assertEquals("Gamma", playing());

        click(row(songs, "Alpha"), R.id.btn_more);
        click(dialog(), R.id.action_remove_from_playlist);
        assertFalse(Host.texts(songs).contains("Alpha"));
        // Removing Alpha updates both the open list and the saved playlist.
        assertEquals(Collections.singletonList(song("Gamma")), SQLHelper.getInstance().getPlaylists().get(0).getSongDetails());
    }

    @Test
    public void emptyPlaylistScreenShowsSongsAddedWhileItIsOpen() throws Exception {
        // An open playlist screen must follow changes made elsewhere. Road's empty message goes
        // away once Beta is added from the songs tab. The Favorites screen hides its list when its
        // last song is removed and shows it again when Beta is added.
        playlist("Road");
        row(tab(1), "Road").performClick();
        Activity road = opened(main);
        assertEquals(View.VISIBLE, road.findViewById(R.id.tv_empty).getVisibility());
        click(row(tab(0), "Beta"), R.id.btn_more);
        click(dialog(), R.id.action_add_to_playlist);
        row(dialog().findViewById(R.id.pop_recycler_view), "Road").performClick();
        Host.idle();
        assertEquals(View.GONE, road.findViewById(R.id.tv_empty).getVisibility());
        assertTrue(Host.texts(road.findViewById(R.id.recycler_view)).contains("Beta"));

        click(row(tab(0), "Alpha"), R.id.btn_more);
        click(dialog(), R.id.action_add_to_favorites);
        // Favorites is listed in tab 1 even though no playlist of that name was inserted.
        row(tab(1), "Favorites").performClick();
        Activity favorites = opened(main);
        RecyclerView songs = favorites.findViewById(R.id.recycler_view);
        click(row(songs, "Alpha"), R.id.btn_more);
        click(dialog(), R.id.action_remove_from_favorites);
        assertEquals(View.GONE, songs.getVisibility());
        click(row(tab(0), "Beta"), R.id.btn_more);
        click(dialog(), R.id.action_add_to_favorites);
        assertEquals(View.VISIBLE, songs.getVisibility());
        assertTrue(Host.texts(songs).contains("Beta"));
        assertFalse(SQLHelper.getInstance().isFavoriteSong(song("Alpha")));
    }
}
