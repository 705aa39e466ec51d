/*
 * Binds the license-list screen by finding its RecyclerView and toolbar under a CoordinatorLayout
 * root, and exposes the list as a field. Instances come only through bind. bind throws a
 * NullPointerException naming the first missing id rather than returning a partly filled object.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belriza.qrmaker.R;

import viewtools.ViewLookup;

public final class ActivityLicenseInfoBinding {
  private final CoordinatorLayout rootView;

  public final RecyclerView licenseList;

  private ActivityLicenseInfoBinding(CoordinatorLayout rootView,
      RecyclerView licenseList, Toolbar toolbar) {
    this.rootView = rootView;
    this.licenseList = licenseList;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityLicenseInfoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLicenseInfoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the parent only provides layout params; attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_license_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityLicenseInfoBinding bind(View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // The list is checked before the toolbar, so a layout lacking both reports licenseListView
      // in the exception message.
      id = R.id.licenseListView;
      RecyclerView licenseList = (RecyclerView) ViewLookup.findChildView(rootView, id);
      if (licenseList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewLookup.findChildView(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityLicenseInfoBinding((CoordinatorLayout) rootView, licenseList, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
