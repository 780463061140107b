package com.rallavel.dating.dialogs;

import com.rallavel.dating.QRcodeActivity;

/**
 * QR code shown over the calling screen (UIUtils.showQrcode): the same screen as QRcodeActivity,
 * declared with a dialog theme in the manifest.
 */
public class ImageActivity extends QRcodeActivity {
}
