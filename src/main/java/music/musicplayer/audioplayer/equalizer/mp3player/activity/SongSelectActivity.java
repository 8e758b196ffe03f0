/*
 * Shows a list of songs passed in by the caller and lets the user pick some of them to queue or
 * delete. launch packs the songs into the intent, and onCreate reads them back into a
 * SongSelectAdapter. Tapping a row and pressing check-all both edit the shared selectedSongs list,
 * which is handed to the adapter and counted into barCount after each change. The add-to-queue and
 * delete actions work on that same list and close the screen when they run.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SafUtils;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.SongSelectAdapter;

public class SongSelectActivity extends BaseActivity implements SongSelectAdapter.SongClickListener {
    @BindView(R.id.btn_check_all)
    TextView btnCheckAll;

    @BindView(R.id.bar_count)
    TextView barCount;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private SongSelectAdapter songAdapter;

    /**
     * Tracks which way the check-all button acts next; it is flipped on every press of that
     * button.
     */
    private boolean allChecked = false;

    /**
     * The current selection, passed by reference to the adapter after each change; items stay in
     * the order they were picked.
     */
    private final List<SongDetail> selectedSongs = new ArrayList<SongDetail>();

    /**
     * The context must be an Activity, because it is cast to set the slide-in transition. The list
     * is copied into an ArrayList because the parcelable list extra needs one.
     */
    public static void launch(Context context, List<SongDetail> list) {
        Intent intent = new Intent(context, SongSelectActivity.class);
        intent.putParcelableArrayListExtra("extra_songs", new ArrayList<>(list));
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_top, android.R.anim.fade_out);
    }

    @Override
    public void onSongClick(View view, SongDetail song) {
        // Toggles the tapped song using equals-based lookup: picking A then B shows a count of 2,
        // and tapping A again removes it and shows 1.
        if (selectedSongs.contains(song)) {
            selectedSongs.remove(song);
        } else {
            selectedSongs.add(song);
        }
        // Appending an empty string passes text rather than an int, so setText does not treat the
        // count as a string resource id.
        barCount.setText(selectedSongs.size() + "");
        songAdapter.setSelectedSongs(selectedSongs);
        songAdapter.notifyDataSetChanged();
    }

    @Override
    @OnClick(R.id.btn_back)
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_bottom);
    }

    @OnClick(R.id.btn_add_to_queue)
    void onBtnAddToQueueClicked() {
        // Does nothing when no song is picked.
        if (selectedSongs != null && selectedSongs.size() > 0) {
            PlayerService.addToQueue(selectedSongs);
            Toast toast = Toast.makeText(MainApplication.getInstance(), "", Toast.LENGTH_SHORT);
            // The message is formatted with the number of songs just queued.
            toast.setText(getResources().getString(R.string.one_song_added_to_the_queue, selectedSongs.size()));
            toast.show();
            finish();
        }
    }

    @OnClick(R.id.btn_delete)
    void onBtnDeleteClicked() {
        if (selectedSongs != null && selectedSongs.size() > 0) {
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyAlertDialog)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each picked song's file is deleted first. Only when that deletion
                            // succeeds are the database, media store, scanner and player service
                            // updated, so a song whose file remains is left untouched everywhere
                            // else.
                            for (int i = 0; i < selectedSongs.size(); i++) {
                                SongDetail song = selectedSongs.get(i);
                                if (SafUtils.deleteFile(new File(song.getPath()))) {
                                    SQLHelper.getInstance().onSongDelete(song);
                                    MainApplication.getAppContext().getContentResolver().delete(Uri.parse(song.getUri()), null, null);
                                    MediaScannerConnection.scanFile(MainApplication.getAppContext(),
                                            new String[] {song.getPath()},
                                            null,
                                            null);
                                    PlayerService.onSongDeleted(song);
                                }
                            }
                            // The screen closes after the loop whether or not every deletion
                            // succeeded.
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
            dialog.getWindow().setBackgroundDrawableResource(R.color.dialogBgColorPrimary);
            dialog.setTitle(R.string.delete_songs);
            dialog.setMessage(getResources().getString(R.string.delete_songs_warning));
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_select);

        // Reads back the list that launch stored under the same key.
        List<SongDetail> songs = getIntent().getParcelableArrayListExtra("extra_songs");
        songAdapter = new SongSelectAdapter();
        songAdapter.setSongs(songs);
        songAdapter.setOnSongClickListener(this);
        recyclerView.setAdapter(songAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        btnCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 5 songs and allChecked false, a press selects all 5, shows the cancel label
                // and a count of 5. The next press clears the selection to 0 and restores the
                // check-all label.
                if (allChecked) {
                    selectedSongs.clear();
                    btnCheckAll.setText(getApplicationContext().getResources().getString(R.string.checkout_all));
                } else {
                    selectedSongs.clear();
                    selectedSongs.addAll(songAdapter.getSongs());
                    btnCheckAll.setText(getApplicationContext().getResources().getString(R.string.alert_cancel));
                }
                songAdapter.setSelectedSongs(selectedSongs);
                songAdapter.notifyDataSetChanged();
                allChecked = !allChecked;
                barCount.setText(selectedSongs.size() + "");
            }
        });
    }

}
