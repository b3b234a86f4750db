package com.lanletra.harborlookout.util;

import b.a.b.e;
import b.a.b.x.a_2;

import c.k.d.i;

import com.lanletra.harborlookout.data.Ship;

/**
 * Stateless holder of ship JSON conversions, reached through INSTANCE. Each call creates its own e
 * instance, so calls share nothing through this class.
 */
public final class Converters {
    public static final Converters INSTANCE;

    public final Ship shipFromJsonString(String json) {
        i.d(json, "json");
        Object result = (new e()).j(json, new a_2<Ship>() {}.getType());
        i.c(result, "Gson().fromJson(json, ob\u2026ypeToken<Ship>() {}.type)");
        return (Ship)result;
    }

    public final String shipToJsonString(Ship ship) {
        i.d(ship, "ship");
        String jsonString = (new e()).r(ship);
        i.c(jsonString, "Gson().toJson(ship)");
        return jsonString;
    }

    private Converters() {
    }

    static {
        Converters instance = new Converters();
        INSTANCE = instance;
    }
}
