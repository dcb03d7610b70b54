package app.chess;

/**
 * The average of the last n samples added, 0 before the first.
 */
class RollingAverage {
    int[] samples;
    int count, next, sum;

    RollingAverage(int n) {
        samples = new int[n];
    }

    synchronized void addSample(int sample) {
        // Once n samples are held, the oldest one makes room.
        if (count == samples.length)
            sum -= samples[next];
        else
            count++;
        samples[next] = sample;
        sum += sample;
        next = (next + 1) % samples.length;
    }

    synchronized int getAverage() {
        return count == 0 ? 0 : sum / count;
    }
}
