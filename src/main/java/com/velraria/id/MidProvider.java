package com.velraria.id;

import android.content.Context;

/**
 * Other source for the id; once set on DeviceIdManager.provider it is called under the class lock.
 */
public interface MidProvider {

    String getMid(Context context);

}
