package tr.gov.norvimex.kaan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.time.Duration;

import kaanservis.KaanServisi;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tr.gov.norvimex.kaan.activity.SmsDogrulaActivity;
import tr.gov.norvimex.kaan.activity.YardimIsteActivity;
import tr.gov.norvimex.kaan.helper.PrefManager;

public class SmsDogrulaActivityTest extends KaanTestTabani {

    /**
     * The four code boxes in order; kutu(i) looks up the i-th.
     */
    private static final int[] KUTULAR = {R.id.otp_edit_text1, R.id.otp_edit_text2, R.id.otp_edit_text3, R.id.otp_edit_text4};

    /**
     * Kept so that kapat can drive the screen through pause, stop and destroy after each test.
     */
    private ActivityController<SmsDogrulaActivity> denetci;
    private SmsDogrulaActivity ekran;

    private SmsDogrulaActivity ac() {
        // visible() attaches the window, so the boxes can take focus and findFocus can answer.
        denetci = Robolectric.buildActivity(SmsDogrulaActivity.class).setup().visible();
        ekran = denetci.get();
        return ekran;
    }

    /** Closes the screen, so that its receiver leaves the app-wide LocalBroadcastManager. */
    @After
    public void kapat() {
        // Null when a test failed before ac ran, for example inside kayitliKisi.
        if (denetci != null) {
            denetci.pause().stop().destroy();
        }
    }

    private EditText kutu(int i) {
        return ekran.findViewById(KUTULAR[i]);
    }

    /**
     * Types the code as a user does: each digit into the box that has the focus. Robolectric's
     * Activity.getCurrentFocus answers only what the test sets, so it is kept up with the window.
     */
    private void kodYazVeDogrula(String kod) {
        // Typing starts at the first box. After each digit the screen's watcher moves focus, so
        // the loop asks the window where focus is now instead of indexing boxes. With an empty
        // code the loop does nothing and only verify is pressed.
        kutu(0).requestFocus();
        for (int i = 0; i < kod.length(); i++) {
            View odak = ekran.getWindow().getDecorView().findFocus();
            shadowOf(ekran).setCurrentFocus(odak);
            ((EditText) odak).setText(kod.substring(i, i + 1));
        }
        ekran.findViewById(R.id.btnsmsDogrula).performClick();
        // Success finishes the screen and failure shows a dialog, so the wait ends on either.
        bekle(() -> ekran.isFinishing() || ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    private int kutuRengi(int i) {
        // Reads the fill color of the box's GradientDrawable background; the tests expect
        // 0xFFC8E6C9 after a correct code and 0xFFFFCDD2 after a wrong one.
        return ((GradientDrawable) kutu(i).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void odakKutudanKutuyaGecerSilinceGeriDoner() {
        kayitliKisi(false);
        ac();
        kutu(0).requestFocus();
        // Typing a digit moves focus to the next box.
        kutu(0).setText("1");
        assertTrue(kutu(1).hasFocus());
        kutu(1).setText("2");
        assertTrue(kutu(2).hasFocus());
        // Clearing the second box sends focus back to the first.
        kutu(1).setText("");
        assertTrue(kutu(0).hasFocus());
    }

    @Test
    public void dogruKodYesilBoyarGirisiKaydederVeYardimEkraniniAcar() {
        KaanServisi.Kisi kisi = kayitliKisi(false);
        ac();
        kodYazVeDogrula(kisi.kod);

        for (int i = 0; i < 4; i++) {
            assertEquals(0xFFC8E6C9, kutuRengi(i));
        }
        PrefManager pref = new PrefManager(ekran);
        assertTrue(pref.isLoggedIn());
        assertFalse(pref.isWaitingForSms());
        assertEquals(kisi.id, pref.getUserDetails().get("kisiId"));
        // On success the login is saved as verified, the waiting flag is cleared and the help
        // screen opens.
        assertEquals(YardimIsteActivity.class.getName(), sonrakiEkran().getComponent().getClassName());
        assertTrue(ekran.isFinishing());
    }

    @Test
    public void smsMesajindakiKodKutularaYazilir() {
        KaanServisi.Kisi kisi = kayitliKisi(false);
        ac();
        // Focus is on the last box before the broadcast, so the test shows the code still fills
        // all four boxes from the first one.
        shadowOf(ekran).setCurrentFocus(kutu(3));
        // sendBroadcastSync delivers to the screen's receiver at once, on this thread; the code
        // sits after other words in the message, and the test expects its four digits to land one
        // per box.
        LocalBroadcastManager.getInstance(ekran).sendBroadcastSync(new Intent("otp").putExtra("message", "KAAN doğrulama kodunuz " + kisi.kod));
        for (int i = 0; i < 4; i++) {
            assertEquals(kisi.kod.substring(i, i + 1), kutu(i).getText().toString());
        }
        // With an empty code only verify is pressed, so finishing shows the screen read the digits
        // the broadcast filled in.
        kodYazVeDogrula("");
        assertTrue(ekran.isFinishing());
    }

    @Test
    public void yanlisKodKirmiziBoyarKodsuzIstekUyarir() {
        KaanServisi.Kisi kisi = kayitliKisi(false);
        ac();
        // Verify with empty boxes is expected to show the kodGir warning.
        ekran.findViewById(R.id.btnsmsDogrula).performClick();
        assertEquals(ekran.getString(R.string.kodGir), sonDialogMesaji());

        // A code that surely differs from the real one: "1111" only when the real code is "0000".
        kodYazVeDogrula(kisi.kod.equals("0000") ? "1111" : "0000");
        for (int i = 0; i < 4; i++) {
            assertEquals(0xFFFFCDD2, kutuRengi(i));
        }
        assertEquals(ekran.getString(R.string.kayitFalse) + " Doğrulama kodu hatalı.", sonDialogMesaji());
        assertFalse(ekran.isFinishing());
        assertTrue(new PrefManager(ekran).isWaitingForSms());
    }

    @Test
    public void yeniSmsSureBitinceAcilirVeYeniKodGelir() {
        KaanServisi.Kisi kisi = kayitliKisi(false);
        ac();
        TextView sayac = ekran.findViewById(R.id.txtTimer);
        // After 10 seconds of fake time the resend button is still off and the timer reads 04:4x
        // or 04:5x, a five-minute countdown with some slack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(ekran.findViewById(R.id.btnTekrarSms).isEnabled());
        assertTrue(sayac.getText().toString().matches("Doğrulama İçin Kalan Süre 04:[45]\\d"));

        // Five more minutes end the countdown: the button turns on and the info text replaces the
        // timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(ekran.findViewById(R.id.btnTekrarSms).isEnabled());
        assertEquals(ekran.getString(R.string.tekrarSmsBilgi), sayac.getText().toString());

        String eskiKod;
        do {
            eskiKod = kisi.kod;
            ekran.findViewById(R.id.btnTekrarSms).performClick();
            bekle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertEquals("Yeni doğrulama kodu SMS ile gönderildi.", sonDialogMesaji());
            ShadowDialog.getLatestDialog().dismiss();
            ShadowDialog.reset();
        } while (kisi.kod.equals(eskiKod));
        // After a resend the button is off again.
        assertFalse(ekran.findViewById(R.id.btnTekrarSms).isEnabled());

        // Once replaced, the old code is refused and the screen stays open.
        kodYazVeDogrula(eskiKod);
        assertFalse(ekran.isFinishing());
        assertNotEquals(eskiKod, kisi.kod);
    }

    @Test
    public void girisYapmisKullaniciYardimEkraninaGecer() {
        // A verified login sends the screen straight to help during setup.
        kayitliKisi(true);
        assertTrue(ac().isFinishing());
        assertEquals(YardimIsteActivity.class.getName(), sonrakiEkran().getComponent().getClassName());
    }
}
