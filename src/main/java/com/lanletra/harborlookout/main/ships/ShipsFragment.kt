/*
 * Shows ships in a list grouped under sticky port headers, with pull-to-refresh and a message box
 * for errors or an empty result. The fragment is the view for a presenter. The presenter pushes
 * data in through showShips, showNoShips, showLoadingShipsError and the visibility toggle, while
 * row clicks and refresh gestures go back to it. Between onStart and onStop the fragment binds to
 * ShipService through a connection built around the presenter, and on stop it unsubscribes the
 * presenter from the binder and unbinds. The presenter must be assigned before these callbacks
 * run, or starting, binding and unbinding are skipped.
 */
package com.lanletra.harborlookout.main.ships

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView
import com.lanletra.harborlookout.R
import com.lanletra.harborlookout.customElements.ScrollChildSwipeRefreshLayout
import com.lanletra.harborlookout.data.Ports
import com.lanletra.harborlookout.data.Ship
import com.lanletra.harborlookout.data.service.ShipService
import com.lanletra.harborlookout.data.service.ShipServiceConnection
import com.lanletra.harborlookout.main.OnShipSelectedListener
import com.lanletra.harborlookout.util.DisplayFormatters
import com.lanletra.harborlookout.util.ResourceProvider
import com.lanletra.harborlookout.util.extensions.showSnackBar
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter

class ShipsFragment : Fragment(), ShipsContract.View {

    override lateinit var presenter: ShipsContract.Presenter
    private lateinit var listViewAdapter: ShipsAdapter
    private var isActive: Boolean = false
    /**
     * Reports whether the fragment is currently added to an activity.
     */
    override fun isActive(): Boolean = isAdded
    override fun setActive(isActive: Boolean) { this.isActive = isActive }
    private lateinit var shipServiceConnection: ShipServiceConnection
    /**
     * Set from the hosting activity in onCreateView; the chosen ship is handed to it in
     * showShipDetails.
     */
    private var mCallback: OnShipSelectedListener? = null
    private lateinit var resourceProvider: ResourceProvider
    private lateinit var displayFormatters: DisplayFormatters

    /**
     * Row clicks go to the presenter first, which then calls showShipDetails back on this
     * fragment.
     */
    private val itemListener = object : ShipItemListener {
        override fun onShipClick(clickedShip: Ship) {
            presenter.openShipDetails(clickedShip)
        }
    }

    companion object {
        fun newInstance() = ShipsFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.ships_frag, container, false)
        // The cast throws if the hosting activity does not implement OnShipSelectedListener, so
        // the fragment can only live in such an activity.
        mCallback = activity as OnShipSelectedListener

        resourceProvider = ResourceProvider(root.context)
        displayFormatters = DisplayFormatters(resourceProvider)
        setHasOptionsMenu(true)

        // The adapter starts with no rows; rows appear once the presenter calls showShips.
        listViewAdapter = ShipsAdapter(ArrayList(0), itemListener, ResourceProvider(root.context))
        val listView = root.findViewById<StickyListHeadersListView>(R.id.ships_list)
        listView.setAdapter(listViewAdapter)

        val swipeRefreshLayout = root.findViewById<ScrollChildSwipeRefreshLayout>(R.id.refresh_layout)

        swipeRefreshLayout.setScrollUpChild(listView)
        // A pull gesture reloads through the presenter with the flag set to true.
        swipeRefreshLayout.setOnRefreshListener { presenter.loadShips(true) }
        return root
    }


    override fun onResume() {
        super.onResume()
        // The presenter is lateinit, so reading it unassigned would throw; the check skips start
        // instead.
        if (this::presenter.isInitialized) {
            presenter.start()
        }
    }

    override fun onStart() {
        super.onStart()
        if (this::presenter.isInitialized) {
            // A new connection wrapping the current presenter is made on each start, and onStop
            // must unbind this same instance.
            shipServiceConnection = ShipServiceConnection(presenter)
            context?.bindService(Intent(context, ShipService::class.java), shipServiceConnection,
                    Context.BIND_AUTO_CREATE)
        }
    }

    override fun onStop() {
        super.onStop()

        if (this::presenter.isInitialized) {
            // Unbinding runs only while the presenter holds a binder; clearing it afterwards means
            // a later stop with no binder does nothing.
            presenter.binder?.let { binder ->
                binder.unsubscribe(presenter)
                context?.unbindService(shipServiceConnection)
                presenter.binder = null
            }
        }
    }

    override fun setLoadingIndicator(active: Boolean) {
        view?.let { view ->
            val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            // The change is posted to the view's message queue, so it runs on the UI thread after
            // work already queued there.
            swipeRefreshLayout.post { swipeRefreshLayout.isRefreshing = active }
        }

        // Apart from the active flag, the offline notice is shown every time this is called while
        // there is no network.
        if (!resourceProvider.isNetworkAvailable) {
            displayFormatters.getOfflineMessage(view, R.id.ships_offline)
        }
    }

    /**
     * Fills the shared message box with the error texts; whether the box is visible is decided by
     * toggleShipListAndMessageBoxVisibility.
     */
    override fun showLoadingShipsError() {
        (view?.findViewById<View>(R.id.message_box_header) as TextView).text = getString(R.string.internal_error_header)
        (view?.findViewById<View>(R.id.message_box) as TextView).text = getString(R.string.internal_error_message)
    }

    /**
     * Uses the same message box as the error case, with the empty-list texts.
     */
    override fun showNoShips() {
        (view?.findViewById<View>(R.id.message_box_header) as TextView).text = getString(R.string.no_ships_list)
        (view?.findViewById<View>(R.id.message_box) as TextView).text = getString(R.string.no_ships_listed_text)
    }

    override fun showShipDetails(ship: Ship) {
        mCallback?.onShipSelected(ship)
    }

    override fun showShips(ships: MutableList<Ship>) {
        // The adapter's setter calls notifyDataSetChanged, so this assignment redraws the list.
        listViewAdapter.ships = ships
    }

    override fun toggleShipListAndMessageBoxVisibility(show: Boolean) {
        // The list and both message views always get opposite visibility: true shows the list and
        // hides the box, false does the reverse.
        view?.findViewById<StickyListHeadersListView>(R.id.ships_list)?.visibility = if (show) View.VISIBLE else View.GONE
        view?.findViewById<TextView>(R.id.message_box_header)?.visibility = if (!show) View.VISIBLE else View.GONE
        view?.findViewById<TextView>(R.id.message_box)?.visibility = if (show) View.GONE else View.VISIBLE
    }

    private fun showMessage(message: String) {
        view?.let {
            it.showSnackBar(message, Snackbar.LENGTH_LONG)
        }
    }

    interface ShipItemListener {
        fun onShipClick(clickedShip: Ship)
    }

    /**
     * Supplies one row per ship and one sticky header per destination group.
     */
    private class ShipsAdapter(ships: List<Ship>, private val itemListener: ShipItemListener, resourceProvider: ResourceProvider) : BaseAdapter(), StickyListHeadersAdapter {

        val displayFormatters = DisplayFormatters(resourceProvider)
        var ships: List<Ship> = ships
            set(ships) {
                field = ships
                notifyDataSetChanged()
            }

        override fun getCount() = ships.size

        override fun getItem(i: Int) = ships[i]

        /**
         * Ids are list positions, so they identify a slot rather than a ship and change when the
         * list changes.
         */
        override fun getItemId(i: Int) = i.toLong()

        /**
         * With true, only the first table row stays visible; rows two to six are hidden.
         */
        private fun changeRowVisibilities(loadingDetails: Boolean, row: View) {
            val visibility = if (loadingDetails) View.GONE else View.VISIBLE
            row.findViewById<TableRow>(R.id.second_row).visibility = visibility
            row.findViewById<TableRow>(R.id.third_row).visibility = visibility
            row.findViewById<TableRow>(R.id.fourth_row).visibility = visibility
            row.findViewById<TableRow>(R.id.fifth_row).visibility = visibility
            row.findViewById<TableRow>(R.id.sixth_row).visibility = visibility
        }

        override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
            val ship = getItem(i)
            var rowView = view
            // A recycled row is reused when given; a new one is inflated only when none is passed.
            if (rowView == null) {
                val inflater = LayoutInflater.from(viewGroup.context)
                rowView = inflater.inflate(R.layout.ship_row, viewGroup, false)
            }

            val resourceProvider = ResourceProvider(viewGroup.context)
            val displayFormatters = DisplayFormatters(resourceProvider)
            // The preference is read for each row bound, so a change shows on the next redraw
            // without rebuilding the adapter.
            val detailsPreference = resourceProvider.getDetailsPreference()

            // Ship name
            rowView.findViewById<TextView>(R.id.ship_name).text = ship.name

            // Flag
            rowView.findViewById<ImageView>(R.id.ship_flag).setImageDrawable(
                    ResourceProvider.getFlagDrawable(viewGroup.context, ship.flag))

            // ETA/ETD text and badge
            rowView.findViewById<TextView>(R.id.ship_eta).text = displayFormatters.formatEtaEtd(ship)
            val etaBadge = rowView.findViewById<ImageView>(R.id.eta_badge)
            val etaDrawable = displayFormatters.getEtaEtdDrawable(ship)
            // Both branches are needed because rows are recycled: without the GONE case, a badge
            // from an earlier ship would stay visible.
            if (etaDrawable != null) {
                etaBadge.setImageDrawable(etaDrawable)
                etaBadge.visibility = View.VISIBLE
            } else {
                etaBadge.visibility = View.GONE
            }

            // With details off, only the name, flag, ETA text and badge are filled, and the detail
            // rows are hidden.
            if (!detailsPreference) {
                changeRowVisibilities(true, rowView)
            } else {
                changeRowVisibilities(false, rowView)
                setShipData(rowView, displayFormatters, ship)
            }
            // A new listener is set on each bind and captures this position's ship, so a recycled
            // row reports the ship it now shows.
            rowView.setOnClickListener { itemListener.onShipClick(ship) }
            return rowView
        }

        /**
         * Groups by the destination of the first history entry, which must exist. For example,
         * Duluth gives 1 and Superior gives 2, and every other port shares 5, so ships with the
         * same id fall under one header.
         */
        override fun getHeaderId(i: Int): Long {
            val ship = getItem(i)
            val portName = ship.shipHistory[0].destination

            return when {
                portName == Ports.INSTANCE.duluth.name -> 1
                portName == Ports.INSTANCE.superior.name -> 2
                portName == Ports.INSTANCE.twoHarbors.name -> 3
                portName == Ports.INSTANCE.silverBay.name -> 4
                else -> 5
            }
        }

        override fun getHeaderView(i: Int, view: View?, viewGroup: ViewGroup): View {
            var rowView = view
            if (rowView == null) {
                val inflater = LayoutInflater.from(viewGroup.context)
                rowView = inflater.inflate(R.layout.port_row, viewGroup, false)
            }

            // The header shows the raw destination of the first history entry for the item at this
            // position.
            rowView.findViewById<TextView>(R.id.port_name).text = getItem(i).shipHistory[0].destination

            return rowView
        }

        /**
         * Fills every detail row. The ETA text is set here again, with the same value getView
         * already gave it.
         */
        private fun setShipData(view: View, displayFormatters: DisplayFormatters, ship: Ship) {
            with(view) {
                findViewById<TextView>(R.id.ship_type).text =
                        displayFormatters.formatType(ship.type)
                findViewById<TextView>(R.id.ship_size).text =
                        displayFormatters.formatSize(ship)
                findViewById<TextView>(R.id.ship_eta).text =
                        displayFormatters.formatEtaEtd(ship)
                findViewById<TextView>(R.id.ship_year).text =
                        displayFormatters.attrToStringOrUnavailable(ship.yearBuilt)
                // The first history entry is taken as the current record for cargo, status,
                // heading, speed and canal distance.
                findViewById<TextView>(R.id.ship_cargo).text =
                        displayFormatters.attrToStringOrUnavailable(ship.shipHistory[0].cargo)
                findViewById<TextView>(R.id.ship_draught).text =
                        displayFormatters.formatShortDistance(ship.draught)
                findViewById<TextView>(R.id.ship_status).text =
                        displayFormatters.formatStatus(ship.shipHistory[0].navigationStatus)
                findViewById<TextView>(R.id.ship_heading).text =
                        displayFormatters.formatHeading(ship.shipHistory[0].heading)
                findViewById<TextView>(R.id.ship_speed).text =
                        displayFormatters.formatSpeed(ship.shipHistory[0].speed)
                findViewById<TextView>(R.id.ship_distance).text =
                        displayFormatters.formatLongDistance(ship.shipHistory[0].canalDistance)
            }
        }
    }
}
