/*
 * Binds MainActivity's annotated view fields and drawer click handlers to views found under the
 * given root, and undoes that binding in unbind. The constructor looks up each required view and
 * fails if one is missing or has the wrong type. The four drawer items share one handler, which
 * chooses its action by view id. Unbind clears the fields and listeners and may run only once.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import music.musicplayer.audioplayer.equalizer.mp3player.R;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View privacyPolicyView;

  private View rateAppView;

  private View equalizerView;

  private View shareAppView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view cannot be cast, so a layout missing any
    // bound id fails at bind time, not at first use.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.navHeader = Utils.findRequiredViewAsType(source, R.id.nav_header, "field 'navHeader'", SimpleDraweeView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.navVersionName = Utils.findRequiredViewAsType(source, R.id.nav_version_name, "field 'navVersionName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nav_privacy_policy, "method 'onNavigationItemSelected'");
    privacyPolicyView = view;
    // The debouncing listener drops clicks that arrive too soon after a previous one, so a double
    // tap does not start two actions or show the ad twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNavigationItemSelected(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_rate_app, "method 'onNavigationItemSelected'");
    rateAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNavigationItemSelected(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_equalizer, "method 'onNavigationItemSelected'");
    equalizerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNavigationItemSelected(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_share_app, "method 'onNavigationItemSelected'");
    shareAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNavigationItemSelected(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call finds target already null and throws, which makes repeated unbinding visible.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
    target.navHeader = null;
    target.mToolbar = null;
    target.mViewPager = null;
    target.navVersionName = null;

    // Removing the listeners drops their references to the activity, so the views no longer keep
    // it reachable after it is gone.
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    rateAppView.setOnClickListener(null);
    rateAppView = null;
    equalizerView.setOnClickListener(null);
    equalizerView = null;
    shareAppView.setOnClickListener(null);
    shareAppView = null;
    super.unbind();
  }
}
