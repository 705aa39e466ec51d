package app.extensions;

import s4.a_2;

import u6.q_2;

public final class BarcodeFormatExtKt {
    public static final boolean isEanOrUpc(a_2 barcodeFormat) {
        q_2.e(barcodeFormat, "<this>");
        // True only for EAN_13, EAN_8, UPC_A and UPC_E; every other constant gives false.
        return barcodeFormat == a_2.EAN_13 || barcodeFormat == a_2.EAN_8 || barcodeFormat == a_2.UPC_A || barcodeFormat == a_2.UPC_E;
    }
}
