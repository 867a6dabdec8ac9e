package tr.gov.norvimex.kaan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import kaanservis.KaanServisi;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import tr.gov.norvimex.kaan.Interface.VolleyCallback;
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
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class KaanTestTabani {

    protected static final KaanServisi servis = baslat();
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

    /** The message of the dialog shown last (AppCompat's or the platform's). */
    protected static String sonDialogMesaji() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        TextView mesaj = d.findViewById(android.R.id.message);
        return mesaj.getText().toString();
    }
}
