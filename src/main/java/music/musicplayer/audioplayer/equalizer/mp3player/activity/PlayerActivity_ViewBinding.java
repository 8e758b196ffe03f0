/*
 * Connects a PlayerActivity to the views of its inflated layout. The constructor looks up each
 * view by id, stores the display views into the activity's fields and attaches click listeners
 * that forward to the activity's handler methods. Each clickable view is also kept in a field of
 * this binding so that unbind can detach its listener later. The base binding is set up first and
 * torn down last, and unbind may run only once per binding.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import music.musicplayer.audioplayer.equalizer.mp3player.R;

public class PlayerActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Null after unbind; this field also acts as the flag that makes a second unbind fail.
     */
    private PlayerActivity target;
    /**
     * Clickable views are held only so their listeners can be cleared in unbind. Share, more,
     * playlist, previous, next, equalizer and back have no field in the activity, so these are
     * their only references here.
     */
    private View playPauseButton;
    private View repeatButton;
    private View favoriteButton;
    private View shareButton;
    private View moreButton;
    private View playlistButton;
    private View previousButton;
    private View nextButton;
    private View equalizerButton;
    private View backButton;

    public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
        // The base binding runs first, so the views it shares are bound before the player-specific
        // ones.
        super(target, source);
        this.target = target;
        // A missing id, or a view of another type, makes this throw; the quoted text names the
        // field in that error message.
        target.songName = Utils.findRequiredViewAsType(source, R.id.song_name, "field 'songName'", TextView.class);
        target.songArtist = Utils.findRequiredViewAsType(source, R.id.song_artist, "field 'songArtist'", TextView.class);
        // The view is looked up once as a plain View because it serves both the btnPlayPause field
        // and the click handler; castView then narrows it for the field.
        View view = Utils.findRequiredView(source, R.id.btn_play_pause, "field 'btnPlayPause' and method 'onBtnPlayPauseClicked'");
        target.btnPlayPause = Utils.castView(view, R.id.btn_play_pause, "field 'btnPlayPause'", ImageButton.class);
        this.playPauseButton = view;
        // The debouncing listener ignores clicks that arrive in quick succession, so a rapid
        // double tap runs onBtnPlayPauseClicked once. The anonymous class captures target, which
        // keeps the activity reachable from the view until unbind removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnPlayPauseClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_repeat, "field 'btnRepeat' and method 'onBtnRepeatClicked'");
        target.btnRepeat = Utils.castView(view, R.id.btn_repeat, "field 'btnRepeat'", ImageView.class);
        this.repeatButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnRepeatClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_favorite, "field 'btnFavorite' and method 'onBtnFavoriteClicked'");
        target.btnFavorite = Utils.castView(view, R.id.btn_favorite, "field 'btnFavorite'", ImageView.class);
        this.favoriteButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnFavoriteClicked();
            }
        });
        // The seek bar and the two progress labels get no listener here; only their fields are
        // assigned.
        target.playerSeekBar = Utils.findRequiredViewAsType(source, R.id.player_seek_bar, "field 'playerSeekBar'", SeekBar.class);
        target.tvCurrentProgress = Utils.findRequiredViewAsType(source, R.id.tv_current_progress, "field 'tvCurrentProgress'", TextView.class);
        target.tvMaxProgress = Utils.findRequiredViewAsType(source, R.id.tv_max_progress, "field 'tvMaxProgress'", TextView.class);
        target.ivAlbumArt = Utils.findRequiredViewAsType(source, R.id.iv_album_art, "field 'ivAlbumArt'", ImageView.class);
        target.ivBlurBg = Utils.findRequiredViewAsType(source, R.id.iv_blur_bg, "field 'ivBlurBg'", ImageView.class);
        // Share is bound for its click only, so the description mentions just the method.
        view = Utils.findRequiredView(source, R.id.btn_share, "method 'onBtnShareClicked'");
        this.shareButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnShareClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_more, "method 'onBtnMoreClicked'");
        this.moreButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnMoreClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_playlist, "method 'onBtnPlaylistClicked'");
        this.playlistButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnPlaylistClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_previous, "method 'onBtnPreviousClicked'");
        this.previousButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnPreviousClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'onBtnNextClicked'");
        this.nextButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnNextClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_equ, "method 'onActionEquClicked'");
        this.equalizerButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionEquClicked();
            }
        });
        // Back calls the activity's finish, which closes the player screen.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'finish'");
        this.backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finish();
            }
        });
    }

    @Override
    public void unbind() {
        // The field is copied to a local and cleared before teardown, so any later call sees null
        // and throws.
        PlayerActivity target = this.target;
        if (target != null) {
            this.target = null;
            // Clearing the activity's fields drops its references to views of the layout being
            // discarded.
            target.songName = null;
            target.songArtist = null;
            target.btnPlayPause = null;
            target.btnRepeat = null;
            target.btnFavorite = null;
            target.playerSeekBar = null;
            target.tvCurrentProgress = null;
            target.tvMaxProgress = null;
            target.ivAlbumArt = null;
            target.ivBlurBg = null;
            // Removing each listener breaks the view-to-activity reference held by the anonymous
            // listener. The views stored here are non-null after construction, because the
            // constructor would have thrown otherwise.
            this.playPauseButton.setOnClickListener(null);
            this.playPauseButton = null;
            this.repeatButton.setOnClickListener(null);
            this.repeatButton = null;
            this.favoriteButton.setOnClickListener(null);
            this.favoriteButton = null;
            this.shareButton.setOnClickListener(null);
            this.shareButton = null;
            this.moreButton.setOnClickListener(null);
            this.moreButton = null;
            this.playlistButton.setOnClickListener(null);
            this.playlistButton = null;
            this.previousButton.setOnClickListener(null);
            this.previousButton = null;
            this.nextButton.setOnClickListener(null);
            this.nextButton = null;
            this.equalizerButton.setOnClickListener(null);
            this.equalizerButton = null;
            this.backButton.setOnClickListener(null);
            this.backButton = null;
            // Base fields are cleared last, the reverse of construction order.
            super.unbind();
            return;
        }
        // Reached on a second unbind, after the target has already been set to null.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
