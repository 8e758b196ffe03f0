/*
 * Base for the app's activities. It wraps the context with ViewPump, subscribes to player
 * notifications and manages an optional banner ad. onCreate registers one shared delegate for each
 * id from getNotificationIds, onDestroy removes it again, and every event is routed to
 * onPlayerNotification. setContentView binds views with ButterKnife, so mAdView is set only once a
 * layout holding that id is in place; it then starts an ad request whose view stays hidden until
 * an ad arrives. Pause, resume and destroy are passed on to the ad view.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Null when the layout has no ad_view or before setContentView binds it; each lifecycle method
     * checks for null first.
     */
    @BindView(R.id.ad_view)
    AdView mAdView;

    /**
     * A single instance is kept so the object passed to addObserver is the same one later passed
     * to removeObserver.
     */
    private PlayerNotificationManager.PlayerNotificationCenterDelegate notificationDelegate = new PlayerNotificationManager.PlayerNotificationCenterDelegate() {
        @Override
        public void onReceivedPlayerNotification(int id, Object... args) {
            onPlayerNotification(id, args);
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getNotificationIds is called again in onDestroy, so it must return the same ids both
        // times for every registration to be removed.
        if (getNotificationIds() != null) {
            for (int observerId : getNotificationIds()) {
                PlayerNotificationManager.addObserver(notificationDelegate, observerId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (getNotificationIds() != null) {
            for (int observerId : getNotificationIds()) {
                PlayerNotificationManager.removeObserver(notificationDelegate, observerId);
            }
        }

        if (mAdView != null) {
            mAdView.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * The default null subscribes to nothing and skips both loops.
     */
    protected int[] getNotificationIds() {
        return null;
    }

    protected void onPlayerNotification(int id, Object... args) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow inflation, because ad_view exists only after super.setContentView.
        ButterKnife.bind(this);

        if (mAdView != null && shouldShowAds()) {
            // Hidden until an ad has been received
            mAdView.setVisibility(View.GONE);
            mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad() {
                    // On failure the ad view is destroyed and stays hidden.
                    mAdView.destroy();
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
            // Requests from the listed test devices are served test ads.
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            builder.addTestDevice("F8108F4EF6AEBD5FFE449DE27CA794C8");
            builder.addTestDevice("1A646CBC24C73D14FEDAAB051E25425C");
            mAdView.loadAd(builder.build());
        }
    }

    /**
     * A subclass returning false skips the listener and the ad request; the ad view then keeps the
     * visibility set in its layout.
     */
    public boolean shouldShowAds() {
        return true;
    }
}
