/*
 * Binds the screen that displays a QR code. Its LinearLayout root contains several image views,
 * including clipboard, open-URL and share menu images, plus a toggle group with four ecLevel
 * buttons (H, L, M, Q), a hyperlink text view, a character-count view, an ad banner with its
 * frame, and inner layouts. bind checks eighteen ids in a fixed order and throws on the first one
 * missing, so every public field of a returned binding is non-null. The root is reachable twice,
 * through getRoot and the rootContainer field, while showRootView is a separate child.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.belriza.qrmaker.R;
import com.belriza.qrmaker.view.HyperLinkTextView;

import viewtools.ViewLookup;

public final class ActivityShowQrCodeBinding {
  private final LinearLayout rootView;

  public final ImageView barCodeView;

  public final ImageView clipboardMenu;

  /**
   * The four ecLevel buttons are looked up on their own, so each must exist under the root even
   * though the group containing them has already been found.
   */
  public final MaterialButtonToggleGroup ecLevelGroup;

  public final MaterialButton ecLevelHButton;

  public final MaterialButton ecLevelLButton;

  public final MaterialButton ecLevelMButton;

  public final MaterialButton ecLevelQButton;

  public final ImageView openUrlMenu;

  public final LinearLayout qrCodeEcWrapper;

  /**
   * Typed as the app's HyperLinkTextView; if the layout places a plain TextView under this id, the
   * cast in bind throws ClassCastException.
   */
  public final HyperLinkTextView qrCodeTextView;

  public final ImageView qrCodeView;

  public final ImageView shareMenu;

  public final FrameLayout showAdBackground;

  public final AdView showAdView;

  /**
   * The same object as the root returned by getRoot, not a child looked up by id.
   */
  public final LinearLayout rootContainer;

  public final TextView textCountWithSpaceView;

  /**
   * Assigned from the constructor's rootViewLayout argument, that is, the child with id root_view,
   * not the root returned by getRoot.
   */
  public final LinearLayout showRootView;

  /**
   * Only bind calls this, after each looked-up argument has passed its null check, so the
   * constructor adds no checks of its own.
   */
  private ActivityShowQrCodeBinding(LinearLayout rootView, ImageView barCodeView,
      ImageView clipboardMenu, MaterialButtonToggleGroup ecLevelGroup,
      MaterialButton ecLevelHButton, MaterialButton ecLevelLButton,
      MaterialButton ecLevelMButton, MaterialButton ecLevelQButton,
      ImageView openUrlMenu, LinearLayout qrCodeEcWrapper,
      HyperLinkTextView qrCodeTextView, ImageView qrCodeView,
      LinearLayout rootViewLayout, NestedScrollView scrollView, ImageView shareMenu,
      FrameLayout showAdBackground, AdView showAdView, LinearLayout rootContainer,
      TextView textCountWithSpaceView, Toolbar toolbar) {
    this.rootView = rootView;
    this.barCodeView = barCodeView;
    this.clipboardMenu = clipboardMenu;
    this.ecLevelGroup = ecLevelGroup;
    this.ecLevelHButton = ecLevelHButton;
    this.ecLevelLButton = ecLevelLButton;
    this.ecLevelMButton = ecLevelMButton;
    this.ecLevelQButton = ecLevelQButton;
    this.openUrlMenu = openUrlMenu;
    this.qrCodeEcWrapper = qrCodeEcWrapper;
    this.qrCodeTextView = qrCodeTextView;
    this.qrCodeView = qrCodeView;
    this.shareMenu = shareMenu;
    this.showAdBackground = showAdBackground;
    this.showAdView = showAdView;
    this.rootContainer = rootContainer;
    this.textCountWithSpaceView = textCountWithSpaceView;
    this.showRootView = rootViewLayout;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityShowQrCodeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityShowQrCodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation passes the parent only for layout params and attaches separately through addView;
    // attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.activity_show_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityShowQrCodeBinding bind(View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bar_code_view;
      ImageView barCodeView = (ImageView) ViewLookup.findChildView(rootView, id);
      if (barCodeView == null) {
        break missingId;
      }

      id = R.id.clipboard_menu;
      ImageView clipboardMenu = (ImageView) ViewLookup.findChildView(rootView, id);
      if (clipboardMenu == null) {
        break missingId;
      }

      id = R.id.ecLevelGroup;
      MaterialButtonToggleGroup ecLevelGroup =
          (MaterialButtonToggleGroup) ViewLookup.findChildView(rootView, id);
      if (ecLevelGroup == null) {
        break missingId;
      }

      // The buttons are checked in H, L, M, Q order; with both ecLevelL and ecLevelQ absent, the
      // error names ecLevelL.
      id = R.id.ecLevelH;
      MaterialButton ecLevelHButton = (MaterialButton) ViewLookup.findChildView(rootView, id);
      if (ecLevelHButton == null) {
        break missingId;
      }

      id = R.id.ecLevelL;
      MaterialButton ecLevelLButton = (MaterialButton) ViewLookup.findChildView(rootView, id);
      if (ecLevelLButton == null) {
        break missingId;
      }

      id = R.id.ecLevelM;
      MaterialButton ecLevelMButton = (MaterialButton) ViewLookup.findChildView(rootView, id);
      if (ecLevelMButton == null) {
        break missingId;
      }

      id = R.id.ecLevelQ;
      MaterialButton ecLevelQButton = (MaterialButton) ViewLookup.findChildView(rootView, id);
      if (ecLevelQButton == null) {
        break missingId;
      }

      id = R.id.open_url_menu;
      ImageView openUrlMenu = (ImageView) ViewLookup.findChildView(rootView, id);
      if (openUrlMenu == null) {
        break missingId;
      }

      id = R.id.qr_code_ec_wrapper;
      LinearLayout qrCodeEcWrapper = (LinearLayout) ViewLookup.findChildView(rootView, id);
      if (qrCodeEcWrapper == null) {
        break missingId;
      }

      id = R.id.qr_code_text_view;
      HyperLinkTextView qrCodeTextView =
          (HyperLinkTextView) ViewLookup.findChildView(rootView, id);
      if (qrCodeTextView == null) {
        break missingId;
      }

      id = R.id.qr_code_view;
      ImageView qrCodeView = (ImageView) ViewLookup.findChildView(rootView, id);
      if (qrCodeView == null) {
        break missingId;
      }

      id = R.id.root_view;
      LinearLayout rootViewLayout = (LinearLayout) ViewLookup.findChildView(rootView, id);
      if (rootViewLayout == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = (NestedScrollView) ViewLookup.findChildView(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.share_menu;
      ImageView shareMenu = (ImageView) ViewLookup.findChildView(rootView, id);
      if (shareMenu == null) {
        break missingId;
      }

      id = R.id.show_ad_bg;
      FrameLayout showAdBackground = (FrameLayout) ViewLookup.findChildView(rootView, id);
      if (showAdBackground == null) {
        break missingId;
      }

      id = R.id.show_ad_view;
      AdView showAdView = (AdView) ViewLookup.findChildView(rootView, id);
      if (showAdView == null) {
        break missingId;
      }

      // A cast rather than a lookup, so it cannot trigger the missing-view path and leaves id
      // unchanged. A root that is not a LinearLayout throws ClassCastException here, before the
      // text-count and toolbar checks run.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.text_count_with_space_view;
      TextView textCountWithSpaceView = (TextView) ViewLookup.findChildView(rootView, id);
      if (textCountWithSpaceView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewLookup.findChildView(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityShowQrCodeBinding((LinearLayout) rootView, barCodeView, clipboardMenu,
          ecLevelGroup, ecLevelHButton, ecLevelLButton, ecLevelMButton, ecLevelQButton,
          openUrlMenu, qrCodeEcWrapper, qrCodeTextView, qrCodeView, rootViewLayout, scrollView,
          shareMenu, showAdBackground, showAdView, rootContainer, textCountWithSpaceView, toolbar);
    }
    // id still names the lookup that failed; for instance, with only share_menu absent, the
    // message is the fixed prefix followed by the full resource name ending in id/share_menu.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
