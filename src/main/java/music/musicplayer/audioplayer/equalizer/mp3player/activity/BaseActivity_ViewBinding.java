/*
 * Binds BaseActivity's ad view with findOptionalViewAsType, which leaves mAdView null when the
 * layout lacks ad_view instead of failing. unbind clears the field and throws if it is called a
 * second time.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import music.musicplayer.audioplayer.equalizer.mp3player.R;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;

        target.mAdView = Utils.findOptionalViewAsType(source, R.id.ad_view, "field 'mAdView'", AdView.class);
    }

    @Override
    public void unbind() {
        BaseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAdView = null;
    }
}
