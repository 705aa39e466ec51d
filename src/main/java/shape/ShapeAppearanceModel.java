/*
 * Holds the twelve parts of a shape outline: a treatment and a size for each corner, and a
 * treatment for each edge. A model can be made from code, from a style resource, or from view
 * attributes. The static builderFrom methods resolve a style, optionally through an overlay. They
 * read the corner family and size attributes, letting each corner fall back to the shared values,
 * and feed the results into a Builder. Builder.build copies the builder's fields into a new model,
 * and toBuilder plus the with and transform methods copy a model back into a builder, so none of
 * these methods changes an existing model. Defaults come from TreatmentFactory, with zero-pixel
 * absolute sizes.
 */
package shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.R;
import com.google.android.material.shape.*;

/**
 * A ShapeAppearanceModel describes a shape with four {@link CornerTreatment}s, four
 * {@link CornerSize}s and four {@link EdgeTreatment}s.
 *
 * <p>For easier shape customization, a builder method to get {@link Builder} instance with other
 * ShapeAppearanceModel as reference is also provided.
 */
public class ShapeAppearanceModel {

  /** A {@link CornerSize} which equal to a half of the container box width/height. */
  @NonNull
  public static final CornerSize RELATIVE_HALF_CORNER_SIZE = new RelativeCornerSize(0.5f);

  /**
   * Gives a builder with the default treatment on every corner and edge and zero-pixel corner
   * sizes.
   */
  @NonNull
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Get {@link Builder} instance with corner class and corner size defined in style.
   *
   * @param context The Context used to access resources.
   * @param shapeAppearanceResId resource id of a style for the ShapeAppearance model.
   * @param shapeAppearanceOverlayResId resource id of an overlay style, or 0 for none.
   * @return A shape appearance builder with the provided attributes.
   */
  public static Builder builderFromStyle(Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId) {
    // Uses 0 pixels as the default size for any corner the style leaves unsized.
    return builderFromStyleWithDefaultSize(context, shapeAppearanceResId, shapeAppearanceOverlayResId, 0);
  }

  /**
   * Wraps the integer default in an AbsoluteCornerSize of that many pixels.
   */
  @NonNull
  private static Builder builderFromStyleWithDefaultSize(
          Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId, int defaultCornerSize) {
    return builderFromStyleWithTheme(context, shapeAppearanceResId, shapeAppearanceOverlayResId, new AbsoluteCornerSize(defaultCornerSize));
  }

  /**
   * Reads the family and size attributes for all four corners from the resolved style and returns
   * a builder holding them. The TypedArray is recycled before returning.
   */
  @NonNull
  private static Builder builderFromStyleWithTheme(
          Context context,
          int shapeAppearanceResId,
          int shapeAppearanceOverlayResId,
          CornerSize defaultCornerSize) {

    // With an overlay style, the first style is applied as theme and the overlay is read.
    if (shapeAppearanceOverlayResId != 0) {
      // Applying the base style as the theme lets attributes that the overlay does not set fall
      // back to the base style when the overlay is read.
      context = new ContextThemeWrapper(context, shapeAppearanceResId);
      shapeAppearanceResId = shapeAppearanceOverlayResId;
    }
    // Without an overlay, the base style is read directly through the caller's context.
    TypedArray a = context.obtainStyledAttributes(shapeAppearanceResId,  R.styleable.ShapeAppearance);

    try {
      // The shared family defaults to 0, and each corner falls back to the shared value:
      // cornerFamily=1 with only cornerFamilyTopLeft=0 gives top-left 0 and the other three
      // corners 1.
      int defaultCornerFamily = a.getInt( R.styleable.ShapeAppearance_cornerFamily, 0);
      int cornerFamilyTopLeft = a.getInt( R.styleable.ShapeAppearance_cornerFamilyTopLeft, defaultCornerFamily);
      int cornerFamilyTopRight = a.getInt( R.styleable.ShapeAppearance_cornerFamilyTopRight, defaultCornerFamily);
      int cornerFamilyBottomRight = a.getInt( R.styleable.ShapeAppearance_cornerFamilyBottomRight, defaultCornerFamily);
      int cornerFamilyBottomLeft = a.getInt( R.styleable.ShapeAppearance_cornerFamilyBottomLeft, defaultCornerFamily);

      // Sizes fall back in order: the corner-specific size, then the shared cornerSize, then
      // defaultCornerSize.
      CornerSize cornerSize = readCornerSize(a,  R.styleable.ShapeAppearance_cornerSize, defaultCornerSize);
      CornerSize cornerSizeTopLeft = readCornerSize(a,  R.styleable.ShapeAppearance_cornerSizeTopLeft, cornerSize);
      CornerSize cornerSizeTopRight = readCornerSize(a,  R.styleable.ShapeAppearance_cornerSizeTopRight, cornerSize);
      CornerSize cornerSizeBottomRight = readCornerSize(a,  R.styleable.ShapeAppearance_cornerSizeBottomRight, cornerSize);
      CornerSize cornerSizeBottomLeft = readCornerSize(a,  R.styleable.ShapeAppearance_cornerSizeBottomLeft, cornerSize);

      // Each call sets the treatment first and the size second, so the size read from the style
      // replaces any size the treatment itself supplied.
      return new Builder()
              .setTopLeftCorner(cornerFamilyTopLeft, cornerSizeTopLeft)
              .setTopRightCorner(cornerFamilyTopRight, cornerSizeTopRight)
              .setBottomRightCorner(cornerFamilyBottomRight, cornerSizeBottomRight)
              .setBottomLeftCorner(cornerFamilyBottomLeft, cornerSizeBottomLeft);
    } finally {
      // Recycling in finally returns the TypedArray even when a read throws.
      a.recycle();
    }
  }

  /** Get {@link Builder} instance with default cornerSize = 0 and resource id from attributes. */
  @NonNull
  public static Builder builderFromAttributes(
          @NonNull  Context context,
          @Nullable AttributeSet attrs,
          int defStyleAttr,
          int defStyleRes) {
    // Delegates with a default corner size of 0 pixels.
    return builderFromAttributesWithDefaultSize(context, attrs, defStyleAttr, defStyleRes, 0);
  }

  @NonNull
  public static Builder builderFromAttributesWithDefaultSize(
          Context context,
          AttributeSet attrs,
          int defStyleAttr,
          int defStyleRes,
          int defaultCornerSize) {
    // Wraps the integer default in an AbsoluteCornerSize before delegating.
    return builderFromAttributesWithDefault(context, attrs, defStyleAttr, defStyleRes, new AbsoluteCornerSize(defaultCornerSize));
  }

  @NonNull
  public static Builder builderFromAttributesWithDefault(
          Context context,
          AttributeSet attrs,
          int defStyleAttr,
          int defStyleRes,
          CornerSize defaultCornerSize) {

    // Reads only the two style references, taken from the view attributes, the default style
    // attribute and the default style; each is 0 when unset.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialShape, defStyleAttr, defStyleRes);
    int shapeAppearanceResId =
            a.getResourceId( R.styleable.MaterialShape_shapeAppearance, 0);
    int shapeAppearanceOverlayResId =
            a.getResourceId( R.styleable.MaterialShape_shapeAppearanceOverlay, 0);
    // Recycled before delegating, since only the two ids are needed afterwards.
    a.recycle();

    return builderFromStyleWithTheme(context, shapeAppearanceResId, shapeAppearanceOverlayResId, defaultCornerSize);
  }

  @NonNull
  private static CornerSize readCornerSize(
          @NonNull TypedArray a, int index, @NonNull CornerSize defaultValue) {
    // peekValue returns null when the attribute is not set, and the default is then used
    // unchanged.
    TypedValue value = a.peekValue(index);
    if (value == null) {
      return defaultValue;
    }
    if (value.type == TypedValue.TYPE_DIMENSION) {
      // A dimension is converted to whole pixels using the display metrics; for example, 8dp at a
      // density of 2 gives 16 pixels.
      return new AbsoluteCornerSize(
              TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
    } else if (value.type == TypedValue.TYPE_FRACTION) {
      // A fraction is read with a base and parent base of 1, so "50%" gives 0.5, which is applied
      // relative to the shape's bounds.
      return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
    }
    // Any other value type, such as a plain integer, also falls back to the default.
    return defaultValue;
  }

  // The corner treatment at the top left corner.
  CornerTreatment topLeftCorner;

  // The corner treatment at the top right corner.
  CornerTreatment topRightCorner;

  // The corner treatment at the bottom right corner.
  CornerTreatment bottomRightCorner;

  // The corner treatment at the bottom left corner.
  CornerTreatment bottomLeftCorner;

  // The corner size of the top left corner.
  CornerSize topLeftCornerSize;

  // The corner size of the top right corner.
  CornerSize topRightCornerSize;

  // The corner size of the bottom right corner.
  CornerSize bottomRightCornerSize;

  // The corner size of the bottom left corner.
  CornerSize bottomLeftCornerSize;

  // The edge treatment at the top edge.
  EdgeTreatment topEdge;

  // The edge treatment at the right edge.
  EdgeTreatment rightEdge;

  // The edge treatment at the bottom edge.
  EdgeTreatment bottomEdge;

  // The edge treatment at the left edge.
  EdgeTreatment leftEdge;

  /**
   * Uses the same defaults as new Builder(): default treatments everywhere and zero-pixel sizes.
   */
  public ShapeAppearanceModel() {
    topLeftCorner = TreatmentFactory.createDefaultCornerTreatment();
    topRightCorner = TreatmentFactory.createDefaultCornerTreatment();
    bottomRightCorner = TreatmentFactory.createDefaultCornerTreatment();
    bottomLeftCorner = TreatmentFactory.createDefaultCornerTreatment();
    topLeftCornerSize = new AbsoluteCornerSize(0);
    topRightCornerSize = new AbsoluteCornerSize(0);
    bottomRightCornerSize = new AbsoluteCornerSize(0);
    bottomLeftCornerSize = new AbsoluteCornerSize(0);
    topEdge = TreatmentFactory.createEdgeTreatment();
    rightEdge = TreatmentFactory.createEdgeTreatment();
    bottomEdge = TreatmentFactory.createEdgeTreatment();
    leftEdge = TreatmentFactory.createEdgeTreatment();
  }

  /**
   * Copies the builder's references, so the model shares the treatment and size objects with the
   * builder, but later setter calls on the builder do not reach this model.
   */
  private ShapeAppearanceModel(@NonNull Builder builder) {
    this.topLeftCorner = builder.topLeftCorner;
    this.topRightCorner = builder.topRightCorner;
    this.bottomRightCorner = builder.bottomRightCorner;
    this.bottomLeftCorner = builder.bottomLeftCorner;
    this.topLeftCornerSize = builder.topLeftCornerSize;
    this.topRightCornerSize = builder.topRightCornerSize;
    this.bottomRightCornerSize = builder.bottomRightCornerSize;
    this.bottomLeftCornerSize = builder.bottomLeftCornerSize;
    this.topEdge = builder.topEdge;
    this.rightEdge = builder.rightEdge;
    this.bottomEdge = builder.bottomEdge;
    this.leftEdge = builder.leftEdge;
  }
  /** Returns the {@link EdgeTreatment} that is used to draw the top edge. */
  @NonNull
  public EdgeTreatment getTopEdge() {
    return topEdge;
  }

  /** Returns the {@link EdgeTreatment} that is used to draw the bottom edge. */
  @NonNull
  public EdgeTreatment getBottomEdge() {
    return bottomEdge;
  }

  /** Returns the {@link CornerSize} that is used on the bottom left corner. */
  @NonNull
  public CornerSize getBottomLeftCornerSize() {
    return bottomLeftCornerSize;
  }

  /** Returns the {@link CornerTreatment} that is used on the bottom left corner. */
  @NonNull
  public CornerTreatment getBottomLeftCorner() {
    return bottomLeftCorner;
  }

  /** Returns the {@link CornerSize} that is used on the bottom right corner. */
  @NonNull
  public CornerSize getBottomRightCornerSize() {
    return bottomRightCornerSize;
  }

  /** Returns the {@link EdgeTreatment} that is used to draw the left edge. */
  @NonNull
  public EdgeTreatment getLeftEdge() {
    return leftEdge;
  }

  /** Returns the {@link EdgeTreatment} that is used to draw the right edge. */
  @NonNull
  public EdgeTreatment getRightEdge() {
    return rightEdge;
  }

  /** Returns the {@link CornerTreatment} that is used on the bottom right corner. */
  @NonNull
  public CornerTreatment getBottomRightCorner() {
    return bottomRightCorner;
  }

  /** Returns the {@link CornerTreatment} that is used on the top left corner. */
  @NonNull
  public CornerTreatment getTopLeftCorner() {
    return topLeftCorner;
  }

  /** Returns the {@link CornerSize} that is used on the top left corner. */
  @NonNull
  public CornerSize getTopLeftCornerSize() {
    return topLeftCornerSize;
  }

  /** Returns the {@link CornerTreatment} that is used on the top right corner. */
  @NonNull
  public CornerTreatment getTopRightCorner() {
    return topRightCorner;
  }

  /** Returns the {@link CornerSize} that is used on the top right corner. */
  @NonNull
  public CornerSize getTopRightCornerSize() {
    return topRightCornerSize;
  }

  /**
   * Returns true if the shape path is topographically equivalent to a round rect with the provided
   * bounds.
   */
  public boolean isRoundRect(@NonNull RectF bounds) {
    // Compares exact classes, so any subclass of EdgeTreatment fails the test.
    boolean lTypeIsEdge = leftEdge.getClass().equals(EdgeTreatment.class);
    boolean rTypeIsEdge = rightEdge.getClass().equals(EdgeTreatment.class);
    boolean tTypeIsEdge = topEdge.getClass().equals(EdgeTreatment.class);
    boolean bTypeIsEdge = bottomEdge.getClass().equals(EdgeTreatment.class);
    boolean topRightSizeMatches;
    boolean bottomLeftSizeMatches;
    boolean bottomRightSizeMatches;
    boolean cornersAreRounded;

    // Each size is evaluated against the same bounds and compared with ==; an absolute size and a
    // relative size therefore match only for bounds where both compute the same float.
    float topLeftCornerSize = this.topLeftCornerSize.getCornerSize(bounds);
    topRightSizeMatches = this.topRightCornerSize.getCornerSize(bounds) == topLeftCornerSize;
    bottomLeftSizeMatches = this.bottomLeftCornerSize.getCornerSize(bounds) == topLeftCornerSize;
    bottomRightSizeMatches = this.bottomRightCornerSize.getCornerSize(bounds) == topLeftCornerSize;
    // instanceof also accepts subclasses of RoundedCornerTreatment, unlike the exact class test
    // used for the edges.
    cornersAreRounded = topRightCorner instanceof RoundedCornerTreatment
                &&  topLeftCorner instanceof RoundedCornerTreatment
                &&  bottomRightCorner instanceof RoundedCornerTreatment
                &&  bottomLeftCorner instanceof RoundedCornerTreatment;
    // True only when all four edges are plain EdgeTreatment instances and all four corners are
    // rounded with equal computed sizes.
    return lTypeIsEdge && rTypeIsEdge && tTypeIsEdge && bTypeIsEdge && topRightSizeMatches && bottomRightSizeMatches && bottomLeftSizeMatches && cornersAreRounded;
  }

  /** Returns a builder to create a new ShapeAppearanceModel instance from current one. */
  public Builder toBuilder() {
    // The builder starts from this model's current references, so changes made through it leave
    // this model unchanged.
    return new Builder(this);
  }

  /**
   * Returns a new ShapeAppearanceModel instance similar to current one, but with all corner sizes
   * replaced by the given cornerSize.
   */
  public ShapeAppearanceModel withCornerSize(float cornerSize) {
    // Only the sizes change: each corner gets its own AbsoluteCornerSize, and corner treatments
    // and edges carry over.
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  /**
   * Returns a new ShapeAppearanceModel instance similar to current one, but with all corner sizes
   * replaced by the given cornerSize.
   */
  public ShapeAppearanceModel withCornerSize(@NonNull CornerSize cornerSize) {
    // All four corners end up sharing the single CornerSize instance passed in.
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  /**
   * Returns a new ShapeAppearanceModel instance similar to current one, but with all corner sizes
   * transformed by the given function.
   */
  public ShapeAppearanceModel transformCornerSizes(
          @NonNull CornerSizeUnaryOperator cornerSizeTransformer) {
    // The transformer is applied once per corner to that corner's current size; treatments and
    // edges are untouched.
    return toBuilder()
            .setTopLeftCornerSize(cornerSizeTransformer.apply(getTopLeftCornerSize()))
            .setTopRightCornerSize(cornerSizeTransformer.apply(getTopRightCornerSize()))
            .setBottomLeftCornerSize(cornerSizeTransformer.apply(getBottomLeftCornerSize()))
            .setBottomRightCornerSize(cornerSizeTransformer.apply(getBottomRightCornerSize()))
            .build();
  }

  /** Builder class for a ShapeAppearanceModel. */
  public static final class Builder {
    // The corner treatment at the top left corner.
    private CornerTreatment topLeftCorner;

    // The corner treatment at the top right corner.
    private CornerTreatment topRightCorner;

    // The corner treatment at the bottom right corner.
    private CornerTreatment bottomRightCorner;

    // The corner treatment at the bottom left corner.
    private CornerTreatment bottomLeftCorner;

    // The corner size of the top left corner.
    private CornerSize topLeftCornerSize;

    // The corner size of the top right corner.
    private CornerSize topRightCornerSize;

    // The corner size of the bottom right corner.
    private CornerSize bottomRightCornerSize;

    // The corner size of the bottom left corner.
    private CornerSize bottomLeftCornerSize;

    // The edge treatment at the top edge.
    private EdgeTreatment topEdge;

    // The edge treatment at the right edge.
    private EdgeTreatment rightEdge;

    // The edge treatment at the bottom edge.
    private EdgeTreatment bottomEdge;

    // The edge treatment at the left edge.
    private EdgeTreatment leftEdge;

    /**
     * Uses the same defaults as the public no-argument model constructor.
     */
    public Builder() {
      topLeftCorner = TreatmentFactory.createDefaultCornerTreatment();
      topRightCorner = TreatmentFactory.createDefaultCornerTreatment();
      bottomRightCorner = TreatmentFactory.createDefaultCornerTreatment();
      bottomLeftCorner = TreatmentFactory.createDefaultCornerTreatment();
      topLeftCornerSize = new AbsoluteCornerSize(0);
      topRightCornerSize = new AbsoluteCornerSize(0);
      bottomRightCornerSize = new AbsoluteCornerSize(0);
      bottomLeftCornerSize = new AbsoluteCornerSize(0);
      topEdge = TreatmentFactory.createEdgeTreatment();
      rightEdge = TreatmentFactory.createEdgeTreatment();
      bottomEdge = TreatmentFactory.createEdgeTreatment();
      leftEdge = TreatmentFactory.createEdgeTreatment();
    }

    /**
     * Starts from the model's references; the setters replace fields rather than changing the
     * shared objects.
     */
    public Builder(@NonNull ShapeAppearanceModel shapeAppearanceModel) {
      topLeftCorner = shapeAppearanceModel.topLeftCorner;
      topRightCorner = shapeAppearanceModel.topRightCorner;
      bottomRightCorner = shapeAppearanceModel.bottomRightCorner;
      bottomLeftCorner = shapeAppearanceModel.bottomLeftCorner;
      topLeftCornerSize = shapeAppearanceModel.topLeftCornerSize;
      topRightCornerSize = shapeAppearanceModel.topRightCornerSize;
      bottomRightCornerSize = shapeAppearanceModel.bottomRightCornerSize;
      bottomLeftCornerSize = shapeAppearanceModel.bottomLeftCornerSize;
      topEdge = shapeAppearanceModel.topEdge;
      rightEdge = shapeAppearanceModel.rightEdge;
      bottomEdge = shapeAppearanceModel.bottomEdge;
      leftEdge = shapeAppearanceModel.leftEdge;
    }

    /** Apply given corner size to top left corner. */
    @NonNull
    public Builder setTopLeftCornerSize(float topLeftCornerSize) {
      // Wraps the pixel value in a new AbsoluteCornerSize.
      this.topLeftCornerSize = new AbsoluteCornerSize(topLeftCornerSize);
      return this;
    }

    /** Apply given corner size to top left corner. */
    @NonNull
    public Builder setTopLeftCornerSize(@NonNull CornerSize topLeftCornerSize) {
      this.topLeftCornerSize = topLeftCornerSize;
      return this;
    }

    /** Apply corner with given corner family and corner size at top right corner. */
    @NonNull
    public Builder setTopRightCorner(
            int cornerFamily, @NonNull CornerSize topRightCornerSize) {
      // Order matters: setting the treatment may assign a size derived from it, and the explicit
      // size then overwrites that.
      return setTopRightCorner(TreatmentFactory.createCornerTreatment(cornerFamily))
              .setTopRightCornerSize(topRightCornerSize);
    }

    /** Apply given corner treatment to top right corner. */
    @NonNull
    public Builder setTopRightCorner(@NonNull CornerTreatment topRightCorner) {
      this.topRightCorner = topRightCorner;
      // A result of -1 from cornerTreatmentSize means the treatment supplies no size, so the
      // current top-right size stays.
      float size = cornerTreatmentSize(topRightCorner);
      if (size != -1) {
        setTopRightCornerSize(size);
      }
      return this;
    }

    /** Apply given corner size to top right corner. */
    @NonNull
    public Builder setTopRightCornerSize(float topRightCornerSize) {
      this.topRightCornerSize = new AbsoluteCornerSize(topRightCornerSize);
      return this;
    }

    /** Apply given corner size to top right corner. */
    @NonNull
    public Builder setTopRightCornerSize(@NonNull CornerSize topRightCornerSize) {
      this.topRightCornerSize = topRightCornerSize;
      return this;
    }

    /** Creates the final ShapeAppearanceModel instance to use. */
    @NonNull
    public ShapeAppearanceModel build() {
      // The fields are copied into the new model, so the builder can be changed and built again
      // without affecting models already built.
      return new ShapeAppearanceModel(this);
    }

    /**
     * Each corner receives its own AbsoluteCornerSize with the same pixel value.
     */
    @NonNull
    public Builder setAllCornerSizes(float cornerSize) {
      return setTopLeftCornerSize(cornerSize)
              .setTopRightCornerSize(cornerSize)
              .setBottomRightCornerSize(cornerSize)
              .setBottomLeftCornerSize(cornerSize);
    }

    /**
     * One instance is stored on all four corners.
     */
    @NonNull
    public Builder setAllCornerSizes(@NonNull CornerSize cornerSize) {
      return setTopLeftCornerSize(cornerSize)
              .setTopRightCornerSize(cornerSize)
              .setBottomRightCornerSize(cornerSize)
              .setBottomLeftCornerSize(cornerSize);
    }

    /** Apply corner with given corner family and corner size at bottom left corner. */
    @NonNull
    public Builder setBottomLeftCorner(
            int cornerFamily, @NonNull CornerSize bottomLeftCornerSize) {
      // Same treatment-then-size order as the top-right variant, so the explicit size always wins.
      return setBottomLeftCorner(TreatmentFactory.createCornerTreatment(cornerFamily))
              .setBottomLeftCornerSize(bottomLeftCornerSize);
    }

    /** Apply given corner treatment to bottom left corner. */
    @NonNull
    public Builder setBottomLeftCorner(@NonNull CornerTreatment bottomLeftCorner) {
      this.bottomLeftCorner = bottomLeftCorner;
      // As with the top-right corner, a size derived from the treatment replaces the current
      // bottom-left size unless it is -1.
      float size = cornerTreatmentSize(bottomLeftCorner);
      if (size != -1) {
        setBottomLeftCornerSize(size);
      }
      return this;
    }

    /** Apply given corner size to bottom left corner. */
    @NonNull
    public Builder setBottomLeftCornerSize(float bottomLeftCornerSize) {
      this.bottomLeftCornerSize = new AbsoluteCornerSize(bottomLeftCornerSize);
      return this;
    }

    /** Apply given corner size to bottom left corner. */
    @NonNull
    public Builder setBottomLeftCornerSize(@NonNull CornerSize bottomLeftCornerSize) {
      this.bottomLeftCornerSize = bottomLeftCornerSize;
      return this;
    }

    /** Apply corner with given corner family and corner size at bottom right corner. */
    @NonNull
    public Builder setBottomRightCorner(
            int cornerFamily, @NonNull CornerSize bottomRightCornerSize) {
      // Same treatment-then-size order as the other corners.
      return setBottomRightCorner(TreatmentFactory.createCornerTreatment(cornerFamily))
              .setBottomRightCornerSize(bottomRightCornerSize);
    }

    /** Apply given corner treatment to bottom right corner. */
    @NonNull
    public Builder setBottomRightCorner(@NonNull CornerTreatment bottomRightCorner) {
      this.bottomRightCorner = bottomRightCorner;
      // A size derived from the treatment replaces the current bottom-right size unless it is -1.
      float size = cornerTreatmentSize(bottomRightCorner);
      if (size != -1) {
        setBottomRightCornerSize(size);
      }
      return this;
    }

    /** Apply given corner size to bottom right corner. */
    @NonNull
    public Builder setBottomRightCornerSize(float bottomRightCornerSize) {
      this.bottomRightCornerSize = new AbsoluteCornerSize(bottomRightCornerSize);
      return this;
    }

    /** Apply given corner size to bottom right corner. */
    @NonNull
    public Builder setBottomRightCornerSize(@NonNull CornerSize bottomRightCornerSize) {
      this.bottomRightCornerSize = bottomRightCornerSize;
      return this;
    }

    /** Apply corner with given corner family and corner size at top left corner. */
    @NonNull
    public Builder setTopLeftCorner(int cornerFamily, @NonNull CornerSize topLeftCornerSize) {
      // Same treatment-then-size order as the other corners, so the given size is the one kept.
      return setTopLeftCorner(TreatmentFactory.createCornerTreatment(cornerFamily))
              .setTopLeftCornerSize(topLeftCornerSize);
    }

    /** Apply given corner treatment to top left corner. */
    @NonNull
    public Builder setTopLeftCorner(@NonNull CornerTreatment topLeftCorner) {
      this.topLeftCorner = topLeftCorner;
      // A size derived from the treatment replaces the current top-left size unless it is -1.
      float size = cornerTreatmentSize(topLeftCorner);
      if (size != -1) {
        setTopLeftCornerSize(size);
      }
      return this;
    }

    /**
     * Only rounded and cut treatments report a size, both through TreatmentFactory; every other
     * treatment returns the -1 marker, which the corner setters skip.
     */
    private static float cornerTreatmentSize(CornerTreatment corner) {
      if (corner  instanceof RoundedCornerTreatment) {
        return TreatmentFactory.cornerTreatmentSize(corner);
      } else if (corner instanceof CutCornerTreatment) {
        return TreatmentFactory.cornerTreatmentSize(corner);
      }
      return -1;
    }

  }

  /** A unary operator used to change a {@link CornerSize}. */
  public interface CornerSizeUnaryOperator {
    /** Applies this operator to the given CornerSize */
    @NonNull
    CornerSize apply(@NonNull CornerSize cornerSize);
  }
}
