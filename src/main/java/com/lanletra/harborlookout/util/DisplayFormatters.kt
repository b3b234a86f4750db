package com.lanletra.harborlookout.util

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import com.lanletra.harborlookout.data.Ship

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Utility class for creating pretty strings for display.
 */
class DisplayFormatters(private val resourceProvider: ResourceProvider) {

    /**
     * Takes an attribute object, converts it to string. Null case returns the unavailable string.
     */
    fun attrToStringOrUnavailable (x: Any?) : String =
            x?.toString() ?: resourceProvider.unavailableString()

    /**
     * Takes an attribute object, converts it to string. Null case returns the unknown string.
     */
    fun attrToStringOrUnknown (x: Any?) : String =
            x?.toString() ?: resourceProvider.unknownString()

    /**
     * Takes an attribute object, converts it to string. Null case returns the unset string.
     */
    fun attrToStringOrUnset (x: Any?) : String =
            x?.toString() ?: resourceProvider.unsetString()

    /**
     * Date format is M/d/yy.
     */
    fun formatDate(date: Date?) : String = date?.let { SimpleDateFormat("M/d/yy", Locale.getDefault()).format(date) }
            ?: resourceProvider.unknownString()


    /**
     * Combination of date and time. Time is 24-hour format.
     */
    fun formatDateTime(date: Date?) : String = date?.let {
        // The argument is non-null here, so the unknown string from formatDate and formatTime
        // never appears inside the combined text.
        formatDate(date) + " " + formatTime(date)
    } ?: resourceProvider.unknownString()

    /**
     * Standardize destination names to the short port names for Duluth, Superior, Harbor and Silver Bay.
     */
    fun formatDestination(str: String?) : String {
        when {
            str.isNullOrBlank() -> return resourceProvider.unavailableString()
            // The checks run in order, so a destination containing both "duluth" and "superior"
            // maps to ports[0], and "silver" is tested before the harbor pattern.
            str!!.toLowerCase().trim().contains("duluth") -> return resourceProvider.getPorts()[0]
            str.toLowerCase().trim().contains("superior") -> return resourceProvider.getPorts()[1]
            str.toLowerCase().trim().contains("silver") -> return resourceProvider.getPorts()[3]
            // Either a mention of "harbor" preceded by 2, to, t.o., t-o
            // or a mention of "harbor" followed by any number of 's' and then 2, to, t.o., t-o
            Regex("((2|t.?o)\\s*(harbor|hrbr|hbr))|((harbor|hrbr|hbr)s*\\s*(2|t.?o))")
                    .containsMatchIn(str.toLowerCase().trim()) -> return resourceProvider.getPorts()[2]
             else -> return resourceProvider.unknownString()
        }
    }

    /**
     * Format ETA/ETD.
     * Uses the derived ETA if the ship is arriving or departing and one is available.
     * Otherwise uses the entry timestamp if the ship has arrived, or the exit timestamp if it has departed.
     */
    fun formatEtaEtd(ship: Ship) : String {
        // Only the first history entry is consulted for ETA and timestamps.
        val eta = ship.shipHistory[0].derivedEta
        val enterTimestamp = ship.shipHistory[0].canalEntryTimestamp
        val exitTimestamp = ship.shipHistory[0].canalExitTimestamp
        // An ETA equal to this date is not treated as a usable ETA
        val obsoleteEta = Date(8099, 11, 31, 17, 59, 59)
        // If a ship is arriving/departing and we have an ETA/ETD, use it.
        // However, if not available, use the entry or exit timestamp.
        when {
            ((ship.isArriving() || ship.isDeparting()) && eta != null && obsoleteEta != eta) ->
                return formatRelativeTime(eta)
            // This branch is reached when the ETA is missing or equal to obsoleteEta. A ship
            // flagged both arrived and departing falls through to the unknown string.
            ship.hasArrived() && !ship.isDeparting() ->
                return (resourceProvider.arrived + ' '
                        + formatTime(enterTimestamp))
            ship.hasDeparted() && !ship.isArriving() ->
                return (resourceProvider.departed + ' '
                        + formatTime(exitTimestamp))
            else -> return resourceProvider.unknownString()
        }
    }

    /**
     * Round heading to nearest integer and add degree symbol.
     */
    fun formatHeading(x: Float?) : String = x?.let {
            // rint rounds halves to even, so 89.5 gives 90 and 90.5 also gives 90.
            Math.rint(x.toDouble()).toInt().toString() + resourceProvider.degrees
    } ?: resourceProvider.unsetString()

    /**
     * Format heading and speed strings in the form HH° / S.S units.
     */
    fun formatHeadingAndSpeed(ship: Ship) : String {
        val heading = formatHeading(ship.shipHistory[0].heading)
        val speed = formatSpeed(ship.shipHistory[0].speed)
        return "$heading ${resourceProvider.slashSeparatorString()} $speed"
    }

    /**
     * Format latitude and longitude strings in the form LA.AAAAA / LO.OOOOO
     */
    fun formatLatLong(ship: Ship) : String {
        // String.format uses the default locale, so the decimal separator may be a comma.
        val lat = ship.shipHistory[0].latitude?.let { String.format("%.5f", it) } ?: resourceProvider.unsetString()
        val lon = ship.shipHistory[0].longitude?.let { String.format("%.5f", it) } ?: resourceProvider.unsetString()
        return "$lat ${resourceProvider.slashSeparatorString()} $lon"
    }

    /**
     * Distance in user preference unit with decimal portion rounded to tenth's place.
     */
    fun formatLongDistance(x: Float?) : String {
        val unit: String
        var distance: Float? = x
        // The when covers every Units value, so unit is always assigned before use.
        when (resourceProvider.unitsPreference) {
            ResourceProvider.Units.NAUTICAL -> {
                unit = resourceProvider.nauticalMiles
            }
            ResourceProvider.Units.METRIC -> {
                unit = resourceProvider.kilometers
                // The input is taken as nautical miles: 10 becomes 18.5 km, or 11.5 mi with the
                // English factor.
                distance = distance?.times(1.852f)
            }
            ResourceProvider.Units.ENGLISH -> {
                unit = resourceProvider.miles
                distance = distance?.times(1.15078f)
            }
        }

        return distance?.let {
            "${String.format("%.1f", distance)} $unit"
        } ?: resourceProvider.unsetString()
    }

    /**
     * Format the time of an ETA or ETD.
     */
    fun formatRelativeTime(date: Date?) : String {
        return formatDateTime(date)
    }

    /**
     * Short lengths in user preference unit rounded to nearest integer.
     */
    fun formatShortDistance (x: Float?) : String {
        val unit: String
        var distance: Float? = x
        when (resourceProvider.unitsPreference) {
            ResourceProvider.Units.NAUTICAL, ResourceProvider.Units.ENGLISH -> {
                unit = resourceProvider.feet
                // The input is taken as metres, and the nautical setting also shows feet: 100 m
                // displays as 328 ft.
                distance = distance?.times(3.28084f)
            }
            ResourceProvider.Units.METRIC -> {
                unit = resourceProvider.meters
            }
        }

        return distance?.let {
            // Halves round to even here too: 12.5 displays as 12.
            val rounded = Math.rint(it.toDouble()).toInt()
            "$rounded $unit"
        } ?: resourceProvider.unsetString()
    }

    /**
     * Format size strings in the form LL x BB [units].
     */
    fun formatSize(ship: Ship) : String {
        val length = formatShortDistance(ship.length)
        val width = formatShortDistance(ship.width)
        return "$length ${resourceProvider.lengthByWidthSeparatorString()} $width"
    }

    /**
     * Speed in user preference unit with decimal portion rounded to tenth's place.
     */
    fun formatSpeed(x: Float?) : String {
        val unit: String
        var speed: Float? = x
        when (resourceProvider.unitsPreference) {
            ResourceProvider.Units.NAUTICAL -> {
                unit = resourceProvider.knots
            }
            ResourceProvider.Units.METRIC -> {
                unit = resourceProvider.kilometersPerHour
                // The input is taken as knots: 12 becomes 22.2 km/h, or 13.8 mph with the English
                // factor.
                speed = speed?.times(1.852f)
            }
            ResourceProvider.Units.ENGLISH -> {
                unit = resourceProvider.milesPerHour
                speed = speed?.times(1.15078f)
            }}
        return speed?.let {
            "${String.format("%.1f", speed)} $unit" }
                ?: resourceProvider.unsetString()
    }

    /**
     * Make an integer status pretty.
     */
    fun formatStatus(status: Int?) : String =
        when {
            // Labels are chosen by array position, not by code. Code 8 shares label 0, code 14
            // uses label 8, and 9–13 and 15 share label 9. Null or any other code gives the
            // unavailable string.
            status == 0 -> resourceProvider.navigationStatus()[0]
            status == 1 -> resourceProvider.navigationStatus()[1]
            status == 2 -> resourceProvider.navigationStatus()[2]
            status == 3 -> resourceProvider.navigationStatus()[3]
            status == 4 -> resourceProvider.navigationStatus()[4]
            status == 5 -> resourceProvider.navigationStatus()[5]
            status == 6 -> resourceProvider.navigationStatus()[6]
            status == 7 -> resourceProvider.navigationStatus()[7]
            status == 8 -> resourceProvider.navigationStatus()[0]
            status == 14 -> resourceProvider.navigationStatus()[8]
            (status in 9..13) || status == 15 -> resourceProvider.navigationStatus()[9]
            else -> resourceProvider.unavailableString()
        }

    /**
     * Time format is 24-hour HH:mm.
     */
    fun formatTime(date: Date?) : String = date?.let { SimpleDateFormat("HH:mm", Locale.getDefault()).format(date) }
            ?: resourceProvider.unknownString()

    /**
     * Make an integer type pretty.
     */
    fun formatType(shipType: Int?) : String =
        when {
            (shipType in 20..29) -> resourceProvider.shipTypes()[0]
            // Codes outside the listed values, such as 0–19, 38–39 and anything above 99, give the
            // unavailable string, and a null type matches no branch.
            shipType == 30 -> resourceProvider.shipTypes()[1]
            (shipType in 31..32) -> resourceProvider.shipTypes()[2]
            shipType == 33 -> resourceProvider.shipTypes()[3]
            shipType == 34 -> resourceProvider.shipTypes()[4]
            shipType == 35 -> resourceProvider.shipTypes()[5]
            shipType == 36 -> resourceProvider.shipTypes()[6]
            shipType == 37 -> resourceProvider.shipTypes()[7]
            (shipType in 40..49) -> resourceProvider.shipTypes()[8]
            shipType == 50 -> resourceProvider.shipTypes()[9]
            shipType == 51 -> resourceProvider.shipTypes()[10]
            shipType == 52 -> resourceProvider.shipTypes()[11]
            shipType == 53 -> resourceProvider.shipTypes()[12]
            shipType == 54 -> resourceProvider.shipTypes()[13]
            shipType == 55 -> resourceProvider.shipTypes()[14]
            (shipType in 56..57) -> resourceProvider.shipTypes()[15]
            shipType == 58 -> resourceProvider.shipTypes()[16]
            shipType == 59 -> resourceProvider.shipTypes()[17]
            (shipType in 60..69) -> resourceProvider.shipTypes()[18]
            (shipType in 70..79) -> resourceProvider.shipTypes()[19]
            (shipType in 80..89) -> resourceProvider.shipTypes()[20]
            // Note that we can't use else as this is the catch all for where type isn't known
            (shipType in 90..99) -> resourceProvider.shipTypes()[21]
            else -> resourceProvider.unavailableString()
        }

    /**
     * Make a country code pretty.
     */
    fun getCountryName(countryCode: String?) : String = countryCode?.let { c ->
        resourceProvider.countries[c.toUpperCase()] } ?: resourceProvider.unavailableString()

    /**
     * Display an arrow drawable based on ETA or ETD if applicable.
     */
    fun getEtaEtdDrawable(ship: Ship) : Drawable? = when {
        // Arriving is checked first, so a ship that is both arriving and departing gets the ETA
        // badge.
        ship.isArriving() -> resourceProvider.etaBadge
        ship.isDeparting() -> resourceProvider.etdBadge
        else -> null
    }

    /**
     * Make the offline message text view inside the given view visible.
     */
    fun getOfflineMessage(view: View?, offlineMessageId: Int) {
        view?.let {
            // Nothing happens if the view is null or holds no view with that id.
            val textView: TextView? = view.findViewById(offlineMessageId)
            textView?.visibility = View.VISIBLE
        }
    }
}
