/*
 * Fills the popup's recycler view field from an inflated view, as ButterKnife.bind does for this
 * fragment, and clears the field again on unbind.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import music.musicplayer.audioplayer.equalizer.mp3player.R;

public class AddToPlaylistPopupFragment_ViewBinding implements Unbinder {
  private AddToPlaylistPopupFragment target;

  public AddToPlaylistPopupFragment_ViewBinding(AddToPlaylistPopupFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks pop_recycler_view or that view is not a RecyclerView, so a layout
    // mismatch fails at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pop_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddToPlaylistPopupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
