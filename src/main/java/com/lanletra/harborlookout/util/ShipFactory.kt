/*
 * Creates Ship objects with exactly one ShipHistory entry and lets callers fill in fields through
 * a chain of with-calls. newShip builds the Ship and its single history from a few defaulted
 * arguments, then wraps it in a ShipBuiler. Each with-call changes that same Ship in place and
 * returns the builder. build hands back the very instance, so later with-calls still change a ship
 * already returned. History fields are written to shipHistory[0], and the id and history guid are
 * written to both ship and history to keep them consistent.
 */
package com.lanletra.harborlookout.util

import com.lanletra.harborlookout.data.Ship
import com.lanletra.harborlookout.data.ShipHistory

import java.util.Date

/**
 * Stateless singleton; each newShip call constructs a new Ship, so ships from separate calls never
 * share objects.
 */
object ShipFactory {
    /**
     * Returns a builder around a Ship with a single history entry; the defaults make it convenient for comparisons.
     */
    fun newShip(
        id: Int = 1,
        name: String = "",
        callsign: String = "",
        hasTypeException: Boolean = false,
        mostRecentShipHistoryGuid: String = "",
        historyId: Int = 1,
        destination: String = "",
        etaUncertain: Boolean = false,
        derivedEtaUncertain: Boolean = false,
        removed: Boolean = false): ShipBuiler {
        // The arguments are positional and must follow the Ship and ShipHistory constructor order.
        // The id goes to both the ship and the history's ship id, and the guid goes to both guid
        // slots. Each null leaves that field empty for a later with-call to set.
        val ship = Ship(
            id,
            mostRecentShipHistoryGuid,
            null,
            null,
            name,
            callsign,
            null, null, null, null, null, null, null, null, null, null,
            arrayOf(
                ShipHistory(
                    historyId,
                    id,
                    mostRecentShipHistoryGuid,
                    destination,
                    null, null, null, null, null, null, null, null, null, null, null,
                    etaUncertain,
                    null,
                    derivedEtaUncertain,
                    null,
                    null,
                    removed,
                    null,
                    null
                )
            ),
            hasTypeException,
            null
        )

        // The builder keeps a reference to this ship, not a copy.
        return ShipBuiler(ship)
    }

    /**
     * Holds one Ship for its whole life and has no reset, so each builder produces exactly one
     * ship.
     */
    class ShipBuiler(private val ship: Ship) {

        /**
         * Returns the same instance on every call, so building twice yields two references to one
         * object.
         */
        fun build(): Ship {
            return ship
        }

        fun withAntennaDistance(antennaDistance: Float): ShipBuiler {
            // Every history-level setter targets index 0, the single entry newShip created; on a
            // Ship whose history array is empty this would throw ArrayIndexOutOfBoundsException.
            ship.shipHistory[0].antennaDistance = antennaDistance;
            return this
        }

        fun withCallsign(callsign: String): ShipBuiler {
            // A ship-level field; it replaces the value passed through newShip's callsign
            // argument.
            ship.callSign = callsign
            return this
        }
        fun withCanalDistance(canalDistance: Float): ShipBuiler {
            ship.shipHistory[0].canalDistance = canalDistance;
            return this
        }

        fun withCanalEntryTimeStamp(canalEntryTimeStamp: Date): ShipBuiler {
            ship.shipHistory[0].canalEntryTimestamp = canalEntryTimeStamp;
            return this
        }

        fun withCanalExitTimeStamp(canalExitTimeStamp: Date): ShipBuiler {
            ship.shipHistory[0].canalExitTimestamp = canalExitTimeStamp;
            return this
        }

        fun withCargo(cargo: String): ShipBuiler {
            ship.shipHistory[0].cargo = cargo;
            return this
        }


        fun withCreatedDate(created: Date): ShipBuiler {
            // Sets the ship's own created date; withHistoryCreatedDate sets the history entry's
            // separate one.
            ship.created = created;
            return this
        }

        fun withDerivedEta(derivedEta: Date): ShipBuiler {
            // The derived ETA fields sit beside eta and isEtaUncertain on the history entry, and
            // setting one pair leaves the other untouched.
            ship.shipHistory[0].derivedEta = derivedEta;
            return this
        }

        fun withDerivedEtaUncertain(derivedEtaUncertain: Boolean): ShipBuiler {
            ship.shipHistory[0].isDerivedEtaUncertain = derivedEtaUncertain;
            return this
        }

        fun withDestination(destination: String): ShipBuiler {
            ship.shipHistory[0].destination = destination
            return this
        }

        fun withDraught(draught: Float): ShipBuiler {
            // Draught is stored on the Ship itself, while speed, heading and position go to
            // shipHistory[0].
            ship.draught = draught
            return this
        }

        fun withEta(eta: Date): ShipBuiler {
            ship.shipHistory[0].eta = eta;
            return this
        }

        fun withEtaUncertain(etaUncertain: Boolean): ShipBuiler {
            ship.shipHistory[0].isEtaUncertain = etaUncertain;
            return this
        }

        fun withFlag(flag: String): ShipBuiler {
            ship.flag = flag
            return this
        }

        fun withHeading(heading: Float): ShipBuiler {
            ship.shipHistory[0].heading = heading;
            return this
        }

        fun withHistoryCreatedDate(historyCreatedDate: Date): ShipBuiler {
            ship.shipHistory[0].created = historyCreatedDate;
            return this
        }

        fun withHistoryGuid(guid: String): ShipBuiler {
            // Written to both places so that mostRecentShipHistoryGuid keeps pointing at the only
            // history entry.
            ship.mostRecentShipHistoryGuid = guid
            ship.shipHistory[0].shipHistoryGuid = guid;
            return this
        }
        fun withHistoryId(historyId: Int): ShipBuiler {
            // Changes only the history's own id; the ship's id and the history's shipId stay as
            // they were.
            ship.shipHistory[0].id = historyId;
            return this
        }
        fun withHistoryModifiedDate(historyModifiedDate: Date): ShipBuiler {
            ship.shipHistory[0].modified = historyModifiedDate;
            return this
        }
        fun withId(id: Int): ShipBuiler {
            // Also updates shipId on the history so the entry still refers to this ship; for
            // example, withId(7) sets both ship.id and shipHistory[0].shipId to 7.
            ship.id = id;
            ship.shipHistory[0].shipId = id;
            return this
        }

        fun withImageUrl(imageUrl: String): ShipBuiler {
            ship.imageUrl = imageUrl
            return this
        }

        fun withImo(imo: Int): ShipBuiler {
            ship.imo = imo
            return this
        }

        fun withLastPositionTimeStamp(lastPositionTimeStamp: Date): ShipBuiler {
            ship.shipHistory[0].lastPositionTimestamp = lastPositionTimeStamp;
            return this
        }

        fun withLatitude(latitude: Double): ShipBuiler {
            ship.shipHistory[0].latitude = latitude;
            return this
        }

        fun withLength(length: Float): ShipBuiler {
            ship.length = length
            return this
        }
        fun withLongitude(longitude: Double): ShipBuiler {
            ship.shipHistory[0].longitude = longitude;
            return this
        }

        fun withMmsi(mmsi: Int): ShipBuiler {
            ship.mmsi = mmsi
            return this
        }

        fun withModifiedBy(modifiedBy: String): ShipBuiler {
            ship.shipHistory[0].modifiedBy = modifiedBy;
            return this
        }

        fun withModifiedDate(modified: Date): ShipBuiler {
            // Ship-level modified date, separate from the one withHistoryModifiedDate writes.
            ship.modified = modified;
            return this
        }

        fun withName(name: String): ShipBuiler {
            ship.name = name
            return this
        }

        fun withNavigationStatus(navigationStatus: Int): ShipBuiler {
            ship.shipHistory[0].navigationStatus = navigationStatus;
            return this
        }

        fun withNotes(notes: String): ShipBuiler {
            ship.notes = notes
            return this
        }

        fun withPronunciation(pronunciation: String): ShipBuiler {
            ship.pronunciation = pronunciation
            return this
        }

        fun withRemovedValue(removedValue: Boolean): ShipBuiler {
            // The same flag newShip sets through its removed argument; calling this afterwards
            // overrides it.
            ship.shipHistory[0].removed = removedValue
            return this
        }

        fun withSpeed(speed: Float): ShipBuiler {
            ship.shipHistory[0].speed = speed;
            return this
        }
        fun withType(type: Int): ShipBuiler {
            ship.type = type
            return this
        }

        fun withTypeException(typeException: Boolean): ShipBuiler {
            // Replaces the hasTypeException value that newShip passed to the constructor.
            ship.hasTypeException = typeException
            return this
        }

        fun withWidth(width: Float): ShipBuiler {
            ship.width = width
            return this
        }

        fun withYearBuilt(yearBuilt: Int): ShipBuiler {
            ship.yearBuilt = yearBuilt
            return this
        }
    }
}
