/*
 * Binds a GenreActivity's list, album title text, empty-state image and progress bar to views
 * under a root view, on top of the superclass bindings. unbind releases the four references before
 * calling super.unbind, and calling it twice throws.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import music.musicplayer.audioplayer.equalizer.mp3player.R;

public class GenreActivity_ViewBinding extends ToolbarActivity_ViewBinding {
    private GenreActivity target;

    public GenreActivity_ViewBinding(GenreActivity target, View view) {
        super(target, view);
        this.target = target;
        // Each lookup fails if the id is absent or the view is not of the given class, and the
        // quoted string names the field in that error.
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvAlbumTitle = Utils.findRequiredViewAsType(view, R.id.tv_album_title, "field 'tvAlbumTitle'", TextView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(view, R.id.tv_empty, "field 'tvEmpty'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        GenreActivity target = this.target;
        if (target != null) {
            // Clearing target first sends any repeat call to the throw below.
            this.target = null;
            target.recyclerView = null;
            target.tvAlbumTitle = null;
            target.tvEmpty = null;
            target.progressBar = null;
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
