package com.lanletra.harborlookout.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import kotlin.jvm.internal.Intrinsics;

import com.lanletra.harborlookout.data.Ship;

/**
 * Stateless holder of ship JSON conversions, reached through INSTANCE. Each call creates its own Gson
 * instance, so calls share nothing through this class.
 */
public final class Converters {
    public static final Converters INSTANCE = new Converters();

    public final Ship shipFromJsonString(String json) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        Ship result = (new Gson()).fromJson(json, new TypeToken<Ship>() {}.getType());
        Intrinsics.checkExpressionValueIsNotNull(result, "Gson().fromJson(json, ob\u2026ypeToken<Ship>() {}.type)");
        return result;
    }

    public final String shipToJsonString(Ship ship) {
        Intrinsics.checkParameterIsNotNull(ship, "ship");
        String jsonString = (new Gson()).toJson(ship);
        Intrinsics.checkExpressionValueIsNotNull(jsonString, "Gson().toJson(ship)");
        return jsonString;
    }

    private Converters() {
    }
}
