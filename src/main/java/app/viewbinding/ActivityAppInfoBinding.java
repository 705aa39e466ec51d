/*
 * Wraps the inflated app-info layout in an object whose public fields hold its name, version and
 * two link text views. Both inflate overloads end in bind. bind looks up each required id in a
 * fixed order and either builds the object or throws an exception naming the first id that is
 * absent. The root must be a CoordinatorLayout, because bind casts it to that type.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.belriza.qrmaker.R;

import viewtools.ViewLookup;

public final class ActivityAppInfoBinding {
  /**
   * Private, so the root is reachable only through getRoot; it is the view handed to bind, not a
   * view looked up by id.
   */
  private final CoordinatorLayout rootView;

  public final TextView appInfoName;

  public final TextView appInfoVersion;

  public final TextView licenseLink;

  public final TextView privacyPolicyLink;

  private ActivityAppInfoBinding(CoordinatorLayout rootView,
      TextView appInfoName, TextView appInfoVersion, LinearLayout contentAppInfo,
      TextView licenseLink, TextView privacyPolicyLink, Toolbar toolbar) {
    this.rootView = rootView;
    this.appInfoName = appInfoName;
    this.appInfoVersion = appInfoVersion;
    this.licenseLink = licenseLink;
    this.privacyPolicyLink = privacyPolicyLink;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityAppInfoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAppInfoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attach set to false, so it only supplies layout params;
    // attaching, when requested, is done by hand afterwards. If attachToParent is true, parent
    // must not be null or addView throws.
    View root = inflater.inflate(R.layout.activity_app_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAppInfoBinding bind(View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.appinfo_name;
      TextView appInfoName = (TextView) ViewLookup.findChildView(rootView, id);
      if (appInfoName == null) {
        break missingId;
      }

      id = R.id.appinfo_version;
      TextView appInfoVersion = (TextView) ViewLookup.findChildView(rootView, id);
      if (appInfoVersion == null) {
        break missingId;
      }

      id = R.id.content_app_info;
      LinearLayout contentAppInfo = (LinearLayout) ViewLookup.findChildView(rootView, id);
      if (contentAppInfo == null) {
        break missingId;
      }

      id = R.id.license_link;
      TextView licenseLink = (TextView) ViewLookup.findChildView(rootView, id);
      if (licenseLink == null) {
        break missingId;
      }

      id = R.id.privacy_policy_link;
      TextView privacyPolicyLink = (TextView) ViewLookup.findChildView(rootView, id);
      if (privacyPolicyLink == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewLookup.findChildView(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null; a root of any other layout type
      // throws ClassCastException at this cast instead of the missing-view message.
      return new ActivityAppInfoBinding((CoordinatorLayout) rootView, appInfoName, appInfoVersion,
          contentAppInfo, licenseLink, privacyPolicyLink, toolbar);
    }
    // id still holds the last id tried: if both the version view and the toolbar are absent, the
    // message names appinfo_version, since the checks stop at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
