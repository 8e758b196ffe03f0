/*
 * Hosts the main screen: a navigation drawer, a toolbar with search, a bottom player bar and a
 * tabbed pager of six music-library lists. The pager, tabs and interstitial ad are built only in
 * onPermissionsGranted, once the storage permissions requested in onCreate are granted; denial
 * closes the activity. Player events arrive through onPlayerNotification, which forwards them to
 * the bottom bar and refreshes the drawer header cover. The selected tab is saved in onDestroy and
 * restored on the next build of the pager. A time broadcast receiver and a preference listener are
 * registered in onStart and removed in onStop.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.InterstitialAd;
import com.nvp.easypermissions.PermissionCallback;
import com.nvp.easypermissions.PermissionManager;
import com.nvp.easypermissions.PermissionRequest;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.jessyan.autosize.AutoSizeCompat;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;
import music.musicplayer.audioplayer.equalizer.mp3player.R;
import music.musicplayer.audioplayer.equalizer.mp3player.fragment.AlbumsFragment;
import music.musicplayer.audioplayer.equalizer.mp3player.fragment.ArtistsFragment;
import music.musicplayer.audioplayer.equalizer.mp3player.fragment.FoldersFragment;
import music.musicplayer.audioplayer.equalizer.mp3player.fragment.GenresFragment;
import music.musicplayer.audioplayer.equalizer.mp3player.fragment.PlaylistFragment;
import music.musicplayer.audioplayer.equalizer.mp3player.fragment.SongsFragment;
import music.musicplayer.audioplayer.equalizer.mp3player.model.SongDetail;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.PlayerNotificationManager;
import music.musicplayer.audioplayer.equalizer.mp3player.utils.SpUtils;
import music.musicplayer.audioplayer.equalizer.mp3player.widget.BottomPlayerBar;

import rating.dialog.ui.RatingDialog;

public class MainActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, PermissionCallback, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set in onCreate to the most recently created instance, and cleared when that instance is
     * destroyed.
     */
    public static MainActivity instance;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.nav_header)
    SimpleDraweeView navHeader;
    @BindView(R.id.nav_version_name)
    TextView navVersionName;
    private BottomPlayerBar playbackWidget;
    private MenuItem searchMenuItem;

    private MainPagerAdapter pagerAdapter;
    private InterstitialAd interstitialAd;

    /**
     * Lists the player event ids this activity wants; onPlayerNotification is where they are
     * delivered, and it acts on start and info itself.
     */
    @Override
    protected int[] getNotificationIds() {
        return new int[]{
                PlayerNotificationManager.start,
                PlayerNotificationManager.pause,
                PlayerNotificationManager.completion,
                PlayerNotificationManager.updateTime,
                PlayerNotificationManager.playlistEmpty,
                PlayerNotificationManager.info,
                PlayerNotificationManager.updateInfo
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        setSupportActionBar(mToolbar);

        setTitle(R.string.app_name);
        // Tapping the bar turns selection mode off on every tab before the bar's own handling
        // continues.
        playbackWidget = new BottomPlayerBar(this);
        playbackWidget.setPlayerBarListener(new BottomPlayerBar.PlayerBarListener() {
            @Override
            public void onBarClicked() {
                setSelectionMode(false);
            }
        });

        // The result comes back through onPermissionsGranted or onPermissionsDenied, so the pager
        // does not exist until the callback runs.
        PermissionRequest permissionRequest = PermissionManager.with(this);
        permissionRequest.permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionRequest.callback(this);
        permissionRequest.request();

        // Shows the installed version name in the drawer, prefixed with "V"; a missing package
        // only logs and leaves the label unchanged.
        try {
            PackageManager manager = MainApplication.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(MainApplication.getInstance().getPackageName(), 0);
            navVersionName.setText("V" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Kept so onPageSelected can collapse an expanded search view when the user switches tabs.
        searchMenuItem = menu.findItem(R.id.action_search);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Persists the visible tab index, which onPermissionsGranted reads back through
        // setCurrentItem on the next creation.
        SpUtils.putInt("last_fragment", mViewPager.getCurrentItem());
        // Only clears the static reference if it still points here, so a newer instance created
        // before this one is destroyed keeps its reference.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    // After a few launches, randomly offers the rating dialog; returns true if it was shown.
    private boolean shouldShowRateDialog() {
        if (!SpUtils.getBoolean("show_rate", true))
            return false;

        int openCount = SpUtils.getInt("open_count");
        if (openCount < 4) {
            SpUtils.putInt("open_count", openCount + 1);
            return false;
        }

        Random random = new Random();
        if (random.nextInt(2) == 0) {
            RatingDialog dialog = new RatingDialog(this);
            dialog.setThresholds(1, 8);
            return dialog.showIfNeeded();
        }
        return false;
    }

    @OnClick({R.id.nav_privacy_policy, R.id.nav_rate_app, R.id.nav_equalizer, R.id.nav_share_app})
    void onNavigationItemSelected(View item) {
        // The drawer is closed and any loaded interstitial is shown before the chosen action
        // starts, so the action's screen opens after the ad is requested.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        switch (item.getId()) {
            case R.id.nav_share_app:
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND)
                            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                            .putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=" + getPackageName())
                            .setType("text/plain");

                    startActivity(Intent.createChooser(intent, getString(R.string.share)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.nav_privacy_policy:
                try {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://privacy.example/policy")
                    );
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.nav_equalizer:
                try {
                    startActivity(new Intent(this, ActivityEqualizer.class));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.nav_rate_app:
                try {
                    // Tries the store app's market scheme first; if no activity can handle it, the
                    // same listing is opened as a web page, and a second failure is only logged.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (Exception e) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;


        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button toggles the drawer instead of navigating up.
            case android.R.id.home:
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise, when the rating dialog is shown, the press
        // is used up by the dialog and the activity stays open.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (!shouldShowRateDialog())
                super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("timer_stop_time".equals(key)) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop so each registration is paired with exactly one
        // unregistration while the activity is visible.
        SpUtils.registerOnSharedPreferenceChangeListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        registerReceiver(timeTickReceiver, filter);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(timeTickReceiver);
        SpUtils.unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void onPlayerNotification(int notId, Object... args) {
        // For start, args[0] is the SongDetail and args[1] a Boolean, and the cover is updated
        // only when that flag is false. For info, args[0] is a list that must be non-empty, and
        // args[1] holds the SongDetail whose cover is shown.
        super.onPlayerNotification(notId, args);
        playbackWidget.onPlayerEvent(notId, args);

        if (notId == PlayerNotificationManager.start) {
            if (!((Boolean) args[1])) {
                navHeader.setImageURI(((SongDetail) args[0]).getCoverUri());
            }
        } else if (notId == PlayerNotificationManager.info) {
            if (args.length > 0 && args[0] != null && ((List) args[0]).size() > 0) {
                navHeader.setImageURI(((SongDetail) args[1]).getCoverUri());
            }
        }
    }

    /**
     * Touches only the songs, albums and artists tabs; the indices match the order in which
     * onPermissionsGranted adds the fragments.
     */
    public void setPartialSelectionMode(boolean partialSelectionMode) {
        ((SongsFragment) pagerAdapter.getItem(0)).setReloadPending(partialSelectionMode);
        ((AlbumsFragment) pagerAdapter.getItem(3)).setPendingLoad(partialSelectionMode);
        ((ArtistsFragment) pagerAdapter.getItem(5)).setLoadOnResume(partialSelectionMode);
    }


    /**
     * Passes the flag to all six tabs. Each cast relies on index 0 to 5 holding songs, playlist,
     * genres, albums, folders and artists, in that order.
     */
    public void setSelectionMode(boolean selectionMode) {
        ((SongsFragment) pagerAdapter.getItem(0)).setLoadEnabled(selectionMode);
        ((PlaylistFragment) pagerAdapter.getItem(1)).setShouldLoad(selectionMode);
        ((GenresFragment) pagerAdapter.getItem(2)).setShouldLoad(selectionMode);
        ((AlbumsFragment) pagerAdapter.getItem(3)).setLoadEnabled(selectionMode);
        ((FoldersFragment) pagerAdapter.getItem(4)).setShouldLoad(selectionMode);
        ((ArtistsFragment) pagerAdapter.getItem(5)).setShouldLoad(selectionMode);
    }

    /**
     * Holds fragments and titles in two parallel lists, and the same index links a tab to its
     * title.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        MainPagerAdapter() {
            super(MainActivity.this.getSupportFragmentManager(), 1);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Always returns the stored instance, which instantiateItem keeps as the shown tab. That
            // is why the selection-mode methods can cast it and update the live tab.
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated the pager shows the restored fragment, not getItem's.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Writing back the instance that is actually attached keeps later getItem casts
            // pointing at the live fragment.
            fragments.set(position, fragment);
            return fragment;
        }

        /**
         * Resolves the string resource, then stores the fragment and title at the same new index.
         */
        public void addFragment(Fragment fragment, int titleRes) {
            addFragmentWithTitle(fragment, getString(titleRes));
        }

        public void addFragmentWithTitle(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
            searchMenuItem.collapseActionView();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPermissionsGranted() {
        // Builds the tabs only after storage access is granted. With six fragments, the offscreen
        // limit of count minus one (5) keeps every tab attached, so the selection-mode methods
        // always reach a live fragment.
        pagerAdapter = new MainPagerAdapter();
        pagerAdapter.addFragment(new SongsFragment(), R.string.songs);
        pagerAdapter.addFragment(new PlaylistFragment(), R.string.playlist);
        pagerAdapter.addFragment(new GenresFragment(), R.string.genres);
        pagerAdapter.addFragment(new AlbumsFragment(), R.string.albums);
        pagerAdapter.addFragment(new FoldersFragment(), R.string.folders);
        pagerAdapter.addFragment(new ArtistsFragment(), R.string.artists);

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        mViewPager.setCurrentItem(SpUtils.getInt("last_fragment"));
        ((SmartTabLayout) findViewById(R.id.viewpagertab)).setViewPager(mViewPager);

        // A launch intent with this custom action opens the full player screen on top straight
        // away.
        if ("music.musicplayer.audioplayer.equalizer.mp3player.activity.EXPAND_PLAYER".equals(getIntent().getAction()))
            PlayerActivity.start(this);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
        // The ad is shown as soon as it finishes loading. The navigation handler also shows it
        // later if it is loaded.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        com.google.android.gms.ads.AdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
        // Registered devices receive test ads instead of live ones.
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adRequestBuilder.addTestDevice("F8108F4EF6AEBD5FFE449DE27CA794C8");
        adRequestBuilder.addTestDevice("1A646CBC24C73D14FEDAAB051E25425C");
        interstitialAd.loadAd(adRequestBuilder.build());
    }

    @Override
    public void onPermissionsDenied(ArrayList<String> deniedPermissions) {
        // Without storage access there is nothing to list, so the activity closes.
        finish();
    }

    @Override
    public Resources getResources() {
        // Applies the library's density adaptation to the global resources on every call, so all
        // layouts and dimensions read afterwards use the adapted values.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        return super.getResources();
    }
}
