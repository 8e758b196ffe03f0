/*
 * Shows the playback queue as a bottom dialog whose rows come from PlayingQueueAdapter.
 * onCreateView builds an empty adapter and calls PlayerService.requestInfo; the info notification
 * that follows fills the list, marks the current song and sets the song count. Later player
 * notifications keep rows, current song and playing state in step, and a playlistEmpty
 * notification closes the dialog. Tapping a row plays that song through PlayerService, and
 * show(FragmentManager) replaces any earlier instance registered under the same tag.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.CommonUtils;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.PlayingQueueAdapter;

public class PlayqueuePopupFragment extends NotificationDialogFragment implements DialogInterface.OnShowListener,
    PlayingQueueAdapter.OnItemClickListener, PlayingQueueAdapter.OnItemLongClickListener {

  @BindView(R.id.pop_recycler_view)
  RecyclerView recyclerView;

  @BindView(R.id.song_count)
  TextView songCount;

  private PlayingQueueAdapter queueAdapter;
  /**
   * Used for screen size in onStart and as the context source for the layout manager.
   */
  private AppCompatActivity hostActivity;

  public PlayqueuePopupFragment(AppCompatActivity host) {
    hostActivity = host;
  }

  /**
   * Scrolls only when the adapter reports the index as valid.
   */
  private void scrollToCurrentSong() {
    int currentIndex = queueAdapter.getCurrentPosition();
    if (queueAdapter.isValidPosition(currentIndex)) {
      recyclerView.scrollToPosition(currentIndex);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    Window window = requireDialog().getWindow();
    window.setGravity(Gravity.BOTTOM);
    // Width is 90% of the screen, truncated, and height two thirds by integer math: a 1080 by 1920
    // screen gives 972 by 1280.
    window.setLayout((int) (CommonUtils.getScreenWidth(hostActivity) * 0.9),
            CommonUtils.getScreenHeight(hostActivity) / 3 * 2);
    window.setBackgroundDrawableResource(android.R.color.transparent);
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    // With bottom gravity this lifts the dialog by 3% of the screen height off the bottom edge.
    layoutParams.verticalMargin = 0.03F;
    window.setAttributes(layoutParams);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.play_queue_popup;
  }

  @Override
  protected int[] getNotificationIds() {
    return new int[] {
        PlayerNotificationManager.completion,
        PlayerNotificationManager.error,
        PlayerNotificationManager.start,
        PlayerNotificationManager.pause,
        PlayerNotificationManager.shuffle,
        PlayerNotificationManager.swapSong,
        PlayerNotificationManager.removeSongFromQueue,
        PlayerNotificationManager.deleteSong,
        PlayerNotificationManager.addSongToQueue,
        PlayerNotificationManager.playlistEmpty,
        PlayerNotificationManager.info,
        PlayerNotificationManager.updateInfo
    };
  }

  @Override
  protected void onPlayerNotification(int id, Object... args) {
    super.onPlayerNotification(id, args);
    if (id == PlayerNotificationManager.start) {
      // Start marks args[0] as current and playing; pause keeps the current song and only clears
      // the playing flag.
      queueAdapter.setCurrentSong((SongDetail) args[0]);
      queueAdapter.setPlaying(true);
      scrollToCurrentSong();
    } else if (id == PlayerNotificationManager.pause) {
      queueAdapter.setPlaying(false);
      scrollToCurrentSong();
    } else if ((id == PlayerNotificationManager.completion) || (id == PlayerNotificationManager.error)) {
      // Completion or error leaves no current song.
      queueAdapter.setCurrentSong(null);
      queueAdapter.setPlaying(false);
    } else if (id == PlayerNotificationManager.playlistEmpty) {
      dismiss();
    } else if (id == PlayerNotificationManager.shuffle) {
      // The shuffled queue arrives as args[1].
      queueAdapter.setSongs((List<SongDetail>) args[1]);
    } else if (id == PlayerNotificationManager.swapSong) {
      // The two args are the positions to swap.
      queueAdapter.swapSongs((Integer) args[0], (Integer) args[1]);
    } else if (id == PlayerNotificationManager.removeSongFromQueue || id == PlayerNotificationManager.deleteSong) {
      queueAdapter.removeSong((SongDetail) args[0]);
      // Removal updates the count from the adapter's new item count.
      songCount.setText(MainApplication.getAppContext().getResources().getString(R.string.playlistsCount, queueAdapter.getItemCount()));
    } else if (id == PlayerNotificationManager.addSongToQueue) {
      queueAdapter.addSong((SongDetail) args[0]);
    } else if (id == PlayerNotificationManager.info) {
      // Info carries the queue in args[0], the current song in args[1] and the playing flag in
      // args[2].
      if (args.length > 0 && args[0] != null) {
        List<SongDetail> playQueue = (List<SongDetail>) args[0];
        // A leading header row is removed from the received list itself before it reaches the
        // adapter.
        if (!playQueue.isEmpty() && playQueue.get(0).isHeader()) {
          playQueue.remove(0);
        }
        queueAdapter.setSongs(playQueue);
        queueAdapter.setCurrentSong((SongDetail) args[1]);
        queueAdapter.setPlaying((Boolean) args[2]);
        scrollToCurrentSong();
        songCount.setText(MainApplication.getAppContext().getResources().getString(R.string.playlistsCount, queueAdapter.getItemCount()));
      }
    }


  }

  @Override
  public void onItemClick(View view, SongDetail songDetail) {
    // Selecting a row makes it the service's current song, then starts playback.
    PlayerService.setCurrentSong(songDetail);
    PlayerService.play();
  }

  @Override
  public boolean onItemLongClick(View view, SongDetail songDetail) {
    // Returning false leaves the long click unconsumed.
    return false;
  }

  @Override
  public void onItemMenuClick(View view, final SongDetail songDetail) {
    songCount.setText(MainApplication.getAppContext().getResources().getString(R.string.playlistsCount, queueAdapter.getItemCount()));
    queueAdapter.notifyDataSetChanged();
    // A count of 1 means the last song is being removed, so playlistEmpty is posted; this popup
    // listens for it and dismisses itself.
    if (queueAdapter.getItemCount() == 1) {
      PlayerNotificationManager.postNotificationName(PlayerNotificationManager.playlistEmpty);
    } // End of if
    // In this popup the row's button removes its song from the queue.
    PlayerService.removeFromQueue(songDetail);
  } // End of onItemMenuClick()

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Inflated with no parent. The adapter starts empty until an info notification fills it after
    // requestInfo.
    View view = inflater.inflate(R.layout.play_queue_popup, null);
    ButterKnife.bind(this, view);

    queueAdapter = new PlayingQueueAdapter();
    queueAdapter.setOnItemClickListener(this);
    queueAdapter.setOnItemLongClickListener(this);

    recyclerView.setAdapter(queueAdapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity.getApplicationContext()));
    recyclerView.setHasFixedSize(true);

    PlayerService.requestInfo();
    return view;
  }

  @Override
  public void onShow(DialogInterface dialog) {
  }

  public void show(FragmentManager fm) {
    FragmentTransaction ft = fm.beginTransaction();
    Fragment prevFrag = fm.findFragmentByTag("PlayqueuePopupFragment");
    // The earlier popup is removed in the same transaction, so only one stays on screen; the
    // transaction joins the back stack and show commits it under the tag.
    if (prevFrag != null) {
      ft.remove(prevFrag);
    }
    ft.addToBackStack(null);
    show(ft, "PlayqueuePopupFragment");
  }

}
