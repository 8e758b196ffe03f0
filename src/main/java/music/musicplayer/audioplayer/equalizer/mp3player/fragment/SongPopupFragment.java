/*
 * Shows a bottom-anchored popup of actions for one song: play, queue, playlist, favorites,
 * ringtone, delete, details, tag editing and share. The caller sets the song, hidden items,
 * playlist, adapters and listeners through setters, then calls showSongPopup. onCreateDialog
 * builds the dialog, onStart places its window, and onResume binds the song's cover, texts and a
 * shared click listener to every visible menu item. Setting a ringtone and deleting from the SD
 * card can leave for a system screen under request codes 13 and 14, and onActivityResult picks
 * those flows up again. Saving edited tags updates MediaStore, the local database, the app caches,
 * PlayerService and any attached adapters.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import core.utils.time.TimeUtils;
import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.MainActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.model.LocalSongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlaylistUtils;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SafUtils;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SpUtils;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.ToastUtils;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.SongAdapter;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.SongInAlbumAdapter;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.SongInGenreAdapter;

/**
 * Every setter must run before the popup is shown. The song and the other settings live only in
 * fields, so a fragment rebuilt through the no-arg constructor has no song, and onShow closes it.
 */
public class SongPopupFragment extends DialogFragment implements DialogInterface.OnShowListener {
    /**
     * Holds the dialog built in onCreateDialog, which has this fragment as its show listener.
     */
    private androidx.appcompat.app.AlertDialog popupDialog;
    private SongDetail song;
    private Playlist playlist;
    /**
     * Ids passed to hideMenuItem. bindSongInfo reads them on each resume, and only ids that are
     * also in menuItemIds get hidden, so an unknown or repeated id does nothing extra.
     */
    private List<Integer> hiddenMenuIds = new ArrayList<>();
    /**
     * The 13 menu view ids filled in by the constructor. Only these get the click listener, so a
     * new item in dialog_song_popup must be added here and handled in the switch.
     */
    private List<Integer> menuItemIds = new ArrayList<>();
    /**
     * The adapters are optional and may be null. After a tag save, each one that is set and not in
     * selection mode gets the updated song.
     */
    private SongAdapter songAdapter;
    private SongInAlbumAdapter songInAlbumAdapter;
    private SongInGenreAdapter songInGenreAdapter;
    private PermissionRequestListener permissionRequestListener;
    private TagChangeListener tagChangeListener;

    /**
     * Set to true in the save handler when any trimmed field differs from the song. Nothing in
     * this class sets it back to false, so after one change a later save in the same fragment
     * skips the unchanged shortcut.
     */
    boolean tagChanged = false;

    /**
     * The order here decides only which items get the listener, not the order they appear on
     * screen.
     */
    public SongPopupFragment() {
        menuItemIds.add(R.id.action_play);
        menuItemIds.add(R.id.action_play_next);
        menuItemIds.add(R.id.action_add_to_queue);
        menuItemIds.add(R.id.action_remove_from_queue);
        menuItemIds.add(R.id.action_add_to_playlist);
        menuItemIds.add(R.id.action_remove_from_playlist);
        menuItemIds.add(R.id.action_add_to_favorites);
        menuItemIds.add(R.id.action_remove_from_favorites);
        menuItemIds.add(R.id.action_set_ringtone);
        menuItemIds.add(R.id.action_delete);
        menuItemIds.add(R.id.action_details);
        menuItemIds.add(R.id.action_edit_tag);
        menuItemIds.add(R.id.action_share);
    }

    /**
     * @return True if actions can be continued
     */
    private boolean ensureFolderAccess() {
        // With getActivity() null this returns false, so no dialog is built and no delete follows.
        if (getActivity() == null) return false;
        // The access check runs on the folder holding the file, not on the file itself.
        File sdcardFolder = new File(song.getPath()).getParentFile();
        // Values 0 and 1 let the action go on, and 2 opens the access dialog. Any other value
        // stops the action silently.
        int result = SafUtils.checkFolder(sdcardFolder);
        // 2: the folder can only be written through a granted SAF tree
        if (result == 2) {
            // Picture of the access steps shown inside the dialog, with default_margin padding
            // above and below.
            ImageView root = new ImageView(getActivity());
            root.setPadding(0,
                    getResources().getDimensionPixelSize(R.dimen.default_margin),
                    0,
                    getResources().getDimensionPixelSize(R.dimen.default_margin)
            );
            root.setLayoutParams(new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            root.setImageResource(R.drawable.sd_operate_step);
            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity(),R.style.MyNewAlertDialog);
            dialog.setTitle(R.string.needs_access_title)
                    .setMessage(R.string.needs_access_msg)
                    .setView(root)
                    .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The host hears of the permission request before the system picker
                            // opens and the app goes to the background.
                            if (permissionRequestListener != null) {
                                permissionRequestListener.onPermissionRequest();
                            }
                            // Ask the user to pick the SD card folder.
                            if (isAdded()) {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                // Code 14 comes back to onActivityResult. That method saves the
                                // chosen tree and runs this check again, so the delete goes on
                                // from there.
                                SongPopupFragment.this.startActivityForResult(intent, 14);
                            }
                        }
                    }).show();
            // Access is not yet granted, so the caller must not confirm the delete now, and the
            // popup stays open.
            return false;
        } else if (result == 0 || result == 1) {
            return true;
        }
        return false;
    }

    /**
     * Asks for confirmation. On yes, the file is deleted through SafUtils and, only if that
     * succeeds, the song is removed from the database and MediaStore, its path is rescanned and
     * the player is told. Choosing no leaves the popup as it was.
     */
    private void confirmDeleteSong() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(),R.style.MyNewAlertDialog);
        builder.setTitle(R.string.confirm)
                .setMessage(R.string.msg_confirm_delete_song)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Using SAF
                        if (SafUtils.deleteFile(new File(song.getPath()))) {
                            // Delete song from DB
                            SQLHelper.getInstance().onSongDelete(song);

                            // Remove the entry from the media store
                            MainApplication.getAppContext().getContentResolver().delete(Uri.parse(song.getUri()),null,null);

                            // Rescan the path so the media cache gets refreshed
                            MediaScannerConnection.scanFile(MainApplication.getAppContext(), new String[]{song.getPath()}, null, null);

                            // Notify the player that the song was deleted
                            PlayerService.onSongDeleted(song);
                        }

                        // Closes the popup even when deletion failed. This is what closes it on
                        // the SD card path, where the delete case left it open.
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Builds one "label: value" line per field and shows them in a plain dialog. The size comes
     * from File.length(), which gives 0 when the file is missing, so that case shows a zero size.
     */
    private void showSongDetails() {
        StringBuilder detailsText = new StringBuilder();
        detailsText.append(getString(R.string.title)).append(": ");
        detailsText.append(song.getTitle());
        detailsText.append("\n");
        detailsText.append(getString(R.string.album)).append(": ");
        detailsText.append(song.getAlbum());
        detailsText.append("\n");
        detailsText.append(getString(R.string.artist)).append(": ");
        detailsText.append(song.getArtist());
        detailsText.append("\n");
        detailsText.append(getString(R.string.duration)).append(": ");
        detailsText.append(TimeUtils.formatDuration(song.getDuration()));
        detailsText.append("\n");
        detailsText.append(getString(R.string.size)).append(": ");
        // formatFileSize turns the byte count into a short text with units for the user's locale.
        detailsText.append(Formatter.formatFileSize(getContext(), new File(song.getPath()).length()));
        detailsText.append("\n");
        detailsText.append(getString(R.string.path)).append(": ");
        detailsText.append(song.getPath());
        detailsText.append("\n");

        new AlertDialog.Builder(getActivity(), R.style.MyNewAlertDialog)
                .setTitle(R.string.detail)
                .setMessage(detailsText.toString())
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Opens a dialog to edit title, artist and album. Saving requires all three fields to be
     * non-empty after trimming, and an unchanged save just closes the dialog.
     */
    private void showEditTagDialog(final Context context) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context,R.style.MyNewAlertDialog);
        // The positive button gets no listener here. It is replaced after show() so that invalid
        // input keeps the dialog open, since the builder's own listener would close it on every
        // click.
        alertDialogBuilder.setTitle(R.string.tag_edit)
                .setView(R.layout.dialog_edit_tag)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // The dialog's views exist only once it is shown, so the findViewById calls below must
        // come after show().
        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.show();

        // add validation for update button
        final TextInputLayout titleLayout = alertDialog.findViewById(R.id.title_input_layout);
        final EditText titleEdit = alertDialog.findViewById(R.id.edit_title);
        final TextInputLayout artistLayout = alertDialog.findViewById(R.id.artist_input_layout);
        final EditText artistEdit = alertDialog.findViewById(R.id.edit_artist);
        final TextInputLayout albumLayout = alertDialog.findViewById(R.id.album_input_layout);
        final EditText albumEdit = alertDialog.findViewById(R.id.edit_album);

        // Fields start with the song's current values, so a save with no edits counts as
        // unchanged.
        titleEdit.setText(song.getTitle());
        artistEdit.setText(song.getArtist());
        albumEdit.setText(song.getAlbum());

        // Each watcher shows or clears the empty-field error as the user types. It checks the raw
        // text, so a field of only spaces shows no error here but is rejected on save.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateRequiredField(context, titleLayout, s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        artistEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateRequiredField(context, artistLayout, s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        albumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateRequiredField(context, albumLayout, s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Overrides the click handling of the already-shown OK button. The dialog closes only
        // through the explicit dismiss calls below.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed first. For example, "  Song " is compared and saved as
                // "Song", and "   " becomes empty and triggers the empty-field toast.
                String title = titleEdit.getText().toString().trim();
                String artist = artistEdit.getText().toString().trim();
                String album = albumEdit.getText().toString().trim();
                if (!title.isEmpty() && !artist.isEmpty() && !album.isEmpty()) {

                    if (!title.equals(song.getTitle())
                            || !artist.equals(song.getArtist())
                            || !album.equals(song.getAlbum())) {
                        tagChanged = true;
                    }
                    // In case of NOT changed, only dismiss dialog
                    if (!tagChanged) {
                        alertDialog.dismiss();
                        return;
                    }

                    try {
                        // Snapshot of the old values, taken before the song is changed below. It
                        // serves as the old record for the database, for PlayerService and for the
                        // listener comparisons.
                        SongDetail tempSongDetail = new SongDetail(song.getId(), song.getAlbum(), song.getArtist(), song.getTitle(), song.getPath(), song.getDuration());

                        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        ContentValues songMetaDataValue = new ContentValues();
                        songMetaDataValue.put(MediaStore.Audio.AudioColumns.TITLE, title);
                        songMetaDataValue.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
                        songMetaDataValue.put(MediaStore.Audio.AudioColumns.ALBUM, album);
                        // Updates only the MediaStore row whose _ID matches the song's id.
                        context.getContentResolver().update(uri, songMetaDataValue, MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(song.getId())});

                        // The song object is changed in place, so anyone holding the same instance
                        // sees the new tags.
                        song.setTitle(title);
                        song.setArtist(artist);
                        song.setAlbum(album);

                        // Carries the new tags with the same id, path, duration and cover, and is
                        // stored against the old snapshot.
                        LocalSongDetail localSongDetail = new LocalSongDetail(song.getId(), album, artist, title, "", song.getPath(), song.getDuration(),song.getCoverUri());
                        SQLHelper.getInstance().insertOrUpdateLocalSong(localSongDetail, tempSongDetail);

                        // Reloads the song, artist and album data so the new tags appear in those
                        // lists.
                        MainApplication.refreshSongs();
                        MainApplication.refreshArtists();
                        MainApplication.refreshAlbums();

                        PlayerService.onSongUpdated(tempSongDetail, song);

                        // An adapter in selection mode is left unchanged. The others replace the
                        // song's row and redraw.
                        if (songAdapter != null) {
                            if (!songAdapter.isSelectionMode()) {
                                songAdapter.updateSong(song);
                                songAdapter.notifyDataSetChanged();
                            }
                        }

                        if (songInAlbumAdapter != null) {
                            if (!songInAlbumAdapter.isSelectionMode()) {
                                songInAlbumAdapter.updateSong(song);
                                songInAlbumAdapter.notifyDataSetChanged();
                            }
                        }

                        if (songInGenreAdapter != null) {
                            if (!songInGenreAdapter.isSelectionMode()) {
                                songInGenreAdapter.updateSong(song);
                                songInGenreAdapter.notifyDataSetChanged();
                            }
                        }


                        // Goes through the activity's static instance, and only when one exists.
                        if (MainActivity.instance != null) {
                            MainActivity.instance.setPartialSelectionMode(true);
                        }

                        // Each callback compares against the snapshot, so it fires only for a
                        // field that really changed. For example, changing just the artist calls
                        // only onArtistChanged.
                        if (tagChangeListener != null) {
                            if (!title.equals(tempSongDetail.getTitle())) {
                                tagChangeListener.onTitleChanged(true);
                            }
                            if (!artist.equals(tempSongDetail.getArtist())) {
                                tagChangeListener.onArtistChanged(true);
                            }
                            if (!album.equals(tempSongDetail.getAlbum())) {
                                tagChangeListener.onAlbumChanged(true);
                            }
                        }
                    } catch (Exception error) {
                        // Any failure while saving is logged and shown as a toast, and the dialog
                        // still closes after it.
                        error.printStackTrace();
                        ToastUtils.shortMsg(R.string.te_error_saving_tags);
                    }
                    alertDialog.dismiss();
                } else {
                    // An empty field leaves the dialog open so the user can fix it.
                    ToastUtils.shortMsg(R.string.te_error_empty_field);
                }
            }
        });
    }

    /**
     * Sets the not-empty error on the layout when the input is empty and clears it otherwise.
     * Returns true only for non-empty input.
     */
    private static boolean validateRequiredField(Context context, TextInputLayout layout, String input) {
        if (TextUtils.isEmpty(input)) {
            layout.setError(context.getString(R.string.msg_not_be_empty));
            return false;
        } else {
            layout.setError(null);
            return true;
        }
    }

    // ------------------------------------------------------------------------
    // LIFE CYCLE OF FRAGMENT
    // ------------------------------------------------------------------------

    @Override
    public void onResume() {
        // Runs on every resume, including the return from the system screens, so the views and
        // listeners are bound again each time.
        super.onResume();

        // A popup restored without its song is closed by onShow instead.
        if (song != null) bindSongInfo();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window exists only once the dialog is created, so it is placed here. It sits at the
        // bottom at full width, and its transparent background lets the layout's own background
        // show.
        Window window = requireDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Only the layout is set here. Its views are looked up after the dialog shows, in
        // bindSongInfo.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(),R.style.MyAlertDialog);
        builder.setView(R.layout.dialog_song_popup);
        popupDialog = builder.create();
        // Lets onShow close the popup when no song was set.
        popupDialog.setOnShowListener(this);
        return popupDialog;
    }

    /**
     * Needs a non-null song and a shown dialog, because the cover, title and "duration - artist"
     * line are read straight from the song.
     */
    public void bindSongInfo() {
        SimpleDraweeView imgCoverView = requireDialog().findViewById(R.id.img_song_thumb);

        imgCoverView.setImageURI(song.getCoverUri());
        ((TextView) requireDialog().findViewById(R.id.song_name)).setText(song.getTitle());
        ((TextView) requireDialog().findViewById(R.id.song_artist_and_duration)).setText(TimeUtils.formatDuration(song.getDuration()) + " - " + song.getArtist());

        // Hide menu items that don't need to show
        for (int id : hiddenMenuIds) {
            // Ids that are not menu items are skipped, so hiding never touches other views.
            if (menuItemIds.contains(id)) {
                requireDialog().findViewById(id).setVisibility(View.GONE);
            }
        }

        View.OnClickListener menuItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int sdkInt = Build.VERSION.SDK_INT;
                // One empty toast is made per click, and only the cases that need it set its text
                // and show it.
                Toast toast = Toast.makeText(MainApplication.getAppContext(), "", Toast.LENGTH_SHORT);

                // Set as ringtone and delete may open a system screen for a result (codes 13 and
                // 14): the popup stays until onActivityResult has it, and closes in their cases.
                if (view.getId() != R.id.action_set_ringtone && view.getId() != R.id.action_delete) {
                    dismiss();
                }

                switch (view.getId()) {

                    case R.id.action_play: {
                        PlayerService.playSong(song);
                        break;
                    }

                    case R.id.action_play_next: {
                        PlayerService.playNext(song);
                        // The quantity argument is 1 because one song was added.
                        toast.setText(getResources().getString(R.string.one_song_added_to_the_queue, 1));
                        toast.show();
                        break;
                    }
                    case R.id.action_details: {
                        showSongDetails();
                        break;
                    }

                    case R.id.action_add_to_queue: {
                        // Adds the song to the queue and confirms with the same one-song message
                        // as play next.
                        PlayerService.addToQueue(song);
                        toast.setText(getResources().getString(R.string.one_song_added_to_the_queue, 1));
                        toast.show();
                        break;
                    }

                    case R.id.action_remove_from_queue: {
                        PlayerService.removeFromQueue(song);
                        break;
                    }

                    case R.id.action_add_to_playlist: {
                        try {
                            // Any exception from the playlist helper is logged and the click ends
                            // quietly.
                            PlaylistUtils.addSongToPlaylist(getActivity(), Collections.singletonList(song));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    }

                    case R.id.action_remove_from_playlist: {
                        // Without a playlist there is nothing to remove from, and the popup was
                        // already closed above.
                        if (playlist == null) {
                            dismiss();
                        } else if (playlist.getSongDetails().contains(song)) {
                            playlist.getSongDetails().remove(song);
                            SQLHelper.getInstance().updatePlaylist(playlist);

                            PlayerNotificationManager.postNotificationName(PlayerNotificationManager.removeSongFromPlaylist, song);
                        }
                        break;
                    }

                    case R.id.action_add_to_favorites: {
                        // The check keeps the song from being inserted twice and keeps the toast
                        // from showing when nothing changed.
                        if (!SQLHelper.getInstance().isFavoriteSong(song)) {
                            SQLHelper.getInstance().insertFavoriteSong(song);
                            PlayerNotificationManager.postNotificationName(PlayerNotificationManager.toggleFavorite, song, true);

                            toast.setText(R.string.one_song_added_to_the_favorite);
                            toast.show();
                        }
                        break;
                    }

                    case R.id.action_remove_from_favorites: {
                        // Removal and its toast happen only when the song is a favorite, matching
                        // the add case.
                        if (SQLHelper.getInstance().isFavoriteSong(song)) {
                            SQLHelper.getInstance().removeFavoriteSong(song);
                            PlayerNotificationManager.postNotificationName(PlayerNotificationManager.toggleFavorite, song, false);

                            toast.setText(R.string.one_song_removed_from_the_favorite);
                            toast.show();
                        }
                        break;
                    }

                    case R.id.action_set_ringtone: {
                        ContentValues values = new ContentValues();
                        // The IS_RINGTONE flag is written to MediaStore before the permission
                        // check, so it is set even if the user later declines write-settings.
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        getContext().getContentResolver().update(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId()), values, null, null);

                        // Settings.System.canWrite exists from API 23. From that level the user
                        // must grant write-settings on the system screen first, and the ringtone
                        // is set later in onActivityResult under code 13, which then closes the
                        // popup. Below 23 it is set at once.
                        if (sdkInt >= Build.VERSION_CODES.M) {
                            if ( !Settings.System.canWrite(getContext())) {

                                if (permissionRequestListener != null) {
                                    permissionRequestListener.onPermissionRequest();
                                }

                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                        Uri.parse("package:" + getContext().getPackageName()));
                                // Code 13 comes back to onActivityResult, which sets the ringtone
                                // if access was granted and closes the popup.
                                startActivityForResult(intent, 13);
                                // Leaves the case without dismiss, so the popup stays until the
                                // settings screen returns.
                                break;
                            } else {
                                SafUtils.SetRingtone(getActivity(), song.getPath(), song.getId());
                            }
                        } else {
                            SafUtils.SetRingtone(getActivity(), song.getPath(), song.getId());
                        }
                        dismiss();
                        break;
                    }

                    case R.id.action_delete: {
                        // ACTION_OPEN_DOCUMENT_TREE exists from API 21. Only folders on the
                        // external SD card go through the access check, and the popup stays for
                        // the folder picker's result until the confirmed delete closes it. Other
                        // folders, and devices below 21, go straight to the confirm dialog.
                        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                            // Only the parent folder is tested for being on the external SD card.
                            File path = new File(song.getPath()).getParentFile();
                            if (SafUtils.isOnExtSdCard(path)) {
                                if (ensureFolderAccess()) {
                                    confirmDeleteSong();
                                }
                                // Leaves without dismiss, so the popup stays open for the picker's
                                // result or for the confirm dialog's yes.
                                break;
                            } else {
                                // can delete directly, just do it
                                confirmDeleteSong();
                            }
                        } else {
                            confirmDeleteSong();
                        }
                        // On paths other than the SD card the popup closes at once. The confirm
                        // dialog is separate and stays up.
                        dismiss();
                        break;
                    }

                    case R.id.action_edit_tag: {
                        // Runs after the popup was dismissed above, using the activity as the
                        // context for the tag dialog.
                        showEditTagDialog(getActivity());
                        break;
                    }

                    case R.id.action_share: {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        Uri uri = Uri.parse(song.getUri());
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.setType("audio/*");
                        startActivity(Intent.createChooser(intent, getString(R.string.share)));
                        break;
                    }
                }
            }
        };

        // Hidden items get no listener, and every visible one shares the single listener above.
        for (int id : menuItemIds) {
            if (!hiddenMenuIds.contains(id)) {
                requireDialog().findViewById(id).setOnClickListener(menuItemClickListener);
            }
        }
    }

    /**
     * The id is read when the dialog binds on resume, so it should be added before the popup is
     * shown.
     */
    public void hideMenuItem(int id) {
        this.hiddenMenuIds.add(id);
    }

    /**
     * The listener runs just before the app opens a system screen, either the folder picker or
     * write-settings.
     */
    public void setPermissionRequestListener(PermissionRequestListener listener) {
        this.permissionRequestListener = listener;
    }

    /**
     * Gets a call for each tag field that changed in a successful save.
     */
    public void setTagChangeListener(TagChangeListener listener) {
        this.tagChangeListener = listener;
    }

    /**
     * Handles the returns from write-settings (code 13) and the folder picker (code 14). Other
     * codes go only to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        int sdkInt = Build.VERSION.SDK_INT;

        super.onActivityResult(requestCode, resultCode, data);
        // The ringtone is set only if writing settings is now allowed. The popup closes whatever
        // the outcome.
        if (requestCode == 13) {
            boolean canWrite = false;
            if (sdkInt >= Build.VERSION_CODES.M) {
                canWrite = Settings.System.canWrite(getContext());
                if (canWrite) {
                    SafUtils.SetRingtone(getActivity(), song.getPath(), song.getId());
                }
            }
            dismiss();
        } else if (requestCode == 14) {
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                // A cancelled picker gives no data, so nothing is saved. The access check below
                // then runs again, and if SafUtils still reports 2 the access dialog appears
                // again.
                if (data != null) {
                    Uri treeUri = data.getData();
                    if (treeUri != null) {
                        // Persist URI in shared preference so that you can use it later.
                        getContext().getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // The tree uri is stored as a string under the key micro_sd_uri.
                        SpUtils.putString("micro_sd_uri", treeUri.toString());
                    }
                }
                if (ensureFolderAccess()) {
                    confirmDeleteSong();
                }
            }
        }
    }

    /**
     * Needed by remove_from_playlist. With it unset, that item only closes the popup.
     */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // A popup without a song, such as one rebuilt by the system after being destroyed, closes
        // as soon as it shows.
        if (song == null) {
            dismiss();
        }
    }

    public void setSongAdapter(SongAdapter songAdapter) {
        this.songAdapter = songAdapter;
    }

    public void setSong(SongDetail song) {
        this.song = song;
    }

    public void setSongInAlbumAdapter(SongInAlbumAdapter songInAlbumAdapter) {
        this.songInAlbumAdapter = songInAlbumAdapter;
    }

    public void setSongInGenreAdapter(SongInGenreAdapter songInGenreAdapter) {
        this.songInGenreAdapter = songInGenreAdapter;
    }

    /**
     * Removes any popup already shown under the same tag, so at most one song popup is added. It
     * also adds this one to the back stack, and show commits the transaction.
     */
    public void showSongPopup(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment prevDialog = fragmentManager.findFragmentByTag("SongPopupFragment");
        if (prevDialog != null) {
            transaction.remove(prevDialog);
        }
        transaction.addToBackStack(null);
        // Show fragment
        show(transaction, "SongPopupFragment");
    }

    /**
     * Called just before the fragment starts a system screen for permission or folder access.
     */
    public interface PermissionRequestListener {
        void onPermissionRequest();
    }

    /**
     * Each method is called with true, and only for the tag that changed when edited tags are
     * saved.
     */
    public interface TagChangeListener {
        void onTitleChanged(boolean isChanged);
        void onArtistChanged(boolean isChanged);
        void onAlbumChanged(boolean isChanged);
    }
}
