package com.melvetro.news.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Channel implements Serializable {

    @SerializedName("category_id")
    public int id;

    public String name;

    @SerializedName("type_name")
    public String typeName;

    public int column = 1;

    public Channel() {}

    public Channel(int id, String name, String type, int column) {
        this.id = id;
        this.name = name;
        this.typeName = type;
        this.column = column;
    }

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
        Channel o1 = (Channel) o;
        return o1.id == this.id && (o1.typeName == null ? this.typeName == null : o1.typeName.equalsIgnoreCase(this.typeName)) && (o1.name == null ? this.name == null : o1.name.equalsIgnoreCase(this.name)) && o1.column == this.column;
    }
}
