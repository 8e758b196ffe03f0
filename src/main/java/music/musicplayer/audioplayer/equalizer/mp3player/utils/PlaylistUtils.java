/*
 * Provides playlist actions for screens outside the playlists tab. addSongToPlaylist builds the
 * same header-plus-saved-playlists list the tab uses and shows it in a popup along with the chosen
 * songs. showAddNewPlaylistDialog hands off to an already added PlaylistFragment. Both methods
 * need a FragmentActivity, and the popup needs an AppCompatActivity.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.utils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.fragment.AddToPlaylistPopupFragment;
import music.musicplayer.audioplayer.equalizer.mp3player.fragment.PlaylistFragment;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;

public class PlaylistUtils {

    /** Lets the user pick one of the saved playlists (or make one, from the header row) for the songs. */
    public static void addSongToPlaylist(FragmentActivity activity, List<SongDetail> songs) {
        List<Playlist> playlists = new ArrayList<>();
        // The header row comes first, matching the layout the playlists tab uses.
        playlists.add(new Playlist(Playlist.TYPE_HEADER));
        playlists.addAll(SQLHelper.getInstance().getPlaylists());

        // The cast throws ClassCastException if the activity is not an AppCompatActivity.
        AddToPlaylistPopupFragment popup = new AddToPlaylistPopupFragment((AppCompatActivity) activity);
        popup.setPlaylists(playlists);
        popup.setSongs(songs);
        popup.showPopup(activity.getSupportFragmentManager());
    }

    /** Opens the playlists tab's own "create playlist" dialog. */
    public static void showAddNewPlaylistDialog(FragmentActivity activity) {
        // Only fragments of this activity's own manager are searched, and only the first added
        // PlaylistFragment is used. With none added, nothing happens.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlaylistFragment && fragment.isAdded()) {
                ((PlaylistFragment) fragment).onAddPlaylistClick(null);
                return;
            }
        }
    }
}
