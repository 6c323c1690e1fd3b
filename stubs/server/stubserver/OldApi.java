// Stand-in for the farmer server (which can't be had): the old API of FarmerServer (POST base + name, flat string params, Status/Data envelope).
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers {"Status":{"SC","SM"},"Data":[...]} plus ServerDate (today, MM-dd-yyyy) and the mobile's
 * SystemType, always with HTTP 200: SC 1 success, SC 0 failure with a message, SC 4 "Session
 * expired" for an unknown or ended token (pTokenNo in the body, or the pTokenNo header).
 */
final class OldApi {

    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "GetAPI_URL", "AuthenticateFarmer", "RegisterFarmerV1_3", "GetPDFTimeV1_11", "GetPDFTime"));
    private static final Set<String> WITH_TOKEN = new HashSet<>(Arrays.asList(
            "GetVersionDetail", "GetUnReadNotificationCount", "GetFarmerDetailV1_8",
            "GetNewDashBoardDataForBritanniaV1_11", "GetAllNotificationsV1_12", "GetChartDataV1_11", "GetFinYear",
            "GetPassbookSummaryV1_11", "GetPassbookDetailV1_11", "GetReportSummary", "GetReportDetailV1_11",
            "GetMilkSlipsV1_11", "InsertFeedbackDetail", "LogOut"));

    private final FarmerServer server;
    private final Farm farm;

    OldApi(FarmerServer server, Farm farm) {
        this.server = server;
        this.farm = farm;
    }

    /** The answer, or null for a name the old API doesn't have. */
    JSONObject handle(String name, JSONObject p, Map<String, String> headers) throws JSONException {
        if (OPEN.contains(name)) {
            return open(name, p);
        }
        if (!WITH_TOKEN.contains(name)) {
            return null;
        }
        String token = p.optString("pTokenNo", "");
        if (token.isEmpty()) {
            token = headers.getOrDefault("ptokenno", "");
        }
        String mobile = server.mobileFor(token);
        if (mobile == null) {
            return envelope(null, 4, "Session expired", null);
        }
        switch (name) {
            case "GetVersionDetail": {
                JSONObject app = farm.data.optJSONObject("app");
                return ok(mobile, new JSONArray().put(new JSONObject()
                        .put("Version", app.optString("version"))
                        .put("IsMandatory", app.optBoolean("mandatory"))));
            }
            case "GetUnReadNotificationCount":
                return ok(mobile, new JSONArray().put(new JSONObject().put("Count", String.valueOf(farm.unread(mobile)))));
            case "GetFarmerDetailV1_8":
                return ok(mobile, farmers(mobile));
            case "GetAllNotificationsV1_12":
                return notifications(mobile, p);
            case "GetFinYear": {
                JSONArray years = new JSONArray();
                for (int start : farm.finYears()) {
                    years.put(new JSONObject().put("YearId", String.valueOf(start)).put("Year", Farm.finYearName(start)));
                }
                return ok(mobile, years);
            }
            case "InsertFeedbackDetail":
                server.storeFeedback(mobile, p.optString("Feedback"));
                return ok(mobile, new JSONArray().put("Feedback saved"));
            case "LogOut":
                server.endToken(token);
                return ok(mobile, new JSONArray().put("Logged out"));
            default:
                break;
        }
        JSONObject farmer = farm.farmer(mobile, p.optString("pSabhasadId"));
        if (farmer == null) {
            return envelope(mobile, 0, "Farmer not found", null);
        }
        List<Farm.Slip> slips = farm.slips(farmer);
        switch (name) {
            case "GetNewDashBoardDataForBritanniaV1_11":
                return ok(mobile, new JSONArray().put(dashboard(farmer, slips, p)));
            case "GetChartDataV1_11":
                return ok(mobile, new JSONArray().put(new JSONObject()
                        .put("Date", farm.today().format(Farm.MDY))
                        .put("MilkTrends", farm.chart(slips, num(p, "pXdata", 1), num(p, "pYdata", 1)))));
            case "GetMilkSlipsV1_11":
                return milkSlips(mobile, farmer, p);
            case "GetReportSummary":
                return reportSummary(mobile, slips, p);
            case "GetReportDetailV1_11":
                return reportDetail(mobile, slips, p);
            case "GetPassbookSummaryV1_11":
                return passbookSummary(mobile, farmer);
            default:
                return passbookDetail(mobile, farmer, p);
        }
    }

    private JSONObject open(String name, JSONObject p) throws JSONException {
        if (name.startsWith("GetPDFTime")) {
            return ok(null, new JSONArray().put(farm.data.optJSONObject("app").optString("manualUpdated")));
        }
        String mobile = p.optString("pMobileNo").trim();
        JSONObject m = farm.mobile(mobile);
        if (m == null) {
            return envelope(null, 0, "This mobile number is not registered", null);
        }
        switch (name) {
            case "GetAPI_URL":
                return ok(mobile, new JSONArray().put("new".equals(m.optString("system")) ? server.baseUrl() + "v2/" : ""));
            case "AuthenticateFarmer":
                server.sendOtp(mobile);
                return ok(mobile, new JSONArray().put("OTP sent"));
            default: {
                if (!server.checkOtp(mobile, p.optString("pOTP"))) {
                    return envelope(mobile, 0, "Invalid OTP", null);
                }
                return ok(mobile, farmers(mobile)).put("Token", server.newToken(mobile));
            }
        }
    }

    private JSONArray farmers(String mobile) throws JSONException {
        JSONObject society = farm.data.optJSONObject("society");
        JSONArray list = new JSONArray();
        for (JSONObject f : farm.farmers(mobile)) {
            list.put(new JSONObject()
                    .put("SId", f.optString("id"))
                    .put("SabhasadId", f.optString("code"))
                    .put("SName", f.optString("name"))
                    .put("ImagePath", f.optString("image"))
                    .put("AccountNo", f.optString("account"))
                    .put("Address", f.optString("address"))
                    .put("MobileNo", mobile)
                    .put("UnionName", society.optString("UnionName"))
                    .put("MandliName", society.optString("SocietyName"))
                    .put("MandliCode", society.optString("SocietyCode"))
                    .put("BankName", f.optString("bank"))
                    .put("BranchCode", f.optString("branch"))
                    .put("IFSCCode", f.optString("ifsc"))
                    .put("IsMember", String.valueOf(f.optBoolean("member")))
                    .put("SocietyId", society.optString("SocietyId")));
        }
        return list;
    }

    private JSONObject dashboard(JSONObject farmer, List<Farm.Slip> slips, JSONObject p) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Farm.Slip[] row : farm.dashboardRows(slips, 4)) {
            Farm.Slip any = row[0] != null ? row[0] : row[1];
            rows.put(new JSONObject()
                    .put("Date", any.date.format(Farm.MDY))
                    .put("DateStr", any.date.getDayOfMonth() + "\n" + Farm.monthYear(any.date).substring(0, 3))
                    .put("ICode", Farm.ANIMAL_CODE[any.animal])
                    .put("MQty", row[0] == null ? "0.0" : Farm.litres(row[0].litres))
                    .put("EQty", row[1] == null ? "0.0" : Farm.litres(row[1].litres))
                    .put("MAmt", row[0] == null ? "0.00" : Farm.money(row[0].amount))
                    .put("EAmt", row[1] == null ? "0.00" : Farm.money(row[1].amount))
                    .put("hasMQty", row[0] != null)
                    .put("hasEQty", row[1] != null));
        }
        JSONArray rates = new JSONArray();
        for (int animal = 1; animal <= 3; animal++) {
            rates.put(new JSONObject().put("ICode", Farm.ANIMAL_CODE[animal]).put("Rate", Farm.money(farm.currentRate(farmer, slips, animal))));
        }
        return new JSONObject()
                .put("DashBoardDetail", rows)
                .put("FarmerIncomeHistoryList", farm.incomeHistory(farmer, slips))
                .put("MilkTrends", farm.chart(slips, num(p, "pXdata", 1), num(p, "pYdata", 1)))
                .put("CurrentMilkRate", rates);
    }

    /** Page pstart (0, 1, ...) of preccount notifications of all the mobile's farmers, newest first. */
    private JSONObject notifications(String mobile, JSONObject p) throws JSONException {
        List<Farm.Note> notes = farm.notes(mobile);
        int size = Math.max(1, num(p, "preccount", 10));
        int from = Math.max(0, num(p, "pstart", 0)) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(notes.size(), from + size); i++) {
            Farm.Note n = notes.get(i);
            page.put(new JSONObject()
                    .put("AppNotificationsId", n.id)
                    .put("mSabhasadId", n.farmer.optString("code"))
                    .put("IsRead", n.read())
                    .put("NotificationMessage", n.message(false)));
        }
        return ok(mobile, new JSONArray().put(new JSONObject().put("Count", notes.size()).put("AppNotificationData", page)));
    }

    private JSONObject milkSlips(String mobile, JSONObject farmer, JSONObject p) throws JSONException {
        server.markRead(mobile, p.optString("pAppNotificationId"));
        LocalDate date = Farm.date(p.optString("pDate"));
        if (date == null) {
            return envelope(mobile, 0, "Invalid date", null);
        }
        List<Farm.Slip> found = farm.slips(farmer, date, Farm.shiftId(p.optString("pShift")),
                Farm.animalId(p.optString("pICode")), p.optString("pSlipNo"), false);
        JSONArray list = new JSONArray();
        for (Farm.Slip s : found) {
            JSONObject o = new JSONObject()
                    .put("Date", s.date.format(Farm.MDY))
                    .put("Shift", capital(Farm.SHIFT[s.shift]))
                    .put("SrNo", String.valueOf(s.srNo))
                    .put("ICode", capital(Farm.ANIMAL[s.animal]))
                    .put("SabhasadId", farmer.optString("code"))
                    .put("Qty", Farm.litres(s.litres))
                    .put("Fat", Farm.litres(s.fat))
                    .put("Snf", Farm.litres(s.snf))
                    .put("Rate", Farm.money(s.rate))
                    .put("Amount", Farm.money(s.amount))
                    .put("OldEntryTime", s.entryTime.format(Farm.TIME));
            if (s.edited) {
                o.put("EntryTime", s.editTime.format(Farm.TIME))
                        .put("OldQty", Farm.litres(s.oldLitres))
                        .put("OldFat", Farm.litres(s.oldFat))
                        .put("OldSnf", Farm.litres(s.oldSnf))
                        .put("OldAmount", Farm.money(s.oldAmount))
                        .put("QtyIncrease", trend(s.litres, s.oldLitres))
                        .put("FatIncrease", trend(s.fat, s.oldFat))
                        .put("SnfIncrease", trend(s.snf, s.oldSnf))
                        .put("AmountIncrease", trend(s.amount, s.oldAmount));
            }
            list.put(o);
        }
        return list.length() == 0 ? envelope(mobile, 0, "No milk slip found", null) : ok(mobile, list);
    }

    private JSONObject reportSummary(String mobile, List<Farm.Slip> slips, JSONObject p) throws JSONException {
        LocalDate fyStart = Farm.finYearStart(p.optString("pYearId"));
        if (fyStart == null) {
            return envelope(mobile, 0, "Invalid year", null);
        }
        JSONArray list = new JSONArray();
        for (Farm.Summary row : farm.reportSummary(slips, fyStart)) {
            list.put(new JSONObject()
                    .put("MonthId", String.valueOf(row.month.getMonthValue()))
                    .put("Month", row.monthName())
                    .put("ICode", Farm.ANIMAL_CODE[row.animal])
                    .put("Qty", Farm.litres(row.litres))
                    .put("Fat", row.fat())
                    .put("Snf", row.snf())
                    .put("Rate", row.rate())
                    .put("Amount", Farm.money(row.amount)));
        }
        return list.length() == 0 ? envelope(mobile, 0, "No data found", null) : ok(mobile, list);
    }

    private JSONObject reportDetail(String mobile, List<Farm.Slip> slips, JSONObject p) throws JSONException {
        LocalDate fyStart = Farm.finYearStart(p.optString("pYearId"));
        LocalDate month = fyStart == null ? null : Farm.monthInYear(fyStart, p.optString("pMonthId"));
        if (month == null) {
            return envelope(mobile, 0, "Invalid year or month", null);
        }
        JSONArray list = new JSONArray();
        for (Farm.Slip s : Farm.reportDetail(slips, month, Farm.animalId(p.optString("pICode")))) {
            list.put(new JSONObject()
                    .put("Date", String.valueOf(s.date.getDayOfMonth()))
                    .put("Shift", Farm.SHIFT_CODE[s.shift])
                    .put("Qty", Farm.litres(s.litres))
                    .put("Fat", Farm.litres(s.fat))
                    .put("Snf", Farm.litres(s.snf))
                    .put("Rate", Farm.money(s.rate))
                    .put("Amount", Farm.money(s.amount)));
        }
        return list.length() == 0 ? envelope(mobile, 0, "No data found", null) : ok(mobile, list);
    }

    private JSONObject passbookSummary(String mobile, JSONObject farmer) throws JSONException {
        JSONArray list = new JSONArray();
        long closing = 0;
        JSONArray accounts = farmer.optJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            long balance = farm.balance(account);
            closing += balance;
            list.put(new JSONObject()
                    .put("AccountCode", account.optString("code"))
                    .put("AccountName", account.optString("name"))
                    .put("Amount", Farm.money(balance)));
        }
        return ok(mobile, list)
                .put("Date", farm.today().format(Farm.MDY))
                .put("ClosingAmount", Farm.money(closing));
    }

    /** Page pStart (0, 1, ...) of pRecCount entries of account pAccCode between pFromDate and pToDate; Count = all matching. */
    private JSONObject passbookDetail(String mobile, JSONObject farmer, JSONObject p) throws JSONException {
        JSONObject account = farm.account(farmer, p.optString("pAccCode"));
        if (account == null) {
            return envelope(mobile, 0, "Account not found", null);
        }
        LocalDate from = Farm.date(p.optString("pFromDate"));
        LocalDate to = Farm.date(p.optString("pToDate"));
        int size = Math.max(1, num(p, "pRecCount", 10));
        int start = Math.max(0, num(p, "pStart", 0)) * size;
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
                        .put("SabhasadId", farmer.optString("code"))
                        .put("Description", e.text)
                        .put("Dbcr", e.credit ? "C" : "D"));
            }
            count++;
        }
        return ok(mobile, page).put("Count", count);
    }

    // region envelope

    private JSONObject ok(String mobile, JSONArray data) throws JSONException {
        return envelope(mobile, 1, "Success", data);
    }

    private JSONObject envelope(String mobile, int sc, String sm, JSONArray data) throws JSONException {
        JSONObject o = new JSONObject()
                .put("Status", new JSONObject().put("SC", sc).put("SM", sm))
                .put("Data", data == null ? new JSONArray() : data)
                .put("ServerDate", farm.today().format(Farm.MDY));
        JSONObject m = mobile == null ? null : farm.mobile(mobile);
        if (m != null) {
            o.put("SystemType", m.optInt("systemType"));
        }
        return o;
    }

    // endregion

    /** 0 = went down, 1 = same, 2 = went up (the slip screen's arrows). */
    static int trend(long now, long before) {
        return now < before ? 0 : now == before ? 1 : 2;
    }

    static int num(JSONObject p, String key, int fallback) {
        try {
            return Integer.parseInt(p.optString(key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String capital(String word) {
        return Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }
}
