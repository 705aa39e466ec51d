/*
 * Binds the main screen, whose LinearLayout root holds a drawer, a coordinator area, a navigation
 * view, an ad banner with its background frame, an empty-state scroll view, a preparing layout, a
 * QR-code list and an overlay view. bind looks up each one by id, treating the drawer as optional
 * and every other view as required. It throws at the first required id that is missing, naming
 * that id. Both inflate overloads defer to bind, so the same rules hold however the binding is
 * created.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.belriza.qrmaker.R;

import viewtools.ViewLookup;

public final class ActivityMainBinding {
  private final LinearLayout rootView;

  /**
   * Null when the layout has no drawer_layout id, so callers must check it before use; every other
   * public field is non-null once bind returns.
   */
  public final DrawerLayout drawerLayout;

  public final FloatingActionButton floatingActionButton;

  public final FrameLayout mainAdBackground;

  public final AdView mainAdView;

  public final CoordinatorLayout mainRootView;

  public final NavigationView navView;

  public final NestedScrollView noQrCodeView;

  public final ConstraintLayout preparingLayout;

  public final RecyclerView qrCodeListView;

  /**
   * Found under the id named view and typed only as View, so any widget type satisfies the lookup.
   */
  public final View overlayView;

  /**
   * Receives every lookup result from bind, where all arguments except drawerLayout have already
   * passed a null check.
   */
  private ActivityMainBinding(LinearLayout rootView, DrawerLayout drawerLayout,
      FloatingActionButton floatingActionButton, FrameLayout mainAdBackground,
      AdView mainAdView, CoordinatorLayout mainRootView,
      LinearLayout memoListRootView, NavigationView navView,
      TextView noQrCodeInfo, NestedScrollView noQrCodeView,
      ConstraintLayout preparingLayout, RecyclerView qrCodeListView,
      Toolbar toolbar, View overlayView) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.floatingActionButton = floatingActionButton;
    this.mainAdBackground = mainAdBackground;
    this.mainAdView = mainAdView;
    this.mainRootView = mainRootView;
    this.navView = navView;
    this.noQrCodeView = noQrCodeView;
    this.preparingLayout = preparingLayout;
    this.qrCodeListView = qrCodeListView;
    this.overlayView = overlayView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is given to the inflater only for layout params, and attaching happens afterwards
    // through addView; attachToParent true with a null parent therefore throws there.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // The drawer layout is optional and may be null.
      DrawerLayout drawerLayout =
          (DrawerLayout) ViewLookup.findChildView(rootView, R.id.drawer_layout);
      // id is assigned only from here on, so an absent drawer can never be the id reported; the
      // first required check is the floating action button.
      id = R.id.fab;
      FloatingActionButton floatingActionButton =
          (FloatingActionButton) ViewLookup.findChildView(rootView, id);
      if (floatingActionButton == null) {
        break missingId;
      }

      id = R.id.main_ad_bg;
      FrameLayout mainAdBackground = (FrameLayout) ViewLookup.findChildView(rootView, id);
      if (mainAdBackground == null) {
        break missingId;
      }

      id = R.id.main_ad_view;
      AdView mainAdView = (AdView) ViewLookup.findChildView(rootView, id);
      if (mainAdView == null) {
        break missingId;
      }

      id = R.id.main_root_view;
      CoordinatorLayout mainRootView = (CoordinatorLayout) ViewLookup.findChildView(rootView, id);
      if (mainRootView == null) {
        break missingId;
      }

      id = R.id.memoListRootView;
      LinearLayout memoListRootView = (LinearLayout) ViewLookup.findChildView(rootView, id);
      if (memoListRootView == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = (NavigationView) ViewLookup.findChildView(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.no_qr_code_info;
      TextView noQrCodeInfo = (TextView) ViewLookup.findChildView(rootView, id);
      if (noQrCodeInfo == null) {
        break missingId;
      }

      id = R.id.no_qr_code_view;
      NestedScrollView noQrCodeView = (NestedScrollView) ViewLookup.findChildView(rootView, id);
      if (noQrCodeView == null) {
        break missingId;
      }

      id = R.id.preparing_layout;
      ConstraintLayout preparingLayout = (ConstraintLayout) ViewLookup.findChildView(rootView, id);
      if (preparingLayout == null) {
        break missingId;
      }

      id = R.id.qr_code_list_view;
      RecyclerView qrCodeListView = (RecyclerView) ViewLookup.findChildView(rootView, id);
      if (qrCodeListView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewLookup.findChildView(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view;
      // No cast is applied to this result, so the check only tests that some view carries the id.
      View overlayView = ViewLookup.findChildView(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of any other type throws ClassCastException here,
      // after all lookups have passed.
      return new ActivityMainBinding((LinearLayout) rootView, drawerLayout, floatingActionButton,
          mainAdBackground, mainAdView, mainRootView, memoListRootView, navView,
          noQrCodeInfo, noQrCodeView, preparingLayout, qrCodeListView, toolbar, overlayView);
    }
    // For example, if the layout lacks both nav_view and toolbar, the loop of checks stops at
    // nav_view, so id still holds it and the message names nav_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
