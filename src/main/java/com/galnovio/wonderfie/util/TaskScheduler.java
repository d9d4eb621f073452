package com.galnovio.wonderfie.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.stats.NetworkManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A named background worker that calls a handler method by name, handler(params, data) with two
 * Map<String, Object> arguments, on its own thread:
 * <ul>
 * <li>once for each map given to submit(data), in order;</li>
 * <li>with data null when trigger() is called, and - once the scheduler is scheduled (schedule()
 * or setRepeating()) - every interval seconds, the first time at start when setRunImmediately()
 * was called, else one interval after it.</li>
 * </ul>
 * Nothing runs before start()/schedule(), while paused, or while the network it needs is missing
 * (setNetworkRequired(), setWifiOnly(true)); network changes wake it up. The callback set by
 * setCallback(Callback) is called on the worker each time the submitted data has all been handled.
 */
public class TaskScheduler {

    private static final long NETWORK_RECHECK_MS = 60 * 1000L;

    private static final List<TaskScheduler> schedulers = new ArrayList<TaskScheduler>();
    private static TaskScheduler instance;

    private final String name;
    private final Map<String, Object> params = new HashMap<String, Object>();
    private final LinkedList<Map<String, Object>> queue = new LinkedList<Map<String, Object>>();

    private Object target;
    private String methodName;
    private Callback callback;
    private long intervalMs = 0;
    private boolean repeating = false;
    private boolean runImmediately = false;
    private boolean networkRequired = false;
    private boolean wifiOnly = false;
    private boolean persistent = false;
    private boolean runInBackground = false;

    private HandlerThread worker;
    private Handler handler;
    private boolean paused = false;
    private boolean cancelled = false;
    private boolean triggered = false;
    private boolean timedRunDue = false;

    /** Runs whatever is due, one run at a time. */
    private final Runnable runner = new Runnable() {
        @Override
        public void run() {
            runDue();
        }
    };

    /** Marks a timed run due and plans the next one. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (TaskScheduler.this) {
                if (cancelled) {
                    return;
                }
                timedRunDue = true;
                handler.postDelayed(this, intervalMs);
            }
            runDue();
        }
    };

    private TaskScheduler(String name) {
        this.name = name;
        params.put("name", name);
    }

    public static TaskScheduler create(String name) {
        TaskScheduler scheduler = new TaskScheduler(name);
        synchronized (schedulers) {
            schedulers.add(scheduler);
        }
        return scheduler;
    }

    /**
     * The process-wide scheduler that receives the network notifications for all schedulers.
     */
    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = create("default");
        }
        return instance;
    }

    /**
     * Handler: target's public method methodName(Map<String, Object>, Map<String, Object>).
     */
    public synchronized void setCallback(Object target, String methodName) {
        this.target = target;
        this.methodName = methodName;
    }

    /**
     * Called each time the submitted data has all been handled.
     */
    public synchronized void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Seconds between the timed runs.
     */
    public synchronized void setInterval(int seconds) {
        this.intervalMs = seconds * 1000L;
    }

    public synchronized void setRepeating() {
        this.repeating = true;
    }

    public synchronized void setRunImmediately() {
        this.runImmediately = true;
    }

    public synchronized void setNetworkRequired() {
        this.networkRequired = true;
    }

    public synchronized void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        wake();
    }

    /**
     * The worker is a user (non-daemon) thread.
     */
    public synchronized void setPersistent() {
        this.persistent = true;
    }

    /**
     * The worker runs at background priority.
     */
    public synchronized void setRunInBackground() {
        this.runInBackground = true;
    }

    /**
     * Drops the data not yet handled and a pending trigger.
     */
    public synchronized void reset() {
        queue.clear();
        triggered = false;
    }

    /** Same as reset(). */
    public void initialize() {
        reset();
    }

    public synchronized void submit(Map<String, Object> data) {
        queue.add(data);
        wake();
    }

    /**
     * Runs the handler once with data null as soon as the worker is free.
     */
    public synchronized void trigger() {
        triggered = true;
        wake();
    }

    public synchronized void start() {
        if (worker != null || cancelled) {
            return;
        }
        worker = new HandlerThread("TaskScheduler-" + name,
                runInBackground ? Process.THREAD_PRIORITY_BACKGROUND : Process.THREAD_PRIORITY_DEFAULT);
        worker.setDaemon(!persistent);
        worker.start();
        handler = new Handler(worker.getLooper());
        if (repeating) {
            planTimedRuns();
        }
        wake();
    }

    /**
     * Starts the worker with timed runs every interval.
     */
    public synchronized void schedule() {
        if (!repeating && handler != null) {
            repeating = true;
            planTimedRuns();
        }
        repeating = true;
        start();
    }

    private void planTimedRuns() {
        if (intervalMs > 0) {
            handler.postDelayed(tick, runImmediately ? 0 : intervalMs);
        }
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        wake();
    }

    /**
     * Stops the worker for good and drops what is queued; with interrupt, a handler that is
     * running on the worker is interrupted.
     */
    public void cancel(boolean interrupt) {
        HandlerThread running;
        synchronized (this) {
            cancelled = true;
            queue.clear();
            running = worker;
            if (running != null) {
                handler.removeCallbacksAndMessages(null);
                running.quit();
            }
        }
        synchronized (schedulers) {
            schedulers.remove(this);
        }
        if (interrupt && running != null && running != Thread.currentThread()) {
            running.interrupt();
        }
    }

    public void onNetworkConnected() {
        wakeAll();
    }

    public void onNetworkDisconnected() {
        wakeAll();
    }

    private static void wakeAll() {
        List<TaskScheduler> all;
        synchronized (schedulers) {
            all = new ArrayList<TaskScheduler>(schedulers);
        }
        for (TaskScheduler scheduler : all) {
            synchronized (scheduler) {
                scheduler.wake();
            }
        }
    }

    /** Called with the lock held. */
    private void wake() {
        if (handler != null && !cancelled) {
            handler.removeCallbacks(runner);
            handler.post(runner);
        }
    }

    private boolean networkReady() {
        if (!networkRequired && !wifiOnly) {
            return true;
        }
        NetworkManager.refresh();
        return NetworkManager.isConnected() && (!wifiOnly || NetworkManager.isWifi());
    }

    /**
     * On the worker: handles the submitted data in order, then a pending trigger or timed run.
     */
    private void runDue() {
        while (true) {
            Map<String, Object> data;
            synchronized (this) {
                boolean work = !queue.isEmpty() || triggered || timedRunDue;
                if (cancelled || paused || !work) {
                    return;
                }
                if (!networkReady()) {
                    handler.removeCallbacks(runner);
                    handler.postDelayed(runner, NETWORK_RECHECK_MS);
                    return;
                }
                if (!queue.isEmpty()) {
                    data = queue.removeFirst();
                } else {
                    data = null;
                    triggered = false;
                    timedRunDue = false;
                }
            }
            callHandler(data);
            Callback done;
            synchronized (this) {
                done = data != null && queue.isEmpty() && !cancelled ? callback : null;
            }
            if (done != null) {
                done.onComplete(null, null);
            }
        }
    }

    private void callHandler(Map<String, Object> data) {
        Object handlerObject;
        String method;
        synchronized (this) {
            handlerObject = target;
            method = methodName;
        }
        if (handlerObject == null) {
            return;
        }
        try {
            Method m = handlerObject.getClass().getMethod(method, Map.class, Map.class);
            m.invoke(handlerObject, params, data);
        } catch (Exception e) {
            Logger.error(getClass(), name + ": " + method + " failed: " + e);
        }
    }
}
