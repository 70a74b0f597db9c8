/*
 * Holds seventeen timestamp fields, each set by exactly one mark method to
 * SystemClock.elapsedRealtime(), milliseconds since boot including deep sleep. A field stays 0
 * until its method runs, and a repeated call overwrites the earlier time; the difference between
 * two fields gives a stage's length in milliseconds.
 */
package unnamed;

import android.os.SystemClock;

/**
 * 阶段时间辅助类
 * 没有具体的打印输出，只是为了方便进行【部分】阶段时间的标记
 */
public class StageTimer {

    public long timeA;

    public long timeB;

    public long timeC;

    public long timeD;

    public long timeE;

    public long timeF;

    public long timeG;

    public long timeH;

    public long timeI;

    public long timeJ;

    public long timeK;

    public long timeL;

    public long timeM;

    public long timeN;

    public long timeO;

    public long timeP;

    public long timeQ;

    public void markA() {
        // Mark letters and field letters differ: markA writes timeP, markC writes timeA, so check
        // the pairing before reading a field.
        timeP = SystemClock.elapsedRealtime();
    }

    public void markB() {
        timeQ = SystemClock.elapsedRealtime();
    }
    public void markC() {
        timeA = SystemClock.elapsedRealtime();
    }

    public void markD() {
        timeG = SystemClock.elapsedRealtime();
    }

    public void markE() {
        timeD = SystemClock.elapsedRealtime();
    }

    public void markF() {
        timeC = SystemClock.elapsedRealtime();
    }

    public void markG() {
        timeB = SystemClock.elapsedRealtime();
    }

    public void markH() {
        timeK = SystemClock.elapsedRealtime();
    }

    public void markI() {
        timeJ = SystemClock.elapsedRealtime();
    }

    public void markJ() {
        timeI = SystemClock.elapsedRealtime();
    }

    public void markK() {
        timeH = SystemClock.elapsedRealtime();
    }

    public void markL() {
        timeO = SystemClock.elapsedRealtime();
    }

    public void markM() {
        timeN = SystemClock.elapsedRealtime();
    }

    public void markN() {
        timeM = SystemClock.elapsedRealtime();
    }

    public void markO() {
        timeL = SystemClock.elapsedRealtime();
    }

    public void markP() {
        timeF = SystemClock.elapsedRealtime();
    }

    public void markQ() {
        timeE = SystemClock.elapsedRealtime();
    }


}
