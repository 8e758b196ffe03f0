/*
 * Binds the views of an ArtistActivity after the parent binding has done its part, and releases
 * them on unbind. Every lookup is required, so a layout missing any of these ids fails at
 * construction. Clearing happens in reverse: own fields first, then the parent's unbind.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import music.musicplayer.audioplayer.equalizer.mp3player.R;

public class ArtistActivity_ViewBinding extends ToolbarActivity_ViewBinding {
    private ArtistActivity target;

    public ArtistActivity_ViewBinding(ArtistActivity target, View source) {
        super(target, source);
        this.target = target;

        // The string argument only labels the field in the exception thrown when the view is
        // missing or of the wrong class.
        target.mArtistArt = Utils.findRequiredViewAsType(source, R.id.iv_artist_art, "field 'mArtistArt'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.tvArtistTitle = Utils.findRequiredViewAsType(source, R.id.tv_artist_title, "field 'tvArtistTitle'", TextView.class);
        target.ivBlurBg = Utils.findRequiredViewAsType(source, R.id.iv_blur_bg, "field 'ivBlurBg'", ImageView.class);
    }

    @Override
    public void unbind() {
        ArtistActivity target = this.target;
        // Guards against a repeated unbind, because target was set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mArtistArt = null;
        target.recyclerView = null;
        target.tvEmpty = null;
        target.progressBar = null;
        target.tvArtistTitle = null;
        target.ivBlurBg = null;

        super.unbind();
    }
}
