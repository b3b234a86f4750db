/*
 * Hosts a single frame_layout and swaps screens in it. The bottom tabs, the overflow menu, the
 * toolbar icon and ship selection each replace the fragment there, and the map, ships and about
 * screens get a presenter built from Injection repositories. On creation it applies preference
 * defaults, may send a first-time user to SettingsActivity and starts ShipService. It then picks
 * the first screen from the intent extras or from the fragment restored after recreation. The
 * AppCenter Distribute module is turned off on every pause and on destroy and turned back on at
 * resume, while Crashes is started on every resume.
 */
package com.lanletra.harborlookout.main

import android.support.v7.content.res.AppCompatResources
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v7.app.AppCompatActivity
import android.support.v7.preference.PreferenceManager
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView

import com.microsoft.appcenter.crashes.Crashes
import com.microsoft.appcenter.distribute.Distribute
import com.lanletra.harborlookout.Injection
import com.lanletra.harborlookout.R
import com.lanletra.harborlookout.data.Ship
import com.lanletra.harborlookout.data.service.ShipService
import com.lanletra.harborlookout.main.about.AboutFragment
import com.lanletra.harborlookout.main.about.AboutPresenter
import com.lanletra.harborlookout.main.cameras.CamerasFragment
import com.lanletra.harborlookout.main.contact.ContactFragment
import com.lanletra.harborlookout.main.map.MapFragment
import com.lanletra.harborlookout.main.map.MapPresenter
import com.lanletra.harborlookout.main.ships.ShipsFragment
import com.lanletra.harborlookout.main.ships.ShipsPresenter
import com.lanletra.harborlookout.settings.SettingsActivity
import com.lanletra.harborlookout.settings.SettingsFragment
import com.lanletra.harborlookout.shipDetails.ShipDetailsActivity
import com.lanletra.harborlookout.shipDetails.ShipDetailsFragment
import com.lanletra.harborlookout.shipDetails.ShipDetailsPresenter
import com.lanletra.harborlookout.util.Converters
import com.lanletra.harborlookout.util.ResourceProvider
import com.lanletra.harborlookout.util.extensions.replaceFragmentInActivity
import com.lanletra.harborlookout.util.extensions.replaceFragmentInActivityNoStack
import com.lanletra.harborlookout.util.extensions.setupActionBar

class MainActivity : AppCompatActivity(),
        OnShipSelectedListener {

    companion object {
        /**
         * ABOUT, SHIPS and MAP are the START_FRAG values that openIntendedFragment acts on;
         * MAP_LAT, MAP_LONG and MAP_ZOOM carry the map position when START_FRAG is MAP.
         */
        const val ABOUT = "ABOUT"
        const val SHIPS = "SHIPS"
        const val MAP = "MAP"
        const val START_FRAG = "StartFragment"
        const val MAP_LAT = "MapLat"
        const val MAP_LONG = "MapLong"
        const val MAP_ZOOM = "MapZoom"
    }

    private lateinit var navigation: BottomNavigationView
    private lateinit var resourceProvider: ResourceProvider

    /**
     * Returning true marks the tapped tab as selected; any other item id returns false, which
     * leaves the selection unchanged.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        val frag = supportFragmentManager.findFragmentById(R.id.frame_layout)

        when (item.itemId) {
            R.id.ships_tab_item -> {
                // Re-tapping the tab whose fragment is already shown opens nothing, so no
                // duplicate screen is stacked.
                if(frag == null || !(frag is ShipsFragment)) {
                    openShipsFragment()
                }
                return@OnNavigationItemSelectedListener true
            }
            R.id.map_tab_item -> {
                if(frag == null || !(frag is MapFragment)) {
                    openMapFragment()
                }
                return@OnNavigationItemSelectedListener true
            }
        }

        false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so the layout is inflated with
        // it.
        setTheme(R.style.HarborLookoutTheme_OverlapSystemBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_act)

        // Tap to toolbar icon return
        val button = findViewById<ImageView>(R.id.imageView)
        button.setOnClickListener { openShipsFragment() }

        // Apply default preference values
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false)

        firstTimeSettings()

        startService(Intent(this, ShipService::class.java))

        setupActionBar(R.id.toolbar) {  }

        navigation = findViewById(R.id.bottom_navigation)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        // Must be assigned before the start screen is chosen below, because the ships presenter
        // and the map defaults read it.
        resourceProvider = ResourceProvider(this)

        //Reload instance state
        if (savedInstanceState == null) {
            openIntendedFragment()
        } else {
            openLastFragment()
        }

        checkForUpdates()
    }

    /**
     * Saves nothing of its own; the screen to show again is recovered from the fragment manager in
     * openLastFragment.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        val inflater = menuInflater
        inflater.inflate(R.menu.settings_items, menu)

        // Set toolbar overflow icon
        val hamburgerIcon = AppCompatResources.getDrawable(this, R.drawable.ic_hamburger)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.overflowIcon = hamburgerIcon

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        when (item.itemId) {
            // As with the tabs, settings, about, contact and cameras open only when the frame does
            // not already hold that fragment type; each handled item returns true to consume the
            // click.
            R.id.settings -> {
                val frag = supportFragmentManager.findFragmentById(R.id.frame_layout)

                if (frag == null || !(frag is SettingsFragment)) {
                    openSettingsFragment()
                }
                return true
            }

            R.id.about -> {
                val frag = supportFragmentManager.findFragmentById(R.id.frame_layout)

                if (frag == null || !(frag is AboutFragment)) {
                    openAboutFragment()
                }
                return true
            }

            R.id.contact -> {
                val frag = supportFragmentManager.findFragmentById(R.id.frame_layout)

                if (frag == null || !(frag is ContactFragment)) {
                    openContactFragment()
                }
                return true
            }

            R.id.lsmma -> {
                // Opens the site in an outside app through ACTION_VIEW, leaving the current
                // fragment in place.
                openWebsite(getString(R.string.lssma_website))
                return true
            }

            R.id.live_cameras -> {
                val frag = supportFragmentManager.findFragmentById(R.id.frame_layout)

                if (frag == null || !(frag is CamerasFragment)) {
                    openCamerasFragment()
                }

                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The service started in onCreate is stopped together with the activity.
        stopService(Intent(this, ShipService::class.java))
        unregisterManagers()
    }

    override fun onPause() {
        super.onPause()
        unregisterManagers()
    }

    override fun onResume() {
        super.onResume()
        // Crash reporting starts on every resume, while update checks start only once per onCreate.
        // The pause turned update checks off, so they are turned on again here.
        checkForCrashes()
        Distribute.setEnabled(true)
    }

    /**
     * If any step throws IllegalStateException, the ship is shown instead in ShipDetailsActivity,
     * passed as a JSON string under SHIP_JSON.
     */
    override fun onShipSelected(ship: Ship) {
        try {
            var frag = supportFragmentManager.findFragmentById(R.id.frame_layout)

            if (frag == null || !(frag is ShipDetailsFragment)) {
                // Only a newly made fragment gets its color from colorSelect; a details fragment
                // already in the frame is reused and only receives a new presenter for the
                // selected ship.
                frag = ShipDetailsFragment.newInstance(colorSelect(ship))
            }

            val detailsFragment = frag as ShipDetailsFragment
            detailsFragment.presenter = ShipDetailsPresenter(
                    ship,
                    Injection.INSTANCE.provideShipNoteRepository(applicationContext),
                    frag)
            replaceFragmentInActivity(frag, R.id.frame_layout)
        } catch (e: IllegalStateException) {
            val intent = Intent(this, ShipDetailsActivity::class.java)
            intent.putExtra(ShipDetailsActivity.SHIP_JSON, Converters.INSTANCE.shipToJsonString(ship))
            startActivityForResult(intent, 0)
        }
    }

    private fun checkForCrashes() {
        // Starts only the Crashes module and passes no app secret; it is called on every resume.
        com.microsoft.appcenter.AppCenter.start(Crashes::class.java)
    }

    private fun checkForUpdates() {
        // Starts AppCenter with the app secret and the Distribute module; this runs once per
        // onCreate.
        com.microsoft.appcenter.AppCenter.start(application, getString(R.string.app_center_secret), Distribute::class.java)
    }

    /**
     * Looks only at the newest history entry, index 0, which must exist. For example, latitude
     * 45.0 with a null longitude gives "Gray", and both values present give "Blue".
     */
    private fun colorSelect(ship: Ship): String {
        return when {
            ship.shipHistory[0].latitude == null || ship.shipHistory[0].longitude == null -> {
                "Gray"
            }
            else -> "Blue"
        }
    }

    private fun firstTimeSettings() {
        val settings = getSharedPreferences("myPrefsFile", MODE_PRIVATE)

        // A missing key defaults to true, so a fresh install counts as a first run. The flag is
        // written false right after SettingsActivity is launched, so later starts skip it however
        // that screen is left.
        if (settings.getBoolean("firstTime", true)) {
            //the app is started for the first time
            val intent = Intent(this, SettingsActivity::class.java)
            startActivityForResult(intent, 0)

            //now let's record that the app has been started
            settings.edit().putBoolean("firstTime", false).apply()

        }
    }

    private fun openWebsite(url: String) {
        val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    fun openAboutFragment() {
        val aboutFragment = AboutFragment.newInstance()
        AboutPresenter(
                Injection.INSTANCE.provideInfoRepository(applicationContext),
                aboutFragment
        )

        replaceFragmentInActivity(aboutFragment, R.id.frame_layout)
    }

    private fun openCamerasFragment() {
        val camFragment = CamerasFragment.newInstance()

        replaceFragmentInActivity(camFragment, R.id.frame_layout)
    }

    private fun openContactFragment() {
        val contactFragment = ContactFragment.newInstance()

        replaceFragmentInActivity(contactFragment, R.id.frame_layout)
    }

    private fun openIntendedFragment() {
        // Null extras, a missing START_FRAG or an unknown value match no branch and fall through
        // to openLastFragment.
        when (intent.extras?.getString(START_FRAG)) {
            SHIPS -> {
                // Setting selectedItemId runs the tab listener, which opens the ships fragment
                // because the frame does not yet hold one.
                navigation.selectedItemId = R.id.ships_tab_item
                return
            }

            MAP -> {
                // extras is non-null here because START_FRAG matched; missing coordinates fall
                // back to the preferred port, and a missing zoom falls back to PortZoomLevel.
                val latitude = intent.extras!!.getDouble(MAP_LAT, resourceProvider.portPreference.latitude)
                val longitude = intent.extras!!.getDouble(MAP_LONG, resourceProvider.portPreference.longitude)
                val zoom = intent.extras!!.getFloat(MAP_ZOOM, MapFragment.PortZoomLevel)
                // Checked without the tab listener, which would stack a map of its own first.
                navigation.menu.findItem(R.id.map_tab_item).isChecked = true
                openMapFragment(latitude, longitude, zoom)
                return
            }
            ABOUT -> {
                openAboutFragment()
                return
            }
        }

        // On a fresh start the frame is empty, so this ends in openShipsFragment(true).
        openLastFragment()
    }

    private fun openLastFragment() {
        // The restored ships, map and about screens keep their place in the back stack and get a
        // new presenter; contact and cameras need none. An empty frame or any other type, such as
        // settings or details, falls back to openShipsFragment(true).
        when (val frag = supportFragmentManager.findFragmentById(R.id.frame_layout)) {
            is ShipsFragment -> ShipsPresenter(Injection.INSTANCE.provideShipRepository(applicationContext), frag, resourceProvider)
            is MapFragment -> MapPresenter(Injection.INSTANCE.provideShipRepository(applicationContext), frag)
            is AboutFragment -> AboutPresenter(Injection.INSTANCE.provideInfoRepository(applicationContext), frag)
            is ContactFragment -> {}
            is CamerasFragment -> {}
            else -> openShipsFragment(true)
        }
    }

    private fun openShipsFragment(noStack: Boolean = false) {
        val shipsFragment = ShipsFragment.newInstance()
        ShipsPresenter(
                Injection.INSTANCE.provideShipRepository(applicationContext),
                shipsFragment,
                resourceProvider
        )

        // Only openLastFragment passes true; the toolbar icon and the ships tab use the default
        // false, so their ships screen goes on the back stack.
        if(noStack) {
            replaceFragmentInActivityNoStack(shipsFragment, R.id.frame_layout)
        } else {
            replaceFragmentInActivity(shipsFragment, R.id.frame_layout)
        }
    }

    /**
     * The map tab always opens centred on the preferred port at PortZoomLevel, unlike the MAP
     * start extra, which can supply its own position.
     */
    private fun openMapFragment() {
        val latitude = resourceProvider.portPreference.latitude
        val longitude = resourceProvider.portPreference.longitude
        val zoom = MapFragment.PortZoomLevel
        openMapFragment(latitude, longitude, zoom)
    }

    private fun openMapFragment(latitude: Double, longitude: Double, zoom: Float) {
        val mapFragment = MapFragment.newInstance(latitude, longitude, zoom)
        MapPresenter(
                Injection.INSTANCE.provideShipRepository(applicationContext),
                mapFragment
        )

        replaceFragmentInActivity(mapFragment, R.id.frame_layout)
    }

    private fun openSettingsFragment() {
        val settingsFragment = SettingsFragment.newInstance()

        replaceFragmentInActivity(settingsFragment, R.id.frame_layout)
    }

    private fun unregisterManagers() {
        // Called from onPause and onDestroy; onResume turns Distribute back on.
        Distribute.setEnabled(false)
    }
}
