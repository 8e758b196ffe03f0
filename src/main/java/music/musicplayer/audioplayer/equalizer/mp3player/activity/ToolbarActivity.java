/*
 * Adds toolbar setup to setContentView, so any subclass layout that has a toolbar gets it with no
 * extra call. Layouts without one are left as they are, since the field is nullable.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import music.musicplayer.audioplayer.equalizer.mp3player.R;

/**
 * Base of the screens opened from the main screen. The layout's toolbar, when it has one, becomes
 * the action bar, and its Up button closes the screen.
 */
public abstract class ToolbarActivity extends BaseActivity {
    @Nullable
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    public void setContentView(int layoutResID) {
        // The superclass binds the views, so mToolbar is known after this call.
        super.setContentView(layoutResID);
        // Null when the layout has no toolbar view, which @Nullable lets the binding leave unset.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the Up arrow reports; every other item goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
