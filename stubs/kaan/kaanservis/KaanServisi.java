package kaanservis;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the KAAN service, which can't be had here: a small working server on the JDK's
 * HttpServer. It keeps registered people and reports in memory, "sends" each SMS code by printing
 * it, and answers POST BASE/&lt;operation&gt; in the service's JSON shape (IsSuccess, Message,
 * FaultCode, Result).
 * Alone: java -cp gson.jar stubs/kaan/kaanservis/KaanServisi.java [port]
 */
public class KaanServisi {

    public static final String YOL = "/KAAN/Api/KaanGenelProxy/";

    /** One registered person and the last SMS code sent to them. */
    public static class Kisi {
        public String id, kimlikNo, ad, soyad, dogumYili, telefon, kod;
    }

    /** One received report: its form fields and its file part, if any. */
    public static class Ihbar {
        public final Map<String, String> alanlar = new LinkedHashMap<>();
        public String dosyaAdi, dosyaTipi;
        public byte[] dosya;
    }

    private final Map<String, Kisi> kisiler = new ConcurrentHashMap<>();
    public final List<Ihbar> ihbarlar = new CopyOnWriteArrayList<>();
    private final Path ihbarTurleriDosyasi;
    private final SecureRandom rastgele = new SecureRandom();
    private final Gson gson = new Gson();
    private final HttpServer sunucu;

    public KaanServisi(int port, Path ihbarTurleriDosyasi) throws IOException {
        this.ihbarTurleriDosyasi = ihbarTurleriDosyasi;
        sunucu = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        sunucu.createContext(YOL, this::karsila);
        sunucu.start();
    }

    public static void main(String[] args) throws IOException {
        KaanServisi servis = new KaanServisi(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get("stubs/kaan/ihbar-turleri.txt"));
        System.out.println("KAAN servisi: " + servis.adres());
    }

    public String adres() {
        return "http://127.0.0.1:" + sunucu.getAddress().getPort() + YOL;
    }

    public void durdur() {
        sunucu.stop(0);
    }

    public Kisi kisi(String kimlikNo) {
        for (Kisi k : kisiler.values()) {
            if (k.kimlikNo.equals(kimlikNo)) {
                return k;
            }
        }
        return null;
    }

    private void karsila(HttpExchange istek) throws IOException {
        String metod = istek.getRequestURI().getPath().substring(YOL.length());
        byte[] govde = istek.getRequestBody().readAllBytes();
        Map<String, Object> cevap;
        try {
            if (!"POST".equals(istek.getRequestMethod())) {
                yanitla(istek, 405, sonuc(false, "Yalnızca POST kabul edilir.", null));
                return;
            }
            switch (metod) {
                case "SahisKaydiOlustur":
                    cevap = kaydet(json(govde));
                    break;
                case "SmsDogrula":
                    cevap = dogrula(json(govde));
                    break;
                case "YenidenSmsGonderimiOlustur":
                    cevap = yeniKod(json(govde));
                    break;
                case "IhbarTurleriniGetir":
                    cevap = ihbarTurleri();
                    break;
                case "MultiPartIhbarKaydiOlustur":
                    cevap = ihbarAl(istek.getRequestHeaders().getFirst("Content-Type"), govde);
                    break;
                default:
                    yanitla(istek, 404, sonuc(false, "Böyle bir işlem yok: " + metod, null));
                    return;
            }
        } catch (RuntimeException e) {
            yanitla(istek, 400, sonuc(false, "İstek okunamadı: " + e.getMessage(), null));
            return;
        }
        yanitla(istek, 200, cevap);
    }

    private JsonObject json(byte[] govde) {
        return JsonParser.parseString(new String(govde, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String alan(JsonObject nesne, String ad) {
        return nesne.has(ad) && !nesne.get(ad).isJsonNull() ? nesne.get(ad).getAsString().trim() : "";
    }

    private Map<String, Object> kaydet(JsonObject istek) {
        String kimlikNo = alan(istek, "kimlikNumarasi");
        if (!kimlikNo.matches("\\d{11}")) {
            return sonuc(false, "T.C. Kimlik Numarası 11 haneli olmalıdır.", null);
        }
        Kisi kisi = new Kisi();
        kisi.kimlikNo = kimlikNo;
        kisi.ad = alan(istek, "ad");
        kisi.soyad = alan(istek, "soyad");
        kisi.dogumYili = alan(istek, "dogumYili");
        kisi.telefon = alan(istek, "telefonNo");
        if (kisi.ad.isEmpty() || kisi.soyad.isEmpty() || kisi.dogumYili.isEmpty() || kisi.telefon.isEmpty()) {
            return sonuc(false, "Ad, soyad, doğum yılı ve telefon numarası boş bırakılamaz.", null);
        }
        Kisi eski = kisi(kimlikNo);
        kisi.id = eski != null ? eski.id : String.valueOf(kisiler.size() + 1);
        kisiler.put(kisi.id, kisi);
        smsGonder(kisi);

        Map<String, Object> sonuc = new LinkedHashMap<>();
        sonuc.put("KimlikNo", kisi.kimlikNo);
        sonuc.put("DogumYili", kisi.dogumYili);
        sonuc.put("Ad", kisi.ad);
        sonuc.put("Soyad", kisi.soyad);
        sonuc.put("TelefonNumarasi", kisi.telefon);
        sonuc.put("Id", kisi.id);
        return sonuc(true, "Kaydınız alındı. Doğrulama kodu SMS ile gönderildi.", sonuc);
    }

    /** The person with that id, when the T.C. number given with it is theirs. */
    private Kisi bul(String id, String kimlikNo) {
        Kisi kisi = kisiler.get(id);
        return kisi != null && kisi.kimlikNo.equals(kimlikNo) ? kisi : null;
    }

    private Map<String, Object> dogrula(JsonObject istek) {
        Kisi kisi = bul(alan(istek, "id"), alan(istek, "kimlikNumarasi"));
        if (kisi == null) {
            return sonuc(false, "Kayıt bulunamadı.", null);
        }
        if (!kisi.kod.equals(alan(istek, "kod"))) {
            return sonuc(false, "Doğrulama kodu hatalı.", null);
        }
        return sonuc(true, "Doğrulama başarılı.", null);
    }

    private Map<String, Object> yeniKod(JsonObject istek) {
        Kisi kisi = bul(alan(istek, "id"), alan(istek, "kimlikNumarasi"));
        if (kisi == null) {
            return sonuc(false, "Kayıt bulunamadı.", null);
        }
        smsGonder(kisi);
        return sonuc(true, "Yeni doğrulama kodu SMS ile gönderildi.", null);
    }

    /** The report types, read anew from the data file at each call. */
    private Map<String, Object> ihbarTurleri() {
        List<Map<String, Object>> turler = new ArrayList<>();
        try {
            List<String> adlar = Files.readAllLines(ihbarTurleriDosyasi, StandardCharsets.UTF_8);
            for (int i = 0; i < adlar.size(); i++) {
                Map<String, Object> tur = new LinkedHashMap<>();
                tur.put("Id", i + 1);
                tur.put("Ad", adlar.get(i));
                turler.add(tur);
            }
        } catch (IOException e) {
            return sonuc(false, "İhbar türleri okunamadı.", null);
        }
        return sonuc(true, "", turler);
    }

    private void smsGonder(Kisi kisi) {
        kisi.kod = String.format("%04d", rastgele.nextInt(10000));
        System.out.println("SMS " + kisi.telefon + ": KAAN doğrulama kodunuz " + kisi.kod);
    }

    private Map<String, Object> ihbarAl(String icerikTipi, byte[] govde) {
        String tip = icerikTipi == null ? "" : icerikTipi;
        Matcher sinir = Pattern.compile("boundary=\"?([^\";]+)").matcher(tip);
        if (!tip.startsWith("multipart/form-data") || !sinir.find()) {
            throw new IllegalArgumentException("multipart/form-data bekleniyor");
        }
        // ISO-8859-1 keeps every byte as one char, so the file part comes back unchanged.
        String metin = new String(govde, StandardCharsets.ISO_8859_1);
        Ihbar ihbar = new Ihbar();
        for (String parca : metin.split("--" + Pattern.quote(sinir.group(1)))) {
            int bas = parca.indexOf("\r\n\r\n");
            if (bas < 0) {
                continue;
            }
            String basliklar = parca.substring(0, bas);
            String icerik = parca.substring(bas + 4, parca.endsWith("\r\n") ? parca.length() - 2 : parca.length());
            Matcher ad = Pattern.compile("name=\"([^\"]*)\"").matcher(basliklar);
            Matcher dosyaAdi = Pattern.compile("filename=\"([^\"]*)\"").matcher(basliklar);
            if (!ad.find()) {
                continue;
            }
            if (dosyaAdi.find()) {
                Matcher dosyaTipi = Pattern.compile("Content-Type: *(\\S+)").matcher(basliklar);
                ihbar.dosyaAdi = dosyaAdi.group(1);
                ihbar.dosyaTipi = dosyaTipi.find() ? dosyaTipi.group(1) : "";
                ihbar.dosya = icerik.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                ihbar.alanlar.put(ad.group(1), new String(icerik.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (bul(ihbar.alanlar.getOrDefault("id", ""), ihbar.alanlar.getOrDefault("kimlikNumarasi", "")) == null) {
            return sonuc(false, "Kayıtlı kullanıcı bulunamadı.", null);
        }
        ihbarlar.add(ihbar);
        return sonuc(true, "İhbar numaranız: " + ihbarlar.size() + ".", null);
    }

    private static Map<String, Object> sonuc(boolean basarili, String mesaj, Object sonuc) {
        Map<String, Object> cevap = new LinkedHashMap<>();
        cevap.put("IsSuccess", basarili);
        cevap.put("Message", mesaj);
        cevap.put("FaultCode", basarili ? 0 : 1);
        cevap.put("Result", sonuc);
        return cevap;
    }

    private void yanitla(HttpExchange istek, int kod, Map<String, Object> cevap) throws IOException {
        byte[] govde = gson.toJson(cevap).getBytes(StandardCharsets.UTF_8);
        istek.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        istek.sendResponseHeaders(kod, govde.length);
        try (OutputStream cikis = istek.getResponseBody()) {
            cikis.write(govde);
        }
    }
}
