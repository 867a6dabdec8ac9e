package tr.gov.norvimex.kaan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import kaanservis.KaanServisi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tr.gov.norvimex.kaan.activity.MainActivity;

/**
 * The start: does the phone's part. Runs the KAAN stand-in, points the app at it, launches
 * MainActivity as the launcher would, and saves its screen as target/MainActivity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Baslat {

    @Test
    public void baslat() throws Exception {
        KaanServisi servis = new KaanServisi(0, Paths.get("stubs/kaan/ihbar-turleri.txt"));
        System.setProperty("kaan.istekUrl", servis.adres());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity ekran = Robolectric.buildActivity(MainActivity.class, launcher).setup().visible().get();

        View kok = ekran.getWindow().getDecorView();
        Bitmap resim = Bitmap.createBitmap(kok.getWidth(), kok.getHeight(), Bitmap.Config.ARGB_8888);
        kok.draw(new Canvas(resim));
        try (FileOutputStream cikis = new FileOutputStream("target/MainActivity.png")) {
            resim.compress(Bitmap.CompressFormat.PNG, 100, cikis);
        }
        System.out.println("Ekran: target/MainActivity.png, KAAN servisi: " + servis.adres());
        servis.durdur();
    }
}
