package tr.gov.norvimex.kaan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import kaanservis.KaanServisi;
import tr.gov.norvimex.kaan.activity.MainActivity;
import tr.gov.norvimex.kaan.activity.SmsDogrulaActivity;
import tr.gov.norvimex.kaan.activity.YardimIsteActivity;
import tr.gov.norvimex.kaan.helper.PrefManager;

public class MainActivityTest extends KaanTestTabani {

    /**
     * setup runs create, start and resume, so the views exist before they are filled; the caller
     * must wait with bekle before asserting anything about the answer.
     */
    private MainActivity formuDoldur(String kimlikNo) {
        MainActivity ekran = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) ekran.findViewById(R.id.edtKimlikNo)).setText(kimlikNo);
        ((EditText) ekran.findViewById(R.id.edtAd)).setText("Mehmet");
        ((EditText) ekran.findViewById(R.id.edtSoyad)).setText("Demir");
        ((EditText) ekran.findViewById(R.id.edtDogumYili)).setText("1985");
        ((EditText) ekran.findViewById(R.id.edtTelefon)).setText("5329876543");
        ekran.findViewById(R.id.btnKayit).performClick();
        return ekran;
    }

    @Test
    public void yeniKullaniciKayitOlupSmsEkraninaGecer() {
        String kimlikNo = yeniKimlikNo();
        MainActivity ekran = formuDoldur(kimlikNo);
        // The screen finishes only after the service answers and it moves on; asserting earlier
        // would find no started activity.
        bekle(ekran::isFinishing);

        assertEquals(SmsDogrulaActivity.class.getName(), sonrakiEkran().getComponent().getClassName());
        KaanServisi.Kisi kisi = servis.kisi(kimlikNo);
        PrefManager pref = new PrefManager(ekran);
        // Registration alone leaves the user waiting for SMS and not yet logged in.
        assertTrue(pref.isWaitingForSms());
        assertFalse(pref.isLoggedIn());
        assertEquals(kisi.id, pref.getUserDetails().get("kisiId"));
        assertEquals("Mehmet", pref.getUserDetails().get("ad"));
        assertEquals("1985", pref.getUserDetails().get("dogumYili"));
        assertEquals("5329876543", pref.getCepTelefonu());
    }

    @Test
    public void hataliKimlikNoSunucununMesajiniGosterirVeEkrandaKalir() {
        MainActivity ekran = formuDoldur("123");
        bekle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        assertEquals("T.C. Kimlik Numarası 11 haneli olmalıdır.", sonDialogMesaji());
        // On refusal the screen stays open, starts nothing and saves no kisiId.
        assertFalse(ekran.isFinishing());
        assertNull(sonrakiEkran());
        assertNull(new PrefManager(ekran).getUserDetails().get("kisiId"));
    }

    @Test
    public void kayitliKullaniciDogrudanIlerler() {
        // kayitliKisi(true) saves an SMS-verified login, so the test expects MainActivity to
        // finish during setup with no click.
        kayitliKisi(true);
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        Intent sonraki = sonrakiEkran();
        assertEquals(YardimIsteActivity.class.getName(), sonraki.getComponent().getClassName());
        // The flags are compared exactly, so the intent must carry both flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, sonraki.getFlags());

        // With the waiting flag set on top of the saved login, the test expects the same screen to
        // go to SMS verification instead.
        new PrefManager(uygulama()).setIsWaitingForSms(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(SmsDogrulaActivity.class.getName(), sonrakiEkran().getComponent().getClassName());
    }
}
