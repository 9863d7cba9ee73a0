/*
 * Hosts one VideoRenderThread that renders into this view's surface holder, and creates, starts,
 * resizes and releases it as the surface callbacks arrive. The stream profile is kept in a field
 * and copied onto every new thread, so it carries over when the thread is replaced. Only the
 * two-argument constructor registers the surface callback; with the one-argument constructor the
 * thread comes only from restartDrawThread, which creates a thread but does not start it. The
 * other setters pass their value to the current thread and do nothing while there is none.
 */
package com.priveria.shc.main.live;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import unnamed.LogManager;
import unnamed.StreamProfile;
import unnamed.VideoRenderThread;
import unnamed.ZoomControl;

public class RendererView extends SurfaceView implements SurfaceHolder.Callback{
	private static final String TAG = RendererView.class.getSimpleName();
	private Context context = null;
	public VideoRenderThread drawThread = null;
	private StreamProfile profileInfo = null;
	
	public RendererView(Context context) 
	{
		super(context);
		this.context = context;
	}
	
	public RendererView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		getHolder().addCallback(this);
	}
	
	/**
	 * Returns the thread's frameDelay, or 0 when no thread exists.
	 */
	public long getCurrentPlayTime(){
		"mMediaDrawThread = ".concat(String.valueOf(drawThread));
		LogManager.onLogStart();
		return drawThread != null ? drawThread.frameDelay : 0;
	}
	
	public void setProfileInfo(StreamProfile profileInfo){
		this.profileInfo = profileInfo;
		if(drawThread != null) 
			drawThread.videoInfo = this.profileInfo;
	}
	
	/**
	 * A running thread is kept as it is; only a missing or finished thread is built again, and the
	 * new thread is not started here but by the next surfaceCreated or surfaceChanged.
	 */
	public final void restartDrawThread(){
		LogManager.onLogStart();
		if(drawThread == null){
			drawThread = new VideoRenderThread(getHolder(), context);
			if(profileInfo != null)
				drawThread.videoInfo = profileInfo;
		}
		else if(!drawThread.isAlive()) {
			drawThread.release();
			drawThread = null;
			drawThread = new VideoRenderThread(getHolder(), context);
			if(profileInfo != null)
				drawThread.videoInfo = profileInfo;
		}
	}
	
	public void setDraw(boolean isForward){
		if(drawThread != null) 
			drawThread.hasFrame = isForward;
	}
	
	public final boolean isDrawing(){
		return drawThread != null ? drawThread.isReady() : false;
	}

	/** Saves the last drawn frame as dir/fileName (the phone recording's thumbnail). */
	public final boolean saveSnapshot(String dir, String fileName){
		return drawThread != null && drawThread.saveThumbnail(dir, fileName);
	}
	
	public final void release(){
		try {
			if(drawThread != null){
				drawThread.release();
				drawThread = null;
			}
			getHolder().removeCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			context = null;
			// Removing the callback again in finally unregisters it even when releasing the thread
			// throws.
			getHolder().removeCallback(this);
		}
	}
	
	public final boolean setParameter(String path,String format){
		return drawThread.saveThumbnail(path,format);
	}
	
	public final void setDisplaySize(int width, int height){
		"setDisplaySize() width = ".concat(String.valueOf(width)).concat("  ,height = ").concat(String.valueOf(height));
		LogManager.onLogStart();
		if(drawThread != null)
			drawThread.setDisplay(width, height);
		else{
			// With no render thread, the surface is cleared to black directly; any failure while
			// the surface isn't ready is caught and printed.
			try {
				Canvas canvas = getHolder().lockCanvas();
				canvas.drawColor(Color.BLACK);
				getHolder().unlockCanvasAndPost(canvas);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setOptionVisible(boolean view){
		if(drawThread != null)
			drawThread.phoneRecordMode = view;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogManager.onLogStart();
		
		final int width = this.getWidth();
		final int height = this.getHeight();
		
		"MediaPlayer mSurfaceWidth = ".concat(String.valueOf(width)).concat(" mSurfaceHeight = ").concat(String.valueOf(height));
		LogManager.onLogStart();

		// ZoomControl gets the view's own size here, and the size reported by the surface in
		// surfaceChanged.
		ZoomControl.getInstance().setSurfaceSize(width, height);

		if(drawThread == null) {
			drawThread = new VideoRenderThread(getHolder(), context, true);
			if(profileInfo != null)
				drawThread.videoInfo = profileInfo;
		}
		// Thread.start throws on a thread that has already run, and isAlive is false for such a
		// thread, so the call is guarded and the exception caught.
		try {
			if(drawThread.isAlive() == false)
				drawThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(drawThread != null){
			// The holder passed to the callback replaces the one the thread was built with, before
			// the display size is applied.
			drawThread.surfaceHolder = holder;
			drawThread.setDisplay(width, height);
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
		LogManager.onLogStart();
		
		"isInTouchMode() : ".concat(String.valueOf(this.isInTouchMode()));
		LogManager.onLogStart();
		ZoomControl.getInstance().setSurfaceSize(width, height);
		
		try {
			if(drawThread.isAlive() == false)
				drawThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(drawThread != null){
			drawThread.surfaceHolder = holder;
			// On Android 7.0 and 7.1 in landscape, the new size is posted to the main looper with
			// no delay, so it is applied after this callback returns; on other versions
			// surfaceChanged does not resize the thread.
			if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1)
					&& Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Checked again because the surface may be destroyed and the thread
						// dropped before the posted task runs.
						if(drawThread != null)
							drawThread.setDisplay(width, height);
					}
				}, 0);
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogManager.onLogStart();
		if(drawThread != null)
		{
			drawThread.release();
			try {
				// Waits 100 ms on the calling thread after release before dropping the reference.
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			drawThread = null;
		}
	}
}
