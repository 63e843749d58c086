/*
 * Holds two code strings and two integer fields, each with a default.
 */
package app.ui.scanner

data class ScanResult(
    val qrCode : String = "",
    val bocodeCode : String = "",
    val checked : Int = 0,
    val mode : Int = 0,
)
