/*
 * Drives the more-button popup of the Rock genre row and the music folder row through play, add to
 * queue and add to playlist. After each action it checks the player's queue or the saved playlist.
 * Both cases share one database.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.screens;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.host.Host;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;

/** The genre and folder popups play, queue and add to a playlist the songs of their row. */
public class GroupPopupsTest extends ScreenCase {
    /**
     * Opens the row's popup with its more button, then taps the action in the dialog that appears.
     */
    private void action(int tab, String row, int id) {
        click(row(tab(tab), row), R.id.btn_more);
        click(dialog(), id);
    }

    @Test
    public void genreAndFolderPopupsPlayQueueAndAddToPlaylist() {
        Object[][] cases = {
                {2, "Rock", Arrays.asList("Alpha", "Gamma")},
                {4, "music", Arrays.asList("Alpha", "Beta", "Gamma")}};
        for (Object[] c : cases) {
            int tab = (Integer) c[0];
            String name = (String) c[1];
            // Starts from an empty queue so that play's result is the row's songs alone, led by
            // Alpha.
            PlayerService.setPlaylist(new ArrayList<>());
            action(tab, name, R.id.action_play);
            assertEquals(name, c[2], queue());
            assertEquals(name, "Alpha", playing());

            PlayerService.setPlaylist(Arrays.asList(song("Beta")));
            action(tab, name, R.id.action_add_to_queue);
            List<String> queued = new ArrayList<>(Arrays.asList("Beta"));
            // Adding keeps the current queue and appends only songs not already in it. For music
            // the expected queue is Beta, Alpha, Gamma, with Beta not doubled.
            for (Object title : (List<?>) c[2]) if (!queued.contains(title)) queued.add((String) title);
            assertEquals(name, queued, queue());

            playlist(name + " list");
            action(tab, name, R.id.action_add_to_playlist);
            RecyclerView playlists = dialog().findViewById(R.id.pop_recycler_view);
            row(playlists, name + " list").performClick();
            Host.idle();
            List<String> added = new ArrayList<>();
            // Index 0 is "Rock list" from the first case and index 1 is "music list" from the
            // second, since both stay saved for the whole test.
            for (SongDetail song : SQLHelper.getInstance().getPlaylists().get(tab == 2 ? 0 : 1).getSongDetails()) added.add(song.getTitle());
            assertEquals(name, c[2], added);
        }
    }
}
