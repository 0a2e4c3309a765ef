/*
 * Serializable event whose only payload is the public typeName string.
 */
package com.melvetro.news.data.event;

import java.io.Serializable;

public class RefreshTriggerEvent implements Serializable{

    public String typeName;

}
