/*
 * Collects a report made of a description, two checkboxes, a report type picked from a searchable
 * list loaded from a service, and at most one photo or video, then hands everything to HttpUpload.
 * onCreate lets only a user with a stored non-empty kisiId through, asks for permissions, prepares
 * the Kaan/Video and Kaan/Trm folders, and takes in content shared from another app. Camera,
 * gallery and share results meet in onActivityResult, which stores a path in the static resimYolu
 * or currentMedia and sets mediaType. Videos go through getVideoDetails, then kontrol, then the
 * trimmer (request 248), then videoGoster. The submit button uploads directly or compresses first;
 * only the share flow gathers GPS location, through the Google API client callbacks below.
 */
package tr.gov.norvimex.kaan.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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
import com.google.android.gms.maps.model.LatLng;
import com.vincent.videocompressor.VideoCompress;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tr.gov.norvimex.kaan.Interface.VolleyCallback;
import tr.gov.norvimex.kaan.Json.MyJsonParser;
import tr.gov.norvimex.kaan.R;
import tr.gov.norvimex.kaan.adapters.IhbarTuruList;
import tr.gov.norvimex.kaan.adapters.IhbarTuruListAdapter;
import tr.gov.norvimex.kaan.app.Config;
import tr.gov.norvimex.kaan.entity.IhbarTuruResponse;
import tr.gov.norvimex.kaan.entity.KayitIstek;
import tr.gov.norvimex.kaan.entity.ServiceResultIhbarTuru;
import tr.gov.norvimex.kaan.entity.YardimIsteIstek;
import tr.gov.norvimex.kaan.helper.HttpUpload;
import tr.gov.norvimex.kaan.helper.PrefManager;
import tr.gov.norvimex.kaan.service.Service;
import tr.gov.norvimex.kaan.trimmer.FileUtils;
import tr.gov.norvimex.kaan.trimmer.TrimmerActivity;
import tr.gov.norvimex.kaan.util.MediaUtils;

/**
 * Implements the Google API client callbacks and the fused LocationListener so that location fixes
 * arrive in onLocationChanged. The client is built only when the launching intent carries a MIME
 * type (a share), so outside the share flow these callbacks never fire and location instead comes
 * from intent extras in IstekYap.
 */
public class AciklamaActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {

    private static final String TAG = AciklamaActivity.class.getSimpleName();
    /**
     * Used only by gpsKontrol's settings check; onConnected asks for 1000 ms updates on its own.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Half the normal interval: 10000 / 2 = 5000 ms.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    EditText edtAciklama;
    CheckBox iletisimbox, AcilMiBox;
    /**
     * Both flags travel to HttpUpload as the strings "true" or "false", not as booleans; the
     * submit handler only ever sets them to "true".
     */
    String iletisimegecilsinMi = "false";
    String acilMi = "false";
    /**
     * Sent with non-share uploads; shareIstekYap ignores it and always sends "Galeri".
     */
    String fotografKaynagi = "";//Kamera, Galeri
    boolean galeri = false, kamera = false, gpsAyar = false;
    Button btnihbar, btn_resim_cek;
    ImageView imgIhbarResim;
    VideoView videoView;
    LinearLayout videolyn, resimlyn;
    private PrefManager pref;
    Service servis;
    private int secilenIndexTut;
    /**
     * User details from PrefManager; shareIstekYap reads its "kisiId" and "kimlikNo" entries.
     */
    HashMap<String, String> profil;
    MyJsonParser parser;
    Typeface font;
    Bitmap myBitmap;
    /**
     * Name of the chosen report type; it stays empty until the user presses OK in the type dialog
     * with a named selection, and that empty value is uploaded as is.
     */
    String SeciliIhbarTuru = "";
    final String jsonUrl = "http://m.portal.example/ililcejson.txt";
    TextView txtHaklar;
    YardimIsteIstek istek;
    /**
     * Path of the image to upload, empty when there is none. Being static, it keeps its value
     * across instances of this activity, including the self-restart done after the
     * location-settings dialog.
     */
    public static String resimYolu = "";

    Intent intent;
    Dialog donenDialog;
    AlertDialog dialog;
    Context context;

    private ArrayList<IhbarTuruList> IhbarTuruListArrayList;
    private IhbarTuruListAdapter adapter;
    Spinner spinnerIhbarTuru;
    Button btnIhbarTuru;
    private RecyclerView recyclerView;
    String timeStamp;
    File storageDir, image;
    File photoFile;
    Uri photoURI;
    String imageFileName;
    boolean sonuc = false;
    /**
     * intMaxDuration goes to the trimmer as "duration" when non-zero; galeriVideoDurum is 1, 2 or
     * 3 as chosen by kontrol; mediaType is 0 for none, 1 for image and 2 for video, and it picks
     * the upload branch on submit.
     */
    int intMaxDuration = 0, galeriVideoDurum = 0, mediaType = 0;
    /**
     * These codes are matched in onActivityResult, alongside RESULT_LOAD_IMAGE_OR_VIDEO (2) and
     * the trimmer's 248. REQUEST_CHECK_SETTINGS shares the value 1 with RequestPermissionCode, but
     * one arrives as an activity result and the other as a permission result, so they do not meet.
     */
    private static final int RESULT_TAKE_VIDEO = 33, REQUEST_CHECK_SETTINGS = 1, RESULT_TAKE_PHOTO = 3;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    String mCurrentPhotoPath;
    /**
     * Filled by onLocationChanged; in the share flow an empty enlem or boylam blocks submission
     * with a warning.
     */
    String adres = "", il = "", ilce = "", enlem = "", boylam = "";
    Float dogruluk;
    Geocoder geocoder;
    List<Address> addresses;

    protected GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    Location mLastLocation;
    ProgressDialog donenDialogVid;
    private final LatLng mDefaultLocation = new LatLng(39.997407, 32.581280);
    /**
     * Counts geocoded fixes so that only the first address gets logged.
     */
    int locationCount = 0;

    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.6F);
    // Kullanıcı paylaşım yoluyla doğrudan bu ekrana gelebilir.
    boolean shareState = false;
    /**
     * 0 for shared text, 1 for an image, 2 for a video.
     */
    int shareType = 0;
    CharSequence search="";

    /**
     * Sets up the views and the report-type dialog, then either runs the logged-in flow or sends
     * the user to MainActivity. Listeners for media and submit are attached only in the logged-in
     * branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aciklama);

        edtAciklama = findViewById(R.id.edtAciklama);
        iletisimbox = findViewById(R.id.IletisimBox);
        AcilMiBox = findViewById(R.id.AcilMiBox);
        btnihbar = findViewById(R.id.btnihbarTamamla);
        btn_resim_cek = findViewById(R.id.btnresimcek);
        imgIhbarResim = findViewById(R.id.ihbar_resim);
        videoView = findViewById(R.id.ihbarVideo);
        videolyn = findViewById(R.id.videolny);
        resimlyn = findViewById(R.id.resimlny);
        btnIhbarTuru = findViewById(R.id.btnIhbarTuru);
        servis = new Service(this.getApplicationContext());
        parser = new MyJsonParser();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        txtHaklar = findViewById(R.id.txthaklar);
        // The current year is appended to the footer string, so the text always shows the year the
        // screen was opened.
        txtHaklar.setText(getString(R.string.footerHaklar) + year);

        // Each tap builds a fresh dialog; initView then makes a new list and fires a new service
        // call, so the types are fetched again every time the dialog opens.
        btnIhbarTuru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AciklamaActivity.this);
                // Get the layout inflater
                LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

                // Inflate and set the layout for the dialog
                // Pass null as the parent view because its going in the dialog layout
                View dialogView = inflater.inflate(R.layout.custom_popup_dropdown, null);
                builder.setView(dialogView);

                AlertDialog ad = builder.create();
                ad.show();
                // The dialog is shown before initView runs, because initView needs the inflated
                // dialogView. The OK button and the search field depend on the adapter that
                // initView stores in the field.
                initView(dialogView);

                Button btnTamam = dialogView.findViewById(R.id.btnTamam);
                btnTamam.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // No selection writes a warning into the button label. A selection with a
                        // null name leaves SeciliIhbarTuru unchanged and shows a warning dialog,
                        // yet the dialog still closes.
                        if (adapter.getSelected() != null) {
                            btnIhbarTuru.setText(adapter.getSelected().getName());
                            if (adapter.getSelected().getName() != null) {
                                SeciliIhbarTuru = adapter.getSelected().getName();
                            } else {
                                dialogOlustur(getString(R.string.uyari), "İhbar türü seçmediniz! İhbar türü seçerek devam ediniz.");
                            }
                            // Hands the full, unfiltered list back to the adapter, since a search
                            // may have narrowed it through filterList.
                            adapter.setIhbarTuruList(IhbarTuruListArrayList);
                            ad.dismiss();
                        } else {
                            btnIhbarTuru.setText("İHBAR TÜRÜ SEÇMEDİNİZ!");
                            ad.dismiss();
                        }

                    }
                });
                Button btnIptal = dialogView.findViewById(R.id.btnIptal);
                btnIptal.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                });
                SearchView searchView = dialogView.findViewById(R.id.search);

                // Filtering runs on every keystroke. Returning false leaves the SearchView to do
                // its default handling.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String s) {
                        filter(s);

                        return false;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        return false;
                    }
                });
            }
        });


        pref = new PrefManager(this);
        profil = pref.getUserDetails();

        // Only a stored, non-empty kisiId lets the screen work. A missing or empty id sends the
        // user to MainActivity with CLEAR_TOP and NEW_TASK and closes this screen.
        if (pref != null && pref.getUserDetails().get("kisiId") != null) {
            if (!pref.getUserDetails().get("kisiId").equals("")) {

                // Created only on this branch; videoGoster attaches it to the video view.
                mediaController = new MediaController(this);
                imgIhbarResim.setVisibility(View.INVISIBLE);

                intent = getIntent();

                //Manifest İznine Zorlama
                int api = Build.VERSION.SDK_INT;
                // On API 33 and above the check uses the READ_MEDIA set, below it the storage set.
                // When anything is missing, permissions are requested and directoryReady runs
                // later from onRequestPermissionsResult once all are granted.
                if ((api >= Build.VERSION_CODES.TIRAMISU) ? !checkPermissionTIRAMISU() : !checkPermission()) {
                    if (api >= Build.VERSION_CODES.TIRAMISU) {
                        requestPermissionTIRAMISU();
                    } else {
                        requestPermission();
                    }
                } else {
                    // directoryReady empties the Kaan/Video and Kaan/Trm folders, and it is
                    // skipped only when a non-empty videoYoluGelen extra is present.
                    if (intent.getStringExtra("videoYoluGelen") != null) {
                        if (!intent.getStringExtra("videoYoluGelen").equals("")) {

                        } else {
                            directoryReady();
                        }
                    } else {
                        directoryReady();
                    }
                }


                //Başka bir uygulamadan paylaşılan içeriği bu activity de yakalama
                Bundle extras = intent.getExtras();
                // A MIME type means content was shared into this screen. Only here is the location
                // client built, because a share carries no location extras and must rely on live
                // GPS.
                if (intent.getType() != null) {
                    buildGoogleApiClient();
                    if (intent.getType().contains("image/")) {
                        // The shared URI is turned into a file path through the MediaStore DATA
                        // column. dosyaYoluToBitmap then previews the image and overwrites
                        // resimYolu with the compressed copy's path.
                        Uri imageUri = (Uri) extras.get(Intent.EXTRA_STREAM);
                        if (imageUri != null) {
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            resimYolu = cursor.getString(columnIndex);
                            cursor.close();
                            dosyaYoluToBitmap(resimYolu);
                            mediaType = 1;

                            shareType = 1;//resim
                            shareState = true;
                            fotografKaynagi = "Galeri"; //Amaç burada Galeri den seçtiğini göstermek fakat videoda hiçbirsey yapilmiyor
                        }
                    } else if (intent.getType().equals("text/plain")) {
                        // Shared text only fills the description; mediaType stays 0, so submit
                        // sends a text-only report.
                        edtAciklama.setText((String) extras.get(Intent.EXTRA_TEXT));

                        shareType = 0;//Yazı
                        shareState = true;
                    } else if (intent.getType().contains("video/")) {
                        Uri uri = (Uri) extras.get(Intent.EXTRA_STREAM);
                        if (uri != null) {

                            shareType = 2;//video
                            shareState = true;
                            // The URI is kept so that kontrol can pass it to the trimmer once
                            // getVideoDetails finishes on its background thread.
                            kaynakUri = uri;
                            mediaType=2;

                            getVideoDetails(uri);
                        }
                    }
                }


                //Resim çekme tetiklenmesi
                btn_resim_cek.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click handler compares the tapped label against these same strings,
                        // so renaming a label means changing both places.
                        final CharSequence[] options = {"Kamera", "Video Kamera", "Galeri", "İptal"};

                        AlertDialog.Builder builder = new AlertDialog.Builder(AciklamaActivity.this);
                        builder.setTitle("Seçiniz");

                        builder.setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                if (options[item].equals("Kamera")) {
                                    dialog.dismiss();
                                    resimCek();
                                } else if (options[item].equals("Video Kamera")) {
                                    dialog.dismiss();
                                    videoCek();
                                } else if (options[item].equals("Galeri")) {
                                    dialog.dismiss();
                                    galeridenSec();
                                } else if (options[item].equals("İptal")) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        builder.show();
                    }
                });

                //Gönder Button Etkinleştirme
                btnihbar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only a positive answer builds the upload; the checkbox states are read
                        // at this moment, not when they are ticked.
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        try {
                                            if (iletisimbox.isChecked()) {
                                                iletisimegecilsinMi = "true";
                                            }
                                            if (AcilMiBox.isChecked()) {
                                                acilMi = "true";
                                            }

                                            if (shareState == true) {
                                                // In the share flow, checkLocationPermission may
                                                // only start a permission request or a settings
                                                // check, while the fields below are read right away.
                                                // If no fix has arrived yet, the user sees the
                                                // warning and must press submit again.
                                                checkLocationPermission();
                                                if (enlem.equals("") || boylam.equals("")) {
                                                    dialogOlustur("UYARI!", "Konum Bilginiz Alınamadı Daha Sonra Tekrar Deneyiniz.");
                                                } else {
                                                    // With no image and no video, a text-only report is
                                                    // sent with an empty path and MIME type.
                                                    if (resimYolu != null && resimYolu.equals("")) {
                                                        if (currentMedia != null && currentMedia.equals("")) {
                                                            fotografKaynagi = "";
                                                            shareIstekYap("", "", profil, enlem, boylam, adres, il, ilce, SeciliIhbarTuru);
                                                        }
                                                    }
                                                    // Video handling depends on the category from
                                                    // kontrol: 2 and 3 compress into outputVideo under a
                                                    // timestamped name, and the upload happens later in
                                                    // videoCompress's onSuccess. Category 1 uploads
                                                    // currentMedia as it is.
                                                    if (galeriVideoDurum == 2 && mediaType == 2) {
                                                        if (currentMedia != null && !currentMedia.equals("")) {
                                                            videoCompress(currentMedia, outputVideo.getAbsolutePath() + File.separator + "VID_" + new SimpleDateFormat("yFyyyMMdd_HHmmss", getLocale()).format(new Date()) + ".mp4");
                                                        }
                                                    } else if (galeriVideoDurum == 3 && mediaType == 2) {
                                                        if (currentMedia != null && !currentMedia.equals("")) {
                                                            videoCompress(currentMedia, outputVideo.getAbsolutePath() + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", getLocale()).format(new Date()) + ".mp4");
                                                        }
                                                    } else if (galeriVideoDurum == 1 && mediaType == 2) {
                                                        if (currentMedia != null && !currentMedia.equals("")) {
                                                            shareIstekYap(currentMedia, "video/mp4", profil, enlem, boylam, adres, il, ilce, SeciliIhbarTuru);
                                                        }
                                                    }
                                                    // Checked apart from the video chain, so for an
                                                    // image only mediaType 1 and a non-empty resimYolu
                                                    // decide.
                                                    if (mediaType == 1) {
                                                        if (resimYolu != null && !resimYolu.equals("")) {
                                                            shareIstekYap(resimYolu, "image/jpeg", profil, enlem, boylam, adres, il, ilce, SeciliIhbarTuru);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Outside the share flow the same choices lead to
                                                // IstekYap, which takes identity and location from
                                                // the launching intent's extras instead of GPS.
                                                if (resimYolu != null && resimYolu.equals("")) {
                                                    if (currentMedia != null && currentMedia.equals("")) {
                                                        fotografKaynagi = "";
                                                        IstekYap("", "");
                                                    }
                                                }

                                                if (galeriVideoDurum == 2 && mediaType == 2) {
                                                    if (currentMedia != null && !currentMedia.equals("")) {
                                                        videoCompress(currentMedia, outputVideo.getAbsolutePath() + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", getLocale()).format(new Date()) + ".mp4");
                                                    }
                                                } else if (galeriVideoDurum == 3 && mediaType == 2) {
                                                    if (currentMedia != null && !currentMedia.equals("")) {
                                                        videoCompress(currentMedia, outputVideo.getAbsolutePath() + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", getLocale()).format(new Date()) + ".mp4");
                                                    }
                                                } else if (galeriVideoDurum == 1 && mediaType == 2) {
                                                    if (currentMedia != null && !currentMedia.equals("")) {
                                                        IstekYap(currentMedia, "video/mp4");
                                                    }
                                                }
                                                if (mediaType == 1) {
                                                    if (resimYolu != null && !resimYolu.equals("")) {
                                                        IstekYap(resimYolu, "image/jpeg");
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            if (donenDialog != null && donenDialog.isShowing()) {
                                                donenDialog.dismiss();
                                            }
                                            dialogOlustur("HataY", "İhbar gönderilirken bir hata oluştu.", false);
                                        }
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Declining sends nothing and only shows a notice.
                                        dialogOlustur("Bilgilendirme", "Yer Bildirim Talebiniz İptal Edilmiştir.", false);
                                        break;
                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(AciklamaActivity.this);
                        builder.setMessage("Yer Bildirim Talebiniz Emniyet Birimine İletilecektir. Devam Etmek İstediğinizden Emin Misiniz?").setPositiveButton("Evet", dialogClickListener)
                                .setNegativeButton("Hayır", dialogClickListener).show();
                    }

                });

                // On every logged-in start, the "cache" and "files" folders under
                // Android/data/<this package> on external storage are removed through
                // clearApplicationData.
                File storage = Environment.getExternalStorageDirectory();
                File andFolder = new File(storage, "Android");
                File data = new File(andFolder, "data");
                clearApplicationData(new File(data, "tr.gov.norvimex.kaan"));
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Connecting leads to onConnected, which starts location updates. onResume and onPause later
     * connect and disconnect this same client.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

        mGoogleApiClient.connect();
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // Asks for high-accuracy fixes every 1000 ms. Updates start only if fine location is
        // already granted; otherwise none come until a later connect, for example in onResume
        // after the grant.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }


    }

    /**
     * Both branches make the same request; the answer arrives in onRequestPermissionsResult under
     * MY_PERMISSIONS_REQUEST_LOCATION (99). It returns true and runs gpsKontrol only when
     * permission is already held, and the submit handler ignores the return value.
     */
    public boolean checkLocationPermission() {
        int accesLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (accesLocation != PackageManager.PERMISSION_GRANTED) {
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

    /***
     * Check gps
     */

    public void gpsKontrol() {

        // Asks the settings API whether high-accuracy location is currently possible, through
        // mGoogleApiClient as built by buildGoogleApiClient.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                final LocationSettingsStates state = locationSettingsResult.getLocationSettingsStates();
                // Only RESOLUTION_REQUIRED is handled: the system dialog opens, and its outcome
                // comes back to onActivityResult as REQUEST_CHECK_SETTINGS. Any other status code
                // does nothing.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(AciklamaActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException ignored) {
                            dialogOlustur("UYARI!", getString(R.string.konumKapaliUyari));

                        }
                        break;
                }
            }
        });
    }


    @Override
    public void onLocationChanged(Location location) {


        // Each fix is reverse-geocoded on this callback's thread, asking for up to 5 addresses, of
        // which only the first is used. Every later fix overwrites the previous values.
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
                ilce = addresses.get(0).getSubAdminArea();
                il = addresses.get(0).getAdminArea();
                dogruluk = mLastLocation.getAccuracy();
                enlem = String.valueOf(mLastLocation.getLatitude());
                boylam = String.valueOf(mLastLocation.getLongitude());


                // For example, an address line "X" with accuracy 12.5 gives "X Doğruluk (Konuma
                // Olan Uzaklık): 12.5 Metre".
                adres = adres + " Doğruluk (Konuma Olan Uzaklık): " + dogruluk + " Metre";
                if (locationCount < 1) {
                    Log.e(TAG,adres);
                }

                locationCount = locationCount + 1;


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
     * Suspension changes nothing; the location fields keep their last values.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Request code for both full permission sets, the pre-33 set and the API 33+ set.
     */
    public static final int RequestPermissionCode = 1;

    /**
     * Every one of the seven permissions must be granted for true. INTERNET is a normal permission
     * granted at install, so the runtime ones decide.
     */
    public boolean checkPermission() {
        int INTERNET = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET);
        int COARSE_LOCATION = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int FINE_LOCATION = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int CAMERA = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int READ_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int RECORD_AUDIO = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);

        return INTERNET == PackageManager.PERMISSION_GRANTED && COARSE_LOCATION == PackageManager.PERMISSION_GRANTED && FINE_LOCATION == PackageManager.PERMISSION_GRANTED && CAMERA == PackageManager.PERMISSION_GRANTED && READ_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED && WRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED && RECORD_AUDIO == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The API 33+ counterpart: READ_MEDIA_VIDEO and READ_MEDIA_IMAGES replace the two
     * external-storage permissions.
     */
    public boolean checkPermissionTIRAMISU() {
        int INTERNET = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET);
        int COARSE_LOCATION = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int FINE_LOCATION = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int CAMERA = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int VIDEOREAD = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_VIDEO);
        int IMAGEREAD = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES);
        int RECORD_AUDIO = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        return INTERNET == PackageManager.PERMISSION_GRANTED && COARSE_LOCATION == PackageManager.PERMISSION_GRANTED && FINE_LOCATION == PackageManager.PERMISSION_GRANTED && CAMERA == PackageManager.PERMISSION_GRANTED && VIDEOREAD == PackageManager.PERMISSION_GRANTED && IMAGEREAD == PackageManager.PERMISSION_GRANTED && RECORD_AUDIO == PackageManager.PERMISSION_GRANTED;
    }

    //**************kamera resim çekme Activiteleri*******************
    private void galeriBaslat() {
        int api = Build.VERSION.SDK_INT;
        if ((api >= Build.VERSION_CODES.TIRAMISU) ? checkPermissionTIRAMISU() : checkPermission()) {
            fotografKaynagi = "Galeri";
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/* video/*");
            startActivityForResult(Intent.createChooser(photoPickerIntent, "Resim Seç"), RESULT_LOAD_IMAGE_OR_VIDEO);


        } else {
            if (api >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissionTIRAMISU();
            } else {
                requestPermission();
            }
        }
    }


    /**
     * Marks the gallery as source, then runs the permission-gated picker.
     */
    private void galeridenSec() {
        galeri = true;
        galeriBaslat();
    }

    /**
     * The camera writes into a MediaStore row made by insert. The generated file name serves only
     * as that row's TITLE, and photoURI is kept so onActivityResult can look up the stored file's
     * path.
     */
    private void kameraResimBaslat() {
        int api = Build.VERSION.SDK_INT;
        if ((api >= Build.VERSION_CODES.TIRAMISU) ? checkPermissionTIRAMISU() : checkPermission()) {
            fotografKaynagi = "Kamera"; //amaç kamera seçildiğini belirtmek
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoFile = createImageFile();

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, photoFile.getName());
            photoURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Log.e(TAG, photoURI.toString());
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // Lets the camera app write to photoURI.
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(cameraIntent, RESULT_TAKE_PHOTO);
        } else {
            if (api >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissionTIRAMISU();
            } else {
                requestPermission();
            }
        }

    }


    private void resimCek() {
        kamera = true;
        kameraResimBaslat();
    }

    private void kameraVideoBaslat() {
        int api = Build.VERSION.SDK_INT;
        if ((api >= Build.VERSION_CODES.TIRAMISU) ? checkPermissionTIRAMISU() : checkPermission()) {
            fotografKaynagi = "Kamera"; //amaç kamera seçildiğini belirtmek
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Recording stops after 45 seconds. The result comes back as RESULT_TAKE_VIDEO with
            // the video URI in the returned data.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 45);
            startActivityForResult(intent, RESULT_TAKE_VIDEO);
        } else {
            if (api >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissionTIRAMISU();
            } else {
                requestPermission();
            }
        }

    }

    private void videoCek() {
        kamera = true;
        kameraVideoBaslat();
    }

    /**
     * Builds the path Kaan/Video/JPEG_<timestamp>_.jpg under external storage without creating the
     * file. The timestamp pattern yyyyMMdd_HHmmss uses the default locale.
     */
    private File createImageFile() {

        // Create an image file name
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        imageFileName = "JPEG_" + timeStamp + "_";
        storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Kaan" + File.separator + "Video");
        File image = new File(storageDir, imageFileName + ".jpg");

        mCurrentPhotoPath = image.getAbsolutePath();
        Log.e(TAG, mCurrentPhotoPath);
        return image;
    }

    /**
     * The system action sent when location providers change; gpsLocationReceiver is registered for
     * it in onResume.
     */
    private static final String BROADCAST_ACTION = "android.location.PROVIDERS_CHANGED";

    /**
     * The order matters: onRequestPermissionsResult reads grantResults by index 0 to 6 in exactly
     * this order.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]
                {
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                }, RequestPermissionCode);
    }

    /**
     * Same positions as requestPermission, so indices 4 and 5 of the result hold READ_MEDIA_VIDEO
     * and READ_MEDIA_IMAGES.
     */
    private void requestPermissionTIRAMISU() {
        ActivityCompat.requestPermissions(this, new String[]
                {
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.RECORD_AUDIO,
                }, RequestPermissionCode);
    }

    /**
     * When the GPS provider turns off, the settings check is posted to run 10 ms later on this
     * thread's looper; turning it on is only logged.
     */
    private BroadcastReceiver gpsLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Make sure it's our intent
            if (intent.getAction().matches(BROADCAST_ACTION)) {

                final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                // Check for GPS being enabled
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Log.e(TAG, "GPS is Enabled in your device");
                } else {
                    new Handler().postDelayed(sendUpdatesToUI, 10);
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
     * Makes the folders if they are missing. Otherwise deleteFile removes every file inside while
     * keeping the folders themselves, so each visit starts empty.
     */
    public void directoryReady() {
        outputVideo = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Kaan" + File.separator + "Video");
        outputTrm = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Kaan" + File.separator + "Trm");
        if (!outputVideo.exists()) {
            outputVideo.mkdirs();
        } else {
            deleteFile(outputVideo);
        }
        if (!outputTrm.exists()) {
            outputTrm.mkdirs();
        } else {
            deleteFile(outputTrm);
        }
    }

    /**
     * Three separate checks follow: media results, the location-settings result, and the trimmer
     * result 248. A single call can match more than one of them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        String[] filePathColumn;
        //Galeriden Seçim Yakalama
        if (requestCode == RESULT_LOAD_IMAGE_OR_VIDEO && resultCode == RESULT_OK && null != imageReturnedIntent) {
            //Galeriden Seçilen Medya Türünü Belirleme
            String mime = getContentResolver().getType(imageReturnedIntent.getData());
            if (mime.contains("image")) {
                filePathColumn = new String[]{MediaStore.Images.Media.DATA};// galeri den seçilen medya yolunun adresi
                if (imageReturnedIntent.getData() != null) {
                    Uri imgDecodableFileUri = imageReturnedIntent.getData();
                    Cursor imageCursor = getContentResolver().query(imgDecodableFileUri, filePathColumn, null, null, null);
                    imageCursor.moveToFirst();

                    int imageIndex = imageCursor.getColumnIndex(filePathColumn[0]);
                    // Read through the MediaStore DATA column and then replaced by
                    // dosyaYoluToBitmap with the compressed copy's path.
                    resimYolu = imageCursor.getString(imageIndex);
                    imageCursor.close();
                    dosyaYoluToBitmap(resimYolu);

                    mediaType = 1;
                    Log.e(TAG, resimYolu);

                }

            }

            //Galeriden Seçilen Videoyu Yakalama
            else if (mime.contains("video")) {

                // Kept for startTrimActivity; the details are read asynchronously and kontrol runs
                // afterwards on the main thread.
                kaynakUri = imageReturnedIntent.getData();
                mediaType = 2;
                getVideoDetails(kaynakUri);

            }//Galeriden Seçilen Videoyu Yakalama sonu
        }

        //Kameradan Video Çekildikten Sonra tetiklendiğinde
        else if (requestCode == RESULT_TAKE_VIDEO && resultCode == RESULT_OK) {

            // Camera video follows the same path as a gallery video.
            kaynakUri = imageReturnedIntent.getData();
            mediaType = 2;
            getVideoDetails(kaynakUri);
        }

        //Kameradan Resim Çekildikten Sonra tetiklendiğinde
        else if (requestCode == RESULT_TAKE_PHOTO && resultCode == RESULT_OK) {
            filePathColumn = new String[]{MediaStore.Images.Media.DATA};
            // Looks up the file path behind photoURI. dosyaYoluToBitmap sets resimYolu from it,
            // which is why the log line reads resimYolu afterwards.
            Cursor c = managedQuery(photoURI, filePathColumn, null, null, null);
            int column_index_data = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            c.moveToFirst();
            dosyaYoluToBitmap(c.getString(column_index_data));
            imgIhbarResim.setVisibility(View.VISIBLE);
            Log.e(TAG, resimYolu);
            mediaType = 1;
        }//Kameradan Resim Çekildikten Sonra tetiklendiğinde sonu



        // After the user enables location, the activity restarts itself with no animation: finish,
        // then startActivity with the same intent. onCreate therefore runs again with the share
        // data, while static fields keep their values.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            Log.e("Settings", "Result OK");
            gpsAyar = true;
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        } else if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_CANCELED) {
            Log.e("Settings", "Result Cancel");
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setMessage("Cihaz Konum Ayarınız Açık Olmalıdır!");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "İzin Ver",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            gpsKontrol();
                            dialog.dismiss();
                        }
                    });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "İptal",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            dialog.setCancelable(false);
            dialog.show();

        }
        // 248 is the trimmer's request code. The video view plays whatever path currentMedia holds
        // at this point.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 248:
                    if (imageReturnedIntent != null) {
                        videoGoster(currentMedia);
                    }
                    break;
            }
        }
    }

    /**
     * Source video URI handed to the trimmer by kontrol.
     */
    private Uri kaynakUri;
    private static final int RESULT_LOAD_IMAGE_OR_VIDEO = 2;
    public static final String VID_DETS = "vid_dets";
    /**
     * Path of the video to preview and upload, empty when there is none. Static like resimYolu;
     * kontrol sets it for videos under the size limit.
     */
    public static String currentMedia = "";

    /**
     * Positions in the array returned by MediaUtils.getVideoDetailsFromUri.
     */
    public static final int KEY_PATH = 0;
    public static final int KEY_TITLE = 1;
    public static final int KEY_DURATION = 2;
    public static final int KEY_ROTATION = 3;
    public static final int KEY_RESOLUTION = 4;
    public static final int KEY_MIMETYPE = 5;
    public static final int KEY_SIZE = 6;

    /**
     * Sends the file path resolved from the URI as EXTRA_VIDEO_PATH. The duration cap is added
     * only when non-zero, and the result returns under 248.
     */
    private void startTrimActivity(@NonNull Uri uri) {
        Intent intent = new Intent(this, TrimmerActivity.class);
        intent.putExtra("EXTRA_VIDEO_PATH", FileUtils.getPath(this, uri));
        if (intMaxDuration != 0) {
            intent.putExtra("duration", intMaxDuration);
        }
        startActivityForResult(intent, 248);
    }

    /**
     * Reads the video details in the background and checks them on the main thread.
     */
    private void getVideoDetails(@Nullable final Uri uri) {
        // A new single-thread executor per call. shutdown right after submitting lets the queued
        // task finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            String[] details = MediaUtils.getVideoDetailsFromUri(AciklamaActivity.this, uri);
            // The check is posted to the main looper because kontrol writes fields and starts an
            // activity.
            handler.post(() -> {
                // Unreadable details only show a toast. mediaType has already been set to 2 by the
                // caller, and currentMedia is left as it was.
                if (details == null || details[KEY_TITLE] == null) {
                    Toast.makeText(AciklamaActivity.this, "Hata! Video okunamadı. Galeriden ekleyiniz.", Toast.LENGTH_LONG).show();
                } else {
                    videoDetails = details;
                    kontrol(details);
                }
            });
        });
        executor.shutdown();
    }

    /**
     * Sorts the video by size against 18,000,000, with duration treated as milliseconds. For
     * example, 12,000,000 gives category 1 with the full duration as cap. 50,000,000 gives a tenth
     * of 5,000,000, which is under the limit, so category 2. A size string above Integer.MAX_VALUE
     * makes parseInt throw.
     */
    private void kontrol(@NonNull String[] videoDetails) {
        int intDuration = Integer.parseInt(videoDetails[KEY_DURATION]);
        int oankiVideoBoyutu = Integer.parseInt(videoDetails[KEY_SIZE]);
        if (oankiVideoBoyutu < 18000000) {
            galeriVideoDurum = 1;
            currentMedia = videoDetails[KEY_PATH];
            intMaxDuration = intDuration;
            startTrimActivity(kaynakUri);
        } else {
            int altEdilmisVideoBoyutu = Integer.parseInt(videoDetails[KEY_SIZE]) / 10; // %10
            if (altEdilmisVideoBoyutu < 18000000) {
                galeriVideoDurum = 2;
                intMaxDuration = intDuration;
                startTrimActivity(kaynakUri);
            } else {
                // For example, 400,000,000 bytes and 120000 ms: the tenth is 40,000,000; 120 × 17
                // = 2040; durum = 40; cap = 2040 / 40 = 51. Reaching this branch means the tenth
                // is at least 18,000,000, so durum is at least 18 and the division never hits
                // zero.
                galeriVideoDurum = 3;
                intMaxDuration = (intDuration / 1000) * 17;
                int durum = altEdilmisVideoBoyutu / 1000000;
                intMaxDuration = (intMaxDuration / durum);
                startTrimActivity(kaynakUri);
            }
        }

    }

    /**
     * Returns a new bitmap rotated by the given angle, with filtering on; the source bitmap is
     * left as it is.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),matrix, true);

    }

    MediaController mediaController;


    /**
     * Rotates by 90, 180 or 270 degrees according to the EXIF orientation tag; any other value
     * returns the bitmap unchanged.
     */
    public Bitmap resimDuzelt(String curFile, Bitmap myBitmap) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(curFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                myBitmap = rotateImage(myBitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                myBitmap = rotateImage(myBitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                myBitmap = rotateImage(myBitmap, 270);
                break;
        }

        return myBitmap;
    }

    /**
     * A missing file leaves everything as it was. Otherwise the image is compressed, decoded,
     * given rounded corners and shown. resimYolu is set to the compressed path only after the
     * preview has been built.
     */
    private void dosyaYoluToBitmap(String filePath) {
        File resimDosyasi = new File(filePath);
        if (resimDosyasi.exists()) {
            // The original file is used when it cannot be compressed.
            File compressedImage = resimDosyasi;
            try {
                // On an IOException the original file stays in use, as the earlier comment states.
                compressedImage = new Compressor(this).compressToFile(resimDosyasi);
            } catch (IOException e) {
                e.printStackTrace();
            }
            myBitmap = BitmapFactory.decodeFile(compressedImage.getAbsolutePath());
            myBitmap = roundCornerImage(myBitmap, 50);
            Glide.with(getApplicationContext()).load(myBitmap).into(imgIhbarResim);
            resimYolu = compressedImage.getAbsolutePath();
            resimGoster(myBitmap);
        }
    }

    /**
     * Hides both image containers, then plays the file with the controller created in onCreate
     * anchored to the video view.
     */
    public void videoGoster(String myVideo) {
        imgIhbarResim.setVisibility(View.GONE);
        resimlyn.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videolyn.setVisibility(View.VISIBLE);
        videoView.setVideoPath(myVideo);

        videoView.setMediaController(mediaController);
        mediaController.setAnchorView(videoView);
        videoView.start();

    }

    /**
     * The mirror of videoGoster: hides the video containers and shows the given bitmap.
     */
    public void resimGoster(Bitmap resim) {
        videoView.setVisibility(View.GONE);
        videolyn.setVisibility(View.GONE);
        resimlyn.setVisibility(View.VISIBLE);
        imgIhbarResim.setVisibility(View.VISIBLE);
        imgIhbarResim.setImageBitmap(resim);

    }

    /**
     * Draws an opaque rounded rectangle, then draws the source with SRC_IN, so only pixels inside
     * the rectangle survive and the corners stay transparent. ARGB_8888 gives the alpha channel
     * this needs. Radius 50 on a 1000×800 source yields a 1000×800 result with 50-pixel corner
     * arcs.
     */
    public Bitmap roundCornerImage(Bitmap src, float round) {
        // Source image size
        int width = src.getWidth();
        int height = src.getHeight();
        // create result bitmap output
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // set canvas for painting
        Canvas canvas = new Canvas(result);
        canvas.drawARGB(0, 0, 0, 0);
        // configure paint
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#000000")); //BLACK
        // configure rectangle for embedding

        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);

        // draw Round rectangle to canvas
        canvas.drawRoundRect(rectF, round, round, paint);

        // create Xfer mode
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // draw source image to canvas
        canvas.drawBitmap(src, rect, rect, paint);
        // return final image
        return result;
    }

    /**
     * Replaces the shared dialog field on each call. The activity closes on OK only when finish is
     * true, and every call in this file passes false.
     */
    private void dialogOlustur(String baslik, String mesaj, final boolean finish) {
        dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage(mesaj);
        dialog.setTitle(baslik);
        dialog.setIcon(R.mipmap.logo_round);
        dialog.setCancelable(true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (finish) {
                            finish();
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Same as the overload above, but OK only closes the dialog.
     */
    private void dialogOlustur(String baslik, String mesaj) {
        dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage(mesaj);
        dialog.setTitle(baslik);
        dialog.setIcon(R.mipmap.logo_round);
        dialog.setCancelable(true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Non-share upload: user id, coordinates, address, province, district and identity number must
     * all be present as intent extras. Any missing one shows the "HataN" error instead. These
     * locals hide the GPS fields, so live location is not used here.
     */
    public void IstekYap(String fotografYolu, String mimeType) {
        try {  //KişiId,enlem,boylam,adres,il,ilce,tcId,acıklama,iletisimegecilsinMi,FotografKaynagı
            if (intent.getStringExtra("KisiId") != null && intent.getStringExtra("enlem") != null && intent.getStringExtra("boylam") != null && intent.getStringExtra("adres") != null && intent.getStringExtra("il") != null && intent.getStringExtra("ilce") != null && intent.getStringExtra("kimlikno") != null) {
                String kisiId = intent.getStringExtra("KisiId");
                String enlem = intent.getStringExtra("enlem");
                String boylam = intent.getStringExtra("boylam");
                String adres = intent.getStringExtra("adres");
                String il = intent.getStringExtra("il");
                String ilce = intent.getStringExtra("ilce");
                String tcId = intent.getStringExtra("kimlikno");
                String aciklama = edtAciklama.getText().toString().trim();


                HttpUpload ht = new HttpUpload(AciklamaActivity.this, fotografYolu, kisiId, enlem, boylam, adres, il, ilce, tcId, aciklama, iletisimegecilsinMi, fotografKaynagi, mimeType, SeciliIhbarTuru, acilMi);
                ht.execute();
            } else {
                if (donenDialog != null && donenDialog.isShowing()) {
                    donenDialog.dismiss();
                }
                dialogOlustur("HataN", "İhbar gönderilirken bir hata oluştu lütfen daha sonra tekrar deneyiniz.", false);
            }
        } catch (Exception ex) {
            if (donenDialog != null && donenDialog.isShowing()) {
                donenDialog.dismiss();
            }
            dialogOlustur("HataM", "İhbar gönderilirken bir hata oluştu !!!", false);
        }
    }

    /**
     * Share upload: identity comes from the stored profile map, location from the arguments, and
     * the source is always sent as "Galeri".
     */
    public void shareIstekYap(String fotografYolu, String mimeType, HashMap<String, String> profil, String enlem, String boylam, String adres, String il, String ilce, String SecIhbarTuru) {

        String kisiId = profil.get("kisiId");
        String tcId = profil.get("kimlikNo");
        String aciklama = edtAciklama.getText().toString().trim();
        HttpUpload ht = new HttpUpload(AciklamaActivity.this, fotografYolu, kisiId, enlem, boylam, adres, il, ilce, tcId, aciklama, iletisimegecilsinMi, "Galeri", mimeType, SecIhbarTuru, acilMi);
        ht.execute();
    }

    /**
     * Closes the compression progress dialog if it is showing.
     */
    private void donenDialogDurdurVideo() {
        if (donenDialogVid != null && donenDialogVid.isShowing()) {
            donenDialogVid.dismiss();
        }
    }

    /**
     * Horizontal style so that onProgress can show a percentage.
     */
    private void donenDialogOlusturVideo(String mesaj, boolean cancel) {
        donenDialogVid = new ProgressDialog(this);
        donenDialogVid.setMessage(mesaj);
        donenDialogVid.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        donenDialogVid.setCancelable(cancel);
        donenDialogVid.show();
    }

    /**
     * Compression at the library's low setting. The upload happens only in onSuccess, which points
     * currentMedia at the output and picks the share or non-share upload by shareState.
     */
    public boolean videoCompress(String yol, String cikisYol) {
        VideoCompress.compressVideoLow(yol, cikisYol, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                // The preview is stopped and hidden before the progress dialog appears.
                if (videoView != null && videoView.isPlaying()) {
                    videoView.stopPlayback();
                    videoView.setVisibility(View.GONE);
                } else {
                    videoView.setVisibility(View.GONE);
                }
                donenDialogOlusturVideo("Videonuz Hazırlanıyor...", false);
            }

            @Override
            public void onSuccess() {
                donenDialogDurdurVideo();
                sonuc = true;

                if (shareState == true) {
                    currentMedia = cikisYol;
                    shareIstekYap(currentMedia, "video/mp4", profil, enlem, boylam, adres, il, ilce, SeciliIhbarTuru);
                } else {
                    currentMedia = cikisYol;
                    IstekYap(currentMedia, "video/mp4");
                }
            }

            @Override
            public void onFail() {
                // A failed compression only closes the dialog; nothing is uploaded and no message
                // is shown.
                donenDialogDurdurVideo();
            }

            @Override
            public void onProgress(float percent) {
                // For example, 42.6 is rounded to 43 before it is shown.
                donenDialogVid.setProgress(Math.round(percent));
            }
        });

        return sonuc;
    }

    /**
     * Reconnects and registers the GPS receiver only when the client exists, that is, in the share
     * flow. onPause undoes both under the same condition, which keeps register and unregister
     * paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();  // İstemci bağlantısı başlatılır.
            registerReceiver(gpsLocationReceiver, new IntentFilter(BROADCAST_ACTION));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            if (gpsLocationReceiver != null) {
                unregisterReceiver(gpsLocationReceiver);
            }
        }
    }

    /**
     * Handles both request codes. Full-set results prepare the folders or close the screen, and
     * location results start the settings check or ask again.
     */
    @Override


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case RequestPermissionCode:

                // An empty result, such as a cancelled request, does nothing. Indices 0 to 6
                // follow the request arrays, so on API 33+ positions 4 and 5 are the media
                // permissions despite the storage names.
                if (grantResults.length > 0) {
                    boolean INTERNET = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean COARSE_LOCATION = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean FINE_LOCATION = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean CAMERA = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    boolean READ_EXTERNAL_STORAGE = grantResults[4] == PackageManager.PERMISSION_GRANTED;
                    boolean WRITE_EXTERNAL_STORAGE = grantResults[5] == PackageManager.PERMISSION_GRANTED;
                    boolean RECORD_AUDIO = grantResults[6] == PackageManager.PERMISSION_GRANTED;

                    if (INTERNET && COARSE_LOCATION && FINE_LOCATION && CAMERA && READ_EXTERNAL_STORAGE && WRITE_EXTERNAL_STORAGE && RECORD_AUDIO) {

                        Toast.makeText(AciklamaActivity.this, "Tüm İzinler Verildi", Toast.LENGTH_LONG).show();
                        directoryReady();

                    } else {

                        // Any single denial closes the screen.
                        Toast.makeText(AciklamaActivity.this, "Tüm İzinler Verilmedi", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;

            // A grant starts the settings check. A denial shows a dialog that cannot be dismissed
            // by tapping outside and offers to ask again or to leave the screen.
            case MY_PERMISSIONS_REQUEST_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        gpsKontrol();
                    }
                } else {
                    final AlertDialog dialog = new AlertDialog.Builder(this).create();
                    dialog.setMessage("Uygulamanın Konum Erişiminize İzin Veriniz!");
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "İzin Ver",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    checkLocationPermission();
                                    dialog.dismiss();
                                }
                            });
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "İptal",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    dialog.setCancelable(false);
                    dialog.show();
                }
                break;

        }
    }

    /**
     * Deletes depth-first and removes the directory itself last. It stops at the first failure,
     * and returns false for null or a path that is neither file nor directory.
     */
    public static boolean deleteDir(File dir) {

        if (dir != null && dir.isDirectory()) {

            String[] children = dir.list();

            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));

                if (!success) return false;
            }

            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    //set ihbar Listesi
    private void createList() {
        // Shows the spinner and asks the service with KayitIstek("0", "0"). The reply appends each
        // type name to IhbarTuruListArrayList, the same list object initView gives the adapter.
        try {
            donenDialogOlustur();
            KayitIstek kayitIstek = new KayitIstek("0", "0");
            servis.ServisCagrisiYapJsonObject(kayitIstek, Config.IHBARTURUGETIR_MTD, new VolleyCallback() {
                @Override
                public void onSuccess(String servisSonuc) {
                    // The reply uses the adapter field, which initView assigns right after
                    // createList returns.
                    donenDialog.dismiss();
                    ServiceResultIhbarTuru ihbarServisResult = parser.fromJson(servisSonuc, ServiceResultIhbarTuru.class);
                    if (ihbarServisResult != null) {
                        if (ihbarServisResult.isSuccess()) {
                            Log.e(TAG, "onSuccess: " + servisSonuc);
                            for (IhbarTuruResponse ihbarTuru : ihbarServisResult.getResult()) {
                                IhbarTuruListArrayList.add(new IhbarTuruList(ihbarTuru.getAd()));
                            }

                            // The adapter that initView set keeps the type chosen before.
                            adapter.setIhbarTuruList(IhbarTuruListArrayList);
                            donenDialog.dismiss();

                        } else {
                            // The service's own message is appended to the generic load error.
                            dialogOlustur(getString(R.string.hata), getString(R.string.verigetirlirkenhata) + " " + ihbarServisResult.getMessage());
                        }
                    } else {
                        if (donenDialog.isShowing()) {
                            donenDialog.dismiss();
                        }
                        dialogOlustur(getString(R.string.hata), getString(R.string.verigetirlirkenhata));
                    }
                }

                @Override
                public void onProgressStatus(int progressStatus) {

                }
            });

        } catch (Exception e) {
            // A failure while sending the request closes the spinner and shows the save-error
            // text.
            if (donenDialog.isShowing()) {
                donenDialog.dismiss();
            }
            dialogOlustur(getString(R.string.hata), getString(R.string.kayitHata));
            e.printStackTrace();
        }
    }

    /**
     * A title-less dialog using custom_dialog that cannot be cancelled. Its field is shared with
     * the submit error paths, which close it when they find it showing.
     */
    private void donenDialogOlustur() {
        context = this;
        donenDialog = new Dialog(context);
        donenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        donenDialog.setContentView(R.layout.custom_dialog);
        donenDialog.setCancelable(false);
        donenDialog.show();
    }

    //init view
    private void initView(View dialogView) {
        // Each opening gets a new list. The adapter is rebuilt with the previous selection and
        // index, so a reopened dialog keeps the earlier choice; -1 means nothing selected.
        recyclerView = dialogView.findViewById(R.id.ihbarTuruList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        IhbarTuruListArrayList = new ArrayList<>();
        createList();
        if (adapter != null) {
            this.adapter = new IhbarTuruListAdapter(this, IhbarTuruListArrayList, adapter.getSelected(), adapter.getSelectedIndex());
        } else {
            this.adapter = new IhbarTuruListAdapter(this, IhbarTuruListArrayList, null, -1);
        }
        recyclerView.setAdapter(adapter);

    }


    /**
     * Case-insensitive substring match over the full list, not the last filtered result, so an
     * empty query matches everything. toLowerCase() follows the device locale, so under a Turkish
     * locale "I" becomes a dotless "ı".
     */
    private void filter(String text) {
        ArrayList<IhbarTuruList> filteredList = new ArrayList<>();

        // running a for loop to compare elements.
        for (IhbarTuruList item : IhbarTuruListArrayList) {
            // checking if the entered string matched with any item of our recycler view.
            if (item.getName().toLowerCase().contains(text.toLowerCase())) {
                // if the item is matched we are
                // adding it to our filtered list.
                filteredList.add(item);
            }
        }
        // the adapter is only updated when something matched.
        if (!filteredList.isEmpty()) {
            adapter.filterList(filteredList);
        }
    }

    /**
     * Last successfully read details array, stored by getVideoDetails.
     */
    String[] videoDetails;
    /**
     * Set by directoryReady; the submit handler builds compressed video paths inside outputVideo.
     */
    public static File outputVideo;
    public static File outputTrm;

    /**
     * Deletes the children depth-first and then the given file or directory itself.
     */
    public static void deleteDirectoryInside(File fileOrDir) {
        if (fileOrDir.isDirectory())
            for (File child : fileOrDir.listFiles())
                deleteDirectoryInside(child);

        fileOrDir.delete();
    }

    /**
     * The first locale of the current configuration; it formats the timestamps in compressed video
     * names.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private Locale getLocale() {
        return getSystemLocale(getResources().getConfiguration());
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config) {
        // Configuration.getLocales exists from API 24, as the annotation marks.
        return config.getLocales().get(0);
    }

    /**
     * Reads the single-locale field that older configurations offer.
     */
    public static Locale getSystemLocaleLegacy(Configuration config) {
        return config.locale;
    }

    /**
     * Inside the given folder, "cache" and "files" are removed entirely, folder included; other
     * entries are left alone, and a missing folder changes nothing.
     */
    public void clearApplicationData(File data) {
        File cacheDir = getCacheDir();
        ContextWrapper contextWrapper = new ContextWrapper(this);
        File parent = new File(cacheDir.getParent());
        if (data.exists()) {
            String[] list = data.list();
            for (String s : list) {
                if (s.equals("cache")) {
                    deleteDirectoryInside(new File(data, s));
                } else if (s.equals("files")) {
                    deleteDirectoryInside(new File(data, s));
                }
            }
        }
    }

    /**
     * Differs from Context.deleteFile(String), which takes a name. Only files are deleted;
     * directories at every level are kept. The recursive call comes before "&& success", so a
     * failure does not stop the rest. Null or an unlistable directory returns true.
     */
    public static boolean deleteFile(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                if (children != null) {
                    boolean success = true;
                    for (String aChildren : children) {
                        success = deleteFile(new File(file, aChildren)) && success;
                    }
                    return success;
                }
            } else {
                return file.delete();
            }
        }
        return true;
    }

    /**
     * Path lookup through the MediaStore DATA column, reading the first row of the managed cursor.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


}
