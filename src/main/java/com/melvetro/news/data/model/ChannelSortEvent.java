/*
 * Serializable event carrying a channel list in its sorted order.
 */
package com.melvetro.news.data.model;

import java.io.Serializable;
import java.util.List;

public class ChannelSortEvent implements Serializable {

    public List<Channel> sortedChannels;
}
