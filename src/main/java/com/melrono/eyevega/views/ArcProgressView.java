package com.melrono.eyevega.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melrono.eyevega.R;

@SuppressLint("DrawAllocation")
public class ArcProgressView extends SurfaceView implements Runnable,
		SurfaceHolder.Callback {

	/** msegundos de la animación */
	private static final int MSEG_ANIM = 1000;
	/** msegundos de retraso antes de empezar la animación */
	private static final int MSEG_OFFSET_INI = 700;

	private static final String TAG = "ArcProgressView";

	private OnFinishListener onFinishListener;

	/** pintura */
	Paint paint = new Paint();
	/** thread */
	Thread thread = null;
	/** superficie donde vamos a ir dibujando */
	SurfaceHolder surfaceHolder = null;
	/** para detener el bucle del thread */
	volatile boolean running = false;
	/** momento del tiempo del primer draw */
	long time = 0;
	/** posición del punto a dibujar */
	int pos = 0;
	/** indica que el la superficie está creada */
	private volatile boolean surfaceCreated;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public ArcProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		thread = new Thread(this);
		paint.setColor(Color.GREEN);
		// This keeps the surface above the window so cleared pixels show what lies beneath.
		setZOrderOnTop(true);
		getHolder().addCallback(this);
		Log.i(TAG, "constructor");
	}

	/**
	 * @param context
	 */
	public ArcProgressView(Activity context) {
		super(context);
		paint.setColor(Color.GREEN);
	}

	/**
	 * @param context
	 */
	public ArcProgressView(Context context) {
		super(context);
		paint.setColor(Color.GREEN);
	}

	/**
	 * Fija el listener que avisa al finalizar la animación.
	 * 
	 * @param listener
	 */
	public void setOnFinishListener(OnFinishListener listener) {
		this.onFinishListener = listener;
	}

	/**
	 * cuando la aplicación se pone en primer plano en nuestro caso establecemos
	 * el thread a corriendo y lo iniciamos
	 */
	public void onResumeMySurfaceView() {
		running = true;
		// A thread runs only once, so each resume starts a new one.
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * al ponerse en segundo plano la aplicación
	 */
	public void onPauseMySurfaceView() {
		// paramos el bucle del thread
		running = false;
		// This waits until the drawing thread exits, and an interrupt only restarts the wait.
		boolean retry = true;
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// reintentamos la espera
			}
		}
	}

	/**
	 * al crear la superficie
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "surfaceCreated");
		// iniciamos
		surfaceHolder = getHolder();
		// formato translúcido
		surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
		// This is set last, so the loop only locks the canvas once surfaceHolder is assigned.
		surfaceCreated = true;
	}

	/**
	 * al cambiar de tamaño la superficie
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * al destruir la superficie
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void run() {
		// The start is pushed 700 ms ahead, so for the first 700 ms the fraction is negative and
		// the gray disk stays whole.
		time = System.currentTimeMillis() + MSEG_OFFSET_INI;
		// cuando esté corriendo empezamos el bucle
		while (running) {
			// si falta crear la superficie volvemos al principio del bucle
			if (!surfaceCreated)
				continue;
			// si no obtenemos la superficie
			Canvas canvas = surfaceHolder.lockCanvas();
			// lockCanvas gives null while the surface is unavailable, and the frame is skipped
			// without unlocking.
			if (canvas == null)
				continue;
			// borramos lo pintado en el canvas
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			// Cargamos los elementos
			Bitmap bitmapGradiente = BitmapFactory.decodeResource(
					getResources(),
					R.drawable.grandiente_barra_carga_app_vega);
			canvas.drawBitmap(bitmapGradiente, new Matrix(), paint);
			paint.setStrokeWidth(5);
			// The oval fills the whole view, and with useCenter true the arc is drawn as a pie
			// slice.
			RectF oval = new RectF(0, 0, getWidth(), getHeight());// setting the
																	// view
																	// size, the
																	// arc will
																	// be drawn
																	// fitting
																	// this view

			paint.setColor(Color.GRAY);

			// calculo de ángulos
			float porcentaje = (System.currentTimeMillis() - time)
					/ (float) MSEG_ANIM;
			// Canvas angles start at 3 o'clock and go clockwise, so 90 is the bottom. For example,
			// 1200 ms after run starts the fraction is 0.5 and the angle is 180, so the gray slice
			// starts at 270 and sweeps the remaining 180 degrees.
			float angulo = 360 * porcentaje;
			if (angulo < 0)
				angulo = 0;

			// pintamos
			if (angulo <= 360)
				canvas.drawArc(oval, 90 + angulo, 360 - angulo, true, paint);

			Bitmap bitmapCirculos = BitmapFactory.decodeResource(getResources(),
					R.drawable.circulos_barra_carga_app_vega);
			canvas.drawBitmap(bitmapCirculos, new Matrix(), paint);
			// añadimos la superficie a ser posible
			surfaceHolder.unlockCanvasAndPost(canvas);

			// This is checked after posting, so the last frame, drawn without the gray arc, is
			// shown before the loop ends about 1700 ms after start.
			if (angulo > 360) {
				break;
			}
		}

		Log.i(TAG, "sali del bucle");
	}

	/**
	 * 
	 * Interfaz que captura el final de la animación
	 * 
	 */
	public interface OnFinishListener {
		/**
		 * Ejecutado al finalizar la animación.
		 */
		public void onFinish();
	}
}
