// Stand-in for the app's backend servers (backend.example, api.backend.example, onboarding.example,
// places.googleapis.com, nominatim.openstreetmap.org): ONE small HTTPS server, in-memory state, JDK 17 only.
// Requests for all five names arrive here and are routed by method and path.
//
// Start/stop: stubs/start.sh / stubs/stop.sh   (or: java stubs/Backend.java stubs  [-Dport=443 -DcontrolPort=8089])
// App JVM:    -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=stubs/.run/truststore.p12
//             -Djavax.net.ssl.trustStorePassword=changeit
// Sign-in code: always 123456 (logged to stubs/.run/backend.log for every request).
// Control (customer / reviewer side), plain HTTP on 127.0.0.1:8089, also https://<any of the names>/_control/...:
//   curl -X POST localhost:8089/_control/application -d '{"status":"NEEDS_MORE_INFO","note":"صورة الهوية غير واضحة"}'
//        status: SUBMITTED | UNDER_REVIEW | APPROVED | NEEDS_MORE_INFO | REJECTED
//   curl -X POST localhost:8089/_control/jobs -d '{"service_label_ar":"صيانة غسالة","district_ar":"العليا","notes":"","payout_halalas":12000}'
//        -> 201 the job with "job_id" (SA-N0001, ...) and "start_code" (random, or give "start_code":"1234")
//   curl -X POST localhost:8089/_control/jobs/SA-N0001/rating -d '{"stars":5}'   (completed jobs only, 1..5)
//   curl localhost:8089/_control/state      (jobs with start codes, states, variations; application; payouts)
//   curl -X POST localhost:8089/_control/reset
// Job reports: GET /v1/provider/jobs/{id}/report answers a COMPLETED job only (its offer fields, payout,
// extra-work requests, the customer's stars once rated); any other id gets 404 with the usual error body.

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import javax.net.ssl.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
  static final String OTP = "123456";
  static final SecureRandom RND = new SecureRandom();
  static Path dir;
  static final List<String[]> places = new ArrayList<>(); // id, name, address, lat, lng

  static final class Job {
    String id, service, district, notes, code, state = "OFFERED";
    long payout, doneAt; Integer stars; boolean paid;
    final List<Object> variations = new ArrayList<>();
  }
  static final class Fail extends RuntimeException {
    final int status; final Object body;
    Fail(int status, Object body) { super(null, null, false, false); this.status = status; this.body = body; }
  }
  record R(int status, Object body) {}

  // state, guarded by Backend.class
  static Map<String, Job> jobs; static Map<String, Object> application; static boolean dispatchable;
  static Map<String, String> challenges; static List<Object> payouts; static long clock, jobSeq;

  public static void main(String[] a) throws Exception {
    dir = Path.of(a.length > 0 ? a[0] : "stubs");
    for (String l : Files.readAllLines(dir.resolve("places.tsv"))) if (!l.isBlank() && !l.startsWith("#")) places.add(l.split("\t"));
    reset();
    char[] pw = System.getProperty("storepass", "changeit").toCharArray();
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(dir.resolve(".run/keystore.p12"))) { ks.load(in, pw); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, pw);
    SSLContext ctx = SSLContext.getInstance("TLS");
    ctx.init(kmf.getKeyManagers(), null, null);
    HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("port", 443)), 0);
    https.setHttpsConfigurator(new HttpsConfigurator(ctx));
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("controlPort", 8089)), 0);
    for (HttpServer s : List.of(https, http)) {
      s.createContext("/", Backend::handle);
      s.setExecutor(Executors.newFixedThreadPool(4));
      s.start();
    }
    System.out.println("backend stand-in: https " + https.getAddress() + ", control http " + http.getAddress());
  }

  static void reset() throws IOException {
    jobs = new LinkedHashMap<>(); application = null; dispatchable = true;
    challenges = new LinkedHashMap<>(); payouts = new ArrayList<>(); clock = jobSeq = 0;
    for (Object o : (List<?>) field(Json.parse(Files.readString(dir.resolve("offers.json"))), "offers")) addJob(o);
  }

  static void handle(HttpExchange ex) {
    R r;
    try {
      String raw = new String(ex.getRequestBody().readAllBytes(), UTF_8);
      Object in;
      try { in = raw.isBlank() ? null : Json.parse(raw); } catch (RuntimeException e) { throw err(400, "تعذر قراءة الطلب"); }
      URI u = ex.getRequestURI();
      synchronized (Backend.class) { r = route(ex, ex.getRequestMethod() + " " + u.getRawPath(), query(u.getRawQuery()), in); }
    } catch (Fail f) { r = new R(f.status, f.body); }
    catch (Exception e) { e.printStackTrace(); r = new R(500, errBody("صار خلل عندنا، جاري إصلاحه — حاول بعد قليل")); }
    try (ex) {
      byte[] b = Json.write(r.body).getBytes(UTF_8);
      ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
      ex.sendResponseHeaders(r.status, b.length);
      ex.getResponseBody().write(b);
    } catch (IOException e) { System.out.println("write failed: " + e); }
    System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI() + " -> " + r.status);
  }

  static final Pattern STEP = Pattern.compile("POST /v1/(?:provider/jobs/([^/]+)/(accept|en-route|arrived|complete)|jobs/([^/]+)/(start|variations))");
  static final Pattern REPORT = Pattern.compile("GET /v1/provider/jobs/([^/]+)/report");
  static final Pattern RATE = Pattern.compile("POST /_control/jobs/([^/]+)/rating");

  static R route(HttpExchange ex, String call, Map<String, String> q, Object in) throws IOException {
    switch (call) {
      case "POST /v1/auth/otp/request": return otpRequest(in);
      case "POST /v1/auth/otp/verify": return otpVerify(in);
      case "GET /v1/provider/application":
        if (application == null) throw err(404, "لم تقدّم طلب انضمام بعد");
        return ok(application);
      case "POST /v1/provider/application": return submitApplication(in);
      case "GET /v1/provider/jobs/offers":
        List<Object> out = new ArrayList<>();
        if (dispatchable) for (Job j : jobs.values()) if (j.state.equals("OFFERED")) out.add(offerJson(j));
        return ok(out);
      case "GET /v1/provider/jobs/earnings": return earnings();
      case "POST /v1/provider/jobs/availability":
        if (!(field(in, "dispatchable") instanceof Boolean b)) throw err(400, "قيمة التوفر غير صحيحة");
        dispatchable = b; // fall through
      case "GET /v1/provider/jobs/availability": return ok(obj("dispatchable", dispatchable));
      case "POST /v1/provider/payouts/request": return payout();
      case "POST /v1/places:autocomplete": return autocomplete(ex, q, in);
      case "GET /search": return nominatim(q);
      case "POST /_control/reset": reset(); return ok(obj("ok", true));
      case "GET /_control/state":
        List<Object> all = new ArrayList<>();
        for (Job j : jobs.values()) all.add(jobJson(j));
        return ok(obj("jobs", all, "application", application, "dispatchable", dispatchable, "payouts", payouts));
      case "POST /_control/application": return review(in);
      case "POST /_control/jobs": return new R(201, jobJson(addJob(in)));
    }
    Matcher m;
    if ((m = STEP.matcher(call)).matches()) return m.group(1) != null ? step(dec(m.group(1)), m.group(2), in) : step(dec(m.group(3)), m.group(4), in);
    if ((m = RATE.matcher(call)).matches()) return rate(dec(m.group(1)), in);
    if ((m = REPORT.matcher(call)).matches()) return report(dec(m.group(1)));
    if (call.startsWith("GET /v1/places/")) return placeDetails(ex, dec(call.substring(15)), q);
    throw err(404, "المسار غير موجود");
  }

  // ---- sign-in (plain stand-in) ----
  static R otpRequest(Object in) {
    String phone = str(in, "phone");
    if (phone == null || !phone.matches("\\+9665\\d{8}")) throw err(400, "رقم الجوال غير صحيح");
    String id = "ch_" + hex(8);
    challenges.put(id, phone);
    System.out.println("[otp] " + phone + " challenge " + id + " code " + OTP);
    return ok(obj("challenge_id", id, "expires_in_sec", 300));
  }

  static R otpVerify(Object in) {
    String id = str(in, "challenge_id"), phone = str(in, "phone");
    if (id == null) for (var e : challenges.entrySet()) if (e.getValue().equals(phone)) id = e.getKey(); // latest for the phone
    if (id == null || !challenges.containsKey(id)) throw err(400, "انتهت صلاحية الرمز، اطلب رمزاً جديداً");
    if (!OTP.equals(str(in, "code"))) throw err(400, "رمز التحقق غير صحيح");
    challenges.remove(id);
    return ok(obj("access_token", "at_" + hex(16), "refresh_token", "rt_" + hex(16), "expires_in_sec", 3600, "token_type", "Bearer"));
  }

  // ---- onboarding ----
  static R submitApplication(Object in) {
    String name = str(in, "name_ar"), trade = str(in, "trade");
    if (name == null || name.isBlank()) throw err(400, "اكتب اسمك الكامل");
    if (trade == null || trade.isBlank()) throw err(400, "اختر تخصصك");
    if (!(field(in, "documents") instanceof List<?> docs) || !docs.stream().allMatch(d -> d instanceof String))
      throw err(400, "قائمة المستندات غير صحيحة");
    String st = application == null ? "NEEDS_MORE_INFO" : (String) application.get("state");
    if (!st.equals("NEEDS_MORE_INFO")) throw err(409, switch (st) {
      case "APPROVED" -> "طلبك مقبول بالفعل";
      case "REJECTED" -> "لم يُقبل طلبك، لا يمكن إرساله مرة ثانية";
      default -> "طلبك قيد المراجعة، لا يمكن إرساله مرة ثانية الآن";
    });
    application = obj("state", "SUBMITTED", "review_note", null, "name_ar", name.trim(), "trade", trade, "documents", docs);
    return new R(201, application);
  }

  static R review(Object in) {
    String st = str(in, "status"), note = str(in, "note");
    if (!List.of("SUBMITTED", "UNDER_REVIEW", "APPROVED", "NEEDS_MORE_INFO", "REJECTED").contains(st)) throw err(400, "حالة المراجعة غير صحيحة");
    if (application == null) throw err(404, "لا يوجد طلب انضمام");
    application.put("state", st);
    application.put("review_note", note == null || note.isBlank() ? null : note);
    return ok(application);
  }

  // ---- jobs ----
  static Job addJob(Object o) {
    Job j = new Job();
    j.id = str(o, "job_id") != null ? str(o, "job_id") : String.format("SA-N%04d", jobSeq + 1);
    j.service = str(o, "service_label_ar"); j.district = str(o, "district_ar");
    j.notes = str(o, "notes") == null ? "" : str(o, "notes");
    Object ph = field(o, "payout_halalas"), ps = field(o, "payout_sar");
    j.payout = ph instanceof Long h ? h : ps instanceof Number n ? Math.round(n.doubleValue() * 100) : -1;
    j.code = str(o, "start_code") != null ? str(o, "start_code") : String.format("%04d", RND.nextInt(10000));
    if (j.service == null || j.service.isBlank() || j.district == null || j.district.isBlank()) throw err(400, "اكتب الخدمة والحي");
    if (j.payout <= 0) throw err(400, "المبلغ غير صحيح");
    if (!j.code.matches("\\d{4}")) throw err(400, "رمز البدء يجب أن يكون ٤ أرقام");
    if (jobs.containsKey(j.id)) throw err(409, "رقم الطلب مستخدم");
    if (str(o, "job_id") == null) jobSeq++;
    jobs.put(j.id, j);
    return j;
  }

  static final Map<String, String> STATE_AR = Map.of("OFFERED", "عرض مفتوح", "ACCEPTED", "مقبول", "EN_ROUTE", "في الطريق",
      "ARRIVED", "وصلت للموقع", "IN_PROGRESS", "قيد التنفيذ", "COMPLETED", "مكتمل");
  // action -> {state it needs, state it leads to}
  static final Map<String, String[]> STEPS = Map.of("accept", new String[]{"OFFERED", "ACCEPTED"},
      "en-route", new String[]{"ACCEPTED", "EN_ROUTE"}, "arrived", new String[]{"EN_ROUTE", "ARRIVED"},
      "start", new String[]{"ARRIVED", "IN_PROGRESS"}, "complete", new String[]{"IN_PROGRESS", "COMPLETED"});

  static R step(String id, String action, Object in) {
    Job j = job(id);
    Fail order = err(409, "لا يمكن تنفيذ هذه الخطوة الآن — حالة الطلب: " + STATE_AR.get(j.state));
    if (action.equals("variations")) {
      if (!j.state.equals("ARRIVED") && !j.state.equals("IN_PROGRESS")) throw order;
      return variation(j, in);
    }
    if (action.equals("accept") && !j.state.equals("OFFERED")) throw err(409, "هذا العرض لم يعد متاحاً");
    if (action.equals("accept") && !dispatchable) throw err(409, "فعّل استقبال الطلبات أولاً");
    String[] s = STEPS.get(action);
    if (!j.state.equals(s[0])) throw order;
    if (action.equals("start")) {
      String code = str(in, "start_code");
      if (code == null || code.isBlank()) throw err(400, "أدخل رمز البدء من العميل");
      if (!code.trim().equals(j.code)) throw err(422, "رمز البدء غير صحيح، اطلبه من العميل مرة ثانية");
    }
    j.state = s[1];
    if (action.equals("complete")) j.doneAt = ++clock;
    return ok(obj("job_id", j.id, "state", j.state));
  }

  static R variation(Job j, Object in) {
    String reason = str(in, "reason_ar");
    if (reason == null || reason.isBlank()) throw err(400, "اكتب سبب العمل الإضافي");
    if (!(field(in, "items") instanceof List<?> items) || items.isEmpty()) throw err(400, "أضف بند العمل الإضافي");
    long total = 0;
    for (Object it : items) {
      if (!(field(it, "unit_price_halalas") instanceof Long p) || p <= 0 || !(field(it, "qty") instanceof Long n) || n < 1
          || str(it, "label_ar") == null) throw err(400, "بند العمل الإضافي غير صحيح");
      total += p * n;
    }
    Map<String, Object> v = obj("variation_id", "VAR-" + (j.variations.size() + 1), "reason_ar", reason, "items", items,
        "amount", sar(total), "status", "PENDING");
    j.variations.add(v);
    return new R(201, v);
  }

  static R rate(String id, Object in) {
    Job j = job(id);
    if (!j.state.equals("COMPLETED")) throw err(409, "التقييم للطلبات المكتملة فقط");
    if (!(field(in, "stars") instanceof Long s) || s < 1 || s > 5) throw err(400, "التقييم من ١ إلى ٥");
    j.stars = s.intValue();
    return ok(jobJson(j));
  }

  static R report(String id) {
    Job j = jobs.get(id);
    if (j == null || !j.state.equals("COMPLETED")) throw err(404, "لا يوجد تقرير لهذا الطلب، التقرير للطلبات المكتملة فقط");
    Map<String, Object> o = offerJson(j);
    o.putAll(obj("variations", j.variations, "stars", j.stars));
    return ok(o);
  }

  static Job job(String id) {
    Job j = jobs.get(id);
    if (j == null) throw err(404, "الطلب غير موجود");
    return j;
  }

  static List<Job> completed() { // newest first
    List<Job> l = new ArrayList<>();
    for (Job j : jobs.values()) if (j.state.equals("COMPLETED")) l.add(j);
    l.sort((a, b) -> Long.compare(b.doneAt, a.doneAt));
    return l;
  }

  static R earnings() {
    List<Object> rows = new ArrayList<>();
    long total = 0, unpaid = 0, stars = 0, rated = 0;
    for (Job j : completed()) {
      rows.add(obj("job_id", j.id, "service_label_ar", j.service, "district_ar", j.district, "payout", sar(j.payout), "paid", j.paid));
      total += j.payout;
      if (!j.paid) unpaid += j.payout;
      if (j.stars != null) { stars += j.stars; rated++; }
    }
    return ok(obj("rows", rows, "total_payout", sar(total), "unpaid_payout", sar(unpaid), "completed_count", rows.size(),
        "rating_average", rated == 0 ? 0.0 : Math.round(stars * 100.0 / rated) / 100.0, "rating_count", rated));
  }

  static R payout() {
    List<Object> ids = new ArrayList<>();
    long sum = 0;
    for (Job j : completed()) if (!j.paid) { j.paid = true; sum += j.payout; ids.add(j.id); }
    if (ids.isEmpty()) throw err(409, "لا أرباح جديدة للتحويل");
    Map<String, Object> p = obj("payout_id", "PO-" + (payouts.size() + 1), "amount", sar(sum), "job_ids", ids, "status", "REQUESTED");
    payouts.add(p);
    return new R(201, p);
  }

  static Map<String, Object> offerJson(Job j) {
    return obj("job_id", j.id, "service_label_ar", j.service, "district_ar", j.district, "notes", j.notes, "payout", sar(j.payout));
  }

  static Map<String, Object> jobJson(Job j) {
    Map<String, Object> o = offerJson(j);
    o.putAll(obj("start_code", j.code, "state", j.state, "stars", j.stars, "paid", j.paid, "variations", j.variations));
    return o;
  }

  static Map<String, Object> sar(long h) {
    return obj("halalas", h, "formatted_ar", String.format(Locale.ROOT, "%d.%02d ر.س", h / 100, h % 100));
  }

  // ---- places: Google Places (New) autocomplete + details, Nominatim search ----
  static List<String[]> match(String query, double lat, double lng) {
    String q = norm(query);
    List<String[]> hits = new ArrayList<>();
    for (String[] p : places) {
      String hay = norm(p[1] + " " + p[2]);
      if (!q.isEmpty() && Arrays.stream(q.split(" ")).allMatch(hay::contains)) hits.add(p);
    }
    hits.sort(Comparator.<String[]>comparingInt(p -> norm(p[1]).contains(q) ? 0 : 1) // name hits first, then nearest
        .thenComparingDouble(p -> Double.isNaN(lat) ? 0 : Math.hypot(num(p[3]) - lat, num(p[4]) - lng)));
    return hits;
  }

  static Fail gErr(int code, String msg, String status) {
    return new Fail(code, obj("error", obj("code", code, "message", msg, "status", status)));
  }

  /**
   * Any non-blank key from the X-Goog-Api-Key header or the key parameter is accepted here; Google
   * also rejects a key that is not valid, which this check never does.
   */
  static void googleKey(HttpExchange ex, Map<String, String> q) {
    String k = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("X-Goog-Api-Key"), q.getOrDefault("key", ""));
    if (k.isBlank()) throw gErr(403, "The request is missing a valid API key.", "PERMISSION_DENIED");
  }

  static R autocomplete(HttpExchange ex, Map<String, String> q, Object in) {
    googleKey(ex, q);
    String input = str(in, "input");
    if (input == null || input.isBlank()) throw gErr(400, "input must not be empty.", "INVALID_ARGUMENT");
    // Only a circle bias's center is read, and only to sort matches by distance. Its radius, a
    // rectangle bias and a locationRestriction are not read here, while Google uses them when
    // ranking or limiting suggestions.
    Object c = field(field(field(in, "locationBias"), "circle"), "center");
    List<String[]> hits = match(input, field(c, "latitude") instanceof Number n ? n.doubleValue() : Double.NaN,
        field(c, "longitude") instanceof Number n ? n.doubleValue() : 0);
    List<Object> out = new ArrayList<>();
    for (String[] p : hits.subList(0, Math.min(5, hits.size())))
      out.add(obj("placePrediction", obj("place", "places/" + p[0], "placeId", p[0], "text", obj("text", p[1] + "، " + p[2]),
          "structuredFormat", obj("mainText", obj("text", p[1]), "secondaryText", obj("text", p[2])))));
    return ok(out.isEmpty() ? obj() : obj("suggestions", out)); // Google answers {} when nothing matches
  }

  static R placeDetails(HttpExchange ex, String id, Map<String, String> q) {
    googleKey(ex, q);
    String fields = q.getOrDefault("fields", ex.getRequestHeaders().getFirst("X-Goog-FieldMask"));
    if (fields == null || fields.isBlank()) throw gErr(400, "FieldMask is a required parameter.", "INVALID_ARGUMENT");
    List<String> f = List.of(fields.split(","));
    for (String[] p : places) if (p[0].equals(id)) {
      // The name always comes back in Arabic with languageCode ar, and a languageCode in the
      // request is not read here. Google returns names in the requested language where it has
      // them.
      Map<String, Object> o = obj("id", p[0], "displayName", obj("text", p[1], "languageCode", "ar"),
          "formattedAddress", p[2] + "، السعودية", "location", obj("latitude", num(p[3]), "longitude", num(p[4])));
      if (!f.contains("*")) o.keySet().retainAll(f);
      return ok(o);
    }
    throw gErr(404, "Requested entity was not found.", "NOT_FOUND");
  }

  static R nominatim(Map<String, String> q) {
    String text = q.get("q"), cc = q.get("countrycodes");
    if (text == null || text.isBlank()) throw new Fail(400, obj("error", obj("code", 400, "message", "Nothing to search for.")));
    String ls = q.getOrDefault("limit", "10");
    int limit = ls.matches("\\d{1,3}") ? Math.max(1, Math.min(40, Integer.parseInt(ls))) : 10;
    List<Object> out = new ArrayList<>();
    if (cc == null || Arrays.asList(cc.toLowerCase(Locale.ROOT).split(",")).contains("sa"))
      for (String[] p : match(text, Double.NaN, 0)) {
        if (out.size() == limit) break;
        // Each hit carries only these five fields; Nominatim's own results also carry fields such
        // as osm_type, osm_id, class, type, importance and boundingbox.
        out.add(obj("place_id", 300000 + places.indexOf(p), "lat", p[3], "lon", p[4], "name", p[1],
            "display_name", p[1] + ", " + p[2].replace("، ", ", ") + ", السعودية")); // Nominatim joins with ", "
      }
    return ok(out);
  }

  static String norm(String s) { // fold Arabic letter variants and diacritics for matching
    StringBuilder b = new StringBuilder();
    for (char c : s.toLowerCase(Locale.ROOT).toCharArray()) {
      if ((c >= '\u064B' && c <= '\u0652') || c == '\u0640') continue;
      switch (c) { case 'أ', 'إ', 'آ' -> c = 'ا'; case 'ة' -> c = 'ه'; case 'ى' -> c = 'ي'; case '،', ',' -> c = ' '; default -> { } }
      b.append(c);
    }
    return b.toString().replaceAll("\\s+", " ").trim();
  }

  // ---- helpers ----
  static R ok(Object body) { return new R(200, body); }
  static Map<String, Object> errBody(String ar) { return obj("error", obj("message_ar", ar)); }
  static Fail err(int status, String ar) { return new Fail(status, errBody(ar)); }
  static Object field(Object o, String k) { return o instanceof Map<?, ?> m ? m.get(k) : null; }
  static String str(Object o, String k) { return field(o, k) instanceof String s ? s : null; }
  static double num(String s) { return Double.parseDouble(s); }
  static String dec(String s) { return URLDecoder.decode(s, UTF_8); }
  static String hex(int n) { byte[] b = new byte[n]; RND.nextBytes(b); return HexFormat.of().formatHex(b); }

  static Map<String, Object> obj(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  static Map<String, String> query(String raw) {
    Map<String, String> m = new HashMap<>();
    if (raw != null) for (String kv : raw.split("&")) {
      int i = kv.indexOf('=');
      if (i > 0) m.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
    }
    return m;
  }

  /** Tiny JSON: reads objects, arrays, strings, numbers (Long or Double), booleans, null; writes the same. */
  static final class Json {
    final String s; int i;
    Json(String s) { this.s = s; }

    static Object parse(String s) {
      Json j = new Json(s);
      Object v = j.value();
      j.ws();
      if (j.i != s.length()) throw new IllegalArgumentException("trailing text");
      return v;
    }

    void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

    boolean eat(char c) {
      ws();
      if (i < s.length() && s.charAt(i) == c) { i++; return true; }
      return false;
    }

    void expect(char c) { if (!eat(c)) throw new IllegalArgumentException("expected " + c + " at " + i); }

    Object value() {
      if (eat('{')) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (eat('}')) return m;
        do { expect('"'); String k = string(); expect(':'); m.put(k, value()); } while (eat(','));
        expect('}');
        return m;
      }
      if (eat('[')) {
        List<Object> l = new ArrayList<>();
        if (eat(']')) return l;
        do l.add(value()); while (eat(','));
        expect(']');
        return l;
      }
      if (eat('"')) return string();
      for (String w : new String[]{"true", "false", "null"})
        if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
      Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?").matcher(s).region(i, s.length());
      if (!m.lookingAt()) throw new IllegalArgumentException("bad value at " + i);
      i = m.end();
      return m.group(1) == null && m.group(2) == null && m.group().length() < 19 ? (Object) Long.parseLong(m.group()) : Double.parseDouble(m.group());
    }

    String string() { // after the opening quote
      StringBuilder b = new StringBuilder();
      for (char c; (c = s.charAt(i++)) != '"'; ) {
        if (c != '\\') { b.append(c); continue; }
        char e = s.charAt(i++);
        switch (e) {
          case 'n' -> b.append('\n'); case 't' -> b.append('\t'); case 'r' -> b.append('\r');
          case 'b' -> b.append('\b'); case 'f' -> b.append('\f');
          case 'u' -> { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
          default -> b.append(e);
        }
      }
      return b.toString();
    }

    static String write(Object o) { StringBuilder b = new StringBuilder(); write(b, o); return b.toString(); }

    static void write(StringBuilder b, Object o) {
      if (o instanceof String str) {
        b.append('"');
        for (char c : str.toCharArray())
          if (c == '"' || c == '\\') b.append('\\').append(c);
          else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
          else b.append(c);
        b.append('"');
      } else if (o instanceof Map<?, ?> m) {
        String sep = "";
        b.append('{');
        for (var e : m.entrySet()) {
          if (e.getValue() == null) continue; // left out, not null: Android's optString reads null as "null"
          b.append(sep); sep = ",";
          write(b, String.valueOf(e.getKey())); b.append(':'); write(b, e.getValue());
        }
        b.append('}');
      } else if (o instanceof List<?> l) {
        String sep = "";
        b.append('[');
        for (Object x : l) { b.append(sep); sep = ","; write(b, x); }
        b.append(']');
      } else b.append(o); // numbers, booleans, null
    }
  }
}
