/*
 * Connects the activity's recyclerView field to the R.id.recycler_view view when constructed and
 * clears it on unbind; the superclass handles the views it binds.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import music.musicplayer.audioplayer.equalizer.mp3player.R;

public class PlayingQueueActivity_ViewBinding extends ToolbarActivity_ViewBinding {
    private PlayingQueueActivity activity;

    public PlayingQueueActivity_ViewBinding(PlayingQueueActivity playingQueueActivity, View view) {
        super(playingQueueActivity, view);
        this.activity = playingQueueActivity;
        // Throws if the layout lacks this view or it is not a RecyclerView.
        playingQueueActivity.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PlayingQueueActivity playingQueueActivity = this.activity;
        // activity is nulled by the first unbind, so a second call throws.
        if (playingQueueActivity != null) {
            this.activity = null;
            playingQueueActivity.recyclerView = null;
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
