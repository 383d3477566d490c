/*
 * Turns a key description string into a BaseKey subclass. Both parsers run one regex over the
 * text. For each match they pick the subclass from the category group through createEmptyKey, copy
 * the numeric header fields, then fill the tooth level, width and start/self-width lists. Each
 * match builds a fresh key and overwrites the previous one, so the last match is returned, or null
 * when nothing matches. createKeyFromString expects four signed fields after the header that
 * createKeyOld lacks, so a string only matches the parser written for its layout.
 */
package tech.a2m2.tank.data;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeyUtils {

    public static BaseKey createKeyFromString(String strKey){
        // Groups: 1 id, 2 bracket text, 3 to 14 unsigned integers, 15 to 18 signed integers, 19
        // quoted level string, 20 its comma list, 21 and 22 the first semicolon pair, and 24 and
        // 25 a second pair after a bar, null when absent; the pattern has no whitespace tokens, so
        // fields must be joined by bare commas.
        String regex = "(\\d+),\\[(.*?)\\],(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(-?\\d+),(-?\\d+),(-?\\d+),(-?\\d+),\\(\\\"(.*?)\\\":(.*?)\\),\\((.*?);(.*?)(\\)|\\|(.*?);(.*?)\\))";
//        36,[FL-315B, 5][6][-4][300】, 6, 9,0,1, 1,1, 1, 65, 45, 4, 2, 11, 15,0 ,25 ,35 , 30, 25, 45,50 ,60 ,  ("CL 1":10), (10, 15), (45;120, 90;25), ((90;120|80;120))
        Pattern r = Pattern.compile(regex);
        // find scans for every occurrence, so text before, between or after entries is skipped
        // rather than failing the parse.
        Matcher m = r.matcher(strKey);

        // Stays null when no match is found, and that null is what the caller receives.
        BaseKey undifinedCate = null;
        while (m.find( ))
        {
            //保证是新的
            if(m.groupCount()!=25){
                continue;
            }
            // The pattern limits this group to digits, so parseInt can only fail on a value beyond
            // int range.
            int category = Integer.parseInt(m.group(3));
            // Category picks the subclass, for example 7 gives KeySB7, before any field is set.
            undifinedCate = createEmptyKey(category);
            undifinedCate.mId = Integer.parseInt(m.group(1));
            //底板型号数组
            undifinedCate.fixture = m.group(2).split(",");
            //种类
            undifinedCate.mCategory  = Integer.parseInt(m.group(3));
            //k向
            undifinedCate.mDirection  = Integer.parseInt(m.group(4));
            //是否对切 平切/对称
            undifinedCate.mSide  = Integer.parseInt(m.group(5));
            //板片宽度
            undifinedCate.mWidth  = Integer.parseInt(m.group(6));
            //板片层数
            undifinedCate.mPly = Integer.parseInt(m.group(7));
            //板片厚度
            undifinedCate.mThick = Integer.parseInt(m.group(8));
            //匙长
            undifinedCate.mKeyLength = Integer.parseInt(m.group(9));
            //锯深
            undifinedCate.mCutDepth = Integer.parseInt(m.group(10));
            //锯位
            undifinedCate.x = Integer.parseInt(m.group(11));
            //匙嘴宽度
            undifinedCate.mNose = Integer.parseInt(m.group(12));
            //匙尖槽
            undifinedCate.mGroove = Integer.parseInt(m.group(13));

            // Groups 15 to 18 are the only ones that accept a leading minus sign.
            undifinedCate.LipsA = Integer.parseInt(m.group(15));
            undifinedCate.LipsAX = Integer.parseInt(m.group(16));
            undifinedCate.LipsB = Integer.parseInt(m.group(17));
            undifinedCate.LipsBX = Integer.parseInt(m.group(18));
            //齿份
            String[] toothWidth = m.group(20).split(",");
            //齿份层级
            byte[] toothLevelNum = m.group(19).getBytes();
            // 01212

            //记录齿份
            int widthIndex=0;
            // One entry per byte of the level string, so "012" stores 48, 49, 50; the width list
            // is indexed by the same counter, so group 20 needs at least as many comma items or an
            // index exception is thrown, and extra widths are ignored.
            for (byte level : toothLevelNum) {
                undifinedCate.mToothLevelNumList.add(level);
                undifinedCate.mToothWidthList.add(Integer.valueOf(toothWidth[widthIndex]));
                widthIndex++;
            }
            //层数
            undifinedCate.mToothLevelCount = undifinedCate.mToothLevelNumList.size();

            //对称对切
            if(undifinedCate.mSide ==3){
                //骤然中间 向上锯牙的记录不同
                String[] upToothWidths = (m.group(21)+","+ m.group(24)).split(",");
                // Both pairs are joined, so "10,15" and "20,25" give four widths and mToothCount
                // 2.
                String[] upToothSelfWidths = (m.group(22)+","+m.group(25)).split(",");
                //未计算中齿层级，将With 减半
                undifinedCate.mToothCount = upToothWidths.length / 2;
                // Runs mToothCount*2 times, covering every joined item when the count is even;
                // each step stores level code 48 beside the width and self width at the same
                // index.
                for (int i = 0; i < undifinedCate.mToothCount*2; i++) {
                    //齿的级别只需要记录上的一半，因为这里采取了记录两组锯牙的方案，从下往上一组，从上往下一组
                    undifinedCate.mToothLevelCodeList.add((byte)48);
                    undifinedCate.mToothWidthWithStartList.add(Integer.valueOf(upToothWidths[i]));
                    undifinedCate.mToothSelfWidthList.add(Integer.parseInt(upToothSelfWidths[i]));
                }
            }else{//非对称对切
                // Only the first pair is used here and any pair after the bar is ignored; group 22
                // must have at least as many items as group 21.
                String[] upToothWidths = (m.group(21)).split(",");
                String[] upToothSelfWidths = (m.group(22)).split(",");
                undifinedCate.mToothCount = upToothWidths.length;
                for (int i = 0; i < undifinedCate.mToothCount; i++) {
                    //齿的级别只需要记录上的一半，因为这里采取了记录两组锯牙的方案，从下往上一组，从上往下一组
                    undifinedCate.mToothLevelCodeList.add((byte)48);
                    undifinedCate.mToothWidthWithStartList.add(Integer.valueOf(upToothWidths[i]));
                    undifinedCate.mToothSelfWidthList.add(Integer.parseInt(upToothSelfWidths[i]));
                }
            }

        }

        return undifinedCate;
    }


    /**
     * Same steps as createKeyFromString for the layout without the four signed fields, so groups
     * shift: levels 15, widths 16, pairs 17 to 18 and 20 to 21; the Lips fields keep the subclass
     * defaults.
     */
    public static BaseKey createKeyOld(String strKey){
        String regex = "(\\d+),\\[(.*?)\\],(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),\\(\\\"(.*?)\\\":(.*?)\\),\\((.*?);(.*?)(\\)|\\|(.*?);(.*?)\\))";
//        36,[FL-317016V2, 6][6][0][360], 6, 3, 7, 1 ,4, 2 ,4 ,80, 73, 6, 0, ("SN 0":10), (10), (54), (51)
        Pattern r = Pattern.compile(regex);
        Matcher m = r.matcher(strKey);

        BaseKey undifinedCate = null;
        while (m.find( ))
        {
            //保证是旧的
            if(m.groupCount()!=21){
                continue;
            }
            int category = Integer.parseInt(m.group(3));
            undifinedCate = createEmptyKey(category);
            undifinedCate.mId = Integer.parseInt(m.group(1));
            //底板型号数组
            undifinedCate.fixture = m.group(2).split(",");
            //种类
            undifinedCate.mCategory  = Integer.parseInt(m.group(3));
            //k向
            undifinedCate.mDirection  = Integer.parseInt(m.group(4));
            //是否对切 平切/对称
            undifinedCate.mSide  = Integer.parseInt(m.group(5));
            //板片宽度
            undifinedCate.mWidth  = Integer.parseInt(m.group(6));
            //板片层数
            undifinedCate.mPly = Integer.parseInt(m.group(7));
            //板片厚度
            undifinedCate.mThick = Integer.parseInt(m.group(8));
            //匙长
            undifinedCate.mKeyLength = Integer.parseInt(m.group(9));
            //锯深
            undifinedCate.mCutDepth = Integer.parseInt(m.group(10));
            //锯位
            undifinedCate.x = Integer.parseInt(m.group(11));
            //匙嘴宽度
            undifinedCate.mNose = Integer.parseInt(m.group(12));
            //匙尖槽
            undifinedCate.mGroove = Integer.parseInt(m.group(13));

            //齿份
            String[] toothWidth = m.group(16).split(",");
            //齿份层级
            byte[] toothLevelNum = m.group(15).getBytes();

            // Levels and widths are filled in separate loops, so their counts may differ without
            // an exception, and mToothLevelCount follows the level string only.
            for (int i = 0; i < toothLevelNum.length; i++) {
                byte level = toothLevelNum[i];
                undifinedCate.mToothLevelNumList.add(level);
            }

            //记录齿份
            for (int i = 0; i < toothWidth.length; i++) {
                undifinedCate.mToothWidthList.add(Integer.valueOf(toothWidth[i]));
            }

            //层数
            undifinedCate.mToothLevelCount = undifinedCate.mToothLevelNumList.size();

            //对称对切
            if(undifinedCate.mSide ==3){
                //骤然中间 向上锯牙的记录不同
                String[] upToothWidths = (m.group(17)+","+ m.group(20)).split(",");
                // Self widths are joined the same way and are read at the same indexes as the
                // start widths.
                String[] upToothSelfWidths = (m.group(18)+","+m.group(21)).split(",");
                //未计算中齿层级，将With 减半
                undifinedCate.mToothCount = upToothWidths.length / 2;
                for (int i = 0; i < undifinedCate.mToothCount*2; i++) {
                    //齿的级别只需要记录上的一半，因为这里采取了记录两组锯牙的方案，从下往上一组，从上往下一组
                    undifinedCate.mToothLevelCodeList.add((byte)48);
                    undifinedCate.mToothWidthWithStartList.add(Integer.valueOf(upToothWidths[i]));
                    undifinedCate.mToothSelfWidthList.add(Integer.parseInt(upToothSelfWidths[i]));
                }
            }else{//非对称对切
                String[] upToothWidths = (m.group(17)).split(",");
                String[] upToothSelfWidths = (m.group(18)).split(",");
                undifinedCate.mToothCount = upToothWidths.length;
                for (int i = 0; i < undifinedCate.mToothCount; i++) {
                    //齿的级别只需要记录上的一半，因为这里采取了记录两组锯牙的方案，从下往上一组，从上往下一组
                    undifinedCate.mToothLevelCodeList.add((byte)48);
                    undifinedCate.mToothWidthWithStartList.add(Integer.valueOf(upToothWidths[i]));
                    undifinedCate.mToothSelfWidthList.add(Integer.parseInt(upToothSelfWidths[i]));
                }
            }

        }

        return undifinedCate;
    }


    /**
     * Categories 0 to 5 and 7 map to their KeySB classes; 6 and any other value, including
     * negatives, fall through to KeySB0.
     */
    public static BaseKey createEmptyKey(int category){
        switch (category){
            case 0:
                return new KeySB0();
            case 1:
                return new KeySB1();
            case 2:
                return new KeySB2();
            case 3:
                return new KeySB3();
            case 4:
                return new KeySB4();
            case 5:
                return new KeySB5();
            case 7:
                return new KeySB7();
        }

        return new KeySB0();
    }

}
