// Stand-in for the farmer server (which can't be had): serves both API generations, the files and the photo upload over HTTPS on 127.0.0.1 from seed.json.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * The farmer server the app talks to, in-process on 127.0.0.1 with a free port:
 * <ul>
 * <li>old API: POST {@link #baseUrl()} + name (see OldApi);</li>
 * <li>new API: POST {@link #baseUrl()} + "v2/" + name (see NewApi), the base GetAPI_URL hands out for a
 * mobile on the new system;</li>
 * <li>GET images/&lt;path&gt; (profile images, drawn for the seed's paths or as uploaded),
 * manual/UserManual_English.pdf (and _Gujarati), aboutus.html;</li>
 * <li>POST UploadImage: multipart with LF or CRLF line ends, old or new fields.</li>
 * </ul>
 * Everything is computed from seed.json (see Farm) and the request. The OTPs it "sends by SMS" are
 * appended to {@link #smsFile()} and readable through {@link #lastOtp(String)}.
 * <p>
 * server.p12 (password "stubserver") was made with:
 * keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 36500 -startdate "2000/01/01 00:00:00"
 * -dname "CN=localhost" -ext "SAN=ip:127.0.0.1,dns:localhost" -storetype PKCS12 -keystore server.p12
 * -storepass stubserver -keypass stubserver
 */
public final class FarmerServer {

    private static final char[] PASSWORD = "stubserver".toCharArray();
    private static final String ALIAS = "localhost";
    private static boolean trusted;

    private final JSONObject data;
    private final Farm farm;
    private final OldApi oldApi;
    private final NewApi newApi;
    private final SecureRandom random = new SecureRandom();
    private final List<Recorded> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> pendingOtps = new ConcurrentHashMap<>();
    private final Map<String, String> sentOtps = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private int uploads;
    private HttpsServer server;
    private ExecutorService pool;

    /** One request as the app sent it; header names are lower case. */
    public static final class Recorded {
        public final String path;
        public final Map<String, String> headers;
        public final String body;

        Recorded(String path, Map<String, String> headers, String body) {
            this.path = path;
            this.headers = Collections.unmodifiableMap(headers);
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " " + headers + " " + body;
        }
    }

    private FarmerServer(JSONObject data) {
        this.data = data;
        this.farm = new Farm(data);
        this.oldApi = new OldApi(this, farm);
        this.newApi = new NewApi(this, farm);
    }

    // region public surface

    /** Loads seed.json from the class path and starts serving. */
    public static FarmerServer start() {
        try {
            FarmerServer s = new FarmerServer(new JSONObject(new String(resource("seed.json"), StandardCharsets.UTF_8)));
            for (JSONObject m : s.mobiles()) {
                s.farm.notes(m.optString("mobile"));   // checks that every notification names a real collection
                for (JSONObject f : s.farm.farmers(m.optString("mobile"))) {
                    if (!f.optString("image").isEmpty()) {
                        s.images.put(f.optString("image"), png(f.optString("image")));
                    }
                }
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore(), PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            s.server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            s.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.server.createContext("/", s::handle);
            s.pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "farmer-server");
                t.setDaemon(true);
                return t;
            });
            s.server.setExecutor(s.pool);
            s.server.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("farmer server stand-in did not start", e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The old-API base, "https://127.0.0.1:&lt;port&gt;/farmer/". */
    public String baseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/farmer/";
    }

    /**
     * The host's part of trusting the stand-in, as on a device with its certificate installed: a trust
     * store of the JDK's CAs plus server.p12's certificate (javax.net.ssl.trustStore* and the default
     * SSLContext), and Android's host name check (OkHostnameVerifier) for HttpsURLConnection.
     */
    public static synchronized void trustCertificate() {
        if (trusted) {
            return;
        }
        try {
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
            if (cacerts.isFile()) {
                KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
                try (InputStream in = new FileInputStream(cacerts)) {
                    jdk.load(in, null);
                }
                for (Enumeration<String> e = jdk.aliases(); e.hasMoreElements(); ) {
                    String alias = e.nextElement();
                    if (jdk.isCertificateEntry(alias)) {
                        trust.setCertificateEntry(alias, jdk.getCertificate(alias));
                    }
                }
            }
            Certificate own = keyStore().getCertificate(ALIAS);
            trust.setCertificateEntry("farmer-server-stand-in", own);
            File file = File.createTempFile("farmer-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                trust.store(out, PASSWORD);
            }
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(ssl);
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
            trusted = true;
        } catch (Exception e) {
            throw new IllegalStateException("could not trust the farmer server stand-in", e);
        }
    }

    /** The OTP last "sent by SMS" to that mobile, or null. */
    public String lastOtp(String mobile) {
        return sentOtps.get(mobile);
    }

    /** target/stub-sms.txt: one "mobile otp" line per OTP sent. */
    public static String smsFile() {
        return new File("target", "stub-sms.txt").getAbsolutePath();
    }

    public List<Recorded> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The last request to that API name (old or new), or null. */
    public Recorded lastRequest(String apiName) {
        List<Recorded> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.endsWith("/" + apiName)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** The live data, seed.json as changed since (logins don't show here; read marks, uploads and feedback do). */
    public JSONObject data() {
        return data;
    }

    // endregion

    // region for the API classes

    void sendOtp(String mobile) {
        String otp = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        pendingOtps.put(mobile, otp);
        sentOtps.put(mobile, otp);
        synchronized (FarmerServer.class) {
            File sms = new File(smsFile());
            sms.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(sms, true)) {
                out.write((mobile + " " + otp + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** True once for the OTP last sent to that mobile. */
    boolean checkOtp(String mobile, String otp) {
        String expected = pendingOtps.get(mobile);
        if (expected != null && expected.equals(otp.trim())) {
            pendingOtps.remove(mobile);
            return true;
        }
        return false;
    }

    String newToken(String mobile) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, mobile);
        return token;
    }

    /** The mobile a live token was issued to, or null. */
    String mobileFor(String token) {
        return token == null ? null : tokens.get(token.trim());
    }

    void endToken(String token) {
        tokens.remove(token.trim());
    }

    void markRead(String mobile, String notificationId) throws JSONException {
        int id;
        try {
            id = Integer.parseInt(notificationId.trim());
        } catch (NumberFormatException e) {
            return;
        }
        Farm.Note note = id == 0 ? null : farm.note(mobile, id);
        if (note != null) {
            note.entry.put("read", true);
        }
    }

    void storeFeedback(String mobile, String text) throws JSONException {
        JSONArray feedback = data.optJSONArray("feedback");
        if (feedback == null) {
            feedback = new JSONArray();
            data.put("feedback", feedback);
        }
        feedback.put(new JSONObject().put("mobile", mobile).put("text", text).put("date", farm.today().format(Farm.MDY)));
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x));
        }
        return sb.toString();
    }

    // endregion

    // region HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(Locale.ROOT), String.join(",", h.getValue()));
            }
            String path = ex.getRequestURI().getPath();
            boolean multipart = headers.getOrDefault("content-type", "").toLowerCase(Locale.ROOT).startsWith("multipart/");
            requests.add(new Recorded(path, headers, new String(body, multipart ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8)));

            String name = path.startsWith("/farmer/") ? path.substring("/farmer/".length()) : null;
            if (name == null) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else if (ex.getRequestMethod().equals("GET")) {
                file(ex, name);
            } else if (!ex.getRequestMethod().equals("POST")) {
                send(ex, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
            } else {
                JSONObject answer;
                synchronized (this) {
                    if (name.equals("UploadImage")) {
                        answer = upload(body, headers);
                    } else {
                        JSONObject json = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
                        answer = name.startsWith("v2/") ? newApi.handle(name.substring(3), json, headers) : oldApi.handle(name, json, headers);
                    }
                }
                if (answer == null) {
                    send(ex, 404, "application/json; charset=utf-8", NewApi.status(404, "No such API: " + name).toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (JSONException e) {
            send(ex, 400, "text/plain", ("Bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void file(HttpExchange ex, String name) throws IOException, JSONException {
        if (name.startsWith("images/")) {
            String path = name.substring("images/".length());
            byte[] image = images.get(path);
            if (image == null && isSeededImage(path)) {
                image = png(path);
                images.put(path, image);
            }
            if (image == null) {
                send(ex, 404, "text/plain", "No such image".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image);
            }
        } else if (name.equals("manual/UserManual_English.pdf") || name.equals("manual/UserManual_Gujarati.pdf")) {
            send(ex, 200, "application/pdf", manual(name.contains("Gujarati") ? "Gujarati" : "English"));
        } else if (name.equals("aboutus.html")) {
            send(ex, 200, "text/html; charset=utf-8", aboutUs().getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean isSeededImage(String path) {
        for (JSONObject m : mobiles()) {
            for (JSONObject f : farm.farmers(m.optString("mobile"))) {
                if (f.optString("image").equals(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<JSONObject> mobiles() {
        List<JSONObject> list = new ArrayList<>();
        JSONArray mobiles = data.optJSONArray("mobiles");
        for (int i = 0; mobiles != null && i < mobiles.length(); i++) {
            list.add(mobiles.optJSONObject(i));
        }
        return list;
    }

    // endregion

    // region upload

    /**
     * The profile photo: new fields (Bearer token, FarmerId, file UploadImage) or old ones (pTokenNo,
     * pSabhasadId, file pUploadPhoto). The file is kept under profile/&lt;FarmerId&gt;_&lt;n&gt;.jpg, which becomes
     * the farmer's image path. The old answer's Data is the string ["&lt;path&gt;"] because the app cuts the
     * first and last character and the quotes; the new answer's Data is the path.
     */
    private JSONObject upload(byte[] body, Map<String, String> headers) throws JSONException {
        Map<String, byte[]> parts = multipart(body, headers.get("content-type"));
        boolean isNew = parts.containsKey("FarmerId") || !headers.getOrDefault("authorization", "").isEmpty();
        String mobile = mobileFor(isNew ? NewApi.bearer(headers) : text(parts.get("pTokenNo")));
        if (mobile == null) {
            return isNew ? NewApi.status(1008, "Session expired") : oldStatus(4, "Session expired");
        }
        JSONObject farmer = farm.farmer(mobile, text(parts.get(isNew ? "FarmerId" : "pSabhasadId")));
        byte[] image = parts.get(isNew ? "UploadImage" : "pUploadPhoto");
        if (farmer == null || image == null || image.length == 0) {
            String why = farmer == null ? "Farmer not found" : "No image";
            return isNew ? NewApi.status(400, why) : oldStatus(0, why);
        }
        String path = "profile/" + farmer.optString("id") + "_" + (++uploads) + ".jpg";
        images.put(path, image);
        farmer.put("image", path);
        return isNew ? NewApi.ok(path) : oldStatus(1, "Success").put("Data", "[\"" + path + "\"]");
    }

    private JSONObject oldStatus(int sc, String sm) throws JSONException {
        return new JSONObject()
                .put("Status", new JSONObject().put("SC", sc).put("SM", sm))
                .put("Data", new JSONArray())
                .put("ServerDate", farm.today().format(Farm.MDY));
    }

    private static String text(byte[] part) {
        return part == null ? "" : new String(part, StandardCharsets.UTF_8).trim();
    }

    /** Parts by field name. Lenient: boundary from the header (or the first "--" line), LF or CRLF line ends. */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String boundary = "";
        int b = contentType == null ? -1 : contentType.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (b >= 0) {
            boundary = contentType.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", "");
        }
        if (boundary.isEmpty()) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String line : text.split("\r?\n")) {
                if (line.startsWith("--")) {
                    boundary = line.substring(2).trim();
                    break;
                }
            }
        }
        if (boundary.isEmpty()) {
            return parts;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            if (start < body.length && body[start] == '\r') {
                start++;
            }
            if (start < body.length && body[start] == '\n') {
                start++;
            }
            int next = indexOf(body, delimiter, start);
            int end = next < 0 ? body.length : next;
            if (end > start && body[end - 1] == '\n') {
                end--;
            }
            if (end > start && body[end - 1] == '\r') {
                end--;
            }
            int headEnd = -1;
            int content = end;
            for (int k = start; k + 1 < end; k++) {
                if (body[k] != '\n') {
                    continue;
                }
                if (body[k + 1] == '\n' || (body[k + 1] == '\r' && k + 2 < end && body[k + 2] == '\n')) {
                    headEnd = k;
                    content = body[k + 1] == '\n' ? k + 2 : k + 3;
                    break;
                }
            }
            if (headEnd >= 0) {
                String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
                int n = head.indexOf("name=\"");
                if (n >= 0) {
                    String name = head.substring(n + 6, head.indexOf('"', n + 6));
                    parts.put(name, Arrays.copyOfRange(body, Math.min(content, end), end));
                }
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // endregion

    // region files

    /** A 48 x 48 PNG: a light disc on a background colour that differs per path. */
    static byte[] png(String seed) {
        int size = 48;
        int hash = seed.hashCode();
        int r = 60 + (hash & 0x7f), g = 60 + ((hash >> 8) & 0x7f), bl = 60 + ((hash >> 16) & 0x7f);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < size; y++) {
                    z.write(0);
                    for (int x = 0; x < size; x++) {
                        int dx = x - size / 2, dy = y - size / 2;
                        boolean disc = dx * dx + dy * dy < (size / 3) * (size / 3);
                        z.write(disc ? 240 : r);
                        z.write(disc ? 225 : g);
                        z.write(disc ? 200 : bl);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] header = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
            chunk(out, "IHDR", header);
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int32(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    /** A one-page PDF with a few lines of text. */
    byte[] manual(String language) {
        String[] lines = {
                "Farmer App - User Manual (" + language + ")",
                "Updated " + data.optJSONObject("app").optString("manualUpdated"),
                "1. Sign in with your mobile number and the OTP sent to it.",
                "2. The dashboard shows your latest milk slips, rates and trends.",
                "3. Open Milk slip, Notifications, Passbook or Report from the menu.",
                "4. Member info shows your details; tap the photo to change it."};
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 72 770 Td 16 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The about-us page: the app fills the element id="appVersion"; one external link. */
    String aboutUs() {
        JSONObject society = data.optJSONObject("society");
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>About us</title></head>\n"
                + "<body>\n<h2>" + society.optString("SocietyName") + "</h2>\n"
                + "<p>" + society.optString("UnionName") + "</p>\n"
                + "<p>The society collects milk from its member farmers every morning and evening, tests fat and SNF, "
                + "and pays by the rate chart.</p>\n"
                + "<p id=\"appVersion\"></p>\n"
                + "<p><a href=\"https://www.example.org/dairy\">Visit our website</a></p>\n"
                + "</body></html>\n";
    }

    // endregion

    private static KeyStore keyStore() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new ByteArrayInputStream(resource("server.p12"))) {
            ks.load(in, PASSWORD);
        }
        return ks;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = FarmerServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("stubserver/" + name + " is not on the class path");
            }
            return in.readAllBytes();
        }
    }
}
