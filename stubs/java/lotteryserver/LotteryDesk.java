// Stand-in for the app's lottery server (the real one cannot be had): the request handling.
// Holds the draws, members and purchases and answers each request message; LotteryServer does the sockets.
package lotteryserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Answers request bodies; every public method is synchronized because each client has its own thread. */
public class LotteryDesk {
    /** The one flat price of a single bet, in cash points. */
    public static final int PRICE_PER_BET = 50;
    static final String[] TYPES = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "A"};

    private static class Member {
        final String account, password, email;
        int cash;
        final List<JsonObject> purchases = new ArrayList<>(); // oldest first
        Member(String account, String password, String email) {
            this.account = account; this.password = password; this.email = email;
        }
    }

    private final List<JsonObject> draws = new ArrayList<>();
    private final Map<String, Member> members = new HashMap<>();

    /** Loads the draws of /lotteryserver/draws.json (only its "draws" array; "_comment" is ignored). */
    public LotteryDesk() {
        try (InputStream in = LotteryDesk.class.getResourceAsStream("/lotteryserver/draws.json")) {
            if (in == null) throw new IllegalStateException("lotteryserver/draws.json is not on the class path");
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement d : root.getAsJsonArray("draws")) draws.add(d.getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void addDraw(JsonObject draw) {
        JsonObject d = draw.deepCopy();
        d.remove("seq");
        draws.add(d);
    }

    public synchronized void addCash(String account, int amount) {
        Member m = members.get(account);
        if (m == null) throw new IllegalArgumentException("no such member: " + account);
        m.cash += amount;
    }

    /** The reply message ({"NameAck":{...}}) to a request, or null when the message needs none. */
    public synchronized JsonObject handle(String name, JsonObject req) {
        JsonObject ack;
        switch (name) {
            case "ClaimLotteryInfo": ack = claimLotteryInfo(req); break;
            case "WinningDetail": ack = winningDetail(req); break;
            case "Register": ack = register(req); break;
            case "Login": ack = login(req); break;
            case "Logout": ack = members.containsKey(str(req, "account")) ? ack(req, 1, "登出成功") : ack(req, 0, "查無此帳號"); break;
            case "FindPassword": ack = findPassword(req); break;
            case "Purchase": ack = purchase(req); break;
            case "PurchaseRecord": ack = purchaseRecord(req); break;
            case "Recharge": ack = recharge(req); break;
            default: return null; // LotteryInfoDownAck and anything unknown: taken silently
        }
        JsonObject reply = new JsonObject();
        reply.add(name + "Ack", ack);
        return reply;
    }

    private JsonObject claimLotteryInfo(JsonObject req) {
        int type = integer(req, "lotteryType", -1);
        if (type < 0 || type > 9) return ack(req, 0, "查無此彩種");
        JsonArray infos = new JsonArray();
        for (String t : TYPES) {
            if (type != 0 && !t.equals(String.valueOf(type))) continue;
            newestFirst(t).stream().limit(Math.max(0, integer(req, "num", 0))).forEach(d -> infos.add(lotteryOf(d)));
        }
        JsonObject ack = ack(req, 1, "查詢成功");
        ack.add("claimInfos", infos);
        return ack;
    }

    private JsonObject winningDetail(JsonObject req) {
        String type = str(req, "lotteryType"), period = str(req, "periodId");
        for (JsonObject d : draws) {
            if (!str(d, "lotteryType").equals(type) || periodOf(d) != periodOf(period)) continue;
            if (!d.has("winningCount")) return ack(req, 0, "此期無獎金明細");
            JsonObject ack = ack(req, 1, "查詢成功");
            ack.addProperty("winningCount", str(d, "winningCount"));
            ack.addProperty("bonusSingle", str(d, "bonusSingle"));
            return ack;
        }
        return ack(req, 0, "查無此期開獎資料");
    }

    private JsonObject register(JsonObject req) {
        String account = str(req, "account"), password = str(req, "password"), email = str(req, "email");
        if (account.isBlank() || password.isBlank() || str(req, "verifyPassword").isBlank() || email.isBlank())
            return ack(req, 0, "帳號、密碼、確認密碼與電子郵件皆須填寫");
        if (members.containsKey(account)) return ack(req, 0, "此帳號已被註冊");
        if (!password.equals(str(req, "verifyPassword"))) return ack(req, 0, "兩次輸入的密碼不一致");
        members.put(account, new Member(account, password, email));
        return ack(req, 1, "註冊成功");
    }

    private JsonObject login(JsonObject req) {
        Member m = members.get(str(req, "account"));
        if (m == null || !m.password.equals(str(req, "password"))) return ack(req, 0, "帳號或密碼錯誤");
        JsonObject ack = ack(req, 1, "登入成功");
        ack.addProperty("account", m.account);
        ack.addProperty("cash", m.cash);
        return ack;
    }

    private JsonObject findPassword(JsonObject req) {
        String email = str(req, "email").trim();
        boolean known = !email.isEmpty() && members.values().stream().anyMatch(m -> m.email.trim().equalsIgnoreCase(email));
        return known ? ack(req, 1, "已受理（此為測試伺服器，不會寄出郵件）") : ack(req, 0, "查無此電子郵件");
    }

    private JsonObject purchase(JsonObject req) {
        Member m = members.get(str(req, "account"));
        if (m == null) return ack(req, 0, "查無此帳號");
        String type = str(req, "lotteryType");
        if (!List.of(TYPES).contains(type)) return ack(req, 0, "查無此彩種");
        List<JsonObject> drawn = newestFirst(type);
        long newest = drawn.isEmpty() ? 0 : periodOf(drawn.get(0));
        long period = periodOf(str(req, "periodId"));
        if (period <= newest) {
            if (integer(req, "agreeNextPeriod", 0) != 1) return ack(req, 3, "本期已截止投注，");
            period = newest + 1;
        }
        int cost = cost(integer(req, "periodNum", 0), integer(req, "multiple", 0));
        if (m.cash < cost) return ack(req, 2, "點數不足，請先儲值");
        m.cash -= cost;
        JsonObject record = new JsonObject();
        record.addProperty("lotteryType", type);
        record.addProperty("lotteryNumber", str(req, "lotteryNumber"));
        record.addProperty("zoneNumber", str(req, "zoneNumber"));
        record.addProperty("statusProcess", "1");
        int bigOrSmall = integer(req, "bigOrSmall", 0);
        if (bigOrSmall == 1 || bigOrSmall == 2) record.addProperty("bigOrSmall", String.valueOf(bigOrSmall));
        record.addProperty("periodId", String.valueOf(period));
        m.purchases.add(record);
        return ack(req, 1, "投注成功，第" + period + "期，扣除" + cost + "點");
    }

    /** Price of a purchase: one flat price per bet times periods times multiple (0 or less counts as 1). */
    static int cost(int periodNum, int multiple) {
        return PRICE_PER_BET * Math.max(1, periodNum) * Math.max(1, multiple);
    }

    private JsonObject purchaseRecord(JsonObject req) {
        Member m = members.get(str(req, "account"));
        if (m == null) return ack(req, 0, "查無此帳號");
        JsonArray records = new JsonArray();
        int num = integer(req, "num", 0);
        for (int i = m.purchases.size() - 1; i >= 0 && records.size() < num; i--) records.add(m.purchases.get(i).deepCopy());
        JsonObject ack = ack(req, 1, "查詢成功");
        ack.add("records", records);
        return ack;
    }

    private JsonObject recharge(JsonObject req) {
        Member m = members.get(str(req, "account"));
        if (m == null) return ack(req, 0, "查無此帳號");
        int amount = integer(req, "amount", 0);
        if (amount <= 0) return ack(req, 0, "儲值金額須大於0");
        JsonObject ack = ack(req, 1, "請於三日內完成匯款，入帳後點數才會增加（測試伺服器不會入帳）");
        ack.addProperty("key", String.format("%08d%d", Math.floorMod(m.account.hashCode(), 100_000_000), amount));
        return ack;
    }

    // ---- helpers ----

    private List<JsonObject> newestFirst(String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : draws) if (str(d, "lotteryType").equals(type)) list.add(d);
        list.sort((a, b) -> Long.compare(periodOf(b), periodOf(a)));
        return list;
    }

    /** The draw as the app's Lottery bean reads it: its string fields only. */
    private static JsonObject lotteryOf(JsonObject d) {
        JsonObject l = new JsonObject();
        for (String f : new String[]{"lotteryType", "lotteryNumber", "specialNumber", "bigSmall", "lotteryDate",
                "lotteryTime", "grossSales", "jackpot", "periodId"}) l.addProperty(f, str(d, f));
        return l;
    }

    private static long periodOf(JsonObject draw) { return periodOf(str(draw, "periodId")); }

    /** The period as a number, or -1 when it is empty or not a number. */
    private static long periodOf(String period) {
        try { return Long.parseLong(period.trim()); } catch (NumberFormatException e) { return -1; }
    }

    private static JsonObject ack(JsonObject req, int code, String desc) {
        JsonObject a = new JsonObject();
        a.addProperty("seq", integer(req, "seq", 0));
        a.addProperty("ackCode", code);
        a.addProperty("ackDesc", desc);
        return a;
    }

    /** A field as a string ("" when missing or null). */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /** A field as an int (a number or a numeric string), else def. */
    static int integer(JsonObject o, String key, int def) {
        try { return Integer.parseInt(str(o, key).trim()); } catch (NumberFormatException e) { return def; }
    }
}
