// Stand-in for Google Play services' PendingResult (no renderer/device here).
package com.google.android.gms.common.api;

public abstract class PendingResult<R> {
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
