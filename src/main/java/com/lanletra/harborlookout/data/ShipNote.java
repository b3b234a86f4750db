/*
 * Mutable note text attached to a ship by shipId, with its own id and an optional modified date.
 * The note must be non-null, and both the constructor and setNote check it.
 */
package com.lanletra.harborlookout.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

public final class ShipNote {

    private int id;
    private int shipId;
    @Nullable
    private Date modified;
    @NonNull
    private String note;

    public ShipNote(int id, int shipId, @Nullable Date modified, @NonNull String note) {
        Intrinsics.checkParameterIsNotNull(note, "note");

        this.id = id;
        this.shipId = shipId;
        this.modified = modified;
        this.note = note;
    }

    /**
     * The value 4 in mask marks the third argument, modified, and replaces it with null; note
     * still goes through the main constructor's null check.
     */
    public ShipNote(int id, int shipId, Date modified, String note, int mask, DefaultConstructorMarker constructorMarker) {
        this(id, shipId, (mask & 4) != 0 ? null : modified, note);
    }

    public final int getId() {
        return this.id;
    }

    @Nullable
    public final Date getModified() {
        return this.modified;
    }

    @NonNull
    public final String getNote() {
        return this.note;
    }

    public final int getShipId() {
        return this.shipId;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setModified(@Nullable Date modified) {
        this.modified = modified;
    }

    /**
     * Rejects null, so the note text stays non-null after construction.
     */
    public final void setNote(@NonNull String note) {
        Intrinsics.checkParameterIsNotNull(note, "<set-?>");
        this.note = note;
    }

    public final void setShipId(int shipId) {
        this.shipId = shipId;
    }
}
