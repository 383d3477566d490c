/*
 * Loads a key catalogue from three text resources into one static buffer, then parses its
 * brace-delimited records with a regular expression into KeyData objects kept in a static map
 * keyed by the base key's id. setKeyDateBase must run first: until it has, the two lookup methods
 * return null and the search returns an empty list. getCategoryKey scans the same buffer again
 * with the search term spliced into the pattern, building fresh objects instead of reading the
 * map.
 */
package tech.a2m2.tank.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tech.a2m2.tank.javabean.KeyData;

public class KeyUtils {

    /**
     * Maps key id text (baseKey.mId as a string) to its parsed entry; rebuilt by each
     * setKeyDateBase call.
     */
    private static HashMap<String, KeyData> mHasMap;
    /**
     * Concatenated text of the three source files with no line breaks, since readLine strips them;
     * records are found by pattern, not by line.
     */
    private static StringBuilder mKeyDataBase;

    public static void setKeyDateBase(String fileName, Context mContext) {
        try {
            mHasMap = new HashMap<>();
            mKeyDataBase = new StringBuilder();

            // A null name falls back to the default first file.
            String fileCodeName = fileName == null ? "tankNew3.txt" : fileName;

            InputStream inputStream = FilesInputStream.FILE.getFilesStream(fileCodeName);
            // A missing stream ends loading early: updateList is not reached, so the map stays
            // empty even though earlier text was buffered.
            if (inputStream == null) {
                return;
            }
            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line = null;
            while ((line = bf.readLine()) != null) {
                mKeyDataBase.append(line);
            }
            bf.close();

            InputStream inputStreamTwo = FilesInputStream.FILE.getFilesStream("tankNew3_1.txt");
            if (inputStreamTwo == null) {
                return;
            }
            BufferedReader bfTwo = new BufferedReader(new InputStreamReader(inputStreamTwo, "UTF-8"));
            String lineTwo = null;
            while ((lineTwo = bfTwo.readLine()) != null) {
                mKeyDataBase.append(lineTwo);
            }
            bfTwo.close();

            InputStream inputStreamThree = FilesInputStream.FILE.getFilesStream("tank3_2.txt");
            if (inputStreamThree == null) {
                return;
            }
            BufferedReader bfThree = new BufferedReader(new InputStreamReader(inputStreamThree, "UTF-8"));
            String lineThree = null;
            while ((lineThree = bfThree.readLine()) != null) {
                mKeyDataBase.append(lineThree);
            }
            bfThree.close();

            updateList(mContext);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void updateList(Context mContext) {
        if (mKeyDataBase == null) {
            return;
        }

        // Record groups: 3 index, 4 and 5 the Chinese and other-language names, 7 icon, 8 the text
        // between semicolons, then an optional (9,10,11,12) tuple and four angle-bracket fields:
        // 13 key data, 14 key number, 15 and 16 the two descriptions. Groups 1, 2 and 6 are not
        // read.
        String regexCodeNm = "\\{\\d+:(\\d+):(\\d+):(\\d+):([^:]*):([^:]*):([^:]*):([^:]*):;(.*?);:(?:\\((\\d+),(\\d+),(\\d+),(\\d+)\\)<(.*?)>:<(.*?)>:<(.*?)>:<(.*?)>|)\\}";
        Pattern pattern = Pattern.compile(regexCodeNm);
        Matcher codenmmatcher = pattern.matcher(mKeyDataBase);
        while (codenmmatcher.find()) {
            // groupCount reports the groups in the pattern, 16 here, not those that took part in
            // this match, so an absent optional part is caught by the null test below.
            int count = codenmmatcher.groupCount();
            if (count != 16) {
                continue;
            }

            // A record matched without its optional part leaves group 9 null. Such a record has no
            // coordinates or key data to build a base key from, so it is dropped.
            if (codenmmatcher.group(9) == null) {
                continue;
            }
            KeyData keyData = new KeyData();
            keyData.setIconName(codenmmatcher.group(7).replace(".jpg", ".png"));
            keyData.setIndexes(codenmmatcher.group(8));
            keyData.setWord("");
            keyData.setCatalog(false);
            keyData.setIndex(codenmmatcher.group(3));
            String language = PhoneUtils.getPhoneLanguage(mContext);
            if (language.equals("zh")) {
                keyData.setDescription(codenmmatcher.group(15));
                keyData.setName(codenmmatcher.group(4));
            } else {
                keyData.setDescription(codenmmatcher.group(16));
                keyData.setName(codenmmatcher.group(5));
            }
            // Groups 9 to 12 hold only digits, but a run too long for an int throws
            // NumberFormatException out of this method.
            keyData.setAx(Integer.parseInt(codenmmatcher.group(9)));
            keyData.setBx(Integer.parseInt(codenmmatcher.group(10)));
            keyData.setYc(Integer.parseInt(codenmmatcher.group(11)));
            keyData.setY0(Integer.parseInt(codenmmatcher.group(12)));
            keyData.setKeyData(codenmmatcher.group(13));
            keyData.setBaseKey(tech.a2m2.tank.data.KeyUtils.createKeyFromString(codenmmatcher.group(13)));
            // Entries whose key data string yields no base key are skipped.
            if (keyData.getBaseKey() == null) {
                continue;
            }
            keyData.setKeyNumber(codenmmatcher.group(14));
            keyData.setCollect(false);

            // A later record with the same base key id replaces an earlier one.
            mHasMap.put(keyData.getBaseKey().mId + "", keyData);
        }
    }

    /**
     * 根据ID列表获取钥匙
     *
     * @param file 未使用
     */
    public static ArrayList<KeyData> getKeyDataList(String[] KeyDataId, int file) {
        // Looks up each id in order and skips ids not in the map; an id listed twice appears
        // twice. When nothing is loaded it returns null, not an empty list.
        ArrayList<KeyData> mList = new ArrayList<>();
        if (mHasMap == null || mHasMap.isEmpty()) {
            return null;
        }

        for (int i = 0; i < KeyDataId.length; i++) {
            KeyData k = mHasMap.get(KeyDataId[i]);
            if (k != null) {
                mList.add(k);
            }
        }
        return mList;
    }

    /**
     * 获取单把钥匙
     */
    public static KeyData getKeyDataList(String KeyDataId, int file) {
        if (TextUtils.isEmpty(KeyDataId) || mHasMap == null || mHasMap.isEmpty()) {
            return null;
        }

        return mHasMap.get(KeyDataId);
    }

    /**
     * 搜索代码 返回list
     */
    public static ArrayList<KeyData> getCategoryKey(String term, Context mContext, int file) {
        ArrayList<KeyData> mList = new ArrayList<>();
        // Only letters, digits, underscore and CJK characters pass, which also keeps regex
        // metacharacters out of the pattern built below. The check runs before trimming, so a term
        // with spaces, or an empty term, yields an empty list.
        String regex = "^[a-zA-Z0-9_\u4e00-\u9fa5]+$";
        if (!term.matches(regex)) {
            return mList;
        }

        if (mKeyDataBase == null) {
            return mList;
        }

        // The pattern is case-sensitive, so the lowercased term matches only lowercase text in the
        // record.
        term = term.toLowerCase().trim();
        // Uses the same layout as updateList, except that group 8 now includes its semicolons and
        // must contain the term: "ab" matches ";xaby;".
        String pattern = "\\{\\d+:(\\d+):(\\d+):(\\d+):([^:]*):([^:]*):([^:]*):([^:]*):(;" + "[^;]*?" + term
                + "[^;]*?;[^:]*?):(?:\\((\\d+),(\\d+),(\\d+),(\\d+)\\)<(.*?)>:<(.*?)>:<(.*?)>:<(.*?)>|)\\}";
        Pattern r = Pattern.compile(pattern);
        Matcher codenmmatcher = r.matcher(mKeyDataBase);
        while (codenmmatcher.find()) {
            int count = codenmmatcher.groupCount();
            if (count != 16) {
                continue;
            }

            if (codenmmatcher.group(9) == null) {
                continue;
            }
            KeyData keyData = new KeyData();
            keyData.setIconName(codenmmatcher.group(7).replace(".jpg", ".png"));
            keyData.setWord("");
            keyData.setCatalog(false);
            keyData.setIndex(codenmmatcher.group(3));
            String language = PhoneUtils.getPhoneLanguage(mContext);
            if (language.equals("zh")) {
                keyData.setDescription(codenmmatcher.group(15));
                keyData.setName(codenmmatcher.group(4));
            } else {
                keyData.setDescription(codenmmatcher.group(16));
                keyData.setName(codenmmatcher.group(5));
            }
            keyData.setAx(Integer.parseInt(codenmmatcher.group(9)));
            keyData.setBx(Integer.parseInt(codenmmatcher.group(10)));
            keyData.setYc(Integer.parseInt(codenmmatcher.group(11)));
            keyData.setY0(Integer.parseInt(codenmmatcher.group(12)));
            keyData.setKeyData(codenmmatcher.group(13));
            keyData.setBaseKey(tech.a2m2.tank.data.KeyUtils.createKeyFromString(codenmmatcher.group(13)));
            if (keyData.getBaseKey() == null) {
                continue;
            }
            keyData.setKeyNumber(codenmmatcher.group(14));

            // Results are new objects, not the map's entries, and neither indexes nor the collect
            // flag is set on them.
            mList.add(keyData);
        }

        return mList;
    }
}
