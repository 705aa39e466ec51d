/*
 * Tells whether a ZXing barcode format is EAN-13, EAN-8, UPC-A or UPC-E; every other format gives
 * false.
 */
package app.extensions;

import com.google.zxing.BarcodeFormat;

import kotlin.jvm.internal.Intrinsics;

public final class BarcodeFormatExtKt {
    public static final boolean isEanOrUpc(BarcodeFormat barcodeFormat) {
        Intrinsics.checkNotNullParameter(barcodeFormat, "<this>");
        return barcodeFormat == BarcodeFormat.EAN_13 || barcodeFormat == BarcodeFormat.EAN_8 || barcodeFormat == BarcodeFormat.UPC_A || barcodeFormat == BarcodeFormat.UPC_E;
    }
}
