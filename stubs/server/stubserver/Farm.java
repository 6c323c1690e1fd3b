// Stand-in for the farmer server (which can't be had): the farm records FarmerServer answers from, computed from seed.json and today's date.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Reads the live seed data and derives everything else from it: the daily collections (per farmer,
 * animal and shift, for the last "days" days up to today), rates and amounts, notifications, passbook
 * entries, financial years and the sums behind the dashboard, charts and reports. Quantities are kept
 * in tenths of a litre, fat and snf in tenths, money in paise, so sums are exact.
 */
final class Farm {

    static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM-dd-yyyy", Locale.US);
    static final DateTimeFormatter CURSOR = DateTimeFormatter.ofPattern("MM-dd-yyyy HH:mm:ss", Locale.US);
    static final DateTimeFormatter SLIP_DATE_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm", Locale.US);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    /** Index = the app's PSAnimalType id (1 buffalo, 2 cow, 3 mix). */
    static final String[] ANIMAL = {"all", "buffalo", "cow", "mix"};
    static final String[] ANIMAL_CODE = {"A", "B", "C", "M"};
    /** Index = the app's PSShift id (1 morning, 2 evening). */
    static final String[] SHIFT = {"", "morning", "evening"};
    static final String[] SHIFT_CODE = {"", "M", "E"};

    final JSONObject data;

    Farm(JSONObject data) {
        this.data = data;
    }

    LocalDate today() {
        return LocalDate.now();
    }

    // region people

    JSONObject mobile(String mobileNo) {
        JSONArray mobiles = data.optJSONArray("mobiles");
        for (int i = 0; mobiles != null && i < mobiles.length(); i++) {
            JSONObject m = mobiles.optJSONObject(i);
            if (m != null && m.optString("mobile").equals(mobileNo)) {
                return m;
            }
        }
        return null;
    }

    List<JSONObject> farmers(String mobileNo) {
        List<JSONObject> list = new ArrayList<>();
        JSONObject m = mobile(mobileNo);
        JSONArray farmers = m == null ? null : m.optJSONArray("farmers");
        for (int i = 0; farmers != null && i < farmers.length(); i++) {
            list.add(farmers.optJSONObject(i));
        }
        return list;
    }

    /** The farmer with this id, only if he belongs to that mobile. */
    JSONObject farmer(String mobileNo, String farmerId) {
        for (JSONObject f : farmers(mobileNo)) {
            if (f.optString("id").equals(farmerId)) {
                return f;
            }
        }
        return null;
    }

    // endregion

    // region collections

    static final class Slip {
        JSONObject farmer;
        LocalDate date;
        int shift, animal;
        int litres, fat, snf;      // tenths
        long rate, amount;         // paise
        int srNo;
        String milkId;
        LocalTime entryTime;
        // the values before an edit, when a notification tells of one
        boolean edited;
        int oldLitres, oldFat, oldSnf;
        long oldRate, oldAmount;
        LocalTime editTime;
    }

    /** All collections of a farmer, newest day first, morning before evening, by animal id. */
    List<Slip> slips(JSONObject farmer) {
        List<Slip> list = new ArrayList<>();
        LocalDate today = today();
        int days = data.optInt("days", 120);
        JSONArray rules = farmer.optJSONArray("milk");
        for (int r = 0; rules != null && r < rules.length(); r++) {
            JSONObject rule = rules.optJSONObject(r);
            Set<Integer> skip = new HashSet<>();
            JSONArray sk = rule.optJSONArray("skip");
            for (int i = 0; sk != null && i < sk.length(); i++) {
                skip.add(sk.optInt(i));
            }
            for (int ago = 0; ago < days; ago++) {
                if (!skip.contains(ago)) {
                    list.add(slip(farmer, rule, today.minusDays(ago)));
                }
            }
        }
        JSONArray notes = farmer.optJSONArray("notes");
        for (int i = 0; notes != null && i < notes.length(); i++) {
            JSONObject note = notes.optJSONObject(i);
            JSONObject old = note.optJSONObject("old");
            if (old == null) {
                continue;
            }
            Slip s = find(list, today.minusDays(note.optInt("daysAgo")), shiftId(note.optString("shift")), animalId(note.optString("animal")));
            if (s != null) {
                s.edited = true;
                s.oldLitres = tenths(old.optDouble("litres"));
                s.oldFat = tenths(old.optDouble("fat"));
                s.oldSnf = tenths(old.optDouble("snf"));
                s.oldRate = rate(s.oldFat, s.oldSnf);
                s.oldAmount = Math.round(s.oldLitres * s.oldRate / 10.0);
                s.editTime = s.entryTime.plusMinutes(130);
            }
        }
        list.sort(Comparator.comparing((Slip s) -> s.date).reversed()
                .thenComparingInt(s -> s.shift).thenComparingInt(s -> s.animal));
        return list;
    }

    private Slip slip(JSONObject farmer, JSONObject rule, LocalDate date) {
        Slip s = new Slip();
        s.farmer = farmer;
        s.date = date;
        s.shift = shiftId(rule.optString("shift"));
        s.animal = animalId(rule.optString("animal"));
        int doy = date.getDayOfYear();
        long day = date.toEpochDay();
        // small day-to-day changes around the rule's values, the same for a date on every run
        s.litres = tenths(rule.optDouble("litres")) + (doy * 7 + s.shift * 3 + s.animal * 5) % 11 - 5;
        s.fat = tenths(rule.optDouble("fat")) + (doy * 3 + s.animal) % 7 - 3;
        s.snf = tenths(rule.optDouble("snf")) + (doy * 2 + s.shift) % 5 - 2;
        s.rate = rate(s.fat, s.snf);
        s.amount = Math.round(s.litres * s.rate / 10.0);
        int num = farmerNum(farmer);
        s.srNo = 1 + (int) ((num * 17L + s.animal * 5L + day * 3L) % 60);
        s.milkId = String.valueOf(num * 10_000_000L + day * 100 + s.shift * 10L + s.animal);
        LocalTime start = s.shift == 1 ? LocalTime.of(6, 0) : LocalTime.of(17, 30);
        s.entryTime = start.plusMinutes((doy + s.animal * 7 + num) % 40);
        return s;
    }

    /** Rate per litre in paise from fat and snf (tenths): fat x rate.fat + snf x rate.snf. */
    long rate(int fat, int snf) {
        JSONObject rule = data.optJSONObject("rate");
        double perFat = rule == null ? 0 : rule.optDouble("fat", 0);
        double perSnf = rule == null ? 0 : rule.optDouble("snf", 0);
        return Math.round((fat / 10.0 * perFat + snf / 10.0 * perSnf) * 100);
    }

    static Slip find(List<Slip> slips, LocalDate date, int shift, int animal) {
        for (Slip s : slips) {
            if (s.date.equals(date) && s.shift == shift && s.animal == animal) {
                return s;
            }
        }
        return null;
    }

    /** Filters as the slip screens ask: date, shift (0 any), animal (0 any), slip no or milk id ("" or "0" any). */
    List<Slip> slips(JSONObject farmer, LocalDate date, int shift, int animal, String number, boolean byMilkId) {
        List<Slip> list = new ArrayList<>();
        boolean anyNumber = number == null || number.isEmpty() || number.equals("0");
        for (Slip s : slips(farmer)) {
            if (s.date.equals(date) && (shift == 0 || s.shift == shift) && (animal == 0 || s.animal == animal)
                    && (anyNumber || number.equals(byMilkId ? s.milkId : String.valueOf(s.srNo)))) {
                list.add(s);
            }
        }
        return list;
    }

    /** Current rate per animal: the rate of the farmer's latest slip of it, else at the seed's standard fat and snf. */
    long currentRate(JSONObject farmer, List<Slip> slips, int animal) {
        for (Slip s : slips) {
            if (s.animal == animal) {
                return s.rate;
            }
        }
        JSONObject std = data.optJSONObject("rate").optJSONObject("standard").optJSONObject(ANIMAL[animal]);
        return rate(tenths(std.optDouble("fat")), tenths(std.optDouble("snf")));
    }

    /** One dashboard row per date and animal, both shifts side by side: [0] morning, [1] evening. */
    List<Slip[]> dashboardRows(List<Slip> slips, int max) {
        Map<String, Slip[]> rows = new LinkedHashMap<>();
        List<Slip> sorted = new ArrayList<>(slips);
        sorted.sort(Comparator.comparing((Slip s) -> s.date).reversed().thenComparingInt(s -> s.animal));
        for (Slip s : sorted) {
            Slip[] row = rows.computeIfAbsent(s.date + "/" + s.animal, k -> new Slip[2]);
            row[s.shift - 1] = s;
            if (rows.size() > max) {
                rows.remove(s.date + "/" + s.animal);
                break;
            }
        }
        return new ArrayList<>(rows.values());
    }

    // endregion

    // region charts and sums

    /**
     * Chart series: daily (x 1) gives the current month's days up to today as ChartLineY and the
     * previous month's days as ChartLineX (XData = day of month); monthly (x 2) gives the current
     * month's total (XData = its month number) and the previous month's. YData is litres (y 1) or
     * rupees (y 2).
     */
    JSONObject chart(List<Slip> slips, int x, int y) throws JSONException {
        LocalDate today = today();
        LocalDate thisMonth = today.withDayOfMonth(1);
        LocalDate lastMonth = thisMonth.minusMonths(1);
        JSONArray current = new JSONArray();
        JSONArray previous = new JSONArray();
        if (x == 2) {
            current.put(point(thisMonth.getMonthValue(), sum(slips, thisMonth, today, y), y));
            previous.put(point(lastMonth.getMonthValue(), sum(slips, lastMonth, thisMonth.minusDays(1), y), y));
        } else {
            for (LocalDate d = thisMonth; !d.isAfter(today); d = d.plusDays(1)) {
                current.put(point(d.getDayOfMonth(), sum(slips, d, d, y), y));
            }
            for (LocalDate d = lastMonth; d.isBefore(thisMonth); d = d.plusDays(1)) {
                previous.put(point(d.getDayOfMonth(), sum(slips, d, d, y), y));
            }
        }
        return new JSONObject()
                .put("ChartLineY", current)
                .put("ChartLineX", previous)
                .put("LegendLineY", monthYear(thisMonth))
                .put("LegendLineX", monthYear(lastMonth));
    }

    private static JSONObject point(int x, long value, int y) throws JSONException {
        return new JSONObject().put("XData", String.valueOf(x)).put("YData", y == 2 ? money(value) : litres(value));
    }

    /** Litres in tenths (y 1) or amount in paise (y 2) of the slips from..to (inclusive). */
    static long sum(List<Slip> slips, LocalDate from, LocalDate to, int y) {
        long total = 0;
        for (Slip s : slips) {
            if (!s.date.isBefore(from) && !s.date.isAfter(to)) {
                total += y == 2 ? s.amount : s.litres;
            }
        }
        return total;
    }

    static int pourDays(List<Slip> slips, LocalDate from, LocalDate to) {
        Set<LocalDate> days = new HashSet<>();
        for (Slip s : slips) {
            if (!s.date.isBefore(from) && !s.date.isAfter(to)) {
                days.add(s.date);
            }
        }
        return days.size();
    }

    /** Income history of the current month and the two before it, newest first (old API dashboard). */
    JSONArray incomeHistory(JSONObject farmer, List<Slip> slips) throws JSONException {
        JSONArray list = new JSONArray();
        LocalDate month = today().withDayOfMonth(1);
        int cattle = farmer.optInt("cattle", 1);
        for (int i = 0; i < 3; i++, month = month.minusMonths(1)) {
            LocalDate end = month.plusMonths(1).minusDays(1);
            long qty = sum(slips, month, end, 1);
            int days = pourDays(slips, month, end);
            double perDay = days == 0 ? 0 : qty / 10.0 / days;
            list.put(new JSONObject()
                    .put("FHMonth", month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH))
                    .put("FHQty", qty / 10.0)
                    .put("FHAmount", sum(slips, month, end, 2) / 100.0)
                    .put("FHTotalMilkyCattle", cattle)
                    .put("FHTotalPourdays", days)
                    .put("FHPerDay", round2(perDay))
                    .put("FHPerCattle", round2(perDay / cattle)));
        }
        return list;
    }

    /** Month-wise sums of a financial year, one row per month and animal, April first. */
    List<Summary> reportSummary(List<Slip> slips, LocalDate fyStart) {
        List<Summary> rows = new ArrayList<>();
        for (int m = 0; m < 12; m++) {
            LocalDate month = fyStart.plusMonths(m);
            for (int animal = 1; animal <= 3; animal++) {
                Summary row = new Summary(month, animal);
                for (Slip s : slips) {
                    if (s.animal == animal && s.date.getYear() == month.getYear() && s.date.getMonth() == month.getMonth()) {
                        row.add(s);
                    }
                }
                if (row.litres > 0) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** The slips of one month and animal, oldest first, morning before evening. */
    static List<Slip> reportDetail(List<Slip> slips, LocalDate month, int animal) {
        List<Slip> list = new ArrayList<>();
        for (Slip s : slips) {
            if (s.animal == animal && s.date.getYear() == month.getYear() && s.date.getMonth() == month.getMonth()) {
                list.add(s);
            }
        }
        list.sort(Comparator.comparing((Slip s) -> s.date).thenComparingInt(s -> s.shift));
        return list;
    }

    static final class Summary {
        final LocalDate month;
        final int animal;
        long litres, amount, fatLitres, snfLitres;

        Summary(LocalDate month, int animal) {
            this.month = month;
            this.animal = animal;
        }

        void add(Slip s) {
            litres += s.litres;
            amount += s.amount;
            fatLitres += (long) s.fat * s.litres;
            snfLitres += (long) s.snf * s.litres;
        }

        String monthName() {
            return month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        }

        String fat() {
            return fixed2(fatLitres / 10.0 / litres);
        }

        String snf() {
            return fixed2(snfLitres / 10.0 / litres);
        }

        String rate() {
            return fixed2(amount / 100.0 / (litres / 10.0));
        }
    }

    // endregion

    // region financial years

    /** Indian financial years (April to March): the previous one, then the current one. Id = start year. */
    List<Integer> finYears() {
        LocalDate today = today();
        int start = today.getMonthValue() >= 4 ? today.getYear() : today.getYear() - 1;
        List<Integer> list = new ArrayList<>();
        list.add(start - 1);
        list.add(start);
        return list;
    }

    static String finYearName(int start) {
        return start + "-" + (start + 1);
    }

    /** April 1 of the year with this id, or null for an id that is no year. */
    static LocalDate finYearStart(String id) {
        try {
            return LocalDate.of(Integer.parseInt(id.trim()), 4, 1);
        } catch (Exception e) {
            return null;
        }
    }

    /** The first day of calendar month monthId inside the financial year starting fyStart. */
    static LocalDate monthInYear(LocalDate fyStart, String monthId) {
        try {
            int m = Integer.parseInt(monthId.trim());
            return LocalDate.of(m >= 4 ? fyStart.getYear() : fyStart.getYear() + 1, m, 1);
        } catch (Exception e) {
            return null;
        }
    }

    // endregion

    // region passbook

    static final class Entry {
        LocalDate date;
        String text;
        long amount;
        boolean credit;
    }

    JSONObject account(JSONObject farmer, String code) {
        JSONArray accounts = farmer.optJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            if (accounts.optJSONObject(i).optString("code").equals(code)) {
                return accounts.optJSONObject(i);
            }
        }
        return null;
    }

    /** Entries of an account, newest first. */
    List<Entry> entries(JSONObject account) {
        List<Entry> list = new ArrayList<>();
        JSONArray entries = account.optJSONArray("entries");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject e = entries.optJSONObject(i);
            Entry entry = new Entry();
            entry.date = today().minusDays(e.optInt("daysAgo"));
            entry.text = e.optString("text");
            entry.amount = Math.round(e.optDouble("amount") * 100);
            entry.credit = !e.optString("dbcr").equalsIgnoreCase("D");
            list.add(entry);
        }
        list.sort(Comparator.comparing((Entry e) -> e.date).reversed());
        return list;
    }

    /** Opening balance plus credits minus debits, in paise. */
    long balance(JSONObject account) {
        long balance = Math.round(account.optDouble("opening", 0) * 100);
        for (Entry e : entries(account)) {
            balance += e.credit ? e.amount : -e.amount;
        }
        return balance;
    }

    // endregion

    // region notifications

    static final class Note {
        JSONObject entry;
        JSONObject farmer;
        Slip slip;
        int id;
        boolean edited;
        LocalDateTime time;

        boolean read() {
            return entry.optBoolean("read", false);
        }

        /** The message the app parses: ids for shift and animal on the new API, words on the old. */
        String message(boolean ids) throws JSONException {
            return new JSONObject()
                    .put("ST", edited ? "2" : "1")
                    .put("STN", edited ? "editedslip" : "normalslip")
                    .put("SD", slip.date.atTime(edited ? slip.editTime : slip.entryTime).format(SLIP_DATE_TIME))
                    .put("SS", ids ? String.valueOf(slip.shift) : SHIFT[slip.shift])
                    .put("SIC", ids ? String.valueOf(slip.animal) : ANIMAL[slip.animal])
                    .put("SSR", String.valueOf(slip.srNo))
                    .put("SID", farmer.optString("id"))
                    .put("MID", slip.milkId)
                    .toString();
        }
    }

    /** Notifications of all farmers of a mobile, newest first; each time is unique, so it can serve as a paging cursor. */
    List<Note> notes(String mobileNo) {
        List<Note> list = new ArrayList<>();
        for (JSONObject farmer : farmers(mobileNo)) {
            List<Slip> slips = slips(farmer);
            JSONArray notes = farmer.optJSONArray("notes");
            for (int i = 0; notes != null && i < notes.length(); i++) {
                JSONObject entry = notes.optJSONObject(i);
                Note note = new Note();
                note.entry = entry;
                note.farmer = farmer;
                note.id = entry.optInt("id");
                note.edited = entry.has("old");
                note.slip = find(slips, today().minusDays(entry.optInt("daysAgo")), shiftId(entry.optString("shift")), animalId(entry.optString("animal")));
                if (note.slip == null) {
                    throw new IllegalStateException("seed.json: notification " + note.id + " names a day without that collection");
                }
                LocalTime at = note.edited ? note.slip.editTime : note.slip.entryTime;
                note.time = note.slip.date.atTime(at).withSecond(note.id % 60);
                list.add(note);
            }
        }
        list.sort(Comparator.comparing((Note n) -> n.time).reversed());
        for (int i = 1; i < list.size(); i++) {
            if (list.get(i).time.equals(list.get(i - 1).time)) {
                throw new IllegalStateException("seed.json: notifications " + list.get(i).id + " and " + list.get(i - 1).id + " share a time");
            }
        }
        return list;
    }

    Note note(String mobileNo, int id) {
        for (Note n : notes(mobileNo)) {
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }

    int unread(String mobileNo) {
        int count = 0;
        for (Note n : notes(mobileNo)) {
            if (!n.read()) {
                count++;
            }
        }
        return count;
    }

    // endregion

    // region values

    /** Shift id from what the app sends: M/E, morning/evening, 1/2; 0 for anything else. */
    static int shiftId(String value) {
        String v = value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
        if (v.equals("1") || (!v.isEmpty() && "morning".startsWith(v))) {
            return 1;
        }
        if (v.equals("2") || (!v.isEmpty() && "evening".startsWith(v))) {
            return 2;
        }
        return 0;
    }

    /** Animal id from what the app sends: B/C/M, buffalo/cow/mix, 1/2/3; 0 (all) for anything else. */
    static int animalId(String value) {
        String v = value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
        for (int id = 1; id <= 3; id++) {
            if (v.equals(String.valueOf(id)) || (!v.isEmpty() && ANIMAL[id].startsWith(v))) {
                return id;
            }
        }
        return 0;
    }

    /** MM-dd-yyyy, ignoring a time after a space; null when it is no such date. */
    static LocalDate date(String value) {
        try {
            return LocalDate.parse(value.trim().split(" ")[0], MDY);
        } catch (Exception e) {
            return null;
        }
    }

    static String monthYear(LocalDate d) {
        return d.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + " " + d.getYear();
    }

    static int farmerNum(JSONObject farmer) {
        try {
            return Integer.parseInt(farmer.optString("id"));
        } catch (NumberFormatException e) {
            return Math.abs(farmer.optString("id").hashCode() % 10000);
        }
    }

    static int tenths(double v) {
        return (int) Math.round(v * 10);
    }

    static String litres(long tenths) {
        return BigDecimal.valueOf(tenths, 1).toPlainString();
    }

    static String money(long paise) {
        return BigDecimal.valueOf(paise, 2).toPlainString();
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String fixed2(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    // endregion
}
