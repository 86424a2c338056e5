package app.flashlight;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records the events that reach FlurryAgent, each as its name followed by its parameters.
 */
@Implements(FlurryAgent.class)
public class ShadowFlurryAgent {
    static final List<String> events = new ArrayList<>();

    @Implementation
    protected static FlurryEventRecordStatus logEvent(String event) {
        return logEvent(event, Collections.emptyMap());
    }

    @Implementation
    protected static FlurryEventRecordStatus logEvent(String event, Map<String, String> parameters) {
        events.add(event + " " + parameters);
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }
}
