/*
 * Groups a dueTime value with two separate channel lists.
 */
package com.melvetro.news.data.model;

import java.util.List;

public class ChannelWrapper {
    public long dueTime;

    public List<Channel> sChannels;


    public List<Channel> sort_Channels;

}
