// Stand-in for the maker's backend server, which can't be had: the data it publishes, made for this
// project and kept small: a key catalogue of a few brands, cars and keys (text.zip, in the line
// formats the app's own readers parse), the image bundle (imageZip.zip: the same texts plus key
// icons, fixture pictures and animations under image/; the same in a password zip as the offline
// package, offline.zip), the profile pictures (Model.zip), firmware
// images (stm.bin), a welcome picture, the online key-code database, the shop, the firmware list
// and the upgrade log. Pictures are drawn at start with java.awt.image and ImageIO (plain JDK).
package tech.a2m2.tank.standin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class StandInData {

    private StandInData() {
    }

    // Versions of what is published. VerInfo and the update checks compare the app's numbers with
    // these.
    static final int KEY_DATA_VER = 2;
    static final int MODEL_VER = 1;
    static final int WELCOME_VER = 1;
    // The newest app build is the one in this repository (manifest versionCode 1); no newer APK.
    static final int APP_VER = 1;
    // No LCD firmware is published here (the LCD lists live on the https hosts).
    static final int LCD_VER = 0;

    // ---- key data strings (data/KeyUtils.createKeyFromString: id,[fixtures],category,direction,
    // side,width,ply,thick,length,cutDepth,x,nose,groove,0,lipsA,lipsAX,lipsB,lipsBX,
    // ("levels":depths),(positions;widths[|positions;widths]); sizes in 0.01 mm) ----

    // Toyota TOY43: both edges cut alike, stops on the shoulder
    private static final String K101 = "101,[0,3],0,0,2,790,200,0,0,0,0,0,0,0,0,0,0,0,"
            + "(\"1234\":750,680,610,540),(300,530,760,990,1220;100,100,100,100,100)";
    // Toyota TOY48: A and B edges cut separately, stops on the tip
    private static final String K102 = "102,[0],0,1,3,800,220,0,0,0,0,0,0,0,0,0,0,0,"
            + "(\"1234\":760,690,620,550),(1900,1650,1400,1150;100,100,100,100|1900,1650,1400,1150;100,100,100,100)";
    // Honda HON66: milled single track
    private static final String K103 = "103,[4],3,1,0,900,250,0,0,80,0,0,0,0,0,0,0,0,"
            + "(\"12345\":820,760,700,640,580),(2300,2050,1800,1550,1300,1050;100,100,100,100,100,100)";
    // Honda HON58: one edge
    private static final String K104 = "104,[0],0,0,0,700,200,0,0,0,0,0,0,0,0,0,0,0,"
            + "(\"123\":680,620,560),(250,480,710,940,1170,1400;100,100,100,100,100,100)";
    // Yamaha YH35R motorcycle key
    private static final String K201 = "201,[0],0,0,2,780,200,0,0,0,0,0,0,0,0,0,0,0,"
            + "(\"1234\":740,670,600,530),(320,550,780,1010;100,100,100,100)";
    // household pin-tumbler keys, 5 and 6 pins
    private static final String K301 = "301,[3],0,0,0,850,200,0,0,0,0,0,0,0,0,0,0,0,"
            + "(\"1234567\":830,790,750,710,670,630,590),(625,775,925,1075,1225;90,90,90,90,90)";
    private static final String K302 = "302,[3],0,0,0,850,200,0,0,0,0,0,0,0,0,0,0,0,"
            + "(\"123456\":800,760,720,680,640,600),(530,680,830,980,1130,1280;90,90,90,90,90,90)";

    // VW HU162T-4, a key cut in parts (data/Key162T): this is its part A, a track of six cuts on the
    // levels of its parts B and C, which come from Key162T as its name ending in "4" chooses
    // (HU162T-4_B, HU162T-4_C: four cuts each). Id 159 is one that KeyCutActivity cuts as a 162T part
    // A (file names key_cut_162t_*; set162TCode gives its B and C four cuts), fixture 3 as its parts.
    private static final String K159 = "159,[3],3,1,0,300,670,0,0,90,0,0,0,0,0,0,0,0,"
            + "(\"4321\":290,230,170,110),(2900,2640,2380,2120,1860,1600;100,100,100,100,100,100)";

    // Non-conducting keys use the older form without the four lips fields
    // (data/KeyUtils.createKeyOld); fixture 13 cut from the tip.
    private static final String K253 = "253,[13],3,1,3,800,220,0,0,0,0,0,0,0,"
            + "(\"1234\":700,600,500,400),(1800,1550,1300,1050;100,100,100,100|1800,1550,1300,1050;100,100,100,100)";
    private static final String K254 = "254,[13],3,1,0,800,220,0,0,0,0,0,0,0,"
            + "(\"1234\":700,600,500,400),(1800,1550,1300,1050,800;100,100,100,100,100)";

    // Profiles of the modeling database: 11 slots as ModelCutsActivity builds them (slot 0 width,
    // 1 ply, 3 and 6 groove, 7 cutter).
    private static final String P401 = "401,[9],0,1,0,780,220,1,2500,0,300,100,0,0,0,0,0,0,"
            + "(\"1\":0),(0,0,0,0,0,0,0,0,0,0,0;780,220,0,0,0,0,0,110,0,0,0)";
    private static final String P402 = "402,[9],0,0,0,780,220,3,0,0,0,0,0,0,0,0,0,0,"
            + "(\"1\":0),(0,0,0,250,0,0,0,0,0,0,0;780,220,0,0,0,0,250,110,0,0,0)";
    private static final String P403 = "403,[9],0,1,0,1000,300,1,2600,0,350,120,0,0,0,0,0,0,"
            + "(\"1\":0),(0,0,0,0,0,0,0,0,0,0,0;1000,300,0,0,0,0,0,110,0,0,0)";

    // ---- catalogue texts (records in braces; the readers join the lines) ----

    // brands: {type:index:zh:en:pinyin:initial:acronym:two sample key ids} (MakeKeyActivity)
    private static final String TANK_NEW1 =
            "{0:1:丰田:Toyota:fengtian:F:TOYOTA:101,102}\n"
                    + "{0:2:本田:Honda:bentian:B:HONDA:103,104}\n";
    private static final String TANK_NEW1_1 =
            "{0:1:雅马哈:Yamaha:yamaha:Y:YAMAHA:201}\n";
    private static final String TANK1_2 =
            "{0:1:民用锁:Household locks:minyongsuo:M:HOUSE:301,302}\n";

    // cars: {type:brand index:zh:en:<word>}; word "0:ids" opens the keys at once, "label:ids;..."
    // a list of labels (CarActivity); "全部钥匙胚" lists all key blanks of a brand (OsdActivity)
    private static final String TANK2 =
            "{0:1:卡罗拉:Corolla:<0:101>}\n"
                    + "{0:1:凯美瑞:Camry:<2012以前:101;2012以后:102>}\n"
                    + "{0:1:全部钥匙胚:All key blanks:<0:101,102>}\n"
                    + "{0:2:雅阁:Accord:<0:103>}\n"
                    + "{0:2:思域:Civic:<0:104>}\n"
                    + "{0:2:全部钥匙胚:All key blanks:<0:103,104>}\n";
    private static final String TANK2_1 =
            "{0:1:YZF-R1:YZF-R1:<0:201>}\n"
                    + "{0:1:全部钥匙胚:All key blanks:<0:201>}\n";
    private static final String TANK2_2 =
            "{0:1:防盗门:Security door:<0:301,302>}\n"
                    + "{0:1:全部钥匙胚:All key blanks:<0:301,302>}\n";

    // keys: {n:type:brand:index:zh:en:code:icon:;search word;:(Ax,Bx,Yc,Y0)<key data>:<key number>
    // :<zh description>:<en description>} (utils/KeyUtils); the search word (KeyUtils.getCategoryKey
    // looks in the first one only) in lower case
    private static final String TANK_NEW3 =
            "{1:0:1:1:丰田TOY43:Toyota TOY43:TOY43:toy43.jpg:;toy43;:(109,36,339,92)<" + K101
                    + ">:<TOY43>:<卡罗拉、凯美瑞 2012年以前>:<Corolla, Camry before 2012>}\n"
                    + "{2:0:1:2:丰田TOY48:Toyota TOY48:TOY48:toy48.jpg:;toy48;:(119,24,358,355)<" + K102
                    + ">:<TOY48>:<凯美瑞 2012年以后>:<Camry from 2012>}\n"
                    + "{3:0:2:1:本田HON66:Honda HON66:HON66:hon66.jpg:;hon66;:(114,28,335,332)<" + K103
                    + ">:<HON66>:<雅阁>:<Accord>}\n"
                    + "{4:0:2:2:本田HON58:Honda HON58:HON58:hon58.jpg:;hon58;:(109,36,339,92)<" + K104
                    + ">:<HON58>:<思域>:<Civic>}\n"
                    // read by code only (ReadCodListActivity): in no brand or car list
                    + "{5:0:3:1:大众HU162T-4:VW HU162T-4:HU162T:hu162t.jpg:;hu162t;:(84,58,378,373)<" + K159
                    + ">:<HU162T-4>:<高尔夫 A、B、C三段>:<Golf, parts A, B and C>}\n";
    // key data 3, published while the app runs (StandInServer.publishKeyData): Honda HON70 added
    private static final String K105 = "105,[0],0,0,0,700,200,0,0,0,0,0,0,0,0,0,0,0,"
            + "(\"123\":680,620,560),(250,480,710,940,1170;100,100,100,100,100)";
    private static final String TANK_NEW3_V3 = TANK_NEW3
            + "{6:0:2:3:本田HON70:Honda HON70:HON70:hon58.jpg:;hon70;:(109,36,339,92)<" + K105
            + ">:<HON70>:<飞度>:<Fit>}\n";
    private static final String TANK_NEW3_1 =
            "{1:0:1:1:雅马哈YH35R:Yamaha YH35R:YH35R:yh35r.jpg:;yh35r;:(109,36,339,92)<" + K201
                    + ">:<YH35R>:<YZF-R1>:<YZF-R1>}\n";
    private static final String TANK3_2 =
            "{1:0:1:1:民用KW1:Household KW1:KW1:kw1.jpg:;kw1;:(109,36,339,92)<" + K301
                    + ">:<KW1>:<五弹子>:<5 pins>}\n"
                    + "{2:0:1:2:民用SC1:Household SC1:SC1:sc1.jpg:;sc1;:(109,36,339,92)<" + K302
                    + ">:<SC1>:<六弹子>:<6 pins>}\n";

    // code reading: {key id:zh:en:car:-:top picture(s):bottom picture:cuts:cell types:keyboard:
    // pan:function:screen (1 one row, 2 A/B rows, any other ReadCode162T: the row's cuts are part
    // A's, parts B and C follow from the key's name):isn} (ReadCodListActivity)
    private static final String READCODE =
            "{101:丰田TOY43:Toyota TOY43:Toyota:0:rc_toy43_up.png:rc_toy43_down.png:0,0,0,0,0:0,0,0,0,0:1:1:0:1:1001}\n"
                    + "{102:丰田TOY48:Toyota TOY48:Toyota:0:rc_toy48_upa.png,rc_toy48_upb.png:rc_toy48_down.png"
                    + ":0,0,0,0:0,0,0,0:1:1:1:2:1002}\n"
                    + "{159:大众HU162T-4:VW HU162T-4:VW:0:rc_hu162t_up.png:rc_hu162t_down.png"
                    + ":0,0,0,0,0,0:0,0,0,0,0,0:1:1:0:3:0}\n";

    // non-conducting keys: {n:catalog flag:-:index:name:word:icon:;search;:(Ax,Bx,Yc,Y0)<old key
    // data>:<key number>} (NonConductingActivity)
    private static final String NON_CONDUCTING =
            "{1:1:1:1:BMW HU92:W:hu92.jpg:;hu92;:(114,28,335,332)<" + K253 + ">:<HU92>}\n"
                    + "{2:1:1:2:Ford HU101:W:hu101.jpg:;hu101;:(114,28,335,332)<" + K254 + ">:<HU101>}\n";

    // profiles: {region:catalog flag:-:index:name:word:icon:;search;:(Ax,Bx,Yc,Y0)<key data>:<key
    // number>} with regions 1 USA .. 6 other (ModelListActivity); model* for the plain screens,
    // models* for milling, *en in English
    private static String models(boolean milling, boolean english) {
        if (milling) {
            return "{1:1:0:1:" + (english ? "Ford HU101" : "福特HU101") + ":W:hu101.jpg:;hu101;:(119,24,358,355)<"
                    + P403 + ">:<HU101>}\n";
        }
        return "{1:1:0:1:" + (english ? "Ford FO38" : "福特FO38") + ":W:fo38.jpg:;fo38;:(119,24,358,355)<"
                + P401 + ">:<FO38>}\n"
                + "{2:1:0:1:" + (english ? "Toyota TOY43AT" : "丰田TOY43AT") + ":W:toy43.jpg:;toy43at;:(109,36,339,92)<"
                + P402 + ">:<TOY43AT>}\n";
    }

    /**
     * The key catalogue files, by file name, as they lie in the app's files directory.
     */
    static Map<String, byte[]> texts() {
        Map<String, byte[]> m = new LinkedHashMap<>();
        m.put("tankNew1.txt", utf8(TANK_NEW1));
        m.put("tankNew1_1.txt", utf8(TANK_NEW1_1));
        m.put("tank1_2.txt", utf8(TANK1_2));
        m.put("tank2.txt", utf8(TANK2));
        m.put("tank2_1.txt", utf8(TANK2_1));
        m.put("tank2_2.txt", utf8(TANK2_2));
        m.put("tankNew3.txt", utf8(TANK_NEW3));
        m.put("tankNew3_1.txt", utf8(TANK_NEW3_1));
        m.put("tank3_2.txt", utf8(TANK3_2));
        m.put("readcode.txt", utf8(READCODE));
        m.put("non-conducting.txt", utf8(NON_CONDUCTING));
        m.put("model.txt", utf8(models(false, false)));
        m.put("modelen.txt", utf8(models(false, true)));
        m.put("models.txt", utf8(models(true, false)));
        m.put("modelsen.txt", utf8(models(true, true)));
        return m;
    }

    // ---- pictures ----

    // key icons by icon name, with their tooth counts (the last four are the icons of keys the
    // app creates, ModelCutsActivity.baocun)
    private static final String[] ICONS = {"toy43:5", "toy48:4", "hon66:6", "hon58:6", "yh35r:4", "kw1:5",
            "sc1:6", "hu92:4", "hu101:5", "hu162t:6", "fo38:0", "161:0", "163:0", "106:0", "149:0"};

    // pictures the cutting, modeling and reading screens load by name
    private static List<String> pictureNames() {
        List<String> names = new ArrayList<>();
        // KeyCutActivity.initFileName for fixtures 0/3/4, 13 (non-conducting); "1" variants for the
        // second fixture setting
        names.addAll(Arrays.asList("0_0.gif", "0_1.gif", "0_01.gif", "0_11.gif", "nonconducting.gif",
                "nonconducting1.gif", "hu92.gif", "hu101.gif"));
        // KeyWorkingFragment guides (4 and 5: universal copy)
        for (int a = 1; a <= 5; a++) {
            for (int b = 1; b <= 3; b++) {
                names.add("new_cut_key_" + a + "_" + b + ".png");
            }
        }
        for (int a = 1; a <= 5; a++) {
            for (int b = 1; b <= 5; b++) {
                names.add(a + "_" + b + "1.png");
            }
        }
        // reading screens
        names.addAll(Arrays.asList("rc_toy43_up.png", "rc_toy43_down.png", "rc_toy48_upa.png", "rc_toy48_upb.png",
                "rc_toy48_down.png", "rc_hu162t_up.png", "rc_hu162t_down.png"));
        // the 162T parts: KeyCutActivity.initFileName's animations (a1: part A's with the new
        // fixture, which the app assumes until the machine tells, and KeyWorkingFragment's second
        // pass of part A) and KeyWorkingFragment's guides, first and second pass
        names.addAll(Arrays.asList("key_cut_162t_a.gif", "key_cut_162t_a1.gif", "key_cut_162t_b.gif",
                "key_cut_162t_c.gif"));
        for (String part : new String[]{"a1", "a2", "a3", "a12", "a22", "a32", "b1", "b2", "b3", "c1", "c2", "c3"}) {
            names.add("162t_" + part + ".png");
        }
        // SettingFragment, universal copy
        names.addAll(Arrays.asList("f8-0-w.jpg", "5_0_1.png", "5_0_1en.png", "copy(0,3,4,5)-0en.gif",
                "copy(0,3,4,5)-1en.gif", "copy(0,3,4,5)-0zh.gif", "copy(0,3,4,5)-1zh.gif"));
        // universal copy: the side list's keys by fixture, the copy steps' guides and animations
        for (int f = 0; f <= 1; f++) {
            for (int i = 1; i <= 26; i++) {
                names.add("copy_key_" + f + "_" + i + ".png");
            }
        }
        for (String s : new String[]{"1", "2", "3", "1_1", "2_2", "3_3", "11", "21", "31", "41", "1_11", "1_21",
                "1_31", "1_41"}) {
            names.add("new_cut_key_copy_" + s + ".png");
        }
        for (int i = 1; i <= 10; i++) {
            names.add("new_hon66_a_" + i + ".png");
        }
        for (int i = 1; i <= 9; i++) {
            names.add("user" + i + "2.png");
        }
        names.addAll(Arrays.asList("5_0.gif", "5_1.gif", "5_01.gif", "5_11.gif", "copy_0.gif", "copy_1.gif",
                "copy_3.gif", "copy_4.gif", "copy_5.gif", "copy_other.gif", "hon66_a1.gif"));
        return names;
    }

    // modeling pictures (AnimationActivity, ModelCutsActivity, ModelCuttingActivity)
    private static List<String> modelPictureNames() {
        List<String> names = new ArrayList<>(Arrays.asList("animation.gif", "model_cut0.gif", "model_cut1.gif",
                "model_cut3.gif", "model_cut_p2.gif", "model_cut_p3.gif"));
        for (String s : new String[]{"", "2", "3", "4", "23", "24", "34", "234"}) {
            names.add("model_cutting" + s + ".gif");
        }
        for (int i = 1; i <= 5; i++) {
            names.add("model_cuttings" + i + ".gif");
        }
        return names;
    }

    /**
     * Every picture, by name.
     */
    static Map<String, byte[]> pictures() {
        Map<String, byte[]> m = new LinkedHashMap<>();
        for (String icon : ICONS) {
            String[] p = icon.split(":");
            m.put(p[0] + ".png", picture(p[0] + ".png", Integer.parseInt(p[1])));
        }
        for (String name : pictureNames()) {
            m.put(name, picture(name, 5));
        }
        for (String name : modelPictureNames()) {
            m.put(name, picture(name, 0));
        }
        return m;
    }

    static byte[] welcome() {
        return picture("welcome.png", 6);
    }

    /**
     * A small key drawing (blade with the given number of cuts), coloured by name, in the format
     * the name's extension says.
     */
    private static byte[] picture(String name, int teeth) {
        int w = 160;
        int h = 64;
        String ext = name.substring(name.lastIndexOf('.') + 1);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        Color c = new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.7f));
        g.setColor(c);
        // bow
        g.fillOval(4, 8, 48, 48);
        g.setColor(Color.WHITE);
        g.fillOval(18, 24, 14, 14);
        g.setColor(c);
        // blade with cuts along the top edge
        int x0 = 50;
        int len = w - x0 - 8;
        g.fillRect(x0, 24, len, 18);
        g.setColor(Color.WHITE);
        for (int i = 0; i < teeth; i++) {
            int x = x0 + 10 + i * (len - 20) / Math.max(teeth, 1);
            int d = 3 + (name.hashCode() >>> (i * 3) & 7);
            g.fillPolygon(new int[]{x, x + 6, x + 12}, new int[]{24, 24 + d, 24}, 3);
        }
        g.setColor(Color.DARK_GRAY);
        g.setStroke(new BasicStroke(1));
        g.drawRect(0, 0, w - 1, h - 1);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, ext.equals("jpg") ? "jpeg" : ext, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- archives ----

    /**
     * text.zip: the catalogue files at the top (unzipped into the files directory).
     */
    static byte[] textZip() {
        return zip(texts());
    }

    /** text.zip of key data version ver: from version 3 on, with Honda HON70. */
    static byte[] textZip(int ver) {
        Map<String, byte[]> m = texts();
        if (ver > KEY_DATA_VER) {
            m.put("tankNew3.txt", utf8(TANK_NEW3_V3));
        }
        return zip(m);
    }

    /**
     * imageZip.zip: the catalogue files at the top and the pictures under image/ (the app unzips it
     * into the files directory; FilesInputStream.IMAGE is files/image).
     */
    static byte[] imageZip(Map<String, byte[]> pictures) {
        Map<String, byte[]> m = new LinkedHashMap<>(texts());
        for (Map.Entry<String, byte[]> e : pictures.entrySet()) {
            m.put("image/" + e.getKey(), e.getValue());
        }
        return zip(m);
    }

    /**
     * Model.zip: the modeling pictures at the top (the app unzips it into files/image).
     */
    static byte[] modelZip(Map<String, byte[]> pictures) {
        Map<String, byte[]> m = new LinkedHashMap<>();
        for (String name : modelPictureNames()) {
            m.put(name, pictures.get(name));
        }
        return zip(m);
    }

    /**
     * The offline package (imported by AdditionActivity from a file the user has): the contents of
     * imageZip.zip in a zip whose entries are encrypted with the app's password (traditional PKWARE
     * encryption, deflated).
     */
    static byte[] offlineZip(Map<String, byte[]> pictures) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream cd = new ByteArrayOutputStream();
        Map<String, byte[]> files = new LinkedHashMap<>(texts());
        for (Map.Entry<String, byte[]> e : pictures.entrySet()) {
            files.put("image/" + e.getKey(), e.getValue());
        }
        Random random = new Random(0);
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            byte[] name = utf8(e.getKey());
            byte[] data = e.getValue();
            CRC32 crc = new CRC32();
            crc.update(data);
            Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
            deflater.setInput(data);
            deflater.finish();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // the encryption header: random, its last byte the CRC's high byte (the password check)
            byte[] head = new byte[12];
            random.nextBytes(head);
            head[11] = (byte) (crc.getValue() >>> 24);
            body.write(head, 0, 12);
            byte[] buf = new byte[8192];
            while (!deflater.finished()) {
                body.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();
            byte[] sealed = encrypt(body.toByteArray(), "h605606M");
            int offset = out.size();
            // local header: version 2.0, encrypted, deflated, 1980-01-01 00:00
            le(out, 0x04034b50, 4, 20, 2, 1, 2, 8, 2, 0, 2, 0x21, 2, crc.getValue(), 4, sealed.length, 4,
                    data.length, 4, name.length, 2, 0, 2);
            out.write(name, 0, name.length);
            out.write(sealed, 0, sealed.length);
            le(cd, 0x02014b50, 4, 20, 2, 20, 2, 1, 2, 8, 2, 0, 2, 0x21, 2, crc.getValue(), 4, sealed.length, 4,
                    data.length, 4, name.length, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 4, offset, 4);
            cd.write(name, 0, name.length);
        }
        int cdOffset = out.size();
        out.write(cd.toByteArray(), 0, cd.size());
        le(out, 0x06054b50, 4, 0, 2, 0, 2, files.size(), 2, files.size(), 2, cd.size(), 4, cdOffset, 4, 0, 2);
        return out.toByteArray();
    }

    // little-endian fields: value, byte count, value, byte count, ...
    private static void le(ByteArrayOutputStream out, long... fields) {
        for (int i = 0; i < fields.length; i += 2) {
            for (int b = 0; b < fields[i + 1]; b++) {
                out.write((int) (fields[i] >>> (8 * b)));
            }
        }
    }

    // PKWARE traditional encryption of the data with the password
    private static byte[] encrypt(byte[] data, String password) {
        int[] keys = {0x12345678, 0x23456789, 0x34567890};
        for (byte b : utf8(password)) {
            updateKeys(keys, b & 0xff);
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            int temp = (keys[2] | 2) & 0xffff;
            out[i] = (byte) (data[i] ^ ((temp * (temp ^ 1)) >>> 8));
            updateKeys(keys, data[i] & 0xff);
        }
        return out;
    }

    private static void updateKeys(int[] keys, int c) {
        keys[0] = crc32(keys[0], c);
        keys[1] = (keys[1] + (keys[0] & 0xff)) * 134775813 + 1;
        keys[2] = crc32(keys[2], keys[1] >>> 24);
    }

    // one byte of the CRC-32 register update, without the final inversion
    private static int crc32(int crc, int b) {
        int c = (crc ^ b) & 0xff;
        for (int k = 0; k < 8; k++) {
            c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
        }
        return (crc >>> 8) ^ c;
    }

    private static byte[] zip(Map<String, byte[]> files) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(out, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                ZipEntry entry = new ZipEntry(e.getKey());
                entry.setTime(0L);
                zos.putNextEntry(entry);
                zos.write(e.getValue());
                zos.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- firmware of the boards checked on this server (PCB 112/113 with JG 104) ----

    static final class Firmware {
        final String ver;
        final String release;
        final String descriptionZh;
        final String descriptionEn;

        Firmware(String ver, String release, String descriptionZh, String descriptionEn) {
            this.ver = ver;
            this.release = release;
            this.descriptionZh = descriptionZh;
            this.descriptionEn = descriptionEn;
        }

        String file() {
            return "bin/" + ver + "/stm.bin";
        }
    }

    static final List<Firmware> FIRMWARE = Arrays.asList(
            new Firmware("2", "Release", "恢复固件", "Recovery firmware"),
            new Firmware("2020111201", "Release", "新的升级方式", "New update method"),
            new Firmware("2021031501", "Release", "改进读齿精度", "Better reading accuracy"),
            new Firmware("2021042001", "Debug", "测试版：新夹具支持", "Test build: new fixture support"));

    /**
     * The firmware image sent to the machine over YModem: a text header naming the version, then
     * bytes from a generator seeded by it.
     */
    static byte[] firmware(Firmware f) {
        byte[] head = utf8("TANK STM32 FIRMWARE " + f.ver + "\n");
        byte[] data = new byte[8192];
        new Random(Long.parseLong(f.ver)).nextBytes(data);
        System.arraycopy(head, 0, data, 0, head.length);
        return data;
    }

    // ---- upgrade log (UpgradeLogActivity) ----

    static List<Map<String, Object>> upgradeLog() {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map("createTime", "2021-04-20", "log", "钥匙数据第2版：新增本田HON58、民用SC1", "logEn",
                "Key data 2: Honda HON58 and household SC1 added"));
        list.add(map("createTime", "2021-03-15", "log", "机器固件2021031501：改进读齿精度", "logEn",
                "Machine firmware 2021031501: better reading accuracy"));
        list.add(map("createTime", "2020-11-12", "log", "机器固件2020111201：新的升级方式", "logEn",
                "Machine firmware 2020111201: new update method"));
        return list;
    }

    // ---- shop (instalment renewal is item 8, DialogViews.showPay) ----

    static final List<Map<String, Object>> SHOP = Arrays.asList(
            map("id", 8, "shopName", "机器续费一年 / One year of machine service", "shopPrice", "199.00",
                    "shopImg", "image/shop_8.png", "shopNumber", "0", "shopRecommend", "1", "shopDetails",
                    "image/shop_8.png"),
            map("id", 1, "shopName", "铣刀 / Cutter", "shopPrice", "60.00", "shopImg", "image/shop_1.png",
                    "shopNumber", "0", "shopRecommend", "0", "shopDetails", "image/shop_1.png"),
            map("id", 2, "shopName", "夹具 / Clamp", "shopPrice", "350.00", "shopImg", "image/shop_2.png",
                    "shopNumber", "0", "shopRecommend", "0", "shopDetails", "image/shop_2.png"));

    static Map<String, byte[]> shopPictures() {
        Map<String, byte[]> m = new LinkedHashMap<>();
        for (Map<String, Object> item : SHOP) {
            m.put("shop_" + item.get("id") + ".png", picture("shop_" + item.get("id") + ".png", 0));
        }
        return m;
    }

    // ---- online key-code database (SettingKey screens) ----

    static final class Car {
        final String zh;
        final String en;

        Car(String zh, String en) {
            this.zh = zh;
            this.en = en;
        }

        String name(String language) {
            return "0".equals(language) ? zh : en;
        }

        boolean is(String name) {
            return zh.equals(name) || en.equalsIgnoreCase(name);
        }
    }

    static final class Series {
        final Car car;
        final String isn;
        final String seriesZh;
        final String seriesEn;
        final String keyname;
        final String noteZh;
        final String noteEn;
        final String keyid;
        final String cuts;
        final String pic;
        // key code -> bitting ("12341", or "1234-4321" for A/B keys)
        final Map<String, String> codes = new LinkedHashMap<>();

        Series(Car car, String isn, String seriesZh, String seriesEn, String keyname, String noteZh,
               String noteEn, String keyid, String cuts, String pic, String... codes) {
            this.car = car;
            this.isn = isn;
            this.seriesZh = seriesZh;
            this.seriesEn = seriesEn;
            this.keyname = keyname;
            this.noteZh = noteZh;
            this.noteEn = noteEn;
            this.keyid = keyid;
            this.cuts = cuts;
            this.pic = pic;
            for (int i = 0; i < codes.length; i += 2) {
                this.codes.put(codes[i], codes[i + 1]);
            }
        }
    }

    static final Car TOYOTA = new Car("丰田", "Toyota");
    static final Car HONDA = new Car("本田", "Honda");
    static final List<Car> CARS = Arrays.asList(TOYOTA, HONDA);

    static final List<Series> SERIES = Arrays.asList(
            new Series(TOYOTA, "1001", "卡罗拉 2008-2013", "Corolla 2008-2013", "TOY43", "双面齿", "Both edges",
                    "101", "5", "image/toy43.png",
                    "T0001", "12341", "T0002", "21432", "T0003", "34123", "T0004", "43214", "T0005", "13241"),
            new Series(TOYOTA, "1002", "凯美瑞 2012-", "Camry 2012-", "TOY48", "A/B面", "A/B edges",
                    "102", "4-4", "image/toy48.png",
                    "T1001", "1234-4321", "T1002", "2143-3412", "T1003", "3412-2143"),
            new Series(HONDA, "1003", "雅阁 2003-2007", "Accord 2003-2007", "HON66", "内铣", "Track",
                    "103", "6", "image/hon66.png",
                    "H0001", "123454", "H0002", "215432", "H0003", "543212"),
            new Series(HONDA, "1004", "思域 2006-2011", "Civic 2006-2011", "HON58", "单面齿", "One edge",
                    "104", "6", "image/hon58.png",
                    "H1001", "123123", "H1002", "321321", "H1003", "231312"));

    // ---- helpers ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
