/*
 * Shows Genre items from GenreLoadTask in a RecyclerView, with a progress bar during a load and an
 * image in place of the list when there are none. A load starts from onStart and from the
 * deleteSong and playlistEmpty notifications. Each start cancels the task in loadTask first, and
 * onStop cancels it too. onLoadCompleted gives the items to the adapter, and updateEmptyState then
 * decides which of the list, the image and the search item are visible. The search item filters
 * only while expanded. Clicks and long clicks open GenreActivity, and an options request opens a
 * GenrePopupFragment that is given this fragment's adapter.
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
import music.musicplayer.audioplayer.equalizer.mp3player.activity.GenreActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.MainActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Genre;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.GenreLoadTask;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.GenreAdapter;

public class GenresFragment extends NotificationFragment implements GenreLoadTask.LoadCallback, GenreAdapter.GenreClickListener, GenreAdapter.GenreLongClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * An image shown instead of the list when the adapter has no genres.
     */
    @BindView(R.id.tv_empty)
    ImageView tvEmpty;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * The running load, or null; cancelLoading and onLoadCompleted set it back to null.
     */
    private AsyncTask loadTask;

    private GenreAdapter adapter;
    private MenuItem searchItem;

    /**
     * When false, the next startLoading call skips its load and sets this back to true. Example:
     * after setShouldLoad(false), one onStart keeps the current genres and the next one loads.
     */
    private boolean shouldLoad = true;

    /**
     * Cancels with interruption allowed and clears the reference, so repeated calls do nothing.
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
     * Shows the progress bar, hides the image, then replaces any earlier task, so only the newest
     * load is held.
     */
    private void startLoading() {
        if (shouldLoad) {
            progressBar.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            cancelLoading();
            loadTask = new GenreLoadTask(this).execute();
        } else {
            // Skip this load once; the next request loads again.
            shouldLoad = true;
        }
    }

    /**
     * The list and the empty image are mutually exclusive. Search is hidden when there are no
     * items. searchItem is null before onCreateOptionsMenu.
     */
    private void updateEmptyState() {
        // Example: an empty result leaves the list GONE, the image VISIBLE and search hidden.
        recyclerView.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        tvEmpty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        if (searchItem != null) {
            searchItem.setVisible(!adapter.isEmpty());
        }
    }

    @Override
    protected int[] getNotificationIds() {
        // The same two ids that onPlayerNotification handles.
        return new int[]{PlayerNotificationManager.deleteSong, PlayerNotificationManager.playlistEmpty};
    }

    @Override
    protected void onPlayerNotification(int which, Object... data) {
        super.onPlayerNotification(which, data);
        if (which == PlayerNotificationManager.deleteSong || which == PlayerNotificationManager.playlistEmpty) {
            // Set first so a notification always reloads and drops a skip requested through
            // setShouldLoad.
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
        // Cancelled before super.onStop, so no load keeps running for a stopped fragment.
        cancelLoading();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When getContext() is null, the adapter stays unset and the list is left unconfigured.
        if (getContext() == null) {
            return;
        }

        adapter = new GenreAdapter();
        adapter.setClickListener(this);
        adapter.setLongClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tells RecyclerView that item changes do not change its own size.
        recyclerView.setHasFixedSize(true);
    }

    public void setShouldLoad(boolean shouldLoad) {
        this.shouldLoad = shouldLoad;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_genres;
    }

    @Override
    public void showGenreOptions(View v, Genre item) {
        // Both getContext() and getActivity() must be non-null. Otherwise the options request is ignored.
        if (getContext() != null && getActivity() != null) {
            // The popup is given the list's own adapter and the chosen genre, and is shown through
            // the parent fragment manager.
            GenrePopupFragment genrePopupFragment = new GenrePopupFragment();
            genrePopupFragment.setAdapter(adapter);
            genrePopupFragment.setGenre(item);
            genrePopupFragment.showGenrePopup(getParentFragmentManager());
        }
    }

    @Override
    public boolean onItemLongClick(View view, Genre item) {
        // A long click opens the genre like a click and returns true to consume the event.
        onItemClick(view, item);
        return true;
    }

    @Override
    public void onLoadCompleted(List<Genre> data) {
        // The finished task must not be cancelled later by cancelLoading.
        loadTask = null;
        progressBar.setVisibility(View.GONE);
        adapter.setItems(data);
        // Called after setItems because visibility depends on the new contents.
        updateEmptyState();
    }

    @Override
    public void onItemClick(View view, Genre item) {
        // Ignored without an activity; otherwise selection mode is turned off before GenreActivity
        // opens.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setSelectionMode(false);
            GenreActivity.start(getActivity(), item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to run and create the search item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Kept so updateEmptyState can toggle search after later loads.
        searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_for_genres));
        // Integer.MAX_VALUE lets the expanded view fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // Attached only while search is expanded.
        final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Trimmed, so " jazz  " filters on "jazz".
                adapter.filter(s.trim());
                // Brings the first match into view.
                recyclerView.scrollToPosition(0);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // False leaves submit to SearchView; filtering already runs on each change.
                return false;
            }
        };

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Detached first, so text changes made while collapsing no longer reach the
                // adapter.
                searchView.setOnQueryTextListener(null);
                adapter.resetFilter();
                // The unfiltered list may be empty, so visibility is decided again.
                updateEmptyState();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                searchView.setOnQueryTextListener(queryListener);
                adapter.filter(null);
                // The image stays hidden during search, even when nothing matches, until collapse
                // calls updateEmptyState.
                tvEmpty.setVisibility(View.GONE);
                return true;
            }
        });
        // Search stays hidden until a non-empty adapter exists. The adapter is null if onViewCreated returned
        // early.
        searchItem.setVisible(adapter != null && !adapter.isEmpty());
    }

}
