package com.cisco.perf;

import EDU.oswego.cs.dl.util.concurrent.ClockDaemon;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;
import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * A PerfSamplingCounter is a PerfFilterCounter that reports an average
 * sampling of the samples received.
 *
 * @see PerfCounter
 */
public class PerfSamplingCounter extends PerfFilterCounter {

    /**
     * Default Resolution in milliseconds.
     */
    public static final long DEFAULT_RESOLUTION = 30000L; // ms

    /**
     * Default Period in milliseconds.
     */
    public static final long DEFAULT_PERIOD = 600000L; // ms

    /**
     * Default reporting period in milliseconds.
     */
    public static final long DEFAULT_REPORTING_PERIOD = 3600000L; // ms

    /**
     * Clock daemon. 
     */
    private static ClockDaemon clockDaemon = new ClockDaemon();

    // low priority daemon threads for the clock
    static {
        // One static daemon serves every instance. Its threads are daemon threads, so pending
        // timers do not keep the JVM alive.
        clockDaemon.setThreadFactory(new ThreadFactory() {
            private int threadNum = 0;
            public Thread newThread(Runnable command) {
                Thread t = new Thread(command, "PerfSamplingCounter-"+threadNum++);
                t.setPriority(Thread.MIN_PRIORITY+2);
                t.setDaemon(true);
                return t;
            }
        });
        // The daemon starts with the class and is shared across all instances.
        clockDaemon.restart();
    }

    /**
     * Total value of the samples.
     */
    private long total = 0;

    /**
     * Starting time. The time of the oldest sample.
     */
    private long startTime;

    /**
     * Next time to check sampling.
     */
    private long nextTime;

    /**
     * Sample resolution in milliseconds.
     */
    private final long resolution;

    /**
     * Sampled period in milliseconds.
     */
    private final long period;

    /**
     * Reporting period in milliseconds.
     */
    private final long reportingPeriod;

    /**
     * Size of sample array.
     */
    private final int size;

    /**
     * Samples. Ring buffer with the total samples counted for
     * that time interval.
     */
    private final long[] samples;

    /**
     * Next index to add samples.
     */
    private int index = 0;

    /**
     * Number of intervals advanced.
     */
    private int count = 0;

    /**
     * ClockDaemon id for removal later.
     */
    private Object timerId = null;

    private PerfSamplingCounter() { 
        // Private constructor; it reaches the protected PerfFilterCounter constructor, which
        // always throws.
        size = 0; period = resolution = reportingPeriod = 0; samples = null;
    }

    /**
     * Creates a performance counter filter to calculate the average
     * based on sampling for the default timing period. This filter 
     * expects to be the source for counter values.
     *
     * @param counter Counter to filter.
     */
    public PerfSamplingCounter(PerfCounter counter) { 
        this(counter, DEFAULT_PERIOD, DEFAULT_RESOLUTION);
    }

    /**
     * Creates a performance counter filter to calculate the average
     * based on sampling for the given period. This filter expects to 
     * be the source for counter values.
     *
     * @param counter Counter to filter.
     * @param period Sampling period in milliseconds.
     * @param resolution Sampling resolution in milliseconds.
     */
    public PerfSamplingCounter(PerfCounter counter, long period,
                               long resolution) { 
        this(counter, period, resolution, DEFAULT_REPORTING_PERIOD);
    }

    /**
     * Creates a performance counter filter to calculate the average
     * based on sampling for the given period. This filter expects to 
     * be the source for counter values.
     *
     * @param counter Counter to filter.
     * @param period Sampling period in milliseconds.
     * @param resolution Sampling resolution in milliseconds.
     * @param reportingPeriod Time period for reported average in 
     * milliseconds (duration * freq = average per reporting period).
     */
    public PerfSamplingCounter(PerfCounter counter, long period,
                               long resolution, long reportingPeriod) { 
        super(counter);
        if (period <= 0) {
            throw new IllegalArgumentException("period must be positive");
        }
        if (resolution <= 0) {
            throw new IllegalArgumentException("resolution must be positive");
        }
        if (reportingPeriod <= 0) {
            throw new IllegalArgumentException("reporting period must be positive");
        }
        // Needed so that size is at least 2 and each ring slot covers one resolution interval.
        if (period < resolution) {
            throw new IllegalArgumentException("period must be greater or equal to resolution");
        }
        this.period = period;
        this.resolution = resolution;
        this.reportingPeriod = reportingPeriod;
        // One extra slot holds the interval currently being filled, e.g. a 600000 ms period at
        // 30000 ms resolution gives 21 slots.
        this.size = (int)(period / resolution) + 1;
        this.samples = new long[size];
        this.startTime  = System.currentTimeMillis();
        this.nextTime = startTime + resolution;
        // The timer fires once per resolution so the average decays even when no updates arrive.
        this.timerId = clockDaemon.executePeriodically(this.resolution,
            sampler(new WeakReference(this)),
            false
        );
        counter.set(0);
    }

    /**
     * Builds the timer task in a static context, so that it reaches the
     * counter only through the weak reference; a discarded counter can then
     * be collected and its finalize cancels the task.
     */
    private static Runnable sampler(final WeakReference ref) {
        return new Runnable() {
            public void run() {
                PerfSamplingCounter c = (PerfSamplingCounter) ref.get();
                if (c == null) {
                    return;
                }
                long now = System.currentTimeMillis();
                // The timer only rewrites the counter when an interval boundary has passed.
                if (c.checkSampling(now)) {
                    c.setSampling(now);
                }
            }
        };
    }


    //** interface PerfFilterCounter methods **//

    /**
     * Advances the ring buffer past every interval that has elapsed,
     * dropping the oldest samples once the buffer is full.
     *
     * @return <CODE>true</CODE> if at least one interval elapsed.
     */
    private final boolean checkSampling(long now) {
        boolean advanced = false;
        // This unsynchronized pre-check avoids the lock on the common path where no interval has
        // elapsed.
        if (now >= nextTime) {
            synchronized (this) {
                // Loops so that a long gap advances through every missed interval, not just one.
                while (now >= nextTime) {
                    advanced = true;
                    nextTime += resolution;
                    index = ++index % size;
                    count++;
                    // Once the ring has wrapped, the slot being reused is the oldest. Its total is
                    // dropped and the window start moves forward by one resolution.
                    if (count >= size) {
                        total -= samples[index];
                        startTime   += resolution;
                        samples[index] = 0;
                    }
                }
            }
        }
        return advanced;
    }

    /**
     * Resets the filtered counter based on sampling.
     */
    private final synchronized void setSampling(long now) { 
        // Elapsed time across the retained window. It is clamped to 1 to avoid dividing by zero.
        long period = now - startTime;
        if (period <= 0) {
            period = 1;
        }
        // Scales the total to a per-reportingPeriod rate, e.g. 30 events over 600000 ms with a
        // 3600000 ms reporting period gives 180.
        counter.set((total * reportingPeriod) / period);
    }


    //** implements Number **//

    public int intValue() { 
        return (int) total;
    }

    public long longValue() { 
        return total;
    }

    public float floatValue() { 
        return total; 
    }

    public double doubleValue() { 
        return total; 
    }


    //** implements PerfCounter **//

    public synchronized void inc() {
        long now = System.currentTimeMillis();
        checkSampling(now);
        // The slot and the total are updated under the same lock checkSampling takes, so the
        // timer cannot advance or clear the ring in between.
        ++total;
        ++samples[index];
        setSampling(now);
    }

    public synchronized void dec() {
        long now = System.currentTimeMillis();
        checkSampling(now);
        --total;
        --samples[index];
        setSampling(now);
    }

    public void set(int val) { 
        set((long) val);
    }

    public synchronized void set(long val) { 
        long now = System.currentTimeMillis();
        checkSampling(now);
        total = val;
        // set replaces the whole window: the value goes to the current slot and the older slots
        // are cleared, so nothing is taken off the new total when they expire.
        Arrays.fill(samples, 0);
        samples[index] = val;
        setSampling(now);
    }

    public void set(float val) { 
        set((long) val);
    }

    public void set(double val) { 
        set((long) val);
    }


    //** Object method overrides **//

    protected void finalize() throws Throwable {
        if (timerId != null) {
            // Cancels the periodic task so the daemon stops calling into this counter.
            ClockDaemon.cancel(timerId);
            timerId = null;
        }
    }

}
