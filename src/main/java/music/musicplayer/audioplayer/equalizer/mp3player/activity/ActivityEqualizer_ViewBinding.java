/*
 * Binds the equalizer screen's widgets into the fields of an ActivityEqualizer and later releases
 * them. The constructor finds each widget under the given root view by resource id and assigns it
 * straight into the activity's fields. The layout passed in must therefore contain every one of
 * these ids. unbind clears the same fields and the stored activity. The stored activity reference
 * is the only state; unbind relies on it being non-null, so each binding supports exactly one
 * unbind.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import music.musicplayer.audioplayer.equalizer.mp3player.CustomView.VerticalSeekBar;
import music.musicplayer.audioplayer.equalizer.mp3player.R;

/**
 * Implements ButterKnife's Unbinder so the owner can release all view references through one call.
 */
public class ActivityEqualizer_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null and treats a null value as an
   * earlier unbind.
   */
  private ActivityEqualizer activity;

  /**
   * Each lookup uses ButterKnife's required-view helpers, which throw if the id is missing under
   * the given view; the quoted field name only appears in that error message.
   */
  public ActivityEqualizer_ViewBinding(ActivityEqualizer activity, View view) {
    this.activity = activity;

    // The typed lookups also cast the found view, so a layout widget of a different class fails
    // here instead of later in the activity.
    activity.mScrollView = Utils.findRequiredViewAsType(view, R.id.equalizerScrollView, "field 'mScrollView'",
        ScrollView.class);
    // Bound as a plain View with no cast, so any widget type under this id is accepted.
    activity.equalizerView = Utils.findRequiredView(view, R.id.equalizerLinearLayout, "field 'equalizerView'");
    // Each of the seven bands from 50Hz to 12.5kHz binds the same three views in the same order: a
    // vertical seek bar, a gain text and a label text.
    activity.equalizer50HzSeekBar = Utils
        .findRequiredViewAsType(view, R.id.equalizer50Hz, "field 'equalizer50HzSeekBar'",
            VerticalSeekBar.class);
    activity.text50HzGainTextView = Utils
        .findRequiredViewAsType(view, R.id.text50HzGain, "field 'text50HzGainTextView'",
            TextView.class);
    activity.text50Hz = Utils.findRequiredViewAsType(view, R.id.text50Hz, "field 'text50Hz'", TextView.class);
    activity.equalizer130HzSeekBar = Utils
        .findRequiredViewAsType(view, R.id.equalizer130Hz, "field 'equalizer130HzSeekBar'",
            VerticalSeekBar.class);
    activity.text130HzGainTextView = Utils
        .findRequiredViewAsType(view, R.id.text130HzGain, "field 'text130HzGainTextView'",
            TextView.class);
    activity.text130Hz = Utils.findRequiredViewAsType(view, R.id.text130Hz, "field 'text130Hz'", TextView.class);
    activity.equalizer320HzSeekBar = Utils
        .findRequiredViewAsType(view, R.id.equalizer320Hz, "field 'equalizer320HzSeekBar'",
            VerticalSeekBar.class);
    activity.text320HzGainTextView = Utils
        .findRequiredViewAsType(view, R.id.text320HzGain, "field 'text320HzGainTextView'",
            TextView.class);
    activity.text320Hz = Utils.findRequiredViewAsType(view, R.id.text320Hz, "field 'text320Hz'", TextView.class);
    activity.equalizer800HzSeekBar = Utils
        .findRequiredViewAsType(view, R.id.equalizer800Hz, "field 'equalizer800HzSeekBar'",
            VerticalSeekBar.class);
    activity.text800HzGainTextView = Utils
        .findRequiredViewAsType(view, R.id.text800HzGain, "field 'text800HzGainTextView'",
            TextView.class);
    activity.text800Hz = Utils.findRequiredViewAsType(view, R.id.text800Hz, "field 'text800Hz'", TextView.class);
    activity.equalizer2kHzSeekBar = Utils
        .findRequiredViewAsType(view, R.id.equalizer2kHz, "field 'equalizer2kHzSeekBar'",
            VerticalSeekBar.class);
    activity.text2kHzGainTextView = Utils
        .findRequiredViewAsType(view, R.id.text2kHzGain, "field 'text2kHzGainTextView'", TextView.class);
    activity.text2kHz = Utils.findRequiredViewAsType(view, R.id.text2kHz, "field 'text2kHz'", TextView.class);
    activity.equalizer5kHzSeekBar = Utils
        .findRequiredViewAsType(view, R.id.equalizer5kHz, "field 'equalizer5kHzSeekBar'",
            VerticalSeekBar.class);
    activity.text5kHzGainTextView = Utils
        .findRequiredViewAsType(view, R.id.text5kHzGain, "field 'text5kHzGainTextView'", TextView.class);
    activity.text5kHz = Utils.findRequiredViewAsType(view, R.id.text5kHz, "field 'text5kHz'", TextView.class);
    activity.equalizer12_5kHzSeekBar = Utils
        .findRequiredViewAsType(view, R.id.equalizer12_5kHz, "field 'equalizer12_5kHzSeekBar'",
            VerticalSeekBar.class);
    activity.text12_5kHzGainTextView = Utils
        .findRequiredViewAsType(view, R.id.text12_5kHzGain, "field 'text12_5kHzGainTextView'",
            TextView.class);
    activity.text12_5kHz = Utils.findRequiredViewAsType(view, R.id.text12_5kHz, "field 'text12_5kHz'", TextView.class);
    // The reset control is a RelativeLayout rather than a button class, so the layout may hold any
    // children inside it.
    activity.resetAllButton = Utils.findRequiredViewAsType(view, R.id.resetAllButton, "field 'resetAllButton'",
        RelativeLayout.class);
    activity.resetAllText = Utils.findRequiredViewAsType(view, R.id.reset_all_text, "field 'resetAllText'",
        TextView.class);
    // The virtualizer, bass boost and enhancer controls use the same vertical seek bar class as
    // the band sliders.
    activity.virtualizerSeekBar = Utils
        .findRequiredViewAsType(view, R.id.virtualizer_seekbar, "field 'virtualizerSeekBar'",
            VerticalSeekBar.class);
    activity.bassBoostSeekBar = Utils.findRequiredViewAsType(view, R.id.bass_boost_seekbar, "field 'bassBoostSeekBar'",
        VerticalSeekBar.class);
    activity.enhanceSeekBar = Utils.findRequiredViewAsType(view, R.id.enhancer_seekbar, "field 'enhanceSeekBar'",
        VerticalSeekBar.class);
    // Reverb and preset choices are bound as spinners.
    activity.reverbSpinner = Utils.findRequiredViewAsType(view, R.id.reverb_spinner, "field 'reverbSpinner'",
        Spinner.class);
    activity.presetSpinner = Utils.findRequiredViewAsType(view, R.id.preset_spinner, "field 'presetSpinner'",
        Spinner.class);
    activity.virtualizerTitle = Utils.findRequiredViewAsType(view, R.id.virtualizer_title_text, "field 'virtualizerTitle'",
        TextView.class);
    activity.bassBoostTitle = Utils.findRequiredViewAsType(view, R.id.bass_boost_title_text, "field 'bassBoostTitle'",
        TextView.class);
    activity.reverbTitle = Utils.findRequiredViewAsType(view, R.id.reverb_title_text, "field 'reverbTitle'",
        TextView.class);
    activity.enhancerTitleText = Utils
        .findRequiredViewAsType(view, R.id.enhancer_title_text, "field 'enhancerTitleText'",
            TextView.class);
    // These two fields use the generic ids tv2 and tv3, so the layout must keep those exact ids.
    activity.enhancertv2 = Utils.findRequiredViewAsType(view, R.id.tv2, "field 'enhancertv2'", TextView.class);
    activity.enhancertv3 = Utils.findRequiredViewAsType(view, R.id.tv3, "field 'enhancertv3'", TextView.class);
    // The ad view is also required, so a layout without it fails at bind time.
    activity.mAdView = Utils.findRequiredViewAsType(view, R.id.adView, "field 'mAdView'", AdView.class);
    // The tab title strip and its horizontal scroller are the last views looked up.
    activity.mTabTitles = Utils.findRequiredViewAsType(view, R.id.tab_titles, "field 'mTabTitles'", LinearLayout.class);
    activity.mScrollTab = Utils.findRequiredViewAsType(view, R.id.scroll_tab, "field 'mScrollTab'",
        HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    // The field is read into a local before the null check so the same reference can be cleared
    // below.
    ActivityEqualizer activity = this.activity;
    if (activity == null) {
      // A second unbind, or one after clearing, fails loudly instead of silently doing nothing.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The stored reference is cleared before the fields, so the binding no longer holds the
    // activity.
    this.activity = null;

    // Every field set in the constructor is set back to null in the same order, dropping the
    // activity's references to these views.
    activity.mScrollView = null;
    activity.equalizerView = null;
    activity.equalizer50HzSeekBar = null;
    activity.text50HzGainTextView = null;
    activity.text50Hz = null;
    activity.equalizer130HzSeekBar = null;
    activity.text130HzGainTextView = null;
    activity.text130Hz = null;
    activity.equalizer320HzSeekBar = null;
    activity.text320HzGainTextView = null;
    activity.text320Hz = null;
    activity.equalizer800HzSeekBar = null;
    activity.text800HzGainTextView = null;
    activity.text800Hz = null;
    activity.equalizer2kHzSeekBar = null;
    activity.text2kHzGainTextView = null;
    activity.text2kHz = null;
    activity.equalizer5kHzSeekBar = null;
    activity.text5kHzGainTextView = null;
    activity.text5kHz = null;
    activity.equalizer12_5kHzSeekBar = null;
    activity.text12_5kHzGainTextView = null;
    activity.text12_5kHz = null;
    activity.resetAllButton = null;
    activity.resetAllText = null;
    activity.virtualizerSeekBar = null;
    activity.bassBoostSeekBar = null;
    activity.enhanceSeekBar = null;
    activity.reverbSpinner = null;
    activity.presetSpinner = null;
    activity.virtualizerTitle = null;
    activity.bassBoostTitle = null;
    activity.reverbTitle = null;
    activity.enhancerTitleText = null;
    activity.enhancertv2 = null;
    activity.enhancertv3 = null;
    activity.mAdView = null;
    activity.mTabTitles = null;
    // The tab scroller is the last field cleared, matching the last lookup in the constructor.
    activity.mScrollTab = null;
  }
}
