package compass;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.android.common.util.CompassLiveData;

/**
 * The device heading from the app's shared CompassLiveData, read only between start and stop.
 */
public class CompassSensor {

    private final CompassLiveData compass;
    private Observer<CompassLiveData.Orientation> observer = orientation -> { };

    public CompassSensor(Context context) {
        compass = CompassLiveData.getInstance(context);
    }

    /**
     * The observer gets each reading, the current one first on start.
     */
    void setObserver(Observer<CompassLiveData.Orientation> observer) {
        this.observer = observer;
    }

    public void start() {
        compass.observeForever(observer);
    }

    public void stop() {
        compass.removeObserver(observer);
    }
}
