/*
 * Links a PlayqueuePopupFragment to the views of its layout. The constructor assigns the recycler
 * view and the song count text by id. unbind sets both fields to null and releases the target, so
 * a second unbind call throws.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import music.musicplayer.audioplayer.equalizer.mp3player.R;

public class PlayqueuePopupFragment_ViewBinding implements Unbinder {
  private PlayqueuePopupFragment target;

  public PlayqueuePopupFragment_ViewBinding(PlayqueuePopupFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description when the view is absent or of
    // another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pop_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.songCount = Utils.findRequiredViewAsType(source, R.id.song_count, "field 'songCount'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayqueuePopupFragment target = this.target;
    // Guards against a second unbind, since the target reference is already gone by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.songCount = null;
  }
}
