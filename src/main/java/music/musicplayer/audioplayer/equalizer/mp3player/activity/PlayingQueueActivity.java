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
    private PlayingQueueAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private SimpleItemTouchHelper simpleItemTouchHelper;

    @Override
    public void onItemClick(View view, SongDetail songDetail) {
        PlayerService.setCurrentSong(songDetail);
        PlayerService.play();
    }

    @Override
    public boolean onItemLongClick(View view, SongDetail songDetail) {
        onItemMenuClick(view, songDetail);
        return true;
    }

    @Override
    public void onItemMenuClick(View view, SongDetail songDetail) {
        SongPopupFragment songPopupFragment = new SongPopupFragment();
        songPopupFragment.setSong(songDetail);
        // The song is already queued, so adding it again is not offered. Playlist removal and
        // deletion are not offered from this screen either.
        songPopupFragment.hideMenuItem(R.id.action_add_to_queue);
        songPopupFragment.hideMenuItem(R.id.action_remove_from_playlist);
        songPopupFragment.hideMenuItem(R.id.action_delete);
        // With one song left, removal is not offered. This matches the swipe rule that keeps the
        // last song in the queue.
        if (this.adapter.getItemCount() <= 1) {
            songPopupFragment.hideMenuItem(R.id.action_remove_from_queue);
        }
        // Exactly one of the two favorite actions stays visible.
        if (SQLHelper.getInstance().isFavoriteSong(songDetail)) {
            songPopupFragment.hideMenuItem(R.id.action_add_to_favorites);
        } else {
            songPopupFragment.hideMenuItem(R.id.action_remove_from_favorites);
        }
        songPopupFragment.showSongPopup(getSupportFragmentManager());
    }

    @Override
    public void finish() {
        // The transition must follow super.finish() to replace the default exit animation.
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_left);
    }

    // Player events this screen listens to
    @Override
    protected int[] getNotificationIds() {
        // The length must equal the number of slots filled below. A slot left unfilled is returned
        // as 0.
        int[] eventTypes = new int[12];
        eventTypes[0] = PlayerNotificationManager.completion;
        eventTypes[1] = PlayerNotificationManager.error;
        eventTypes[2] = PlayerNotificationManager.start;
        eventTypes[3] = PlayerNotificationManager.pause;
        eventTypes[4] = PlayerNotificationManager.shuffle;
        eventTypes[5] = PlayerNotificationManager.swapSong;
        eventTypes[6] = PlayerNotificationManager.removeSongFromQueue;
        eventTypes[7] = PlayerNotificationManager.deleteSong;
        eventTypes[8] = PlayerNotificationManager.addSongToQueue;
        eventTypes[9] = PlayerNotificationManager.playlistEmpty;
        eventTypes[10] = PlayerNotificationManager.info;
        eventTypes[11] = PlayerNotificationManager.updateInfo;
        return eventTypes;
    }

    @Override
    protected void onPlayerNotification(int i, Object... objArr) {
        super.onPlayerNotification(i, objArr);
        // Payloads by event: start carries the song at index 0, and shuffle the new list at index
        // 1. swapSong carries two Integer positions, and addSongToQueue and the removal events
        // carry the song at index 0.
        if (i == PlayerNotificationManager.start) {
            this.adapter.setCurrentSong((SongDetail) objArr[0]);
            this.adapter.setPlaying(true);
            scrollToCurrentSong();
        } else if (i == PlayerNotificationManager.pause) {
            this.adapter.setPlaying(false);
            scrollToCurrentSong();
        } else if (i == PlayerNotificationManager.completion) {
            this.adapter.setCurrentSong(null);
            this.adapter.setPlaying(false);
        } else if (i == PlayerNotificationManager.error) {
            this.adapter.setCurrentSong(null);
            this.adapter.setPlaying(false);
        } else if (i == PlayerNotificationManager.playlistEmpty) {
            finish();
        } else if (i == PlayerNotificationManager.shuffle) {
            this.adapter.setSongs((List) objArr[1]);
            // Swipe-to-remove is enabled only while more than one song remains. This is recomputed
            // after every change to the list size.
            this.simpleItemTouchHelper.setItemViewSwipeEnabled(this.adapter.getItemCount() > 1);
        } else if (i == PlayerNotificationManager.swapSong) {
            this.adapter.swapSongs((Integer) objArr[0], (Integer) objArr[1]);
        } else if (i != PlayerNotificationManager.removeSongFromQueue && i != PlayerNotificationManager.deleteSong) {
            if (i == PlayerNotificationManager.addSongToQueue) {
                this.adapter.addSong((SongDetail) objArr[0]);
                this.simpleItemTouchHelper.setItemViewSwipeEnabled(this.adapter.getItemCount() > 1);
            } else if (i == PlayerNotificationManager.info && objArr.length > 0 && objArr[0] != null) {
                // Expects the queue, the current song and a Boolean playing flag, in that order.
                // An empty payload or a null queue is ignored.
                this.adapter.setSongs((List) objArr[0]);
                this.adapter.setCurrentSong((SongDetail) objArr[1]);
                this.adapter.setPlaying((Boolean) objArr[2]);
                this.simpleItemTouchHelper.setItemViewSwipeEnabled(this.adapter.getItemCount() > 1);
                scrollToCurrentSong();
                return;
            } else {
                return;
            }
        }
        // The events of the first branches reach this point too; only removeSongFromQueue and
        // deleteSong remove a row.
        if (i == PlayerNotificationManager.removeSongFromQueue || i == PlayerNotificationManager.deleteSong) {
            this.adapter.removeSong((SongDetail) objArr[0]);
            this.simpleItemTouchHelper.setItemViewSwipeEnabled(this.adapter.getItemCount() > 1);
        }
    }

    private void scrollToCurrentSong() {
        int position = this.adapter.getCurrentPosition();
        if (this.adapter.isValidPosition(position)) {
            this.recyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_playing_queue);
        PlayingQueueAdapter playingQueueAdapter = new PlayingQueueAdapter();
        this.adapter = playingQueueAdapter;
        playingQueueAdapter.setOnItemClickListener(this);
        this.adapter.setOnItemLongClickListener(this);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setHasFixedSize(true);
        SimpleItemTouchHelper touchHelperCallback = new SimpleItemTouchHelper(this);
        this.simpleItemTouchHelper = touchHelperCallback;
        // No songs have been set on the adapter at this point. The info event handled in
        // onPlayerNotification sets them and rechecks this rule.
        touchHelperCallback.setItemViewSwipeEnabled(this.adapter.getItemCount() > 1);
        ItemTouchHelper touchHelper = new ItemTouchHelper(this.simpleItemTouchHelper);
        this.itemTouchHelper = touchHelper;
        touchHelper.attachToRecyclerView(this.recyclerView);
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
            return super.onOptionsItemSelected(menuItem);
        }
        // Saves every song the adapter currently holds to a playlist.
        PlaylistUtils.addSongToPlaylist(this, this.adapter.getSongs());
        return true;
    }

    @Override
    public void onItemDismiss(int i) {
        // The adapter is not changed here. Rows are removed in onPlayerNotification on
        // removeSongFromQueue.
        PlayerService.removeFromQueue(this.adapter.getSong(i));
    }

    @Override
    public boolean onItemMove(int i, int i2) {
        // The adapter is not reordered here. That happens in onPlayerNotification on swapSong.
        PlayerService.swapSongs(i, i2);
        return true;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        this.itemTouchHelper.startDrag(viewHolder);
    }
}
