/*
 * Holds a speed limit, offset and timestamp; the byte constructor sets 4000, 40 and 0 whatever
 * argument it is given.
 */
package com.taltavik.gameplay;

public final class TimedPoint {

    public int speedLimit;
    public int offset;
    public long timestamp;

    public TimedPoint(byte index) {
        this.speedLimit = 4000;
        this.offset = 40;
        this.timestamp = 0;
    }

    public TimedPoint() {
    }
}
