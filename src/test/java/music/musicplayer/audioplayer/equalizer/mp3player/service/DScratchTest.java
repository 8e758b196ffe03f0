package music.musicplayer.audioplayer.equalizer.mp3player.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.MainActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.PlayerActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.PlayingQueueActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.host.Host;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class DScratchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void scratch() throws Exception {
        File music = tmp.newFolder("music");
        Host.mp3(music, "a.mp3", 3, "Alpha", "Ann", "First", "Rock", null);
        Host.mp3(music, "b.mp3", 5, "Beta", "Bob", "Second", "Jazz", null);
        Host.mp3(music, "c.mp3", 2, "Gamma", "Cy", "Third", "Pop", null);
        Host.library(music);
        Host.grantStorage();
        final List<String> log = new ArrayList<>();
        for (int id = 1; id <= 17; id++) {
            final int nid = id;
            PlayerNotificationManager.addObserver((i, args) -> log.add(i + ":" + (args.length > 0 ? String.valueOf(args[0]) : "")), nid);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        RecyclerView songs = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recycler_view);
        System.out.println("ROWS " + Host.texts(songs));
        // tap the row with "Beta"
        View beta = null;
        for (int i = 0; i < songs.getChildCount(); i++) if (Host.texts(songs.getChildAt(i)).contains("Beta")) beta = songs.getChildAt(i);
        beta.performClick();
        Host.idle();
        System.out.println("LOG1 " + log);
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("STARTED " + next);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_player).getVisibility());
        System.out.println("BAR " + Host.texts(activity.findViewById(R.id.bottom_player)));
        log.clear();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Host.idle();
        System.out.println("LOG2 " + log);
        log.clear();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Host.idle();
        System.out.println("LOG3 " + log);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, next).setup().get();
        Host.idle();
        System.out.println("PLAYER " + Host.texts(player.getWindow().getDecorView()));
        player.findViewById(R.id.btn_play_pause).performClick();
        Host.idle();
        System.out.println("after pause " + player.findViewById(R.id.btn_play_pause).isSelected());
        player.findViewById(R.id.btn_repeat).performClick();
        player.findViewById(R.id.btn_next).performClick();
        Host.idle();
        System.out.println("PLAYER2 " + Host.texts(player.getWindow().getDecorView()) + " repeat=" + PlayerService.getRepeatMode());
        player.findViewById(R.id.btn_playlist).performClick();
        Intent q = shadowOf(player).getNextStartedActivity();
        PlayingQueueActivity queue = Robolectric.buildActivity(PlayingQueueActivity.class, q).setup().get();
        Host.idle();
        RecyclerView rv = queue.findViewById(R.id.recycler_view);
        System.out.println("QUEUE " + Host.texts(rv));
        queue.onItemDismiss(0);
        queue.onItemMove(0, 1);
        Host.idle();
        System.out.println("QUEUE2 " + Host.texts(rv));
        activity.findViewById(R.id.btn_queue_list).performClick();
        Host.idle();
        System.out.println("LOGEND " + log);
    }
}
