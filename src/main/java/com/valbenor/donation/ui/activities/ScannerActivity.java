/*
 * Barcode scanning screen that takes all its behaviour unchanged from CaptureActivity.
 */
package com.valbenor.donation.ui.activities;

import com.journeyapps.barcodescanner.CaptureActivity;

public class ScannerActivity extends CaptureActivity {
}
