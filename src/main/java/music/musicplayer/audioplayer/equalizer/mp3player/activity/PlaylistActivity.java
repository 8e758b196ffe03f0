/*
 * Shows the songs of one playlist handed in through the intent and keeps the list, its empty state
 * and the playing-song highlight current. onCreate copies album, artist and title from the local
 * library onto the playlist's songs, fills the adapter and asks PlayerService for its state.
 * Player events go first to the BottomPlayerBar and then update the adapter and, for the favorites
 * playlist, the stored playlist. onStart and the playlistEmpty event drop songs whose files are
 * gone and write the shortened playlist back through SQLHelper. While expanded, the toolbar search
 * item filters the adapter.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.fragment.SongPopupFragment;
import music.musicplayer.audioplayer.equalizer.mp3player.model.LocalSongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.BottomPlayerBar;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.SongAdapter;

/**
 * A class used to display songs which belong to a playlist
 */

public class PlaylistActivity extends ToolbarActivity implements
        SongAdapter.OnSongClickListener, SongAdapter.OnSongMenuListener {
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_empty)
    @SuppressLint("NonConstantResourceId")
    ImageView tvEmpty;
    /**
     * A parcelled copy read from the intent. Changes to its song list are persisted only where
     * SQLHelper.updatePlaylist is called.
     */
    private Playlist playlist;
    private SongAdapter songAdapter;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why refreshViews checks it.
     */
    private MenuItem searchMenuItem;
    /**
     * Receives every player event this screen is notified of.
     */
    private BottomPlayerBar playerEventHandler;
    /**
     * Changes only the adapter and the views; the playlist's own song list is not touched here.
     */
    private void removeSongAndRefresh(SongDetail songDetail) {
        songAdapter.removeSong(songDetail);
        refreshViews();
    }

    // Drops songs whose files no longer exist from the playlist
    private void removeMissingSongs() {
        ArrayList<SongDetail> songDetails = playlist.getSongDetails();
        boolean removed = false;
        // The loop runs from the end so that remove(i) shifts only entries already checked. With
        // three songs where indexes 0 and 2 are missing, index 2 is removed first and index 0
        // second, and the kept song is not skipped.
        for (int i = songDetails.size() - 1; i >= 0; i--) {
            SongDetail songDetail = songDetails.get(i);
            if (!new File(songDetail.getPath()).exists()) {
                songAdapter.removeSong(songDetail);
                songDetails.remove(i);
                removed = true;
            }
        }
        // The database is written once, and only when at least one song was dropped.
        if (removed) {
            SQLHelper.getInstance().updatePlaylist(playlist);
            refreshViews();
        }
    }

    public static void start(Context context, Playlist playlist) {
        Intent intent = new Intent(context, PlaylistActivity.class);
        // The key must match the one onCreate reads. The playlist travels as a Parcelable copy.
        intent.putExtra("extra_playlist", playlist);
        context.startActivity(intent);
    }

    private void refreshViews() {
        // The list and the empty image are shown one at a time, and the search item appears only
        // while there are songs.
        this.recyclerView.setVisibility(this.songAdapter.isEmpty() ? View.GONE : View.VISIBLE);
        this.tvEmpty.setVisibility(this.songAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        if (this.searchMenuItem != null) {
            this.searchMenuItem.setVisible(!this.songAdapter.isEmpty());
        }
        this.songAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, SongDetail songDetail) {
        // The player's queue is replaced with this screen's songs before the tapped song is made
        // current and played, so playback continues through this playlist.
        PlayerService.setPlaylist(this.songAdapter.getSongs());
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
        songPopupFragment.setSongAdapter(this.songAdapter);
        songPopupFragment.setSong(songDetail);
        songPopupFragment.setPlaylist(this.playlist);
        // This popup never offers removal from the queue. The song currently playing also loses
        // add-to-queue and delete.
        songPopupFragment.hideMenuItem(R.id.action_remove_from_queue);
        if (songDetail.equals(this.songAdapter.getPlayingSong())) {
            songPopupFragment.hideMenuItem(R.id.action_add_to_queue);
            songPopupFragment.hideMenuItem(R.id.action_delete);
        }
        // In the favorites playlist, add-to-favorites and remove-from-playlist are both hidden,
        // leaving remove-from-favorites as the way to take a song out. Elsewhere, only the
        // favorite action that matches the song's state shows.
        if (this.playlist.isFavoritePlaylist()) {
            songPopupFragment.hideMenuItem(R.id.action_add_to_favorites);
            songPopupFragment.hideMenuItem(R.id.action_remove_from_playlist);
        } else if (SQLHelper.getInstance().isFavoriteSong(songDetail)) {
            songPopupFragment.hideMenuItem(R.id.action_add_to_favorites);
        } else {
            songPopupFragment.hideMenuItem(R.id.action_remove_from_favorites);
        }
        // In playlists named like the recently played, favorite or recently added strings, both
        // playlist actions are hidden, so songs cannot be added or removed through this popup.
        if (playlist.getName().equals(MainApplication.getInstance().getString(R.string.recently_played))
                || playlist.getName().equals(MainApplication.getInstance().getString(R.string.favorite))
                || playlist.getName().equals(MainApplication.getInstance().getString(R.string.recently_added))) {
            songPopupFragment.hideMenuItem(R.id.action_add_to_playlist);
            songPopupFragment.hideMenuItem(R.id.action_remove_from_playlist);
        }
        songPopupFragment.showSongPopup(getSupportFragmentManager());
    }

    @Override
    public void onSongsSelected(View view, List<SongDetail> list) {
    }

    @Override
    public void onSortItemClick(View view) {
    }

    @Override
    protected int[] getNotificationIds() {
        // Every listed event is also passed to the bottom player bar in onPlayerNotification. updateTime
        // is not handled in this class itself.
        return new int[]{
                PlayerNotificationManager.start,
                PlayerNotificationManager.pause,
                PlayerNotificationManager.error,
                PlayerNotificationManager.completion,
                PlayerNotificationManager.toggleFavorite,
                PlayerNotificationManager.deleteSong,
                PlayerNotificationManager.updateTime,
                PlayerNotificationManager.removeSongFromPlaylist,
                PlayerNotificationManager.addSongsToPlaylist,
                PlayerNotificationManager.playlistEmpty,
                PlayerNotificationManager.info,
                PlayerNotificationManager.updateInfo};
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_playlist);
        playerEventHandler = new BottomPlayerBar(this);
        // A playlist extra is required; starting this screen without one, other than through
        // start, fails at setTitle.
        this.playlist = getIntent().getParcelableExtra("extra_playlist");
        setTitle(this.playlist.getName());
        this.songAdapter = new SongAdapter();
        // With no songs the adapter is left empty, and refreshViews shows the empty image.
        if (this.playlist.getSongDetails() != null && this.playlist.getSongDetails().size() > 0) {
            ArrayList<SongDetail> songs = this.playlist.getSongDetails();
            // Maps song id to its index in the local song library
            HashMap<Integer, Integer> localSongIndex = new HashMap<>();
            List<LocalSongDetail> localSongs = MainApplication.getLocalSongs();
            // With no library the map stays empty, so containsKey is always false and localSongs
            // is never read.
            if (localSongs != null) {
                // Building the map once lets each playlist song find its library entry with one
                // lookup. For library ids [7, 3] the map is {7→0, 3→1}, so a playlist song with id
                // 3 reads localSongs index 1.
                for (int i = 0; i < localSongs.size(); i++) {
                    localSongIndex.put(localSongs.get(i).getId(), i);
                }
            }
            for (int i = 0; i < songs.size(); i++) {
                if (localSongIndex.containsKey(songs.get(i).getId())) {
                    Integer position = localSongIndex.get(songs.get(i).getId());
                    LocalSongDetail localSong = localSongs.get(position);
                    if (localSong != null) {
                        // The playlist's song objects are updated in place, so the playlist field
                        // holds the library values before the list is given to the adapter.
                        if (localSong.getAlbum() != songs.get(i).getAlbum()) {
                            songs.get(i).setAlbum(localSong.getAlbum());
                        }
                        if (localSong.getArtist() != songs.get(i).getArtist()) {
                            songs.get(i).setArtist(localSong.getArtist());
                        }
                        if (localSong.getTitle() != songs.get(i).getTitle()) {
                            songs.get(i).setTitle(localSong.getTitle());
                        }
                    }
                }
            }
            this.songAdapter.setSongs(songs);
        }
        this.songAdapter.setOnSongClickListener(this);
        this.songAdapter.setOnSongMenuListener(this);
        this.recyclerView.setAdapter(this.songAdapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setHasFixedSize(true);
        refreshViews();
        // The info reply sets the playing highlight, since a newly opened screen has not yet seen
        // a start event.
        PlayerService.requestInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        this.searchMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) this.searchMenuItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_for_songs));
        // Lets the expanded search field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Filtering uses the trimmed query and jumps to the top so the first match is
                // visible.
                PlaylistActivity.this.songAdapter.filter(query.trim());
                PlaylistActivity.this.recyclerView.scrollToPosition(0);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling.
                return false;
            }
        };
        this.searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // The query listener is attached only while search is expanded. Collapsing
                // detaches it, restores the full list and reruns refreshViews to restore the empty
                // state.
                searchView.setOnQueryTextListener(null);
                PlaylistActivity.this.songAdapter.clearFilter();
                PlaylistActivity.this.refreshViews();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                searchView.setOnQueryTextListener(queryTextListener);
                // Expanding starts with filter(null) and hides the empty image while searching.
                PlaylistActivity.this.songAdapter.filter(null);
                PlaylistActivity.this.tvEmpty.setVisibility(View.GONE);
                return true;
            }
        });
        // Hidden for an empty playlist, matching refreshViews.
        this.searchMenuItem.setVisible(this.songAdapter != null && !this.songAdapter.isEmpty());
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including returns from other screens, so files deleted in the
        // meantime drop out.
        removeMissingSongs();
    }

    @Override
    protected void onPlayerNotification(int id, Object... args) {
        super.onPlayerNotification(id, args);
        // The bottom bar sees every event before this screen handles it. That includes updateTime
        // and updateInfo, which nothing below handles.
        this.playerEventHandler.onPlayerEvent(id, args);
        if (id == PlayerNotificationManager.start) {
            // args[0] of start is the song now playing.
            this.songAdapter.setPlayingSong((SongDetail) args[0]);
            this.songAdapter.setPlaying(true);
        } else if (id == PlayerNotificationManager.pause) {
            this.songAdapter.setPlaying(false);
        } else if (id != PlayerNotificationManager.completion && id != PlayerNotificationManager.error) {
            if (id == PlayerNotificationManager.playlistEmpty) {
                this.songAdapter.setPlayingSong(null);
                this.songAdapter.setPlaying(false);
                // After the highlight is cleared, the missing-file check runs again.
                removeMissingSongs();
            } else if (id == PlayerNotificationManager.toggleFavorite && this.playlist.isFavoritePlaylist()) {
                SongDetail songDetail = (SongDetail) args[0];
                if ((Boolean) args[1]) {
                    // The contains check keeps a song that is already listed from being added
                    // twice. Otherwise the song is stored in the database and shown.
                    if (!this.playlist.getSongDetails().contains(songDetail)) {
                        this.playlist.getSongDetails().add(songDetail);
                        SQLHelper.getInstance().updatePlaylist(this.playlist);
                        this.songAdapter.addSong(songDetail);
                        refreshViews();
                    }
                } else {
                    // Dropped from the kept list too, so a later add does not store it again.
                    this.playlist.getSongDetails().remove(songDetail);
                    removeSongAndRefresh(songDetail);
                }
            } else if (id == PlayerNotificationManager.addSongsToPlaylist) {
                // Playlists are matched by id, since args[0] is a different instance. The new
                // songs in args[1] go to the adapter only.
                if (((Playlist) args[0]).getId() == this.playlist.getId()) {
                    this.songAdapter.addSongs((List) args[1]);
                    refreshViews();
                }
            } else if (id == PlayerNotificationManager.removeSongFromPlaylist || id == PlayerNotificationManager.deleteSong) {
                removeSongAndRefresh((SongDetail) args[0]);
            } else if (id == PlayerNotificationManager.info && args.length > 0 && args[0] != null) {
                this.songAdapter.setPlayingSong((SongDetail) args[1]);
                this.songAdapter.setPlaying((Boolean) args[2]);
            }
        } else {
            this.songAdapter.setPlayingSong(null);
            this.songAdapter.setPlaying(false);
        }
    }
}
