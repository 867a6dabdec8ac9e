/*
 * Robolectric tests for YardimIsteActivity covering four things: the location permission request
 * and the dialog shown when it is denied, the help button opening AciklamaActivity with the person
 * and location extras, the warning when no location with an address is known, and the help
 * button's measured proportions. The registered person and the granted permission are arranged
 * through KaanTestTabani helpers before ac() builds the activity. Location fixes are fed in
 * afterwards with konumVer.
 */
package tr.gov.norvimex.kaan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import kaanservis.KaanServisi;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import tr.gov.norvimex.kaan.activity.AciklamaActivity;
import tr.gov.norvimex.kaan.activity.YardimIsteActivity;

public class YardimIsteActivityTest extends KaanTestTabani {

    /**
     * setup() takes the activity through create, start and resume, and visible() attaches its
     * window so views get laid out; without that the button width checked below would be zero.
     */
    private YardimIsteActivity ac() {
        return Robolectric.buildActivity(YardimIsteActivity.class).setup().visible().get();
    }

    @Test
    public void izinYoksaIsterReddedilinceIzinVerIptalSorar() {
        kayitliKisi(true);
        YardimIsteActivity ekran = ac();
        // No permission was granted beforehand, so the activity asks for it on startup, and the
        // shadow records that request.
        ShadowActivity.PermissionsRequest istek = shadowOf(ekran).getLastRequestedPermission();
        assertEquals(YardimIsteActivity.MY_PERMISSIONS_REQUEST_LOCATION, istek.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, istek.requestedPermissions);

        // Robolectric does not answer a permission request by itself, so the denial is delivered
        // to the activity directly.
        ekran.onRequestPermissionsResult(istek.requestCode, istek.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Uygulamanın Konum Erişiminize İzin Veriniz!", sonDialogMesaji());
        assertEquals("İzin Ver", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Choosing the negative button of that dialog must close the screen rather than leave it
        // open without location access.
        dialogDugmesi(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ekran.isFinishing());
    }

    @Test
    public void konumVarsaDugmeAciklamaEkraniniKonumlaAcar() {
        KaanServisi.Kisi kisi = kayitliKisi(true);
        shadowOf(uygulama()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        YardimIsteActivity ekran = ac();
        // Passing true gives a fix that carries an address, and the extras checked below must
        // match that fix.
        konumVer(ekran, true);
        ekran.findViewById(R.id.btnyardimiste).performClick();

        Intent sonraki = sonrakiEkran();
        assertEquals(AciklamaActivity.class.getName(), sonraki.getComponent().getClassName());
        assertEquals(kisi.id, sonraki.getStringExtra("KisiId"));
        assertEquals(kisi.kimlikNo, sonraki.getStringExtra("kimlikno"));
        assertEquals("39.92", sonraki.getStringExtra("enlem"));
        assertEquals("32.85", sonraki.getStringExtra("boylam"));
        // The address extra is the street address followed by the accuracy of the fix in metres.
        assertEquals("Atatürk Blv. No:1, Çankaya/Ankara Doğruluk (Konuma Olan Uzaklık): 12.5 Metre", sonraki.getStringExtra("adres"));
        assertEquals("Ankara", sonraki.getStringExtra("il"));
        assertEquals("Çankaya", sonraki.getStringExtra("ilce"));
    }

    @Test
    public void konumYokVeyaAdresiYoksaUyarir() {
        kayitliKisi(true);
        shadowOf(uygulama()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        YardimIsteActivity ekran = ac();
        // No fix has been given yet, so the click must show the location-off warning instead of
        // moving on.
        ekran.findViewById(R.id.btnyardimiste).performClick();
        assertEquals(ekran.getString(R.string.konumKapaliUyari), sonDialogMesaji());

        konumVer(ekran, true);
        // A later fix without an address replaces the earlier one, so the button must warn again
        // instead of using the old address.
        konumVer(ekran, false);
        // Clearing the earlier dialog makes sonDialogMesaji read the one raised by the second
        // click.
        ShadowDialog.reset();
        ekran.findViewById(R.id.btnyardimiste).performClick();
        assertEquals(ekran.getString(R.string.konumKapaliUyari), sonDialogMesaji());
        // Null means no next activity was started by either click.
        assertNull(sonrakiEkran());
    }

    @Test
    public void yardimDugmesiResminOranindaOlculur() {
        View dugme = ac().findViewById(R.id.btnyardimiste);
        assertTrue(dugme.getWidth() > 0);
        // Height must be half the width, a 400:200 ratio with integer division; for example a
        // width of 720 must give a height of 360.
        assertEquals(dugme.getWidth() * 200 / 400, dugme.getHeight());

        // A drawable with no width of its own is measured as a plain image view measures it.
        ((ImageView) dugme).setImageDrawable(new ShapeDrawable());
        // Width is fixed at exactly 400 and height is left unconstrained, so only the width result
        // is checked.
        dugme.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(400, dugme.getMeasuredWidth());
    }
}
