/*
 * Names the possible sources of an intent on the scan screen.
 */
package net.nordazo.tourismwei.video.hk.scan.main;

enum IntentSource {
	NATIVE_APP_INTENT,
	PRODUCT_SEARCH_LINK,
	ZXING_LINK,
	NONE
}
