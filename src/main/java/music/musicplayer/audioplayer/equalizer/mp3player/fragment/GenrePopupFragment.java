/*
 * Shows a bottom-anchored dialog for one genre, offering play, add to queue and add to playlist.
 * The caller sets the genre and then calls showGenrePopup. Once the dialog is shown, onShow fills
 * in the genre name and binds one shared click listener to each action view. A click records the
 * chosen action in pendingActionId, cancels any running load and starts a SongGenreLoadTask. Its
 * onLoadCompleted callback reads pendingActionId to decide what to do with the genre's songs, then
 * closes the dialog.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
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
import music.musicplayer.audioplayer.equalizer.mp3player.model.Genre;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlaylistUtils;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SongGenreLoadTask;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.GenreAdapter;

public class GenrePopupFragment extends DialogFragment implements SongGenreLoadTask.LoadCallback,
        DialogInterface.OnShowListener {
    /**
     * Action view ids that onShow binds to the click listener; each one has a matching case in the
     * listener's switch.
     */
    private List<Integer> actionIds = new ArrayList<>();
    /**
     * The song load in flight, or null; each click replaces it, and onLoadCompleted and cancelLoad
     * clear it.
     */
    private AsyncTask loadTask;
    private Genre genre;
    // Actions listed here get no click listener
    private List<Integer> hiddenActionIds = new ArrayList<>();
    /**
     * Action chosen by the last click, read by onLoadCompleted once the songs arrive; boxed so it
     * can be cleared to null after the action runs.
     */
    private Integer pendingActionId;

    public GenrePopupFragment() {
        actionIds.add(R.id.action_play);
        actionIds.add(R.id.action_add_to_queue);
        actionIds.add(R.id.action_add_to_playlist);
    }

    /**
     * Cancels the running load, if any, with interruption allowed, then nulls the field so
     * repeated calls do nothing; called before every new load so an earlier load is not left
     * running beside the new one.
     */
    private void cancelLoad() {
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
            loadTask = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = requireDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The popup spans the full width, sits at the bottom and is only as tall as its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onStop() {
        // A load still running when the dialog stops is cancelled here.
        cancelLoad();
        super.onStop();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Content comes from the dialog_genres_popup layout; registering this fragment as show
        // listener defers view binding to onShow, when the layout's views can be found.
        Dialog dialog = (new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog)).setView(R.layout.dialog_genres_popup).create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    public void setAdapter(GenreAdapter adapter) {

    }

    public void setGenre(Genre genre) {
        this.genre = genre;
    }

    /**
     * Shows this popup under the tag GenrePopupFragment; any fragment already under that tag is
     * removed in the same transaction, and the transaction joins the back stack so Back pops it.
     */
    public void showGenrePopup(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment dialogFragment = fragmentManager.findFragmentByTag("GenrePopupFragment");
        if (dialogFragment != null) {
            transaction.remove(dialogFragment);
        }

        transaction.addToBackStack(null);
        show(transaction, "GenrePopupFragment");
    }

    @Override
    public void onLoadCompleted(List<SongDetail> songs) {
        // The task has finished, so the reference is dropped and a later cancelLoad has nothing to
        // cancel.
        loadTask = null;
        // With an empty result nothing is played or queued. pendingActionId stays set and dismiss() is
        // not called.
        if (songs.size() == 0) {
        } else {
            if (pendingActionId == R.id.action_add_to_queue) {
                for (SongDetail song : songs)
                    PlayerService.addToQueue(song);

                // The toast is made with empty text and then given the count-formatted string;
                // with 5 songs the string resource is formatted with 5.
                Toast toast = Toast.makeText(MainApplication.getAppContext(), "", Toast.LENGTH_SHORT);
                toast.setText(getResources().getString(R.string.one_song_added_to_the_queue, songs.size()));
                toast.show();
            } else if (pendingActionId == R.id.action_add_to_playlist) {
                dismiss(); // first, so popping this popup does not take the playlist popup with it
                PlaylistUtils.addSongToPlaylist(getActivity(), songs);
            } else {
                // The whole genre becomes the playlist and playback starts at its first song;
                // songs is non-empty in this branch, so get(0) is valid.
                PlayerService.setPlaylist(songs);
                PlayerService.setCurrentSong(songs.get(0));
                PlayerService.play();
            }

            // After any of the three actions the chosen action is cleared and the popup closes.
            pendingActionId = null;
            dismiss();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Without a genre there is nothing to load, so dismiss() is called and no listener is bound.
        if (genre == null) {
            dismiss();
        } else {
            ((TextView) requireDialog().findViewById(R.id.folder_name)).setText(genre.getName());
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All three cases take the same steps with a different id: record the action,
                    // cancel any earlier load, then start a new load of this genre's songs with
                    // this fragment as callback.
                    switch (v.getId()) {
                        case R.id.action_add_to_playlist:
                            pendingActionId = R.id.action_add_to_playlist;
                            cancelLoad();
                            loadTask = new SongGenreLoadTask(genre, GenrePopupFragment.this).execute();
                            break;
                        case R.id.action_add_to_queue:
                            pendingActionId = R.id.action_add_to_queue;
                            cancelLoad();
                            loadTask = new SongGenreLoadTask(genre, GenrePopupFragment.this).execute();
                            break;
                        case R.id.action_play:
                            pendingActionId = R.id.action_play;
                            cancelLoad();
                            loadTask = new SongGenreLoadTask(genre, GenrePopupFragment.this).execute();
                            break;
                    }
                }
            };

            // Binds the listener to each action view whose id is not also in hiddenActionIds.
            for (Integer actionId : actionIds) {
                if (!hiddenActionIds.contains(actionId)) {
                    requireDialog().findViewById(actionId).setOnClickListener(listener);
                }
            }
        }
    }
}
