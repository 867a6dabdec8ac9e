package tr.gov.norvimex.kaan.helper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request whose body is multipart/form-data: the text fields of getParams() and the file
 * parts of getByteData(). The listener gets the whole NetworkResponse.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String SINIR = "kaan-" + System.currentTimeMillis();

    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * File parts, keyed by form field name.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + SINIR;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream govde = new ByteArrayOutputStream();
        try {
            Map<String, String> alanlar = getParams();
            if (alanlar != null) {
                for (Map.Entry<String, String> alan : alanlar.entrySet()) {
                    if (alan.getValue() != null) {
                        yaz(govde, "--" + SINIR + "\r\nContent-Disposition: form-data; name=\"" + alan.getKey()
                                + "\"\r\n\r\n" + alan.getValue() + "\r\n");
                    }
                }
            }
            Map<String, DataPart> dosyalar = getByteData();
            if (dosyalar != null) {
                for (Map.Entry<String, DataPart> dosya : dosyalar.entrySet()) {
                    DataPart parca = dosya.getValue();
                    yaz(govde, "--" + SINIR + "\r\nContent-Disposition: form-data; name=\"" + dosya.getKey()
                            + "\"; filename=\"" + parca.fileName + "\"\r\nContent-Type: " + parca.type + "\r\n\r\n");
                    govde.write(parca.content);
                    yaz(govde, "\r\n");
                }
            }
            yaz(govde, "--" + SINIR + "--\r\n");
        } catch (IOException e) {
            throw new AuthFailureError("Gövde yazılamadı", e);
        }
        return govde.toByteArray();
    }

    private static void yaz(ByteArrayOutputStream govde, String metin) throws IOException {
        govde.write(metin.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file part: its name, its bytes and its mime type.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
