/*
 * Connects a playlist row's three view fields to the views in the row layout, and later releases
 * them. The constructor finds each view by id and checks its type, naming the field if that lookup
 * fails. unbind releases the fields and may run only once per binding.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import music.musicplayer.audioplayer.equalizer.mp3player.R;

public class PlaylistSelectAdapter$PlaylistViewHolder_ViewBinding implements Unbinder {
  private PlaylistSelectAdapter.PlaylistViewHolder target;

  public PlaylistSelectAdapter$PlaylistViewHolder_ViewBinding(PlaylistSelectAdapter.PlaylistViewHolder target,
      View source) {
    this.target = target;

    target.ivPlaylist = Utils.findRequiredViewAsType(source, R.id.iv_playlist, "field 'ivPlaylist'", SimpleDraweeView.class);
    target.tvPlaylistName = Utils.findRequiredViewAsType(source, R.id.tv_playlist_name, "field 'tvPlaylistName'", TextView.class);
    target.tvPlaylistSongCount = Utils.findRequiredViewAsType(source, R.id.tv_playlist_song_count, "field 'tvPlaylistSongCount'", TextView.class);
  }

  @Override
  public void unbind() {
    PlaylistSelectAdapter.PlaylistViewHolder target = this.target;
    // The target is cleared on the next line, so a second unbind call fails here instead of
    // silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlaylist = null;
    target.tvPlaylistName = null;
    target.tvPlaylistSongCount = null;
  }
}
