/*
 * Data read from a remote source on demand and kept until cleared. fetch reads it in the calling
 * thread or in a background job; attached listeners get a ContentEvent when new content arrives,
 * a FetchFailedEvent when a read fails.
 * Subclasses say how to read it.
 */
package oracle.eclipse.tools.weblogic.fetch;

import java.util.concurrent.CopyOnWriteArrayList;

import oracle.eclipse.tools.cloud.CloudPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.sapphire.Listener;

public abstract class RemoteData<T> {
    private final String label;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private T content;
    private boolean available;
    private volatile boolean fetching;
    private boolean failed;

    public RemoteData(String label) {
        this.label = label;
    }

    protected abstract T read() throws Exception;

    public synchronized boolean available() {
        return available;
    }

    /**
     * Null until a fetch has succeeded.
     */
    public synchronized T content() {
        return content;
    }

    public boolean fetching() {
        return fetching;
    }

    /**
     * Whether the last fetch failed.
     */
    public synchronized boolean fetchFailed() {
        return failed;
    }

    public synchronized void clear() {
        content = null;
        available = false;
        failed = false;
    }

    /**
     * Reads in the calling thread.
     */
    public void fetch() {
        fetch(false, null);
    }

    public void fetch(boolean async) {
        fetch(async, null);
    }

    /**
     * With async the read runs in a job named after the label and this returns at once. A failed
     * read is logged, leaves the old content and marks the data as failed.
     */
    public void fetch(boolean async, IProgressMonitor monitor) {
        if (!async) {
            load(monitor);
            return;
        }
        new Job(label) {
            @Override
            protected IStatus run(IProgressMonitor jobMonitor) {
                load(jobMonitor);
                return Status.OK_STATUS;
            }
        }.schedule();
    }

    private void load(IProgressMonitor monitor) {
        fetching = true;
        if (monitor != null) {
            monitor.beginTask(label, IProgressMonitor.UNKNOWN);
        }
        Event event;
        try {
            T data = read();
            synchronized (this) {
                content = data;
                available = true;
                failed = false;
            }
            event = new ContentEvent(this);
        } catch (Exception e) {
            CloudPlugin.log(e);
            synchronized (this) {
                failed = true;
            }
            event = new FetchFailedEvent(this);
        } finally {
            fetching = false;
            if (monitor != null) {
                monitor.done();
            }
        }
        for (Listener listener : listeners) {
            listener.handle(event);
        }
    }

    /**
     * Remote data is never disposed.
     */
    public boolean disposed() {
        return false;
    }

    /**
     * A listener attached twice is held once.
     */
    public void attach(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void detach(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Sent to the listeners of a RemoteData, which data() gives.
     */
    public static class Event extends org.eclipse.sapphire.Event {
        private final RemoteData<?> data;

        Event(RemoteData<?> data) {
            this.data = data;
        }

        public RemoteData<?> data() {
            return data;
        }
    }

    /**
     * Sent to the listeners after a fetch has brought new content.
     */
    public static class ContentEvent extends Event {
        ContentEvent(RemoteData<?> data) {
            super(data);
        }
    }

    /**
     * Sent to the listeners after a fetch has failed.
     */
    public static class FetchFailedEvent extends Event {
        FetchFailedEvent(RemoteData<?> data) {
            super(data);
        }
    }
}
