/*
 * Passes route-calculation requests to native code and sends each finished result to the listener
 * registered for that request kind. startCalc stores the caller's kind in the static mCalcKind,
 * maps four extended kinds to 0 for the native call, and calls startCalcCus. CalcFinishNotify
 * reads mCalcKind to pick one of eight listeners, then writes the remaining distance and time into
 * the HisCourse from PointSetInfo and, on success, saves it through NaviPoi. Because mCalcKind and
 * every listener are static, a second startCalc made before a result is reported changes which
 * listener that result reaches.
 */
package com.selverix.jni;

import com.selverix.common.PointSetInfo;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.HisCourse;
import com.selverix.domain.RemainInfo;
import com.selverix.itface.IAvoidCalcFinishListener;
import com.selverix.itface.ICusCalcFinishListener;
import com.selverix.itface.IDetourCalcFinishListener;
import com.selverix.itface.IGobackCalcFinishListener;
import com.selverix.itface.IOneCusClacFinishListener;
import com.selverix.itface.IRerouteCalcFinishListener;
import com.selverix.itface.IRestoreRouteCalcFinishListener;
import com.selverix.itface.ITtsOneCusCalcFinishListener;

/**
 * The constructor is private, so instances come only from getInstance; the registration methods
 * are instance methods, but they write static fields.
 */
public class NaviCus
{
    /** 算路成功 */ 
    public static final int CUS_CALC_SUCCESS = 0;
    /** 算路失败 */ 
    public static final int CUS_CALC_FAILURE = -1;
    
    /** 算路种类：起点 */ 
    public static final int COURSE_REQST_KIND_REGULAR = 0;
    /** 算路种类：拐点 */ 
    public static final int COURSE_REQST_KIND_DETOUR = 1;
    /** 算路种类：重算 */ 
    public static final int COURSE_REQST_KIND_AUTO_RECALC = 2;
    /** 算路种类：重绕路 */ 
    public static final int COURSE_REQST_KIND_AUTO_REROUTE = 3;
    /** 算路种类：回退 */ 
    public static final int COURSE_REQST_KIND_REGULAR_EX_GOBACK = 4;
    /** 算路种类：避让 */ 
    public static final int COURSE_REQST_KIND_REGULAR_EX_AVOID = 5;
    /** 算路种类：恢复路径 */ 
    public static final int COURSE_REQST_KIND_REGULAR_EX_RESTORE = 6;
    /** 算路种类：车机端沿原路绕行 */ 
    public static final int COURSE_REQST_KIND_REGULAR_EX_ONE_CUS = 7;
    /** 算路种类：RDS沿原路绕行 */ 
    public static final int COURSE_REQST_KIND_REGULAR_EX_TTS_ONECUS = 8;
    
    /**
     * The attribute values 0x1, 0x2, 0x4 and 0x10 each occupy a separate bit, and 0 means no
     * attribute bit is set.
     */
    public static final int COURSE_POINT_ATTR_NULL = 0x0; // 0
    public static final int COURSE_POINT_ATTR_NORMAL = 0x1; // 1
    /**
     * 搜索结果
     */
    public static final int COURSE_POINT_ATTR_POI = 0x2; // 2
    /**
     * 充电站
     */
    public static final int COURSE_POINT_ATTR_PILE = 0x4; // 4
    /**
     * 收费站、服务区、路名
     */
    public static final int COURSE_POINT_ATTR_ROAD = 0x10; // 16
    
    /**
     * 最小途经点
     */
    public static final int CUS_MIN = 1;
    
    /**
     * 最大途经点
     */
    public static final int CUS_MAX = 4;
    
    /** 推荐路线（包含高速优先和距离优先） */
    public static final int SDB_CUS_COND_RECOMMEND = 0;
    /** 距离最短 */
    public static final int SDB_CUS_COND_DIST = 1;
    /** 高速优先 */
    public static final int SDB_CUS_COND_HIGHWAY = 2;
    /** 常规路线（不走隧道、高架、渡口、轮渡、收费站） */
    public static final int SDB_CUS_COND_GENERAL = 3;
    
    /**
     * Count of the route conditions 0 to 3 above, one more than SDB_CUS_COND_GENERAL.
     */
    public static final int SDB_CUS_COND_NUM = 4;
    
    
    ///////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////
    ///                              NaviCus 接口                                   ///
    ///////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////
    
    private static int mCalcKind;
    
    /** 算路完成通知监听 */
    private static ICusCalcFinishListener mCusCalcFinishListener = null;
    /** 重绕路计算完成监听 */
    private static IRerouteCalcFinishListener mRerouteCalcFinishListener = null;
    /** 拐点计算完成监听 */
    private static IDetourCalcFinishListener mDetourCalcFinishListener = null;
    /** 回退计算完成监听 */
    private static IGobackCalcFinishListener mGobackCalcFinishListener = null;
    /** 避让计算完成监听 */
    private static IAvoidCalcFinishListener mAvoidCalcFinishListener = null;
    /** 恢复路线计算完成监听 */
    private static IRestoreRouteCalcFinishListener mRestoreRouteCalcFinishListener = null;
    /** 车机端沿原路绕行 */
    private static IOneCusClacFinishListener mOneCusCalcFinishListener = null;
    /** RDS沿原路绕行 */
    private static ITtsOneCusCalcFinishListener mTtsOneCusCalcFinishListener = null;
    
    
    /**
     * Created on the first getInstance call and never reset by this class.
     */
    private static NaviCus mInstance = null;

    private NaviCus()
    {

    }

    /**
     * Static synchronized locks NaviCus.class, so two threads making the first call at the same
     * time still get the same instance.
     */
    public synchronized static NaviCus getInstance()
    {
        if (mInstance == null)
            mInstance = new NaviCus();

        return mInstance;
    }
    
    /**
     * 注册算路结果通知监听
     * @param listener Request message listener
     */
    public void registerCusCalcFinishListener(ICusCalcFinishListener listener) {
        // Each register method overwrites a single static slot, so only the latest listener of a
        // kind is notified; passing null silences that kind in CalcFinishNotify.
        mCusCalcFinishListener = listener;
    }
    
    /**
     * 注册重绕路计算完成监听
     * @param listener Request message listener
     */
    public void registerRerouteCalcFinishListener(IRerouteCalcFinishListener listener) {
        // Receives results when the recorded kind is COURSE_REQST_KIND_AUTO_REROUTE (3).
        mRerouteCalcFinishListener = listener;
    }
    
    /**
     * 注册拐点计算完成监听
     * @param listener Request message listener
     */
    public void registerDetourCalcFinishListener(IDetourCalcFinishListener listener) {
        // Receives results when the recorded kind is COURSE_REQST_KIND_DETOUR (1).
        mDetourCalcFinishListener = listener;
    }
    
    /**
     * 注册回退计算完成监听
     * @param listener Request message listener
     */
    public void registerGobackCalcFinishListener(IGobackCalcFinishListener listener) {
        // Receives results for kind 4, even though startCalc sends kind 0 to native code.
        mGobackCalcFinishListener = listener;
    }
    
    /**
     * 注册避让计算完成监听
     * @param listener Request message listener
     */
    public void registerAvoidCalcFinishListener(IAvoidCalcFinishListener listener) {
        // Receives results for kind 5, even though startCalc sends kind 0 to native code.
        mAvoidCalcFinishListener = listener;
    }
    
    /**
     * 注册恢复路线计算完成监听
     * @param listener Request message listener
     */
    public void registerRestoreRouteCalcFinishListener(IRestoreRouteCalcFinishListener listener) {
        // Receives results for kind 6, even though startCalc sends kind 0 to native code.
        mRestoreRouteCalcFinishListener = listener;
    }
    
    /**
     * 注册车机端沿原路绕行
     * @param listener Request message listener
     */
    public void registerOneCusCalcFinishListener(IOneCusClacFinishListener listener) {
        // Receives results for kind 7, even though startCalc sends kind 0 to native code.
        mOneCusCalcFinishListener = listener;
    }
    
    /**
     * 注册rds沿原路绕行
     * @param listener Request message listener
     */
    public void registerTtsOneCusCalcFinishListener(ITtsOneCusCalcFinishListener listener) {
        // Receives results for kind 8, which startCalc passes to native code unchanged.
        mTtsOneCusCalcFinishListener = listener;
    }

    /**
     * 算路完成通知
     * @param calcResult Calculation result
     */
    public static void CalcFinishNotify(int calcResult) {
        // Dispatch uses the kind saved by the last startCalc, not anything in calcResult; if
        // startCalc was never called, mCalcKind keeps its default of 0 and the regular listener is
        // chosen.
        switch (mCalcKind) {
        case COURSE_REQST_KIND_REGULAR:
            // Each case checks for null, so with no listener registered for a kind the result is
            // dropped for that kind and only the history step below runs.
            if (mCusCalcFinishListener != null)
            {
                mCusCalcFinishListener.calcFinish(calcResult);
            }
            break;
        case COURSE_REQST_KIND_DETOUR:
            if (mDetourCalcFinishListener != null)
            {
                mDetourCalcFinishListener.detourCalcFinish(calcResult);
            }
            break;
        // There is no case for COURSE_REQST_KIND_AUTO_RECALC (2), so a result for that kind falls
        // to default and reaches no listener.
        case COURSE_REQST_KIND_AUTO_REROUTE:
            if (mRerouteCalcFinishListener != null)
            {
                mRerouteCalcFinishListener.rerouteCalcFinish(calcResult);
            }
            break;
        case COURSE_REQST_KIND_REGULAR_EX_GOBACK:
            if (mGobackCalcFinishListener != null)
            {
                mGobackCalcFinishListener.gobackCalcFinish(calcResult);
            }
            break;
        case COURSE_REQST_KIND_REGULAR_EX_AVOID:
            if (mAvoidCalcFinishListener != null)
            {
                mAvoidCalcFinishListener.avoidCalcFinish(calcResult);
            }
            break;
        case COURSE_REQST_KIND_REGULAR_EX_RESTORE:
            if (mRestoreRouteCalcFinishListener != null)
            {
                mRestoreRouteCalcFinishListener.restoreRouteCalcFinish(calcResult);
            }
            break;
        case COURSE_REQST_KIND_REGULAR_EX_ONE_CUS:
            if (mOneCusCalcFinishListener != null)
            {
                mOneCusCalcFinishListener.oneCusCalcFinish(calcResult);
            }
            break;
        case COURSE_REQST_KIND_REGULAR_EX_TTS_ONECUS:
            if (mTtsOneCusCalcFinishListener != null)
            {
                mTtsOneCusCalcFinishListener.ttsOneCusCalcFinish(calcResult);
            }
            break;
        // Kind 2 and any other value without a case land here; the history update below still
        // runs.
        default:
            break;
        }

        // 添加历史行程数据
        RemainInfo remainInfo = NaviGuide.getInstance().getRemainInfo(0, false);
        // Runs for every result, failed ones included. Only the distance and the hour, minute and
        // second fields are written here; startName and the end positions checked below keep
        // whatever the HisCourse already holds.
        HisCourse hisCourse = PointSetInfo.getInstance().getHisCourse();
        hisCourse.distance = (int)remainInfo.dist;
        hisCourse.timeHour = remainInfo.hour;
        hisCourse.timeMinute = remainInfo.minute;
        hisCourse.timeSecond = remainInfo.second;

        // 算路成功时保存历史记录；起点为我的位置时先移除终点相同的旧记录
        if (calcResult == CUS_CALC_SUCCESS) {
            String mypos = "我的位置";
            // The duplicate check applies only when the start name is exactly this literal;
            // records with any other start name are added without removing anything.
            if (mypos.equals(hisCourse.startName)) {
                int cnt = NaviPoi.getInstance().hisCourseGetCount();
                // Stops at the first match, so at most one older record is removed per successful
                // calculation, and the loop does not continue past a removal.
                for (int i = 0; i < cnt; i++) {
                    HisCourse hiscus = NaviPoi.getInstance().hisCourseGetBySN(i);
                    // All four end positions must match through equal; a record that differs in
                    // any one of them, such as the second stop, is kept.
                    if (hisCourse.end1Pos.equal(hiscus.end1Pos) && hisCourse.end2Pos.equal(hiscus.end2Pos) &&
                            hisCourse.end3Pos.equal(hiscus.end3Pos) && hisCourse.end4Pos.equal(hiscus.end4Pos)) {
                        NaviPoi.getInstance().hisCourseRemove(hiscus.id);
                        break;
                    }
                }
            }
            // Adding after the removal replaces the first record with the same four end points
            // with this one, carrying the newest distance and time.
            NaviPoi.getInstance().hisCourseAdd(hisCourse);
        }
    }
    
    /**
     * 设置当前电量
     * @param battery 电量
     */
    public native void setBatteryValue(float battery);
    
    /**
     * 设置电动车剩余里程（不支持小数）
     * @param mileage 剩余里程
     */
    public native void setRestMileage(int mileage);
    
    ///////////////////////////////////////////////////////////////////////////////////
    public void startCalc(int calcKind, int calcCond[], int cusCnt, int[] destIdx, GeoLocation[] destPos, GeoLocation[] destGuidePos, 
            int[] chargePileId, int destCnt, GeoLocation startPos) {
        
        // Saved before the remapping below, so CalcFinishNotify still sees the original kind; for
        // example, startCalc(5, ...) stores 5, the native call receives 0, and the result later
        // goes to the avoid listener.
        mCalcKind = calcKind;
        
        // The go-back, avoid, restore and one-cus kinds (4 to 7) are sent to native code as
        // regular kind 0; kind 8 and every other value pass through unchanged.
        switch (calcKind) {
        case COURSE_REQST_KIND_REGULAR_EX_GOBACK:
        case COURSE_REQST_KIND_REGULAR_EX_AVOID:
        case COURSE_REQST_KIND_REGULAR_EX_RESTORE:
        case COURSE_REQST_KIND_REGULAR_EX_ONE_CUS:
            calcKind = 0;
            break;
        default:
            break;
        }
        
        // Every argument except calcKind is passed through untouched; their layout is described on
        // startCalcCus.
        startCalcCus(calcKind, calcCond, cusCnt, destIdx, destPos, destGuidePos, chargePileId, destCnt, startPos);
    }
    
    /**
     * 启动算路
     * @param calcKind Calculation type         
     * @param calcCond Array of crict conditions
     * @param cusCnt    Number of array
     * @param destIdx  Array of category Index
     *                  Assign category（0：终点，1：途经点 ，3：充电桩，7：避让点，8：详细路口放大）
     * @param destPos  Array of points
     * @param destGuidePos  终点（包含子点）
     * @param chargePileId 途经点充电桩Id
     * @param destCnt   Number of array
     * @param startPos  The starting point
     */
    public native void startCalcCus(int calcKind, int calcCond[], int cusCnt, int[] destIdx, GeoLocation[] destPos, 
            GeoLocation[] destGuidePos, int[] chargePileId, int destCnt, GeoLocation startPos);
}
