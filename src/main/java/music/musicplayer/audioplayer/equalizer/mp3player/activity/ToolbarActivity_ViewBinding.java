/*
 * Binds the optional toolbar of a ToolbarActivity on top of the base activity binding and clears
 * it again on unbind.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import music.musicplayer.audioplayer.equalizer.mp3player.R;

public class ToolbarActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ToolbarActivity target;

    public ToolbarActivity_ViewBinding(ToolbarActivity target, View source) {
        super(target, source);

        this.target = target;

        // This lookup is optional: a layout without this id leaves mToolbar null instead of
        // throwing, so code that uses it must allow for null.
        target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        ToolbarActivity target = this.target;
        // A second unbind throws, because target is cleared before the super call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;

        super.unbind();
    }
}
