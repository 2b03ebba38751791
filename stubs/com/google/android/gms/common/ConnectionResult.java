// Stand-in for Google Play services' ConnectionResult (no renderer/device here).
package com.google.android.gms.common;

public final class ConnectionResult {
}
