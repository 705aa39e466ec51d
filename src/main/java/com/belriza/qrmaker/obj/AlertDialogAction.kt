/*
 * Pairs a dialog button label with an optional click listener, both mutable.
 */
package com.belriza.qrmaker.obj

import android.content.DialogInterface

data class AlertDialogAction(var text: String = "", var listener: DialogInterface.OnClickListener? = null)
