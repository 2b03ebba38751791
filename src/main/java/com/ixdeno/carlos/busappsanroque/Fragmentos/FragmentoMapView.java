/*
 * Shows the bus stops of contexto.paradas as markers on a Google map and lets the user keep only
 * the stops within a chosen radius, measured from either the GPS position or a blue auxiliary
 * marker placed by tapping the map. onViewCreated starts the MapView, and onMapReady then installs
 * the info window handling, adds the markers and places the camera. The radius button works with
 * the GPS listener to draw the circle and hide markers outside it. The listener, the button and
 * the click handlers share markers, indicesParadas, auxiliar, circleOPAnterior and botonPulsado.
 * Tapping a stop's info window passes the stop code to the host activity, while tapping the
 * auxiliary marker's window clears the filter.
 */
package com.ixdeno.carlos.busappsanroque.Fragmentos;

import android.Manifest;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeno.carlos.busappsanroque.Ejecutable.MainActivity;
import com.ixdeno.carlos.busappsanroque.Empresas.SanSebastian;
import com.ixdeno.carlos.busappsanroque.R;
import com.ixdeno.carlos.busappsanroque.Tipos.Parada;
import com.ixdeno.carlos.busappsanroque.Tipos.Trayecto;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentoMapView extends Fragment implements OnMapReadyCallback{

    /**
     * Host activity that supplies the stop, line and colour lists; it is only set by newInstance
     * and is already used in onCreate, so the fragment must be built through one of those
     * factories.
     */
    MainActivity contexto;
    View mView;
    public LatLng posicionParada;
    /**
     * Circle drawn by the last cargarArea call; callers remove it before drawing a new one, and
     * ocultarParadas measures distances against it.
     */
    Circle circleOPAnterior;
    /**
     * Radius in metres for the filter; it starts at 300 and is replaced by each accepted button
     * entry.
     */
    int metrosRadio = 300;

    EditText editMetros;
    Button botonMetros;
    /**
     * Last GPS fix from locationListener; both stay 0 until the first fix, which the my-location
     * button treats as having no position yet.
     */
    double latitud_, longitud_;
    MapView mapView;
    private int posicionGlobal;
    private boolean mapaListo;
    GoogleMap mGoogleMap;
    Bundle savedInstanceState_;

    /**
     * Null when built with the single-argument factory; it picks the starting camera in onMapReady
     * and, when it is PARADA, keeps info window taps from sending a query.
     */
    public MainActivity.EstadosApp estadoPrevio;

    // VALORES LOCALIZACION
    public LocationManager lm;
    /**
     * Created in onCreate, registered with lm by calcuarPosicion and unregistered in onPause.
     */
    public LocationListener locationListener;

    /**
     * One marker per distinct stop position, in the order of contexto.paradas; the auxiliary
     * marker is never added here, so hiding and showing leave it alone.
     */
    ArrayList<Marker> markers = new ArrayList<>();
    /**
     * Index in contexto.paradas of the stop behind each marker id.
     */
    HashMap<String, Integer> indicesParadas = new HashMap<>();

    /**
     * Blue marker set by tapping the map; while it exists, cargarArea centres the circle on it
     * instead of on the GPS position.
     */
    Marker auxiliar = null;
    /**
     * True after an accepted button press, so each GPS fix redraws the circle; it goes back to
     * false when the auxiliary marker is removed through its info window.
     */
    private boolean botonPulsado = false;


    /**
     * Factory for opening the map directly: estadoPrevio stays null, so onMapReady centres on
     * SanSebastian.COORDENADAS.
     */
    public static FragmentoMapView newInstance(MainActivity contexto) {
        FragmentoMapView f = new FragmentoMapView();
        f.contexto = contexto;

        return f;
    }

    /**
     * posicionParada is the camera target used in onMapReady whenever estadoPrevio is not null.
     */
    public static FragmentoMapView newInstance(MainActivity contexto, LatLng posicionParada, MainActivity.EstadosApp estadoPrevio) {
        FragmentoMapView f = new FragmentoMapView();
        f.contexto = contexto;
        f.posicionParada = posicionParada;
        f.estadoPrevio = estadoPrevio;
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        locationListener = new  LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Each fix is stored even before the button is pressed, so the my-location button
                // can use it later.
                latitud_ = location.getLatitude();
                longitud_ = location.getLongitude();

                if(circleOPAnterior != null) circleOPAnterior.remove();
                if(botonPulsado) {
                    // When an auxiliary marker exists, cargarArea ignores this position and
                    // centres on the marker, so the fix only refreshes the circle and the
                    // filtering.
                    cargarArea(metrosRadio, new LatLng(latitud_, longitud_));
                    ocultarParadas();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        // Needs contexto to be set already, which only the factories do.
        contexto.titleToolbar.setText("Mapa");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        savedInstanceState_ = savedInstanceState;
        // attachToRoot is false because the fragment manager adds the returned view itself.
        mView = inflater.inflate(R.layout.fragment_fragmento_map_view, container, false);
        editMetros = (EditText) mView.findViewById(R.id.editTextMapView);
        botonMetros = (Button) mView.findViewById(R.id.buttonMapView);
        botonMetros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text, or one that is not a whole number that fits, is rejected before
                // parsing. The value is treated as the radius in metres.
                if(!editMetros.getText().toString().isEmpty() && editMetros.getText().toString().matches("[0-9]{1,9}") ) {
                    // SE ACTIVA CUANDO SE PULSA EL BOTON
                    botonPulsado = true;
                    // Nine digits at most keep the value below 1,000,000,000, inside int range, so
                    // valueOf cannot throw; "500" gives a 500 m circle, while "-5", "1.5" or ten
                    // digits leave everything unchanged.
                    metrosRadio = Integer.valueOf(editMetros.getText().toString());

                    // Registers for GPS fixes on every accepted press; without location permission
                    // nothing is registered.
                    calcuarPosicion();

                    // With no auxiliary marker the circle cannot be drawn yet. It appears on the
                    // next GPS fix through locationListener, which now sees botonPulsado set.
                    // cargarUbicacion asks for permission if it is missing, and permisosUbicacion
                    // asks for location settings to be switched on.
                    if(auxiliar == null) {
                        cargarUbicacion();
                        permisosUbicacion();
                        Toast.makeText(contexto, "Cargando ubicación, puede tardar unos segundos", Toast.LENGTH_SHORT).show();
                    }
                    // En caso de que estemos pulsando el boton ya con un marcador auxiliar
                    else {
                        if(circleOPAnterior != null) circleOPAnterior.remove();
                        // The auxiliary marker gives a known centre, so the circle and the
                        // filtering are applied at once without waiting for GPS.
                        cargarArea(metrosRadio, auxiliar.getPosition());
                        ocultarParadas();
                    }

                }
            }
        });

        // The activity's help button is sized to its content and enabled while this screen is
        // shown; its touch listener only changes its background and opens help.
        contexto.question.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.MATCH_PARENT));
        contexto.question.setEnabled(true);
        contexto.question.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventaction = event.getAction();
                // A finger lifted outside the button counts as a cancelled gesture.
                if (eventaction == MotionEvent.ACTION_UP && (event.getX() < 0 || event.getY() < 0 || event.getX() > v.getWidth() || event.getY() > v.getHeight()))
                    eventaction = MotionEvent.ACTION_CANCEL;
                switch (eventaction) {
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        ShapeDrawable draw = new ShapeDrawable(new OvalShape());
                        // Pressed state: an oval background in the blancotrans colour.
                        draw.getPaint().setColor(ContextCompat.getColor(contexto, R.color.blancotrans));
                        v.setBackground(draw);
                        v.invalidate();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger moves on the screen
                        break;

                    case MotionEvent.ACTION_UP:
                        // finger leaves the screen
                        ShapeDrawable draw2 = new ShapeDrawable(new OvalShape());
                        draw2.getPaint().setColor(ContextCompat.getColor(contexto, R.color.transparente));
                        // Only a release inside the button reaches this case, since a release
                        // outside was turned into ACTION_CANCEL above; it opens the help screen
                        // for MAP_VIEW.
                        contexto.fragmentoAyuda(MainActivity.EstadosApp.MAP_VIEW);
                        v.setBackground(draw2);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ShapeDrawable draw3 = new ShapeDrawable(new OvalShape());
                        draw3.getPaint().setColor(ContextCompat.getColor(contexto, R.color.transparente));
                        v.setBackground(draw3);
                        v.invalidate();
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;

            }
        });

        return mView;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        mapView = (MapView) mView.findViewById(R.id.map);

        // The map view gets a null bundle, so no saved map state is restored, and it is resumed
        // here so that getMapAsync delivers onMapReady. It is destroyed with the fragment's view.
        if (mapView != null) {
            mapView.onCreate(null);
            mapView.onResume();
            mapView.getMapAsync(this);
        }
    }

    /**
     * The GPS updates stop while the screen is not shown, and start again when it is.
     */
    @Override
    public void onPause() {
        super.onPause();
        // lm stays null until calcuarPosicion first runs, so pausing before any location request
        // does nothing here.
        if (lm != null) lm.removeUpdates(locationListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates are only restarted when they had been requested before, so resuming does not ask
        // for GPS on its own.
        if (lm != null) calcuarPosicion();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) mapView.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Initialises the Maps library before BitmapDescriptorFactory and the camera factories are
        // used below.
        MapsInitializer.initialize(getActivity().getApplicationContext());
        mGoogleMap = googleMap;
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The info window adapter and click listener are installed before any marker is added.
        markerListener(mGoogleMap);

        mapaListo = true;
        if(auxiliar == null) {
            // Enables the my-location layer or asks for permission, and starts GPS fixes when
            // permission is granted.
            cargarUbicacion();
            calcuarPosicion();
        }

        // LISTA DE PARADAS SIN DUPLICADOS
        ArrayList<LatLng> listaSinDuplicados = new ArrayList<>();
        // LatLng compares by value, so two stops with identical coordinates share one marker,
        // which shows the first of them; contains is a linear scan, making this loop quadratic in
        // the number of stops.
        for(int i = 0; i < contexto.paradas.size(); i++) {
            double longitud = contexto.paradas.get(i).getLongitud();
            double latitud = contexto.paradas.get(i).getLatitud();
            LatLng latLng = new LatLng(latitud,longitud);
            MarkerOptions marker = new MarkerOptions().position(latLng);
            // A stop is skipped when a stop at its position is already in the list or when its
            // name is "DESCONOCIDA". Only the stops that are kept get a marker in markers.
            if(!listaSinDuplicados.contains(latLng) && !contexto.paradas.get(i).getNombre().equals("DESCONOCIDA")) {
                listaSinDuplicados.add(latLng);
                Marker marcador = mGoogleMap.addMarker(marker);
                markers.add(marcador);
                // The stored value is the index into contexto.paradas, not into markers: if stop 3
                // was skipped, the marker for stop 4 still maps to 4.
                indicesParadas.put(marcador.getId(), i);
            }

        }

        // Each tap replaces the auxiliary marker; the circle is not redrawn here but on the next
        // button press or, once the button has been pressed, on the next GPS fix.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // SI EL MARCADOR AUXILIAR NO ES NULO
                if(auxiliar != null) {
                    auxiliar.remove();
                }
                auxiliar = mGoogleMap.addMarker(new MarkerOptions()
                        .title("Posición auxiliar")
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                        .position(latLng));

                Log.e("TST", "Marker orginal: " + auxiliar.getId());
            }
        });

        // Posiciona el mapa cuando se ingresa en la aplicación por primera vez
        if(estadoPrevio == null) {
            // First opening: zoom 8 over SanSebastian.COORDENADAS, then an animated zoom to level
            // 13 over 2000 ms.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(SanSebastian.COORDENADAS, 8.0f));
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(13), 2000, null);
        } else {
            // Coming from another screen: start at zoom 15 on posicionParada and animate out to
            // level 13 over 2000 ms.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(posicionParada, 15.0f));
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(13), 2000, null);
        }
    }

    /**
     * Both fine and coarse permission must be granted; otherwise only the request is made, with
     * request code 0, and nothing on the map changes in this call.
     */
    public void cargarUbicacion() {
        if (ContextCompat.checkSelfPermission(contexto, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(contexto, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.setTrafficEnabled(true);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
            mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    permisosUbicacion();
                    // Zooms to level 20 on the last GPS fix, but only once a fix has arrived,
                    // which is detected by both coordinates being non-zero.
                    if(latitud_ != 0 && longitud_ != 0) {
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitud_, longitud_), 20.0f));
                        mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
                        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(20), 2000, null);
                    }

                    // Returning true consumes the click, so the map does not also run its own move
                    // to the location dot.
                    return true;
                }
            });
        } else {
            ActivityCompat.requestPermissions(contexto, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }
    }

    /**
     * Location.distanceBetween writes the distance in metres to distance[0] and a bearing to
     * distance[1], and a point exactly on the edge counts as inside. With a 300 m radius, a stop
     * 300 m away stays visible and one 300.5 m away is hidden.
     */
    public boolean puntoDentroArea(Circle circulo, Marker punto) {
        float[] distance = new float[2];
        Location.distanceBetween( punto.getPosition().latitude, punto.getPosition().longitude,
                circulo.getCenter().latitude, circulo.getCenter().longitude, distance);

        if( distance[0] > circulo.getRadius()  ){
            return false;
        } else {
            return true;
        }
    }

    public CircleOptions cargarArea(int radio, LatLng posicion) {
        // Instantiates a new CircleOptions object and defines the center and radius
        LatLng posicionCentro = (auxiliar != null) ? auxiliar.getPosition() : posicion;
        CircleOptions circulo = new CircleOptions()
                .center(posicionCentro)
                .radius(radio)
                .strokeWidth(1.5f)
                .fillColor(ContextCompat.getColor(contexto, R.color.azulSuave))
                .strokeColor(ContextCompat.getColor(contexto, R.color.azulRadio));

        // The returned Circle is kept so it can be removed later and used by ocultarParadas.
        circleOPAnterior = mGoogleMap.addCircle(circulo);

        return circulo;
    }

    public void calcuarPosicion() {
        // lm is assigned even without permission, so onResume will retry the request later.
        lm = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(contexto, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(contexto, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // GPS only, with at least 2000 ms between fixes and no minimum distance, so a still
            // device keeps getting fixes.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, locationListener);
        }
    }

    /**
     * Expects circleOPAnterior to be set, which cargarArea does right before each call in this
     * class. Visibility is set both ways, so a wider radius brings back markers hidden by a
     * smaller one.
     */
    public void ocultarParadas() {
        for (int i = 0; i < markers.size(); i++) {
            // SI EL PUNTO NO ESTÁ DENTRO DEL CIRCULO SE OCULTA
            if(!puntoDentroArea(circleOPAnterior, markers.get(i))) markers.get(i).setVisible(false);
            else markers.get(i).setVisible(true);
        }
    }

    /**
     * Called when the auxiliary marker is removed, undoing any filter.
     */
    public void mostrarParadas() {
        for(int i = 0; i < markers.size(); i++) {
            markers.get(i).setVisible(true);
        }
    }

    public void markerListener(GoogleMap googleMap) {
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default window frame and asks getInfoContents for the
                // inside.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                if(auxiliar != null && marker.getId().equals(auxiliar.getId())) {
                    TextView textview = new TextView(contexto);
                    // The width is 250 pixels, not density-independent units, and the text is
                    // centred.
                    textview.setLayoutParams(new ViewGroup.LayoutParams(250, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textview.setGravity(Gravity.CENTER);
                    textview.setText("Pulse en la ventana para eliminar el marcador auxiliar");
                    return textview;
                }
                else {
                    // Getting view from the layout file custom_info_marker
                    View v = contexto.getLayoutInflater().inflate(R.layout.custom_info_marker, null, false);

                    // Getting the index of the stop from the marker id
                    int indice = indicesParadas.get(marker.getId());

                    LinearLayout lyt = (LinearLayout) v.findViewById(R.id.linear_info_marker);
                    // Fills the grid in the inflated layout with one box per route of the stop.
                    generarFlowLayout(contexto.paradas.get(indice), lyt);

                    // Getting reference to the TextView to set the stop code and name
                    TextView nombreParada = (TextView) v.findViewById(R.id.textParadaMarker);
                    // The title shows the stop code and name joined by a hyphen.
                    nombreParada.setText(contexto.paradas.get(indice).getCodParda() + "-" + contexto.paradas.get(indice).getNombre());

                    // Returning the view containing InfoWindow contents
                    return v;
                }
            }
        });

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Si se pulsa sobre el marcador auxiliar
                if(auxiliar != null && marker.getId().equals(auxiliar.getId())) {
                    // se elimina el marcador auxiliar
                    auxiliar.remove();
                    // Clearing auxiliar makes cargarArea centre on the GPS position again and
                    // makes the button wait for a GPS fix.
                    auxiliar = null;
                    if(circleOPAnterior != null) circleOPAnterior.remove();
                    // botón se restablece a false
                    botonPulsado = false;
                    // se muestran todos los marcadores
                    mostrarParadas();
                }
                else {
                    // ONLY if is not from parada
                    if(estadoPrevio != MainActivity.EstadosApp.PARADA) {
                        // This uses the same marker id to index mapping as the info window. The
                        // query is sent with the stop code and contexto.min.
                        int indice = indicesParadas.get(marker.getId());

                        contexto.asyncTask(new Integer[]{contexto.paradas.get(indice).getCodParda(), contexto.min});
                    }
                }

            }
        });
    }

    /**
     * Builds one coloured box per route serving the stop, four per row, inside the GridLayout of
     * the info window. Trayecto.trayectosParada gives the routes, and a null list leaves the grid
     * empty.
     */
    public void generarFlowLayout(Parada parada, LinearLayout layout) {
        GridLayout grid = (GridLayout) layout.findViewById(R.id.gridLayoutMarker);

        // 5PX DE RELLENO LATERAL A LOS CUADRADOS DE TRAYECTOS
        grid.setPadding(5, 0 ,5, 0);
        grid.setColumnCount(4);

        // OBTENER LISTA DE TRAYECTOS
        ArrayList<Trayecto> trayectos = Trayecto.trayectosParada(parada, contexto.paradasLineas, contexto.trayectos);

        if(trayectos != null) {
            for(int i = 0; i < trayectos.size(); i++) {
                GradientDrawable cuadrado = new GradientDrawable();
                cuadrado.setShape(GradientDrawable.RECTANGLE);
                cuadrado.setColor(ContextCompat.getColor(contexto,R.color.blanco));
                cuadrado.setSize(50, 30);
                // id is the route's index in contexto.trayectos and picks its colours in coloresID
                // and colores.
                int id = Trayecto.indiceTrayecto(trayectos.get(i).getLinea(), trayectos.get(i).getTrayecto(), contexto.trayectos);

                // RONDA AUXILIAR TIENE COLOR GRIS
                if(id > contexto.coloresID.size() - 1) cuadrado.setStroke(3, ContextCompat.getColor(contexto, R.color.ronda_auxiliar));
                else cuadrado.setStroke(3, ContextCompat.getColor(contexto, contexto.coloresID.get(id)));


                // A relleno
                cuadrado.setColor(Color.argb(50, contexto.colores.get(id).getR() / 3, contexto.colores.get(id).getG() / 3, contexto.colores.get(id).getB() / 3));
                cuadrado.setCornerRadius(12f);

                TextView texto = new TextView(contexto);

                // SE CALCULA EL ESPACIO QUE OCUPA POR FILA Y COLUMNA
                // row: i / columnCount
                // coluimn i % columnCount
                GridLayout.LayoutParams param = new GridLayout.LayoutParams(GridLayout.spec(i / grid.getColumnCount() + 1), GridLayout.spec(i % grid.getColumnCount()));
                Log.e("TST", "ROW: " + (i / grid.getColumnCount() + 1) + " COLUMN: " + (i % grid.getColumnCount()));

                param.setMargins(10, 5, 10, 5);
                texto.setLayoutParams(param);
                texto.setBackground(cuadrado);
                texto.setTypeface(Typeface.DEFAULT_BOLD);
                // The label is the line and route joined by a hyphen, padded with one space on
                // each side.
                texto.setText(" " + trayectos.get(i).getLinea() + "-" + trayectos.get(i).getTrayecto() + " ");
                texto.setGravity(Gravity.CENTER);

                grid.addView(texto);
            }
        }
    }

    /**
     * Checks the device location settings against a high-accuracy request and, when they need
     * changing, shows the system dialog; the fixes themselves come from lm in calcuarPosicion. The
     * host activity must implement GoogleApiClient.ConnectionCallbacks, because it is cast to that
     * type here.
     */
    public void permisosUbicacion() {
        // Solicitar activar permiso de localización

        final GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) getActivity())
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                }).build();

        mGoogleApiClient.connect();

        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The 30 s and 5 s intervals only describe the request being checked; no updates are
        // requested through this client.
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        // setAlwaysShow(true) makes the dialog present location as required rather than optional.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                // The client is only needed for this check
                mGoogleApiClient.disconnect();
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // SUCCESS means the current settings already satisfy the request.
                        Toast.makeText(contexto, "Ubicación cargada correctamente", Toast.LENGTH_SHORT).show();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Opens the system dialog; its answer comes back to the activity with
                            // request code 1000.
                            status.startResolutionForResult(getActivity(), 1000);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // The settings cannot be changed from here, so no message is shown.
                        break;
                }
            }
        });
    }

}
