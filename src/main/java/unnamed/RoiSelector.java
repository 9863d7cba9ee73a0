/*
 * Lets the user draw, move and resize up to three rectangles over a video view by touch, and
 * converts them to and from a fixed 1920 by 1080 device space so they can be exchanged through
 * CloudRecordService. Edges live in four parallel view-pixel arrays indexed by slot: committed
 * boxes occupy slots 0 to roiCount-1, slot roiCount holds the box being drawn, and roiOrder sets
 * the order for hit-testing and drawing. onTouchEvent routes down, move and up events through
 * checkTouchArea, handleMove and compensateArea. Conversions use the default 640 by 360 image and
 * 1920 by 1080 view until setImageSize is called, and enabled must be true for touch, draw and
 * setPosition to act.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class RoiSelector {

    private static final String TAG = RoiSelector.class.getSimpleName();

    /**
     * True when the last touch-down landed on a corner, so handleMove resizes that box; false when
     * it landed inside a box, so the whole box is moved.
     */
    private boolean isChangeArea;
    /**
     * Set when a touch-down tries to start a fourth box; from then on handleMove ignores new-box
     * drags and ACTION_UP stops counting, until reset clears it.
     */
    private boolean limitReached;
    /**
     * Edges in view pixels, one entry per slot; a slot whose four edges are all zero counts as
     * empty in checkTouchArea, ACTION_UP and setPosition.
     */
    private float[] lefts = new float[MAX_POINTER];
    private float[] tops = new float[MAX_POINTER];
    private float[] rights = new float[MAX_POINTER];
    private float[] bottoms = new float[MAX_POINTER];
    /**
     * Number of committed boxes, from 0 to MAX_POINTER; it also names the slot that a new drag
     * fills.
     */
    private int roiCount = 0;

    /**
     * Device settings last received with filter 1; sendRoiData writes the boxes into it and only
     * logs an error while it is still null.
     */
    private DeviceSettings roiData = null;          // roi data
    private Paint[] strokePaints = null;
    private Paint[] fillPaints = null;

    /**
     * Listener from the latest sendRoiData or requestRoiData; the device reply reports 1000 and
     * the timeout 1001 to whichever one is stored at that moment.
     */
    private RoiResultListener listener = null;

    public enum FlipMode{
        FLIP_NORMAL, FLIP_WIDTH, FLIP_HEIGHT, FLIP_WIDTH_HEIGHT
    }
    /**
     * Mirroring applied by flipRect in view space, both when boxes are sent and when they are
     * loaded, so the two directions undo each other.
     */
    public FlipMode flipMode = FlipMode.FLIP_NORMAL;

    /**
     * Colour per slot, not per drawing position, so a box keeps its colour when roiOrder changes;
     * the fill colours are the same hues with alpha 0x40.
     */
    private int[] strokeColors = {Color.RED, 0xFF00BEFF, 0xFFFFBA00};
    private int[] fillColors = {0x40FF0000, 0x4000BEFF, 0x40FFBA00};

    private float lastX = -1.0f;
    private float lastY = -1.0f;

    /**
     * Source image size and on-screen view size; setImageSize replaces these defaults and derives
     * rateX and rateY as image size divided by view size.
     */
    private int imageWidth = 640;
    private int imageHeight = 360;
    private int dstWidth = 1920;
    private int dstHeight = 1080;
    private float rateX = 1.0f;
    private float rateY = 1.0f;

    private static final int MAX_POINTER = 3;
    /**
     * Permutation of slot numbers; position roiCount-1 holds the most recently grabbed box, which
     * is drawn last and, being scanned last in checkTouchArea, wins overlapping touches.
     */
    private int[] roiOrder;
    /**
     * Position in roiOrder of the box grabbed at touch-down, or -1 when the gesture draws a new
     * box in slot roiCount.
     */
    private int targetPoint = -1;
    /**
     * Edge that follows the finger horizontally: 0 left, 1 right, -1 none.
     */
    private int edgeSide = -1;
    /**
     * Edge that follows the finger vertically: 2 top, 3 bottom, -1 none.
     */
    private int edgeType = -1;

    /**
     * Corner grab radius in dp, converted to pixels on each touch-down; MIN_SIZE is the smallest
     * width and height, in 1920 by 1080 units, that compensateArea allows.
     */
    private static final int TOUCH_GAP = 20;
    private static final int MIN_SIZE = 24;

    /**
     * Gates onTouchEvent, draw and setPosition; setEnabled does not change it.
     */
    public boolean enabled = false;

    // for callback registering timeout
    private static void registerTimeout(TimeOutListener timeOutListener) {
        // Failures, including a context that is not a BaseDeviceActivity, are printed and the
        // caller goes ahead with no timeout registered.
        try {
            BaseDeviceActivity activity = (BaseDeviceActivity) XmppControl.getInstance().context;
            activity.startTimeOut(timeOutListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // receives ROI settings results
    public Motion6xxxListener resultListener = new Motion6xxxListener() {
        @Override
        public void onReceiveCmdVa6410(int filter, DeviceSettings vaData6410) {
            // Only filter 1 replaces roiData. Both filters report 1000 to whichever listener
            // the last send or request stored; other categories are ignored.
            switch (filter) {
                case 1 : {
                    roiData = vaData6410;
                    if(RoiSelector.this.listener != null) {
                        listener.onResult(vaData6410, 1000);
                    }
                } break;
                case 0 : {
                    if(RoiSelector.this.listener != null) {
                        listener.onResult(vaData6410, 1000);
                    }
                } break;
            }
        }
    };

    // result callback for sending and requesting ROI data
    public interface RoiResultListener {
        void onResult(DeviceSettings data, int result);
    }

    /**
     * Package-private so that the holder below creates the single instance; reset builds the order
     * array and paints that draw needs.
     */
    RoiSelector() {
        reset();
    }

    /**
     * The instance is created on the first call to getInstance, through class initialization of
     * this holder.
     */
    static final class SingletonHolder {
        static final RoiSelector instance = new RoiSelector();
    }

    public static RoiSelector getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Only sets the motion flag inside roiData, and does nothing before roiData has arrived.
     */
    public void setEnabled(boolean enabled) {
        if (roiData != null) {
            roiData.setMotionEnabled(enabled);
        }
    }

    /**
     * Handles one finger only; events with more pointers are dropped. A gesture either grabs an
     * existing box at ACTION_DOWN or starts a zero-size box in slot roiCount, ACTION_MOVE reshapes
     * it, and ACTION_UP enforces the minimum size and commits a new box.
     */
    public void onTouchEvent(MotionEvent event) {
        if (!enabled || event == null) {
            new StringBuilder("setEvent isEnable!! = ").append(enabled);
            LogManager.error();
            return;
        }
        if (event.getPointerCount() > 1) {
            new StringBuilder("setEvent support only one touch event, getPointerCount = ").append(event.getPointerCount());
            LogManager.error();
            return;
        }
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    new StringBuilder("MotionEvent.ACTION_DOWN mROICount = ").append(roiCount);
                    LogManager.info();
                    lastX = event.getX();
                    lastY = event.getY();

                    // A miss starts a new box; a hit has already moved the grabbed box to roiOrder
                    // position roiCount-1 and set targetPoint.
                    if(!checkTouchArea(event)) {
                        // With all three slots used, the user gets a message and the gesture is
                        // marked so that move and up events add nothing.
                        if(roiCount >= MAX_POINTER) {
                            limitReached = true;
                            try {
                                Context ctx = XmppControl.getInstance().context;
                                ((BaseDeviceActivity) ctx).showMessageDialogWithListener(ctx.getString(R.string.ealarm_pointer_max_msg), true, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            new StringBuilder("setEvent mROICount is over value error !! = ").append(roiCount);
                            LogManager.error();
                            return;
                        }
                        lefts[roiCount] = event.getX();
                        tops[roiCount] = event.getY();
                        rights[roiCount] = event.getX();
                        bottoms[roiCount] = event.getY();
                    }
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    handleMove(event);
                }
                break;
                case MotionEvent.ACTION_UP: {
                    new StringBuilder("MotionEvent.ACTION_UP mROICount = ").append(roiCount);
                    LogManager.info();
                    // Slot being edited; when no box was grabbed and all three are used this is 3
                    // and is skipped. A tap without movement, at view (100,100) with rates 1 and a
                    // 640 by 360 image, is widened by compensateArea to view 96 to 104 on both
                    // axes.
                    int index = targetPoint >= 0 ? roiOrder[targetPoint] : roiCount;

                    if (index < MAX_POINTER) {
                        compensateArea(index);
                    }
                    // A grabbed box leaves slot roiCount all zero, so the count only grows when a
                    // new box was actually drawn.
                    if(!limitReached && roiCount < MAX_POINTER) {
                        if ((lefts[roiCount] != 0 || tops[roiCount] != 0 || rights[roiCount] != 0 || bottoms[roiCount] != 0)) {
                            new StringBuilder("MotionEvent.ACTION_UP mROICount 2 = ").append(roiCount);
                            LogManager.info();
                            roiCount++;
                        }
                    }

                    // Clears the grab state so the next gesture starts fresh from checkTouchArea.
                    edgeSide = -1;
                    edgeType = -1;
                    targetPoint = -1;
                    break;
                }
            }

        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws boxes in roiOrder so the last grabbed one is on top; the loop runs up to roiCount to
     * include the box being drawn, and skips slots with no positive edge.
     */
    public void draw(Canvas canvas) {
        if(!enabled) {
            return;
        }

        for(int i=0; i<=roiCount; i++) {
            if(i < MAX_POINTER) {
                int index = roiOrder[i];
                if (!(lefts[index] > 0 || tops[index] > 0 || rights[index] > 0 || bottoms[index] > 0)) {
                    continue;
                }

                Rect r = new Rect();
                r.left = (int)lefts[index];
                r.top = (int)tops[index];
                r.right = (int)rights[index];
                r.bottom = (int)bottoms[index];
                canvas.drawRect(r, fillPaints[index]);
                canvas.drawRect(r, strokePaints[index]);

                // Each corner gets a filled 10 dp circle in the slot's stroke colour.
                float radius = NetworkUtils.dpToPxContext(10, XmppControl.getInstance().context);
                Paint mCornerPaint = new Paint();
                mCornerPaint.setAntiAlias(true);
                mCornerPaint.setColor(strokeColors[index]);
                mCornerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                mCornerPaint.setStrokeWidth(10);
                canvas.drawCircle(r.left, r.top, radius, mCornerPaint);
                canvas.drawCircle(r.right, r.top, radius, mCornerPaint);
                canvas.drawCircle(r.left, r.bottom, radius, mCornerPaint);
                canvas.drawCircle(r.right, r.bottom, radius, mCornerPaint);
            }
        }
    }

    /**
     * Clears boxes, order, grab state, listener and the limit flag, and rebuilds the paints;
     * roiData, flipMode, enabled and the image sizes are kept.
     */
    public void reset() {
        listener = null;
        targetPoint = -1;
        edgeSide = -1;
        edgeType = -1;

        roiOrder = new int[]{0, 1, 2};

        lefts = new float[MAX_POINTER];
        tops = new float[MAX_POINTER];
        rights = new float[MAX_POINTER];
        bottoms = new float[MAX_POINTER];

        roiCount = 0;

        strokePaints = new Paint[MAX_POINTER];
        fillPaints = new Paint[MAX_POINTER];

        for (int i=0; i< MAX_POINTER; i++) {
            strokePaints[i] = new Paint();
            strokePaints[i].setAntiAlias(true);
            strokePaints[i].setColor(strokeColors[i]);
            strokePaints[i].setStyle(Paint.Style.STROKE);
            strokePaints[i].setStrokeWidth(4);

            fillPaints[i] = new Paint();
            fillPaints[i].setAntiAlias(true);
            fillPaints[i].setColor(fillColors[i]);
            fillPaints[i].setStyle(Paint.Style.FILL_AND_STROKE);
            fillPaints[i].setStrokeWidth(2);
        }
        limitReached = false;
    }

    /**
     * 이동 감지 설정을 디바이스에 전달한다
     *
     * @param listener 결과 수신 리스너
     */
    public void sendRoiData(String jid, RoiResultListener listener) {
        this.listener = listener;

        new StringBuilder("sendData jid = ").append(jid).append(", isReset = false  , mROICount = ").append(roiCount);
        LogManager.info();

        if(roiData != null) {
            // Object mode is on exactly when at least one box exists.
            roiData.setObjectMode(roiCount > 0);

            for(int i=0; i<MAX_POINTER; i++) {
                boolean isValid = (roiCount > i);
                roiData.setPointerState(i, isValid ? 4 : 0);

                Rect rect;
                if(isValid) {
                    rect = flipRect(new Rect((int) lefts[i], (int) tops[i], (int) rights[i], (int) bottoms[i]));
                    rect.left = convertCoordinate(rect.left, rateX, true);
                    rect.top = convertCoordinateY(rect.top, rateY, true);

                    // Right and bottom are capped at 1919 and 1079; left and top are kept at or above
                    // zero while drawing.
                    rect.right = Math.min(convertCoordinate(rect.right, rateX, true), 1920 - 1);
                    rect.bottom = Math.min(convertCoordinateY(rect.bottom, rateY, true), 1080 - 1);
                } else {
                    rect = new Rect(0, 0, 0, 0);
                }

                new StringBuilder("sendData index = ").append(i).append(", mBottom[index] = ").append(bottoms[i])
                        .append(", mTop[index] = ").append(tops[i]).append(", mLeft[index] = ").append(lefts[i])
                        .append(", mRight[index] = ").append(rights[i]).append(", mRateY = ").append(rateY)
                        .append(", mRateX = ").append(rateX);
                LogManager.debug();

                new StringBuilder("sendData i = ").append(i).append(", bottom = ").append(rect.bottom)
                        .append(", top = ").append(rect.top).append(", left = ").append(rect.left)
                        .append(", right = ").append(rect.right);
                LogManager.debug();

                roiData.setPointerRect(i, rect);
            }

            // Registered before the transfer starts; on timeout the stored listener gets a null
            // result with code 1001, while a reply arriving through resultListener reports 1000.
            registerTimeout(new TimeOutListener() {
                @Override
                public void onTimeOut() {
                    if(RoiSelector.this.listener != null) {
                        RoiSelector.this.listener.onResult(null, 1001);
                    }
                }
            });

            // prepareDownload is called with arguments 89 and 4 before startDownload sends the
            // whole settings buffer; requestRoiData uses 89 with 0 instead.
            CloudRecordService service = CloudRecordService.getInstance();
            byte[] payload = roiData.data;
            service.prepareDownload(89, 4);
            service.startDownload(payload, true, jid);
        } else {
            LogManager.error();
        }
    }

    /**
     * 해당 디바이스 설치되어있는 동작감지 설정 정보를 요청한다
     *
     * @param listener 결과 수신 리스너
     */
    public void requestRoiData(String jid, RoiResultListener listener) {
        "getData jid = ".concat(String.valueOf(jid));
        LogManager.info();
        this.listener = listener;

        registerTimeout(new TimeOutListener() {
            @Override
            public void onTimeOut() {
                if(RoiSelector.this.listener != null) {
                    RoiSelector.this.listener.onResult(null, 1001);
                }
            }
        });

        CloudRecordService.getInstance().sendCommand(89, 0, jid);
    }

    /**
     * Rates map view pixels to image pixels: an image 640 wide on a 1280-pixel view gives rateX
     * 0.5, and convertCoordinate then maps view x 200 to 200 x 0.5 x 3 = 300 in 1920-wide units.
     */
    public void setImageSize(int imageWidth, int imageHeight, int dstwidth, int dstheight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.dstWidth = dstwidth;
        this.dstHeight = dstheight;

        new StringBuilder("setSize mImageWidth = ").append(imageWidth)
                .append(", mImageHeight = ").append(imageHeight)
                .append(", mDstWidth = ").append(dstwidth)
                .append(", mDstHeight = ").append(dstheight);
        LogManager.info();

        try {
            rateX = (float) imageWidth / (float) dstwidth;
            rateY = (float) imageHeight / (float) dstheight;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * roiCount is increased for each non-empty rect, not reassigned, and each rect is stored at
     * slot roiCount so live boxes stay packed. The count and slots are therefore expected to be
     * cleared first.
     */
    public void setPosition(DeviceSettings data) {
        if(!enabled || data == null) {
            new StringBuilder("setPosition is error !! not enable isEnable() = ").append(enabled).append("- data = ").append(data);
            LogManager.error();
            return;
        }

        for(int i=0; i<MAX_POINTER; i++) {
            Rect rect = data.getPointerRect(i);
            // All-zero rects are unused slots and are skipped, so loaded boxes stay packed from
            // slot 0.
            if ((rect.left != 0 || rect.top != 0 || rect.right != 0 || rect.bottom != 0)) {
                // Device units back to view pixels: x 300 with a 640-wide image and rateX 0.5
                // gives 300 / 3 / 0.5 = 200.
                rect.left = convertCoordinate(rect.left, rateX, false);
                rect.top = convertCoordinateY(rect.top, rateY, false);
                rect.right = convertCoordinate(rect.right, rateX, false);
                rect.bottom = convertCoordinateY(rect.bottom, rateY, false);

                // Flipping comes after scaling here and before scaling in sendRoiData, so loading
                // and sending use the same view-space mirror.
                Rect temp = flipRect(rect);
                lefts[roiCount] = temp.left;
                rights[roiCount] = temp.right;
                tops[roiCount] = temp.top;
                bottoms[roiCount] = temp.bottom;
                roiCount++;
            }

            new StringBuilder("setPosition rect.left = ").append(rect.left).append(", rect.top = ").append(rect.top)
                    .append(", rect.right = ").append(rect.right).append(", rect.bottom =").append(rect.bottom)
                    .append(", mROICount =").append(roiCount).append(", mRateX = ").append(rateX)
                    .append(", mRateY = ").append(rateY);
            LogManager.debug();

            new StringBuilder("setPosition mLeft = ").append(lefts[i]).append(", mTop = ").append(tops[i])
                    .append(", mRight = ").append(rights[i]).append(", mBottom =").append(bottoms[i])
                    .append(", mROICount =").append(roiCount);
            LogManager.debug();
            LogManager.debug();
        }
    }

    /**
     * Mirrors a rect inside the view size and returns the same, modified object. With dstWidth
     * 1280, left 100 and right 300 become 980 and 1180; each new edge is taken from the opposite
     * old one, so left stays below right.
     */
    private Rect flipRect(Rect r) {
        if (flipMode.equals(FlipMode.FLIP_NORMAL)) {
            return r;
        }

        if (flipMode.equals(FlipMode.FLIP_WIDTH) || flipMode.equals(FlipMode.FLIP_WIDTH_HEIGHT)) {
            float left = r.left;
            float right = r.right;
            r.left = (int) (dstWidth - right);
            r.right = (int) (dstWidth - left);
        }

        if (flipMode.equals(FlipMode.FLIP_HEIGHT) || flipMode.equals(FlipMode.FLIP_WIDTH_HEIGHT)) {
            float top = r.top;
            float bottom = r.bottom;
            r.top = (int) (dstHeight - bottom);
            r.bottom = (int) (dstHeight - top);
        }
        return r;
    }

    /**
     * Makes a box at least MIN_SIZE wide and tall in 1920 by 1080 units. A short dimension grows
     * by 12 on each side or, near an edge, is pinned to 0 or to 1920 or 1080 and grows away from
     * it: left 5 and right 10 give temp1 = 7, so left 0 and right 10 + 12 + 7 = 29. Results are
     * written back as view pixels only when something changed.
     */
    private void compensateArea(int index) {
        boolean change = false;
        float left = lefts[index];
        left = convertCoordinate(left, rateX, true);
        float right = rights[index];
        right = convertCoordinate(right, rateX, true);
        float top = tops[index];
        top = convertCoordinateY(top, rateY, true);
        float bottom = bottoms[index];
        bottom = convertCoordinateY(bottom, rateY, true);

        new StringBuilder("before compensateArea convert 1920x1080 index = ").append(index).append(", left = ").append((int) left)
                .append(", right = ").append((int) right).append(", top = ").append((int) top).append(", bottom = ").append((int) bottom);
        LogManager.info();

        if (right - left < MIN_SIZE) {
            change = true;
            int temp1 = (MIN_SIZE / 2) - (int) left;
            int temp2 = (MIN_SIZE / 2) - (1920 - (int) right);
            if (temp1 > 0) {
                left = 0;
                right += (MIN_SIZE / 2) + temp1;
            } else if (temp2 > 0) {
                left -= (MIN_SIZE / 2) + temp2;
                right = 1920;
            } else {
                left -= (MIN_SIZE / 2);
                right += (MIN_SIZE / 2);
            }
        }

        if (bottom - top < MIN_SIZE) {
            change = true;
            int temp1 = (MIN_SIZE / 2) - (int) top;
            int temp2 = (MIN_SIZE / 2) - (1080 - (int) bottom);
            if (temp1 > 0) {
                top = 0;
                bottom += (MIN_SIZE / 2) + temp1;
            } else if (temp2 > 0) {
                top -= (MIN_SIZE / 2) + temp2;
                bottom = 1080;
            } else {
                top -= (MIN_SIZE / 2);
                bottom += (MIN_SIZE / 2);
            }
        }

        if (change) {
            lefts[index] = convertCoordinate((int) left, rateX, false);
            rights[index] = convertCoordinate((int) right, rateX, false);
            tops[index] = convertCoordinateY((int) top, rateY, false);
            bottoms[index] = convertCoordinateY((int) bottom, rateY, false);
        }

        new StringBuilder("after compensateArea convert 1920x1080 index = ").append(index).append(", left = ").append((int) left)
                .append(", right = ").append((int) right).append(", top = ").append((int) top).append(", bottom = ").append((int) bottom);
        LogManager.info();
    }

    /**
     * Decides whether a touch-down grabs an existing box. Every position up to roiCount is tested
     * and the last match wins; within one box a corner takes priority over the interior. A corner
     * hit sets isChangeArea and the edges to drag through edgeSide and edgeType, and on any hit
     * swapIndex moves the box to the top of roiOrder.
     */
    private boolean checkTouchArea(MotionEvent event) {
        boolean ret = false;
        isChangeArea = false;
        targetPoint = -1;
        float x = event.getX();
        float y = event.getY();
        // Corner tolerance is 20 dp in pixels; distances are truncated to int before comparing.
        int gap = (int) NetworkUtils.dpToPxContext(TOUCH_GAP, XmppControl.getInstance().context);

        for(int j=0; j<=roiCount; j++) {
            if(j == MAX_POINTER) {
                break;
            }

            int index = roiOrder[j];
            boolean isEmptyArea = (lefts[index] == 0 && rights[index] == 0 && tops[index] == 0 && bottoms[index] == 0);
            boolean isLeftTop = (gap >= (int) Math.abs((lefts[index] - x))) && (gap >= (int) Math.abs((tops[index] - y)));
            boolean isRigthTop = (gap >= (int) Math.abs((rights[index] - x))) && (gap >= (int) Math.abs((tops[index] - y)));
            boolean isLeftBottom = (gap >= (int) Math.abs((lefts[index] - x))) && (gap >= (int) Math.abs((bottoms[index] - y)));
            boolean isRigthBottom = (gap >= (int) Math.abs((rights[index] - x))) && (gap >= (int) Math.abs((bottoms[index] - y)));
            boolean isInnerBox = (x - lefts[index]) > 0 && (rights[index] - x) > 0 && (y - tops[index]) > 0 && (bottoms[index] - y) > 0;

            new StringBuilder("x = ").append(x).append(", y = ").append(y);
            LogManager.debug();
            new StringBuilder("mLeft[").append(index).append("] = ").append(lefts[index]).append(", mRight[").append(index)
                    .append("] =").append(rights[index]).append(", mTop[").append(index).append("] =").append(tops[index])
                    .append(", mBottom[").append(index).append("] =").append(bottoms[index]);
            LogManager.debug();
            new StringBuilder("checkROITouchArea i = ").append(index).append(", isLeftTop = ").append(isLeftTop)
                    .append(", isRigthTop = ").append(isRigthTop).append(", isLeftBottom = ").append(isLeftBottom)
                    .append(", isRigthBottom = ").append(isRigthBottom).append(", isInnerBox = ").append(isInnerBox);
            LogManager.debug();

            // later areas in the order override earlier matches
            if(!isEmptyArea) {
                if (isLeftTop || isRigthTop || isLeftBottom || isRigthBottom) {
                    ret = true;
                    if (isLeftTop) {
                        edgeSide = 0;
                        edgeType = 2;
                    } else if (isRigthTop) {
                        edgeSide = 1;
                        edgeType = 2;
                    } else if (isLeftBottom) {
                        edgeSide = 0;
                        edgeType = 3;
                    } else if (isRigthBottom) {
                        edgeSide = 1;
                        edgeType = 3;
                    }

                    isChangeArea = true;
                    targetPoint = j;
                    new StringBuilder("isChangeArea = ").append(isChangeArea).append(", mTargetPoint = ").append(targetPoint);
                    LogManager.debug();
                } else if(isInnerBox) {
                    isChangeArea = false;
                    targetPoint = j;
                    ret = true;
                    new StringBuilder("isInnerBox isChangeArea = ").append(isChangeArea).append(", mTargetPoint = ").append(targetPoint);
                    LogManager.debug();
                }
            }
        }

        if(ret) {
            swapIndex(targetPoint);
        }
        return ret;
    }

    /**
     * Moves the box at position index to position roiCount-1, shifts the later ones down one
     * place, and resets positions from roiCount up to their own slot numbers. With roiCount 3 and
     * order {0,1,2}, index 0 gives {1,2,0} and targetPoint 2.
     */
    private void swapIndex(int index) {
        if (index == roiCount - 1) {
            targetPoint = roiCount - 1;
            return;
        }

        int[] tempOrder = new int[roiCount];
        tempOrder[roiCount - 1] = roiOrder[index];

        for(int i = roiCount - 1; i >= 0; i--) {
            if(i > index) {
                tempOrder[i-1] = roiOrder[i];
            } else if(i < index) {
                tempOrder[i] = roiOrder[i];
            }
            new StringBuilder("swapIndex tempOrder[").append(i).append("] = ").append(tempOrder[i]);
            LogManager.info();
        }

        for(int i=0; i<MAX_POINTER; i++) {
            if(i >= roiCount) {
                roiOrder[i] = i;
            } else {
                roiOrder[i] = tempOrder[i];
            }
            new StringBuilder("swapIndex mOrderingArea[").append(i).append("] = ").append(roiOrder[i]);
            LogManager.info();
        }

        targetPoint = roiCount - 1;
    }

    private int convertCoordinate(float src, float rate, boolean convert) {
        // Float division: imageWidth 640 gives 3.
        float widthRate = 1920f / imageWidth;
        float heightRate = 1080f / imageHeight;

        // Vertical values go through convertCoordinateY; a differing heightRate is only logged.
        if (widthRate != heightRate) {
            new StringBuilder("profile ERROR mImageWidth = ").append(imageWidth).append(", mImageHeight = ").append(imageHeight);
            LogManager.error();
        }

        // convert true maps view pixels to 1920-wide units and false maps back; the int cast
        // truncates toward zero, so 100 units back with rate 1 and widthRate 3 give 33.
        int ret = convert ? (int) (src * rate * widthRate) : (int) (src / widthRate / rate);
        return ret;
    }

    private int convertCoordinateY(float src, float rate, boolean convert) {
        // Same as convertCoordinate on the vertical axis, using 1080 over imageHeight: 360 gives
        // 3.
        float heightRate = 1080f / imageHeight;
        return convert ? (int) (src * rate * heightRate) : (int) (src / heightRate / rate);
    }

    /**
     * Reshapes the grabbed or new box for one move event. The finger delta since the previous
     * event moves a box grabbed by its interior as a whole; otherwise each axis is resized on its
     * own, with edgeSide and edgeType naming the edge that follows the finger.
     */
    private void handleMove(MotionEvent event) {
        // A fourth box was refused at touch-down, so only a grabbed box may change.
        if (limitReached && targetPoint < 0) {
            return;
        }

        int index;
        if (targetPoint >= 0) {
            index = roiOrder[targetPoint];
        } else {
            index = roiCount;
        }
        float x = event.getX();
        float y = event.getY();
        float distanceX = lastX - x;
        float distanceY = lastY - y;

        float lefttemp = lefts[index] - distanceX;
        float rightttemp = rights[index] - distanceX;
        float topttemp = tops[index] - distanceY;
        float bottomtemp = bottoms[index] - distanceY;

        lastX = x;
        lastY = y;

        new StringBuilder("isChangeArea = ").append(isChangeArea);
        LogManager.info();

        // Moving is all or nothing: if any edge would touch or cross the view border the step is
        // dropped, so the box keeps its size.
        if (targetPoint >= 0 && !isChangeArea) {
            if (!(lefttemp <= 0 || rightttemp >= dstWidth || topttemp <= 0 || bottomtemp >= dstHeight)) {
                lefts[index] = lefttemp;
                rights[index] = rightttemp;
                tops[index] = topttemp;
                bottoms[index] = bottomtemp;
            }
            return;
        }

        // Horizontal resize: when the finger crosses the fixed edge, the moving edge collapses
        // onto it and the roles swap. A new box at x 100 moved to 150 gets right 150 and edgeSide
        // 1; moved on to 80 it gets right 100, left 80 and edgeSide 0.
        if(x == lefts[index] && x == rights[index]) {
            lefts[index] = rights[index] = x;
        } else if(x < lefts[index] && x < rights[index]) {
            if(edgeSide == 1) {
                rights[index] = lefts[index];
            }
            lefts[index] = x;
            edgeSide = 0; // 왼쪽면
        } else if(x > lefts[index] && x < rights[index]) {
            if(edgeSide == 0) {
                lefts[index] = x;
            } else if(edgeSide == 1) {
                rights[index] = x;
            }
        } else if(x > lefts[index] && x > rights[index]) {
            if(edgeSide == 0) {
                lefts[index] = rights[index];
            }
            rights[index] = x;
            edgeSide = 1; // 오른쪽면
        }

        // Vertical resize follows the same rules, with edgeType 2 for the top and 3 for the
        // bottom.
        if(y == tops[index] && y == bottoms[index]) {
            tops[index] = bottoms[index] = y;
        } else if(y < tops[index] && y < bottoms[index]) {
            if(edgeType == 3) {
                bottoms[index] = tops[index];
            }
            tops[index] = y;
            edgeType = 2;
        } else if(y > tops[index] && y < bottoms[index]) {
            if(edgeType == 2) {
                tops[index] = y;
            } else if(edgeType == 3) {
                bottoms[index] = y;
            }
        } else if(y > tops[index] && y > bottoms[index]) {
            if(edgeType == 2) {
                tops[index] = bottoms[index];
            }
            bottoms[index] = y;
            edgeType = 3;
        }

        // Keeps left at or below right and top at or below bottom, as draw and compensateArea
        // expect.
        if(lefts[index] > rights[index]) {
            new StringBuilder("mouse move swap mLeft[").append(index).append("] = ").append(lefts[index])
                    .append(", mRight[").append(index).append("] = ").append(rights[index]);
            LogManager.error();
            float temp = lefts[index];
            lefts[index] = rights[index];
            rights[index] = temp;
        }
        if(tops[index] > bottoms[index]) {
            new StringBuilder("mouse move swap mTop[").append(index).append("] = ").append(tops[index])
                    .append(", mBottom[").append(index).append("] = ").append(bottoms[index]);
            LogManager.error();
            float temp = tops[index];
            tops[index] = bottoms[index];
            bottoms[index] = temp;
        }

        // Left and top are kept at or above zero; right and bottom are clamped to the view size
        // here.
        if(lefts[index] < 0) {
            lefts[index] = 0;
        }
        if(tops[index] < 0) {
            tops[index] = 0;
        }
        // The test uses the edges shifted by this step's finger delta, not the resized edges, to
        // decide whether to clamp.
        if(lefttemp <= 0 || rightttemp >= dstWidth || topttemp <= 0 || bottomtemp >= dstHeight) {
            if(bottomtemp >= dstHeight) {
                bottoms[index] = dstHeight;
            }

            if(rightttemp >= dstWidth) {
                rights[index] = dstWidth;
            }
        }
    }
}
