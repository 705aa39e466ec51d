/*
 * Binds the QR-code generation screen by inflating or accepting its layout and looking up nine
 * views by id under the root. The ad view, both buttons, the text input, an inner layout and a
 * character-count view are exposed as final public fields. bind either returns a fully populated
 * object or throws a NullPointerException naming the first id it could not find, so callers never
 * see a null field. The root itself must be a CoordinatorLayout.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.belriza.qrmaker.R;

import viewtools.ViewLookup;

public final class ActivityGenerateQrCodeBinding {
  private final CoordinatorLayout rootView;

  public final AdView generateAdView;

  public final MaterialButton openUrlButton;

  public final TextInputEditText qrCodeTextView;

  /**
   * Holds the child found under the root_view id, which is a separate view from the
   * CoordinatorLayout returned by getRoot.
   */
  public final LinearLayout rootViewLayout;

  public final MaterialButton saveButton;

  public final TextView textCountWithSpaceView;

  /**
   * Private, so instances come only from bind, which passes each looked-up argument here only
   * after its null check has succeeded.
   */
  private ActivityGenerateQrCodeBinding(CoordinatorLayout rootView,
      AdView generateAdView, MaterialButton openUrlButton,
      LinearLayout qrCodeEditForm, TextInputEditText qrCodeTextView,
      LinearLayout rootViewLayout, MaterialButton saveButton, ScrollView scrollView,
      TextView textCountWithSpaceView, Toolbar toolbar) {
    this.rootView = rootView;
    this.generateAdView = generateAdView;
    this.openUrlButton = openUrlButton;
    this.qrCodeTextView = qrCodeTextView;
    this.rootViewLayout = rootViewLayout;
    this.saveButton = saveButton;
    this.textCountWithSpaceView = textCountWithSpaceView;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityGenerateQrCodeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityGenerateQrCodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; the parent only lends layout params, and addView runs
    // separately. Passing attachToParent true with a null parent therefore fails at addView.
    View root = inflater.inflate(R.layout.activity_generate_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityGenerateQrCodeBinding bind(View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // The order of these checks decides which id is reported: with both save_button and toolbar
      // absent, the error names save_button because the search stops there.
      id = R.id.generate_ad_view;
      AdView generateAdView = (AdView) ViewLookup.findChildView(rootView, id);
      if (generateAdView == null) {
        break missingId;
      }

      id = R.id.open_url_button;
      MaterialButton openUrlButton = (MaterialButton) ViewLookup.findChildView(rootView, id);
      if (openUrlButton == null) {
        break missingId;
      }

      id = R.id.qr_code_edit_form;
      LinearLayout qrCodeEditForm = (LinearLayout) ViewLookup.findChildView(rootView, id);
      if (qrCodeEditForm == null) {
        break missingId;
      }

      id = R.id.qr_code_text_view;
      TextInputEditText qrCodeTextView =
          (TextInputEditText) ViewLookup.findChildView(rootView, id);
      if (qrCodeTextView == null) {
        break missingId;
      }

      id = R.id.root_view;
      LinearLayout rootViewLayout = (LinearLayout) ViewLookup.findChildView(rootView, id);
      if (rootViewLayout == null) {
        break missingId;
      }

      id = R.id.save_button;
      MaterialButton saveButton = (MaterialButton) ViewLookup.findChildView(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = (ScrollView) ViewLookup.findChildView(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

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

      // The root is cast only after every lookup has succeeded, so a root of the wrong type shows
      // up as ClassCastException rather than as the missing-view message.
      return new ActivityGenerateQrCodeBinding((CoordinatorLayout) rootView, generateAdView,
          openUrlButton, qrCodeEditForm, qrCodeTextView, rootViewLayout, saveButton, scrollView,
          textCountWithSpaceView, toolbar);
    }
    // getResourceName returns the full package:type/entry name rather than the bare integer, so
    // the message shows a readable id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
