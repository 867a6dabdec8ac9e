package tr.gov.norvimex.kaan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import kaanservis.KaanServisi;
import org.junit.Before;
import org.junit.runner.RunWith;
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

    @Before
    public void temizle() {
        // The report screen keeps the chosen media in static fields, as the app does.
        AciklamaActivity.resimYolu = "";
        AciklamaActivity.currentMedia = "";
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

    /** A person registered at the stand-in through the app's Service, and saved as the app does. */
    protected static KaanServisi.Kisi kayitliKisi(boolean smsDogrulandi) {
        String kimlikNo = yeniKimlikNo();
        final boolean[] bitti = {false};
        new Service(uygulama()).ServisCagrisiYapJsonObject(new KayitIstek(kimlikNo, "Ayşe", "1990", "Yılmaz", "5551234567"),
                "SahisKaydiOlustur", new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        bitti[0] = true;
                    }

                    @Override
                    public void onProgressStatus(int status) {
                    }
                });
        bekle(() -> bitti[0]);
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
