// Stand-in for the ad service's request (the ad SDK is not served here); it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
}
