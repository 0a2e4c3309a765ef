/*
 * Stand-in for com.function.aso.AsoService, an outside app-store-optimisation (ASO) service that no registry
 * serves. Plain stand-in: ScaleManager starts it after each scale fetch and consumes no result, so start()
 * does nothing the project observes.
 */
package com.function.aso;

import android.content.Context;

public class AsoService {
    private static AsoService instance;

    private AsoService() {
    }

    public static synchronized AsoService getInstance(Context context) {
        if (instance == null) {
            instance = new AsoService();
        }
        return instance;
    }

    public void start() {
    }
}
