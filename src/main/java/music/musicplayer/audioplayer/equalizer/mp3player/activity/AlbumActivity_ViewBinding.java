/*
 * Wires an AlbumActivity's view fields to the views in its layout and later clears them. The
 * constructor runs the parent binding first, then looks up six required views by id and casts each
 * to its widget type. unbind nulls those fields and then calls the parent, so each binding can be
 * unbound only once.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import music.musicplayer.audioplayer.equalizer.mp3player.R;

public class AlbumActivity_ViewBinding extends ToolbarActivity_ViewBinding {
    private AlbumActivity target;

    public AlbumActivity_ViewBinding(AlbumActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws when the id is absent from source or the view has another
        // type, and the quoted text names the field in that error message.
        target.mAlbumArt = Utils.findRequiredViewAsType(source, R.id.iv_album_art, "field 'mAlbumArt'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", ImageView.class);
        target.tvAlbumTitle = Utils.findRequiredViewAsType(source, R.id.tv_album_title, "field 'tvAlbumTitle'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.ivBlurBg = Utils.findRequiredViewAsType(source, R.id.iv_blur_bg, "field 'ivBlurBg'", ImageView.class);
    }

    @Override
    public void unbind() {
        AlbumActivity target = this.target;
        // The first call nulls target, so a second unbind fails here instead of clearing fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAlbumArt = null;
        target.recyclerView = null;
        target.tvEmpty = null;
        target.tvAlbumTitle = null;
        target.progressBar = null;
        target.ivBlurBg = null;

        // The parent unbind runs last, after this class has cleared its own fields.
        super.unbind();
    }
}
