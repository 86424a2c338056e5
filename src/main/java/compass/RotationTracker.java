package compass;

/**
 * Turns the compass heading into the rotation of a compass cover: against the heading, so that
 * the cover's north keeps pointing north. The listener hears each change.
 */
public class RotationTracker {

    public interface OnChangeListener {
        void onChange();
    }

    private float rotation;
    private OnChangeListener listener;

    public RotationTracker(CompassSensor sensor) {
        sensor.setObserver(orientation -> {
            float next = -(float) orientation.getAzimuth();
            if (next != rotation) {
                rotation = next;
                if (listener != null) {
                    listener.onChange();
                }
            }
        });
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public float getRotation() {
        return rotation;
    }
}
