// Stand-in for the app's cloud server: the in-memory accounts, SMS codes, one-click tokens and data tables.
package carbot.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Everything the stand-in servers keep. All methods are synchronized on the one instance, so the
 * HTTP and socket threads see the same data.
 */
public final class Store {
    /** An SMS code stays valid this long. */
    static final long SMS_CODE_MS = 5 * 60 * 1000L;

    private static final Store INSTANCE = new Store();

    public static Store get() {
        return INSTANCE;
    }

    static final class Account {
        final int uid;
        final String phone;
        String loginToken;
        /** The key of the last login, which the app decrypts the RDP credentials with. */
        byte[] key;
        /** The user record: config fields, guide flags (swapData 13 and 16). */
        final JSONObject record = new JSONObject(true);

        Account(int uid, String phone) {
            this.uid = uid;
            this.phone = phone;
        }
    }

    private static final class Code {
        final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Code> smsCodes = new HashMap<>();
    private final Map<String, String> oneClickTokens = new HashMap<>();
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private int nextUid = 10001;

    private Store() {
    }

    // ---- accounts -------------------------------------------------------------------------

    synchronized Account account(String phone) {
        return accounts.get(phone);
    }

    synchronized Account accountById(int uid) {
        for (Account account : accounts.values()) {
            if (account.uid == uid) {
                return account;
            }
        }
        return null;
    }

    /** The account of this phone, opened on its first login. */
    synchronized Account openAccount(String phone) {
        Account account = accounts.get(phone);
        if (account == null) {
            account = new Account(nextUid++, phone);
            accounts.put(phone, account);
        }
        return account;
    }

    /** A fresh login token for the account; the one before stops working. */
    synchronized String issueLoginToken(Account account) {
        account.loginToken = hex(16);
        return account.loginToken;
    }

    /** A user who signed up before: the account of the phone, which takes the login token the app kept; returns its uid. */
    public synchronized int signedUp(String phone, String loginToken) {
        Account account = openAccount(phone);
        account.loginToken = loginToken;
        return account.uid;
    }

    // ---- SMS codes ------------------------------------------------------------------------

    /** Issues a new 4-digit code (the length the app's code field takes) for the phone, replacing any earlier one. */
    public synchronized String issueSmsCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, new Code(code, System.currentTimeMillis() + SMS_CODE_MS));
        return code;
    }

    /** The code issued for the phone and not yet used, as the user reads it from the server's output; else null. */
    public synchronized String smsCode(String phone) {
        Code issued = smsCodes.get(phone);
        return issued == null || issued.expires < System.currentTimeMillis() ? null : issued.code;
    }

    /** True when the code is the one issued for the phone and not yet expired or used. */
    public synchronized boolean checkSmsCode(String phone, String code, boolean consume) {
        Code issued = smsCodes.get(phone);
        if (issued == null || code == null) {
            return false;
        }
        if (issued.expires < System.currentTimeMillis()) {
            smsCodes.remove(phone);
            return false;
        }
        if (!issued.code.equals(code.trim())) {
            return false;
        }
        if (consume) {
            smsCodes.remove(phone);
        }
        return true;
    }

    // ---- one-click login tokens -------------------------------------------------------------

    /** Records that the carrier vouches for this phone with this token. */
    public synchronized void registerOneClickToken(String token, String phone) {
        oneClickTokens.put(token, phone);
    }

    /** The phone a token was issued for, or null; the token can be used once. */
    public synchronized String takeOneClickToken(String token) {
        return token == null ? null : oneClickTokens.remove(token);
    }

    // ---- tables -----------------------------------------------------------------------------

    private List<JSONObject> table(String user, String name) {
        return tables.computeIfAbsent(user + "/" + name, k -> new ArrayList<>());
    }

    /** Rows whose fields equal every field of where (all rows for an empty or null where). */
    synchronized JSONArray find(String user, String name, JSONObject where) {
        JSONArray result = new JSONArray();
        for (JSONObject row : table(user, name)) {
            if (matches(row, where)) {
                result.add(row.clone());
            }
        }
        return result;
    }

    synchronized void insert(String user, String name, JSONObject row) {
        table(user, name).add((JSONObject) row.clone());
    }

    /** Removes the matching rows and gives how many there were. */
    synchronized int remove(String user, String name, JSONObject where) {
        int count = 0;
        for (Iterator<JSONObject> it = table(user, name).iterator(); it.hasNext(); ) {
            if (matches(it.next(), where)) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    /**
     * Applies update to the matching rows: plain fields and "$set" fields are set, "$inc" fields
     * are added to. With upsert and no match, one row is made of where plus the update.
     * Gives the number of rows changed or made.
     */
    synchronized int update(String user, String name, JSONObject where, JSONObject update, boolean upsert) {
        int count = 0;
        List<JSONObject> rows = table(user, name);
        for (JSONObject row : rows) {
            if (matches(row, where)) {
                apply(row, update);
                count++;
            }
        }
        if (count == 0 && upsert) {
            JSONObject row = new JSONObject(true);
            if (where != null) {
                row.putAll(where);
            }
            apply(row, update);
            rows.add(row);
            count = 1;
        }
        return count;
    }

    /** Applies update to an account's user record. */
    synchronized void updateRecord(Account account, JSONObject update) {
        apply(account.record, update);
    }

    synchronized JSONObject record(Account account) {
        return (JSONObject) account.record.clone();
    }

    /** A copy of the user record of the phone's account (what swapData 13 and 16 stored); null without an account. */
    public synchronized JSONObject userRecord(String phone) {
        Account account = accounts.get(phone);
        return account == null ? null : record(account);
    }

    private static void apply(JSONObject row, JSONObject update) {
        if (update == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if ("$inc".equals(key) && value instanceof JSONObject) {
                for (Map.Entry<String, Object> inc : ((JSONObject) value).entrySet()) {
                    row.put(inc.getKey(), add(row.get(inc.getKey()), inc.getValue()));
                }
            } else if ("$set".equals(key) && value instanceof JSONObject) {
                row.putAll((JSONObject) value);
            } else {
                row.put(key, value);
            }
        }
    }

    private static Object add(Object current, Object delta) {
        BigDecimal a = number(current);
        BigDecimal b = number(delta);
        BigDecimal sum = a.add(b);
        if (sum.scale() <= 0) {
            long whole = sum.longValueExact();
            if (whole >= Integer.MIN_VALUE && whole <= Integer.MAX_VALUE) {
                return (int) whole;
            }
            return whole;
        }
        return sum;
    }

    private static BigDecimal number(Object value) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.toString());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static boolean matches(JSONObject row, JSONObject where) {
        if (where == null) {
            return true;
        }
        for (Map.Entry<String, Object> entry : where.entrySet()) {
            Object have = row.get(entry.getKey());
            Object want = entry.getValue();
            if (have == null || want == null) {
                if (have != want) {
                    return false;
                }
            } else if (!String.valueOf(have).equals(String.valueOf(want))) {
                return false;
            }
        }
        return true;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }
}
