/*
 * Covers video reports on the report screen. A fake video goes into MedyaDeposu, backed by
 * Robolectric's metadata and extractor shadows. It is picked from the gallery, the camera or a
 * share intent, cut in TrimmerActivity, and sent through AciklamaActivityTest.gonder. The size the
 * media store reports decides the path: a small video is sent under the trimmed file's name,
 * larger ones are sent from outputVideo under a VID_ name, and a very large one gets a shorter
 * trim length. The trimmed file holds the extractor's sample bytes ORNEKLER, so every upload is
 * expected to carry exactly those bytes. AciklamaActivity keeps currentMedia, outputTrm and
 * outputVideo in static fields, which the base class clears before each test.
 */
package tr.gov.norvimex.kaan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;

import kaanservis.KaanServisi;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import tr.gov.norvimex.kaan.activity.AciklamaActivity;
import tr.gov.norvimex.kaan.trimmer.TrimmerActivity;

public class VideoTest extends KaanTestTabani {

    /**
     * The video track's sample data; the trimmer's output, and so each uploaded file, must equal
     * these bytes.
     */
    private static final byte[] ORNEKLER = "video örnekleri".getBytes();

    private AciklamaActivity ekran;

    /**
     * Grants the permissions listed in AciklamaActivityTest.IZINLER before the screen opens, so it
     * starts with them already held.
     */
    private AciklamaActivity ac(Intent intent) {
        shadowOf(uygulama()).grantPermissions(AciklamaActivityTest.IZINLER);
        return izinsizAc(intent);
    }

    private AciklamaActivity izinsizAc(Intent intent) {
        // A verified login plus the extras the screen reads for the person and place; the caller's
        // intent keeps its own action and stream for the share case.
        KaanServisi.Kisi kisi = kayitliKisi(true);
        intent.putExtra("KisiId", kisi.id).putExtra("enlem", "39.92").putExtra("boylam", "32.85").putExtra("adres", "Ulus")
                .putExtra("il", "Ankara").putExtra("ilce", "Altındağ").putExtra("kimlikno", kisi.kimlikNo);
        ekran = Robolectric.buildActivity(AciklamaActivity.class, intent).setup().visible().get();
        return ekran;
    }

    /** A 20-second video in the media store, with the size the store gives for it. */
    private static Uri video(long boyut) throws Exception {
        // The file holds only four bytes; its real length does not matter, because the store row
        // reports boyut as the size.
        File dosya = File.createTempFile("video", ".mp4");
        Files.write(dosya.toPath(), new byte[]{0, 0, 0, 24});
        Uri uri = medyaEkle(dosya.getPath(), "video/mp4", boyut);
        // Duration and frame size are registered under the content URI, which is how the screen
        // reads them.
        DataSource kaynak = DataSource.toDataSource(uygulama(), uri);
        ShadowMediaMetadataRetriever.addMetadata(kaynak, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        ShadowMediaMetadataRetriever.addMetadata(kaynak, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(kaynak, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // The track is registered under the file path, the same path the trimmer receives as
        // EXTRA_VIDEO_PATH.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(dosya.getPath()), MediaFormat.createVideoFormat("video/avc", 640, 360), ORNEKLER);
        return uri;
    }

    /** The trimmer as the report screen starts it; its button's result goes back to the screen. */
    private Intent kes(Uri uri, int sure) throws Exception {
        // Waits until the screen has started the trimmer, instead of checking at once.
        bekle(() -> shadowOf(ekran).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult istek = shadowOf(ekran).getNextStartedActivityForResult();
        assertEquals(TrimmerActivity.class.getName(), istek.intent.getComponent().getClassName());
        // 248 is the request code the screen uses for the trimmer; the result comes back under it.
        assertEquals(248, istek.requestCode);
        assertEquals(MedyaDeposu.satirlar.get(uri)[0], istek.intent.getStringExtra("EXTRA_VIDEO_PATH"));
        // sure is 20000 for the normal videos but 17 for the very large one, so the unit of the
        // duration extra depends on the path taken.
        assertEquals(sure, istek.intent.getIntExtra("duration", 0));

        ActivityController<TrimmerActivity> kesici = Robolectric.buildActivity(TrimmerActivity.class, istek.intent).setup();
        // The cut button is expected to finish the trimmer with RESULT_OK and write the cut video
        // into outputTrm, with currentMedia pointing at it.
        kesici.get().findViewById(R.id.btnKes).performClick();
        assertTrue(kesici.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(kesici.get()).getResultCode());
        File kesilen = new File(AciklamaActivity.currentMedia);
        assertEquals(AciklamaActivity.outputTrm, kesilen.getParentFile());
        assertArrayEquals(ORNEKLER, Files.readAllBytes(kesilen.toPath()));

        // Robolectric does not pass results between activities on its own, so the trimmer's result
        // intent is handed to the screen, which then shows the cut video in its VideoView.
        shadowOf(ekran).receiveResult(istek.intent, Activity.RESULT_OK, shadowOf(kesici.get()).getResultIntent());
        VideoView oynatici = ekran.findViewById(R.id.ihbarVideo);
        assertEquals(View.VISIBLE, oynatici.getVisibility());
        assertEquals(AciklamaActivity.currentMedia, shadowOf(oynatici).getVideoPath());
        return istek.intent;
    }

    private Intent sec(int secenek, Uri uri) {
        return AciklamaActivityTest.sec(ekran, secenek, uri);
    }

    @Test
    public void galeridenKucukVideoKesilipGonderilir() throws Exception {
        ac(new Intent());
        // A 5 MB video takes the small path.
        Uri uri = video(5_000_000);
        sec(2, uri);
        kes(uri, 20000);

        KaanServisi.Ihbar ihbar = AciklamaActivityTest.gonder(ekran);
        assertEquals("video/mp4", ihbar.dosyaTipi);
        assertEquals("Galeri", ihbar.alanlar.get("FotografKaynagi"));
        assertEquals(new File(AciklamaActivity.currentMedia).getName(), ihbar.dosyaAdi);
        assertArrayEquals(ORNEKLER, ihbar.dosya);
    }

    @Test
    public void kameradanBuyukVideoKesilipSikistirilarakGonderilir() throws Exception {
        ac(new Intent());
        Uri uri = video(30_000_000);
        // Option 1 is the camera: the capture intent returned by sec carries a 45-second limit.
        assertEquals(45, sec(1, uri).getIntExtra(android.provider.MediaStore.EXTRA_DURATION_LIMIT, 0));
        kes(uri, 20000);

        KaanServisi.Ihbar ihbar = AciklamaActivityTest.gonder(ekran);
        assertEquals("Kamera", ihbar.alanlar.get("FotografKaynagi"));
        // The larger video is sent from outputVideo under a VID_ name.
        assertTrue(ihbar.dosyaAdi.startsWith("VID_"));
        assertTrue(new File(AciklamaActivity.outputVideo, ihbar.dosyaAdi).exists());
        assertArrayEquals(ORNEKLER, ihbar.dosya);
    }

    @Test
    public void izinlerEkranAcildiktanSonraVerilinceBuyukVideoGider() throws Exception {
        // Opens without granting, so the screen asks for permissions and Robolectric records the
        // request.
        izinsizAc(new Intent());
        ShadowActivity.PermissionsRequest istek = shadowOf(ekran).getLastRequestedPermission();
        // Takes the system permission screen off the started list, so kes's wait sees only the
        // trimmer.
        shadowOf(ekran).getNextStartedActivityForResult(); // the system's permission screen
        shadowOf(uygulama()).grantPermissions(istek.requestedPermissions);
        // A zero-filled array means PERMISSION_GRANTED for each permission, delivered by hand
        // because Robolectric does not answer the request.
        ekran.onRequestPermissionsResult(istek.requestCode, istek.requestedPermissions, new int[istek.requestedPermissions.length]);
        Uri uri = video(30_000_000);
        sec(2, uri);
        kes(uri, 20000);

        KaanServisi.Ihbar ihbar = AciklamaActivityTest.gonder(ekran);
        assertTrue(new File(AciklamaActivity.outputVideo, ihbar.dosyaAdi).exists());
    }

    @Test
    public void cokBuyukVideoBoyutunaGoreKisaltilir() throws Exception {
        ac(new Intent());
        // 200 MB takes the path that shortens the trim length.
        Uri uri = video(200_000_000);
        sec(2, uri);
        // A tenth of its size is still 20 MB, so it keeps (20000 ms / 1000) * 17 / 20 = 17 seconds.
        kes(uri, 17);
    }

    @Test
    public void paylasilanVideoKendiKonumuylaGider() throws Exception {
        // The video is registered before the screen opens, because the share intent carries its
        // URI from creation.
        Uri uri = video(5_000_000);
        ac(new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, uri));
        kes(uri, 20000);
        // The fix arrives after trimming; the test expects the geocoded district, not the Altındağ
        // extra given at launch.
        konumVer(ekran, true);

        KaanServisi.Ihbar ihbar = AciklamaActivityTest.gonder(ekran);
        assertEquals("video/mp4", ihbar.dosyaTipi);
        assertEquals("Çankaya", ihbar.alanlar.get("ilceAdi"));
        assertArrayEquals(ORNEKLER, ihbar.dosya);
    }

    @Test
    public void okunamayanVideoUyarir() throws Exception {
        ac(new Intent());
        // An empty file with no metadata or track registered; its negative size makes the store
        // report the file's real length, zero. The test expects a toast and no trimmer.
        sec(2, medyaEkle(File.createTempFile("bozuk", ".mp4").getPath(), "video/mp4", -1));
        bekle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Hata! Video okunamadı. Galeriden ekleyiniz.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ekran).getNextStartedActivityForResult());
    }
}
