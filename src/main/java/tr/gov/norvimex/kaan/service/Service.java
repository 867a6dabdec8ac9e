package tr.gov.norvimex.kaan.service;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

import tr.gov.norvimex.kaan.Interface.VolleyCallback;
import tr.gov.norvimex.kaan.app.Config;

/**
 * Posts a request object as JSON to one operation of the KAAN service and hands the answer's text
 * to the callback.
 */
public class Service {

    private final RequestQueue requestQueue;

    public Service(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Gson writes the fields under their own names (kimlikNumarasi, telefonNo, id, kod, ...). An
     * error answer or a failed connection still calls onSuccess, with the answer's body or an
     * empty text, so the caller's progress dialog closes and its error branch runs.
     */
    public void ServisCagrisiYapJsonObject(Object istek, String metod, final VolleyCallback callback) {
        final byte[] govde = new Gson().toJson(istek).getBytes(StandardCharsets.UTF_8);
        StringRequest request = new StringRequest(Request.Method.POST, Config.ISTEK_URL + metod,
                callback::onSuccess,
                error -> callback.onSuccess(error.networkResponse != null && error.networkResponse.data != null
                        ? new String(error.networkResponse.data, StandardCharsets.UTF_8) : "")) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return govde;
            }
        };
        requestQueue.add(request);
    }
}
