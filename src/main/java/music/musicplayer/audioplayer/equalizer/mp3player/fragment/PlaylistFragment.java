/*
 * Shows the user's playlists in a RecyclerView backed by PlaylistAdapter and keeps that list in
 * step with the database and with player events. Loading runs through a PlaylistLoadTask started
 * from onStart and from some notifications. Its callback fills the adapter, and updateEmptyState
 * then toggles the list, the empty image and the search item. The create, rename and delete
 * dialogs write through SQLHelper first and then patch the adapter directly instead of reloading.
 * The public shouldLoad flag lets a caller skip one reload, and the search item filters the
 * adapter only while expanded, restoring the full list on collapse.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.MainActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.PlaylistActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.PlaylistSelectActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlaylistLoadTask;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlaylistUtils;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.PlaylistAdapter;

/**
 * The playlists tab.
 */
public class PlaylistFragment extends NotificationFragment
    implements PlaylistLoadTask.LoadCallback, PlaylistAdapter.PlaylistClickListener, PlaylistAdapter.PlaylistEventListener, PlaylistAdapter.AddPlaylistListener {

  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;
  @BindView(R.id.tv_empty)
  ImageView tvEmpty;
  @BindView(R.id.progress_bar)
  ProgressBar progressBar;

  /**
   * Null until onCreateOptionsMenu runs, which is why updateEmptyState checks it before use.
   */
  private MenuItem searchMenuItem;
  private PlaylistAdapter adapter;

  /**
   * The running load, or null when none is pending; onLoadCompleted and cancelLoadTask both clear
   * it, and reloadPlaylists cancels before starting, so one load at most is in flight.
   */
  private AsyncTask loadTask;
  /**
   * When false, the next reloadPlaylists call does nothing except set it back to true, so one skip
   * is consumed per false.
   */
  private boolean shouldLoad = true;

  /**
   * cancel(true) may also interrupt the background thread; the reference is dropped either way so
   * the next reload starts a fresh task.
   */
  private void cancelLoadTask() {
    if (loadTask != null) {
      if (!loadTask.isCancelled()) {
        loadTask.cancel(true);
      } // End of if

      loadTask = null;
    } // End of if
  }

  private void reloadPlaylists() {
    if (shouldLoad) {
      // Progress shows and the empty image hides until onLoadCompleted swaps them back through
      // updateEmptyState.
      progressBar.setVisibility(View.VISIBLE);
      tvEmpty.setVisibility(View.GONE);

      // Cancelling first keeps an older load from finishing later and overwriting the adapter with
      // stale results, since a cancelled AsyncTask does not deliver its result.
      cancelLoadTask();
      loadTask = new PlaylistLoadTask(this).execute();
    } else {
      shouldLoad = true;
    } // End of if-else
  }

  private void updateEmptyState() {
    // An empty adapter hides the list and shows the image, a non-empty one does the reverse, and
    // search is offered only when there is something to search.
    recyclerView.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
    tvEmpty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);

    if (searchMenuItem != null) {
      searchMenuItem.setVisible(!adapter.isEmpty());
    } // End of if
  }

  /**
   * An unchanged, non-empty name passes without further checks, so saving a rename without edits is not
   * reported as a duplicate. Otherwise empty names, the localized favorite name and any existing
   * name are rejected. The match is exact and case-sensitive (List.contains). Sets or clears the
   * error on textInputLayout as a side effect.
   */
  private boolean validatePlaylistName(TextInputLayout textInputLayout, List<String> playlistNames, String oldPlaylistName, String newPlaylistName) {
    // The add dialog passes an empty old name, so this shortcut never fires there: it needs a
    // non-empty new name equal to "".
    if (!TextUtils.isEmpty(newPlaylistName) && oldPlaylistName.equals(newPlaylistName)) {
      return true;
    }

    if (TextUtils.isEmpty(newPlaylistName)
            || getString(R.string.favorite).equals(newPlaylistName)
            || playlistNames.contains(newPlaylistName)) {
      // An empty name gets the not-empty message; the favorite name and a duplicate both get the
      // already-exists message.
      textInputLayout.setError(TextUtils.isEmpty(newPlaylistName)
              ? getString(R.string.msg_not_be_empty)
              : getString(R.string.msg_playlist_already_exists));
      return false;
    }

    textInputLayout.setError(null);
    return true;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_playlists;
  }

  @Override
  protected int[] getNotificationIds() {
    // Only these ids are routed to onPlayerNotification below.
    return new int[] {
        PlayerNotificationManager.toggleFavorite,
        PlayerNotificationManager.addSongsToPlaylist,
        PlayerNotificationManager.removeSongFromPlaylist,
        PlayerNotificationManager.playlistEmpty,
        PlayerNotificationManager.deleteSong,
        PlayerNotificationManager.playSong
    };
  }

  @Override
  protected void onPlayerNotification(int id, Object... args) {
    super.onPlayerNotification(id, args);
    if (id == PlayerNotificationManager.toggleFavorite) {
      // Favorite toggles and added songs are applied to the adapter in place: args[0] is the song
      // or playlist, and for toggles args[1] is the new favorite state.
      adapter.updateFavorite((SongDetail) args[0], (Boolean) args[1]);
    } else if (id == PlayerNotificationManager.addSongsToPlaylist) {
      adapter.addPlaylist((Playlist) args[0]);
    } else if (id == PlayerNotificationManager.removeSongFromPlaylist
            || id == PlayerNotificationManager.deleteSong
            || id == PlayerNotificationManager.playlistEmpty
    ) {
      // Forcing shouldLoad back to true means these events always reload, even if a caller had
      // asked to skip one.
      shouldLoad = true;
      reloadPlaylists();
    } // End of if-else

    // Checked apart from the chain above, so a played song is also pushed into the adapter's
    // recently played data.
    if (id == PlayerNotificationManager.playSong) {
      adapter.addToRecentlyPlayed((SongDetail) args[0]);
    }

  }

  /**
   * Each call reloads unless setShouldLoad(false) was called since the last reload.
   */
  @Override
  public void onStart() {
    super.onStart();
    reloadPlaylists();
  }

  @Override
  public void onStop() {
    // Cancelling before super.onStop keeps a load from delivering results while the fragment is
    // stopped; onStart reloads on return anyway.
    cancelLoadTask();
    super.onStop();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (getContext() == null) {
      return;
    }

    // The fragment is the adapter's listener for add, click and row events, which route to the
    // dialog and navigation methods below.
    adapter = new PlaylistAdapter();
    adapter.setAddPlaylistListener(this);
    adapter.setPlaylistClickListener(this);
    adapter.setPlaylistEventListener(this);
    // Ads rows are allowed only while getActivity() is non-null and not finishing.
    adapter.setAdsCondition(new PlaylistAdapter.AdsCondition() {
      @Override
      public boolean isAdsAllowed() {
        return (getActivity() != null) && (!getActivity().isFinishing());
      }
    });

    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // Row changes do not resize the RecyclerView itself, so it can skip measuring its own size on
    // each change.
    recyclerView.setHasFixedSize(true);
  }

  /**
   * Passing false makes the next reloadPlaylists call a no-op; reloads triggered by notifications
   * set it back to true first and so ignore it.
   */
  public void setShouldLoad(boolean shouldLoad) {
    this.shouldLoad = shouldLoad;
  }

  /**
   * Nothing happens if getActivity() is null. The playlist is deleted only on "yes": first from the
   * database, then from the adapter, and then the empty state is recomputed.
   */
  public void showDeleteConfirmDialog(Playlist playlist) {
    if (getActivity() == null) {
      return;
    } // End of if

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyNewAlertDialog);
    builder.setTitle(R.string.confirm);
    builder.setMessage(R.string.msg_confirm_delete_playlist);
    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        SQLHelper.getInstance().removePlaylist(playlist);
        adapter.removePlaylist(playlist);
        adapter.refreshAddedPlaylist();
        updateEmptyState();
      }
    });
    builder.setNegativeButton(R.string.alert_cancel, null);
    builder.show();
  }

  public void showRenameDialog(Playlist playlist) {
    if (getActivity() == null) {
      return;
    } // End of if

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog);
    builder.setView(R.layout.dialog_rename_playlist);
    // The dialog is shown before findViewById because the layout given by id is inflated only
    // then; the window is styled afterwards for the same reason.
    final AlertDialog dialog = builder.show();

    Window window = dialog.getWindow();
    window.setGravity(Gravity.BOTTOM);
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    window.setBackgroundDrawableResource(android.R.color.transparent);

    final TextInputLayout layout = dialog.findViewById(R.id.text_input_layout);
    final EditText editText = dialog.findViewById(R.id.edit_text);
    // Prefilled with the current name, with the cursor placed at its end.
    editText.setText(playlist.getName());
    editText.setSelection(editText.length());

    // A snapshot taken when the dialog opens; it contains this playlist's own name, which the
    // unchanged-name shortcut in validatePlaylistName lets through.
    final List<String> names = SQLHelper.getInstance().getPlaylistNames();
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      } // End of beforeTextChanged()

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String text = charSequence.toString();
        // Validates on every keystroke so the error text tracks the input live.
        validatePlaylistName(layout, names, playlist.getName(), text);
      } // End of onTextChanged()

      @Override
      public void afterTextChanged(Editable editable) {
      } // End of afterTextChanged()
    });

    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (v.getId() == R.id.action_alert_ok) {
          // Trimmed input is written back before validation, so "  Rock " becomes "Rock"; setText
          // also fires the watcher once more.
          String name = editText.getText().toString().trim();
          editText.setText(name);
          editText.setSelection(name.length());
          // An invalid name returns early, leaving the dialog open with its error showing.
          if (!validatePlaylistName(layout, names, playlist.getName(), name)) {
            return;
          } // End of if

          // The Playlist object is renamed in place, stored with updatePlaylist, then passed to
          // addPlaylist to refresh its row.
          playlist.setName(name);
          SQLHelper.getInstance().updatePlaylist(playlist);
          adapter.addPlaylist(playlist); // Update UI
          dialog.dismiss();
        } // End of if

        // Both the cancel button and a successful save end here.
        dialog.dismiss();
      }
    };
    dialog.findViewById(R.id.action_alert_ok).setOnClickListener(onClickListener);
    dialog.findViewById(R.id.action_alert_cancel).setOnClickListener(onClickListener);
  }

  @Override
  public void onSelectAll(View view, List<Playlist> playlists) {
    if (getActivity() == null || playlists == null)
      return;

    ((MainActivity) getActivity()).setSelectionMode(true);

    // Iterates a copy so removals from the caller's own list do not shift the loop index; special,
    // header and ads rows are dropped from that list in place.
    List<Playlist> copy = new ArrayList<>();
    copy.addAll(playlists);
    for (int i = 0; i < copy.size(); i++) {
      if (copy.get(i).isSpecialPlaylist() || copy.get(i).isHeader() || copy.get(i).isAdsPlaylist()) {
        playlists.remove(copy.get(i));
      }
    }

    // If only special, header or ads rows were passed, no selection screen opens.
    if (playlists.size() == 0)
      return;

    PlaylistSelectActivity.start(getActivity(), playlists);
  }


  @Override
  public void onPlaylistClick(View view, final Playlist playlist) {
    if (getActivity() == null) {
      return;
    }

    if (playlist.isCreatePlaylist()) {
      // The create row opens the dialog from PlaylistUtils rather than the one built in
      // onAddPlaylistClick.
      PlaylistUtils.showAddNewPlaylistDialog(getActivity());
    }
    else if (playlist.isSpecialPlaylist()) {
      ((MainActivity) getActivity()).setSelectionMode(false);
      // A temporary playlist is built from the special row's map: favorite by default, replaced
      // when getCurSpecialItem is 1 or 2, while any other value keeps favorite.
      Playlist tPlaylist = new Playlist();
      tPlaylist.setName(MainApplication.getAppContext().getString(R.string.favorite));
      tPlaylist.setSongDetails((ArrayList<SongDetail>) playlist.getSpecialDetails().get("favorite"));
      // recently played
      if (playlist.getCurSpecialItem() == 1) {
        tPlaylist.setName(MainApplication.getAppContext().getString(R.string.recently_played));
        tPlaylist.setSongDetails((ArrayList<SongDetail>) playlist.getSpecialDetails().get("rPlayed"));
      }
      // recently added
      else if (playlist.getCurSpecialItem() == 2) {
        tPlaylist.setName(MainApplication.getAppContext().getString(R.string.recently_added));
        tPlaylist.setSongDetails((ArrayList<SongDetail>) playlist.getSpecialDetails().get("rAdded"));
      }
      // A missing or empty song list opens nothing.
      if (tPlaylist.getSongDetails() != null && tPlaylist.getSongDetails().size() > 0) {
        PlaylistActivity.start(getActivity(), tPlaylist);
      }
    }
    else if (!playlist.isAdsPlaylist() && !playlist.isHeader()) {
      ((MainActivity) getActivity()).setSelectionMode(false);
      // Ads and header rows fall through this chain and do nothing; ordinary playlists open
      // directly.
      PlaylistActivity.start(getActivity(), playlist);
    }
  }

  @Override
  public void onMoreOptionsClick(View view, Playlist playlist) {
    // This check runs before the getActivity() check, so no popup is ever built for the favorite playlist.
    if (playlist.isFavoritePlaylist()) {
      return; // Not show popup menu for "Favorites"
    } // End of if

    if (getActivity() == null) {
      return;
    } // End of if

    // The popup receives this fragment as its host and is shown on the parent fragment manager.
    PlaylistPopupFragment playlistPopupFragment = new PlaylistPopupFragment(PlaylistFragment.this);
    playlistPopupFragment.setPlaylist(playlist);
    playlistPopupFragment.showPlaylistPopup(getParentFragmentManager());
  }

  //========================================== LoadCallback ==========================================
  @Override
  public void onLoadCompleted(List<Playlist> playlists) {
    // Clearing the reference first means a later cancelLoadTask does not try to cancel a finished
    // task.
    loadTask = null;

    progressBar.setVisibility(View.GONE);
    // The whole list is replaced, then visibility is recomputed from the new contents.
    adapter.replacePlaylists(playlists);
    updateEmptyState();
  }


  @Override
  public void onAddPlaylistClick(View v) {
    if (getActivity() == null) {
      return;
    }

    // Reuses the rename layout with a creation title; the dialog is shown first so its views exist
    // for the lookups below.
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog);
    builder.setView(R.layout.dialog_rename_playlist);
    final AlertDialog dialog = builder.show();
    ((TextView) dialog.findViewById(R.id.playlist_title)).setText(getActivity().getString(R.string.create_new_playlist));

    Window window = dialog.getWindow();
    window.setGravity(Gravity.BOTTOM);
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    window.setBackgroundDrawableResource(android.R.color.transparent);

    final TextInputLayout layout = dialog.findViewById(R.id.text_input_layout);
    final EditText editText = dialog.findViewById(R.id.edit_text);
    // Focus is requested so the empty field is ready for typing.
    editText.setFocusable(true);
    editText.setFocusableInTouchMode(true);
    editText.requestFocus();

    // Snapshot of existing names; with the empty old name passed below, every non-empty name is
    // checked against it.
    final List<String> names = SQLHelper.getInstance().getPlaylistNames();
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String text = charSequence.toString();
        validatePlaylistName(layout, names, "", text);
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });

    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (v.getId() == R.id.action_alert_ok) {
          String name = editText.getText().toString().trim();
          editText.setText(name);
          editText.setSelection(name.length());

          if (!validatePlaylistName(layout, names, "", name)) {
            return;
          }
          // The row is written to the database before the adapter sees it, and gets an empty song
          // list so it appears as a playlist with no songs.
          Playlist playlist = new Playlist();
          playlist.setName(name);
          SQLHelper.getInstance().insertPlaylist(playlist);
          playlist.setSongDetails(new ArrayList<>());
          adapter.addPlaylist(playlist); // Update UI
          adapter.refreshAddedPlaylist();
        }

        // Reached on cancel and after a successful create; an invalid name already returned above.
        dialog.dismiss();
      }
    };
    dialog.findViewById(R.id.action_alert_ok).setOnClickListener(onClickListener);
    dialog.findViewById(R.id.action_alert_cancel).setOnClickListener(onClickListener);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this, onCreateOptionsMenu is not called for this fragment.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    searchMenuItem = menu.findItem(R.id.action_search);
    final SearchView searchView = (SearchView) searchMenuItem.getActionView();
    searchView.setQueryHint(getString(R.string.search_for_playlist));
    // Lifts the default width cap so the expanded search view can fill the toolbar.
    searchView.setMaxWidth(Integer.MAX_VALUE);

    // Attached only while the item is expanded, so text changes while collapsed do not filter.
    final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextChange(String query) {
        // Filters with the trimmed query; submitting does nothing.
        adapter.filter(query.trim());
        recyclerView.scrollToPosition(0);
        return true;
      }

      @Override
      public boolean onQueryTextSubmit(String newText) {
        return false;
      }

    };

    searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
      @Override
      public boolean onMenuItemActionExpand(MenuItem menuItem) {
        searchView.setOnQueryTextListener(queryListener);
        // Expanding clears any filter and hides the empty image so it does not show behind
        // results.
        adapter.filter(null);
        tvEmpty.setVisibility(View.GONE);

        return true;
      } // End of onMenuItemActionExpand()

      @Override
      public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        searchView.setOnQueryTextListener(null);
        // Collapsing brings back the unfiltered list, then recomputes the empty state from it.
        adapter.resetPlaylists();
        updateEmptyState();

        return true;
      } // End of onMenuItemActionCollapse()
    });

    // The adapter may not exist yet when the menu is built; the item then stays hidden until
    // updateEmptyState shows it.
    searchMenuItem.setVisible(adapter != null && !adapter.isEmpty());
  }
}
