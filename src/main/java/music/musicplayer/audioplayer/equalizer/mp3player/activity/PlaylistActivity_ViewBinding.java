/*
 * Connects the activity's recyclerView and tvEmpty fields to their views when constructed and
 * clears both on unbind; the superclass handles the views it binds.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import music.musicplayer.audioplayer.equalizer.mp3player.R;

public class PlaylistActivity_ViewBinding extends ToolbarActivity_ViewBinding {
    private PlaylistActivity activity;

    public PlaylistActivity_ViewBinding(PlaylistActivity playlistActivity, View view) {
        super(playlistActivity, view);
        this.activity = playlistActivity;
        playlistActivity.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // Needs an ImageView with this id, matching the field's type in PlaylistActivity.
        playlistActivity.tvEmpty = Utils.findRequiredViewAsType(view, R.id.tv_empty, "field 'tvEmpty'", ImageView.class);
    }

    @Override
    public void unbind() {
        PlaylistActivity playlistActivity = this.activity;
        // The activity reference is nulled by the first unbind, so unbinding again throws instead
        // of clearing the fields twice.
        if (playlistActivity != null) {
            this.activity = null;
            playlistActivity.recyclerView = null;
            playlistActivity.tvEmpty = null;
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
