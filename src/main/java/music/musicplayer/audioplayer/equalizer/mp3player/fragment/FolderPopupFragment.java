/*
 * A bottom-anchored popup that offers play, add-to-queue and add-to-playlist for one folder, and
 * applies the chosen action to the folder's songs once they have loaded. setFolder must be called
 * before the dialog is shown, because onShow dismisses the popup when no folder is set. A tap on
 * an action stores its view id in pendingAction, cancels any earlier load and starts a
 * SongFolderLoadTask with this fragment as callback. onLoadCompleted then reads pendingAction to
 * queue, add to a playlist or play the songs. loadTask is the shared state between the click
 * handler, onStop and the callback.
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
import music.musicplayer.audioplayer.equalizer.mp3player.model.Folder;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlaylistUtils;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SongFolderLoadTask;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.FolderAdapter;

public class FolderPopupFragment extends DialogFragment implements SongFolderLoadTask.LoadCallback, DialogInterface.OnShowListener {
  /**
   * View ids of the action rows, in the order they are added. onShow attaches the click listener
   * to each id that is not in disabledActions.
   */
  private final List<Integer> actionIds;
  private final List<Integer> disabledActions;
  private Folder folder;
  /**
   * The folder load currently running, or null. It is cleared both when the load is cancelled and
   * when its result arrives.
   */
  private AsyncTask loadTask;
  /**
   * View id of the action the current load was started for. onLoadCompleted treats any id other
   * than queue or playlist as play, and then resets it to null.
   */
  private Integer pendingAction;

  public FolderPopupFragment() {
    this.disabledActions = new ArrayList<>();
    this.actionIds = new ArrayList<>();
    this.actionIds.add(R.id.action_play);
    this.actionIds.add(R.id.action_add_to_queue);
    this.actionIds.add(R.id.action_add_to_playlist);
  }

  /**
   * Cancels with interruption only while the task is still live, then drops the reference so that
   * the next action starts a fresh task.
   */
  private void cancelLoadTask() {
    if (this.loadTask != null) {
      if (!this.loadTask.isCancelled()) {
        this.loadTask.cancel(true);
      }
      loadTask = null;
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs after super.onStart, which has already shown the dialog, so the dialog's window exists
    // here and is resized after display.
    Window window = this.requireDialog().getWindow();
    // The window spans the full width at the bottom of the screen.
    window.setGravity(Gravity.BOTTOM);
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The transparent window background lets only the layout's own background show, not the
    // default dialog frame.
    window.setBackgroundDrawableResource(android.R.color.transparent);
  }

  @Override
  public void onStop() {
    // Stops a running load once the popup is no longer visible, before the superclass finishes
    // stopping.
    this.cancelLoadTask();
    super.onStop();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The content view is given as a layout resource, so its views are looked up through
    // requireDialog() in onShow, once the dialog is showing.
    AlertDialog dialog = new AlertDialog.Builder(this.getActivity(), R.style.MyAlertDialog)
          .setView(R.layout.dialog_folder_popup)
          .create();
    dialog.setOnShowListener(this);
    return dialog;
  }

  public void setAdapter(FolderAdapter adapter) {
  }

  public void setFolder(Folder folder) {
    this.folder = folder;
  }

  /**
   * Removes any fragment already under the same tag in the same transaction, so at most one such
   * popup is present. show commits the transaction, and the back-stack entry lets a back press pop
   * it.
   */
  public void showPopup(FragmentManager fm) {
    FragmentTransaction ft = fm.beginTransaction();
    Fragment prev = fm.findFragmentByTag("FolderPopupFragment");
    if (prev != null) {
      ft.remove(prev);
    }
    ft.addToBackStack(null);
    this.show(ft, "FolderPopupFragment");
  }

  @Override
  public void onLoadCompleted(List<SongDetail> songs) {
    // The load has finished, so the reference is dropped before the result is used.
    this.loadTask = null;
    // With an empty folder nothing happens: the popup stays open and pendingAction keeps its
    // value.
    if (songs.size() == 0) {
      return;
    }
    // Queues each song in load order. The toast uses the application context and is formatted with
    // the song count, so 12 loaded songs give a message built with 12.
    if (this.pendingAction == R.id.action_add_to_queue) {
      for (SongDetail song : songs) {
        PlayerService.addToQueue(song);
      }
      Toast toast = Toast.makeText(MainApplication.getInstance(), "", Toast.LENGTH_SHORT);
      toast.setText(this.getResources().getString(R.string.one_song_added_to_the_queue, songs.size()));
      toast.show();
    } else if (this.pendingAction == R.id.action_add_to_playlist) {
      this.dismiss(); // first, so popping this popup does not take the playlist popup with it
      PlaylistUtils.addSongToPlaylist(this.getActivity(), songs);
    } else {
      // Replaces the player's playlist with the folder's songs and starts playback from the first
      // one.
      PlayerService.setPlaylist(songs);
      PlayerService.setCurrentSong(songs.get(0));
      PlayerService.play();
    }
    this.pendingAction = null;
    this.dismiss();
  }

  @Override
  public void onShow(DialogInterface dialogInterface) {
    if (this.folder == null) {
      dismiss();
      return;
    }

    ((TextView) this.requireDialog().findViewById(R.id.folder_name))
            .setText(folder.getName());

    // Each action loads the folder's songs and is applied in onLoadCompleted
    View.OnClickListener onMenuItemClick = new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        // The three cases differ only in the id they store. Cancelling before starting means only
        // the latest tap's load stays live, so tapping play and then queue quickly leaves just the
        // queue load.
        switch (view.getId()) {
          case R.id.action_add_to_playlist: {
            pendingAction = R.id.action_add_to_playlist;
            cancelLoadTask();
            loadTask = new SongFolderLoadTask(folder, FolderPopupFragment.this).execute();
            break;
          }
          case R.id.action_add_to_queue: {
            pendingAction = R.id.action_add_to_queue;
            cancelLoadTask();
            loadTask = new SongFolderLoadTask(folder, FolderPopupFragment.this).execute();
            break;
          }
          case R.id.action_play: {
            pendingAction = R.id.action_play;
            cancelLoadTask();
            loadTask = new SongFolderLoadTask(folder, FolderPopupFragment.this).execute();
            break;
          }
          default:
            break;
        }
      }
    };

    // Rows whose ids are listed in disabledActions get no click handler, so tapping them does
    // nothing.
    for (int actionId : this.actionIds) {
      if (this.disabledActions.contains(actionId)) {
        continue;
      }
      this.requireDialog().findViewById(actionId).setOnClickListener(onMenuItemClick);
    }
  }
}
