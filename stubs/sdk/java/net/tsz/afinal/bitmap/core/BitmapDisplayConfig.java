// Stand-in for afinal's BitmapDisplayConfig: the display settings object FinalBitmap hands to
// the Displayer (the app uses it only as a parameter type).
package net.tsz.afinal.bitmap.core;

public class BitmapDisplayConfig {
}
