/*
 * Binds the settings screen, whose CoordinatorLayout root must contain a FrameLayout with the
 * contentSettings id and a toolbar; the frame is exposed as a public field. bind throws a
 * NullPointerException naming the first absent id, so a returned binding never holds a null frame.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.belriza.qrmaker.R;

import viewtools.ViewLookup;

public final class ActivitySettingsBinding {
  private final CoordinatorLayout rootView;

  /**
   * Non-null whenever a binding exists, since bind throws before construction if the
   * contentSettings id is absent.
   */
  public final FrameLayout contentSettings;

  private ActivitySettingsBinding(CoordinatorLayout rootView,
      FrameLayout contentSettings, Toolbar toolbar) {
    this.rootView = rootView;
    this.contentSettings = contentSettings;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachToParent true with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySettingsBinding bind(View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // Checked before the toolbar, so a layout lacking both reports contentSettings in the
      // exception message.
      id = R.id.contentSettings;
      FrameLayout contentSettings = (FrameLayout) ViewLookup.findChildView(rootView, id);
      if (contentSettings == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewLookup.findChildView(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed; a root of another type throws
      // ClassCastException instead of the missing-view message.
      return new ActivitySettingsBinding((CoordinatorLayout) rootView, contentSettings, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
