package plugin;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.flashlight.camera.FlashlightController;

/**
 * Runs one FlashlightAction at a time on the torch and tells the plugins and listeners. Each
 * segment of the action's pattern is a tick on the main looper: the torch is switched on for an
 * even segment and off for an odd one, then the plugins enabled for the action get onTick. Call it
 * on the main thread; listeners hear changes of the active state only, and each is held once.
 */
public class PluginManager {

    public interface Listener {
        void onActiveChanged(boolean active);
    }

    /**
     * Plugins are attached in the order they are added.
     */
    public static class Builder {
        private final FlashlightController flashlight;
        private final List<FlashlightPlugin> plugins = new ArrayList<>();

        public Builder(FlashlightController flashlight) {
            this.flashlight = flashlight;
        }

        public Builder add(FlashlightPlugin plugin) {
            plugins.add(plugin);
            return this;
        }

        public PluginManager build() {
            return new PluginManager(flashlight, plugins);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextTick = this::tick;
    private final FlashlightController flashlight;
    private final List<FlashlightPlugin> plugins;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    @Nullable
    private FlashlightAction action;
    private int segment;

    private PluginManager(FlashlightController flashlight, List<FlashlightPlugin> plugins) {
        this.flashlight = flashlight;
        this.plugins = plugins;
        flashlight.setErrorListener(this::onError);
        for (FlashlightPlugin plugin : plugins) {
            plugin.attach(this);
        }
        // A plugin may start an action while it is attached, so all are attached first.
        for (FlashlightPlugin plugin : plugins) {
            plugin.onAttached();
        }
    }

    /**
     * A running action is finished first. The plugins are offered the new action in turn until
     * one consumes it, then its first tick runs at once.
     */
    public void start(@NonNull FlashlightAction action) {
        finish();
        this.action = action;
        segment = 0;
        for (FlashlightPlugin plugin : plugins) {
            if (plugin.handleAction(action)) break;
        }
        for (Listener listener : listeners) {
            listener.onActiveChanged(true);
        }
        tick();
    }

    public void finish() {
        if (action == null) return;
        action = null;
        handler.removeCallbacks(nextTick);
        flashlight.stop();
        for (FlashlightPlugin plugin : plugins) {
            plugin.onReset();
        }
        for (Listener listener : listeners) {
            listener.onActiveChanged(false);
        }
    }

    public boolean isActive() {
        return action != null;
    }

    @Nullable
    public FlashlightAction getAction() {
        return action;
    }

    public void addListener(@NonNull Listener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(@NonNull Listener listener) {
        listeners.remove(listener);
    }

    private void tick() {
        FlashlightAction running = action;
        if (running == null) return;
        if (segment == running.getSegmentCount()) {
            if (!running.isRepeating()) {
                finish();
                return;
            }
            segment = 0;
        }
        int index = segment++;
        long duration = running.getDuration(index);
        if (duration != FlashlightAction.ENDLESS) {
            handler.postDelayed(nextTick, duration);
        }
        if (index % 2 == 0) {
            flashlight.start();
        } else {
            flashlight.stop();
        }
        // A hardware error has finished the action.
        if (action != running) return;
        for (FlashlightPlugin plugin : plugins) {
            if (plugin.isEnabledFor(running)) plugin.onTick(index);
        }
    }

    /**
     * Errors while no action runs, such as one from switching the torch off in finish, are
     * dropped, so the plugins hear of each failed action once.
     */
    private void onError(@NonNull RuntimeException error) {
        if (action == null) return;
        for (FlashlightPlugin plugin : plugins) {
            plugin.onError(error);
        }
        finish();
    }
}
