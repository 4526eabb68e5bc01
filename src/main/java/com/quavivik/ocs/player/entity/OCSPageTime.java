/*
 * A mutable holder with public fields; the constructor takes pageNumber first, then the start and
 * end.
 */
package com.quavivik.ocs.player.entity;

/** A page's time span in milliseconds. */
public class OCSPageTime {
    public int startTime;
    public int endTime;
    public int pageNumber;

    public OCSPageTime(int pageNumber, int startTime, int endTime) {
        this.pageNumber = pageNumber;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
