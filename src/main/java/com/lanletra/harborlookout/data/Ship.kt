/*
 * Holds one vessel's details and history entries, and classifies its canal status from the first
 * history entry alone. Every status method reads shipHistory[0], so each needs a non-empty array
 * or throws an index exception.
 */
package com.lanletra.harborlookout.data

import java.util.Date

data class Ship(var id: Int,
                var mostRecentShipHistoryGuid: String, var imo: Int? = null, var mmsi: Int? = null, var name: String,
                var callSign: String, var flag: String? = null, var type: Int? = null, var yearBuilt: Int? = null,
                var length: Float? = null, var width: Float? = null, var draught: Float? = null,
                var created: Date? = null, var modified: Date? = null,
                var imageUrl: String? = null, var notes: String? = null,
                var shipHistory: Array<ShipHistory>,
                var hasTypeException: Boolean,
                var pronunciation: String? = null)
{
    // Compares every field except shipHistory
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Ship

        if (id != other.id) return false
        if (mostRecentShipHistoryGuid != other.mostRecentShipHistoryGuid) return false
        if (imo != other.imo) return false
        if (mmsi != other.mmsi) return false
        if (name != other.name) return false
        if (callSign != other.callSign) return false
        if (flag != other.flag) return false
        if (type != other.type) return false
        if (yearBuilt != other.yearBuilt) return false
        if (length != other.length) return false
        if (width != other.width) return false
        if (draught != other.draught) return false
        if (created != other.created) return false
        if (modified != other.modified) return false
        if (imageUrl != other.imageUrl) return false
        if (notes != other.notes) return false
        if (hasTypeException != other.hasTypeException) return false
        if (pronunciation != other.pronunciation) return false

        return true
    }

    /**
     * Hashes only id, name and callSign; all three are compared in equals, so equal ships always
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + callSign.hashCode()
        return result
    }

    /**
     * True once the first entry's canal entry is older than one hour before now and no exit is
     * recorded; a null entry gives false. Such a ship also satisfies hasArrived.
     */
    fun isDeparting(): Boolean {
        if (this.shipHistory[0].canalExitTimestamp == null && this.shipHistory[0].canalEntryTimestamp?.before(Date().apply { hours = hours - 1 }) ?: false) {
            return true
        }
        return false
    }

    /**
     * Needs a null entry timestamp, then an exit more than two hours old; e.g. an exit at 10:00
     * gives true at 12:30 and false at 11:30.
     */
    fun isArriving(): Boolean {
        return this.shipHistory[0].canalEntryTimestamp == null &&
                (
                    this.shipHistory[0].canalExitTimestamp?.before(Date().apply { hours = hours - 2 })
                    ?: (this.shipHistory[0].derivedEta != null) // Without an exit timestamp, fall back to whether an ETA is known
                )
    }

    /**
     * True for every ship that isDeparting accepts, since that check requires the same entry-set,
     * exit-null state.
     */
    fun hasArrived(): Boolean {
        if (this.shipHistory[0].canalEntryTimestamp != null && this.shipHistory[0].canalExitTimestamp == null) {
            return true
        }
        return false
    }

    /**
     * Overlaps isArriving: with no entry and an exit over two hours old, both return true.
     */
    fun hasDeparted(): Boolean {
        if (this.shipHistory[0].canalExitTimestamp != null && this.shipHistory[0].canalEntryTimestamp == null) {
            return true
        }
        return false
    }
}
