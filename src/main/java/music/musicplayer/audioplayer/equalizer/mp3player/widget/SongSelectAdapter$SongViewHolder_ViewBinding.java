/*
 * Links the three view fields of a song row holder to views found by id in its row, and clears
 * them again on unbind. Each lookup throws if the id is missing or has the wrong view type.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import music.musicplayer.audioplayer.equalizer.mp3player.R;

public class SongSelectAdapter$SongViewHolder_ViewBinding implements Unbinder {
  private SongSelectAdapter.SongViewHolder target;

  public SongSelectAdapter$SongViewHolder_ViewBinding(SongSelectAdapter.SongViewHolder target,
      View source) {
    this.target = target;

    target.songThumb = Utils.findRequiredViewAsType(source, R.id.img_song_thumb, "field 'songThumb'", SimpleDraweeView.class);
    target.songName = Utils.findRequiredViewAsType(source, R.id.song_name, "field 'songName'", TextView.class);
    target.songArtistAndDuration = Utils.findRequiredViewAsType(source, R.id.song_artist_and_duration, "field 'songArtistAndDuration'", TextView.class);
  }

  @Override
  public void unbind() {
    SongSelectAdapter.SongViewHolder target = this.target;
    // A second unbind throws, because target is nulled after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songThumb = null;
    target.songName = null;
    target.songArtistAndDuration = null;
  }
}
