/*
 * Binds a license list row, made of a divider and the library name, license type and license info
 * views, to typed fields. inflate builds the layout and passes its root to bind, which finds the
 * four required children in order and throws a NullPointerException naming the first one not
 * found.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belriza.qrmaker.R;
import com.belriza.qrmaker.view.HyperLinkTextView;

import viewtools.ViewLookup;

public final class ListLicenseBinding {
  /**
   * Kept as a plain View, so bind looks it up without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView libraryName;

  @NonNull
  public final HyperLinkTextView licenseInfo;

  @NonNull
  public final TextView licenseType;

  @NonNull
  private final LinearLayout rootView;

  private ListLicenseBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull TextView libraryName, @NonNull HyperLinkTextView licenseInfo,
      @NonNull TextView licenseType) {
    this.rootView = rootView;
    this.divider = divider;
    this.libraryName = libraryName;
    this.licenseInfo = licenseInfo;
    this.licenseType = licenseType;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; false defers attaching to the addView below,
    // which runs just when attachToParent is true.
    View root = inflater.inflate(R.layout.list_license, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListLicenseBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id set to that view's ID; if libraryName is absent, the
    // licenseInfo and licenseType lookups never run and the message names libraryName.
    missingId: {
      id = R.id.divider;
      View divider = ViewLookup.findChildView(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.libraryName;
      TextView libraryName = (TextView) ViewLookup.findChildView(rootView, id);
      if (libraryName == null) {
        break missingId;
      }

      id = R.id.licenseInfo;
      HyperLinkTextView licenseInfo =
          (HyperLinkTextView) ViewLookup.findChildView(rootView, id);
      if (licenseInfo == null) {
        break missingId;
      }

      id = R.id.licenseType;
      TextView licenseType = (TextView) ViewLookup.findChildView(rootView, id);
      if (licenseType == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only here, after all four views are found.
      return new ListLicenseBinding((LinearLayout) rootView, divider, libraryName, licenseInfo,
          licenseType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
