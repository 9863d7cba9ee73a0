/*
 * Decodes and paints video frames on a background thread. The loop peeks at encoded frames in the
 * queue held by StreamBufferItem and compares each frame's timestamp with the wall clock to decide
 * whether it is due. A due frame is decoded into one static bitmap and drawn onto the
 * SurfaceHolder's canvas, and until a first frame exists a loading screen with a progress line and
 * rotating spinner is painted instead. ZoomControl supplies the visible source region, a miniature
 * overlay marks that region, and the same bitmap backs JPEG snapshots and thumbnails. setDisplay
 * should run before start, because portrait mode is fixed from the surface size when run begins;
 * release ends the loop and frees the bitmap.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.BadSurfaceTypeException;

import com.cysatro.android.mycontrol.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Rendering state lives in this object and in the static sBitmap. The decode step in run,
 * drawFrame and release all hold this object's monitor while they touch the bitmap.
 */
public class VideoRenderThread extends Thread {
    private static final String TAG = VideoRenderThread.class.getSimpleName();

    /**
     * Shared instance carrying stream timing: first video timestamp and system time, buffering
     * offset, video status flag, loading progress and the frame queue.
     */
    public StreamBufferItem syncInfo;
    public StreamProfile videoInfo;
    public SurfaceHolder surfaceHolder;
    /**
     * Presentation time in milliseconds of the latest head frame, relative to the first video
     * frame, as computed in run.
     */
    public long frameDelay;
    /**
     * Set once a frame has been decoded into sBitmap. It decides between repainting the last frame
     * and showing the loading screen, and only release clears it.
     */
    public boolean hasFrame;
    /**
     * When set, 50 dp is added to the zoom miniature's bottom margin in landscape.
     */
    public boolean phoneRecordMode;

    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Surface center, refreshed in run on each pass while videoInfo is set; drawProgress positions
     * the loading screen from it.
     */
    private int centerX;
    private int centerY;

    private Context context;
    private ZoomControl zoomController;
    private RoiSelector zoomIndicator;
    private PhoneRecordController playbackSync;

    /**
     * Latest decoded frame. It is reused as the decode target for the next frame and as the source
     * for snapshots, and being static it is shared by every instance.
     */
    private static Bitmap sBitmap;

    private BitmapDrawable progressDrawable;
    /**
     * Spinner rotation in degrees, stepped by 10 for each loading frame.
     */
    private int rotateAngle = 0;

    private Rect srcRect;
    /**
     * Area of the surface that receives the frame; created in run and set by updateDrawRect.
     */
    private Rect destRect;

    private Paint strokePaint;
    private Paint rectPaint;
    private Paint textPaint;

    /**
     * Volatile because release writes it from another thread while the render loop reads it.
     */
    private volatile boolean isEnd;
    /**
     * Whether the zoom miniature is drawn; its previous value matters while a zoom gesture is in
     * progress.
     */
    private boolean showIndicator;
    /**
     * These starting values are overwritten in drawFrame before the overlay uses them.
     */
    private int leftMargin;
    private int bottomMargin;
    /**
     * Count of head frames found earlier than the first video timestamp; after more than 10, the
     * time base moves to the stray frame.
     */
    private int wrongFrameCount;

    /**
     * Fetches the shared instances and prepares three paints: a black outline and a white fill
     * used together for the zoom label, and a white stroke for the overlay rectangles. Any failure
     * is caught and printed, so fields may stay null; isReady turns such a state into false.
     */
    public VideoRenderThread(SurfaceHolder surfaceHolder, Context context, boolean isSyncSet) {
        this.syncInfo = null;
        this.progressDrawable = null;
        this.videoInfo = null;
        this.zoomController = null;
        this.zoomIndicator = null;
        this.strokePaint = null;
        this.rectPaint = null;
        this.textPaint = null;
        this.isEnd = false;
        this.showIndicator = true;
        this.hasFrame = false;
        this.leftMargin = 70;
        this.bottomMargin = 70;
        this.wrongFrameCount = 0;
        this.phoneRecordMode = false;
        this.playbackSync = null;

        try {
            this.syncInfo = StreamBufferItem.getInstance();
            this.playbackSync = PhoneRecordController.getInstance();
            this.syncInfo.setSyncMode(isSyncSet);
            this.isEnd = false;
            this.context = context;
            this.surfaceHolder = surfaceHolder;
            // Clearing the status flag keeps isReady false until isVideoStatus is set true again.
            this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
            this.syncInfo.isVideoStatus = false;
            this.zoomController = ZoomControl.getInstance();
            this.zoomIndicator = RoiSelector.getInstance();
            // The current millisecond value gives each renderer thread a time-stamped name.
            this.setName("MediaThread" + System.currentTimeMillis());

            try {
                // sBitmap is static and shared by every instance. A new renderer recycles the one
                // left by an earlier instance. The finally block clears the reference even if
                // recycling throws, so drawFrame never touches it.
                NetworkUtils.recycleBitmap(sBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sBitmap = null;
            }

            try {
                this.strokePaint = new Paint();
                this.strokePaint.setAntiAlias(true);
                this.strokePaint.setTextAlign(Align.LEFT);
                this.strokePaint.setTextSize(30.0F);
                this.strokePaint.setColor(Color.BLACK);
                this.strokePaint.setStyle(Style.STROKE);
                this.strokePaint.setStrokeWidth(2.0F);
                this.textPaint = new Paint();
                this.textPaint.setAntiAlias(true);
                this.textPaint.setTextAlign(Align.LEFT);
                this.textPaint.setTextSize(30.0F);
                this.textPaint.setColor(Color.WHITE);
                this.rectPaint = new Paint();
                this.rectPaint.setAntiAlias(true);
                this.rectPaint.setColor(Color.WHITE);
                this.rectPaint.setStyle(Style.STROKE);
                this.rectPaint.setStrokeWidth(2.0F);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as the three-argument form with sync mode off.
     */
    public VideoRenderThread(SurfaceHolder surfaceHolder, Context context) {
        this(surfaceHolder, context, false);
    }

    /**
     * True only when the stream is flagged as playing and at least one frame has been decoded. An
     * exception, such as a null syncInfo after a failed constructor, gives false.
     */
    public final boolean isReady() {
        boolean ret = false;

        try {
            ret = this.syncInfo.isVideoStatus && this.hasFrame;
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Stores the surface size and hands it to ZoomControl; the video size is passed as well only
     * once videoInfo is set. run repeats both calls on every pass, so a later change takes effect
     * on the next loop, but portraitMode is not recomputed here.
     */
    public final void setDisplay(int mSurfaceWidth, int mSurfaceHeight) {
        try {
            new StringBuilder("setDisplay mSurfaceWidth=").append(mSurfaceWidth).append(" mSurfaceHeight=").append(mSurfaceHeight);
            this.surfaceWidth = mSurfaceWidth;
            this.surfaceHeight = mSurfaceHeight;
            if(this.videoInfo != null) {
                this.zoomController.setVideoSize(this.videoInfo.width, this.videoInfo.height);
            }

            this.zoomController.setSurfaceSize(mSurfaceWidth, mSurfaceHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts a locked canvas back to the surface. Exceptions from posting are printed and swallowed
     * so the render loop keeps running. A null canvas means lockCanvas gave nothing, so nothing is
     * posted.
     */
    private void unlockCanvas(Canvas canvas) {
        if(this.isEnd) {
            new StringBuilder("unlockCanvas()  isEnd = ").append(this.isEnd);
        }

        if(canvas != null) {
            try {
                this.surfaceHolder.unlockCanvasAndPost(canvas);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Paints one loading frame: black background, the localized loading caption 95 dp below
     * center, a white track from 220 dp left to 220 dp right of center at 130 dp below it, a
     * colored fill along the track, and the spinner bitmap. Only run calls it, after
     * progressDrawable is loaded.
     */
    private void drawProgress() {
        if(this.syncInfo != null) {
            // While loading, the buffering offset goes back to zero, so frame timing in run starts
            // with no added delay once frames arrive.
            this.syncInfo.bufferingTime = 0L;
        }

        try {
            // The 16 ms pause caps the loading animation near 60 frames per second. On interrupt
            // the flag is restored so run's loop condition sees it and stops.
            Thread.sleep(16L);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        // After release nothing is drawn.
        if(this.isEnd) {
            new StringBuilder("drawProgress() isEnd = ").append(this.isEnd);
        } else {
            Canvas canvas = this.surfaceHolder.lockCanvas();

            try {
                if(canvas != null) {
                    try {
                        Rect background = new Rect(0, 0, this.surfaceWidth, this.surfaceHeight);
                        Paint backgroundPaint = new Paint();
                        backgroundPaint.setStyle(Style.FILL_AND_STROKE);
                        backgroundPaint.setColor(Color.BLACK);
                        canvas.drawRect(background, backgroundPaint);

                        String loadingText = this.context.getString(R.string.cm_loading);
                        float startX2 = (float)this.centerX;
                        float startY2 = (float)this.centerY + NetworkUtils.dipToPx(this.context, 95);
                        Paint paint = new Paint();
                        paint.setTextSize((float)NetworkUtils.dipToPx(this.context, 28));
                        paint.setTypeface(Typeface.MONOSPACE);
                        paint.setColor(Color.WHITE);
                        paint.setTextAlign(Align.CENTER);
                        canvas.drawText(loadingText, startX2, startY2, paint);
                        float startX3 = (float)this.centerX - NetworkUtils.dipToPx(this.context, 220);
                        float startY3 = (float)this.centerY + NetworkUtils.dipToPx(this.context, 130);
                        float stopX = (float)this.centerX + NetworkUtils.dipToPx(this.context, 220);
                        float stopY = (float)this.centerY + NetworkUtils.dipToPx(this.context, 130);
                        Paint paint2 = new Paint();
                        paint2.setColor(Color.WHITE);
                        paint2.setStrokeWidth((float)NetworkUtils.dipToPx(this.context, 11));
                        paint2.setStrokeCap(Cap.ROUND);
                        paint2.setShadowLayer((float)NetworkUtils.dipToPx(this.context, 7), 0.0F, 0.0F, Color.WHITE);
                        paint2.setAntiAlias(true);
                        canvas.drawLine(startX3, startY3, stopX, stopY, paint2);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // Wraps the angle: from 350 it steps to 360, and the next call resets it to 0 and
                // adds 10, so the spinner cycles through 10 to 360 in 10-degree steps.
                if(this.rotateAngle == 360) {
                    this.rotateAngle = 0;
                }

                this.rotateAngle += 10;
                if(canvas != null) {
                    // Keeps destRect in step with the current orientation so the first real frame
                    // lands in the right layout.
                    this.updateDrawRect();
                    // progress bar filled up to the current loading progress
                    float startX4 = (float)this.centerX - NetworkUtils.dipToPx(this.context, 220);
                    float startY4 = (float)this.centerY + NetworkUtils.dipToPx(this.context, 130);
                    // The fill starts at the track's left end and extends by
                    // syncInfo.loadingProgress passed through dpToPxContext.
                    float stopX2 = (float)this.centerX - NetworkUtils.dipToPx(this.context, 220) + NetworkUtils.dpToPxContext(this.syncInfo.loadingProgress, this.context);
                    float stopY2 = (float)this.centerY + NetworkUtils.dipToPx(this.context, 130);
                    Paint paint1 = new Paint();
                    paint1.setColor(-16732433);
                    paint1.setStrokeWidth((float)NetworkUtils.dipToPx(this.context, 10));
                    paint1.setStrokeCap(Cap.ROUND);
                    paint1.setAntiAlias(true);
                    canvas.drawLine(startX4, startY4, stopX2, stopY2, paint1);
                    // The rotation is applied after the caption and lines are drawn, so only the
                    // spinner bitmap is turned about the surface center.
                    canvas.rotate((float)this.rotateAngle, (float)(this.surfaceWidth / 2), (float)(this.surfaceHeight / 2));
                    Bitmap bitmap = this.progressDrawable.getBitmap();
                    canvas.drawBitmap(bitmap, (float)(this.centerX - bitmap.getWidth() / 2), (float)(this.centerY - bitmap.getHeight() / 2), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Posting in finally means a drawing exception never leaves the canvas locked.
                this.unlockCanvas(canvas);
            }

            // Zoom state is cleared after every loading frame, so playback starts unzoomed.
            if(this.zoomController != null) {
                this.zoomController.reset();
            }

        }
    }

    /**
     * Render loop. Each pass refreshes the sizes in ZoomControl, then picks one outcome for the
     * head of the queue: show it when due, repaint the last frame, or paint the loading screen. It
     * runs until the thread is interrupted or release sets isEnd, pausing 4 ms between passes.
     */
    @Override
    public void run() {
        try {
            if(this.videoInfo != null) {
                int videoWidth = this.videoInfo.width;
                int videoHeight = this.videoInfo.height;
                this.zoomController.setVideoSize(videoWidth, videoHeight);
                this.zoomController.setSurfaceSize(this.surfaceWidth, this.surfaceHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The spinner bitmap is loaded here. drawProgress depends on it, and it is only called
        // from this loop.
        this.progressDrawable = (BitmapDrawable)this.context.getResources().getDrawable(R.drawable.cm_loading_frame);
        // destRect is allocated before the loop because updateDrawRect only sets its edges.
        this.destRect = new Rect();
        // Orientation is fixed once here from the surface size given before start; a surface
        // taller than wide selects the middle-band layout in updateDrawRect and the shifted
        // miniature in drawFrame.
        this.syncInfo.portraitMode = this.surfaceWidth < this.surfaceHeight;

        while(!this.isInterrupted() && !this.isEnd) {

            try {
                try {
                    if(this.videoInfo != null) {
                        this.zoomController.setVideoSize(this.videoInfo.width, this.videoInfo.height);
                    }

                    this.zoomController.setSurfaceSize(this.surfaceWidth, this.surfaceHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Without a stream profile a pass does nothing but pause.
                if(this.videoInfo != null) {
                    this.centerX = this.surfaceWidth / 2;
                    this.centerY = this.surfaceHeight / 2;
                    ConcurrentLinkedQueue<EncodedFrame> queue = this.syncInfo.getVideoQueue();
                    if(queue != null) {
                        boolean videoStatus = this.syncInfo.isVideoStatus;
                        boolean hasPackets = !queue.isEmpty();
                        long sampleRate = this.videoInfo.videoSamplingRate;
                        // Only a playing stream with queued frames goes through timing. Otherwise
                        // the last frame is repainted if the stream is playing or a frame exists,
                        // and the loading screen is shown in the remaining case.
                        if(videoStatus && hasPackets) {
                            try {
                                // peek leaves the frame queued; it is removed only when due or
                                // when dropped as early.
                                EncodedFrame frame = queue.peek();
                                if(frame != null) {
                                    drawImage: {
                                        long retVal;
                                        long systemTimeDiff;

                                        try {
                                            // presentation time of the frame relative to the first video frame
                                            long timeStampDiff = frame.timestamp - this.syncInfo.firstVideoTimeStamp;
                                            if(timeStampDiff == 0L) {
                                                retVal = 0L;
                                            } else {
                                                // Converts clock ticks to milliseconds. With a 90000
                                                // Hz clock the divisor is 90, so a frame 9000 ticks
                                                // after the first is due at 100 ms. A rate below
                                                // 1000 makes the divisor zero; the
                                                // ArithmeticException is caught below and the pass
                                                // ends with the frame still queued.
                                                retVal = timeStampDiff / (sampleRate / 1000L);
                                                // A frame earlier than the first timestamp: up to
                                                // ten such frames are dropped, and the eleventh
                                                // becomes the new time base without being removed,
                                                // so it is timed from zero on the next pass. Either
                                                // way the last bitmap is repainted.
                                                if(retVal < 0L) {
                                                    new StringBuilder("data.getTimeStamp() = ").append(frame.timestamp);
                                                    new StringBuilder("mSBI.getFirstVideoTimeStamp() = ").append(this.syncInfo.firstVideoTimeStamp);
                                                    ++this.wrongFrameCount;
                                                    if(this.wrongFrameCount > 10) {
                                                        new StringBuilder("drawImage initialize  setFirstVideoTimeStamp = ").append(frame.timestamp);
                                                        this.syncInfo.setFirstVideoTimeStamp(frame.timestamp);
                                                        this.wrongFrameCount = 0;
                                                    } else {
                                                        new StringBuilder("drawImage mCurrentWrongFrame = ").append(this.wrongFrameCount);
                                                        queue.poll();
                                                    }

                                                    this.drawFrame();
                                                    break drawImage;
                                                }
                                            }

                                            this.frameDelay = retVal;
                                            systemTimeDiff = 0L;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            break drawImage;
                                        }

                                        try {
                                            // Wall time elapsed since the first video frame, minus
                                            // the buffering offset; subtracting bufferingTime
                                            // shifts every frame later by that amount.
                                            systemTimeDiff = System.currentTimeMillis() - this.syncInfo.firstVideoSystemTime - this.syncInfo.bufferingTime;
                                            // This holds only when the clock reads earlier than
                                            // firstVideoSystemTime, and the pass then ends without
                                            // drawing.
                                            if(systemTimeDiff < -this.syncInfo.bufferingTime) {
                                                new StringBuilder("System.currentTimeMillis() = ").append(System.currentTimeMillis());
                                                new StringBuilder("mSBI.getFirstVideoSystemTime() = ").append(this.syncInfo.firstVideoSystemTime);
                                                break drawImage;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // the frame is due once the elapsed time has reached its presentation time
                                        long delay = systemTimeDiff - retVal;
                                        // Example: a frame due at 100 ms with 130 ms elapsed gives
                                        // delay 30, so it is polled, decoded and drawn; at 80 ms
                                        // elapsed delay is -20 and the frame waits.
                                        if(delay >= 0L) {
                                            try {
                                                EncodedFrame data1 = queue.poll();
                                                if(this.videoInfo != null) {
                                                    byte[] frameData = data1.data;
                                                    if(frameData != null) {
                                                        this.hasFrame = true;
                                                        synchronized(this) {
                                                            // The decode runs under this object's monitor, the
                                                            // same one drawFrame and release hold, so neither of
                                                            // them on this instance runs during a decode.
                                                            sBitmap = NetworkUtils.loadBitmapFromBytes(sBitmap, frameData, this.videoInfo.width, this.videoInfo.height);
                                                        }
                                                    }

                                                    // A frame shown more than 100 ms late raises the
                                                    // buffering offset by its lateness, clamped to
                                                    // 0..6000 ms, which delays later frames and lets the
                                                    // queue refill. Example: offset 0 and delay 250 give
                                                    // 250; offset 5900 and delay 300 give 6200, clamped
                                                    // to 6000. At 6000 the offset stops growing.
                                                    if(this.syncInfo != null && this.syncInfo.bufferingTime < 6000L && delay > 100L) {
                                                        long buffering = this.syncInfo.bufferingTime + delay;
                                                        if(buffering > 6000L) {
                                                            buffering = 6000L;
                                                        } else if(buffering < 0L) {
                                                            buffering = 0L;
                                                        }

                                                        this.syncInfo.bufferingTime = buffering;
                                                        new StringBuilder("calcBufferingDelay delay = ").append(delay).append(", buffering = ").append(this.syncInfo.bufferingTime);
                                                    }
                                                }

                                                // Records the shown frame's timestamp and passes it
                                                // to PhoneRecordController.
                                                this.syncInfo.lastVideoTimeStamp = data1.timestamp;
                                                this.playbackSync.flushQueues(data1.timestamp);
                                            } catch (NoSuchElementException e) {
                                                // On this exception the shared stream state is
                                                // reset.
                                                this.syncInfo.reset();
                                                e.printStackTrace();
                                            }

                                            // destRect is refreshed before each draw so the frame
                                            // follows the current layout.
                                            this.updateDrawRect();
                                            this.drawFrame();
                                        } else if(!this.hasFrame) {
                                            this.drawProgress();
                                        } else {
                                            this.updateDrawRect();
                                            this.drawFrame();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if(videoStatus || this.hasFrame) {
                            this.updateDrawRect();
                            this.drawFrame();
                        } else {
                            this.drawProgress();
                        }
                    }
                }

                // The 4 ms pause keeps the loop from spinning while still checking the head frame
                // often.
                sleep(4L);
            } catch (BadSurfaceTypeException e) {
                new StringBuilder("Draw err : ").append(e.getMessage());
            } catch (InterruptedException e) {
                // Restoring the interrupt flag lets the while condition end the loop.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Places the frame: landscape fills the whole surface, portrait draws into a middle band. For
     * a 1080x1800 portrait surface the band runs from y 580 to y 1220, and ZoomControl receives
     * 1080x1220 as its surface size.
     */
    private void updateDrawRect() {
        try {
            if(!this.syncInfo.portraitMode) {
                this.destRect.set(0, 0, this.surfaceWidth, this.surfaceHeight);
                this.zoomController.setSurfaceSize(this.surfaceWidth, this.surfaceHeight);
            } else {
                this.destRect.set(0, this.surfaceHeight / 3 - 20, this.surfaceWidth, this.surfaceHeight * 2 / 3 + 20);
                this.zoomController.setSurfaceSize(this.surfaceWidth, this.surfaceHeight * 2 / 3 + 20);
            }

            // sort swaps edges where needed so left is not past right and top is not past bottom.
            this.destRect.sort();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the current frame as a quality-100 JPEG, named by local time, in CameraCaptures under
     * external storage, then asks the media scanner to index it. Returns false when no frame
     * exists, the stream is not flagged as playing, or writing fails.
     */
    public final boolean capturePhoto() {
        if(sBitmap == null) {
            return false;
        } else if(this.syncInfo.isVideoStatus) {
            String cachePath = NetworkUtils.getExternalStorageDirPath() + File.separator + "CameraCaptures";
            File dir = new File(cachePath);
            if(!dir.exists()) {
                // mkdir creates only the final directory level.
                dir.mkdir();
            }

            String fileName = formatTimestamp() + ".jpg";
            File file = new File(cachePath, fileName);
            FileOutputStream fos = null;

            try {
                file.createNewFile();
                fos = new FileOutputStream(file);
                fos.flush();
                sBitmap.compress(CompressFormat.JPEG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            try {
                fos.close();
                // Replacing % first matters: encoding # first would produce %23, whose % would
                // then become %25, giving %2523.
                String encodedPath = file.getPath().replaceAll("%", "%25").replaceAll("#", "%23");
                NetworkUtils.scanMediaFile(this.context, encodedPath);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Writes the current frame as a quality-25 JPEG to the given folder and name, creating missing
     * parent folders with mkdirs. No media scan follows. Returns false when no frame exists, the
     * stream is not flagged as playing, or writing fails.
     */
    public final boolean saveThumbnail(String saveFolderPath, String fileName) {
        if(sBitmap == null) {
            return false;
        } else {
            new StringBuilder("setCapturePhoneRecordThumb saveFolderPath = ").append(saveFolderPath).append(", mSBI.isVideoStatus = ").append(this.syncInfo.isVideoStatus);
            if(this.syncInfo.isVideoStatus) {
                File dir = new File(saveFolderPath);
                if(!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(saveFolderPath, fileName);
                FileOutputStream fos = null;

                try {
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    fos.flush();
                    sBitmap.compress(CompressFormat.JPEG, 25, fos);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                try {
                    fos.close();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Builds a local-time name in the form year-MM-dd_HH.mm.ss. Values below 10 get a leading
     * zero, so month 3 becomes 03 and minute 7 becomes 07.
     */
    private static String formatTimestamp() {
        Calendar calendar = Calendar.getInstance();
        String[] prefixes = new String[]{"", "", "", "", ""};
        int[] values = new int[]{0, 0, 0, 0, 0, 0};
        values[5] = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, hence the +1.
        values[0] = calendar.get(Calendar.MONTH) + 1;
        values[1] = calendar.get(Calendar.DAY_OF_MONTH);
        values[2] = calendar.get(Calendar.HOUR_OF_DAY);
        values[3] = calendar.get(Calendar.MINUTE);
        values[4] = calendar.get(Calendar.SECOND);

        for(int i = 0; i < values.length; ++i) {
            if(values[i] < 10) {
                prefixes[i] = "0";
            }
        }

        return values[5] + "-" + prefixes[0] + values[0] + "-" + prefixes[1] + values[1] + "_" + prefixes[2] + values[2] + "." + prefixes[3] + values[3] + "." + prefixes[4] + values[4];
    }

    /**
     * Draws sBitmap through ZoomControl's source rectangle into destRect, then the zoom overlay
     * when needed. Being synchronized on this object, it never overlaps a decode in run or release
     * on this instance. It does nothing when no usable bitmap exists or after release.
     */
    private synchronized void drawFrame() {
        if(sBitmap == null || sBitmap.isRecycled() || this.isEnd) {
            if(sBitmap != null) {
                new StringBuilder("drawFrame() sBitmap.isRecycled() = ").append(sBitmap.isRecycled());
            }

        } else {
            Canvas canvas = this.surfaceHolder.lockCanvas();
            // lockCanvas gives null when the surface is unavailable; returning here skips the
            // unlock, which would have nothing to post.
            if(canvas == null) {
                return;
            }

            try {
                if(sBitmap != null && !sBitmap.isRecycled()) {
                    if(this.zoomController != null) {
                        this.srcRect = this.zoomController.getSourceRect();
                    }

                    // The srcRect region of the bitmap is scaled to fill destRect; a null srcRect
                    // draws the whole bitmap.
                    canvas.drawBitmap(sBitmap, this.srcRect, this.destRect, null);
                    // While the region selector is enabled it is drawn in place of the miniature
                    // and zoom is reset. Otherwise the miniature shows whenever scale is above 1,
                    // and during a gesture it keeps showing only if it was already on.
                    if(canvas != null && this.zoomIndicator.enabled) {
                        this.showIndicator = false;
                        this.zoomController.reset();
                        this.zoomIndicator.draw(canvas);
                    } else if(this.zoomController.scale > 1.0F) {
                        this.showIndicator = true;
                    } else if(this.zoomController.isInteracting() && this.showIndicator) {
                        this.showIndicator = true;
                    } else {
                        this.showIndicator = false;
                    }

                    // Margins scale with frame width: for a 1920-wide frame left is 24 and bottom
                    // is 19 in landscape, or 96 in portrait; phone record mode adds 50 dp to the
                    // landscape bottom margin.
                    if(this.zoomController != null && this.showIndicator) {
                        if(!this.syncInfo.portraitMode) {
                            if(this.phoneRecordMode) {
                                this.bottomMargin = (int)NetworkUtils.dpToPxContext(50.0F, this.context) + this.destRect.width() / 80;
                                this.leftMargin = this.destRect.width() / 80;
                            } else {
                                this.bottomMargin = this.destRect.width() / 100;
                                this.leftMargin = this.destRect.width() / 80;
                            }
                        } else {
                            this.bottomMargin = this.destRect.width() / 20;
                            this.leftMargin = this.destRect.width() / 80;
                        }

                        // miniature of the whole frame with the visible zoom area marked inside it
                        Rect rect = new Rect();
                        // The miniature is one sixth of destRect in each dimension, at the lower
                        // left. Example for 1920x1080 landscape: left 24, right 344, top 1080 -
                        // 180 - 19 = 881, bottom 1061.
                        rect.left = this.leftMargin;
                        if(!this.syncInfo.portraitMode) {
                            rect.top = this.destRect.height() - this.destRect.height() / 6 - this.bottomMargin;
                        } else {
                            // In portrait, destRect starts about a third of the way down the
                            // surface, so adding surfaceHeight/3 moves the miniature into that
                            // band.
                            rect.top = this.destRect.height() - this.destRect.height() / 6 - this.bottomMargin + this.surfaceHeight / 3;
                        }

                        rect.right = this.destRect.width() / 6 + this.leftMargin;
                        if(!this.syncInfo.portraitMode) {
                            rect.bottom = this.destRect.height() - this.bottomMargin;
                        } else {
                            rect.bottom = this.destRect.height() - this.bottomMargin + this.surfaceHeight / 3;
                        }

                        this.rectPaint.setColor(Color.WHITE);
                        canvas.drawRect(rect, this.rectPaint);
                        if(this.srcRect != null) {
                            RectF srcIndicator = new RectF();
                            // Maps srcRect from bitmap pixels into the miniature: a 320-wide
                            // miniature over a 1920-wide bitmap gives a ratio of 1/6, so a source
                            // left edge of 480 is drawn at 24 + 80 = 104.
                            float xZoomRatio = (float)rect.width() / (float)sBitmap.getWidth();
                            float yZoomRatio = (float)rect.height() / (float)sBitmap.getHeight();
                            srcIndicator.left = (float)rect.left + xZoomRatio * (float)this.srcRect.left;
                            srcIndicator.right = (float)rect.left + xZoomRatio * (float)this.srcRect.right;
                            srcIndicator.top = (float)rect.top + yZoomRatio * (float)this.srcRect.top;
                            srcIndicator.bottom = (float)rect.top + yZoomRatio * (float)this.srcRect.bottom;
                            this.rectPaint.setColor(Color.YELLOW);
                            canvas.drawRect(srcIndicator, this.rectPaint);
                        }

                        this.strokePaint.setTextAlign(Align.LEFT);
                        this.strokePaint.setTextSize(20.0F);
                        this.textPaint.setTextAlign(Align.LEFT);
                        this.textPaint.setTextSize(20.0F);
                        // Rounds the scale up to one decimal: 1.23 becomes 12.3, ceiling 13, then
                        // 1.3, shown as X 1.3.
                        float zoomScale = (float)Math.ceil((double)(this.zoomController.scale * 10.0F)) / 10.0F;
                        String zoomText = String.format("X %.1f", Float.valueOf(zoomScale));
                        // A black outline pass and a white fill pass at the same spot keep the
                        // label readable on light and dark video.
                        canvas.drawText(zoomText, (float)(rect.right + 10), (float)rect.bottom, this.strokePaint);
                        canvas.drawText(zoomText, (float)(rect.right + 10), (float)rect.bottom, this.textPaint);
                    }

                    // Returning inside try still runs finally, so the canvas is posted.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.unlockCanvas(canvas);
            }

        }
    }

    /**
     * Stops rendering: resets the shared stream state, sets isEnd so the loop exits at its next
     * check and both draw methods skip, clears the paints and frees the shared bitmap. The bitmap
     * is recycled under the same monitor drawFrame holds, so it is not recycled while this
     * instance is drawing.
     */
    public final void release() {
        this.syncInfo.reset();
        this.isEnd = true;
        this.hasFrame = false;

        try {
            this.strokePaint.reset();
            this.rectPaint.reset();
            this.textPaint.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }

        synchronized(this) {
            try {
                NetworkUtils.recycleBitmap(sBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sBitmap = null;
            }
        }

    }

}
