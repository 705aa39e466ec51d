/*
 * Binds one QR code list row to typed fields: the index, title, date and type text views, the type
 * icon, and the clipboard, open-URL, share and context menu icons. inflate creates the row and
 * passes its root to bind, which looks up ten children by ID in a fixed order. It stops at the
 * first one missing and throws a NullPointerException that names its resource. The root
 * LinearLayout is exposed twice, as rootContainer and through getRoot.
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

import com.belriza.qrmaker.R;

import viewtools.ViewLookup;

public final class ListQrCodeBinding {
  @NonNull
  public final ImageView qrCodeClipboardMenu;

  @NonNull
  public final ImageView qrCodeContextMenu;

  @NonNull
  public final TextView qrCodeListDate;

  @NonNull
  public final TextView qrCodeListIndex;

  /**
   * Looked up by the qrCodeListRoot ID, whereas rootContainer is the root view that was passed to
   * bind.
   */
  @NonNull
  public final LinearLayout qrCodeListRoot;

  @NonNull
  public final TextView qrCodeListTitle;

  /**
   * The same object that getRoot returns; bind fills both from one cast of rootView.
   */
  @NonNull
  public final LinearLayout rootContainer;

  /**
   * The field name differs in case from its ID, qrCodeOpenURLMenu, so trace it in the layout by
   * that ID.
   */
  @NonNull
  public final ImageView qrCodeOpenUrlMenu;

  @NonNull
  public final ImageView qrCodeShareMenu;

  @NonNull
  public final ImageView qrCodeType;

  @NonNull
  public final TextView qrCodeTypeText;

  @NonNull
  private final LinearLayout rootView;

  private ListQrCodeBinding(@NonNull LinearLayout rootView, @NonNull ImageView qrCodeClipboardMenu,
      @NonNull ImageView qrCodeContextMenu, @NonNull TextView qrCodeListDate,
      @NonNull TextView qrCodeListIndex, @NonNull LinearLayout qrCodeListRoot,
      @NonNull TextView qrCodeListTitle, @NonNull LinearLayout rootContainer,
      @NonNull ImageView qrCodeOpenUrlMenu, @NonNull ImageView qrCodeShareMenu,
      @NonNull ImageView qrCodeType, @NonNull TextView qrCodeTypeText) {
    this.rootView = rootView;
    this.qrCodeClipboardMenu = qrCodeClipboardMenu;
    this.qrCodeContextMenu = qrCodeContextMenu;
    this.qrCodeListDate = qrCodeListDate;
    this.qrCodeListIndex = qrCodeListIndex;
    this.qrCodeListRoot = qrCodeListRoot;
    this.qrCodeListTitle = qrCodeListTitle;
    this.rootContainer = rootContainer;
    this.qrCodeOpenUrlMenu = qrCodeOpenUrlMenu;
    this.qrCodeShareMenu = qrCodeShareMenu;
    this.qrCodeType = qrCodeType;
    this.qrCodeTypeText = qrCodeTypeText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters while false defers attaching to the explicit addView, done
    // only on request.
    View root = inflater.inflate(R.layout.list_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListQrCodeBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id holding the ID that was not found; if qrCodeListDate
    // is missing, id stays R.id.qrCodeListDate and none of the later views are searched.
    missingId: {
      id = R.id.qrCodeClipboardMenu;
      ImageView qrCodeClipboardMenu = (ImageView) ViewLookup.findChildView(rootView, id);
      if (qrCodeClipboardMenu == null) {
        break missingId;
      }

      id = R.id.qrCodeContextMenu;
      ImageView qrCodeContextMenu = (ImageView) ViewLookup.findChildView(rootView, id);
      if (qrCodeContextMenu == null) {
        break missingId;
      }

      id = R.id.qrCodeListDate;
      TextView qrCodeListDate = (TextView) ViewLookup.findChildView(rootView, id);
      if (qrCodeListDate == null) {
        break missingId;
      }

      id = R.id.qrCodeListIndex;
      TextView qrCodeListIndex = (TextView) ViewLookup.findChildView(rootView, id);
      if (qrCodeListIndex == null) {
        break missingId;
      }

      id = R.id.qrCodeListRoot;
      LinearLayout qrCodeListRoot = (LinearLayout) ViewLookup.findChildView(rootView, id);
      if (qrCodeListRoot == null) {
        break missingId;
      }

      id = R.id.qrCodeListTitle;
      TextView qrCodeListTitle = (TextView) ViewLookup.findChildView(rootView, id);
      if (qrCodeListTitle == null) {
        break missingId;
      }

      // This cast sits between the lookups: a root that is not a LinearLayout fails here with a
      // ClassCastException after the first six views are found, before the open-URL, share and
      // type views are checked.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.qrCodeOpenURLMenu;
      ImageView qrCodeOpenUrlMenu = (ImageView) ViewLookup.findChildView(rootView, id);
      if (qrCodeOpenUrlMenu == null) {
        break missingId;
      }

      id = R.id.qrCodeShareMenu;
      ImageView qrCodeShareMenu = (ImageView) ViewLookup.findChildView(rootView, id);
      if (qrCodeShareMenu == null) {
        break missingId;
      }

      id = R.id.qrCodeType;
      ImageView qrCodeType = (ImageView) ViewLookup.findChildView(rootView, id);
      if (qrCodeType == null) {
        break missingId;
      }

      id = R.id.qrCodeTypeText;
      TextView qrCodeTypeText = (TextView) ViewLookup.findChildView(rootView, id);
      if (qrCodeTypeText == null) {
        break missingId;
      }

      // rootContainer is passed twice, filling both the private root and the public rootContainer
      // field with the same view.
      return new ListQrCodeBinding(rootContainer, qrCodeClipboardMenu, qrCodeContextMenu,
          qrCodeListDate, qrCodeListIndex, qrCodeListRoot, qrCodeListTitle, rootContainer,
          qrCodeOpenUrlMenu, qrCodeShareMenu, qrCodeType, qrCodeTypeText);
    }
    // Only reachable by a break, so id is the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
