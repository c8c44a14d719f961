/*
 * Captures finger handwriting: it draws each stroke as smoothed curves and records the touch
 * samples as x,y short pairs in mPoints. A pen-up adds a -1,0 stroke separator, saves the path for
 * redraw, and posts an 800 ms timer. A new touch-down before the timer fires cancels it, so
 * several strokes build one character. When the timer fires, the handler calls the listener's
 * HandWriteFinish and then clear(), which wipes the paths and the buffer. getStroke appends a
 * -1,-1 terminator and blocks further touches until clear. loadFile and writeFile read and write
 * the same pairs as "x,y" text lines.
 */
package com.selverix.hci;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selverix.itface.IHandWriteFinishListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手写相关界面定义
 */
public class HwrHandwriteView extends View {

    private static final int EVT_HWR_TIMER = 0x1;

    /**
     * Delay in milliseconds after a pen-up before the character counts as finished.
     */
    private static final int WRITE_FINISH_TIMER = 800;

    private Paint mPaint = new Paint(); // 画笔对象

    private int mScriptColor; // 笔迹的颜色

    private int mScriptWidth; // 笔迹的宽度

    private Handler mHandler; // 书写完成延时处理

    /**
     * Set by getStroke; while true onTouchEvent ignores input, and clear resets it.
     */
    private boolean mEnd; // 书写结束的标志

    private IHandWriteFinishListener mHandWriteFinishListener; // 书写完成回调

    private Runnable mFinishWriteRunnable; // 书写完成执行时钟

    private int mCurX; // 当前手写点x坐标

    private int mCurY; // 当前手写点y坐标

    /**
     * End point of the last smoothed segment; drawPoint starts the next curve here.
     */
    private int mPrevX;

    private int mPrevY;

    /**
     * Next free slot in mPoints, counted in shorts rather than points, and even after every
     * complete pair.
     */
    private int mCurIndex;

    private static final int MAX_POINT = 2048;

    /**
     * Layout is x,y pairs, with -1,0 after each stroke and one -1,-1 at the end; 2048 points means
     * 4096 shorts.
     */
    private short[] mPoints = null; // 存入输入的点

    private Path mPath = new Path(); // 要画得path

    private Rect mRect = new Rect(); // 重画时的区域

    RectF mRectF = new RectF();

    /**
     * Finished strokes, repainted by onDraw along with the stroke in progress.
     */
    private List<PathInfo> mPathInfo = new ArrayList<PathInfo>();

    private Map<String, String> mPointMap = new HashMap<String, String>();

    public HwrHandwriteView(Context context) {
        super(context);
        initView();
    }

    public HwrHandwriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HwrHandwriteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 重置界面
     */
    public void clear() {
        // Removing the pending timer keeps a finish event from firing after the view was reset by
        // another path.
        mHandler.removeCallbacks(mFinishWriteRunnable);
        mPath.reset();
        mPathInfo.clear();
        mRect.setEmpty();
        invalidate();

        resetStroke();
        mEnd = false;
    }

    /**
     * 初始化界面
     */
    private void initView() {

        // Must run before clear() below, which calls removeCallbacks on mHandler with
        // mFinishWriteRunnable and needs both to exist.
        processHandler();
        // 设置笔迹的颜色
        mScriptColor = Color.GREEN;

        // 设置笔迹的宽度
        mScriptWidth = 5;

        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(mScriptWidth);
        mPaint.setColor(mScriptColor);

        mPoints = new short[MAX_POINT * 2]; // 存放笔迹坐标
        mCurIndex = 0;

        clear();
    }

    /**
     * 消息更新
     */
    private void processHandler() {
        // The no-argument Handler binds to the looper of the constructing thread, so the view must
        // be built on a looper thread such as the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case EVT_HWR_TIMER: {
                        if (mHandWriteFinishListener != null) {
                            // The listener runs before clear(), so it can still read the strokes
                            // with getStroke.
                            mHandWriteFinishListener.HandWriteFinish();
                        }
                        clear();
                    }
                    break;
                }

                super.handleMessage(msg);
            }
        };

        /*
         * 延时到期后发送书写完成消息
         */
        mFinishWriteRunnable = new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = EVT_HWR_TIMER;
                mHandler.sendMessage(msg);
            }
        };
    }

    /**
     * 添加笔画
     */
    private boolean addStroke(short x, short y) {
        // Drops a sample whose current coordinate is negative, such as a touch dragged left of or
        // above the view.
        if ((mCurX < 0) || (mCurY < 0)) {
            return false;
        }

        // With 4096 shorts, pairs are stored while the pair index is below 2046. At pair index
        // 2046 (mCurIndex 4092) a -1,0 separator goes into slots 4092 and 4093, leaving 4094 and
        // 4095 for the final -1,-1. Any later sample is refused.
        if ((mCurIndex / 2) < (MAX_POINT - 2)) {
            mPoints[mCurIndex] = x;
            mCurIndex++;

            mPoints[mCurIndex] = y;
            mCurIndex++;
        } else if ((mCurIndex / 2) == (MAX_POINT - 2)) {
            mPoints[mCurIndex] = -1;
            mCurIndex++;
            mPoints[mCurIndex] = 0;
            mCurIndex++;
        } else {
            return false;
        }

        return true;
    }

    /**
     * 添加结束点
     */
    public void addLastStrokePoint() {
        // With no pair recorded there is nothing to terminate, so getStroke then returns an empty
        // array.
        if (mCurIndex < 2) {
            return;
        }

        // No terminator is written when the buffer is already full.
        if (mCurIndex + 2 > mPoints.length) {
            return;
        }

        // Appends -1,-1 unless the last pair already is -1,-1, so calling getStroke twice does not
        // stack terminators; a buffer ending in -1,0 still gets one.
        if ((mPoints[mCurIndex - 1] != -1) || (mPoints[mCurIndex - 2] != -1)) {
            mPoints[mCurIndex] = -1;
            mCurIndex++;
            mPoints[mCurIndex] = -1;
            mCurIndex++;
        }
    }

    /**
     * 添加单字结束点
     */
    private void addStrokeEnd() {
        // -1,0 marks the end of a stroke; it is skipped when only the closing pair's room is left,
        // as the pair before that room already ends a stroke.
        if (mCurIndex + 4 > mPoints.length) {
            return;
        }
        mPoints[mCurIndex] = -1;
        mCurIndex++;
        mPoints[mCurIndex] = 0;
        mCurIndex++;
    }

    /**
     * 重置笔画
     */
    private void resetStroke() {
        mPoints = new short[MAX_POINT * 2]; // 存放笔迹坐标
        mCurIndex = 0;
    }

    /**
     * 注册手写完成监听事件
     * @param listener 监听实例
     */
    public void registerHandWriteFinishListener(
            IHandWriteFinishListener listener) {
        mHandWriteFinishListener = listener;
    }

    /**
     * 获取笔迹
     * @return
     */
    public short[] getStroke() {
        // Blocks further touch input, terminates the buffer and returns a copy trimmed to
        // mCurIndex. For example, one stroke of three samples gives 3 pairs, plus -1,0, plus
        // -1,-1, for 10 shorts.
        mEnd = true;
        addLastStrokePoint();
        short[] retPoint = new short[mCurIndex];
        System.arraycopy(mPoints, 0, retPoint, 0, mCurIndex);
        return retPoint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mEnd) {
            return false;
        }

        int action = event.getAction();

        int evX;
        int evY;

        if (action == MotionEvent.ACTION_DOWN) {
            mCurX = (int) event.getX();
            mCurY = (int) event.getY();
            mPrevX = mCurX;
            mPrevY = mCurY;

            // Each down starts a fresh Path; the previous one was already kept in mPathInfo at
            // pen-up, so mPath holds only the stroke in progress.
            mPath = new Path();
            mPath.moveTo(mCurX, mCurY);
            addStroke((short) mCurX, (short) mCurY);

            // Cancelling the timer here is what lets a stroke begun within 800 ms of the last
            // pen-up join the same character.
            mHandler.removeCallbacks(mFinishWriteRunnable);
            return true;
        }

        // 非按下事件先记录历史点和当前点
        int historySize = event.getHistorySize();
        // Batched move samples are replayed in order so fast strokes keep their intermediate
        // points.
        for (int i = 0; i < historySize; i++) {
            evX = (int) event.getHistoricalX(i);
            evY = (int) event.getHistoricalY(i);
            // drawPoint runs before mCurX and mCurY are updated, because the old point serves as
            // the curve's control point.
            drawPoint(mCurX, mCurY, evX, evY);
            mCurX = evX;
            mCurY = evY;
            addStroke((short) mCurX, (short) mCurY);
        }

        evX = (int) event.getX();
        evY = (int) event.getY();
        drawPoint(mCurX, mCurY, evX, evY);
        mCurX = evX;
        mCurY = evY;
        addStroke((short) mCurX, (short) mCurY);

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                mPath.computeBounds(mRectF, true);

                // The redraw area is the path's bounds padded by mScriptWidth (5) on every side,
                // so the edges of the pen are repainted.
                mRect.set((int) mRectF.left - mScriptWidth,
                        (int) mRectF.top - mScriptWidth, (int) mRectF.right
                                + mScriptWidth, (int) mRectF.bottom
                                + mScriptWidth);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The up or cancel sample was already recorded above; the separator follows it.
                addStrokeEnd();
                mPath.computeBounds(mRectF, true);

                mRect.set((int) mRectF.left - mScriptWidth,
                        (int) mRectF.top - mScriptWidth, (int) mRectF.right
                                + mScriptWidth, (int) mRectF.bottom
                                + mScriptWidth);

                // PathInfo copies mRect, so later mRect.set calls do not change the saved bounds.
                PathInfo pathInfo = new PathInfo(mPath, mRect);
                mPathInfo.add(pathInfo);

                mCurX = -1;
                mCurY = 0;
                // Starts the finish timer; it fires only if no new touch-down cancels it first.
                mHandler.postDelayed(mFinishWriteRunnable, WRITE_FINISH_TIMER);
                break;
        }

        // Only the current stroke's padded bounds are repainted, not the whole view.
        invalidate(mRect);
        return true;
    }

    /**
     * 绘制笔画点
     */
    private void drawPoint(int curX, int curY, int eventX, int eventY) {
        // Draws a quadratic from the previous midpoint, with the current sample as control, ending
        // at the midpoint of the current and new samples. For example, current (10,10) and new
        // (20,30) end at (15,20), which becomes mPrev for the next segment.
        mPath.moveTo(mPrevX, mPrevY);
        mPath.quadTo(curX, curY, (eventX + curX) / 2, (eventY + curY) / 2);
        mPrevX = (eventX + curX) / 2;
        mPrevY = (eventY + curY) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PathInfo pathInfo;
        // Repaints every saved stroke first, then the stroke in progress on top.
        for (int i = 0; i < mPathInfo.size(); i++) {
            pathInfo = mPathInfo.get(i);
            mPaint.setStrokeWidth(10.0f);
            mPaint.setColor(mScriptColor);

            canvas.drawPath(pathInfo.path, mPaint);
        }

        mPaint.setStrokeWidth(10.0f);
        mPaint.setColor(mScriptColor);
        canvas.drawPath(mPath, mPaint);
    }

    private class PathInfo {
        Path path;

        Rect rect;

        int color;

        public PathInfo(Path pathValue, Rect rectValue) {
            path = pathValue;
            rect = new Rect(rectValue);
            color = mScriptColor;
        }
    }

    /**
     * 加载文件
     * @param filePath 文件路径
     */
    public boolean loadFile(String filePath) {
        // initView resets the buffer and clears all paths, so a load replaces anything drawn.
        // Lines must be exactly "x,y"; other non-empty lines are skipped, and a non-numeric value
        // throws NumberFormatException, which the IOException handler does not catch.
        initView();
        boolean isLoadSuccess = false;
        File file = new File(filePath);
        if (!file.isDirectory()) {
            InputStream in;
            try {
                in = new FileInputStream(file);
                InputStreamReader inputStreamReader = new InputStreamReader(in,
                        "utf-8");
                BufferedReader br = new BufferedReader(inputStreamReader);
                String temp = br.readLine();

                while (temp != null) {
                    if (!temp.equalsIgnoreCase("")) {
                        String[] sInfo = temp.split(",");
                        if (sInfo.length == 2) {
                            if (sInfo[0] == null || sInfo[1] == null) {
                                break;
                            }
                            // Keyed by the x text, so a later line with the same x overwrites the
                            // earlier y.
                            mPointMap.put(sInfo[0], sInfo[1]);
                            mPoints[mCurIndex] = (short) (Integer
                                    .parseInt(sInfo[0]));
                            mCurIndex++;
                            mPoints[mCurIndex] = (short) (Integer
                                    .parseInt(sInfo[1]));
                            mCurIndex++;
                        }
                    }

                    temp = br.readLine();
                }
                // The view is marked loaded once the file is read; drawFile only rebuilds mPath
                // and does not call invalidate.
                drawFile();
                isLoadSuccess = true;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return isLoadSuccess;
    }

    /**
     * 绘制文件点
     */
    private void drawFile() {
        short eventX;
        short eventY;
        mCurX = mPoints[0];
        mCurY = mPoints[1];
        mPrevX = mCurX;
        mPrevY = mCurY;

        mPath = new Path();
        mPath.moveTo(mCurX, mCurY);

        int count = mPoints.length;
        for (int i = 0; i < count; i += 2) {
            // A -1,0 pair lifts the pen: the curve jumps to the next pair without drawing. A -1,-1
            // pair is passed over.
            if ((mPoints[i] == -1) && (mPoints[i + 1] == 0)) {
                // stroke start
                mCurX = mPoints[i + 2];
                mCurY = mPoints[i + 3];
                mPrevX = mCurX;
                mPrevY = mCurY;
                mPath.moveTo(mCurX, mCurY);
            } else if ((mPoints[i] == -1) && (mPoints[i + 1] == -1)) {
                // stroke end, do nothing
            } else {
                eventX = mPoints[i];
                eventY = mPoints[i + 1];
                drawPoint(mCurX, mCurY, eventX, eventY);
                mCurX = eventX;
                mCurY = eventY;
            }
        }

    }

    /**
     * 文件流写入
     */
    public void writeFile(String filePath) {
        // Writes only when filePath is a directory. The name is the path followed directly by an
        // index and ".txt", so the path needs a trailing separator. The index is the first unused
        // one from 0 to 99; if all exist, the loop ends with the name for 99, and that file is
        // overwritten.
        try {
            FileWriter fw = null;
            File fileDir = new File(filePath);
            if (fileDir.isDirectory()) {
                int i = 0;
                String fileName = "";
                while (i < 100) {
                    fileName = filePath + i + ".txt";
                    File file = new File(fileName);
                    if (!file.exists()) {
                        break;
                    } else {
                        i++;
                    }
                }

                fw = new FileWriter(fileName);
                // getStroke also sets mEnd, so saving blocks further handwriting until clear is
                // called.
                short[] temp = getStroke();

                int len = temp.length;
                int j = 0;
                while (j < len) {
                    String pointX = Integer.toString(temp[j]);
                    String pointY = Integer.toString(temp[j + 1]);
                    fw.write(pointX + "," + pointY);
                    fw.write("\r\n");
                    j += 2;
                }
                fw.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
