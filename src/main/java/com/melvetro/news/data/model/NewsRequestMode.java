/*
 * Bundles a list request's item count, direction, time cursor and channel; Direction.getValue
 * turns MORE into "more".
 */
package com.melvetro.news.data.model;

public class NewsRequestMode {

    public static enum Direction {
        REFRESH, RESTORE, MORE;

        public String getValue() {
            return name().toLowerCase();
        }
    }

    public int count;
    public Direction direction;
    public long lastTime;
    public Channel channel;

}
