package com.lanletra.harborlookout.main.map

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lanletra.harborlookout.R
import com.lanletra.harborlookout.data.Ship
import com.lanletra.harborlookout.data.service.ShipService
import com.lanletra.harborlookout.data.service.ShipServiceConnection
import com.lanletra.harborlookout.main.OnShipSelectedListener
import com.lanletra.harborlookout.util.DisplayFormatters
import com.lanletra.harborlookout.util.ResourceProvider
import com.lanletra.harborlookout.util.extensions.showSnackBar
import org.osmdroid.config.Configuration as OsmConfiguration
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.CustomZoomButtonsController.Visibility as ZoomButtonsVisibility
import org.osmdroid.views.overlay.ScaleBarOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Marker.OnMarkerClickListener
import java.io.File

class MapFragment : Fragment(), MapContract.View {

    private lateinit var aquariumCameraThumbnail: BitmapDrawable
    private lateinit var bayfrontCameraThumbnail: BitmapDrawable
    private lateinit var boatLaunchCameraThumbnail: BitmapDrawable
    private lateinit var bridgeCameraThumbnail: BitmapDrawable
    private lateinit var canalCameraThumbnail: BitmapDrawable
    private lateinit var depotCameraThumbnail: BitmapDrawable
    private lateinit var harborCameraThumbnail: BitmapDrawable
    private lateinit var hillsideCameraThumbnail: BitmapDrawable
    private lateinit var marinaCameraThumbnail: BitmapDrawable
    private lateinit var movingIcon: BitmapDrawable
    private lateinit var stoppedIcon: BitmapDrawable
    private lateinit var cameraIcon: BitmapDrawable
    private lateinit var wisconsinCameraThumbnail: BitmapDrawable

    override lateinit var presenter: MapContract.Presenter
    private var isActive: Boolean = false
    private var mCallback: OnShipSelectedListener? = null
    private lateinit var mapView: MapView
    lateinit var resourceProvider: ResourceProvider

    lateinit var displayFormatters: DisplayFormatters
    private lateinit var shipServiceConnection: ShipServiceConnection

    /**
     * Whether the fragment is currently added to its activity
     */
    override fun isActive(): Boolean {
        // Reports isAdded; the isActive field set through setActive plays no part in the result.
        return isAdded
    }

    /**
     * Configure the map view, for example: tile source, map zoom capabilities
     */
    private fun configureMapView(view: View) {
        mapView = view.findViewById(R.id.map_view)

        // Use a custom tile source
        mapView.setTileSource(XYTileSource("HarborLookout", 10, 18, 256, ".png",
            arrayOf("https://tileserver.example/osm_tiles/"),
            "© OpenStreetMap contributors"))
        // Enable pinch zooming + show dpi scaled tiles for high resolution devices
        mapView.setTilesScaledToDpi(true)
        mapView.setMultiTouchControls(true)

        // Hide the zoom controller buttons
        mapView.zoomController.setVisibility(ZoomButtonsVisibility.NEVER)

        // Limit how far the map can be scrolled
        mapView.setScrollableAreaLimitLatitude(47.995393, 46.192507, 0)
        mapView.setScrollableAreaLimitLongitude(-93.683050, -89.611403, 0)

        // These match the minimum 10 and maximum 18 given to the tile source above.
        mapView.setMinZoomLevel(10.0)
        mapView.setMaxZoomLevel(18.0)

        // Inform the user they must be connected to the network to see the map
        if (!resourceProvider.isNetworkAvailable) {
            // Network availability is checked only when the view is created, so reconnecting later
            // does not update this message.
            displayFormatters.getOfflineMessage(view, R.id.map_offline)
        }

        // Tell the view to start responding to events (e.g. resume from onPause)
        mapView.onResume()
    }

    /**
     * Configure the location and caching settings for Osmdroid
     */
    private fun configureOsmdroid() {
        // Configure OSM Droid: use a subdirectory on disk for the cache
        val config = OsmConfiguration.getInstance()
        config.setUserAgentValue("com.lanletra.harborlookout")
        // The tile directory ends up as "tile" under whatever getOsmdroidBasePath() returns after the cache base is
        // set to cacheDir/osmdroid.
        val cacheDir = activity!!.cacheDir
        config.setOsmdroidBasePath(File(cacheDir.absolutePath, "osmdroid"))
        val basePath = config.getOsmdroidBasePath()
        config.setOsmdroidTileCache(File(basePath.absolutePath, "tile"))

    }

    /**
     * Creates an individual camera marker for the map view at the given location
     */
    private fun createCameraMarker(titleRes: Int, urlRes: Int, drawable: Drawable,
                                   latitude: Double, longitude: Double) : Marker {

        val marker = Marker(mapView)
        marker.setPosition(GeoPoint(latitude, longitude))
        marker.setAnchor(0.5f, 0.5f)
        marker.setInfoWindowAnchor(0.5f, 0f)
        marker.setSnippet(getString(titleRes))
        marker.setSubDescription("Click camera for live images")
        marker.setImage(drawable)
        marker.setIcon(cameraIcon)
        marker.setOnMarkerClickListener(object :
            OnMarkerClickListener {
            override fun onMarkerClick(clickedMarker: Marker, clickedMapView: MapView): Boolean {
                // This uses the captured camera marker rather than clickedMarker. Returning true
                // reports the tap as handled.
                onCameraMarkerClick(marker, urlRes)
                return true
            }
        })

        return marker

    }

    /**
     * Relies on createCameraThumbnails and cameraIcon having run in onCreateView. All these
     * coordinates lie inside the scroll limits set in configureMapView.
     */
    private fun createCameraMarkers() {

        mapView.overlays.add(createCameraMarker(R.string.duluth_bridge_cam,
            R.string.duluth_bridge_cam_website, bridgeCameraThumbnail,
            46.779157, -92.092990))

        mapView.overlays.add(createCameraMarker(R.string.duluth_canal_cam,
            R.string.duluth_canal_cam_website, canalCameraThumbnail,
            46.780450, -92.089699))

        mapView.overlays.add(createCameraMarker(R.string.duluth_aquarium_cam,
            R.string.duluth_aquarium_website, aquariumCameraThumbnail,
            46.778886, -92.099884))

        mapView.overlays.add(createCameraMarker(R.string.duluth_bayfront_cam,
            R.string.duluth_bayfront_website, bayfrontCameraThumbnail,
            46.782864, -92.110218))

        mapView.overlays.add(createCameraMarker(R.string.duluth_harbor_cam,
            R.string.duluth_harbor_website, harborCameraThumbnail,
            46.776928, -92.111677))

        mapView.overlays.add(createCameraMarker(R.string.duluth_hillside_cam,
            R.string.duluth_hillside_website, hillsideCameraThumbnail,
            46.779544, -92.109532))

        mapView.overlays.add(createCameraMarker(R.string.wisconsin_point_cam,
            R.string.wisconsin_point_website, wisconsinCameraThumbnail,
            46.706463, -92.015505))

        mapView.overlays.add(createCameraMarker(R.string.silver_bay_marina_cam,
            R.string.silver_bay_marina_website, marinaCameraThumbnail,
            47.271728, -91.274835))

        mapView.overlays.add(createCameraMarker(R.string.two_harbors_boat_launch_cam,
            R.string.two_harbors_boat_launch_cam_website, boatLaunchCameraThumbnail,
            47.015356, -91.665054))

        mapView.overlays.add(createCameraMarker(R.string.two_harbors_depot_cam,
            R.string.two_harbors_depot_cam_website, depotCameraThumbnail,
            47.018768, -91.669319))
    }

    private fun createCameraThumbnails(view: View) {

        bridgeCameraThumbnail = BitmapDrawable(view.context.resources,
            BitmapFactory.decodeResource(view.context.resources, R.drawable.bridge_image))
        canalCameraThumbnail = BitmapDrawable(view.context.resources,
            BitmapFactory.decodeResource(view.context.resources, R.drawable.canal_image))
        boatLaunchCameraThumbnail = BitmapDrawable(view.context.resources,
            BitmapFactory.decodeResource(view.context.resources, R.drawable.boat_launch_image))
        depotCameraThumbnail = BitmapDrawable(view.context.resources,
            BitmapFactory.decodeResource(view.context.resources, R.drawable.depot_image))
        aquariumCameraThumbnail = BitmapDrawable(view.context.resources,
            BitmapFactory.decodeResource(view.context.resources, R.drawable.aquarium_image))
        bayfrontCameraThumbnail = BitmapDrawable(view.context.resources,
            BitmapFactory.decodeResource(view.context.resources, R.drawable.bayfront_image))
        harborCameraThumbnail = BitmapDrawable(view.context.resources,
            BitmapFactory.decodeResource(view.context.resources, R.drawable.harbor_image))
        hillsideCameraThumbnail = BitmapDrawable(view.context.resources,
            BitmapFactory.decodeResource(view.context.resources, R.drawable.hillside_image))
        wisconsinCameraThumbnail = BitmapDrawable(view.context.resources,
            BitmapFactory.decodeResource(view.context.resources, R.drawable.wisconsin_image))
        marinaCameraThumbnail = BitmapDrawable(view.context.resources,
            BitmapFactory.decodeResource(view.context.resources, R.drawable.marina_image))

    }

    /**
     * Creates a individual ship label marker rendered as text on the map view
     */
    private fun createShipLabel(ship: Ship, latitude: Double, longitude: Double) : Marker {
        val label = Marker(mapView)

        label.setTextLabelBackgroundColor(Color.TRANSPARENT)

        // Text size scaled by the screen density
        label.setTextLabelFontSize((12 * resources.displayMetrics.density).toInt())

        label.setTitle(ship.name)
        label.setTextIcon("     " + ship.name)
        label.setInfoWindow(null)

        label.setAnchor(0f, 0.5f)
        label.setPosition(GeoPoint(latitude, longitude))

        // The click listener reads this object back with getRelatedObject() and casts it to Ship, so it must stay
        // set to the ship.
        label.setRelatedObject(ship)

        label.setOnMarkerClickListener(object : OnMarkerClickListener {
            override fun onMarkerClick(clickedMarker: Marker, view: MapView): Boolean {
                val ship = clickedMarker.getRelatedObject()
                onShipMarkerClick(ship as Ship)
                return true
            }
        })

        return label
    }

    /**
     * Creates a individual ship marker for the map view at the given location
     */
    private fun createShipMarker(ship: Ship, latitude: Double, longitude: Double) : Marker {
        val marker = Marker(mapView)
        marker.setPosition(GeoPoint(latitude, longitude))
        marker.setTitle(ship.name)
        // A heading of 90 gives 360 - 90 = 270, and a missing heading counts as 0 and gives 360.
        // shipHistory must hold at least one entry, or indexing [0] throws.
        marker.setRotation(360f - ((ship.shipHistory[0].heading ?: 0f)))
        marker.setAnchor(0.5f, 0.5f)
        marker.setIcon(getShipIcon(ship))
        marker.setInfoWindow(null)

        // The click listener reads this object back with getRelatedObject() and casts it to Ship, so it must stay
        // set to the ship.
        marker.setRelatedObject(ship)

        marker.setOnMarkerClickListener(object :
            OnMarkerClickListener {
            override fun onMarkerClick(clickedMarker: Marker, view: MapView): Boolean {
                val ship = clickedMarker.getRelatedObject()
                onShipMarkerClick(ship as Ship)
                return true
            }
        })
        return marker
    }

    /**
     * Determine which ship icon to use, based on whether the ship is stationary or in motion
     */
    private fun getShipIcon(ship: Ship): Drawable {
        // Only a speed strictly above 1 selects the moving icon, so a speed of exactly 1 or a
        // missing speed (read as 0) shows the stopped icon.
        return if ((ship.shipHistory[0].speed ?: 0f) > 1)
            movingIcon else stoppedIcon
    }

    /**
     * When the camera marker is tapped, switch views if the camera is the one toggled
     */
    private fun onCameraMarkerClick(marker: Marker, websiteRes: Int) {

        // A tap opens the website only when isInfoWindowShown() is true; otherwise the tap calls showInfoWindow() on the marker
        // and opens nothing.
        if (marker.isInfoWindowShown()) {
            val website = getString(websiteRes)
            openWebsite(website)
        } else {
            marker.showInfoWindow()
        }
    }

    /**
     * Open a new activity with a web browser
     */
    private fun openWebsite(url: String) {
        // Throws ActivityNotFoundException if no installed app can handle the URL.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * When the user taps the ship label, show ship details
     */
    private fun onShipMarkerClick(ship: Ship?) {
        // A null ship is ignored.
        if (ship != null) {
            presenter.openShipDetails(ship)
        }
    }

    /**
     * Handle the user tapping attribution
     */
    private fun attributionClick() {
        val website: String = getString(R.string.rba_website)
        openWebsite(website)
    }

    /**
     * Show a brief popup describing a given message
     */
    private fun showMessage(message: String) {
        view?.showSnackBar(message, Snackbar.LENGTH_LONG)
    }

    /**
     * Alters the center location of the map, and its zoom level
     */
    private fun zoomMap(point: GeoPoint, zoom: Double) {
        // Called before onCreateView has set mapView, this does nothing.
        if (this::mapView.isInitialized) {
            mapView.controller.setCenter(point)
            mapView.controller.setZoom(zoom)
        }
    }

    /**
     * Called by Android to create the view for the fragment,
     * with arguments provided by newInstance
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This runs before inflation, so the configuration is in place before the layout's MapView
        // is built. It throws if the fragment has no activity.
        configureOsmdroid()
        val root = inflater.inflate(R.layout.map_frag, container, false)

        // Verify the required bound location exists within function arguments
        val arguments = arguments ?: throw IllegalStateException("You must construct the map " +
                "fragment using its 'newInstance' method")

        // Attach the MapFragment to its containing activity
        mCallback = activity as OnShipSelectedListener

        resourceProvider = ResourceProvider(root.context)
        displayFormatters = DisplayFormatters(resourceProvider)

        createCameraThumbnails(root)

        cameraIcon = BitmapDrawable(root.context.resources,
            BitmapFactory.decodeResource(root.context.resources, R.drawable.camera_icon))

        movingIcon = BitmapDrawable(root.context.resources,
            BitmapFactory.decodeResource(root.context.resources, R.drawable.ship_map_icon))
        stoppedIcon = BitmapDrawable(root.context.resources,
            BitmapFactory.decodeResource(root.context.resources,
                R.drawable.ship_stopped_map_icon_small))

        resourceProvider = ResourceProvider(root.context)
        configureMapView(root)

        // Retrieve latitude, longitude and zoom values
        val latitude = arguments.getDouble(LAT)
        val longitude = arguments.getDouble(LONG)
        // The zoom is stored as a Float by newInstance and widened here. Missing keys would read
        // as 0, which is why the arguments check above is enforced.
        val zoom = arguments.getFloat(ZOOM).toDouble()

        // Zoom to map's location
        zoomMap(GeoPoint(latitude, longitude), zoom)

        // Enable the fragment to add menu items to the navigation bar
        setHasOptionsMenu(true)

        // Listen for taps (e.g. attribution)
        val attribution = root.findViewById<ImageView>(R.id.map_attribution)
        if (attribution != null) {
            attribution.setOnClickListener { attributionClick() }
        }

        return root
    }

    /**
     * Called by Android when the view is no longer in the foreground
     */
    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    /**
     * Called by Android when the view becomes active
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()
        // The presenter may not be assigned yet on the first resume, and start is skipped in that
        // case.
        if (this::presenter.isInitialized)
            presenter.start()
    }

    /**
     * Called by Android when the parent activity/view is started
     */
    override fun onStart() {
        super.onStart()
        if (this::presenter.isInitialized) {
            // A new connection is created on every start and paired with the unbind in onStop.
            shipServiceConnection = ShipServiceConnection(presenter)
            context?.bindService(Intent(context, ShipService::class.java),
                shipServiceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Called by Android when the fragment is no longer visible; stops listening for ship updates
     */
    override fun onStop() {
        super.onStop()
        // As in onStart, a map without a presenter, such as one restored from the back stack, has
        // bound nothing.
        if (!this::presenter.isInitialized) return
        val binder = presenter.binder
        // Unbinding happens only once the presenter holds a binder. Resetting it to null keeps a
        // second onStop from unbinding again.
        if (binder != null) {
            // The presenter is unsubscribed before the service is unbound, while the binder is
            // still connected.
            binder.unsubscribe(presenter)
            context?.unbindService(shipServiceConnection)
            presenter.binder = null
        }
    }

    override fun setActive(isActive: Boolean) {
        this.isActive = isActive
    }

    override fun showShipDetails(ship: Ship) {
        // Ignored when the activity listener has not been set.
        mCallback?.onShipSelected(ship)
    }

    override fun showShips(ships: List<Ship>) {
        // Calls that arrive before onCreateView has set mapView are dropped, and nothing is queued
        // for later.
        if (this::mapView.isInitialized) {
            // Clearing removes every overlay, including the scale bar and camera markers, so they
            // are added again on each call before the ships.
            mapView.overlays.clear()

            val scaleBarOverlay = ScaleBarOverlay(mapView)
            scaleBarOverlay.setEnabled(true)
            mapView.overlays.add(scaleBarOverlay)

            // Only show cameras if the user has the preference enabled
            if (resourceProvider.getCameraPreference()) {
                createCameraMarkers()
            }

            // Show the ships on the map
            for (ship in ships) {
                    // Every ship must have at least one history entry. A ship whose latest entry
                    // lacks a latitude or longitude gets neither a marker nor a label.
                    val latitude = ship.shipHistory[0].latitude
                    val longitude = ship.shipHistory[0].longitude
                    if (latitude != null && longitude != null) {
                        // Each ship gets two overlays at the same point: the rotated icon and the
                        // text label.
                        mapView.overlays.add(createShipMarker(ship, latitude, longitude))
                        mapView.overlays.add(createShipLabel(ship, latitude, longitude))
                    }
            }

            // Refresh the map view
            mapView.invalidate()
        }
    }

    companion object {

        private const val LAT = "LAT"
        private const val LONG = "LONG"
        private const val ZOOM = "ZOOM"

        /**
         * Both levels fall inside the 10 to 18 zoom range the map allows.
         */
        const val ShipZoomLevel = 14.0f
        const val PortZoomLevel = 12.0f

        /**
         * Constructor to specify default arguments for this fragment
         */
        fun newInstance(latitude: Double, longitude: Double, zoom: Float): MapFragment {
            // Only instances built here carry the LAT, LONG and ZOOM arguments that onCreateView
            // requires.
            val mapFragment = MapFragment()
            val args = Bundle()
            args.putDouble(LAT, latitude)
            args.putDouble(LONG, longitude)
            args.putFloat(ZOOM, zoom)
            mapFragment.arguments = args

            return mapFragment
        }

    }
}
