/*
 * Shows the player's current queue and keeps it in step with the player through notification
 * events. User gestures never edit the list directly: taps, swipes and drags call PlayerService,
 * and the service's answering event (start, removeSongFromQueue, swapSong and so on) is what
 * changes the adapter in onPlayerNotification. onCreate builds the adapter and the touch helpers,
 * then asks the service for its state, and the info reply fills the list. Swiping stays enabled
 * only while the queue holds more than one song, so the last song cannot be swiped away.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.fragment.SongPopupFragment;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlaylistUtils;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SimpleItemTouchHelper;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.PlayingQueueAdapter;

/**
 * Shows the player's queue. Taps, swipes and drags are sent to PlayerService, and in this class
 * the adapter's contents change only in onCreate and onPlayerNotification.
 */
public class PlayingQueueActivity extends ToolbarActivity implements
        PlayingQueueAdapter.OnItemClickListener, PlayingQueueAdapter.OnItemLongClickListener, SimpleItemTouchHelper.OnStartDragListener, SimpleItemTouchHelper.ItemTouchHelperAdapter {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Holds the queue rows. It is created in onCreate, so every handler below needs onCreate to
     * have run first.
     */
    private PlayingQueueAdapter adapter;
    /**
     * Built from simpleItemTouchHelper and attached to the list in onCreate; onStartDrag uses it
     * to begin drags.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Its swipe flag is recomputed after every event that changes the row count, using the rule
     * count > 1. For example, two rows enable swiping, and once one is removed the single
     * remaining row cannot be swiped.
     */
    private SimpleItemTouchHelper simpleItemTouchHelper;

    @Override
    public void onItemClick(View view, SongDetail songDetail) {
        // The current song is set before play so that play starts the tapped song. The row
        // highlight changes only when the start event arrives.
        PlayerService.setCurrentSong(songDetail);
        PlayerService.play();
    }

    @Override
    public boolean onItemLongClick(View view, SongDetail songDetail) {
        // Returning true consumes the long press, so it just opens the same popup as the row's
        // menu button.
        onItemMenuClick(view, songDetail);
        return true;
    }

    @Override
    public void onItemMenuClick(View view, SongDetail songDetail) {
        SongPopupFragment songPopupFragment = new SongPopupFragment();
        songPopupFragment.setSong(songDetail);
        // Queue rows hide the add-to-queue, remove-from-playlist and delete actions.
        // Remove-from-queue is also hidden when one row or none remains, which matches the swipe
        // rule.
        songPopupFragment.hideMenuItem(R.id.action_add_to_queue);
        songPopupFragment.hideMenuItem(R.id.action_remove_from_playlist);
        songPopupFragment.hideMenuItem(R.id.action_delete);
        if (this.adapter.getItemCount() <= 1) {
            songPopupFragment.hideMenuItem(R.id.action_remove_from_queue);
        }
        // Exactly one of the two favorite actions stays visible, chosen by the song's current
        // favorite state in the database.
        if (SQLHelper.getInstance().isFavoriteSong(songDetail)) {
            songPopupFragment.hideMenuItem(R.id.action_add_to_favorites);
        } else {
            songPopupFragment.hideMenuItem(R.id.action_remove_from_favorites);
        }
        songPopupFragment.showSongPopup(getSupportFragmentManager());
    }

    @Override
    public void finish() {
        super.finish();
        // This is called after super.finish so that the fade-in/slide-left pair replaces the
        // default exit animation.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_left);
    }

    // Player events this screen listens to
    @Override
    protected int[] getNotificationIds() {
        return new int[]{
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
                PlayerNotificationManager.updateInfo};
    }

    @Override
    protected void onPlayerNotification(int id, Object... args) {
        super.onPlayerNotification(id, args);
        if (id == PlayerNotificationManager.start) {
            // For start, args[0] is the song now playing.
            this.adapter.setCurrentSong((SongDetail) args[0]);
            this.adapter.setPlaying(true);
            scrollToCurrentSong();
        } else if (id == PlayerNotificationManager.pause) {
            this.adapter.setPlaying(false);
            scrollToCurrentSong();
        } else if (id == PlayerNotificationManager.completion) {
            this.adapter.setCurrentSong(null);
            this.adapter.setPlaying(false);
        } else if (id == PlayerNotificationManager.error) {
            this.adapter.setCurrentSong(null);
            this.adapter.setPlaying(false);
        } else if (id == PlayerNotificationManager.playlistEmpty) {
            // An empty queue leaves nothing to show, so the screen closes.
            finish();
        } else if (id == PlayerNotificationManager.shuffle) {
            // Shuffle carries the reordered list in args[1]; args[0] is not read here.
            this.adapter.setSongs((List) args[1]);
            this.simpleItemTouchHelper.setItemViewSwipeEnabled(this.adapter.getItemCount() > 1);
        } else if (id == PlayerNotificationManager.swapSong) {
            // Both arguments are adapter positions, the same pair that onItemMove sent to
            // PlayerService.swapSongs.
            this.adapter.swapSongs((Integer) args[0], (Integer) args[1]);
        } else if (id != PlayerNotificationManager.removeSongFromQueue && id != PlayerNotificationManager.deleteSong) {
            if (id == PlayerNotificationManager.addSongToQueue) {
                this.adapter.addSong((SongDetail) args[0]);
                this.simpleItemTouchHelper.setItemViewSwipeEnabled(this.adapter.getItemCount() > 1);
            } else if (id == PlayerNotificationManager.info && args.length > 0 && args[0] != null) {
                this.adapter.setSongs((List) args[0]);
                this.adapter.setCurrentSong((SongDetail) args[1]);
                this.adapter.setPlaying((Boolean) args[2]);
                this.simpleItemTouchHelper.setItemViewSwipeEnabled(this.adapter.getItemCount() > 1);
                scrollToCurrentSong();
                return;
            } else {
                return;
            }
        }
        // The events of the first branches reach this point too; only removeSongFromQueue and
        // deleteSong remove a row.
        if (id == PlayerNotificationManager.removeSongFromQueue || id == PlayerNotificationManager.deleteSong) {
            this.adapter.removeSong((SongDetail) args[0]);
            this.simpleItemTouchHelper.setItemViewSwipeEnabled(this.adapter.getItemCount() > 1);
        }
    }

    private void scrollToCurrentSong() {
        int position = this.adapter.getCurrentPosition();
        // Scrolling happens only for a position the adapter accepts as valid.
        if (this.adapter.isValidPosition(position)) {
            this.recyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_playing_queue);
        this.adapter = new PlayingQueueAdapter();
        this.adapter.setOnItemClickListener(this);
        this.adapter.setOnItemLongClickListener(this);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setHasFixedSize(true);
        this.simpleItemTouchHelper = new SimpleItemTouchHelper(this);
        // No songs have been set on the adapter at this point. The info event handled in
        // onPlayerNotification sets them and rechecks this rule.
        this.simpleItemTouchHelper.setItemViewSwipeEnabled(this.adapter.getItemCount() > 1);
        this.itemTouchHelper = new ItemTouchHelper(this.simpleItemTouchHelper);
        this.itemTouchHelper.attachToRecyclerView(this.recyclerView);
        // This is asked last, after the adapter and both touch helpers exist, because the info
        // reply handled in onPlayerNotification uses them.
        PlayerService.requestInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.playing_queue, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.action_save_queue) {
            // Only the save-queue item is handled here; any other item goes to the superclass.
            return super.onOptionsItemSelected(menuItem);
        }
        // Saves the rows as the adapter holds them, in queue order, through PlaylistUtils.
        PlaylistUtils.addSongToPlaylist(this, this.adapter.getSongs());
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // The adapter is not changed here. Rows are removed in onPlayerNotification on
        // removeSongFromQueue.
        PlayerService.removeFromQueue(this.adapter.getSong(position));
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The adapter is not reordered here. That happens in onPlayerNotification on swapSong.
        PlayerService.swapSongs(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Starts a manual drag on the given row. It needs onCreate to have created
        // itemTouchHelper.
        this.itemTouchHelper.startDrag(viewHolder);
    }
}
