// Stand-in for Google Play services' GoogleApiClient (no renderer/device here).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {
    private final Context contexto;
    private final List<ConnectionCallbacks> callbacks;

    private GoogleApiClient(Context contexto, List<ConnectionCallbacks> callbacks) {
        this.contexto = contexto;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return contexto;
    }

    // Sin servicio remoto: la conexion es inmediata
    public void connect() {
        // Unlike the library, which connects asynchronously and calls onConnected later, every
        // callback here runs inside connect() with a null Bundle.
        for (ConnectionCallbacks c : callbacks) c.onConnected(null);
    }

    // Sin servicio remoto: nada que cerrar
    public void disconnect() {
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context contexto;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context contexto) {
            this.contexto = contexto;
        }

        public Builder addApi(Api api) {
            // The Api argument is ignored.
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        // Nunca falla la conexion
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(contexto, callbacks);
        }
    }
}
