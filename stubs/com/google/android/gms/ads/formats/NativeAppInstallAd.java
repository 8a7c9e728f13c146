/** Stand-in for Google Mobile Ads' NativeAppInstallAd: a type only, used in instanceof checks; no instance is ever made here. */
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd {
}
