/*
 * Shows the songs of one library item and keeps that list in step with the player. A subclass sets
 * its layout first, then calls loadSongs with its load task. The task hands its result to
 * onLoadCompleted, which fills the adapter and switches between the list and the empty image. A
 * tap hands the adapter's whole list to PlayerService as the queue. The menu button opens a
 * SongPopupFragment that subclasses can adjust through newAdapter and prepareSongPopup. Player
 * notifications drive the bottom bar, and deleteSong also removes the matching row.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.fragment.SongPopupFragment;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.BottomPlayerBar;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.SongInAlbumAdapter;

/**
 * Base of the album, artist, genre and folder screens: the songs of one item, loaded in the
 * background, with the bottom player bar. Tapping a song plays the list from that song. The views
 * below are bound by each screen's own ViewBinding.
 */
public abstract class SongListActivity extends ToolbarActivity implements
        SongInAlbumAdapter.OnSongClickListener, SongInAlbumAdapter.OnSongMenuListener {
    /**
     * Filled by the ButterKnife binding when the layout is set, so loadSongs must not run before
     * setContentView.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_empty)
    ImageView tvEmpty;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Package-visible so subclasses share the same list. It is created in loadSongs, so
     * onLoadCompleted, refreshViews and removeSong all need that call to have happened first.
     */
    SongInAlbumAdapter adapter;
    private BottomPlayerBar bottomPlayerBar;
    /**
     * Kept only so onDestroy can cancel a load that is still running; onLoadCompleted clears it
     * once the result arrives.
     */
    private AsyncTask loadTask;

    /**
     * The ids the bottom player bar shows, and deleteSong to drop a deleted song from the list.
     */
    @Override
    protected int[] getNotificationIds() {
        return new int[]{
                PlayerNotificationManager.start,
                PlayerNotificationManager.pause,
                PlayerNotificationManager.completion,
                PlayerNotificationManager.updateTime,
                PlayerNotificationManager.playlistEmpty,
                PlayerNotificationManager.info,
                PlayerNotificationManager.updateInfo,
                PlayerNotificationManager.deleteSong};
    }

    /**
     * Called from onCreate once the layout is set: shows the empty list while the task, which
     * reports to onLoadCompleted, loads the songs.
     */
    protected void loadSongs(AsyncTask<Void, Void, List<SongDetail>> task) {
        bottomPlayerBar = new BottomPlayerBar(this);
        adapter = newAdapter();
        adapter.setOnSongClickListener(this);
        adapter.setOnSongMenuListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The progress bar stays visible, over an empty list, until onLoadCompleted hides it.
        progressBar.setVisibility(View.VISIBLE);
        // execute runs the task's background work off the main thread; the returned handle is what
        // onDestroy cancels.
        loadTask = task.execute();
        // Asks the service to post info now, so the bottom bar fills in at once. This works even
        // with no live player, because getInfo reads only static state there.
        PlayerService.requestInfo();
    }

    /**
     * The list's adapter; the genre screen has its own type, which the song popup tells apart.
     */
    protected SongInAlbumAdapter newAdapter() {
        return new SongInAlbumAdapter();
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask does not deliver its result, so onLoadCompleted never touches the
        // views of a destroyed screen.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroy();
    }

    /**
     * The LoadCallback method of each screen's load task; each screen names its task's interface.
     */
    public void onLoadCompleted(List<SongDetail> songs) {
        // Clearing the handle means onDestroy has nothing left to cancel for a finished load.
        loadTask = null;
        progressBar.setVisibility(View.GONE);
        adapter.setSongs(songs);
        refreshViews();
    }

    /**
     * Shows the list or the empty image, never both, and redraws every row; call it after any
     * change to the adapter's songs. With zero songs the list is hidden and the image is shown.
     */
    private void refreshViews() {
        recyclerView.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        tvEmpty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Drops the song from the list: it was deleted, or a tag edit moved it out of this item.
     */
    void removeSong(SongDetail song) {
        adapter.removeSong(song);
        refreshViews();
    }

    @Override
    public void onSongClick(View view, SongDetail song) {
        // The whole list becomes the queue first (setPlaylist drops header rows), so
        // setCurrentSong finds the tapped song already queued and only selects it.
        PlayerService.setPlaylist(adapter.getSongs());
        PlayerService.setCurrentSong(song);
        // If no service is live, play starts it and the song begins once the service is created.
        PlayerService.play();
    }

    /**
     * The song popup of these screens: no queue or playlist removal, and exactly one of the two
     * favorite actions.
     */
    @Override
    public void onSongMenuClick(View view, SongDetail song) {
        SongPopupFragment songPopupFragment = new SongPopupFragment();
        songPopupFragment.setSong(song);
        songPopupFragment.hideMenuItem(R.id.action_remove_from_queue);
        songPopupFragment.hideMenuItem(R.id.action_remove_from_playlist);
        // The favorite state is read from the database each time the menu opens, so the popup
        // always offers the action that fits now.
        if (SQLHelper.getInstance().isFavoriteSong(song)) {
            songPopupFragment.hideMenuItem(R.id.action_add_to_favorites);
        } else {
            songPopupFragment.hideMenuItem(R.id.action_remove_from_favorites);
        }
        // Subclasses adjust the popup after the shared items are hidden and before it is shown.
        prepareSongPopup(songPopupFragment, song);
        songPopupFragment.showSongPopup(getSupportFragmentManager());
    }

    /**
     * Hands the list to the popup, so that a tag edit updates its row.
     */
    protected void prepareSongPopup(SongPopupFragment songPopupFragment, SongDetail song) {
        songPopupFragment.setSongInAlbumAdapter(adapter);
    }

    @Override
    protected void onPlayerNotification(int id, Object... args) {
        // The superclass handles the event first; the bottom bar then sees every id listed in
        // getNotificationIds.
        super.onPlayerNotification(id, args);
        bottomPlayerBar.onPlayerEvent(id, args);
        if (id == PlayerNotificationManager.deleteSong) {
            // deleteSong carries the deleted song as its first argument, as PlayerService.dropSong
            // posts it.
            removeSong((SongDetail) args[0]);
        }
    }
}
