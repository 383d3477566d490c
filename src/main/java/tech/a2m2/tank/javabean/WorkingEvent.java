/*
 * Records one job outcome: a job type, a result value, the raw input bytes and two integer code
 * lists for sides A and B. The STATE_ and WORK_ constants name integer values for job states and
 * job kinds. The list setters copy into lists created with the object, so each list getter returns
 * the same instance for the object's whole life. Serializable lets the event pass through Java
 * serialization.
 */
package tech.a2m2.tank.javabean;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkingEvent implements Serializable {
    public static final int STATE_NOTHING = 0;
    public static final int STATE_START = 1;
    public static final int STATE_END = 2;
    public static final int STATE_ERROR = 99;

    public static final int WORK_READ = 0;
    public static final int WORK_WRITE = 1;
    public static final int WORK_PRESICE = 2;
    public static final int WORK_SINGLE = 3;
    public static final int WORK_BACK = 4;
    public static final int WORK_WRITE_AGAIN = 10;

    /**
     * Public, and also reachable through getWORK_END/setWORK_END; defaults to 0.
     */
    public int WORK_END;


    //采集录入的源码
    private ArrayList<Byte> mInputCodes = new ArrayList<>();

    public int getWORK_END() {
        return WORK_END;
    }

    public void setWORK_END(int WORK_END) {
        this.WORK_END = WORK_END;
    }

    /**
     * Returns the live internal list, so changes made through it alter this event.
     */
    public ArrayList<Byte> getInputCodes() {
        return mInputCodes;
    }

    /**
     * Clears and refills the existing list, so references taken earlier from getInputCodes see the
     * new contents; unlike the code setters it has no null check, and addAll(null) throws
     * NullPointerException.
     */
    public void setInputCodes(ArrayList<Byte> inputCodes) {
        mInputCodes.clear();
        mInputCodes.addAll(inputCodes);
    }

    public ArrayList<Integer> getBPreciseCode() {
        return mBPreciseCode;
    }

    public void setBPreciseCode(ArrayList<Integer> BPreciseCode) {
        // A null argument is ignored and the previous codes stay; otherwise the contents are
        // copied in.
        if (BPreciseCode != null) {
            mBPreciseCode.clear();
            mBPreciseCode.addAll(BPreciseCode);
        }
    }

    public ArrayList<Integer> getAPreciseCode() {
        return mAPreciseCode;
    }

    public void setAPreciseCode(ArrayList<Integer> APreciseCode) {
        if (APreciseCode != null) {
            mAPreciseCode.clear();
            mAPreciseCode.addAll(APreciseCode);
        }
    }

    /**
     * These lists are created at construction like the other initialised fields, even though they
     * are declared after the methods that use them.
     */
    private ArrayList<Integer> mBPreciseCode = new ArrayList<>();
    private ArrayList<Integer> mAPreciseCode = new ArrayList<>();


    //工作结果
    private int workResult = 0;
    //工作方式
    private int workType = 0;

    /**
     * workResult and workType both start at 0, the same value as STATE_NOTHING and WORK_READ.
     */
    public int getWorkResult() {
        return workResult;
    }

    public void setWorkResult(int workResult) {
        this.workResult = workResult;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }
}
