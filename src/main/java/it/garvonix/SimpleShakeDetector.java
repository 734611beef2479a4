package it.garvonix;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import laser.testcompass.KyneticsSensors;

/**
 * Counts samples whose acceleration differs from gravity by at least the threshold. Quiet samples
 * shorter than mNoMovement in a row do not end the gesture. Once that many quiet samples follow,
 * the count is reported if it reaches mMinGestureSize, and then counting starts over.
 */
public class SimpleShakeDetector {
    
    /** Default threshold */
    public static final float DEFAULT_THRESHOLD = 10.0f;
    
	/** Default interval update in millisec */
    public static final int DEFAULT_UPDATE_INTERVAL = 10;
    
	/** To be considered a new gesture, the movement must be still in the default cycle number */
    public static final int DEFAULT_NO_MOVEMENT = 5;
    /**
     * Minimum number of above-threshold samples for a gesture to be reported.
     */
    public static final int DEFAULT_MIN_GESTURE_SIZE = 14;
    
    private static final String TAG = "SimpleShakeDetector";
    private float mThreshold = DEFAULT_THRESHOLD;
    private int mNoMovement = DEFAULT_NO_MOVEMENT;
    private int mUpdateInterval = DEFAULT_UPDATE_INTERVAL; 
    private int mMinGestureSize = DEFAULT_MIN_GESTURE_SIZE;
    
    KyneticsSensors mSensors;
    int steps = 0;
    int stepsNoMov = 0;
    
    /**
     * Bound to the looper of the constructing thread, so all polling and callbacks run on that
     * thread.
     */
    Handler handler = new Handler();
    Runnable update;
    Context context; 
    
    OnShakeListener mListener;
    /**
     * Interface for the callback that will be called on shake detected
     */
    public interface OnShakeListener {
        /**
         * Called when a shake is detected.
         * @param steps the number of steps measured, you may not be able to abstract the gesture
         */
        void onShakeDetected(int steps);
    }
    
    /**
     * Starts reading the accelerometer periodically through a Handler and filters the values.
     * 
     * @param context The application context
     * @param listener The object that implements onShakeDetected function (OnShakeListener)
     * @param updateInterval Number of millisecs between how much the accelerometer is read
     */
    public SimpleShakeDetector(Context context, OnShakeListener listener, int updateInterval) {
        this.context = context;
    	mListener = listener;
        mSensors = new KyneticsSensors();
    	// Must precede init(), which reads mUpdateInterval for both the sensor sampling and this
    	// polling loop.
    	setUpdateInterval(updateInterval);
    	init();
    }
    
    boolean stopped = false;
    private void init() {
        /* Start a new readInterval service  */
        mSensors.init(mUpdateInterval);
        
        /* Starting it */
        update = new Runnable() {
           public void run() {
             Vector3 v = mSensors.getAccel();
             onNewSensorValue((float)v.X, (float)v.Y, (float)v.Z);
             // Checked so that a run already in progress when onPause is called does not
             // reschedule itself.
             if (!stopped)
                 handler.postDelayed(update, mUpdateInterval);
           }
         };
      handler.postDelayed(update, mUpdateInterval);
    }

    /**
     * Compute the norm and subtract 9.8 (gravity)
     * 
     * @param values an array with the 3 accelerometer axis values
     * @return the computed norm
     */
    private float calcVectorNorm(float[] values){
    	float norm = (float) Math.sqrt(
    			values[0]*values[0] +
    			values[1]*values[1] +
    			values[2]*values[2] );
         
        // Distance from 9.8 in either direction. Example: a norm of 25 gives 15.2, above the
        // default threshold of 10, while a norm of 0 gives 9.8, just below it.
        return Math.abs(norm-9.8f);
    }

    /**
     * Decide if the movement falls into the gesture, if so, increase the step counter,
     * otherwise increase the counter of steps without movement. 
     * 
     * @param ax x axis value
     * @param ay y axis value
     * @param az z axis value
     */
    private void onNewSensorValue(float ax, float ay, float az) {
    	float[] s = {ax,ay,az};
    	float stepLength = calcVectorNorm(s);
    	
        if (stepLength >= mThreshold) {
        	/* This is the gesture and you should log it */	 
            steps++;
            /* Reset the count of steps without movement */
            stepsNoMov=0;
         } else {
        	 /* There is no movement */
        	 stepsNoMov++;
         }
        // With the defaults at 10 ms, a gesture needs 14 moving samples and ends after 5 quiet
        // samples in a row, about 50 ms. Both counters reset even for a gesture that is too small,
        // so short movements never add up into a later one.
        if (stepsNoMov >= mNoMovement){
        	/* The movement has stopped: if the gesture is big enough,
        	 * call the callback */
            if (steps >= mMinGestureSize){
                onShakeDetected(steps);
            }
            /* After a complete gesture, set it to the beginning */
            steps=0;
            stepsNoMov=0;
        }
     }

    private void onShakeDetected(int steps) {
        if (mListener != null) {
            mListener.onShakeDetected(steps);
        }
        Log.d(TAG, "Shake detected");
    }
    
    public OnShakeListener getListener() {
        return mListener;
    }

    public void setListener(OnShakeListener listener) {
        mListener = listener;
    }

    public void onResume() {
    	stopped=false;
    	mSensors.onResume();
        // Removed first so that repeated onResume calls never leave two polling loops running.
        handler.removeCallbacks(update);
        handler.postDelayed(update, mUpdateInterval);    
    }

    public void onPause() {
    	// Set before removing the callback so that a running update cannot post itself again.
    	stopped=true;
        handler.removeCallbacks(update);
        mSensors.onPause();
    }

	public float getThreshold() {
		return mThreshold;
	}

	/**
	 * Compared with >= against the distance from gravity, not the raw norm.
	 */
	public void setThreshold(float mThreshold) {
		this.mThreshold = mThreshold;
	}

	public int getNoMovement() {
		return mNoMovement;
	}

	public void setNoMovement(int noMovement) {
		mNoMovement = noMovement;
	}

	public int getUpdateInterval() {
		return mUpdateInterval;
	}

	/**
	 * This only affects this class's polling on its next post; mSensors keeps the interval it was
	 * given at construction.
	 */
	public void setUpdateInterval(int updateInterval) {
		mUpdateInterval = updateInterval;
	}

	public int getMinGestureSize() {
		return mMinGestureSize;
	}

	public void setMinGestureSize(int minGestureSize) {
		mMinGestureSize = minGestureSize;
	}
}
