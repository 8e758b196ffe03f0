/*
 * Opens the equalizer screen from MainActivity's drawer, moves the seven vertical bars with
 * synthetic touches and compares bar progress, preset choice and band levels. The numbers fit bars
 * from 0 to 32 with 16 as 0 dB, matching the ±15 dB in the class comment. For example, progress 24
 * is (24 − 16) / 16 × 15 = +7.5 dB, which is 750 millibels on band 1. The tests also check that
 * levels persist when the screen is reopened, that presets move the bars and that hand-set levels
 * are kept under Custom.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import music.musicplayer.audioplayer.equalizer.mp3player.CustomView.VerticalSeekBar;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.host.Host;

/**
 * The equalizer on the player's session. Under ShadowEqualizer the effect has five bands
 * and reports neither centre frequencies nor a level range, so the seven bars fall on the bands
 * by position (the 320 Hz bar alone on band 1) over ±15 dB.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity main;

    @Before
    public void start() {
        Host.grantStorage();
        // An empty folder is enough because these tests only need MainActivity to start with
        // storage granted.
        Host.library(tmp.getRoot());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
    }

    /** Opens the equalizer from the drawer, as the user does. */
    private ActivityController<ActivityEqualizer> open() {
        main.findViewById(R.id.nav_equalizer).performClick();
        ActivityController<ActivityEqualizer> screen =
                Robolectric.buildActivity(ActivityEqualizer.class, shadowOf(main).getNextStartedActivity()).setup();
        Host.idle();
        return screen;
    }

    /** Drags the bar's thumb to the given height (0 bottom, 1 top). */
    private static void drag(VerticalSeekBar bar, float height) {
        long now = SystemClock.uptimeMillis();
        // The y coordinate is measured from the top of the bar, so height 1 maps to y 0; for
        // example, 0.75 on a 100-pixel bar is y 25.
        float y = bar.getHeight() * (1 - height);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN, MOVE and UP all land on the same point, so the thumb ends at that height with
            // no path in between.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, y, 0));
        }
        Host.idle();
    }

    private static int[] bars(ActivityEqualizer screen) {
        int[] ids = {R.id.equalizer50Hz, R.id.equalizer130Hz, R.id.equalizer320Hz, R.id.equalizer800Hz,
                R.id.equalizer2kHz, R.id.equalizer5kHz, R.id.equalizer12_5kHz};
        int[] levels = new int[ids.length];
        for (int i = 0; i < ids.length; i++) levels[i] = ((VerticalSeekBar) screen.findViewById(ids[i])).getProgress();
        return levels;
    }

    private static short[] effect(ActivityEqualizer screen) {
        short[] levels = new short[5];
        // This reads the effect's five bands, not the seven bars; the test values show bands
        // stored in millibels.
        for (short band = 0; band < levels.length; band++) levels[band] = screen.manager.getEqualizer().getBandLevel(band);
        return levels;
    }

    @Test
    public void bandMovedIsKeptAndInForceWhenTheScreenOpensAgain() {
        ActivityController<ActivityEqualizer> first = open();
        drag(first.get().findViewById(R.id.equalizer320Hz), 0.75f);
        // A height of 0.75 on a bar of 32 steps gives progress 24, and band 1 gets +7.5 dB, which
        // is 750 millibels.
        assertEquals(24, bars(first.get())[2]);
        assertEquals(750, effect(first.get())[1]);
        // The screen is destroyed completely, so the values checked after reopening must come from
        // outside that instance.
        first.pause().stop().destroy();

        ActivityEqualizer again = open().get();
        assertEquals(24, bars(again)[2]);
        assertEquals("+7.5 dB", ((TextView) again.findViewById(R.id.text320HzGain)).getText().toString());
        assertEquals(750, effect(again)[1]);
    }

    @Test
    public void presetMovesTheBarsAndOwnLevelsAreSavedAsCustom() {
        ActivityEqualizer screen = open().get();
        Spinner presets = screen.findViewById(R.id.preset_spinner);
        presets.setSelection(Arrays.asList(screen.manager.getPresetNames()).indexOf("Rock"));
        Host.idle();
        assertEquals("[21, 19, 15, 13, 15, 19, 21]", Arrays.toString(bars(screen)));

        // A height of 0.25 gives progress 8; changing a level by hand switches the spinner to
        // Custom, and the saved Custom preset holds the new bars.
        drag(screen.findViewById(R.id.equalizer50Hz), 0.25f);
        assertEquals("Custom", presets.getSelectedItem());
        assertEquals("[8, 19, 15, 13, 15, 19, 21]", Arrays.toString(ActivityEqualizer.levels(screen.manager.loadPreset("Custom"))));
    }

    @Test
    public void resetAllPutsEveryBandInTheMiddle() {
        ActivityEqualizer screen = open().get();
        drag(screen.findViewById(R.id.equalizer2kHz), 1f);
        drag(screen.findViewById(R.id.equalizer12_5kHz), 0f);
        screen.findViewById(R.id.resetAllButton).performClick();
        Host.idle();
        // 16 is the middle of every bar and matches a level of 0 on all five bands.
        assertEquals("[16, 16, 16, 16, 16, 16, 16]", Arrays.toString(bars(screen)));
        assertEquals("[0, 0, 0, 0, 0]", Arrays.toString(effect(screen)));
    }
}
