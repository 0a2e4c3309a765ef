/*
 * Channel description mapped from the JSON keys category_id and type_name, with a copy constructor
 * and a value-style equals.
 */
package com.melvetro.news.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Channel implements Serializable {

    @SerializedName("category_id")
    public int id;

    public String name;

    @SerializedName("type_name")
    public String typeName;

    /**
     * Defaults to 1 for both the no-arg constructor and a copy of null.
     */
    public int column = 1;

    public Channel() {}

    public Channel(int id, String name, String type, int column) {
        this.id = id;
        this.name = name;
        this.typeName = type;
        this.column = column;
    }

    /**
     * A null source leaves the defaults: id 0, null name and typeName, column 1.
     */
    public Channel(Channel channel) {
        if (channel != null) {
            this.id = channel.id;
            this.name = channel.name;
            this.typeName = channel.typeName;
            this.column = channel.column;
        }
    }

    @Override public String toString() {
        return "[" + "id:" + id + " name:" + name + " typeName:" + typeName + " column:" + column  + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Channel)) {
            return false;
        }
        Channel other = (Channel) o;
        // Ids and columns must match exactly, while names and type names are compared ignoring
        // case; e.g. (3, "Tech", "news", 1) equals (3, "tech", "NEWS", 1), and a null string
        // matches only null.
        return other.id == this.id && (other.typeName == null ? this.typeName == null : other.typeName.equalsIgnoreCase(this.typeName)) && (other.name == null ? this.name == null : other.name.equalsIgnoreCase(this.name)) && other.column == this.column;
    }
}
