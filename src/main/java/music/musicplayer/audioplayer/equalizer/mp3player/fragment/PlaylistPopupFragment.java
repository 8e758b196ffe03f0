/*
 * Shows a bottom-anchored dialog for one playlist, with play, add to queue, rename and delete
 * actions. The caller passes the owning PlaylistFragment to the constructor, sets the playlist and
 * calls showPlaylistPopup. Each time the popup resumes, bindActions writes the playlist name,
 * hides play and add to queue for an empty playlist and binds one shared click listener. Play and
 * add to queue act on PlayerService directly, rename and delete go back to the PlaylistFragment,
 * and every click closes the popup.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;

public class PlaylistPopupFragment extends DialogFragment implements
        DialogInterface.OnShowListener {
    private final List<Integer> actionIds = new ArrayList<>();
    // Actions listed here get no click listener
    private final List<Integer> hiddenActionIds = new ArrayList<>();
    private Playlist playlist;
    /**
     * Owner that shows the rename and delete dialogs for the playlist.
     */
    private final PlaylistFragment playlistFragment;

    public PlaylistPopupFragment(PlaylistFragment playlistFragment) {
        this.playlistFragment = playlistFragment;
        // The four action ids are bound in this order by bindActions.
        actionIds.add(R.id.action_play);
        actionIds.add(R.id.action_add_to_queue);
        actionIds.add(R.id.action_rename);
        actionIds.add(R.id.action_delete);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds on every resume; setPlaylist must have been called by then, since bindActions
        // reads the playlist's name and songs.
        bindActions();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = requireDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background leaves only the layout's own drawing visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Content comes from the dialog_playlist_popup layout; this fragment is also the show
        // listener.
        Dialog dialog = (new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog)).setView(R.layout.dialog_playlist_popup).create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    /**
     * Needs the dialog to exist, as every view is found through requireDialog().
     */
    public void bindActions() {
        ((TextView) requireDialog().findViewById(R.id.tv_playlist_name)).setText(playlist.getName());
        // A null or empty song list hides play and add to queue, which keeps play's get(0) away
        // from an empty list.
        if (playlist.getSongDetails() == null || playlist.getSongDetails().size() == 0) {
            requireDialog().findViewById(R.id.action_play).setVisibility(View.GONE);
            requireDialog().findViewById(R.id.action_add_to_queue).setVisibility(View.GONE);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One toast is made per click with empty text; only play and add to queue set its
                // text and show it.
                Toast toast = Toast.makeText(MainApplication.getAppContext(), "", Toast.LENGTH_SHORT);
                switch (v.getId()) {
                    case R.id.action_add_to_queue:
                        // Each song is queued in playlist order, and the toast then reports the
                        // count, e.g. 12 for a twelve-song playlist.
                        for (SongDetail song : playlist.getSongDetails())
                            PlayerService.addToQueue(song);

                        toast.setText(getResources().getString(R.string.one_song_added_to_the_queue, playlist.getSongDetails().size()));
                        toast.show();
                        break;
                    case R.id.action_delete:
                        // Delete and rename only hand the playlist to the owning fragment, which
                        // shows its own dialog.
                        playlistFragment.showDeleteConfirmDialog(playlist);
                        break;
                    case R.id.action_play:
                        PlayerService.setPlaylist(playlist.getSongDetails());
                        PlayerService.setCurrentSong(playlist.getSongDetails().get(0));
                        PlayerService.play();
                        toast.setText(getResources().getString(R.string.one_song_added_to_the_queue, playlist.getSongDetails().size()));
                        toast.show();
                        break;
                    case R.id.action_rename:
                        playlistFragment.showRenameDialog(playlist);
                    default:
                        break;

                }
                // Runs after every action, so each click closes the popup.
                dismiss();
            }
        };

        // Binds the listener to each action view whose id is not also in hiddenActionIds.
        for (Integer actionId : actionIds) {
            if (!hiddenActionIds.contains(actionId)) {
                requireDialog().findViewById(actionId).setOnClickListener(listener);
            }
        }
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * Shows this popup under the tag PlaylistPopupFragment; any fragment already under that tag is
     * removed in the same transaction, and the transaction joins the back stack so Back pops it.
     */
    public void showPlaylistPopup(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment dialogFragment = fragmentManager.findFragmentByTag("PlaylistPopupFragment");
        if (dialogFragment != null) {
            transaction.remove(dialogFragment);
        }

        transaction.addToBackStack(null);
        show(transaction, "PlaylistPopupFragment");
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Without a playlist, dismiss() is called right away.
        if (playlist == null) {
            dismiss();
        }
    }
}
