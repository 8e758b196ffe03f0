/*
 * Binds a FolderActivity's list, empty-state image and progress bar to views found under the given
 * root view, after the superclass binds its own views. The constructor fills these fields. unbind
 * nulls them, then lets the superclass clear its own, and a second call to unbind throws.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import music.musicplayer.audioplayer.equalizer.mp3player.R;

public class FolderActivity_ViewBinding extends ToolbarActivity_ViewBinding {
    /**
     * Holds the bound activity until unbind; null afterwards marks the bindings as cleared.
     */
    private FolderActivity target;

    public FolderActivity_ViewBinding(FolderActivity target, View view) {
        super(target, view);
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(view, R.id.tv_empty, "field 'tvEmpty'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        FolderActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.recyclerView = null;
            target.tvEmpty = null;
            target.progressBar = null;
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
