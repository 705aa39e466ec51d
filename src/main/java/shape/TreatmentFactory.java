/*
 * Maps Material corner-family constants to corner treatment objects and supplies plain edge
 * treatments. It also reads back the size a corner treatment carries by passing the treatment
 * through a throwaway shape model.
 */
package shape;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;

/** Creates the corner and edge treatments of a {@link ShapeAppearanceModel}. */
final class TreatmentFactory {

  private TreatmentFactory() {}

  /** Returns a rounded treatment for {@link CornerFamily#ROUNDED} and a cut one for CUT. */
  static CornerTreatment createCornerTreatment(int cornerFamily) {
    switch (cornerFamily) {
      case CornerFamily.ROUNDED:
        return new RoundedCornerTreatment();
      case CornerFamily.CUT:
        return new CutCornerTreatment();
      // Any value other than ROUNDED or CUT gets the default treatment, which is also rounded, so
      // unknown families draw like ROUNDED.
      default:
        return createDefaultCornerTreatment();
    }
  }

  static CornerTreatment createDefaultCornerTreatment() {
    return new RoundedCornerTreatment();
  }

  static EdgeTreatment createEdgeTreatment() {
    return new EdgeTreatment();
  }

  /**
   * Returns the size a rounded or cut treatment was made with, or -1 when it has none. Material
   * keeps that size in a package-private field, which its own builder turns into the corner size.
   */
  static float cornerTreatmentSize(CornerTreatment corner) {
    // The size is set to -1 first, so it survives only when the treatment brings no size of its
    // own; building the model and reading its top-left size then yields the treatment's value.
    return ((AbsoluteCornerSize) com.google.android.material.shape.ShapeAppearanceModel.builder()
            .setTopLeftCornerSize(-1)
            .setTopLeftCorner(corner)
            .build()
            .getTopLeftCornerSize())
        .getCornerSize();
  }
}
