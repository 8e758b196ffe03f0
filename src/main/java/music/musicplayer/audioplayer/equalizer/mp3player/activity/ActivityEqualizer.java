/*
 * Drives seven frequency bars plus bass boost, virtualizer, loudness and reverb controls through
 * an EqualizerManager bound to PlayerService's audio session id. Every user change edits the
 * single EqualizerSetting held in setting and then goes through update. update applies it with
 * applySetting, saves it as the last setting, and writes it back into the controls with showing
 * set, so the echoed seek bar callbacks are ignored. Bar positions map linearly onto the
 * Equalizer's millibel range. The seven bars are matched to the device's bands by nearest centre
 * frequency, so several bars can share one band.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.Locale;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import music.musicplayer.audioplayer.equalizer.mp3player.CustomView.VerticalSeekBar;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.equalizer.EqualizerManager;
import music.musicplayer.audioplayer.equalizer.mp3player.equalizer.EqualizerSetting;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;

/**
 * The equalizer on the player's audio session. An EqualizerSetting holds the seven bars in band1..7
 * (0..BAND_MAX, the middle is 0 dB), bass boost in band8, virtualizer in band9, the reverb preset
 * in band10 and the loudness enhancer's gain in millibels in band11. Every change is put in force
 * and saved as the last setting; the user's own band levels also go to the Custom preset.
 */
public class ActivityEqualizer extends AppCompatActivity {

    /**
     * The name under which the user's own bar levels are shown and saved; if presetNames lacks it,
     * showPreset leaves the spinner where it is.
     */
    static final String CUSTOM = "Custom";
    /**
     * Bar positions run 0..32; millibels maps 16 to the midpoint of the level range.
     */
    static final int BAND_MAX = 32;
    /** Strengths of bass boost and virtualizer (0..1000), and the enhancer's gain up to 10 dB. */
    static final int EFFECT_MAX = 1000;
    /**
     * Frequency of each bar in Hz, in bar order; bandsOf matches these against the device's band
     * centres.
     */
    private static final int[] BAR_HZ = {50, 130, 320, 800, 2000, 5000, 12500};

    ScrollView mScrollView;
    View equalizerView;
    VerticalSeekBar equalizer50HzSeekBar;
    TextView text50HzGainTextView;
    TextView text50Hz;
    VerticalSeekBar equalizer130HzSeekBar;
    TextView text130HzGainTextView;
    TextView text130Hz;
    VerticalSeekBar equalizer320HzSeekBar;
    TextView text320HzGainTextView;
    TextView text320Hz;
    VerticalSeekBar equalizer800HzSeekBar;
    TextView text800HzGainTextView;
    TextView text800Hz;
    VerticalSeekBar equalizer2kHzSeekBar;
    TextView text2kHzGainTextView;
    TextView text2kHz;
    VerticalSeekBar equalizer5kHzSeekBar;
    TextView text5kHzGainTextView;
    TextView text5kHz;
    VerticalSeekBar equalizer12_5kHzSeekBar;
    TextView text12_5kHzGainTextView;
    TextView text12_5kHz;
    RelativeLayout resetAllButton;
    TextView resetAllText;
    VerticalSeekBar virtualizerSeekBar;
    VerticalSeekBar bassBoostSeekBar;
    VerticalSeekBar enhanceSeekBar;
    Spinner reverbSpinner;
    Spinner presetSpinner;
    TextView virtualizerTitle;
    TextView bassBoostTitle;
    TextView reverbTitle;
    TextView enhancerTitleText;
    TextView enhancertv2;
    TextView enhancertv3;
    AdView mAdView;
    LinearLayout mTabTitles;
    HorizontalScrollView mScrollTab;

    EqualizerManager manager;
    /**
     * The one setting that every control edits; update applies and saves it after each change.
     */
    EqualizerSetting setting;
    /**
     * The seven bars in BAR_HZ order; index i holds band i+1 of the setting.
     */
    private VerticalSeekBar[] bars;
    private TextView[] gainTexts;
    private String[] presetNames;
    /**
     * The name last shown; spinner reports are compared against it, so a report of the preset
     * already in force is ignored.
     */
    private String currentPreset;
    /**
     * This screen's Equalizer level range in millibels, used only for the dB labels.
     */
    private short[] range;
    /** True while the controls are set from the setting, so their callbacks change nothing. */
    private boolean showing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        ButterKnife.bind(this);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        mAdView.loadAd(new AdRequest.Builder().build());

        // Each section title scrolls to its section.
        View[] sections = {equalizerView, bassBoostTitle, virtualizerTitle, enhancerTitleText, reverbTitle};
        // Tab child i must line up with sections[i]; each lambda captures its own section.
        for (int i = 0; i < sections.length; i++) {
            View section = sections[i];
            mTabTitles.getChildAt(i).setOnClickListener(v -> mScrollView.smoothScrollTo(0, topInScroll(section)));
        }

        bars = new VerticalSeekBar[]{equalizer50HzSeekBar, equalizer130HzSeekBar, equalizer320HzSeekBar,
                equalizer800HzSeekBar, equalizer2kHzSeekBar, equalizer5kHzSeekBar, equalizer12_5kHzSeekBar};
        gainTexts = new TextView[]{text50HzGainTextView, text130HzGainTextView, text320HzGainTextView,
                text800HzGainTextView, text2kHzGainTextView, text5kHzGainTextView, text12_5kHzGainTextView};

        manager = new EqualizerManager(this, PlayerService.getAudioSessionId(), true);
        // Without working effects, every control is disabled and the method returns early, before
        // any listener, setting or adapter is set up.
        if (!manager.isInitialized()) {
            Toast.makeText(this, R.string.eq_not_available, Toast.LENGTH_LONG).show();
            for (View control : new View[]{bassBoostSeekBar, virtualizerSeekBar, enhanceSeekBar, reverbSpinner,
                    presetSpinner, resetAllButton}) {
                control.setEnabled(false);
            }
            for (VerticalSeekBar bar : bars) {
                bar.setEnabled(false);
            }
            return;
        }
        // Read once for the labels; applySetting reads its own range each time.
        range = levelRange(manager.getEqualizer());

        // One listener serves all ten bars; onBarChanged tells them apart.
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Skips the changes update makes itself, which would otherwise re-apply and
                // re-save the setting.
                if (!showing) {
                    onBarChanged(bar, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        // Maximums are set before the first update places the thumbs.
        for (VerticalSeekBar bar : bars) {
            bar.setMaximum(BAND_MAX);
            bar.setOnSeekBarChangeListener(listener);
        }
        for (VerticalSeekBar bar : new VerticalSeekBar[]{bassBoostSeekBar, virtualizerSeekBar, enhanceSeekBar}) {
            bar.setMaximum(EFFECT_MAX);
            bar.setOnSeekBarChangeListener(listener);
        }

        resetAllButton.setOnClickListener(v -> {
            int[] levels = new int[bars.length];
            // Every bar goes to 16, the middle, under Custom, which also saves the levels as the
            // Custom preset.
            Arrays.fill(levels, BAND_MAX / 2);
            setBands(levels, CUSTOM);
        });

        EqualizerSetting last = manager.getLastSetting();
        // With nothing saved, starts from off().
        setting = last != null ? last : off();

        // Spinner selections are reported later, also when made here: a report of what is already in
        // force is ignored.
        presetNames = manager.getPresetNames();
        presetSpinner.setAdapter(spinnerAdapter(presetNames));
        String shown = CUSTOM;
        // The first preset whose seven levels equal the current ones is shown, and Custom if none
        // matches; effect values are not compared.
        for (String name : presetNames) {
            if (Arrays.equals(levels(manager.loadPreset(name)), levels(setting))) {
                shown = name;
                break;
            }
        }
        showPreset(shown);
        presetSpinner.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the preset already shown does nothing, so the later report of
                // showPreset's own selection does not reload it.
                if (!presetNames[position].equals(currentPreset)) {
                    // Loading under the preset's own name means it is not saved as Custom.
                    setBands(levels(manager.loadPreset(presetNames[position])), presetNames[position]);
                }
            }
        });

        // The spinner position is the reverb preset number passed to PresetReverb.setPreset.
        reverbSpinner.setAdapter(spinnerAdapter(getResources().getStringArray(R.array.eq_reverb_presets)));
        reverbSpinner.setOnItemSelectedListener(new SpinnerListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An equal position means the report came from update's own setSelection, so
                // nothing is applied again.
                if (position != setting.getBand10()) {
                    setting.setBand10(position);
                    update();
                }
            }
        });

        // Applies the loaded setting to the session, shows it, and saves it back as the last
        // setting.
        update();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdView.resume();
    }

    @Override
    protected void onPause() {
        mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mAdView.destroy();
        // The session keeps the effects through the player's own instances.
        if (manager.isInitialized()) {
            // Releases this screen's own effect instances; the LoudnessEnhancer can be absent, so
            // only it is null-checked.
            manager.getEqualizer().release();
            manager.getBassBoost().release();
            manager.getVirtualizer().release();
            manager.getPresetReverb().release();
            if (manager.getLoudnessEnhancer() != null) {
                manager.getLoudnessEnhancer().release();
            }
        }
        super.onDestroy();
    }

    void onBarChanged(SeekBar bar, int progress) {
        // Finds which of the seven bars moved; -1 means it was one of the effect bars.
        int index = Arrays.asList(bars).indexOf(bar);
        if (index >= 0) {
            // A copy of the current levels with the moved bar's position replaced, so moving any
            // bar switches to Custom and saves it.
            int[] levels = levels(setting);
            levels[index] = progress;
            setBands(levels, CUSTOM);
            return;
        }
        if (bar == bassBoostSeekBar) {
            setting.setBand8(progress);
        } else if (bar == virtualizerSeekBar) {
            setting.setBand9(progress);
        } else {
            setting.setBand11(progress);
        }
        update();
    }

    /**
     * Puts band levels in force under a preset's name; the user's own levels are saved as Custom.
     */
    void setBands(int[] levels, String preset) {
        // levels needs at least seven entries, in bar order.
        setting.setBand1(levels[0]);
        setting.setBand2(levels[1]);
        setting.setBand3(levels[2]);
        setting.setBand4(levels[3]);
        setting.setBand5(levels[4]);
        setting.setBand6(levels[5]);
        setting.setBand7(levels[6]);
        if (CUSTOM.equals(preset)) {
            // Only Custom is written; a named preset keeps its stored levels.
            manager.savePreset(setting);
        }
        // The name is recorded before update, so the spinner report that follows matches
        // currentPreset and is dropped.
        showPreset(preset);
        update();
    }

    private void showPreset(String preset) {
        currentPreset = preset;
        // A name missing from the list leaves the spinner unchanged, while currentPreset still
        // takes the name.
        int index = Arrays.asList(presetNames).indexOf(preset);
        if (index >= 0) {
            presetSpinner.setSelection(index);
        }
    }

    /** Puts the setting in force, saves it as the last one and shows it. */
    private void update() {
        applySetting(manager, setting);
        // Saved on every call, including the first one from onCreate.
        manager.saveLastSetting(setting);

        // showing is true only across these setters, so the seek bar callbacks they trigger are
        // ignored. Spinner selections are reported later, which is why the spinner listeners
        // compare values instead of relying on this flag.
        showing = true;
        int[] levels = levels(setting);
        for (int i = 0; i < bars.length; i++) {
            bars[i].setProgressAndThumb(levels[i]);
            // Position 24 on a -1500..1500 range gives -1500 + 3000*24/32 = 750 mB, shown as +7.5
            // dB.
            gainTexts[i].setText(String.format(Locale.US, "%+.1f dB", millibels(range, levels[i], 1) / 100f));
        }
        bassBoostSeekBar.setProgressAndThumb(setting.getBand8());
        virtualizerSeekBar.setProgressAndThumb(setting.getBand9());
        enhanceSeekBar.setProgressAndThumb(setting.getBand11());
        reverbSpinner.setSelection(setting.getBand10());
        showing = false;
    }

    /**
     * Puts a setting in force on the manager's effects (PlayerService does this for its session
     * too). Bars that fall on the same Equalizer band set it to their mean.
     */
    public static void applySetting(EqualizerManager manager, EqualizerSetting setting) {
        // Does nothing without a setting or without working effects.
        if (setting == null || !manager.isInitialized()) {
            return;
        }
        Equalizer equalizer = manager.getEqualizer();
        // bands[i] is the Equalizer band for bar i, or -1 when the Equalizer has no bands.
        int[] bands = bandsOf(equalizer);
        short[] range = levelRange(equalizer);
        int[] levels = levels(setting);
        int bandCount = equalizer.getNumberOfBands();
        int[] sum = new int[bandCount];
        int[] count = new int[bandCount];
        // Sums bar positions per band. If bars 0 and 1 both map to band 0 with positions 20 and
        // 12, then sum is 32 and count is 2, and band 0 gets the level of position 16.
        for (int i = 0; i < levels.length; i++) {
            if (bands[i] >= 0) {
                sum[bands[i]] += levels[i];
                count[bands[i]]++;
            }
        }
        for (short band = 0; band < bandCount; band++) {
            // Bands that no bar maps to keep their current level.
            if (count[band] > 0) {
                equalizer.setBandLevel(band, millibels(range, sum[band], count[band]));
            }
        }
        // Values in 0..1000 pass the short casts unchanged.
        manager.getBassBoost().setStrength((short) setting.getBand8());
        manager.getVirtualizer().setStrength((short) setting.getBand9());
        manager.getPresetReverb().setPreset((short) setting.getBand10());
        LoudnessEnhancer enhancer = manager.getLoudnessEnhancer();
        if (enhancer != null) {
            // The target gain is in millibels, 0..1000.
            enhancer.setTargetGain(setting.getBand11());
        }
    }

    /**
     * For each bar, the Equalizer band whose centre frequency is nearest its own; by position where
     * the effect reports no centre frequencies, and -1 where it has no bands.
     */
    static int[] bandsOf(Equalizer equalizer) {
        int bandCount = equalizer.getNumberOfBands();
        int[] bands = new int[BAR_HZ.length];
        for (int i = 0; i < bands.length; i++) {
            // Fallback by position: with 5 bands, bar 3 gets 3*5/7 = 2. It stays only if no band
            // reports a positive centre frequency.
            bands[i] = bandCount == 0 ? -1 : i * bandCount / bands.length;
            double nearest = Double.MAX_VALUE;
            for (short band = 0; band < bandCount; band++) {
                int milliHz = equalizer.getCenterFreq(band);
                // Distance is measured on a log scale, so 100 Hz is as far from 200 Hz as 400 Hz
                // is; getCenterFreq reports milliHertz, hence the /1000.
                double distance = Math.abs(Math.log(milliHz / 1000.0 / BAR_HZ[i]));
                // Bands with no positive centre are skipped; on a tie the lower band wins, since
                // the test is strict.
                if (milliHz > 0 && distance < nearest) {
                    nearest = distance;
                    bands[i] = band;
                }
            }
        }
        return bands;
    }

    /** The Equalizer's level range in millibels; one that reports none gets the usual ±15 dB. */
    static short[] levelRange(Equalizer equalizer) {
        short[] range = equalizer.getBandLevelRange();
        // A range whose top is not above its bottom counts as none.
        return range[1] > range[0] ? range : new short[]{-1500, 1500};
    }

    /** The level of count bars whose positions add up to sum, in millibels. */
    static short millibels(short[] range, int sum, int count) {
        // Maps the mean position linearly with integer division: position 0 gives range[0] and
        // BAND_MAX gives range[1]. With ±1500 and one bar, the product is at most 3000*32 = 96000,
        // well within int.
        return (short) (range[0] + (range[1] - range[0]) * sum / (count * BAND_MAX));
    }

    /**
     * Positions from 50 Hz to 12.5 kHz, in a fresh array on each call, so callers may change it.
     */
    static int[] levels(EqualizerSetting setting) {
        return new int[]{setting.getBand1(), setting.getBand2(), setting.getBand3(), setting.getBand4(),
                setting.getBand5(), setting.getBand6(), setting.getBand7()};
    }

    /** Every band in the middle, every effect off. */
    private static EqualizerSetting off() {
        // Zeroes the effects: no bass boost, no virtualizer, reverb preset 0 and no added gain.
        EqualizerSetting setting = new EqualizerSetting();
        setting.setBand8(0);
        setting.setBand9(0);
        setting.setBand10(0);
        setting.setBand11(0);
        return setting;
    }

    private ArrayAdapter<String> spinnerAdapter(String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Adds each view's top offset within its parent while walking up to the scroll view; view must
     * sit inside mScrollView.
     */
    private int topInScroll(View view) {
        int top = 0;
        for (View v = view; v != mScrollView; v = (View) v.getParent()) {
            top += v.getTop();
        }
        return top;
    }

    /**
     * Lets the spinner listeners define only onItemSelected.
     */
    private abstract static class SpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
