/*
 * Mirrors the player's state. onCreate asks PlayerService for its info, and the notifications
 * listed in getNotificationIds then drive onPlayerNotification, which fills in the song, play
 * state, repeat icon and progress. The song last shown is kept for the favourite, share and more
 * buttons, which do nothing until a song arrives. While the user drags the seek bar, time updates
 * are ignored and the seek is sent when the touch ends. The screen closes once the queue is empty.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import java.util.List;

import core.utils.time.TimeUtils;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.fragment.SongPopupFragment;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SQLHelper;

/**
 * The player screen: the current song with its cover, a seek bar with times, and the controls.
 * It follows the player through its notifications and asks for the info one when it opens.
 */
public class PlayerActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.song_name)
    TextView songName;
    @BindView(R.id.song_artist)
    TextView songArtist;
    @BindView(R.id.btn_play_pause)
    ImageButton btnPlayPause;
    @BindView(R.id.btn_repeat)
    ImageView btnRepeat;
    @BindView(R.id.btn_favorite)
    ImageView btnFavorite;
    @BindView(R.id.player_seek_bar)
    SeekBar playerSeekBar;
    @BindView(R.id.tv_current_progress)
    TextView tvCurrentProgress;
    @BindView(R.id.tv_max_progress)
    TextView tvMaxProgress;
    @BindView(R.id.iv_album_art)
    ImageView ivAlbumArt;
    @BindView(R.id.iv_blur_bg)
    ImageView ivBlurBg;

    private SongDetail song;
    private boolean seeking;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PlayerActivity.class));
    }

    @Override
    protected int[] getNotificationIds() {
        // The ids that onPlayerNotification handles; a new case there needs its id here too.
        return new int[]{
                PlayerNotificationManager.start,
                PlayerNotificationManager.pause,
                PlayerNotificationManager.completion,
                PlayerNotificationManager.error,
                PlayerNotificationManager.updateTime,
                PlayerNotificationManager.playlistEmpty,
                PlayerNotificationManager.info,
                PlayerNotificationManager.updateInfo,
                PlayerNotificationManager.toggleFavorite
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        playerSeekBar.setOnSeekBarChangeListener(this);
        // Called after setContentView, so the views exist when the reply is handled.
        PlayerService.requestInfo();
    }

    @Override
    protected void onPlayerNotification(int id, Object... args) {
        super.onPlayerNotification(id, args);
        if (id == PlayerNotificationManager.start) {
            // start carries the song in args[0] and means playback is running.
            showSong((SongDetail) args[0]);
            btnPlayPause.setSelected(true);
        } else if (id == PlayerNotificationManager.updateInfo) {
            showSong((SongDetail) args[0]);
        } else if (id == PlayerNotificationManager.pause || id == PlayerNotificationManager.error) {
            btnPlayPause.setSelected(false);
        } else if (id == PlayerNotificationManager.completion) {
            btnPlayPause.setSelected(false);
            showProgress(0);
        } else if (id == PlayerNotificationManager.updateTime) {
            // updateTime carries the position as an Integer, in milliseconds like the seek bar.
            showProgress((Integer) args[0]);
        } else if (id == PlayerNotificationManager.playlistEmpty) {
            finish();
        } else if (id == PlayerNotificationManager.toggleFavorite) {
            // Only a toggle for the song on screen changes the icon; args[0] is the song and
            // args[1] its new state.
            if (args[0].equals(song)) {
                btnFavorite.setSelected((Boolean) args[1]);
            }
        } else if (id == PlayerNotificationManager.info) {
            // Nothing to show without a queue.
            if (args[0] == null || ((List) args[0]).isEmpty()) {
                // Closes on a null or empty queue, before args[1] is read.
                finish();
                return;
            }
            // The info arguments are: args[1] the current song, args[2] playing, args[3] the
            // repeat mode, args[5] the position; args[4] is not used here.
            showSong((SongDetail) args[1]);
            btnPlayPause.setSelected((Boolean) args[2]);
            btnRepeat.setImageLevel((Integer) args[3]);
            showProgress((Integer) args[5]);
        }
    }

    private void showSong(SongDetail song) {
        this.song = song;
        songName.setText(song.getTitle());
        songArtist.setText(song.getArtist());
        ivAlbumArt.setImageURI(Uri.parse(song.getCoverUri()));
        ivBlurBg.setImageURI(Uri.parse(song.getCoverUri()));
        // The seek bar counts milliseconds, so the progress and the length both go through
        // formatDuration.
        playerSeekBar.setMax((int) song.getDuration());
        tvMaxProgress.setText(TimeUtils.formatDuration(song.getDuration()));
        // The favourite state is read from the database each time a song is shown.
        btnFavorite.setSelected(SQLHelper.getInstance().isFavoriteSong(song));
    }

    private void showProgress(int progress) {
        // While dragging, player updates would pull the thumb back, so they are dropped until the
        // touch ends.
        if (!seeking) {
            playerSeekBar.setProgress(progress);
            tvCurrentProgress.setText(TimeUtils.formatDuration(progress));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags update the label here; showProgress sets it for programmatic changes.
        if (fromUser) {
            tvCurrentProgress.setText(TimeUtils.formatDuration(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        // A single seek is sent on release, with the position in milliseconds.
        PlayerService.seekTo(seekBar.getProgress());
    }

    void onBtnPlayPauseClicked() {
        PlayerService.togglePlayPause();
    }

    /** Repeat goes off, all, one, and off again; the icon's level is the mode. */
    void onBtnRepeatClicked() {
        // Mode 2 becomes (2+1) % 3 = 0.
        int mode = (PlayerService.getRepeatMode() + 1) % 3;
        PlayerService.setRepeatMode(mode);
        btnRepeat.setImageLevel(mode);
    }

    void onBtnFavoriteClicked() {
        if (song == null) return;
        // Flips the stored state and broadcasts toggleFavorite; this screen's icon changes only in
        // the toggleFavorite case above.
        boolean favorite = !SQLHelper.getInstance().isFavoriteSong(song);
        if (favorite) {
            SQLHelper.getInstance().insertFavoriteSong(song);
        } else {
            SQLHelper.getInstance().removeFavoriteSong(song);
        }
        PlayerNotificationManager.postNotificationName(PlayerNotificationManager.toggleFavorite, song, favorite);
    }

    void onBtnShareClicked() {
        if (song == null) return;
        // Shares the song's uri as a stream with a generic audio type, through a chooser.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, Uri.parse(song.getUri()))
                .setType("audio/*");
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    void onBtnMoreClicked() {
        if (song == null) return;
        SongPopupFragment songPopupFragment = new SongPopupFragment();
        songPopupFragment.setSong(song);
        // The playing song is already queued, belongs to no playlist here and cannot be deleted.
        songPopupFragment.hideMenuItem(R.id.action_add_to_queue);
        songPopupFragment.hideMenuItem(R.id.action_remove_from_playlist);
        songPopupFragment.hideMenuItem(R.id.action_delete);
        // Only the favourite action that fits the current state stays.
        if (SQLHelper.getInstance().isFavoriteSong(song)) {
            songPopupFragment.hideMenuItem(R.id.action_add_to_favorites);
        } else {
            songPopupFragment.hideMenuItem(R.id.action_remove_from_favorites);
        }
        songPopupFragment.showSongPopup(getSupportFragmentManager());
    }

    void onBtnPlaylistClicked() {
        startActivity(new Intent(this, PlayingQueueActivity.class));
    }

    void onBtnPreviousClicked() {
        PlayerService.previous();
    }

    void onBtnNextClicked() {
        PlayerService.next();
    }

    void onActionEquClicked() {
        startActivity(new Intent(this, ActivityEqualizer.class));
    }
}
