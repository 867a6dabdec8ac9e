package tr.gov.norvimex.kaan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

import tr.gov.norvimex.kaan.Interface.VolleyCallback;
import tr.gov.norvimex.kaan.Json.MyJsonParser;
import tr.gov.norvimex.kaan.R;
import tr.gov.norvimex.kaan.app.Config;
import tr.gov.norvimex.kaan.entity.KayitIstek;
import tr.gov.norvimex.kaan.entity.KayitIstekRes;
import tr.gov.norvimex.kaan.entity.ServiceResut;
import tr.gov.norvimex.kaan.helper.PrefManager;
import tr.gov.norvimex.kaan.service.Service;

/**
 * The launcher. A registered user goes on to the help screen, or to the SMS screen while the code
 * is not yet confirmed; a new user registers here.
 */
public class MainActivity extends AppCompatActivity {

    EditText edtKimlikNo, edtAd, edtSoyad, edtDogumYili, edtTelefon;
    Button btnKayit;
    TextView txtHaklar;
    AlertDialog dialog;
    Dialog donenDialog;
    Context context;
    Service servis;
    MyJsonParser parser;
    ServiceResut cevap;
    KayitIstek istek;
    private PrefManager pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pref = new PrefManager(this);
        // CLEAR_TOP with NEW_TASK keeps this activity from staying behind the next one.
        if (pref.isLoggedIn() && !pref.isWaitingForSms()) {
            ekranAc(YardimIsteActivity.class);
            return;
        }
        if (pref.isWaitingForSms()) {
            ekranAc(SmsDogrulaActivity.class);
            return;
        }

        setContentView(R.layout.activity_main);
        edtKimlikNo = findViewById(R.id.edtKimlikNo);
        edtAd = findViewById(R.id.edtAd);
        edtSoyad = findViewById(R.id.edtSoyad);
        edtDogumYili = findViewById(R.id.edtDogumYili);
        edtTelefon = findViewById(R.id.edtTelefon);
        btnKayit = findViewById(R.id.btnKayit);

        int yil = Calendar.getInstance().get(Calendar.YEAR);
        txtHaklar = findViewById(R.id.txthaklar);
        txtHaklar.setText(getString(R.string.footerHaklar) + yil);

        servis = new Service(getApplicationContext());
        parser = new MyJsonParser();

        btnKayit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kayitOl();
            }
        });
    }

    private void ekranAc(Class<?> ekran) {
        Intent i = new Intent(MainActivity.this, ekran);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    private void dialogOlustur(String baslik, String message) {
        dialog = new AlertDialog.Builder(MainActivity.this).create();
        dialog.setMessage(message);
        dialog.setTitle(baslik);
        dialog.setIcon(R.mipmap.logo_round);
        dialog.setCancelable(true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.tamam),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.dialog.dismiss();
                    }
                });
        dialog.show();
    }

    private void donenDialogOlustur() {

        context = MainActivity.this;
        donenDialog = new Dialog(context);
        donenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        donenDialog.setContentView(R.layout.custom_dialog);
        donenDialog.setCancelable(false);
        donenDialog.show();
    }

    /**
     * The service checks the fields. On success the person it stored is kept with createLogin,
     * which leaves the user waiting for the SMS code.
     */
    private void kayitOl() {
        String kimlikNo = edtKimlikNo.getText().toString().trim();
        String ad = edtAd.getText().toString().trim();
        String soyad = edtSoyad.getText().toString().trim();
        String dogumYili = edtDogumYili.getText().toString().trim();
        String telefon = edtTelefon.getText().toString().trim();

        donenDialogOlustur();
        istek = new KayitIstek(kimlikNo, ad, dogumYili, soyad, telefon);
        servis.ServisCagrisiYapJsonObject(istek, Config.KAYIT_MTD, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                donenDialog.dismiss();
                cevap = parser.fromJson(result, ServiceResut.class);

                if (cevap != null) {
                    if (cevap.isSuccess()) {
                        KayitIstekRes kisi = cevap.getResult();
                        pref.createLogin(kisi.getAd(), kisi.getSoyad(), kisi.getKimlikNo(),
                                kisi.getDogumYili(), kisi.getTelefonNumarasi(), kisi.getId());
                        ekranAc(SmsDogrulaActivity.class);
                    } else {
                        dialogOlustur(getString(R.string.hata), cevap.getMessage());
                    }
                } else {
                    dialogOlustur(getString(R.string.hata), getString(R.string.kayitHata));
                }
            }

            @Override
            public void onProgressStatus(int status) {

            }
        });
    }
}
