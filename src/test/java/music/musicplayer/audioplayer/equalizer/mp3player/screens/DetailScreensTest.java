/*
 * Opens each detail screen from its row in a main tab and checks the songs it lists and its title.
 * It then taps Gamma and checks the queue, the playing song and the bottom player, and presses Up.
 * All the cases run one after another in the same app.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.host.Host;

/** The album, artist, genre and folder screens list their songs, play the tapped one, and Up closes them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // Fresco's drawees attach and load their images under native graphics, not legacy
public class DetailScreensTest extends ScreenCase {
    @Test
    public void eachDetailScreenListsItsSongsAndPlaysTheTappedOne() throws Exception {
        // tab, row to open, the songs the screen lists
        Object[][] cases = {
                {3, "First", Arrays.asList("Alpha", "Gamma")},
                {5, "Ann", Arrays.asList("Alpha", "Gamma")},
                {2, "Rock", Arrays.asList("Alpha", "Gamma")},
                {4, "music", Arrays.asList("Alpha", "Beta", "Gamma")}};
        // Tab 3 holds the albums, 5 the artists, 2 the genres and 4 the folders. Only the folder
        // music holds Beta, which is by Bob on Second/Jazz.
        for (Object[] c : cases) {
            row(tab((Integer) c[0]), (String) c[1]).performClick();
            Activity screen = opened(main);
            if ((Integer) c[0] == 3) {
                // Alpha's embedded cover shows as the album's art, not only its placeholder.
                SimpleDraweeView art = screen.findViewById(R.id.iv_album_art);
                Host.runUntil(art.getHierarchy()::hasImage);
            }
            RecyclerView songs = screen.findViewById(R.id.recycler_view);
            List<String> rows = Host.texts(songs);
            assertTrue(c[1] + ": " + rows, rows.containsAll((List<?>) c[2]));
            // Beta must show exactly when the case expects it, so the album, artist and genre
            // screens, which share Alpha and Gamma, must not show Bob's song.
            assertEquals(c[1] + ": " + rows, rows.contains("Beta"), ((List<?>) c[2]).contains("Beta"));
            assertEquals(c[1].toString(), screen.getTitle().toString());

            row(songs, "Gamma").performClick();
            Host.idle();
            // Tapping one row queues the whole shown list in order, for example Alpha then Gamma
            // for First, and plays the tapped song.
            assertEquals(c[1].toString(), c[2], queue());
            assertEquals("Gamma", playing());
            assertTrue(Host.texts(screen.findViewById(R.id.bottom_player)).contains("Gamma"));
            shadowOf(screen).clickMenuItem(android.R.id.home);
            assertTrue(screen.isFinishing());
        }
    }
}
