// Stand-in for Google Play services' ResultCallback (no renderer/device here).
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
