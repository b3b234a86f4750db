/*
 * Mutable record of one ship's reported state: identifiers, destination, position and motion,
 * canal passage times, ETAs and audit fields. Only shipHistoryGuid and destination must be
 * non-null; the constructor and their setters check them. Every other object field may be null to
 * mark an absent value. The second constructor takes a bit mask and nulls the optional arguments
 * whose bit is set before delegating, so callers can leave any of them out. All other members are
 * plain getters and setters with no further checks or derived values.
 */
package com.lanletra.harborlookout.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

public final class ShipHistory {

    /**
     * id and shipId are primitive ints and so can never be null, unlike the optional fields below.
     */
    private int id;
    private int shipId;
    /**
     * Rejected when null by both the constructor and setShipHistoryGuid, so readers may use it
     * without a null check.
     */
    @NonNull
    private String shipHistoryGuid;
    @NonNull
    private String destination;
    /**
     * Boxed Integer, so a missing status is null rather than a default number.
     */
    @Nullable
    private Integer navigationStatus;
    @Nullable
    private String cargo;
    /**
     * Latitude and longitude are separate nullable values, and nothing here keeps them both set or
     * both null.
     */
    @Nullable
    private Double latitude;
    @Nullable
    private Double longitude;
    /**
     * Heading, speed and canal distance are nullable Floats, stored as given with no range check.
     */
    @Nullable
    private Float heading;
    @Nullable
    private Float speed;
    @Nullable
    private Float canalDistance;
    /**
     * The canal and last-position timestamps are independent of each other, and no ordering
     * between entry and exit is enforced.
     */
    @Nullable
    private Date canalEntryTimestamp;
    @Nullable
    private Date canalExitTimestamp;
    @Nullable
    private Date lastPositionTimestamp;
    /**
     * eta and derivedEta each pair with a primitive uncertainty flag, which has a value even when
     * its date is null.
     */
    @Nullable
    private Date eta;
    private boolean isEtaUncertain;
    @Nullable
    private Date derivedEta;
    private boolean isDerivedEtaUncertain;
    /**
     * created, modified and modifiedBy are plain nullable audit values that this class never fills
     * in itself.
     */
    @Nullable
    private Date created;
    @Nullable
    private Date modified;
    private boolean removed;
    @Nullable
    private String modifiedBy;
    /**
     * Stored like canalDistance, as a nullable Float with no unit or range check.
     */
    @Nullable
    private Float antennaDistance;

    /**
     * Both null checks run before any field is assigned, so a null guid or destination stops
     * construction with an exception.
     */
    public ShipHistory(int id, int shipId, @NonNull String shipHistoryGuid, @NonNull String destination, @Nullable Integer navigationStatus, @Nullable String cargo, @Nullable Double latitude, @Nullable Double longitude, @Nullable Float heading, @Nullable Float speed, @Nullable Float canalDistance, @Nullable Date canalEntryTimestamp, @Nullable Date canalExitTimestamp, @Nullable Date lastPositionTimestamp, @Nullable Date eta, boolean isEtaUncertain, @Nullable Date derivedEta, boolean isDerivedEtaUncertain, @Nullable Date created, @Nullable Date modified, boolean removed, @Nullable String modifiedBy, @Nullable Float antennaDistance) {
        Intrinsics.checkParameterIsNotNull(shipHistoryGuid, "shipHistoryGuid");
        Intrinsics.checkParameterIsNotNull(destination, "destination");

        this.id = id;
        this.shipId = shipId;
        this.shipHistoryGuid = shipHistoryGuid;
        this.destination = destination;
        this.navigationStatus = navigationStatus;
        this.cargo = cargo;
        this.latitude = latitude;
        this.longitude = longitude;
        this.heading = heading;
        this.speed = speed;
        this.canalDistance = canalDistance;
        this.canalEntryTimestamp = canalEntryTimestamp;
        this.canalExitTimestamp = canalExitTimestamp;
        this.lastPositionTimestamp = lastPositionTimestamp;
        this.eta = eta;
        this.isEtaUncertain = isEtaUncertain;
        this.derivedEta = derivedEta;
        this.isDerivedEtaUncertain = isDerivedEtaUncertain;
        this.created = created;
        this.modified = modified;
        this.removed = removed;
        this.modifiedBy = modifiedBy;
        this.antennaDistance = antennaDistance;
    }

    /**
     * Bit n of mask stands for the n-th argument, counted from zero, and a set bit replaces that
     * argument with null. The bits for id, shipId, shipHistoryGuid, destination and the three
     * boolean flags are never read, so those values always pass through.
     */
    public ShipHistory(int id, int shipId, String shipHistoryGuid, String destination, Integer navigationStatus, String cargo, Double latitude, Double longitude, Float heading, Float speed, Float canalDistance, Date canalEntryTimestamp, Date canalExitTimestamp, Date lastPositionTimestamp, Date eta, boolean isEtaUncertain, Date derivedEta, boolean isDerivedEtaUncertain, Date created, Date modified, boolean removed, String modifiedBy, Float antennaDistance, int mask, DefaultConstructorMarker constructorMarker) {
        // Example: mask 0x4040 sets bits 6 and 14, so latitude and eta become null while
        // everything else is kept; shipHistoryGuid and destination still meet the main
        // constructor's null checks.
        this(id, shipId, shipHistoryGuid, destination, (mask & 0x10) != 0 ? null : navigationStatus, (mask & 0x20) != 0 ? null : cargo, (mask & 0x40) != 0 ? null : latitude, (mask & 0x80) != 0 ? null : longitude, (mask & 0x100) != 0 ? null : heading, (mask & 0x200) != 0 ? null : speed, (mask & 0x400) != 0 ? null : canalDistance, (mask & 0x800) != 0 ? null : canalEntryTimestamp, (mask & 0x1000) != 0 ? null : canalExitTimestamp, (mask & 0x2000) != 0 ? null : lastPositionTimestamp, (mask & 0x4000) != 0 ? null : eta, isEtaUncertain, (mask & 0x10000) != 0 ? null : derivedEta, isDerivedEtaUncertain, (mask & 0x40000) != 0 ? null : created, (mask & 0x80000) != 0 ? null : modified, removed, (mask & 0x200000) != 0 ? null : modifiedBy, (mask & 0x400000) != 0 ? null : antennaDistance);
    }

    @Nullable
    public final Float getAntennaDistance() {
        return this.antennaDistance;
    }

    @Nullable
    public final Float getCanalDistance() {
        return this.canalDistance;
    }

    /**
     * Setters for the optional fields accept null, which clears the stored value.
     */
    public final void setCanalDistance(@Nullable Float canalDistance) {
        this.canalDistance = canalDistance;
    }

    @Nullable
    public final Date getCanalEntryTimestamp() {
        return this.canalEntryTimestamp;
    }

    public final void setCanalEntryTimestamp(@Nullable Date canalEntryTimestamp) {
        this.canalEntryTimestamp = canalEntryTimestamp;
    }

    @Nullable
    public final Date getCanalExitTimestamp() {
        return this.canalExitTimestamp;
    }

    public final void setCanalExitTimestamp(@Nullable Date canalExitTimestamp) {
        this.canalExitTimestamp = canalExitTimestamp;
    }

    @Nullable
    public final String getCargo() {
        return this.cargo;
    }

    public final void setCargo(@Nullable String cargo) {
        this.cargo = cargo;
    }

    @Nullable
    public final Date getCreated() {
        return this.created;
    }

    public final void setCreated(@Nullable Date created) {
       this.created = created;
    }

    @Nullable
    public final Date getDerivedEta() {
        return this.derivedEta;
    }

    public final void setDerivedEta(@Nullable Date derivedEta) {
        this.derivedEta = derivedEta;
    }

    @NonNull
    public final String getDestination() {
        return this.destination;
    }

    /**
     * Null is rejected here too, which keeps destination non-null for the object's whole life.
     */
    public final void setDestination(@NonNull String destination) {
        Intrinsics.checkParameterIsNotNull(destination, "<set-?>");
        this.destination = destination;
    }

    @Nullable
    public final Date getEta() {
        return this.eta;
    }

    public final void setEta(@Nullable Date eta) {
        this.eta = eta;
    }

    @Nullable
    public final Float getHeading() {
        return this.heading;
    }

    public final void setHeading(@Nullable Float heading) {
        this.heading = heading;
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    @Nullable
    public final Date getLastPositionTimestamp() {
        return this.lastPositionTimestamp;
    }

    public final void setLastPositionTimestamp(@Nullable Date lastPositionTimestamp) {
        this.lastPositionTimestamp = lastPositionTimestamp;
    }

    @Nullable
    public final Double getLatitude() {
        return this.latitude;
    }

    public final void setLatitude(@Nullable Double latitude) {
        this.latitude = latitude;
    }

    @Nullable
    public final Double getLongitude() {
        return this.longitude;
    }

    public final void setLongitude(@Nullable Double longitude) {
        this.longitude = longitude;
    }

    @Nullable
    public final Date getModified() {
        return this.modified;
    }

    public final void setModified(@Nullable Date modified) {
        this.modified = modified;
    }

    @Nullable
    public final String getModifiedBy() {
        return this.modifiedBy;
    }

    public final void setModifiedBy(@Nullable String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    @Nullable
    public final Integer getNavigationStatus() {
        return this.navigationStatus;
    }

    public final void setNavigationStatus(@Nullable Integer navigationStatus ) {
        this.navigationStatus = navigationStatus;
    }

    /**
     * Returns the removed flag as stored; nothing in this class acts on it.
     */
    public final boolean getRemoved() {
        return this.removed;
    }

    public final void setRemoved(boolean removed) {
        this.removed = removed;
    }

    @NonNull
    public final String getShipHistoryGuid() {
        return this.shipHistoryGuid;
    }

    /**
     * Same check as in the constructor, so the guid can never be set back to null.
     */
    public final void setShipHistoryGuid(@NonNull String shipHistoryGuid) {
        Intrinsics.checkParameterIsNotNull(shipHistoryGuid, "<set-?>");
        this.shipHistoryGuid = shipHistoryGuid;
    }

    public final int getShipId() {
        return this.shipId;
    }

    public final void setShipId(int shipId) {
        this.shipId = shipId;
    }

    @Nullable
    public final Float getSpeed() {
        return this.speed;
    }

    public final void setSpeed(@Nullable Float speed) {
        this.speed = speed;
    }

    /**
     * The getter keeps the is prefix while the setter drops it, as in setDerivedEtaUncertain;
     * setEtaUncertain below follows the same pattern.
     */
    public final boolean isDerivedEtaUncertain() {
        return this.isDerivedEtaUncertain;
    }

    public final void setDerivedEtaUncertain(boolean isDerivedEtaUncertain) {
        this.isDerivedEtaUncertain = isDerivedEtaUncertain;
    }

    public final boolean isEtaUncertain() {
        return this.isEtaUncertain;
    }

    public final void setEtaUncertain(boolean isEtaUncertain) {
        this.isEtaUncertain = isEtaUncertain;
    }

    public final void setAntennaDistance(@Nullable Float antennaDistance) {
        this.antennaDistance = antennaDistance;
    }

}
