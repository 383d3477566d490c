// Stand-in for the maker's backend server, which can't be had: a small HTTP server on loopback
// (com.sun.net.httpserver from the JDK) on the app's port 2512 (the Retrofit API under /app/, the
// raw update checks and the file download/upload) and on port 80 (the plain-http file host
// files.example: /imageZip.zip). It keeps what the app posts (users, history rows, favourites,
// addresses, orders, feedback e-mails, crash logs) in memory, so later reads return it; published
// data (catalogue, pictures, firmware, key codes, shop) comes from StandInData. Replies follow the
// app's Gson models: {"code":200,"msg":..,"data":..} on success (BaseModel.isOk), code 500 with
// the message to show otherwise. Independent of Android: it runs in a test JVM or under
// Robolectric.
package tech.a2m2.tank.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    public static final int APP_PORT = 2512;
    public static final int FILES_PORT = 80;

    // The maker's server locates callers by address; callers on this machine are where the
    // server is, in China.
    private static final String LOCAL_COUNTRY = "CN";

    private HttpServer mAppServer;
    private HttpServer mFilesServer;
    private ExecutorService mExecutor;

    // published files by download name (fileName=...)
    private final Map<String, byte[]> mFiles = new HashMap<>();

    private final Map<String, User> mUsers = new LinkedHashMap<>();
    private int mNextUserId = 1;
    private final List<Row> mRows = new ArrayList<>();
    private int mNextRowId = 1;
    // favourite and history key ids by phone
    private final Map<String, Set<String>> mCollects = new HashMap<>();
    private final Map<String, Set<String>> mKeyIds = new HashMap<>();
    private final List<Map<String, String>> mEmails = new ArrayList<>();
    private final Map<String, Map<String, Object>> mOrders = new LinkedHashMap<>();
    private int mOrderSeq = 1;
    private final List<Map<String, Object>> mAddresses = new ArrayList<>();
    private int mNextAddressId = 1;
    private final List<Map<String, String>> mAppLogs = new ArrayList<>();
    private int mKeyDataVer = StandInData.KEY_DATA_VER;

    private static final class User {
        int id;
        String phone;
        String pwd;
        String isRelease = "release";
        boolean textSpeechIsOpen = true;
        boolean welComeIsOpen = true;
        String bluetoothName;
        String bluetoothAddress;
        String version;
        String pcb;
        String jg;
    }

    // a posted key: cut history (has keyId), modelled key (keyDataType 1) or designed key (2)
    private static final class Row {
        String owner;
        Map<String, Object> fields = new LinkedHashMap<>();
    }

    private static final class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
    }

    public StandInServer() {
        Map<String, byte[]> pictures = StandInData.pictures();
        mFiles.put("zip/text.zip", StandInData.textZip());
        mFiles.put("zip/imageZip.zip", StandInData.imageZip(pictures));
        mFiles.put("zip/Model.zip", StandInData.modelZip(pictures));
        mFiles.put("zip/offline.zip", StandInData.offlineZip(pictures));
        for (Map.Entry<String, byte[]> e : pictures.entrySet()) {
            mFiles.put("image/" + e.getKey(), e.getValue());
        }
        for (Map.Entry<String, byte[]> e : StandInData.shopPictures().entrySet()) {
            mFiles.put("image/" + e.getKey(), e.getValue());
        }
        mFiles.put("image/welcome.png", StandInData.welcome());
        for (StandInData.Firmware f : StandInData.FIRMWARE) {
            mFiles.put(f.file(), StandInData.firmware(f));
        }
    }

    public StandInServer start() throws IOException {
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StandInServer");
            t.setDaemon(true);
            return t;
        });
        String host = System.getProperty("tank.host", "127.0.0.1");
        mAppServer = HttpServer.create(new InetSocketAddress(host, APP_PORT), 0);
        mFilesServer = HttpServer.create(new InetSocketAddress(host, FILES_PORT), 0);
        for (HttpServer s : new HttpServer[]{mAppServer, mFilesServer}) {
            s.createContext("/", this::handle);
            s.setExecutor(mExecutor);
            s.start();
        }
        return this;
    }

    public void stop() {
        if (mAppServer != null) {
            mAppServer.stop(0);
        }
        if (mFilesServer != null) {
            mFilesServer.stop(0);
        }
        if (mExecutor != null) {
            mExecutor.shutdownNow();
        }
    }

    // ---- what tests can read ----

    /**
     * Registered users: phone to password.
     */
    public synchronized Map<String, String> users() {
        Map<String, String> m = new LinkedHashMap<>();
        for (User u : mUsers.values()) {
            m.put(u.phone, u.pwd);
        }
        return m;
    }

    /**
     * A registered user as the server keeps it (the fields getInfo returns), or null.
     */
    public synchronized Map<String, Object> user(String phone) {
        User u = mUsers.get(phone);
        return u == null ? null : userJson(u);
    }

    /**
     * The keys posted by this phone (history/save), oldest first, with the fields as stored.
     */
    public synchronized List<Map<String, Object>> history(String phone) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Row r : mRows) {
            if (r.owner.equals(phone)) {
                list.add(new LinkedHashMap<>(r.fields));
            }
        }
        return list;
    }

    /**
     * This phone's favourite key ids.
     */
    public synchronized List<String> favourites(String phone) {
        return new ArrayList<>(ids(mCollects, phone));
    }

    /**
     * Feedback e-mails: email, title, content.
     */
    public synchronized List<Map<String, String>> emails() {
        return new ArrayList<>(mEmails);
    }

    /**
     * Orders by order number.
     */
    public synchronized Map<String, Map<String, Object>> orders() {
        Map<String, Map<String, Object>> m = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> e : mOrders.entrySet()) {
            m.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
        }
        return m;
    }

    /**
     * Delivery addresses: id, userId, userName, userAddress, userPhone.
     */
    public synchronized List<Map<String, Object>> addresses() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : mAddresses) {
            list.add(new LinkedHashMap<>(a));
        }
        return list;
    }

    /**
     * Uploaded crash logs: user, fileName, content.
     */
    public synchronized List<Map<String, String>> appLogs() {
        return new ArrayList<>(mAppLogs);
    }

    /**
     * The maker publishes key data of the next version (text.zip, StandInData.textZip): image/ver and
     * isKeyUp offer it from then on.
     */
    public synchronized void publishKeyData() {
        mKeyDataVer++;
        mFiles.put("zip/text.zip", StandInData.textZip(mKeyDataVer));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + APP_PORT);
            Reply reply;
            synchronized (this) {
                reply = route(method, path, p, base, contentType, body);
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(reply.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private Reply route(String method, String path, Map<String, String> p, String base, String contentType,
                        byte[] body) {
        if (method.equals("DELETE") && path.startsWith("/app/history/")) {
            return deleteHistory(path.substring("/app/history/".length()));
        }
        switch (path) {
            // Retrofit API (http/API, base /app/)
            case "/app/history/save":
                return historySave(p);
            case "/app/history/list":
                return historyList(p);
            case "/app/history/listUser":
                return historyListUser(p);
            case "/app/history/UserList":
                return historyUserList(p);
            case "/app/history/updateHistory":
                return updateHistory(p);
            case "/app/history/keyList":
            case "/app/history/myKeyList":
                return keyList(p);
            case "/app/history/infoList":
                return infoList(p);
            case "/app/history/info":
                return info(p);
            case "/app/history/register":
                return register(p);
            case "/app/history/login":
                return login(p);
            case "/app/history/update":
                return update(p);
            case "/app/upgradeLog/getList":
                return ok(StandInData.upgradeLog());
            case "/app/image/ver":
                return ver(p);
            case "/app/welcome/isUp":
                return welcome(p, base);
            case "/app/email/send":
                return sendEmail(p);
            case "/app/collect/list":
                return ok(collectInfo(p.get("phone")));
            case "/app/collect/add":
                return addCollect(p);
            case "/app/collect/delete":
                return deleteCollect(p);
            case "/app/shop/id":
                return shopId(p, base);
            case "/app/pay/alipay":
                return pay(p, base, false);
            case "/app/weixin/apppay":
                return pay(p, base, true);
            case "/app/pay/alipaysave":
                return paySave(p);
            case "/app/order/getOrder":
                return getOrder(p);
            case "/app/order/getList":
                return orderList(p);
            case "/app/address/list":
                return addressList(p);
            case "/app/address/update":
                return addAddress(p);
            // key-code look-up (http/WebApi)
            case "/app/web/getCarModel":
                return carModel(p);
            case "/app/web/getSeriesByKey":
                return seriesByKey(p, base);
            case "/app/web/getKeyListModel":
                return keyListByCuts(p, base);
            case "/app/web/getImageInfoModel":
                return imageInfo(p, base);
            case "/app/web/getCutsInfoModel":
                return cutsInfo(p);
            case "/app/web/getCar":
                return carsForBitting(p);
            // utils/NetWorkUtils
            case "/app/ip":
                return ok(StandInData.map("countryId", LOCAL_COUNTRY));
            // raw update checks (TankApp, MachineListActivity, UpdataMachineActivity)
            case "/app/app-test/isBinUp":
                return isBinUp(p, base);
            case "/app/app-test/varList":
                return varList(p, base);
            case "/app/image/isUpModel":
                return isUpModel(p, base);
            case "/app/app-tank/isKeyUp":
                return isKeyUp(p, base);
            case "/app/app-apk/updateApk":
                // No APK newer than the build in this repository is published.
                return json(StandInData.map("isUpdate", false));
            // files
            case "/file/download/file":
                return file(p.get("fileName"));
            case "/imageZip.zip":
                return file("zip/imageZip.zip");
            case "/file/upload/AppLog":
                return appLog(p, contentType, body);
            default:
                return notFound();
        }
    }

    // ---- users ----

    private Reply register(Map<String, String> p) {
        String phone = p.get("phone");
        String pwd = p.get("pwd");
        if (isEmpty(phone) || isEmpty(pwd)) {
            return fail("Phone number and password are required");
        }
        if (mUsers.containsKey(phone)) {
            return fail("This phone number is already registered");
        }
        User u = new User();
        u.id = mNextUserId++;
        u.phone = phone;
        u.pwd = pwd;
        mUsers.put(phone, u);
        return ok(null);
    }

    private Reply login(Map<String, String> p) {
        User u = mUsers.get(p.get("phone"));
        if (u == null || !u.pwd.equals(p.get("pwd"))) {
            return fail("Wrong phone number or password");
        }
        return ok(null);
    }

    private Reply update(Map<String, String> p) {
        User u = mUsers.get(p.get("phone"));
        if (u == null) {
            return fail("No such user");
        }
        if (p.containsKey("pwd")) {
            u.pwd = p.get("pwd");
        }
        if (p.containsKey("bluetoothName")) {
            u.bluetoothName = p.get("bluetoothName");
        }
        if (p.containsKey("bluetoothAddress")) {
            u.bluetoothAddress = p.get("bluetoothAddress");
        }
        if (p.containsKey("version")) {
            u.version = p.get("version");
        }
        if (p.containsKey("pcb")) {
            u.pcb = p.get("pcb");
        }
        if (p.containsKey("jg")) {
            u.jg = p.get("jg");
        }
        return ok(null);
    }

    private Reply info(Map<String, String> p) {
        User u = mUsers.get(p.get("phone"));
        if (u == null) {
            return fail("No such user");
        }
        return ok(userJson(u));
    }

    // users bound to the machine with this Bluetooth name
    private Reply infoList(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (User u : mUsers.values()) {
            if (u.bluetoothName != null && u.bluetoothName.equals(p.get("bluetoothName"))) {
                list.add(userJson(u));
            }
        }
        return ok(list);
    }

    private static Map<String, Object> userJson(User u) {
        return StandInData.map("id", u.id, "phone", u.phone, "pwd", u.pwd, "isRelease", u.isRelease,
                "mTextSpeechIsOpen", u.textSpeechIsOpen, "mWelComeIsOpen", u.welComeIsOpen,
                "bluetoothName", u.bluetoothName, "bluetoothAddress", u.bluetoothAddress,
                "version", u.version, "pcb", u.pcb, "jg", u.jg);
    }

    // ---- history rows ----

    private static final String[] ROW_TEXT = {"name", "keyData", "keyNumber", "iconName", "keyDataType", "keyId",
            "code", "preciseCode", "userName", "tankPhone", "carNumber", "description"};
    private static final String[] ROW_INT = {"Ax", "Bx", "yc", "y0", "workingType"};

    private Reply historySave(Map<String, String> p) {
        Row r = new Row();
        r.owner = phoneOf(p);
        r.fields.put("id", mNextRowId++);
        for (String k : ROW_TEXT) {
            if (p.containsKey(k)) {
                r.fields.put(k, p.get(k));
            }
        }
        for (String k : ROW_INT) {
            if (p.containsKey(k)) {
                r.fields.put(k, (int) number(p.get(k)));
            }
        }
        r.fields.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mRows.add(r);
        return ok(null);
    }

    // the phone's cut records (rows with a key id), newest first
    private List<Row> cuts(String phone) {
        List<Row> list = new ArrayList<>();
        for (int i = mRows.size() - 1; i >= 0; i--) {
            Row r = mRows.get(i);
            if (r.owner.equals(phone) && r.fields.get("keyId") != null) {
                list.add(r);
            }
        }
        return list;
    }

    // the latest record of each key the phone has cut
    private Reply historyList(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        Set<Object> seen = new LinkedHashSet<>();
        for (Row r : cuts(phoneOf(p))) {
            if (seen.add(r.fields.get("keyId"))) {
                list.add(r.fields);
            }
        }
        return ok(list);
    }

    // the records of one customer (tankPhone)
    private Reply historyListUser(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Row r : cuts(phoneOf(p))) {
            if (String.valueOf(p.get("tankPhone")).equals(r.fields.get("tankPhone"))) {
                list.add(r.fields);
            }
        }
        return ok(list);
    }

    // every record, with its customer data
    private Reply historyUserList(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Row r : cuts(phoneOf(p))) {
            list.add(r.fields);
        }
        return ok(list);
    }

    private Reply updateHistory(Map<String, String> p) {
        Row r = row((int) number(p.get("id")));
        if (r == null || !r.owner.equals(phoneOf(p))) {
            return fail("No such record");
        }
        for (String k : new String[]{"tankPhone", "carNumber", "userName"}) {
            if (p.containsKey(k)) {
                r.fields.put(k, p.get(k));
            }
        }
        return ok(null);
    }

    private Reply deleteHistory(String id) {
        Row r = row((int) number(id));
        if (r == null) {
            return fail("No such record");
        }
        mRows.remove(r);
        return ok(null);
    }

    // modelled (keyDataType 1) or designed (2) keys of the phone, newest first
    private Reply keyList(Map<String, String> p) {
        String phone = phoneOf(p);
        List<Object> list = new ArrayList<>();
        for (int i = mRows.size() - 1; i >= 0; i--) {
            Row r = mRows.get(i);
            if (r.owner.equals(phone) && String.valueOf(p.get("keyDataType")).equals(r.fields.get("keyDataType"))) {
                list.add(r.fields);
            }
        }
        return ok(list);
    }

    private Row row(int id) {
        for (Row r : mRows) {
            if (r.fields.get("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    // ---- versions, favourites, welcome ----

    private Reply ver(Map<String, String> p) {
        String phone = phoneOf(p);
        return ok(StandInData.map("lcd", "" + StandInData.LCD_VER, "app", "" + StandInData.APP_VER,
                "collectId", join(ids(mCollects, phone)), "keyId", join(ids(mKeyIds, phone)),
                "model", "" + StandInData.MODEL_VER, "welcome", "" + StandInData.WELCOME_VER,
                "keyDataVer", "" + mKeyDataVer));
    }

    private Reply welcome(Map<String, String> p, String base) {
        boolean up = StandInData.WELCOME_VER > number(p.get("ver"));
        return ok(StandInData.map("isUp", up ? "true" : "false", "url", url(base, "image/welcome.png"),
                "version", "" + StandInData.WELCOME_VER, "imageType", 0));
    }

    // The collect readers strip the text "null" and only add a first favourite when the list they
    // got is not empty (KeyDataAdapter), so an empty list is sent as "null", as a string built
    // from a null value reads.
    private Map<String, Object> collectInfo(String phone) {
        String collect = join(ids(mCollects, phone));
        String keyId = join(ids(mKeyIds, phone));
        return StandInData.map("collectId", collect.isEmpty() ? "null" : collect,
                "keyId", keyId.isEmpty() ? "null" : keyId);
    }

    private Reply addCollect(Map<String, String> p) {
        String phone = phoneOf(p);
        ids(mCollects, phone).addAll(split(p.get("collectId")));
        ids(mKeyIds, phone).addAll(split(p.get("keyId")));
        return ok(collectInfo(phone));
    }

    private Reply deleteCollect(Map<String, String> p) {
        String phone = phoneOf(p);
        ids(mCollects, phone).removeAll(split(p.get("collectId")));
        ids(mKeyIds, phone).removeAll(split(p.get("keyId")));
        return ok(null);
    }

    private static Set<String> ids(Map<String, Set<String>> lists, String phone) {
        Set<String> set = lists.get(phone);
        if (set == null) {
            set = new LinkedHashSet<>();
            lists.put(phone, set);
        }
        return set;
    }

    // key ids of a comma list such as "12,40,"; other pieces (e.g. "null") are dropped
    private static List<String> split(String list) {
        List<String> ids = new ArrayList<>();
        if (list != null) {
            for (String s : list.split(",")) {
                s = s.trim();
                if (s.matches("\\d+")) {
                    ids.add(s);
                }
            }
        }
        return ids;
    }

    private static String join(Set<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(id).append(',');
        }
        return sb.toString();
    }

    private Reply sendEmail(Map<String, String> p) {
        Map<String, String> mail = new LinkedHashMap<>();
        mail.put("email", p.get("email"));
        mail.put("title", p.get("title"));
        mail.put("content", p.get("content"));
        mEmails.add(mail);
        return ok(null);
    }

    // ---- shop, orders, addresses ----

    private Map<String, Object> shopItem(String id, String base) {
        for (Map<String, Object> item : StandInData.SHOP) {
            if (String.valueOf(item.get("id")).equals(id)) {
                Map<String, Object> m = new LinkedHashMap<>(item);
                m.put("shopImg", url(base, (String) item.get("shopImg")));
                m.put("shopDetails", url(base, (String) item.get("shopDetails")));
                return m;
            }
        }
        return null;
    }

    private Reply shopId(Map<String, String> p, String base) {
        Map<String, Object> item = shopItem(p.get("id"), base);
        return item == null ? fail("No such item") : ok(item);
    }

    // Creates an unpaid order. Alipay gets an (unsigned) app-pay order string, WeChat the pay
    // parameters written as key=value pairs in braces, which both the JSON reader of
    // ShopBuyActivity (org.json takes '=' and unquoted values) and the split of MainActivity read.
    private Reply pay(Map<String, String> p, String base, boolean weixin) {
        Map<String, Object> item = shopItem(p.get("shopId"), base);
        if (item == null) {
            return fail("No such item");
        }
        String number = "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%04d", mOrderSeq++);
        Map<String, Object> order = StandInData.map("orderNumber", number, "orderStatus", "0",
                "shopName", item.get("shopName"), "shopImg", item.get("shopImg"),
                "orderPayNumber", item.get("shopPrice"), "outTradeNo", null, "tradeNo", null, "sellerId", null,
                "totalAmount", item.get("shopPrice"), "userId", p.get("userId"), "addressId", p.get("addressId"),
                "payType", p.get("payType"));
        mOrders.put(number, order);
        String msg;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        if (weixin) {
            Map<String, String> req = new TreeMap<>();
            req.put("appid", "WECHAT_APP_ID");
            req.put("partnerid", "standin");
            req.put("prepayid", "wx" + number);
            req.put("timestamp", timestamp);
            req.put("package", "Sign=WXPay");
            // org.json reads an unquoted value that looks like a number as one, so the nonce is
            // picked to give a sign with a letter other than E
            String sign;
            int nonce = number.hashCode();
            do {
                req.put("noncestr", "n" + Integer.toHexString(nonce++));
                StringBuilder signed = new StringBuilder();
                for (Map.Entry<String, String> e : req.entrySet()) {
                    signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                }
                // The sign is the upper-case MD5 of the sorted key=value pairs alone, unlike
                // WeChat Pay's MD5 sign for app payments, where "&key=" and the merchant API key
                // are appended before hashing.
                sign = md5(signed.toString());
            } while (!sign.matches(".*[A-DF].*"));
            msg = "{result_code=SUCCESS, appid=" + req.get("appid") + ", sign=" + sign
                    + ", partnerid=" + req.get("partnerid") + ", prepayid=" + req.get("prepayid")
                    + ", noncestr=" + req.get("noncestr") + ", timestamp=" + timestamp + "}";
        } else {
            String biz = Json.write(StandInData.map("out_trade_no", number, "total_amount", item.get("shopPrice"),
                    "subject", item.get("shopName"), "product_code", "QUICK_MSECURITY_PAY"));
            // The order string holds only method, charset, version, timestamp and biz_content,
            // with no app_id, sign_type or sign, unlike an order string for Alipay's
            // alipay.trade.app.pay, which carries app_id, sign_type and a sign made by the server
            // with the merchant's private key.
            msg = "method=alipay.trade.app.pay&charset=utf-8&version=1.0&timestamp="
                    + enc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) + "&biz_content=" + enc(biz);
        }
        return reply(200, msg, order);
    }

    // Records the payment result the app reports.
    private Reply paySave(Map<String, String> p) {
        Map<String, Object> order = mOrders.get(p.get("orderNumber"));
        if (order == null) {
            return fail("No such order");
        }
        for (String k : new String[]{"orderStatus", "outTradeNo", "tradeNo", "sellerId", "totalAmount"}) {
            if (p.containsKey(k)) {
                order.put(k, p.get(k));
            }
        }
        return ok(order);
    }

    private Reply getOrder(Map<String, String> p) {
        Map<String, Object> order = mOrders.get(p.get("orderNumber"));
        return order == null ? fail("No such order") : ok(order);
    }

    // the user's orders, newest first
    private Reply orderList(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> order : mOrders.values()) {
            if (String.valueOf(p.get("userId")).equals(order.get("userId"))) {
                list.add(0, order);
            }
        }
        return ok(list);
    }

    private Reply addressList(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : mAddresses) {
            if (String.valueOf(p.get("userId")).equals(a.get("userId"))) {
                list.add(a);
            }
        }
        return ok(list);
    }

    private Reply addAddress(Map<String, String> p) {
        mAddresses.add(StandInData.map("id", mNextAddressId++, "userId", p.get("userId"), "userName",
                p.get("userName"), "userAddress", p.get("userAddress"), "userPhone", p.get("userPhone")));
        return ok(null);
    }

    // ---- key-code look-up; language "0" is Chinese, else English ----

    private Reply carModel(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (StandInData.Car car : StandInData.CARS) {
            list.add(car.name(p.get("language")));
        }
        return ok(list);
    }

    // an empty car name or "0" means any car
    private static boolean carMatches(StandInData.Series s, String carname) {
        return isEmpty(carname) || carname.equals("0") || s.car.is(carname);
    }

    private static Map<String, Object> keyListInfo(StandInData.Series s, String language, String bitting, String base) {
        boolean zh = "0".equals(language);
        return StandInData.map("bitting", bitting, "pic", url(base, s.pic), "keyid", s.keyid, "isn", s.isn,
                "ennote", zh ? s.noteZh : s.noteEn, "series", zh ? s.seriesZh : s.seriesEn, "cuts", s.cuts,
                "keyname", s.keyname);
    }

    // series of the car that have this key code, with its bitting
    private Reply seriesByKey(Map<String, String> p, String base) {
        List<Object> list = new ArrayList<>();
        for (StandInData.Series s : StandInData.SERIES) {
            if (carMatches(s, p.get("carname"))) {
                String bitting = bittingOf(s, p.get("code"));
                if (bitting != null) {
                    list.add(keyListInfo(s, p.get("language"), bitting, base));
                }
            }
        }
        return ok(list);
    }

    private static String bittingOf(StandInData.Series s, String code) {
        for (Map.Entry<String, String> e : s.codes.entrySet()) {
            if (e.getKey().equalsIgnoreCase(String.valueOf(code).trim())) {
                return e.getValue();
            }
        }
        return null;
    }

    // series of the car with this number of cuts ("5", or "4-4" for A/B keys)
    private Reply keyListByCuts(Map<String, String> p, String base) {
        List<Object> list = new ArrayList<>();
        for (StandInData.Series s : StandInData.SERIES) {
            if (carMatches(s, p.get("carname")) && s.cuts.equals(p.get("cuts"))) {
                list.add(keyListInfo(s, p.get("language"), null, base));
            }
        }
        return ok(list);
    }

    private static StandInData.Series seriesByIsn(String isn) {
        for (StandInData.Series s : StandInData.SERIES) {
            if (s.isn.equals(isn)) {
                return s;
            }
        }
        return null;
    }

    private Reply imageInfo(Map<String, String> p, String base) {
        StandInData.Series s = seriesByIsn(p.get("isn"));
        if (s == null) {
            return fail("No such series");
        }
        String bitting = bittingOf(s, p.get("code"));
        return ok(StandInData.map("bitting", bitting == null ? "" : bitting, "pic", url(base, s.pic)));
    }

    // The series asked about: by isn, or by key id when no isn is given ("0", as from the reading
    // screens).
    private static List<StandInData.Series> seriesOf(Map<String, String> p) {
        List<StandInData.Series> list = new ArrayList<>();
        for (StandInData.Series s : StandInData.SERIES) {
            boolean byIsn = !isEmpty(p.get("isn")) && !p.get("isn").equals("0");
            if (byIsn ? s.isn.equals(p.get("isn")) : s.keyid.equals(p.get("keyid"))) {
                list.add(s);
            }
        }
        return list;
    }

    // A known-cuts pattern matches a bitting of the same length; '?', '_' and ' ' match any cut,
    // and the A/B separator '-' is ignored on both sides.
    private static boolean bittingMatches(String pattern, String bitting) {
        String a = String.valueOf(pattern).replace("-", "");
        String b = bitting.replace("-", "");
        if (a.length() != b.length()) {
            return false;
        }
        for (int i = 0; i < a.length(); i++) {
            char c = a.charAt(i);
            if (c != '?' && c != '_' && c != ' ' && c != b.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    // full bittings of the series that fit the cuts read so far
    private Reply cutsInfo(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (StandInData.Series s : seriesOf(p)) {
            if (!carMatches(s, p.get("carname"))) {
                continue;
            }
            for (Map.Entry<String, String> e : s.codes.entrySet()) {
                if (bittingMatches(p.get("bitting"), e.getValue())) {
                    list.add(StandInData.map("Bitting", e.getValue(), "Code", e.getKey()));
                }
            }
        }
        return ok(list);
    }

    // cars whose keys of the series have a bitting that fits
    private Reply carsForBitting(Map<String, String> p) {
        Set<String> cars = new LinkedHashSet<>();
        for (StandInData.Series s : seriesOf(p)) {
            for (String bitting : s.codes.values()) {
                if (bittingMatches(p.get("bitting"), bitting)) {
                    cars.add(s.car.name(p.get("language")));
                }
            }
        }
        return ok(new ArrayList<>(cars));
    }

    // ---- update checks ----

    private Reply isBinUp(Map<String, String> p, String base) {
        StandInData.Firmware latest = null;
        for (StandInData.Firmware f : StandInData.FIRMWARE) {
            if (f.release.equals("Release") && (latest == null || number(f.ver) > number(latest.ver))) {
                latest = f;
            }
        }
        if (latest == null || number(latest.ver) <= number(p.get("ver"))) {
            return json(StandInData.map("isUpdate", false));
        }
        return json(StandInData.map("isUpdate", true, "ver", latest.ver,
                "description", description(latest, p.get("language")), "upUrl", url(base, latest.file())));
    }

    // The firmware list of the boards checked here (PCB 112/113 with JG 104); none for others.
    private Reply varList(Map<String, String> p, String base) {
        List<Object> list = new ArrayList<>();
        String pcb = p.get("pcb");
        if (("112".equals(pcb) || "113".equals(pcb)) && "104".equals(p.get("jg"))) {
            for (StandInData.Firmware f : StandInData.FIRMWARE) {
                list.add(StandInData.map("ver", f.ver, "release", f.release,
                        "description", description(f, p.get("language")), "upUrl", url(base, f.file())));
            }
        }
        return json(list);
    }

    private static String description(StandInData.Firmware f, String country) {
        return LOCAL_COUNTRY.equals(country) ? f.descriptionZh : f.descriptionEn;
    }

    private Reply isUpModel(Map<String, String> p, String base) {
        if (StandInData.MODEL_VER <= number(p.get("ver"))) {
            return json(StandInData.map("isUp", false));
        }
        return json(StandInData.map("isUp", true, "ver", "" + StandInData.MODEL_VER,
                "description", "Profile pictures " + StandInData.MODEL_VER, "url", url(base, "zip/Model.zip")));
    }

    private Reply isKeyUp(Map<String, String> p, String base) {
        if (mKeyDataVer <= number(p.get("versionCode"))) {
            return json(StandInData.map("isUpdate", false));
        }
        return json(StandInData.map("isUpdate", true, "ver", "" + mKeyDataVer,
                "description", "Key data " + mKeyDataVer, "upUrl", url(base, "zip/text.zip")));
    }

    // ---- files ----

    private Reply file(String name) {
        byte[] data = name == null ? null : mFiles.get(name);
        if (data == null) {
            return notFound();
        }
        Reply r = new Reply();
        r.body = data;
        r.type = name.endsWith(".zip") ? "application/zip"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".jpg") ? "image/jpeg"
                : "application/octet-stream";
        return r;
    }

    // crash log upload: a multipart form with the file in part "file"
    private Reply appLog(Map<String, String> p, String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return fail("No file");
        }
        byte[] delimiter = ("--" + contentType.substring(b + "boundary=".length()).replace("\"", "")).getBytes(
                StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headStart);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            if (head.contains("name=\"file\"")) {
                String fileName = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                Map<String, String> log = new LinkedHashMap<>();
                log.put("user", p.get("user"));
                log.put("fileName", fileName);
                // the content ends with the CRLF before the next delimiter
                log.put("content", new String(body, headEnd + 4, next - 2 - (headEnd + 4), StandardCharsets.UTF_8));
                mAppLogs.add(log);
                return ok(null);
            }
            start = next;
        }
        return fail("No file");
    }

    // ---- replies ----

    private static Reply ok(Object data) {
        return reply(200, "ok", data);
    }

    private static Reply fail(String msg) {
        return reply(500, msg, null);
    }

    private static Reply reply(int code, String msg, Object data) {
        Map<String, Object> m = StandInData.map("code", code, "msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return json(m);
    }

    private static Reply json(Object value) {
        Reply r = new Reply();
        r.body = Json.write(value).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static Reply notFound() {
        Reply r = new Reply();
        r.status = 404;
        r.type = "text/plain; charset=utf-8";
        r.body = "Not found".getBytes(StandardCharsets.UTF_8);
        return r;
    }

    // ---- helpers ----

    private static String url(String base, String file) {
        return base + "/file/download/file?fileName=" + enc(file);
    }

    private static String phoneOf(Map<String, String> p) {
        return String.valueOf(p.get("phone"));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // the number in s, 0 when s is not one
    private static long number(String s) {
        try {
            return Long.parseLong(String.valueOf(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // a malformed pair is left out
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
