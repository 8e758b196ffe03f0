/*
 * Shows the songs delivered by SongLoadTask in a RecyclerView, with a header entry, a sort toggle,
 * text search and a marker for the playing song. onStart calls loadSongs, the task calls back
 * onLoadCompleted, and that method sorts the list, hands it to the adapter and refreshes the empty
 * state. Player notifications update the playing marker, remove deleted songs or trigger a reload.
 * Two flags let other code change loading: loadEnabled skips one load, and reloadPending forces
 * one in onResume. Taps start playback through PlayerService, and menu taps open a
 * SongPopupFragment.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.MainActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.PlayerActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.SongSelectActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.CommonUtils;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SongLoadTask;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.SongAdapter;

public class SongsFragment extends NotificationFragment
        implements SongLoadTask.LoadCallback,
        SongAdapter.OnSongClickListener, SongAdapter.OnSongMenuListener {
    /**
     * The bound fields are package-visible so that the binding class can assign them and set them
     * back to null.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_empty)
    ImageView tvEmpty;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    // When false, the next load request is skipped once
    private boolean loadEnabled = true;
    /**
     * Set from outside. onResume reloads once when this is true, even if loadEnabled is false, and then
     * clears it.
     */
    private boolean reloadPending = false;
    private MenuItem searchItem;
    private SongAdapter adapter;
    /**
     * The song load in flight, or null. It is replaced on each new load and cancelled in onStop.
     */
    private AsyncTask loadTask;
    /**
     * True while the list is in comparatorUP order. onSortItemClick reads it to pick the other
     * comparator and then flips it.
     */
    private boolean ascending = true;

    private void cancelLoadTask() {
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
            loadTask = null;
        }
    }

    /**
     * A false loadEnabled is used up by one call: that call only sets it back to true, so the
     * following call loads again.
     */
    private void loadSongs() {
        if (loadEnabled) {
            progressBar.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            cancelLoadTask();
            loadTask = new SongLoadTask(this).execute();
        } else loadEnabled = true;
    }

    /**
     * Needs a non-null adapter, which means onViewCreated must have run with a context. The search
     * item is hidden whenever there is nothing to search.
     */
    private void updateEmptyState() {
        this.recyclerView.setVisibility(this.adapter.isEmpty() ? View.GONE : View.VISIBLE);
        this.tvEmpty.setVisibility(this.adapter.isEmpty() ? View.VISIBLE : View.GONE);
        if (this.searchItem != null) this.searchItem.setVisible(!this.adapter.isEmpty());
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the load steps of loadSongs without checking loadEnabled, so a pending reload is
        // never skipped.
        if (this.reloadPending) {
            progressBar.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            cancelLoadTask();
            loadTask = new SongLoadTask(this).execute();
            reloadPending = false;
        }
    }

    @Override
    protected int[] getNotificationIds() {
        // A new array with the same eight ids is built on each call, so registration and removal
        // in the base class match.
        return new int[]{
                PlayerNotificationManager.start,
                PlayerNotificationManager.pause,
                PlayerNotificationManager.completion,
                PlayerNotificationManager.error,
                PlayerNotificationManager.deleteSong,
                PlayerNotificationManager.playlistEmpty,
                PlayerNotificationManager.info,
                PlayerNotificationManager.updateInfo
        };
    }

    @Override
    protected void onPlayerNotification(int id, Object... args) {
        super.onPlayerNotification(id, args);
        if (id == PlayerNotificationManager.start) {
            // For start, args[0] is the song that began playing.
            this.adapter.setPlayingSong((SongDetail) args[0]);
            this.adapter.setPlaying(true);
        } else if (id == PlayerNotificationManager.pause) {
            this.adapter.setPlaying(false);
        } else if (id == PlayerNotificationManager.completion || id == PlayerNotificationManager.error) {
            this.adapter.setPlayingSong(null);
            this.adapter.setPlaying(false);
        } else if (id == PlayerNotificationManager.playlistEmpty) {
            this.adapter.setPlayingSong(null);
            this.adapter.setPlaying(false);
            // Re-enables loading before calling loadSongs, so a skip flag set earlier cannot
            // swallow this reload.
            loadEnabled = true;
            loadSongs();
        } else if (id == PlayerNotificationManager.deleteSong) {
            // Removes the song given in args[0] and then rechecks emptiness, because removing the
            // last song must show the empty image.
            this.adapter.removeSong((SongDetail) args[0]);
            updateEmptyState();
        } else if (id == PlayerNotificationManager.info && args.length > 0 && args[0] != null) {
            // The info notification is handled only when its first argument is non-null. The song
            // is read from index 1 and the playing flag from index 2.
            this.adapter.setPlayingSong((SongDetail) args[1]);
            this.adapter.setPlaying((Boolean) args[2]);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, so the list is reloaded on return unless loadEnabled
        // has been cleared.
        loadSongs();
    }

    @Override
    public void onStop() {
        cancelLoadTask();
        super.onStop();
    }

    /**
     * When getContext() is null the adapter is never created.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Without a context nothing is set up, so the adapter stays null.
        if (getContext() == null) return;
        this.adapter = new SongAdapter();
        this.adapter.setOnSongClickListener(this);
        this.adapter.setOnSongMenuListener(this);
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setHasFixedSize(true);
        PlayerService.requestInfo();
    }

    public void setReloadPending(boolean reloadPending) {
        this.reloadPending = reloadPending;
    }

    public void setLoadEnabled(boolean loadEnabled) {
        this.loadEnabled = loadEnabled;
    }

    @Override
    public void onItemClick(View view, SongDetail song) {
        if (this.getActivity() == null) return;
        if (this.adapter.hasPlayingSong() && song.equals(this.adapter.getPlayingSong())) {
            PlayerService.setPlaylist(adapter.getSongs());
            PlayerService.setCurrentSong(song);
            PlayerService.togglePlayPause();
        } else {
            PlayerService.setPlaylist(adapter.getSongs());
            PlayerService.setCurrentSong(song);
            PlayerService.play();
            PlayerActivity.start(this.getActivity());
        }
    }

    @Override
    public boolean onItemLongClick(View view, SongDetail song) {
        onItemMenuClick(view, song);
        // Returning true consumes the long press after it opens the same menu as the menu button.
        return true;
    }

    @Override
    public void onItemMenuClick(View view, SongDetail song) {
        if (this.getContext() == null || this.getActivity() == null) return;
        SongPopupFragment songPopupFragment = new SongPopupFragment();
        songPopupFragment.setSongAdapter(this.adapter);
        songPopupFragment.setSong(song);
        songPopupFragment.setPermissionRequestListener(new SongPopupFragment.PermissionRequestListener() {
            @Override
            public void onPermissionRequest() {
                // Makes the next loadSongs call, such as the one from onStart, a no-op.
                SongsFragment.this.loadEnabled = false;
            }
        });

        songPopupFragment.hideMenuItem(R.id.action_set_ringtone);
        songPopupFragment.hideMenuItem(R.id.action_remove_from_playlist);
        songPopupFragment.hideMenuItem(R.id.action_remove_from_queue);

        if (song.equals(this.adapter.getPlayingSong())) {
            songPopupFragment.hideMenuItem(R.id.action_add_to_queue);
            songPopupFragment.hideMenuItem(R.id.action_delete);
        }

        if (SQLHelper.getInstance().isFavoriteSong(song)) {
            songPopupFragment.hideMenuItem(R.id.action_add_to_favorites);
        } else songPopupFragment.hideMenuItem(R.id.action_remove_from_favorites);

        songPopupFragment.showSongPopup(this.getParentFragmentManager());
    }

    @Override
    public void onSongsSelected(View view, List<SongDetail> songs) {
        // The cast assumes the host activity is MainActivity.
        if (this.getActivity() == null || songs == null) return;
        ((MainActivity) this.getActivity()).setSelectionMode(true);
        List<SongDetail> lstSong = new ArrayList<>();
        lstSong.addAll(songs);
        // Iterates over a copy while removing header entries from the songs list passed in, so
        // removals do not shift the indices being walked.
        for (int i = 0; i < lstSong.size(); i++) {
            if (lstSong.get(i).isHeader()) {
                songs.remove(lstSong.get(i));
            }
        }
        SongSelectActivity.launch(this.getActivity(), songs);
    }

    @Override
    public void onLoadCompleted(List<SongDetail> list) {
        loadTask = null;
        progressBar.setVisibility(View.GONE);
        // A header entry is added only when songs exist. An empty result stays empty, so
        // updateEmptyState shows the empty image.
        if (list.size() > 0) {
            list.add(SongDetail.header());
        }
        // Sorting includes the header, so where it ends up depends on comparatorUP.
        Collections.sort(list, CommonUtils.comparatorUP);
        adapter.setSongs(list);
        updateEmptyState();
    }

    @Override
    public void onSortItemClick(View view) {
        // Takes out the first header found and sorts the remaining songs the other way. It then
        // puts the header back at index 0. If no header is found, a new one from
        // SongDetail.header() is inserted instead. For example, with ascending true the list is
        // sorted with comparatorDown, btn_sort becomes selected and ascending turns false.
        List<SongDetail> lstSong = adapter.getSongs();
        if (lstSong.size() <= 0) return;
        SongDetail songDetail = SongDetail.header();
        for (int i = 0; i < lstSong.size(); i++) {
            if (lstSong.get(i).isHeader()) {
                songDetail = lstSong.get(i);
                lstSong.remove(i);
                break;
            }
        }

        if (ascending) {
            Collections.sort(lstSong, CommonUtils.comparatorDown);
            view.findViewById(R.id.btn_sort).setSelected(true);
        } else {
            Collections.sort(lstSong, CommonUtils.comparatorUP);
            view.findViewById(R.id.btn_sort).setSelected(false);
        }
        lstSong.add(0, songDetail);
        ascending = !ascending;
        adapter.setSongs(lstSong);
        updateEmptyState();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this call, onCreateOptionsMenu would not be invoked for this fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        // The menu must contain action_search with a SearchView as its action view. The query
        // listener is attached only while the item is expanded.
        this.searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) this.searchItem.getActionView();
        searchView.setQueryHint(this.getString(R.string.search_for_songs));
        // The search view's width is not capped.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        SearchView.OnQueryTextListener onSearchEventListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String search) {
                // Filters on the trimmed text and scrolls back to the top, since the visible rows
                // have changed.
                adapter.filter(search.trim());
                recyclerView.scrollToPosition(0);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to SearchView's default behaviour.
                return false;
            }
        };

        this.searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // The listener is detached first, so the query reset that collapsing performs does
                // not run the filter again before clearFilter restores the full list.
                searchView.setOnQueryTextListener(null);
                adapter.clearFilter();
                updateEmptyState();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                searchView.setOnQueryTextListener(onSearchEventListener);
                // Filtering with null when search opens, and hiding the empty image, keeps the
                // empty image from showing while the user searches.
                adapter.filter(null);
                tvEmpty.setVisibility(View.GONE);
                return true;
            }
        });
        // The adapter can be null here if the menu is built before onViewCreated or without a
        // context, in which case search stays hidden.
        this.searchItem.setVisible(this.adapter != null && !adapter.isEmpty());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_songs;
    }
}
