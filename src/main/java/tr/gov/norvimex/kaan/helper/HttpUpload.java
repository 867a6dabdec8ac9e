/*
 * Sends a report as a multipart POST and shows the outcome to the user. execute opens a progress
 * dialog that can't be cancelled, then queues a request whose form fields come from the
 * constructor's values and whose optional file part is read from filePath. The success and error
 * listeners both close that dialog and stop the queue. They then pass the result to
 * processResponse or handleError, and both of these end in dialogOlustur. That final alert closes
 * the calling activity when it is dismissed.
 */
package tr.gov.norvimex.kaan.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import tr.gov.norvimex.kaan.R;
import tr.gov.norvimex.kaan.app.Config;
import tr.gov.norvimex.kaan.entity.ServiceResut;

public class HttpUpload {

    private String id;
    private String enlem;
    private String boylam;
    private String adres;
    private String ilceAdi;
    private String ilAdi;
    private String kimlikNumarasi;
    private String ihbarciAciklamasi;
    private String iletisimeGecilsinMi;
    private String FotografKaynagi;
    private String mimeType;
    private String ihbarTuru;
    private String acilMi;

    private Context context;
    private RequestQueue requestQueue;

    private ProgressDialog pd;

    private String filePath;

    /**
     * The endpoint is the same for every instance, joined from two Config constants.
     */
    private static final String url = Config.ISTEK_URL + Config.YARDIMISTE_MTD;

    /**
     * The constructor only stores the values; getParams and getByteData read them later, when the
     * queue builds the body. filePath has to be non-null because getByteData calls equals on it,
     * and an empty path means no file is sent.
     */
    public HttpUpload(Context context, String filePath, String id, String enlem, String boylam, String adres,
                      String ilAdi, String ilceAdi, String kimlikNumarasi, String aciklama, String iletisimeGecilsinMi,
                      String fotografKaynagi, String mimeType, String ihbarTuru, String acilMi) {
        this.context = context;
        this.filePath = filePath;
        this.id = id;
        this.enlem = enlem;
        this.boylam = boylam;
        this.adres = adres;
        this.ilceAdi = ilceAdi;
        this.ilAdi = ilAdi;
        this.kimlikNumarasi = kimlikNumarasi;
        this.ihbarciAciklamasi = aciklama;
        this.iletisimeGecilsinMi = iletisimeGecilsinMi;
        this.FotografKaynagi = fotografKaynagi;
        this.mimeType = mimeType;
        this.ihbarTuru = ihbarTuru;
        this.acilMi = acilMi;
        // Each instance builds its own request queue from the given context; an answer stops it.
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * The order matters: both listeners call pd.dismiss(), so the dialog must exist before the
     * request is queued.
     */
    public void execute() {
        showProgressDialog();
        sendWithFile();
    }

    private void showProgressDialog() {
        pd = new ProgressDialog(this.context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("İhbarınız Gönderiliyor...");
        // Because the dialog can't be cancelled, the user stays on it until one of the listeners
        // dismisses it.
        pd.setCancelable(false);
        pd.show();
    }

    private void sendWithFile() {
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        pd.dismiss();
                        requestQueue.stop();

                        try {
                            // The body is decoded with the charset that parseCharset takes from
                            // the response headers. If that charset is unsupported,
                            // handleError(null) shows the generic network message instead.
                            String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            processResponse(result);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            handleError(null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        requestQueue.stop();
                        handleError(error);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                params.put("enlem", enlem);
                params.put("boylam", boylam);
                params.put("adres", adres);
                params.put("ilceAdi", ilceAdi);
                params.put("ilAdi", ilAdi);
                params.put("kimlikNumarasi", kimlikNumarasi);
                params.put("ihbarciAciklamasi", ihbarciAciklamasi);
                params.put("iletisimeGecilsinMi", iletisimeGecilsinMi);
                params.put("FotografKaynagi", FotografKaynagi);
                // The same mimeType is sent as the dosyaTipi field and as the content type of the
                // file part.
                params.put("dosyaTipi", mimeType);
                params.put("ihbarTuru", ihbarTuru);
                params.put("acilMi", acilMi);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // With an empty path, only the form fields are sent, under no IhbarResim key.
                if (!filePath.equals("")) {
                    try {
                        File file = new File(filePath);
                        FileInputStream fileInputStream = new FileInputStream(file);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // The whole file is read into memory in 1024-byte chunks; read returns -1
                        // at end of file.
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                            byteArrayOutputStream.write(buffer, 0, bytesRead);
                        }
                        byte[] fileBytes = byteArrayOutputStream.toByteArray();
                        params.put("IhbarResim", new DataPart(file.getName(), fileBytes, mimeType));
                        fileInputStream.close();
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return params;
            }
        };
        requestQueue.add(multipartRequest);
    }

    /**
     * Gson maps the body onto ServiceResut. A parse error, or a null object such as Gson returns
     * for an empty body, falls into the catch and shows a fixed message. On success, the stored
     * adres is added to the server's message.
     */
    private void processResponse(String result) {
        try {
            ServiceResut obj = new Gson().fromJson(result, ServiceResut.class);
            if (obj.isSuccess()) {
                this.dialogOlustur("İhbarınız Alındı.", obj.getMessage() + " Konumunuz: " + this.adres);
            } else {
                this.dialogOlustur("Hata Oluştu", obj.getMessage());
            }
        } catch (Exception e) {
            this.dialogOlustur("Hata Oluştu", "Yanıt işlenirken hata oluştu");
        }
    }

    /**
     * The most specific text is chosen first: a server response body decoded as UTF-8, else the
     * Volley error's message. A fixed text is used when error is null, which happens on the
     * charset failure in onResponse.
     */
    private void handleError(VolleyError error) {
        String errorMessage;
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            try {
                String responseBody = new String(
                        error.networkResponse.data,
                        "utf-8"
                );
                errorMessage = "Sunucu hatası: " + responseBody;
            } catch (UnsupportedEncodingException e) {
                // If the body can't be decoded, the HTTP status code is shown instead.
                errorMessage = "Sunucu hatası (kod: " + error.networkResponse.statusCode + ")";
            }
        } else if (error != null) {
            errorMessage = "Ağ hatası: " + error.getMessage();
        } else {
            errorMessage = "Ağ hatası oluştu";
        }

        this.dialogOlustur("Hata Oluştu", errorMessage);
    }

    /**
     * The alert runs on the UI thread and only when context is an Activity; with any other
     * Context, nothing is shown. Pressing Tamam dismisses it and finishes the activity, whether
     * the report succeeded or failed.
     */
    private void dialogOlustur(String baslik, String mesaj) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.setMessage(mesaj);
                    dialog.setTitle(baslik);
                    dialog.setIcon(R.mipmap.logo_round);
                    dialog.setCancelable(false);
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Tamam", (dialog1, which) -> {
                        dialog.dismiss();
                        activity.finish();
                    });
                    dialog.show();
                }
            });
        }
    }
}
