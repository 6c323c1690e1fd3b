// Stand-in for the farmer server (which can't be had): the new API of FarmerServer (POST base + "v2/" + name, JSON body, Bearer token, StatusCode/Message/Data envelope).
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers {"StatusCode":200,"Message":"Success","Data":...} with HTTP 200; a missing, unknown or
 * ended token gives {"StatusCode":1008,"Message":"Session expired"}, other failures StatusCode 400
 * with a message. Request values are read from RequestData, or from the top level.
 */
final class NewApi {

    private static final Set<String> WITH_TOKEN = new HashSet<>(Arrays.asList(
            "GetVersionDetail", "GetFarmerDetail", "GetSocietyData", "GetUnreadNotificationCount", "Logout",
            "GetDashboard", "GetChartData", "GetMilkSlips", "GetAllNotification", "SubscribeNotification",
            "GetPassbookSummary", "GetPassbookDetail", "GetFinYear", "GetReportSummary", "GetReportDetail",
            "InsertFeedbackDetail"));

    private final FarmerServer server;
    private final Farm farm;

    NewApi(FarmerServer server, Farm farm) {
        this.server = server;
        this.farm = farm;
    }

    /** The answer, or null for a name the new API doesn't have. */
    JSONObject handle(String name, JSONObject body, Map<String, String> headers) throws JSONException {
        if (name.equals("ValidateMobileNo") || name.equals("RegisterMobileNo")) {
            return signIn(name, body);
        }
        if (!WITH_TOKEN.contains(name)) {
            return null;
        }
        String token = bearer(headers);
        String mobile = server.mobileFor(token);
        if (mobile == null) {
            return status(1008, "Session expired");
        }
        switch (name) {
            case "GetVersionDetail": {
                JSONObject app = farm.data.optJSONObject("app");
                return ok(new JSONObject()
                        .put("APPVersion", app.optString("version"))
                        .put("IsMandatory", app.optBoolean("mandatory") ? 1 : 0));
            }
            case "GetFarmerDetail": {
                JSONArray list = new JSONArray();
                for (JSONObject f : farm.farmers(mobile)) {
                    list.put(new JSONObject()
                            .put("FarmerId", f.optString("id"))
                            .put("FarmerCode", f.optString("code"))
                            .put("FarmerName", f.optString("name"))
                            .put("IsMember", f.optBoolean("member"))
                            .put("Address", f.optString("address"))
                            .put("IFSCCode", f.optString("ifsc"))
                            .put("BankBranchCode", f.optString("branch"))
                            .put("BankName", f.optString("bank"))
                            .put("BankAccountNo", f.optString("account"))
                            .put("ImageUrl", f.optString("image")));
                }
                return ok(list);
            }
            case "GetSocietyData": {
                JSONObject society = farm.data.optJSONObject("society");
                return ok(new JSONObject()
                        .put("UnionName", society.optString("UnionName"))
                        .put("SocietyCode", society.optString("SocietyCode"))
                        .put("SocietyName", society.optString("SocietyName")));
            }
            case "GetUnreadNotificationCount":
                return ok(farm.unread(mobile));
            case "Logout":
                server.endToken(token);
                return ok(true);
            case "GetAllNotification":
                return notifications(mobile, body);
            case "SubscribeNotification":
                farm.mobile(mobile).put("subscribed", Boolean.parseBoolean(value(body, "IsSubScribeNotification")));
                return ok(true);
            case "GetFinYear": {
                JSONArray years = new JSONArray();
                for (int start : farm.finYears()) {
                    years.put(new JSONObject().put("FinYearId", String.valueOf(start)).put("YearCode", Farm.finYearName(start)));
                }
                return ok(years);
            }
            case "InsertFeedbackDetail":
                server.storeFeedback(mobile, value(body, "FeedBack"));
                return ok(true);
            default:
                break;
        }
        JSONObject farmer = farm.farmer(mobile, value(body, "FarmerId"));
        if (farmer == null) {
            return status(400, "Farmer not found");
        }
        List<Farm.Slip> slips = farm.slips(farmer);
        switch (name) {
            case "GetDashboard":
                return dashboard(farmer, slips);
            case "GetChartData":
                return ok(new JSONObject().put("chartSummary",
                        farm.chart(slips, num(body, "Xdata", 1), num(body, "Ydata", 1))));
            case "GetMilkSlips":
                return milkSlips(mobile, farmer, body);
            case "GetPassbookSummary":
                return passbookSummary(farmer);
            case "GetPassbookDetail":
                return passbookDetail(farmer, body);
            case "GetReportSummary":
                return reportSummary(slips, body);
            default:
                return reportDetail(slips, body);
        }
    }

    private JSONObject signIn(String name, JSONObject body) throws JSONException {
        String mobile = value(body, "MobileNo").trim();
        if (farm.mobile(mobile) == null) {
            return status(400, "This mobile number is not registered");
        }
        if (name.equals("ValidateMobileNo")) {
            server.sendOtp(mobile);
            return ok(new JSONObject().put("APIKey", server.randomHex(16)).put("APISecret", server.randomHex(32)));
        }
        if (!server.checkOtp(mobile, value(body, "OTP"))) {
            return status(400, "Invalid OTP");
        }
        return ok(server.newToken(mobile));
    }

    private JSONObject dashboard(JSONObject farmer, List<Farm.Slip> slips) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Farm.Slip[] row : farm.dashboardRows(slips, 4)) {
            Farm.Slip any = row[0] != null ? row[0] : row[1];
            rows.put(new JSONObject()
                    .put("TransactionDate", any.date.format(Farm.MDY))
                    .put("ItemId", any.animal)
                    .put("LitreM", row[0] == null ? "0.0" : Farm.litres(row[0].litres))
                    .put("LitreE", row[1] == null ? "0.0" : Farm.litres(row[1].litres))
                    .put("AmountM", row[0] == null ? "0.00" : Farm.money(row[0].amount))
                    .put("AmountE", row[1] == null ? "0.00" : Farm.money(row[1].amount))
                    .put("HasMLitre", row[0] != null)
                    .put("HasELitre", row[1] != null));
        }
        JSONArray rates = new JSONArray();
        for (int animal = 1; animal <= 2; animal++) {
            rates.put(new JSONObject().put("ItemId", animal).put("MilkRate", Farm.money(farm.currentRate(farmer, slips, animal))));
        }
        return ok(new JSONObject().put("DashboardData", rows).put("MilkRate", rates));
    }

    /**
     * PageSize notifications older than the Date cursor ("" = from the newest), newest first; each
     * row's Date is its cursor. Count = how many are left after this page, so 0 ends the paging.
     */
    private JSONObject notifications(String mobile, JSONObject body) throws JSONException {
        int size = Math.max(1, num(body, "PageSize", 10));
        String cursor = value(body, "Date").trim();
        LocalDateTime before = null;
        if (!cursor.isEmpty()) {
            try {
                before = LocalDateTime.parse(cursor, Farm.CURSOR);
            } catch (Exception e) {
                return status(400, "Invalid date");
            }
        }
        JSONArray page = new JSONArray();
        int left = 0;
        for (Farm.Note n : farm.notes(mobile)) {
            if (before != null && !n.time.isBefore(before)) {
                continue;
            }
            if (page.length() < size) {
                page.put(new JSONObject()
                        .put("PushNotificationId", n.id)
                        .put("FarmerId", n.farmer.optString("id"))
                        .put("IsRead", n.read() ? 1 : 0)
                        .put("Param", n.message(true))
                        .put("Date", n.time.format(Farm.CURSOR)));
            } else {
                left++;
            }
        }
        return ok(new JSONObject().put("Count", left).put("pushNotification", page));
    }

    private JSONObject milkSlips(String mobile, JSONObject farmer, JSONObject body) throws JSONException {
        server.markRead(mobile, value(body, "PushNotificationId"));
        LocalDate date = Farm.date(value(body, "Date"));
        if (date == null) {
            return status(400, "Invalid date");
        }
        List<Farm.Slip> found = farm.slips(farmer, date, Farm.shiftId(value(body, "Shift")),
                Farm.animalId(value(body, "ItemId")), value(body, "MilkId"), true);
        JSONArray list = new JSONArray();
        for (Farm.Slip s : found) {
            JSONObject o = new JSONObject()
                    .put("MilkId", s.milkId)
                    .put("TransactionDate", s.date.format(Farm.MDY))
                    .put("Shift", s.shift)
                    .put("TransactionNo", String.valueOf(s.srNo))
                    .put("ItemId", s.animal)
                    .put("FarmerCode", farmer.optString("code"))
                    .put("Litre", Farm.litres(s.litres))
                    .put("Fat", Farm.litres(s.fat))
                    .put("Snf", Farm.litres(s.snf))
                    .put("Rate", Farm.money(s.rate))
                    .put("Amount", Farm.money(s.amount))
                    .put("EntryTime", s.entryTime.format(Farm.TIME));
            if (s.edited) {
                o.put("EditTime", s.editTime.format(Farm.TIME))
                        .put("OldLitre", Farm.litres(s.oldLitres))
                        .put("OldFat", Farm.litres(s.oldFat))
                        .put("OldSnf", Farm.litres(s.oldSnf))
                        .put("OldRate", Farm.money(s.oldRate))
                        .put("OldAmount", Farm.money(s.oldAmount))
                        .put("DiffLitre", (s.litres - s.oldLitres) / 10.0)
                        .put("DiffFat", (s.fat - s.oldFat) / 10.0)
                        .put("DiffAmount", (s.amount - s.oldAmount) / 100.0);
            }
            list.put(o);
        }
        return ok(list);
    }

    /** ClosingAmount sits next to StatusCode, where the passbook screen reads it. */
    private JSONObject passbookSummary(JSONObject farmer) throws JSONException {
        JSONArray list = new JSONArray();
        long closing = 0;
        JSONArray accounts = farmer.optJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            long balance = farm.balance(account);
            closing += balance;
            list.put(new JSONObject()
                    .put("AccountId", account.optString("code"))
                    .put("AccountName", account.optString("name"))
                    .put("Amount", Farm.money(balance)));
        }
        return ok(new JSONObject().put("Date", farm.today().format(Farm.MDY)).put("SummaryList", list))
                .put("ClosingAmount", Farm.money(closing));
    }

    /** Page PageIndex (0, 1, ...) of PageSize entries of AccountId between FromDate and ToDate; count = all matching. */
    private JSONObject passbookDetail(JSONObject farmer, JSONObject body) throws JSONException {
        JSONObject account = farm.account(farmer, value(body, "AccountId"));
        if (account == null) {
            return status(400, "Account not found");
        }
        LocalDate from = Farm.date(value(body, "FromDate"));
        LocalDate to = Farm.date(value(body, "ToDate"));
        int size = Math.max(1, num(body, "PageSize", 10));
        int start = Math.max(0, num(body, "PageIndex", 0)) * size;
        JSONArray page = new JSONArray();
        int count = 0;
        for (Farm.Entry e : farm.entries(account)) {
            if ((from != null && e.date.isBefore(from)) || (to != null && e.date.isAfter(to))) {
                continue;
            }
            if (count >= start && count < start + size) {
                page.put(new JSONObject()
                        .put("Date", e.date.format(Farm.MDY))
                        .put("Amount", Farm.money(e.amount))
                        .put("ItemName", e.text)
                        .put("DebitCredit", e.credit ? 1 : 2));
            }
            count++;
        }
        return ok(new JSONObject().put("count", count).put("DetailList", page));
    }

    private JSONObject reportSummary(List<Farm.Slip> slips, JSONObject body) throws JSONException {
        LocalDate fyStart = Farm.finYearStart(value(body, "FinYearId"));
        if (fyStart == null) {
            return status(400, "Invalid year");
        }
        JSONArray list = new JSONArray();
        for (Farm.Summary row : farm.reportSummary(slips, fyStart)) {
            list.put(new JSONObject()
                    .put("MonthId", String.valueOf(row.month.getMonthValue()))
                    .put("Month", row.monthName())
                    .put("ItemId", row.animal)
                    .put("Litre", Farm.litres(row.litres))
                    .put("Fat", row.fat())
                    .put("Snf", row.snf())
                    .put("Rate", row.rate())
                    .put("Amount", Farm.money(row.amount)));
        }
        return ok(list);
    }

    private JSONObject reportDetail(List<Farm.Slip> slips, JSONObject body) throws JSONException {
        LocalDate fyStart = Farm.finYearStart(value(body, "FinYearId"));
        LocalDate month = fyStart == null ? null : Farm.monthInYear(fyStart, value(body, "MonthId"));
        if (month == null) {
            return status(400, "Invalid year or month");
        }
        JSONArray list = new JSONArray();
        for (Farm.Slip s : Farm.reportDetail(slips, month, Farm.animalId(value(body, "ItemId")))) {
            list.put(new JSONObject()
                    .put("Day", String.valueOf(s.date.getDayOfMonth()))
                    .put("Shift", s.shift)
                    .put("Litre", Farm.litres(s.litres))
                    .put("Fat", Farm.litres(s.fat))
                    .put("Snf", Farm.litres(s.snf))
                    .put("Rate", Farm.money(s.rate))
                    .put("Amount", Farm.money(s.amount)));
        }
        return ok(list);
    }

    // region envelope

    static JSONObject ok(Object data) throws JSONException {
        return status(200, "Success").put("Data", data);
    }

    static JSONObject status(int code, String message) throws JSONException {
        return new JSONObject().put("StatusCode", code).put("Message", message);
    }

    /** The token of an "Authorization: Bearer <token>" header, or "". */
    static String bearer(Map<String, String> headers) {
        String auth = headers.getOrDefault("authorization", "").trim();
        return auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : "";
    }

    // endregion

    /** A request value: RequestData.key, else the top-level key, as a string ("" when absent). */
    private static String value(JSONObject body, String key) {
        JSONObject req = body.optJSONObject("RequestData");
        if (req != null && req.has(key)) {
            return req.optString(key);
        }
        return body.optString(key);
    }

    private static int num(JSONObject body, String key, int fallback) {
        try {
            return Integer.parseInt(value(body, key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
