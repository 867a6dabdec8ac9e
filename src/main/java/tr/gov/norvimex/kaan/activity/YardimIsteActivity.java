/*
 * Keeps a live device location for a help-request screen, turns each fix into a street address,
 * and on a button tap passes the coordinates, address and stored profile fields to
 * AciklamaActivity. onCreate builds the Play Services client, loads the profile and checks the
 * fine-location permission. A granted permission leads to gpsKontrol, which checks the device
 * location settings and may open the system prompt. Once the client connects, onConnected starts
 * updates every second, and onLocationChanged writes into the shared string fields that YardimIste
 * reads. onResume and onPause pair up connecting and disconnecting the client and registering and
 * unregistering the provider-change receiver.
 */
package tr.gov.norvimex.kaan.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tr.gov.norvimex.kaan.Json.MyJsonParser;
import tr.gov.norvimex.kaan.R;
import tr.gov.norvimex.kaan.entity.YardimIsteIstek;
import tr.gov.norvimex.kaan.helper.PrefManager;
import tr.gov.norvimex.kaan.service.Service;

public class YardimIsteActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    ImageView yardimIste;
    /**
     * Tap feedback played on the help button: it fades the view from full opacity to 0.6.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.6F);
    Location mLastLocation;
    List<Address> addresses;
    Geocoder geocoder;
    LocationRequest mLocationRequest;
    Float dogruluk;
    /**
     * An empty string means no usable fix: YardimIste refuses to continue unless both enlem and
     * boylam are non-empty, and onLocationChanged resets them to "" on any failure.
     */
    String adres = "", il = "", ilce = "", enlem = "", boylam = "";
    GoogleApiClient mGoogleApiClient;

    HashMap<String, String> profil;
    private PrefManager pref;

    MyJsonParser parser;
    Service servis;

    private final static String TAG = YardimIsteActivity.class.getSimpleName();

    /**
     * Counts successfully geocoded updates so that only the first address is logged.
     */
    int sayac = 0;

    /**
     * Request codes that tie onRequestPermissionsResult and onActivityResult back to the calls
     * that started them.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    protected static final int REQUEST_CHECK_SETTINGS = 0x1;

    Context context;
    Dialog donenDialog;

    AlertDialog dialog;

    Typeface typeFace;

    Typeface titillium;

    TextView txtYardimIste;
    TextView txtYardimEgmBaslik;
    TextView txtYardimAciklma;
    TextView txtHaklar;

    ImageView imgGif;

    YardimIsteIstek istek;

    /**
     * The new dialog is kept in the field so the button listener can dismiss it through the outer
     * instance; a later call replaces the field with a fresh dialog.
     */
    private void dialogOlustur(String baslik, String yazi) {
        dialog = new AlertDialog.Builder(this).create();

        dialog.setMessage(yazi);
        dialog.setTitle(baslik);

        dialog.setIcon(R.mipmap.logo_round);
        dialog.setCancelable(true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                YardimIsteActivity.this.dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The dialog cannot be cancelled with back, so whoever shows it must dismiss donenDialog
     * explicitly.
     */
    private void donenDialogOlustur() {

        context = this;

        donenDialog = new Dialog(context);
        donenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        donenDialog.setContentView(R.layout.custom_dialog);
        donenDialog.setCancelable(false);
        donenDialog.show();
    }

    /**
     * Registered in onResume for provider-change broadcasts; when the GPS provider turns off, it
     * reruns the settings check so the user is prompted again.
     */
    private BroadcastReceiver gpsLocationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {

                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Log.e(TAG, "GPS is Enabled in your device");
                } else {

                    // A no-argument Handler binds to the current thread's looper, and onReceive
                    // runs on the main thread, so gpsKontrol runs there after 10 ms.
                    Handler handler = new Handler();
                    handler.postDelayed(sendUpdatesToUI, 10);

                    Log.e(TAG, "GPS is Disabled in your device");
                }
            }
        }
    };

    private Runnable sendUpdatesToUI = new Runnable() {
        public void run() {
            gpsKontrol();
        }
    };

    /**
     * Proceeds only when onLocationChanged has stored a fix. The profile values come from a
     * HashMap, so a missing key is passed on as a null extra.
     */
    public void YardimIste() {

        Log.e(TAG, "YardimIste: Enlem: " + enlem + " Boylam: " + boylam);

        if ((!enlem.equals("")) && (!boylam.equals(""))) {

            Intent intent = new Intent(this, AciklamaActivity.class);
            intent.putExtra("KisiId", profil.get("kisiId"));
            intent.putExtra("enlem", enlem);
            intent.putExtra("boylam", boylam);
            intent.putExtra("adres", adres);
            intent.putExtra("il", il);
            intent.putExtra("ilce", ilce);
            intent.putExtra("kimlikno", profil.get("kimlikNo"));
            startActivity(intent);

        } else {

            dialogOlustur("UYARI!", getString(R.string.konumKapaliUyari));
        }
    }

    /**
     * connect is asynchronous; location updates begin only when onConnected is called back later.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Returns false when a permission request was issued, and its answer arrives in
     * onRequestPermissionsResult. Both rationale branches send the same request. When already
     * granted, it runs the settings check and returns true.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            gpsKontrol();
            return true;
        }
    }

    /**
     * The request built here is a local variable used only to describe the needed settings (high
     * accuracy, 10 s interval, 5 s fastest); actual updates use the field built in onConnected. It
     * needs mGoogleApiClient, so buildGoogleApiClient must run first.
     */
    public void gpsKontrol() {

        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {

                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();

                // Only RESOLUTION_REQUIRED is acted on; any other status code, success included,
                // leaves the screen as it is.
                switch (status.getStatusCode()) {

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try {

                            // Opens the system dialog for enabling location; the user's choice
                            // comes back to onActivityResult with REQUEST_CHECK_SETTINGS.
                            status.startResolutionForResult(YardimIsteActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {

                            dialogOlustur("UYARI!", getString(R.string.konumKapaliUyari));
                        }

                        break;
                }
            }
        });
    }

    // Retrun the user response to the native dialog prompt
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final LocationSettingsStates states = LocationSettingsStates.fromIntent(data);

        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {

                    // The user declined to enable location. A non-cancelable dialog offers to
                    // rerun the settings check or to close the screen. RESULT_OK needs no handling
                    // because updates from onConnected keep running.
                    case Activity.RESULT_CANCELED :

                        final AlertDialog gpsDialog = new AlertDialog.Builder(this).create();

                        gpsDialog.setMessage("Cihaz Konum Ayarınız Açık Olmalıdır!");

                        gpsDialog.setButton(AlertDialog.BUTTON_POSITIVE, "İzin Ver",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {

                                        gpsKontrol();
                                        gpsDialog.dismiss();
                                    }
                                });

                        gpsDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "İptal",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {

                                        gpsDialog.dismiss();
                                        finish();
                                    }
                                });

                        gpsDialog.setCancelable(false);
                        gpsDialog.show();
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Requests updates every second at high accuracy. The permission is checked again here;
     * without it no updates start until the client connects again on a later resume.
     */
    @Override
    public void onConnected(Bundle arg0) {

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000); //1 seconds
        mLocationRequest.setFastestInterval(1000); //1 seconds
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * buildGoogleApiClient must come before checkLocationPermission, because a granted permission
     * goes straight to gpsKontrol, which uses the client.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yardim_iste);

        yardimIste = findViewById(R.id.btnyardimiste);

        int temp_copyrights_year = Calendar.getInstance().get(Calendar.YEAR);
        txtHaklar = findViewById(R.id.txthaklar);
        // Appends the current year straight after the footer string, with no separator.
        txtHaklar.setText(getString(R.string.footerHaklar) + temp_copyrights_year);

        buildGoogleApiClient();

        pref = new PrefManager(this);
        profil = pref.getUserDetails();

        servis = new Service(getApplicationContext());

        parser = new MyJsonParser();

        Log.e(TAG, Boolean.toString(pref.isWaitingForSms()));

        checkLocationPermission();

        yardimIste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(buttonClick);
                YardimIste();
            }
        });

    }

    /**
     * Reverse-geocodes up to 5 matches and uses only the first. A null location, an empty result
     * or an IOException clears adres, enlem and boylam, so YardimIste refuses to continue, while
     * il and ilce keep their previous values.
     */
    @Override
    public void onLocationChanged(Location location) {

        mLastLocation = location;
        if (mLastLocation != null) {
            geocoder = new Geocoder(this, Locale.getDefault());
            try {
                addresses = geocoder.getFromLocation(mLastLocation.getLatitude(), mLastLocation.getLongitude(), 5);
                // No address found for this position
                if (addresses == null || addresses.isEmpty()) {
                    adres = "";
                    enlem = "";
                    boylam = "";
                    return;
                }
                adres = addresses.get(0).getAddressLine(0);
                // Geocoder can return null for these parts, and any such null is stored as is in
                // ilce or il.
                ilce = addresses.get(0).getSubAdminArea();
                il = addresses.get(0).getAdminArea();

                dogruluk = mLastLocation.getAccuracy();
                enlem = String.valueOf(mLastLocation.getLatitude());
                boylam = String.valueOf(mLastLocation.getLongitude());

                // For example, an accuracy of 12.5 appends " Doğruluk (Konuma Olan Uzaklık): 12.5
                // Metre" to the first address line.
                adres += " Doğruluk (Konuma Olan Uzaklık): " + dogruluk + " Metre";

                if (sayac < 1) {

                    Log.e(TAG, adres);
                }
                sayac++;
            } catch (IOException e) {
                adres = "";
                enlem = "";
                boylam = "";
                e.printStackTrace();
            }
        } else {
            adres = "";
            enlem = "";
            boylam = "";
        }
    }

    /**
     * Disconnecting stops location updates while the screen is hidden, and the unregister balances
     * the register in onResume.
     */
    @Override
    protected void onPause() {

        mGoogleApiClient.disconnect();

        if (gpsLocationReceiver != null) {

            unregisterReceiver(gpsLocationReceiver);
        }

        super.onPause();
    }

    /**
     * An empty grantResults array, as when the request is interrupted, is handled like a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        gpsKontrol();
                    }

                } else {

                    // A non-cancelable prompt: the first button asks for the permission again
                    // through checkLocationPermission, and the second closes the screen.
                    final AlertDialog gpsDialog = new AlertDialog.Builder(this).create();

                    gpsDialog.setMessage("Uygulamanın Konum Erişiminize İzin Veriniz!");

                    gpsDialog.setButton(AlertDialog.BUTTON_POSITIVE, "İzin Ver",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    checkLocationPermission();
                                    gpsDialog.dismiss();
                                }
                            });

                    gpsDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "İptal",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    gpsDialog.dismiss();
                                    finish();
                                }
                            });

                    gpsDialog.setCancelable(false);
                    gpsDialog.show();
                }
            }
        }
    }

    /**
     * Reconnects the client after onPause disconnected it, which restarts updates through
     * onConnected, and registers the receiver again for each visible period.
     */
    @Override
    protected void onResume() {

        super.onResume();

        mGoogleApiClient.connect();

        registerReceiver(gpsLocationReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
    }

    /**
     * Left empty: while suspended no fixes arrive, and the last stored values stay in place.
     */
    @Override
    public void onConnectionSuspended(int i) {
        /*intentionally empty*/
    }

    /**
     * Left empty: after a failed connection no fixes arrive, so enlem stays empty and YardimIste
     * shows the location warning.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        /*intentionally empty*/
    }
}
