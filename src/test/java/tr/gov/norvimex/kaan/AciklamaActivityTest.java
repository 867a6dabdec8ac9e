package tr.gov.norvimex.kaan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import kaanservis.KaanServisi;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import tr.gov.norvimex.kaan.activity.AciklamaActivity;
import tr.gov.norvimex.kaan.activity.MainActivity;

public class AciklamaActivityTest extends KaanTestTabani {

    static final String[] IZINLER = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.RECORD_AUDIO};

    private KaanServisi.Kisi kisi;
    private AciklamaActivity ekran;

    /** The report screen as the help screen opens it, or with content shared from another app. */
    private AciklamaActivity ac(Intent paylasim) {
        kisi = kayitliKisi(true);
        shadowOf(uygulama()).grantPermissions(IZINLER);
        Intent intent = paylasim != null ? paylasim : new Intent()
                .putExtra("KisiId", kisi.id).putExtra("enlem", "39.92").putExtra("boylam", "32.85")
                .putExtra("adres", "Kızılay Meydanı").putExtra("il", "Ankara").putExtra("ilce", "Çankaya")
                .putExtra("kimlikno", kisi.kimlikNo);
        ekran = Robolectric.buildActivity(AciklamaActivity.class, intent).setup().visible().get();
        return ekran;
    }

    /** Picks one of the media sources in the "Seçiniz" list. */
    static void kaynakSec(Activity ekran, int secenek) {
        ekran.findViewById(R.id.btnresimcek).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, secenek, secenek);
    }

    /** Picks the media through one of those sources, which answers with its uri. */
    static Intent sec(Activity ekran, int secenek, Uri uri) {
        kaynakSec(ekran, secenek);
        Intent istek = shadowOf(ekran).getNextStartedActivityForResult().intent;
        shadowOf(ekran).receiveResult(istek, Activity.RESULT_OK, new Intent().setData(uri));
        return istek;
    }

    /** Evet on the confirmation, then the answer's dialog; gives the report the stand-in got. */
    static KaanServisi.Ihbar gonder(Activity ekran) {
        int once = servis.ihbarlar.size();
        ekran.findViewById(R.id.btnihbarTamamla).performClick();
        dialogDugmesi(DialogInterface.BUTTON_POSITIVE);
        bekle(() -> servis.ihbarlar.size() > once && sonDialogMesaji().startsWith("İhbar numaranız"));
        return servis.ihbarlar.get(once);
    }

    private Dialog turPenceresi() {
        ekran.findViewById(R.id.btnIhbarTuru).performClick();
        Dialog pencere = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.ihbarTuruList) != null).reduce((a, b) -> b).get();
        bekle(() -> !ShadowDialog.getLatestDialog().isShowing() || ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return pencere;
    }

    /** The list with its rows bound, after the search box gets the text when one is given. */
    private static RecyclerView liste(Dialog pencere, String arama) {
        RecyclerView liste = pencere.findViewById(R.id.ihbarTuruList);
        if (arama != null) {
            ((SearchView) pencere.findViewById(R.id.search)).setQuery(arama, false);
        }
        liste.measure(0, 0);
        liste.layout(0, 0, 600, 2000);
        return liste;
    }

    /** The name on the row that shows the mark, if any. */
    private static String isaretli(Dialog pencere) {
        RecyclerView liste = liste(pencere, null);
        for (int i = 0; i < liste.getChildCount(); i++) {
            if (liste.getChildAt(i).findViewById(R.id.onayimg).getVisibility() == View.VISIBLE) {
                return ((TextView) liste.getChildAt(i).findViewById(R.id.item_label)).getText().toString();
            }
        }
        return null;
    }

    private String secileniOnayla(Dialog pencere, String arama) {
        if (arama != null) {
            RecyclerView liste = liste(pencere, arama);
            assertEquals(1, liste.getAdapter().getItemCount());
            liste.findViewHolderForAdapterPosition(0).itemView.performClick();
        }
        pencere.findViewById(R.id.btnTamam).performClick();
        return ((Button) ekran.findViewById(R.id.btnIhbarTuru)).getText().toString();
    }

    @Test
    public void ihbarTuruListedenAranipSecilir() {
        ac(null);
        Dialog pencere = turPenceresi();
        assertEquals(8, ((RecyclerView) pencere.findViewById(R.id.ihbarTuruList)).getAdapter().getItemCount());
        assertEquals("İHBAR TÜRÜ SEÇMEDİNİZ!", secileniOnayla(pencere, null));

        assertEquals("Trafik Kazası", secileniOnayla(turPenceresi(), "kaza"));
        assertTrue(!pencere.isShowing());

        // Opened again, the list marks the chosen type on its own row, and Tamam keeps it.
        pencere = turPenceresi();
        assertEquals("Trafik Kazası", isaretli(pencere));
        assertEquals("Trafik Kazası", secileniOnayla(pencere, null));

        // A row clicked before a search that leaves it out stays the choice, and no other row is marked.
        pencere = turPenceresi();
        liste(pencere, null).findViewHolderForAdapterPosition(0).itemView.performClick();
        liste(pencere, "kaza");
        assertNull(isaretli(pencere));
        assertEquals("Hırsızlık", secileniOnayla(pencere, null));
    }

    @Test
    public void ihbarTuruListesiGelmezseHataGosterirEkranKullanilabilirKalir() throws Exception {
        ac(null);
        servisiYenidenBaslat("stubs/kaan/olmayan.txt");
        try {
            turPenceresi();
            assertEquals(ekran.getString(R.string.verigetirlirkenhata) + " İhbar türleri okunamadı.", sonDialogMesaji());
            assertTrue(ShadowDialog.getShownDialogs().stream()
                    .noneMatch(d -> d.isShowing() && d.findViewById(R.id.ihbarTuruList) == null && !(d instanceof AlertDialog)));
        } finally {
            servisiYenidenBaslat("stubs/kaan/ihbar-turleri.txt");
        }
    }

    @Test
    public void medyasizIhbarHerAlaniylaGiderTamamEkraniKapatir() {
        ac(null);
        ((EditText) ekran.findViewById(R.id.edtAciklama)).setText("Kapıda şüpheli biri var");
        ((CheckBox) ekran.findViewById(R.id.IletisimBox)).setChecked(true);
        KaanServisi.Ihbar ihbar = gonder(ekran);

        assertEquals(kisi.id, ihbar.alanlar.get("id"));
        assertEquals(kisi.kimlikNo, ihbar.alanlar.get("kimlikNumarasi"));
        assertEquals("Kapıda şüpheli biri var", ihbar.alanlar.get("ihbarciAciklamasi"));
        assertEquals("true", ihbar.alanlar.get("iletisimeGecilsinMi"));
        assertEquals("false", ihbar.alanlar.get("acilMi"));
        assertEquals("Ankara", ihbar.alanlar.get("ilAdi"));
        assertEquals("", ihbar.alanlar.get("FotografKaynagi"));
        assertNull(ihbar.dosya);
        assertTrue(sonDialogMesaji().endsWith(" Konumunuz: Kızılay Meydanı"));
        dialogDugmesi(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ekran.isFinishing());
    }

    @Test
    public void hayirIptalBildirir() {
        ac(null);
        ekran.findViewById(R.id.btnihbarTamamla).performClick();
        dialogDugmesi(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Yer Bildirim Talebiniz İptal Edilmiştir.", sonDialogMesaji());
        assertTrue(servis.ihbarlar.stream().noneMatch(i -> kisi.id.equals(i.alanlar.get("id"))));
    }

    private void resimGonderildi(String kaynak) {
        ImageView resim = ekran.findViewById(R.id.ihbar_resim);
        Bitmap gosterilen = ((BitmapDrawable) resim.getDrawable()).getBitmap();
        assertEquals(0, gosterilen.getPixel(0, 0) >>> 24);
        assertEquals(0xFF, gosterilen.getPixel(gosterilen.getWidth() / 2, gosterilen.getHeight() / 2) >>> 24);

        KaanServisi.Ihbar ihbar = gonder(ekran);
        assertEquals(kaynak, ihbar.alanlar.get("FotografKaynagi"));
        assertEquals("image/jpeg", ihbar.dosyaTipi);
        assertEquals((byte) 0xFF, ihbar.dosya[0]);
        assertEquals((byte) 0xD8, ihbar.dosya[1]);
    }

    @Test
    public void kameraResmiSikistirilipYuvarlakKoseyleGosterilirVeGonderilir() throws Exception {
        ac(null);
        kaynakSec(ekran, 0);
        ShadowActivity.IntentForResult kamera = shadowOf(ekran).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, kamera.intent.getAction());
        Uri cikti = kamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File dosya = new File((String) MedyaDeposu.satirlar.get(cikti)[0]);
        resimYaz(dosya);
        shadowOf(ekran).receiveResult(kamera.intent, Activity.RESULT_OK, null);

        assertTrue(!AciklamaActivity.resimYolu.equals(dosya.getPath()));
        resimGonderildi("Kamera");
    }

    @Test
    public void galeriResmiGonderilir() throws Exception {
        ac(null);
        File dosya = File.createTempFile("galeri", ".jpg");
        resimYaz(dosya);
        sec(ekran, 2, medyaEkle(dosya.getPath(), "image/jpeg", -1));
        resimGonderildi("Galeri");
    }

    @Test
    public void resimSikistirilamazsaAsliGosterilipGonderilir() throws Exception {
        ac(null);
        File dosya = File.createTempFile("galeri", ".jpg");
        resimYaz(dosya);
        // The compressor's output path is taken by a folder, so it cannot write the smaller copy.
        new File(ekran.getCacheDir(), "images" + File.separator + dosya.getName()).mkdirs();
        sec(ekran, 2, medyaEkle(dosya.getPath(), "image/jpeg", -1));
        assertEquals(dosya.getPath(), AciklamaActivity.resimYolu);
        resimGonderildi("Galeri");
    }

    private KaanServisi.Ihbar paylasilanGider(Intent paylasim) {
        ac(paylasim.setAction(Intent.ACTION_SEND));
        konumVer(ekran, true);
        KaanServisi.Ihbar ihbar = gonder(ekran);
        assertEquals(kisi.id, ihbar.alanlar.get("id"));
        assertEquals("39.92", ihbar.alanlar.get("enlem"));
        assertEquals("Çankaya", ihbar.alanlar.get("ilceAdi"));
        return ihbar;
    }

    @Test
    public void paylasimdaAdresBulunamazsaKonumUyarisiGelir() {
        ac(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Yolda kaza var"));
        konumVer(ekran, true);
        konumVer(ekran, false);
        ekran.findViewById(R.id.btnihbarTamamla).performClick();
        dialogDugmesi(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Konum Bilginiz Alınamadı Daha Sonra Tekrar Deneyiniz.", sonDialogMesaji());
    }

    @Test
    public void paylasilanYaziGider() {
        KaanServisi.Ihbar ihbar = paylasilanGider(new Intent().setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Yolda kaza var"));
        assertEquals("Yolda kaza var", ihbar.alanlar.get("ihbarciAciklamasi"));
        assertNull(ihbar.dosya);
    }

    @Test
    public void paylasilanResimGider() throws Exception {
        File dosya = File.createTempFile("paylasim", ".jpg");
        resimYaz(dosya);
        Uri uri = medyaEkle(dosya.getPath(), "image/jpeg", -1);
        KaanServisi.Ihbar ihbar = paylasilanGider(new Intent().setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri));
        assertEquals("image/jpeg", ihbar.dosyaTipi);
        assertTrue(Files.size(dosya.toPath()) > 0 && ihbar.dosya.length > 0);
    }

    @Test
    public void kayitsizKullaniciGirisEkraninaGider() {
        AciklamaActivity acilan = Robolectric.buildActivity(AciklamaActivity.class).setup().get();
        assertTrue(acilan.isFinishing());
        assertEquals(MainActivity.class.getName(), sonrakiEkran().getComponent().getClassName());
    }
}
