/*
 * Shows Artist items from ArtistLoadTask in a RecyclerView, with a progress bar during a load and
 * an image in place of the list when there are none. A load starts from onStart, from the
 * deleteSong and playlistEmpty notifications and, once, from onResume when loadOnResume is set.
 * Each start cancels the task held in loadTask first, and onStop cancels it too. onLoadCompleted
 * gives the items to the adapter, and updateEmptyState then decides which of the list, the image
 * and the search item are visible. The search item filters the adapter only while it is expanded.
 * Clicks and long clicks both turn off selection mode and open ArtistActivity.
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

import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.ArtistActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.MainActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Artist;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.ArtistLoadTask;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.ArtistAdapter;

public class ArtistsFragment extends NotificationFragment implements ArtistLoadTask.LoadCallback, ArtistAdapter.ArtistLongClickListener, ArtistAdapter.ArtistClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * An image, not text, shown in place of the list when the adapter has no items.
     */
    @BindView(R.id.tv_empty)
    ImageView tvEmpty;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    private ArtistAdapter adapter;
    /**
     * The running load, or null when none runs; cancelLoading and onLoadCompleted both set it back
     * to null.
     */
    private AsyncTask loadTask;
    private MenuItem searchItem;

    /**
     * When false, the next startLoading call skips its load and sets this back to true. Example:
     * after setShouldLoad(false), the next onStart shows no progress and keeps the current items,
     * and the onStart after that loads.
     */
    private boolean shouldLoad = true;

    /**
     * One-shot flag, read and cleared by onResume and set through setLoadOnResume.
     */
    private boolean loadOnResume = false;

    /**
     * Cancels with interruption allowed and drops the reference, so a second call, or a call with
     * no load started, does nothing.
     */
    private void cancelLoading() {
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
            loadTask = null;
        }
    }

    /**
     * The progress bar is shown and the image hidden before the old task is cancelled and a new
     * one started, so loadTask only refers to the latest load.
     */
    private void startLoading() {
        if (shouldLoad) {
            progressBar.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            cancelLoading();
            loadTask = new ArtistLoadTask(this).execute();
        } else {
            // Skip this load once; the next request loads again.
            shouldLoad = true;
        }
    }

    /**
     * The list and the empty image are always shown opposite each other. Search is hidden while
     * there are no items. searchItem stays null until onCreateOptionsMenu runs.
     */
    private void updateEmptyState() {
        // Example: a load that returns no artists leaves the list GONE, the image VISIBLE and the
        // search item hidden.
        recyclerView.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        tvEmpty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        if (searchItem != null) {
            searchItem.setVisible(!adapter.isEmpty());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This path ignores shouldLoad, and onResume runs after onStart, so a load begun in
        // onStart is cancelled and replaced here.
        if (loadOnResume) {
            progressBar.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            cancelLoading();
            loadTask = new ArtistLoadTask(this).execute();
            // Cleared after the load starts, so only the next onResume reloads.
            loadOnResume = false;
        }
    }

    @Override
    protected int[] getNotificationIds() {
        // These are the same two ids that onPlayerNotification checks.
        return new int[]{PlayerNotificationManager.deleteSong, PlayerNotificationManager.playlistEmpty};
    }

    @Override
    protected void onPlayerNotification(int which, Object... data) {
        super.onPlayerNotification(which, data);
        if (which == PlayerNotificationManager.deleteSong || which == PlayerNotificationManager.playlistEmpty) {
            // Set first so a notification always reloads; a skip requested through setShouldLoad
            // is dropped instead of used.
            shouldLoad = true;
            startLoading();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        startLoading();
    }

    @Override
    public void onStop() {
        // Cancelled before super.onStop, so no load started by this fragment keeps its callback
        // after the stop.
        cancelLoading();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When getContext() is null, the adapter stays unset and the list gets neither an adapter nor a
        // layout manager.
        if (getContext() == null) {
            return;
        }

        adapter = new ArtistAdapter();
        adapter.setClickListener(this);
        adapter.setLongClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tells RecyclerView that adapter changes do not change its own size.
        recyclerView.setHasFixedSize(true);
    }

    public void setLoadOnResume(boolean loadOnResume) {
        this.loadOnResume = loadOnResume;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_artists;
    }

    @Override
    public void onItemClick(View view, Artist item) {
        // With no activity attached the click is ignored; otherwise selection mode in MainActivity
        // is turned off before the artist screen opens.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setSelectionMode(false);
            ArtistActivity.start(getActivity(), item);
        }
    }

    public void setShouldLoad(boolean shouldLoad) {
        this.shouldLoad = shouldLoad;
    }

    @Override
    public boolean onItemLongClick(View view, Artist item) {
        // A long click acts like a click and returns true, so the event counts as handled.
        onItemClick(view, item);
        return true;
    }

    @Override
    public void onLoadCompleted(List<Artist> data) {
        // The task has finished, so cancelLoading must no longer cancel it.
        loadTask = null;
        progressBar.setVisibility(View.GONE);
        adapter.setItems(data);
        updateEmptyState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not called for this fragment, and there is no
        // search item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Kept so that updateEmptyState can show or hide search after later loads.
        searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_for_artists));
        // Integer.MAX_VALUE removes the width limit, so the expanded view can fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // Attached only while the search item is expanded.
        final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Surrounding spaces are dropped, so typing "  abc " filters on "abc".
                adapter.filter(s.trim());
                // Jumps to the top so the first match is in view.
                recyclerView.scrollToPosition(0);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView; filtering already happens on each
                // change.
                return false;
            }
        };

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Detached before the reset, so text changes made while the view collapses no
                // longer reach the adapter.
                searchView.setOnQueryTextListener(null);
                adapter.resetFilter();
                // The full list may itself be empty, so visibility is decided again.
                updateEmptyState();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                searchView.setOnQueryTextListener(queryListener);
                adapter.filter(null);
                // The image stays hidden for the whole search, even when nothing matches, until
                // collapse calls updateEmptyState.
                tvEmpty.setVisibility(View.GONE);
                return true;
            }
        });
        // Search stays hidden until a non-empty adapter exists. The adapter is null when onViewCreated
        // returned early.
        searchItem.setVisible(adapter != null && !adapter.isEmpty());
    }

}
