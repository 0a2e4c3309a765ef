package com.library.common.utils;

import com.google.gson.Gson;

public class JsonUtils {
    public static Gson gson = new Gson();
}
