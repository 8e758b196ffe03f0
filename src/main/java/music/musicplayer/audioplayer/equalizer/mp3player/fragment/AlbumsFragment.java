/*
 * An album grid screen that loads albums on a background AsyncTask, shows them two per row and
 * offers a search filter. Loads start from onStart, from onResume when a pending load was
 * requested, and from deleteSong and playlistEmpty notifications. Each new load cancels the
 * running task, and onLoadCompleted fills the adapter and switches between the grid and the empty
 * image. The loadEnabled and pendingLoad flags let the owning screen skip or force the next load,
 * and tapping or long-pressing an album opens it in AlbumActivity.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.AlbumActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.MainActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Album;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.AlbumLoadTask;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.AlbumAdapter;

public class AlbumsFragment extends NotificationFragment
    implements
    AlbumLoadTask.LoadCallback,
    AlbumAdapter.OnAlbumClickListener,
    AlbumAdapter.OnAlbumLongClickListener {
  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;
  @BindView(R.id.tv_empty)
  ImageView tvEmpty;
  @BindView(R.id.progress_bar)
  ProgressBar progressBar;
  private MenuItem searchMenuItem;
  private AlbumAdapter adapter;
  /**
   * When loadEnabled is false, exactly one loadAlbums call is skipped and the flag turns itself
   * back on. pendingLoad forces a load in onResume whatever loadEnabled is.
   */
  private boolean loadEnabled = true;
  /**
   * Set through setPendingLoad; onResume runs a load and then clears it.
   */
  private boolean pendingLoad = false;
  /**
   * The running load, or null once it has finished or been cancelled. Only one is kept, so
   * starting a new load cancels the old one first.
   */
  private AsyncTask loadTask;

  public AlbumsFragment() {
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_albums;
  }

  @Override
  protected int[] getNotificationIds() {
    return new int[]{
        PlayerNotificationManager.deleteSong,
        PlayerNotificationManager.playlistEmpty,
    };
  }

  private void cancelLoadTask() {
    if (loadTask != null) {
      if (!loadTask.isCancelled()) {
        loadTask.cancel(true);
      }
      // Dropping the reference after cancelling means a later call finds nothing left to cancel.
      loadTask = null;
    }
  }

  @Override
  protected void onPlayerNotification(int notification, Object... args) {
    super.onPlayerNotification(notification, args);
    if (notification == PlayerNotificationManager.deleteSong ||
        notification == PlayerNotificationManager.playlistEmpty) {
      // Setting the flag first makes these notifications always reload, even right after
      // setLoadEnabled(false).
      loadEnabled = true;
      loadAlbums();
    }
  }

  /**
   * Sequence example: setLoadEnabled(false), then onStart skips the load and re-enables the flag, so
   * the next call loads.
   */
  private void loadAlbums() {
    if (loadEnabled) {
      progressBar.setVisibility(View.VISIBLE);
      tvEmpty.setVisibility(View.GONE);
      cancelLoadTask();
      loadTask = new AlbumLoadTask(this).execute();
    } else {
      loadEnabled = true;
    }
  }

  private void updateEmptyView() {
    recyclerView.setVisibility(adapter.isEmpty()
        ? View.GONE : View.VISIBLE);
    tvEmpty.setVisibility(adapter.isEmpty()
        ? View.VISIBLE : View.GONE);
    if (searchMenuItem != null) {
      searchMenuItem.setVisible(!adapter.isEmpty());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // onStart runs before onResume, so when pendingLoad is set, the load started in onStart is
    // cancelled here and replaced by this one.
    if (pendingLoad) {
      progressBar.setVisibility(View.VISIBLE);
      tvEmpty.setVisibility(View.GONE);
      cancelLoadTask();
      loadTask = new AlbumLoadTask(this).execute();
      pendingLoad = false;
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    loadAlbums();
  }

  @Override
  public void onStop() {
    // Cancels any load still running when the fragment stops; the next onStart begins a new one.
    cancelLoadTask();
    super.onStop();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Without getContext() there is no context for the grid and adapter stays null; later code that reads
    // adapter assumes this step ran.
    if (getContext() == null) {
      return;
    }

    adapter = new AlbumAdapter();
    adapter.setOnAlbumClickListener(this);
    adapter.setOnAlbumLongClickListener(this);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    recyclerView.setHasFixedSize(true);
  }

  public void setPendingLoad(boolean pendingLoad) {
    this.pendingLoad = pendingLoad;
  }

  public void setLoadEnabled(boolean loadEnabled) {
    this.loadEnabled = loadEnabled;
  }

  @Override
  public void onAlbumClick(View v, Album album) {
    if (searchMenuItem != null
        && searchMenuItem.isActionViewExpanded()) {
      searchMenuItem.collapseActionView();
    }
    if (getActivity() != null) {
      ((MainActivity) getActivity()).setSelectionMode(false);
      AlbumActivity.start(getActivity(), album);
    }
  }

  @Override
  public boolean onAlbumLongClick(View v, Album album) {
    // A long press does the same as a tap, and returning true marks the event as handled.
    onAlbumClick(v, album);
    return true;
  }

  @Override
  public void onLoadCompleted(List<Album> albums) {
    // Clearing loadTask first means cancelLoadTask has nothing to cancel after a load that
    // finished.
    loadTask = null;
    progressBar.setVisibility(View.GONE);
    adapter.setAlbums(albums);
    updateEmptyView();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    searchMenuItem = menu.findItem(R.id.action_search);
    final SearchView searchView = (SearchView) searchMenuItem.getActionView();
    searchView.setQueryHint(getString(R.string.search_for_albums));
    searchView.setMaxWidth(Integer.MAX_VALUE);
    final SearchView.OnQueryTextListener queryListener =
        new SearchView.OnQueryTextListener() {
          @Override
          public boolean onQueryTextChange(String newText) {
            // Trims the query before filtering, then jumps back to the first row so the matches
            // are in view.
            adapter.filter(newText.trim());
            recyclerView.scrollToPosition(0);
            return true;
          }

          @Override
          public boolean onQueryTextSubmit(String query) {
            return false;
          }
        };
    searchMenuItem.setOnActionExpandListener(
        new MenuItem.OnActionExpandListener() {
          @Override
          public boolean onMenuItemActionCollapse(MenuItem menuItem) {
            // Collapsing detaches the query listener and resets the filter, then works out again
            // whether the grid or the empty image should show.
            searchView.setOnQueryTextListener(null);
            adapter.resetFilter();
            updateEmptyView();
            return true;
          }

          @Override
          public boolean onMenuItemActionExpand(MenuItem menuItem) {
            searchView.setOnQueryTextListener(queryListener);
            // Expanding starts with filter(null) and hides the empty image so it stays hidden
            // while the user types.
            adapter.filter(null);
            tvEmpty.setVisibility(View.GONE);
            return true;
          }
        });
    // The adapter is null if onViewCreated returned early, in which case the search item stays
    // hidden; updateEmptyView later keeps its visibility in step with the albums.
    searchMenuItem.setVisible(adapter != null && !adapter.isEmpty());
  }
}
