/*
 * Drives the popup that a song row's more button opens in the Songs tab, through helpers inherited
 * from ScreenCase (tab, row, click, dialog, song, queue, playing). Each test opens a fresh popup
 * and clicks one action id, then checks what that action changed: the player queue, SQLHelper's
 * favourites and playlists, the file on disk, the deleteSong event, the tag overrides or the tab's
 * rows. Dialogs chain: an action can open a second dialog, which the next dialog() call is
 * expected to return.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.host.Host;
import music.musicplayer.audioplayer.equalizer.mp3player.model.LocalSongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;

/** The song popup's actions, opened from a song's more button in the Songs tab. */
public class SongPopupTest extends ScreenCase {
    /**
     * Clicks btn_more on the Songs tab row titled title and returns the dialog showing right
     * after, so the popup must be the dialog on top when the click returns.
     */
    private Dialog popup(String title) {
        click(row(tab(0), title), R.id.btn_more);
        return dialog();
    }

    /**
     * Opens a new popup for every call, so each action starts from a popup built for the song's
     * current state.
     */
    private void action(String title, int id) {
        click(popup(title), id);
    }

    @Test
    public void playPlayNextAndAddToQueue() {
        action("Alpha", R.id.action_play);
        assertEquals("Alpha", playing());
        // Gamma is appended before Beta is inserted; play next puts Beta right after the playing
        // Alpha, ahead of Gamma, while Alpha keeps playing.
        action("Gamma", R.id.action_add_to_queue);
        action("Beta", R.id.action_play_next);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), queue());
        assertEquals("Alpha", playing());
    }

    @Test
    public void favouritesShowOnlyTheActionThatApplies() {
        // The popup shows only one favourites action, chosen from the song's stored state when it
        // opens.
        Dialog popup = popup("Beta");
        assertEquals(View.GONE, popup.findViewById(R.id.action_remove_from_favorites).getVisibility());
        click(popup, R.id.action_add_to_favorites);
        assertTrue(SQLHelper.getInstance().isFavoriteSong(song("Beta")));

        // Reopened because the shown action was picked when the first popup opened; only a new
        // popup reflects the change.
        popup = popup("Beta");
        assertEquals(View.GONE, popup.findViewById(R.id.action_add_to_favorites).getVisibility());
        click(popup, R.id.action_remove_from_favorites);
        assertFalse(SQLHelper.getInstance().isFavoriteSong(song("Beta")));
    }

    @Test
    public void addToPlaylistMakesAPlaylistAndAddsTheSongToItOnce() {
        action("Beta", R.id.action_add_to_playlist);
        // The picker's list has a row with btn_add_playlist that opens a name dialog rather than
        // adding to a playlist.
        rowWith(dialog().findViewById(R.id.pop_recycler_view), R.id.btn_add_playlist).performClick();
        Host.idle();
        Dialog name = dialog();
        // A whitespace-only name is refused, so enter reports false; "Mix" is accepted.
        assertFalse(enter(name, "  "));
        assertTrue(enter(name, "Mix"));
        // Adds Beta to Mix twice; the assertion below proves the second add leaves a single copy.
        for (int i = 0; i < 2; i++) {
            action("Beta", R.id.action_add_to_playlist);
            row(dialog().findViewById(R.id.pop_recycler_view), "Mix").performClick();
            Host.idle();
        }
        assertEquals(Collections.singletonList(song("Beta")), SQLHelper.getInstance().getPlaylists().get(0).getSongDetails());
    }

    @Test
    public void deleteAfterConfirmationRemovesTheSongEverywhere() {
        SongDetail beta = song("Beta");
        SQLHelper.getInstance().insertFavoriteSong(beta);
        playlist("Mix", beta, song("Alpha"));
        PlayerService.setPlaylist(Arrays.asList(song("Alpha"), beta));
        List<Object> deleted = new ArrayList<>();
        // Records the payload of each deleteSong event, so the test can check it fired exactly
        // once with Beta.
        PlayerNotificationManager.addObserver((id, args) -> deleted.add(args[0]), PlayerNotificationManager.deleteSong);

        action("Beta", R.id.action_delete);
        // button2 is the dialog's negative button; cancelling must leave the file in place.
        click(dialog(), android.R.id.button2);
        assertTrue(new File(beta.getPath()).exists());

        action("Beta", R.id.action_delete);
        // The confirm button's text colour must differ from the dialog background, or the button
        // would be unreadable.
        assertNotEquals(background(dialog()), ((TextView) dialog().findViewById(android.R.id.button1)).getCurrentTextColor());
        click(dialog(), android.R.id.button1);
        // After confirming, the file, the library row, the favourite, the playlist entry, the
        // queue entry and the tab row are all gone, and one event carried Beta.
        assertFalse(new File(beta.getPath()).exists());
        assertNull(song("Beta"));
        assertFalse(SQLHelper.getInstance().isFavoriteSong(beta));
        assertEquals(Collections.singletonList(song("Alpha")), SQLHelper.getInstance().getPlaylists().get(0).getSongDetails());
        assertEquals(Collections.singletonList(beta), deleted);
        assertEquals(Collections.singletonList("Alpha"), queue());
        assertFalse(Host.texts(tab(0)).contains("Beta"));
    }

    @Test
    public void editTagsRefusesAnEmptyFieldAndSavesToTheLibraryAndTheOverrides() {
        // The id is kept to prove the edit updates the same song instead of adding a new one.
        int id = song("Beta").getId();
        action("Beta", R.id.action_edit_tag);
        Dialog edit = dialog();
        ((TextView) edit.findViewById(R.id.edit_title)).setText("  ");
        // A blank title keeps the dialog open and saves nothing, so Beta is still found under its
        // old title.
        click(edit, android.R.id.button1);
        assertTrue(edit.isShowing());
        assertEquals(id, song("Beta").getId());

        ((TextView) edit.findViewById(R.id.edit_title)).setText("Delta");
        ((TextView) edit.findViewById(R.id.edit_album)).setText("Third");
        click(edit, android.R.id.button1);
        assertFalse(edit.isShowing());
        // The song is now found as Delta with the same id; the untouched artist field keeps Bob.
        SongDetail saved = song("Delta");
        assertEquals(id, saved.getId());
        assertEquals("Third", saved.getAlbum());
        assertEquals("Bob", saved.getArtist());
        // The override list's first entry holds the id and all three new tags.
        LocalSongDetail local = MainApplication.getLocalSongs().get(0);
        assertEquals(Arrays.asList(id, "Delta", "Bob", "Third"), Arrays.asList(local.getId(), local.getTitle(), local.getArtist(), local.getAlbum()));
        assertTrue(Host.texts(tab(0)).contains("Delta"));
    }

    @Test
    public void detailsAndShare() {
        SongDetail beta = song("Beta");
        action("Beta", R.id.action_details);
        // The details dialog's texts are joined into one string and searched for title, album and
        // path.
        String details = Host.texts(dialog().getWindow().getDecorView()).toString();
        assertTrue(details, details.contains("Beta") && details.contains("Second") && details.contains(beta.getPath()));

        action("Beta", R.id.action_share);
        // Share starts a chooser; the wrapped ACTION_SEND intent carries the song's content Uri as
        // its stream.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse(beta.getUri()), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setRingtoneAsksForWriteSettingsFirstThenSetsTheSong() throws Exception {
        // Set ringtone is reached from the album screen opened from album First in tab 3.
        row(tab(3), "First").performClick();
        Activity album = opened(main);
        AppOpsManager ops = album.getSystemService(AppOpsManager.class);
        // MODE_ERRORED denies write-settings, so the action has to send the user to the system
        // settings screen first.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), album.getPackageName(), AppOpsManager.MODE_ERRORED);
        click(row(album.findViewById(R.id.recycler_view), "Alpha"), R.id.btn_more);
        click(dialog(), R.id.action_set_ringtone);
        Intent ask = shadowOf(album).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
        // No ringtone is set while the permission is missing.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(album, RingtoneManager.TYPE_RINGTONE));

        // The user grants write-settings and comes back: the system screen's result sets the ringtone.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), album.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Delivers the settings screen's result to the album activity; the ringtone is set only
        // after this returns and idles.
        shadowOf(album).receiveResult(ask, Activity.RESULT_OK, null);
        Host.idle();
        assertEquals(Uri.parse(song("Alpha").getUri()), RingtoneManager.getActualDefaultRingtoneUri(album, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void popupOpenWhileTheScreenRotatesCloses() {
        // A popup left open across recreation is closed, and the recreated Songs tab still lists
        // the song.
        popup("Beta");
        app.recreate();
        main = app.get();
        Host.idle();
        assertFalse(dialog().isShowing());
        assertTrue(Host.texts(tab(0)).contains("Beta"));
    }
}
