/*
 * Binds the views of the QR code context-action bottom sheet layout to typed fields, so callers
 * reach the copy, delete and share actions and the title view without repeated lookups. The
 * inflate method inflates the layout, attaches it only when asked, then hands the root to bind.
 * bind looks up each required child by ID in a fixed order and builds the instance only when every
 * one is found. The first view not found stops the lookup and raises a NullPointerException naming
 * that view's resource.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belriza.qrmaker.R;

import viewtools.ViewLookup;

public final class BottomSheetQrCodeContextActionBinding {
  @NonNull
  public final ConstraintLayout copyToClipboardAction;

  @NonNull
  public final ConstraintLayout deleteQrCodeAction;

  @NonNull
  public final ConstraintLayout shareAction;

  @NonNull
  public final TextView qrCodeTitleView;

  @NonNull
  private final LinearLayout rootView;

  /**
   * The icons, action wrapper and description view are passed in but not kept as fields; bind
   * still requires each of them, so removing any one from the layout makes binding fail.
   */
  private BottomSheetQrCodeContextActionBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout copyToClipboardAction, @NonNull ImageView copyToClipboardIcon,
      @NonNull ConstraintLayout deleteQrCodeAction, @NonNull ImageView deleteQrCodeIcon,
      @NonNull ConstraintLayout shareAction, @NonNull ImageView shareIcon,
      @NonNull LinearLayout actionWrapper, @NonNull TextView descriptionView,
      @NonNull TextView qrCodeTitleView) {
    this.rootView = rootView;
    this.copyToClipboardAction = copyToClipboardAction;
    this.deleteQrCodeAction = deleteQrCodeAction;
    this.shareAction = shareAction;
    this.qrCodeTitleView = qrCodeTitleView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetQrCodeContextActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters suited to parent without
    // attaching; attaching is done by the explicit addView below only when attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_qr_code_context_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetQrCodeContextActionBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the ID being
    // searched, skipping the return; for example, if action_delete_qr_code is absent, id holds
    // R.id.action_delete_qr_code, the later lookups never run, and the error names that resource.
    missingId: {
      id = R.id.action_copy_to_clipboard;
      ConstraintLayout copyToClipboardAction =
          (ConstraintLayout) ViewLookup.findChildView(rootView, id);
      if (copyToClipboardAction == null) {
        break missingId;
      }

      id = R.id.action_copy_to_clipboard_icon;
      ImageView copyToClipboardIcon = (ImageView) ViewLookup.findChildView(rootView, id);
      if (copyToClipboardIcon == null) {
        break missingId;
      }

      id = R.id.action_delete_qr_code;
      ConstraintLayout deleteQrCodeAction =
          (ConstraintLayout) ViewLookup.findChildView(rootView, id);
      if (deleteQrCodeAction == null) {
        break missingId;
      }

      id = R.id.action_delete_qr_code_icon;
      ImageView deleteQrCodeIcon = (ImageView) ViewLookup.findChildView(rootView, id);
      if (deleteQrCodeIcon == null) {
        break missingId;
      }

      id = R.id.action_share;
      ConstraintLayout shareAction = (ConstraintLayout) ViewLookup.findChildView(rootView, id);
      if (shareAction == null) {
        break missingId;
      }

      id = R.id.action_share_icon;
      ImageView shareIcon = (ImageView) ViewLookup.findChildView(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.action_wrapper;
      LinearLayout actionWrapper = (LinearLayout) ViewLookup.findChildView(rootView, id);
      if (actionWrapper == null) {
        break missingId;
      }

      id = R.id.descriptionView;
      TextView descriptionView = (TextView) ViewLookup.findChildView(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.qrCodeTitleView;
      TextView qrCodeTitleView = (TextView) ViewLookup.findChildView(rootView, id);
      if (qrCodeTitleView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all nine lookups succeed, so a root of another
      // type fails here with a ClassCastException rather than the missing-view error.
      return new BottomSheetQrCodeContextActionBinding((LinearLayout) rootView,
          copyToClipboardAction, copyToClipboardIcon, deleteQrCodeAction, deleteQrCodeIcon,
          shareAction, shareIcon, actionWrapper, descriptionView, qrCodeTitleView);
    }
    // Reached only through a break, so id is the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
