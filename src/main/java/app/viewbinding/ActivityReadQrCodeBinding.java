/*
 * Binds the QR-scanning screen: a LinearLayout root holding a barcode capture view, an ad banner
 * with its background frame, and a toolbar. bind checks each id in turn and throws a
 * NullPointerException naming the first one absent. The root itself is also exposed as
 * rootContainer, so getRoot and that field return the same object.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.belriza.qrmaker.R;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import viewtools.ViewLookup;

public final class ActivityReadQrCodeBinding {
  private final LinearLayout rootView;

  public final CompoundBarcodeView captureView;

  public final FrameLayout readAdBackground;

  public final AdView readAdView;

  /**
   * The same object as the root, not a child looked up by id.
   */
  public final LinearLayout rootContainer;

  private ActivityReadQrCodeBinding(LinearLayout rootView,
      CompoundBarcodeView captureView, FrameLayout readAdBackground,
      AdView readAdView, LinearLayout rootContainer, Toolbar toolbar) {
    this.rootView = rootView;
    this.captureView = captureView;
    this.readAdBackground = readAdBackground;
    this.readAdView = readAdView;
    this.rootContainer = rootContainer;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityReadQrCodeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityReadQrCodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params; attaching is done afterwards by
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_read_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityReadQrCodeBinding bind(View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.capture_view;
      CompoundBarcodeView captureView =
          (CompoundBarcodeView) ViewLookup.findChildView(rootView, id);
      if (captureView == null) {
        break missingId;
      }

      id = R.id.read_ad_bg;
      FrameLayout readAdBackground = (FrameLayout) ViewLookup.findChildView(rootView, id);
      if (readAdBackground == null) {
        break missingId;
      }

      id = R.id.read_ad_view;
      AdView readAdView = (AdView) ViewLookup.findChildView(rootView, id);
      if (readAdView == null) {
        break missingId;
      }

      // Taken from the root by a cast instead of a lookup, so it can never be missing and leaves
      // id unchanged. A root that is not a LinearLayout throws ClassCastException here, before the
      // toolbar check.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewLookup.findChildView(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityReadQrCodeBinding((LinearLayout) rootView, captureView, readAdBackground,
          readAdView, rootContainer, toolbar);
    }
    // Reached only through a break, so id holds the id whose lookup returned null; for example, a
    // missing read_ad_view is reported even if the toolbar is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
