package tr.gov.norvimex.kaan.trimmer;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tr.gov.norvimex.kaan.R;
import tr.gov.norvimex.kaan.activity.AciklamaActivity;

/**
 * Shows the video at EXTRA_VIDEO_PATH; its button keeps the first "duration" seconds (all of it
 * when shorter or not given) as an mp4 in AciklamaActivity.outputTrm, sets
 * AciklamaActivity.currentMedia to it and returns RESULT_OK. Back returns RESULT_CANCELED.
 */
public class TrimmerActivity extends AppCompatActivity {

    VideoView videoView;
    Button btnKes;
    String videoYolu;
    int sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);

        videoYolu = getIntent().getStringExtra("EXTRA_VIDEO_PATH");
        sure = getIntent().getIntExtra("duration", 0);

        videoView = findViewById(R.id.trimmerVideo);
        videoView.setVideoPath(videoYolu);
        videoView.start();

        btnKes = findViewById(R.id.btnKes);
        btnKes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.stopPlayback();
                File cikis = new File(AciklamaActivity.outputTrm, "TRM_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");
                try {
                    kes(videoYolu, cikis.getAbsolutePath(), sure * 1000000L);
                    AciklamaActivity.currentMedia = cikis.getAbsolutePath();
                    setResult(RESULT_OK, new Intent());
                } catch (IOException | RuntimeException e) {
                    Toast.makeText(TrimmerActivity.this, "Hata! Video kesilemedi.", Toast.LENGTH_LONG).show();
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
    }

    /**
     * Copies every track's samples up to sinirUs microseconds (0: all) into a new mp4.
     */
    private static void kes(String kaynak, String hedef, long sinirUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(kaynak);
        MediaMuxer muxer = new MediaMuxer(hedef, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int[] izler = new int[extractor.getTrackCount()];
        for (int i = 0; i < izler.length; i++) {
            extractor.selectTrack(i);
            izler[i] = muxer.addTrack(extractor.getTrackFormat(i));
        }
        muxer.start();
        ByteBuffer tampon = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo bilgi = new MediaCodec.BufferInfo();
        while (true) {
            int boyut = extractor.readSampleData(tampon, 0);
            long zaman = extractor.getSampleTime();
            if (boyut < 0 || (sinirUs > 0 && zaman > sinirUs)) {
                break;
            }
            bilgi.set(0, boyut, zaman, extractor.getSampleFlags());
            muxer.writeSampleData(izler[extractor.getSampleTrackIndex()], tampon, bilgi);
            extractor.advance();
        }
        muxer.stop();
        muxer.release();
        extractor.release();
    }
}
