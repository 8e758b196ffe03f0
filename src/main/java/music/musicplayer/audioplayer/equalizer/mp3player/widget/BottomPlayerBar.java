/*
 * Drives a bottom player strip inside an activity. The constructor looks up its views and wires
 * their clicks, and onPlayerEvent then repaints them from player notifications passed in by the
 * caller. Clicks on the text, thumbnail or progress bar notify an optional listener and then open
 * the full player screen. The play button toggles playback through the service, and the queue
 * button shows the queue popup. The play button's selected state mirrors whether playback is
 * running.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import core.utils.time.TimeUtils;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.activity.PlayerActivity;
import music.musicplayer.audioplayer.equalizer.mp3player.fragment.PlayqueuePopupFragment;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.service.PlayerService;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;

public class BottomPlayerBar {
    private TextView titleView;
    private TextView artistView;
    private ImageView playPauseButton;
    private SimpleDraweeView thumbView;
    private CustomProgressBar progressBar;
    private RelativeLayout container;
    private PlayerBarListener callback;

    /**
     * The activity's content view must already contain every id looked up here; a missing view
     * leaves a null field, and the setOnClickListener calls below would then throw.
     */
    public BottomPlayerBar(AppCompatActivity activity) {
        titleView = activity.findViewById(R.id.song_name);
        artistView = activity.findViewById(R.id.song_artist);
        playPauseButton = activity.findViewById(R.id.btn_play_pause);
        thumbView = activity.findViewById(R.id.img_song_thumb);
        progressBar = activity.findViewById(R.id.custom_progress_bar);
        container = activity.findViewById(R.id.bottom_player);

        activity.findViewById(R.id.btn_queue_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PlayqueuePopupFragment(activity).show(activity.getSupportFragmentManager());
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerService.togglePlayPause();
            }
        });

        // One listener is shared by four views and reads callback at click time, so a listener set
        // after construction still gets clicks, and it runs before the player screen is started.
        View.OnClickListener openPlayer = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBarClicked();
                }
                PlayerActivity.start(activity);
            }
        };

        artistView.setOnClickListener(openPlayer);
        titleView.setOnClickListener(openPlayer);
        thumbView.setOnClickListener(openPlayer);
        progressBar.setOnClickListener(openPlayer);
    }

    /**
     * Each event id expects its own argument layout, and a wrong count or type throws on the cast
     * or index. For start and updateInfo, args[0] is the song and args[1] is a flag that, when
     * true, keeps the current thumbnail instead of reloading it.
     */
    public void onPlayerEvent(int id, Object... args) {
        if (id == PlayerNotificationManager.start || id == PlayerNotificationManager.updateInfo) {
            SongDetail songDetail = (SongDetail) args[0];

            container.setVisibility(View.VISIBLE);
            playPauseButton.setSelected(true);
            if (!(Boolean) args[1]) {
                thumbView.setImageURI(songDetail.getCoverUri());
            }
            titleView.setText(songDetail.getTitle());
            artistView.setText(TimeUtils.formatDuration(songDetail.getDuration()) + " - " + songDetail.getArtist());

            progressBar.setMax(songDetail.getDuration());

        } else if (id == PlayerNotificationManager.updateTime) {
            // The value is applied directly, so it has to share units with the duration set as max
            // for the current song.
            progressBar.setProgress((int) args[0]);
        } else if (id == PlayerNotificationManager.completion) {
            playPauseButton.setSelected(false);
            progressBar.setProgress(0L);
        } else if (id == PlayerNotificationManager.pause) {
            playPauseButton.setSelected(false);
        } else if (id == PlayerNotificationManager.playlistEmpty) {
            container.setVisibility(View.GONE);
        } else if (id == PlayerNotificationManager.info) {
            // Here args[0] is a list (the bar hides when it is null or empty), args[1] is the
            // current song, args[2] is the playing flag and args[5] is the progress; args[3] and
            // args[4] are not read.
            if (args.length > 0 && args[0] != null && ((List) args[0]).size() > 0) {
                SongDetail songDetail = (SongDetail) args[1];
                container.setVisibility(View.VISIBLE);
                playPauseButton.setSelected((Boolean) args[2]);
                thumbView.setImageURI(songDetail.getCoverUri());
                titleView.setText(songDetail.getTitle());
                artistView.setText(TimeUtils.formatDuration(songDetail.getDuration()) + " - " + songDetail.getArtist());
                progressBar.setMax(songDetail.getDuration());
                progressBar.setProgress((int) args[5]);
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    public void setPlayerBarListener(PlayerBarListener listener) {
        this.callback = listener;
    }

    public interface PlayerBarListener {
        void onBarClicked();
    }
}
