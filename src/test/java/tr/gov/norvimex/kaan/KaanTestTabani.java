package tr.gov.norvimex.kaan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kaanservis.KaanServisi;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.location.LocationListener;

import tr.gov.norvimex.kaan.Interface.VolleyCallback;
import tr.gov.norvimex.kaan.activity.AciklamaActivity;
import tr.gov.norvimex.kaan.app.Config;
import tr.gov.norvimex.kaan.entity.KayitIstek;
import tr.gov.norvimex.kaan.helper.PrefManager;
import tr.gov.norvimex.kaan.service.Service;

/**
 * What the tests share: the KAAN stand-in on a free port of 127.0.0.1, the app pointed at it
 * through its setting, and waiting for Volley's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = KaanTestTabani.AdresCozucu.class)
public abstract class KaanTestTabani {

    /** The device's geocoder: it answers with the addresses a test gives. */
    @Implements(Geocoder.class)
    public static class AdresCozucu {
        static List<Address> adresler = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double enlem, double boylam, int en) {
            return adresler;
        }
    }

    /** Gives the activity a fix, as the fused location provider does, with one address for it. */
    protected static void konumVer(LocationListener ekran, boolean adresli) {
        Address adres = new Address(new Locale("tr", "TR"));
        adres.setAddressLine(0, "Atatürk Blv. No:1, Çankaya/Ankara");
        adres.setAdminArea("Ankara");
        adres.setSubAdminArea("Çankaya");
        AdresCozucu.adresler = adresli ? Collections.singletonList(adres) : Collections.emptyList();
        Location konum = new Location("fused");
        konum.setLatitude(39.92);
        konum.setLongitude(32.85);
        konum.setAccuracy(12.5f);
        ekran.onLocationChanged(konum);
    }

    /** The device's media store: each row is a file path, its mime type and its size. */
    public static class MedyaDeposu extends ContentProvider {
        static final Map<Uri, Object[]> satirlar = new HashMap<>();

        /** The camera's new photo: a row whose file the test then writes. */
        @Override
        public Uri insert(Uri uri, ContentValues degerler) {
            File dosya = new File(uygulama().getCacheDir(), "kamera" + satirlar.size() + ".jpg");
            return medyaEkle(dosya.getPath(), "image/jpeg", -1);
        }

        @Override
        public Cursor query(Uri uri, String[] kolonlar, String secim, String[] argumanlar, String sira) {
            Object[] satir = satirlar.get(uri);
            MatrixCursor imlec = new MatrixCursor(kolonlar);
            Object[] degerler = new Object[kolonlar.length];
            for (int i = 0; i < kolonlar.length; i++) {
                File dosya = new File((String) satir[0]);
                degerler[i] = kolonlar[i].equals(MediaStore.MediaColumns.DATA) ? dosya.getPath()
                        : kolonlar[i].equals(OpenableColumns.SIZE) ? ((long) satir[2] < 0 ? dosya.length() : satir[2])
                        : dosya.getName();
            }
            imlec.addRow(degerler);
            return imlec;
        }

        @Override
        public String getType(Uri uri) {
            return (String) satirlar.get(uri)[1];
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public int update(Uri uri, ContentValues degerler, String secim, String[] argumanlar) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String secim, String[] argumanlar) {
            return 0;
        }
    }

    /** A media store row for the file; a negative size gives the file's own length. */
    protected static Uri medyaEkle(String yol, String tip, long boyut) {
        Uri uri = Uri.parse("content://media/external/file/" + MedyaDeposu.satirlar.size());
        MedyaDeposu.satirlar.put(uri, new Object[]{yol, tip, boyut});
        return uri;
    }

    /** A JPEG as a camera writes it. */
    protected static void resimYaz(File dosya) throws IOException {
        Bitmap resim = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        resim.eraseColor(0xFF1565C0);
        try (FileOutputStream cikis = new FileOutputStream(dosya)) {
            resim.compress(Bitmap.CompressFormat.JPEG, 90, cikis);
        }
    }

    /** Restarts the stand-in on its own port, with the report types from the given file. */
    protected static void servisiYenidenBaslat(String ihbarTurleri) throws IOException {
        int port = URI.create(servis.adres()).getPort();
        servis.durdur();
        servis = new KaanServisi(port, Paths.get(ihbarTurleri));
    }

    @Before
    public void temizle() {
        // The report screen keeps the chosen media in static fields, as the app does.
        AciklamaActivity.resimYolu = "";
        AciklamaActivity.currentMedia = "";
        AciklamaActivity.outputVideo = null;
        AciklamaActivity.outputTrm = null;
        MedyaDeposu.satirlar.clear();
        Robolectric.setupContentProvider(MedyaDeposu.class, "media");
    }

    protected static KaanServisi servis = baslat();
    private static long sayac = 10000000000L;

    private static KaanServisi baslat() {
        try {
            KaanServisi s = new KaanServisi(0, Paths.get("stubs/kaan/ihbar-turleri.txt"));
            System.setProperty("kaan.istekUrl", s.adres());
            // Config is read once per class loader: take the address now, before another
            // sandbox's stand-in changes the property.
            assertTrue(Config.ISTEK_URL.equals(s.adres()));
            return s;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected static Application uygulama() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void bekle(BooleanSupplier kosul) {
        long son = System.currentTimeMillis() + 10000;
        while (!kosul.getAsBoolean()) {
            assertTrue("zaman aşımı", System.currentTimeMillis() < son);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static String yeniKimlikNo() {
        return String.valueOf(sayac++);
    }

    /** Calls the service through the app's Service and gives the text its callback got. */
    protected static String cagir(Object istek, String metod) {
        final String[] cevap = {null};
        new Service(uygulama()).ServisCagrisiYapJsonObject(istek, metod, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                cevap[0] = result;
            }

            @Override
            public void onProgressStatus(int status) {
            }
        });
        bekle(() -> cevap[0] != null);
        return cevap[0];
    }

    /** A person registered at the stand-in through the app's Service, and saved as the app does. */
    protected static KaanServisi.Kisi kayitliKisi(boolean smsDogrulandi) {
        String kimlikNo = yeniKimlikNo();
        cagir(new KayitIstek(kimlikNo, "Ayşe", "1990", "Yılmaz", "5551234567"), "SahisKaydiOlustur");
        KaanServisi.Kisi kisi = servis.kisi(kimlikNo);
        PrefManager pref = new PrefManager(uygulama());
        if (smsDogrulandi) {
            pref.createLoginSMS(kisi.ad, kisi.soyad, kisi.kimlikNo, kisi.dogumYili, kisi.telefon, kisi.id);
        } else {
            pref.createLogin(kisi.ad, kisi.soyad, kisi.kimlikNo, kisi.dogumYili, kisi.telefon, kisi.id);
        }
        return kisi;
    }

    protected static Intent sonrakiEkran() {
        return shadowOf(uygulama()).getNextStartedActivity();
    }

    /** Clicks a button of the AppCompat dialog shown last and lets its handler run. */
    protected static void dialogDugmesi(int dugme) {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(dugme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown last (AppCompat's or the platform's). */
    protected static String sonDialogMesaji() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        TextView mesaj = d.findViewById(android.R.id.message);
        return mesaj.getText().toString();
    }
}
