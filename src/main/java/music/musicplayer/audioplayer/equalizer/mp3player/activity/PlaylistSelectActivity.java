/*
 * Lets the user pick several of the playlists passed in and delete them after a confirmation
 * dialog. selectedPlaylists is the only record of the choice: single taps toggle one playlist, and
 * the check-all button selects or clears all of them. After each change the list is pushed to the
 * adapter, the rows are redrawn and bar_count shows the count. Deletion removes each chosen
 * playlist through SQLHelper and then closes the screen.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.model.Playlist;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.PlaylistSelectAdapter;

public class PlaylistSelectActivity extends BaseActivity implements PlaylistSelectAdapter.PlaylistClickListener {
    @BindView(R.id.bar_count)
    TextView barCount;
    @BindView(R.id.btn_check_all)
    TextView btnCheckAll;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private PlaylistSelectAdapter adapter;

    /**
     * Changes only when the check-all button is pressed, so single taps never change what its next
     * press does.
     */
    private boolean allChecked = false;

    private final List<Playlist> selectedPlaylists = new ArrayList<>();

    public static void start(Context context, List<Playlist> list) {
        Intent intent = new Intent(context, PlaylistSelectActivity.class);
        // The list is copied into an ArrayList because the extra needs one.
        intent.putParcelableArrayListExtra("extra_playlists", new ArrayList<>(list));
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_top, android.R.anim.fade_out);
    }

    @Override
    public void onPlaylistClick(View view, Playlist playlist) {
        // Toggling relies on Playlist equality. With {A} selected, tapping A empties the selection
        // and the count shows 0.
        if (selectedPlaylists.contains(playlist)) {
            selectedPlaylists.remove(playlist);
        } else {
            selectedPlaylists.add(playlist);
        }
        barCount.setText("" + selectedPlaylists.size());
        adapter.setSelectedPlaylists(selectedPlaylists);
        adapter.notifyDataSetChanged();
    }

    @Override
    @OnClick(R.id.btn_back)
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_bottom);
    }

    @OnClick(R.id.btn_delete)
    void onBtnDeleteClicked() {
        // With nothing selected, the button does nothing.
        if (selectedPlaylists != null && selectedPlaylists.size() > 0) {
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyAlertDialog)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            for (int i = 0; i < selectedPlaylists.size(); i++) {
                                Playlist playlist = selectedPlaylists.get(i);
                                SQLHelper.getInstance().removePlaylist(playlist);
                            }
                            // The screen closes only after every selected playlist has been
                            // removed.
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null).create();
            dialog.getWindow().setBackgroundDrawableResource(R.color.dialogBgColorPrimary);
            dialog.setTitle(R.string.delete_playlists);
            dialog.setMessage(getResources().getString(R.string.delete_playlists_warning));
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_playlist_select);
        // The key must match the one start writes.
        List<Playlist> playlists = getIntent().getParcelableArrayListExtra("extra_playlists");
        adapter = new PlaylistSelectAdapter();
        adapter.setPlaylists(playlists);
        adapter.setOnPlaylistClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        btnCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first press selects every playlist the adapter holds and relabels the
                // button; the next press clears the selection and restores the label.
                if (allChecked) {
                    selectedPlaylists.clear();
                    btnCheckAll.setText(getApplicationContext().getResources().getString(R.string.checkout_all));
                } else {
                    selectedPlaylists.clear();
                    selectedPlaylists.addAll(adapter.getPlaylists());
                    btnCheckAll.setText(getApplicationContext().getResources().getString(R.string.alert_cancel));
                }
                adapter.setSelectedPlaylists(selectedPlaylists);
                adapter.notifyDataSetChanged();
                allChecked = !allChecked;
                barCount.setText("" + selectedPlaylists.size());
            }
        });
    }
}
