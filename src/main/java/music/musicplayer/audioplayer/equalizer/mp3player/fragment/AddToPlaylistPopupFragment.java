/*
 * A bottom dialog that lets the user add a list of songs to an existing playlist or create a new
 * playlist. The caller supplies the playlists and songs through the setters before calling
 * showPopup. onCreateView drops ads and special playlists and hands the rest to a header adapter,
 * which calls back into onPlaylistClick or onAddPlaylistClick. A playlist click merges the songs,
 * saves through SQLHelper and posts a notification. The add path replaces this dialog with a name
 * prompt that validates as the user types and inserts the new playlist into the database and the
 * adapter.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.PlaylistAdapter;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.PlaylistWithHeaderAdapter;

public class AddToPlaylistPopupFragment extends NotificationDialogFragment
        implements
        DialogInterface.OnShowListener,
        PlaylistAdapter.AddPlaylistListener,
        PlaylistAdapter.PlaylistClickListener {

    @BindView(R.id.pop_recycler_view)
    RecyclerView recyclerView;
    /**
     * Kept from construction and used only to get the application context for the list's layout
     * manager.
     */
    private final AppCompatActivity activity;
    /**
     * Must be set before a playlist is clicked, because onPlaylistClick iterates it without a null
     * check.
     */
    private List<SongDetail> songs;
    private PlaylistWithHeaderAdapter playlistAdapter;
    /**
     * The same list object given to setPlaylists; onCreateView removes entries from it in place.
     */
    private List<Playlist> playlists;

    public AddToPlaylistPopupFragment(AppCompatActivity activity) {
        this.activity = activity;
    }


    /**
     * An unchanged, non-empty name passes without checks. Otherwise it rejects an empty name, the localized
     * favorite name, and any existing name (exact, case-sensitive match), and shows the error on
     * the layout. A valid name clears the error.
     */
    private boolean validatePlaylistName(TextInputLayout textInputLayout, List<String> playlistNames, String oldName, String newName) {
        // Worked cases: oldName Rock with newName Rock returns true at once, while an empty
        // newName fails with the not-empty message whatever oldName is.
        if (!TextUtils.isEmpty(newName) && oldName.equals(newName)) {
            return true;
        }
        if (TextUtils.isEmpty(newName)) {
            textInputLayout.setError(MainApplication.getInstance().getResources().getString(R.string.msg_not_be_empty));
            return false;
        } else if (MainApplication.getInstance().getResources().getString(R.string.favorite).equals(newName) ||
                playlistNames.contains(newName)) {
            textInputLayout.setError(MainApplication.getInstance().getResources().getString(R.string.msg_playlist_already_exists));
            return false;
        }
        // Clearing the error matters because the text watcher calls this method on every edit, so
        // an earlier error must disappear once the name becomes valid.
        textInputLayout.setError(null);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog exists by this point, so its window can be anchored to the bottom, stretched
        // to full width at content height, and given a transparent background.
        Window window = requireDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_add_to_playlist_popup;
    }

    public void setPlaylists(List<Playlist> playlists) {
        this.playlists = playlists;
    }

    public void setSongs(List<SongDetail> songDetails) {
        this.songs = songDetails;
    }

    public void showPopup(@NonNull FragmentManager manager) {

        FragmentTransaction ft = manager.beginTransaction();

        // Any dialog already shown under the same tag is removed in the same transaction that
        // shows this one, and addToBackStack lets Back undo the transaction.
        Fragment prev = manager.findFragmentByTag("AddToPlaylistPopupFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // show commits the transaction itself, so no separate commit is needed.
        show(ft, "AddToPlaylistPopupFragment");
    }

    /**
     * Adds only songs the playlist does not already contain, using SongDetail equality. The
     * database write and the notification happen only if at least one song was added, and the
     * notification carries the full songs list. dismiss() runs in every case, including a null
     * playlist.
     */
    @Override
    public void onPlaylistClick(View v, Playlist playlist) {
        // Example: the playlist holds A and B and the songs are B and C. Only C is added, saved
        // becomes true, the playlist is written, and the notification carries both B and C.
        if (playlist != null) {
            boolean saved = false;
            for (SongDetail song : songs) {
                if (!playlist.getSongDetails().contains(song)) {
                    playlist.getSongDetails().add(song);
                    saved = true;
                }
            }
            if (saved) {
                SQLHelper.getInstance().updatePlaylist(playlist);
                PlayerNotificationManager.postNotificationName(PlayerNotificationManager.addSongsToPlaylist, playlist, songs);
            }
        }
        dismiss();
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    /**
     * getActivity() supplies the new dialog's context and strings, so nothing is built without it.
     */
    @Override
    public void onAddPlaylistClick(View view) {
        if (getActivity() == null) {
            return;
        }
        // The popup closes before the name prompt opens, so the prompt takes its place.
        requireDialog().dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog);
        builder.setView(R.layout.dialog_rename_playlist);
        // builder.show() creates and shows the dialog, which is what lets the findViewById calls
        // below reach the inflated layout's views.
        final AlertDialog dialog = builder.show();
        final TextView tvTitle = dialog.findViewById(R.id.playlist_title);
        tvTitle.setText(getActivity().getString(R.string.create_new_playlist));
       final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);


        final TextInputLayout textInputLayout = dialog.findViewById(R.id.text_input_layout);
        final EditText editText = dialog.findViewById(R.id.edit_text);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Read once when the prompt opens, so names added elsewhere while it is open are not seen
        // by validation.
        final List<String> playlistNames = SQLHelper.getInstance().getPlaylistNames();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With an empty oldName, the unchanged-name shortcut can never match a non-empty
                // name, so every keystroke runs the full checks.
                validatePlaylistName(textInputLayout, playlistNames, "", s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Shared by the OK and cancel buttons. Cancel goes straight to dismiss, while OK dismisses
        // only after a valid name has been saved.
        View.OnClickListener click = v -> {
            if (v.getId() == R.id.action_alert_ok) {
                String name = editText.getText().toString().trim();
                // Writing the trimmed name back shows the user what was validated; for example "
                // Mix " becomes "Mix" with the cursor after the x.
                editText.setText(name);
                editText.setSelection(name.length());

                if (!validatePlaylistName(textInputLayout, playlistNames, "", name)) {
                    // A failed check returns here and leaves the prompt open with its error
                    // showing.
                    return;
                }

                Playlist playlist = new Playlist();
                playlist.setName(name);
                SQLHelper.getInstance().insertPlaylist(playlist);
                playlistAdapter.addPlaylist(playlist);
                playlistAdapter.refreshAddedPlaylist();

            }
            dialog.dismiss();
        };

        dialog.findViewById(R.id.action_alert_ok).setOnClickListener(click);
        dialog.findViewById(R.id.action_alert_cancel).setOnClickListener(click);
    }

    @Override
    public void onMoreOptionsClick(View view, Playlist playlist) {

    }

    @Override
    public void onSelectAll(View view, List<Playlist> playlists) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the root's XML layout params are not applied; onStart sets the
        // window size instead.
        View view = inflater.inflate(R.layout.dialog_add_to_playlist_popup, null);
        ButterKnife.bind(this, view);

        // playlist adapter
        playlistAdapter = new PlaylistWithHeaderAdapter();
        playlistAdapter.setAddPlaylistListener(this);
        playlistAdapter.setPlaylistClickListener(this);
        if (playlists != null && playlists.size() > 0) {
            if (playlists.size() > 0) {
                // Loops by index and steps i back after each removal, so the element that shifts
                // into slot i is checked too. For example, with ads, special, Rock, index 0 is
                // visited three times, and only Rock remains.
                for (int i = 0; i < playlists.size(); i++) {
                    if ((playlists.get(i).isAdsPlaylist()) || playlists.get(i).isSpecialPlaylist()) {
                        playlists.remove(i);
                        i--;
                    }
                }
            }
            // Called only with a non-empty list, so a null or empty list leaves the adapter with
            // its initial contents.
            playlistAdapter.replacePlaylists(playlists);
        }
        recyclerView.setAdapter(playlistAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext()));
        // Tells RecyclerView that item changes will not change its own size, which lets it skip
        // some layout passes.
        recyclerView.setHasFixedSize(true);
        return view;
    }


}
