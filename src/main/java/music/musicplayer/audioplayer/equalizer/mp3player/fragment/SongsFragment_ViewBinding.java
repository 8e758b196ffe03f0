/*
 * Links a SongsFragment to the views of its layout. The constructor assigns the recycler view, the
 * empty-state image and the progress bar by id. unbind sets all three fields to null and releases
 * the target, so a second unbind call throws IllegalStateException.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import music.musicplayer.audioplayer.equalizer.mp3player.R;

public class SongsFragment_ViewBinding implements Unbinder {
  private SongsFragment target;

  public SongsFragment_ViewBinding(SongsFragment target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field description if the layout lacks the id or the view
    // has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SongsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is released before the fields are cleared, so any later unbind call hits the
    // check above.
    this.target = null;

    target.recyclerView = null;
    target.tvEmpty = null;
    target.progressBar = null;
  }
}
