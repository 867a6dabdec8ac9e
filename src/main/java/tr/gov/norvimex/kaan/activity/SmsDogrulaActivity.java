/*
 * Runs the SMS code step of sign-in: the user enters a four-digit code into four one-character
 * boxes, or a local "otp" broadcast fills them, and the code is sent to the server for checking. A
 * text watcher on each box rebuilds the shared field kod from all four boxes and moves focus
 * forward or back, so kod always matches what the boxes show. A five-minute countdown keeps the
 * resend button disabled, and resending restarts it and asks the server for a new SMS. Both
 * requests take the person id and identity number from PrefManager, show a non-cancelable progress
 * dialog and report results in an alert dialog. A verified code saves the login and opens
 * YardimIsteActivity.
 */
package tr.gov.norvimex.kaan.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tr.gov.norvimex.kaan.Interface.VolleyCallback;
import tr.gov.norvimex.kaan.Json.MyJsonParser;
import tr.gov.norvimex.kaan.R;
import tr.gov.norvimex.kaan.app.Config;
import tr.gov.norvimex.kaan.entity.ServiceResut;
import tr.gov.norvimex.kaan.entity.SmsDogrulaIstek;
import tr.gov.norvimex.kaan.entity.TekrarSmsIstek;
import tr.gov.norvimex.kaan.helper.PrefManager;
import tr.gov.norvimex.kaan.service.Service;

public class SmsDogrulaActivity extends AppCompatActivity {

    private static final int MY_PERMISSIONS_REQUEST_READ_SMS = 101;
    private static final String TAG = "SmsDogrulaActivity";
    EditText edtSms;
    HashMap<String, String> profil;
    Typeface titillium;
    /**
     * kod holds the joined text of the four boxes and stays null until a box first changes; id and
     * kimlikNo are loaded from the stored profile before each request.
     */
    String kod, id, kimlikNo;
    /**
     * Holds the most recent alert built by dialogOlustur; its OK button dismisses whatever dialog
     * this field holds when it is clicked.
     */
    AlertDialog dialog;
    Service servis;
    Button btnsmsDogrula;
    Button btnsmsTekrar;
    TextView txtTimer;
    TextView txtHaklar;
    ServiceResut cevap;
    ServiceResut tekrarCevap;
    private PrefManager pref;
    MyJsonParser parser;
    Context context;
    /**
     * Progress dialog shown while a request runs; it is not cancelable, so only the response paths
     * or the catch blocks close it.
     */
    Dialog donenDialog;
    /**
     * Countdown started in onCreate and again on each resend; onDestroy cancels it.
     */
    CountDownTimer sayac;
    TekrarSmsIstek tekrarIstek;
    TextView txtSmsEgmBaslik;
    SmsDogrulaIstek istek;
    //OTP
    private EditText mEt1, mEt2, mEt3, mEt4;
    private Context mContext;


    /* OTP METHODS */

    private void initialize() {
        // These ids must match the cases in addTextWatcher, which uses these fields to move focus
        // between boxes.
        mEt1 = findViewById(R.id.otp_edit_text1);
        mEt2 = findViewById(R.id.otp_edit_text2);
        mEt3 = findViewById(R.id.otp_edit_text3);
        mEt4 = findViewById(R.id.otp_edit_text4);
        mContext = this;
    }

    private void addTextWatcher(EditText editText) {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilt on every change in any box, so kod follows deletions too; boxes holding
                // 1, empty, 3 and 4 give "134".
                kod = makeOtp();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Focus moves only when a box holds exactly one character: one moves to the next
                // box, zero after a delete moves back to the previous one. The first box has no
                // previous box, so emptying it keeps focus there.
                switch (editText.getId()) {
                    case R.id.otp_edit_text1:
                        if (editText.length() == 1)
                            mEt2.requestFocus();
                        break;
                    case R.id.otp_edit_text2:
                        if (editText.length() == 1)
                            mEt3.requestFocus();
                        else if (editText.length() == 0)
                            mEt1.requestFocus();
                        break;
                    case R.id.otp_edit_text3:
                        if (editText.length() == 1)
                            mEt4.requestFocus();
                        else if (editText.length() == 0)
                            mEt2.requestFocus();
                        break;
                    case R.id.otp_edit_text4:
                        // Filling the last box hides the soft keyboard instead of moving focus,
                        // using the window token of the currently focused view.
                        if (editText.length() == 1) {
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        } else if (editText.length() == 0)
                            mEt3.requestFocus();
                        break;
                }
            }
        });
    }

    /**
     * Joins the four box texts in order with no separator; empty boxes add nothing, so the result
     * can be shorter than four characters.
     */
    private String makeOtp() {
        String otp = mEt1.getText().toString()
                + mEt2.getText().toString()
                + mEt3.getText().toString()
                + mEt4.getText().toString();
        return otp;
    }


    private void checkSmsPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECEIVE_SMS);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS)) {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, MY_PERMISSIONS_REQUEST_READ_SMS);

                // MY_PERMISSIONS_REQUEST_READ_SMS is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            }
        }
    }

    /**
     * Reacts only to the local "otp" action. The code in the broadcast's "message" extra is put
     * into the four boxes, one digit each.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("otp")) {
                // parseCode returns either four characters or an empty string, so the loop below
                // writes all four boxes or none and never indexes past kutular.
                final String gelenKod = parseCode(intent.getStringExtra("message"));
                EditText[] kutular = {mEt1, mEt2, mEt3, mEt4};
                // Setting each box's text fires its watcher, so kod is rebuilt and focus advances
                // just as if the digits were typed.
                for (int i = 0; i < gelenKod.length(); i++) {
                    kutular[i].setText(gelenKod.substring(i, i + 1));
                }
            }
        }
    };

    private String parseCode(String message) {
        // Word boundaries on both sides mean only a standalone run of exactly four digits matches:
        // in "12345 kod 6789" the five-digit run is skipped and 6789 is taken.
        Pattern p = Pattern.compile("\\b\\d{4}\\b");
        Matcher m = p.matcher(message);
        String code = "";
        // Each find overwrites code, so with several matches the last one wins: "ref 1111 kod
        // 2222" yields "2222". With no match the empty string is returned.
        while (m.find()) {
            code = m.group(0);
        }
        return code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_dogrula);

        btnsmsDogrula = findViewById(R.id.btnsmsDogrula);
        btnsmsTekrar = findViewById(R.id.btnTekrarSms);
        txtTimer = findViewById(R.id.txtTimer);

        Calendar cal = Calendar.getInstance();
        int yil = cal.get(Calendar.YEAR);
        txtHaklar = findViewById(R.id.txthaklar);
        // Footer text is the footerHaklar string followed by the current year from the device
        // clock.
        txtHaklar.setText(getString(R.string.footerHaklar) + yil);

        //OTP METHODS
        initialize();

        addTextWatcher(mEt1);
        addTextWatcher(mEt2);
        addTextWatcher(mEt3);
        addTextWatcher(mEt4);

        Typeface titilliumBold = Typeface.createFromAsset(getAssets(), "tekoregular.ttf");
        // Started before the service and preferences exist; the timer uses only txtTimer and
        // btnsmsTekrar, both found above, so this order works.
        zamanSayac();



        servis = new Service(getApplicationContext());
        parser = new MyJsonParser();
        pref = new PrefManager(this);
        profil = pref.getUserDetails();
        titillium = Typeface.createFromAsset(getAssets(), "titilliumwebregular.ttf");
        txtTimer.setTypeface(titillium);

        // A session that is logged in and no longer waiting for an SMS skips this screen. finish()
        // does not return from onCreate, so the listeners below are still attached, and onDestroy
        // cancels the timer already started.
        if (pref.isLoggedIn() && !pref.isWaitingForSms()) {
            Intent i = new Intent(SmsDogrulaActivity.this, YardimIsteActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }

        btnsmsDogrula.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                smsDogrula();
            }
        });

        btnsmsTekrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tekrarSmsIste();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates txtTimer and the resend button once the
        // activity is gone; sayac is set in onCreate.
        sayac.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume, so the receiver fills the boxes only while the screen is in the
        // foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_SMS: {
                if (grantResults.length > 0) {
                    int permissionCheck = grantResults[0];
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Registered with LocalBroadcastManager, so only broadcasts sent within this app's process
        // with the "otp" action reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("otp"));
        super.onResume();
    }

    private void dialogOlustur(String baslik, String message) {
        // Each call builds a new dialog and replaces the field; title, message and icon are set
        // before it is shown.
        dialog = new AlertDialog.Builder(SmsDogrulaActivity.this).create();
        dialog.setMessage(message);
        dialog.setTitle(baslik);
        dialog.setIcon(R.mipmap.logo_round);
        dialog.setCancelable(true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.tamam),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SmsDogrulaActivity.this.dialog.dismiss();
                    }
                });
        dialog.show();
    }

    private void donenDialogOlustur() {

        context = SmsDogrulaActivity.this;
        // Uses the custom_dialog layout without a title bar. Because the user cannot cancel it,
        // each path that ends a request has to dismiss it.
        donenDialog = new Dialog(context);
        donenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        donenDialog.setContentView(R.layout.custom_dialog);
        donenDialog.setCancelable(false);
        donenDialog.show();
    }

    public void zamanSayac() {

        // The resend button is dimmed and disabled for the whole countdown. Since it can only be
        // clicked after onFinish, a resend starts a new timer only once the previous one has
        // ended.
        btnsmsTekrar.setAlpha(.7f);
        btnsmsTekrar.setEnabled(false);

        // 300000 ms is five minutes, with one tick per second.
        sayac = new CountDownTimer(300000, 1000) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {

                // Minutes and seconds are each taken modulo 60; with 125000 ms left the text ends
                // in 02:05.
                String text = String.format(Locale.getDefault(), "Doğrulama İçin Kalan Süre %02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                txtTimer.setText(text);

            }

            // When time runs out the timer text switches to the tekrarSmsBilgi message and resend
            // becomes available at full opacity.
            public void onFinish() {
                txtTimer.setText(getResources().getString(R.string.tekrarSmsBilgi));
                btnsmsTekrar.setAlpha(1f);
                btnsmsTekrar.setEnabled(true);
            }
        }.start();
    }

    private void smsDogrula() {

        // Only a null or empty code is rejected here; kod is null until a box first changes.
        if (kod == null || kod.length() <= 0) {
            dialogOlustur(getString(R.string.hata), getString(R.string.kodGir));
            return;
        }
        // The profile is read again from preferences on each attempt, so id and kimlikNo follow
        // the stored values at click time.
        profil = pref.getUserDetails();
        id = profil.get("kisiId");
        kimlikNo = profil.get("kimlikNo");

        try {
            // The progress dialog is shown before the request is built, so the catch below may
            // have to close it.
            donenDialogOlustur();
            istek = new SmsDogrulaIstek(id, kod, kimlikNo);
            Log.e("SmsDogrula", "id= " + id + " kimlikNo=" + kimlikNo);
            servis.ServisCagrisiYapJsonObject(istek, Config.SMSDOGRULA_MTD, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("SmsDogrula", result);
                    donenDialog.dismiss();
                    // A null result from the parser means the reply could not be read as a
                    // ServiceResut, and it leads to the generic smsHata message.
                    cevap = parser.fromJson(result, ServiceResut.class);


                    if (cevap != null) {
                        if (cevap.isSuccess()) {
                            // All four boxes get the success background before the login is stored
                            // and the next screen opens.
                            mEt1.setBackground(mContext.getDrawable(R.drawable.otp_editext_color_basarili));
                            mEt2.setBackground(mContext.getDrawable(R.drawable.otp_editext_color_basarili));
                            mEt3.setBackground(mContext.getDrawable(R.drawable.otp_editext_color_basarili));
                            mEt4.setBackground(mContext.getDrawable(R.drawable.otp_editext_color_basarili));

                            // save user data to shared preferences
                            pref.createLoginSMS(profil.get("ad"),
                                    profil.get("soyad"),
                                    profil.get("kimlikNo"),
                                    profil.get("dogumYili"),
                                    profil.get("cepTel"),
                                    profil.get("kisiId"));

                            // Starting yardimIste Activity

                            Intent i = new Intent(SmsDogrulaActivity.this, YardimIsteActivity.class);
                            // CLEAR_TOP together with NEW_TASK is used to start
                            // YardimIsteActivity, and finish() removes this screen so Back does
                            // not return to code entry.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);

                            finish();
                        } else {

                            // A rejected code marks all four boxes with the error background and
                            // shows the kayitFalse text followed by the server's message.
                            mEt1.setBackground(mContext.getDrawable(R.drawable.otp_editext_color_hata));
                            mEt2.setBackground(mContext.getDrawable(R.drawable.otp_editext_color_hata));
                            mEt3.setBackground(mContext.getDrawable(R.drawable.otp_editext_color_hata));
                            mEt4.setBackground(mContext.getDrawable(R.drawable.otp_editext_color_hata));

                            dialogOlustur(getString(R.string.hata), getString(R.string.kayitFalse) + " " + cevap.getMessage());
                        }
                    } else {
                        if (donenDialog.isShowing())
                            donenDialog.dismiss();
                        dialogOlustur(getString(R.string.hata), getString(R.string.smsHata));
                    }
                }

                @Override
                public void onProgressStatus(int status) {

                }
            });
        } catch (Exception ex) {
            // Covers exceptions thrown while building or sending the request; it closes the
            // progress dialog if it is open and shows the smsHata message.
            if (donenDialog.isShowing())
                donenDialog.dismiss();
            dialogOlustur(getString(R.string.hata), getString(R.string.smsHata));

        }


    }

    private void tekrarSmsIste() {

        // The countdown restarts before the request is made, so the button is disabled again
        // whatever the request's outcome.
        zamanSayac();

        // Unlike smsDogrula, this uses the profile map loaded in onCreate or by the last
        // verification attempt, not a fresh read.
        id = profil.get("kisiId");
        kimlikNo = profil.get("kimlikNo");

        try {
            donenDialogOlustur();
            Log.e("SmsDogrula", "id= " + id + " kimlikNo=" + kimlikNo);
            tekrarIstek = new TekrarSmsIstek(id, kimlikNo);
            servis.ServisCagrisiYapJsonObject(tekrarIstek, Config.TEKRARSMS_MTD, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    donenDialog.dismiss();
                    // A readable reply shows the server's message under the basarili or hata title
                    // depending on its success flag; a reply the parser cannot read shows
                    // tekrarSmsHata.
                    tekrarCevap = parser.fromJson(result, ServiceResut.class);


                    if (tekrarCevap != null) {
                        if (tekrarCevap.isSuccess()) {
                            dialogOlustur(getString(R.string.basarili), tekrarCevap.getMessage());
                        } else {
                            dialogOlustur(getString(R.string.hata), tekrarCevap.getMessage());
                        }
                    } else {
                        if (donenDialog.isShowing())
                            donenDialog.dismiss();
                        dialogOlustur(getString(R.string.hata), getString(R.string.tekrarSmsHata));
                    }
                }

                @Override
                public void onProgressStatus(int status) {

                }
            });
        } catch (Exception ex) {
            // Same cleanup as in smsDogrula, but with the tekrarSmsHata message.
            if (donenDialog.isShowing())
                donenDialog.dismiss();
            dialogOlustur(getString(R.string.hata), getString(R.string.tekrarSmsHata));
        }
    }
}
