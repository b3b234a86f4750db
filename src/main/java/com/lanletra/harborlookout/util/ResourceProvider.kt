/*
 * Wraps an Android Context to hand out the app's resource strings, string arrays, drawables,
 * shared-preference values and network state. Most strings and arrays are read once into
 * properties when the object is built, in declaration order. API endpoints, request parameters and
 * preferences are assembled from resource strings on each call instead. The preference getters map
 * stored text back to a Port or Units value by matching entries in resource arrays, and throw on
 * anything else.
 */
package com.lanletra.harborlookout.util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.support.v7.preference.PreferenceManager
import android.util.Log

import com.lanletra.harborlookout.R
import com.lanletra.harborlookout.data.Port
import com.lanletra.harborlookout.data.Ports

import java.util.HashMap

/**
 * Holds the Context for its whole lifetime and reads the stored properties from it once, during
 * construction.
 */
open class ResourceProvider(private val context: Context) {
    /**
     * The index follows the order of the units resource array, so units[0], units[1] and units[2]
     * match NAUTICAL, ENGLISH and METRIC.
     */
    enum class Units(val index: Int) {
        NAUTICAL(0),
        ENGLISH(1),
        METRIC(2)
    }

    private fun getString(resId: Int): String {
        return context.getString(resId)
    }

    /**
     * Read once here; each endpoint function appends a resource postfix to it, for example this
     * base plus the ships postfix in shipApiEndpoint.
     */
    private val baseApiEndpoint: String = getString(R.string.base_api_url)
    open fun baseContentEndpoint(): String = getString(R.string.base_content_url)
    open fun emailApiEndpoint(): String = baseApiEndpoint + getString(R.string.api_url_email)
    /**
     * Entries are compared against the stored port preference, and their order fixes which Port
     * each index maps to.
     */
    private val ports: Array<String> = context.resources.getStringArray(R.array.ports)
    private val units: Array<String> = context.resources.getStringArray(R.array.units)
    val shipMissingError = getString(R.string.error_ship_missing)
    val shipNotesError = getString(R.string.error_ship_notes)
    val shipPositionError = getString(R.string.error_ship_position)
    val nauticalMiles = getString(R.string.nautical_miles)
    val miles = getString(R.string.miles)
    val kilometers = getString(R.string.kilometers)
    val degrees = getString(R.string.degrees)
    val feet = getString(R.string.feet)
    val meters = getString(R.string.meters)
    val knots = getString(R.string.knots)
    val milesPerHour = getString(R.string.miles_per_hour)
    val kilometersPerHour = getString(R.string.kilometers_per_hour)
    val eta = getString(R.string.eta_format)
    val etd = getString(R.string.etd_format)
    val departed = getString(R.string.departed)
    val arrived = getString(R.string.arrived)
    open fun infoApiEndpoint(): String = baseApiEndpoint + getString(R.string.api_url_info_postfix)

    /**
     * Queried fresh on every access; it is false when there is no active network, or when the
     * active one is not connected.
     */
    val isNetworkAvailable: Boolean
        get() {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
            return activeNetwork != null && activeNetwork.isConnected
        }

    open fun unavailableString(): String {
        return context.getString(R.string.unavailable)
    }

    /**
     * Read from the default shared preferences on each call, so a changed setting takes effect
     * without rebuilding this object; it is true when the key was never set.
     */
    open fun getCameraPreference(): Boolean {
        val key = getString(R.string.camera_preference)
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true)
    }

    open fun getDetailsPreference(): Boolean {
        val key = getString(R.string.details_preference)
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true)
    }

    /**
     * Appends the decimal value to the resource prefix; for value 300 the result is the prefix
     * followed by "300".
     */
    open fun getImageSizeParam(value: Int): String {
        return getString(R.string.image_size_param) + value.toString()
    }

    open fun getIndexParam(value: Int): String {
        return getString(R.string.index_param) + value.toString()
    }

    open fun getMaxResultsParam(value: Int): String {
        return getString(R.string.max_results_param) + value.toString()
    }

    /**
     * Matched by exact string equality against the ports array, so the stored value must equal one
     * of its first four entries.
     */
    open val portPreference: Port get() {
        val key = getString(R.string.port_preference)
        // Falls back to the literal "Duluth, MN" when nothing is stored; that resolves to duluth
        // only when it equals ports[0], and otherwise the else branch throws.
        var portName = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "Duluth, MN")
        return when (portName) {
            ports[0] -> Ports.INSTANCE.duluth
            ports[1] -> Ports.INSTANCE.superior
            ports[2] -> Ports.INSTANCE.twoHarbors
            ports[3] -> Ports.INSTANCE.silverBay
            else -> {
                // Any stored text that is not one of the first four entries surfaces here as an
                // unchecked exception to the caller.
                throw RuntimeException("Preference not recognized: $portName")
            }
        }
    }

    /**
     * Returns the backing array itself, so a caller that writes into it changes what
     * portPreference matches.
     */
    open fun getPorts(): Array<String> {
        return ports
    }

    open fun getShipIdParam(value: Int): String {
        return getString(R.string.ship_id_param) + value.toString()
    }

    /**
     * Uses the same matching scheme as portPreference, but against the units array; a missing
     * value defaults to units[1], which gives ENGLISH.
     */
    open val unitsPreference: Units get() {
        val key = getString(R.string.units_preference)
        var unitsNames = PreferenceManager.getDefaultSharedPreferences(context).getString(key, units[1])
        return when (unitsNames) {
            units[0] -> Units.NAUTICAL
            units[1] -> Units.ENGLISH
            units[2] -> Units.METRIC
            else -> {
                throw RuntimeException("Preference not recognized: $unitsNames")
            }
        }
    }

    open fun lengthByWidthSeparatorString(): String {
        return context.getString(R.string.length_by_width_separator)
    }

    open fun navigationStatus(): Array<String> {
        return context.resources.getStringArray(R.array.navigation_status)
    }

    open fun shipApiEndpoint(): String {
        return baseApiEndpoint + getString(R.string.api_url_ships_postfix)
    }

    open fun shipNoteApiEndpoint(): String {
        return baseApiEndpoint + getString(R.string.api_url_ship_note_postfix)
    }

    open fun shipTypes(): Array<String> {
        return context.resources.getStringArray(R.array.vessel_types)
    }

    open fun slashSeparatorString(): String {
        return context.getString(R.string.slash_separator)
    }

    open fun unknownString(): String {
        return context.getString(R.string.unknown)
    }

    open fun unsetString(): String {
        return context.getString(R.string.unset)
    }

    companion object {
        /**
         * Static, so it works without a ResourceProvider; returns null for a null country or when
         * no drawable matches.
         */
        fun getFlagDrawable(context: Context, country: String?): Drawable? {
            var drawable: Drawable? = null;
            if (country != null) {
                // Drawable names are looked up in lower case, so "US" becomes "us". "do" is a Java
                // keyword and cannot be a resource name, hence the trailing underscore; "fx" and
                // "ty" reuse the "fr" flag.
                var fixedString = country.toLowerCase()
                // some adjustments
                when (fixedString) {
                    "do" -> fixedString = "do_"
                    "fx", "ty" -> fixedString = "fr"
                }
                try {
                    // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
                    // Resources.NotFoundException; the catch turns that into a log line and a null
                    // result.
                    drawable = context.resources.getDrawable(
                        context.resources.getIdentifier(
                            fixedString,
                            "drawable",
                            context.packageName
                        )
                    )
                } catch (ex: Resources.NotFoundException) {
                    Log.i("RESOURCES", "Resource not found for country: '$country'")
                }
            }
            return drawable
        }
    }

    /**
     * Must stay declared above countries, because properties initialize in order and the apply
     * block below reads both arrays.
     */
    private val countryNames: Array<String> = context.resources.getStringArray(R.array.country_names)
    private val countryAbbreviations: Array<String> = context.resources.getStringArray(R.array.country_abbreviations)
    // country names keyed by abbreviation
    val countries: MutableMap<String, String> = HashMap<String, String>(240).apply {
        var i = 0
        for (abbreviation in countryAbbreviations) {
            // Pairs the two arrays by position, so both must list countries in the same order and
            // names needs at least as many entries; a repeated abbreviation keeps the later name.
            this[abbreviation] = countryNames[i++]
        }
    }

    /**
     * Loaded eagerly at construction rather than on each use.
     */
    val etaBadge: Drawable = context.resources.getDrawable(R.drawable.ic_eta)
    val etdBadge: Drawable = context.resources.getDrawable(R.drawable.ic_etd)
}
