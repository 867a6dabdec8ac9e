package tr.gov.norvimex.kaan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import kaanservis.KaanServisi;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import tr.gov.norvimex.kaan.Json.MyJsonParser;
import tr.gov.norvimex.kaan.entity.KayitIstek;
import tr.gov.norvimex.kaan.entity.ServiceResut;
import tr.gov.norvimex.kaan.helper.HttpUpload;

public class ServisTest extends KaanTestTabani {

    /**
     * A plain AppCompatActivity hosts the upload, so no report screen is involved; an AppCompat
     * dialog is the end signal for both success and failure, and the fixed values here are the
     * fields the upload test expects back.
     */
    private static AppCompatActivity gonder(String dosya, String id, String kimlikNo) {
        AppCompatActivity ekran = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new HttpUpload(ekran, dosya, id, "39.92", "32.85", "Kızılay, Çankaya", "Ankara", "Çankaya", kimlikNo,
                "Şüpheli çanta", "true", "Kamera", "image/jpeg", "Şüpheli Paket", "false").execute();
        bekle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ekran;
    }

    @Test
    public void kayitServisteSaklanirVeCevapOkunur() {
        String kimlikNo = yeniKimlikNo();
        ServiceResut cevap = new MyJsonParser().fromJson(
                cagir(new KayitIstek(kimlikNo, "Ali", "1970", "Kaya", "5051112233"), "SahisKaydiOlustur"), ServiceResut.class);

        assertTrue(cevap.isSuccess());
        KaanServisi.Kisi kisi = servis.kisi(kimlikNo);
        assertEquals(kisi.id, cevap.getResult().getId());
        assertEquals(kimlikNo, cevap.getResult().getKimlikNo());
        assertEquals("Kaya", cevap.getResult().getSoyad());
        assertEquals("5051112233", cevap.getResult().getTelefonNumarasi());
        assertTrue(kisi.kod.matches("\\d{4}"));
    }

    @Test
    public void hataCevabininGovdesiGeriCagriyaGelir() {
        ServiceResut cevap = new MyJsonParser().fromJson(cagir(new KayitIstek("1"), "OlmayanIslem"), ServiceResut.class);
        assertFalse(cevap.isSuccess());
        assertEquals("Böyle bir işlem yok: OlmayanIslem", cevap.getMessage());
        // Text that is not JSON gives null from the parser rather than an exception.
        assertNull(new MyJsonParser().fromJson("<html>", ServiceResut.class));
    }

    @Test
    public void servisKapaliykenGeriCagriBosMetinleCalisirVeYuklemeAgHatasiGosterir() throws Exception {
        servis.durdur();
        try {
            assertEquals("", cagir(new KayitIstek("1"), "SahisKaydiOlustur"));
            gonder("", "1", "1");
            assertTrue(sonDialogMesaji().startsWith("Ağ hatası: "));
        } finally {
            // Restarting on the old port matters because Config read the address once; a new port
            // would leave later tests calling nothing.
            servisiYenidenBaslat("stubs/kaan/ihbar-turleri.txt");
        }
    }

    @Test
    public void yuklemeHerAlaniVeDosyayiGonderirTamamEkraniKapatir() throws Exception {
        KaanServisi.Kisi kisi = kayitliKisi(true);
        // The byte cast makes the values run 0 to 127, then -128 upward, repeating, so the upload
        // must carry binary content byte for byte.
        byte[] icerik = new byte[3000];
        for (int i = 0; i < icerik.length; i++) {
            icerik[i] = (byte) i;
        }
        File dosya = File.createTempFile("ihbar", ".jpg");
        Files.write(dosya.toPath(), icerik);

        AppCompatActivity ekran = gonder(dosya.getPath(), kisi.id, kisi.kimlikNo);

        KaanServisi.Ihbar ihbar = servis.ihbarlar.get(servis.ihbarlar.size() - 1);
        Map<String, String> beklenen = new LinkedHashMap<>();
        // Name and value pairs in the order gonder passes them; map equality ignores order, so
        // only the names and values must match.
        String[] alanlar = {"id", kisi.id, "enlem", "39.92", "boylam", "32.85", "adres", "Kızılay, Çankaya",
                "ilceAdi", "Çankaya", "ilAdi", "Ankara", "kimlikNumarasi", kisi.kimlikNo,
                "ihbarciAciklamasi", "Şüpheli çanta", "iletisimeGecilsinMi", "true", "FotografKaynagi", "Kamera",
                "dosyaTipi", "image/jpeg", "ihbarTuru", "Şüpheli Paket", "acilMi", "false"};
        for (int i = 0; i < alanlar.length; i += 2) {
            beklenen.put(alanlar[i], alanlar[i + 1]);
        }
        assertEquals(beklenen, ihbar.alanlar);
        assertArrayEquals(icerik, ihbar.dosya);
        assertEquals(dosya.getName(), ihbar.dosyaAdi);
        assertEquals("image/jpeg", ihbar.dosyaTipi);
        // After this upload the list holds n reports and the dialog is expected to show number n,
        // for example 3 if two came before.
        assertEquals("İhbar numaranız: " + servis.ihbarlar.size() + ". Konumunuz: Kızılay, Çankaya", sonDialogMesaji());

        // Pressing OK on the result dialog is expected to finish the host screen.
        dialogDugmesi(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ekran.isFinishing());
    }

    @Test
    public void bilinmeyenKisininIhbariSunucununMesajiylaReddedilir() {
        // Counting before and after shows that the refused report was not stored.
        int once = servis.ihbarlar.size();
        gonder("", "999999", "00000000000");
        assertEquals("Kayıtlı kullanıcı bulunamadı.", sonDialogMesaji());
        assertEquals(once, servis.ihbarlar.size());
    }
}
