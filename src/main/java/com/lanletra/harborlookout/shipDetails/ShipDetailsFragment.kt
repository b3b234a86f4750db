/*
 * Shows one ship's details, its current note and a paged history of older notes, and lets the user
 * open the ship's position on the map. The fragment is the View side of the ship details contract.
 * A presenter assigned from outside is started in onResume and calls back the show methods to fill
 * the inflated layout. Scrolling to the bottom of the page asks the presenter for another page of
 * notes, and showMoreNotes appends that page to the list adapter. Each presenter call is guarded
 * by an isInitialized check, because the presenter is set after construction.
 */
package com.lanletra.harborlookout.shipDetails

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TableLayout
import android.widget.TextView
import com.lanletra.harborlookout.R
import com.lanletra.harborlookout.customElements.NonScrollListView
import com.lanletra.harborlookout.data.Ship
import com.lanletra.harborlookout.data.ShipNote
import com.lanletra.harborlookout.main.MainActivity
import com.lanletra.harborlookout.main.map.MapFragment
import com.lanletra.harborlookout.util.DisplayFormatters
import com.lanletra.harborlookout.util.ResourceProvider
import com.lanletra.harborlookout.util.extensions.showSnackBar
import org.osmdroid.util.GeoPoint

class ShipDetailsFragment : Fragment(), ShipDetailsContract.View {

    /**
     * The getter ignores the backing field and returns isAdded, so neither the false initializer
     * nor any assigned value is ever read back.
     */
    override var isActive: Boolean = false
        get() = isAdded

    /**
     * Assigned from outside after the fragment is created, so every use here first checks
     * isInitialized.
     */
    override lateinit var presenter: ShipDetailsContract.Presenter
    private lateinit var listViewAdapter: ShipNotesAdapter
    private lateinit var resourceProvider: ResourceProvider
    private lateinit var displayFormatters: DisplayFormatters

    companion object {

        private const val ARGUMENT_BUTTON_COLOR = "button_color"

        /**
         * The colour goes into the arguments bundle rather than a field, so it is still there when
         * the system recreates the fragment. Only the exact string "Gray" changes anything in
         * onCreateView.
         */
        fun newInstance(color: String): ShipDetailsFragment {

            val arguments = Bundle()
            arguments.putString(ARGUMENT_BUTTON_COLOR, color)

            val localFragment = ShipDetailsFragment()
            localFragment.arguments = arguments
            return localFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                             savedInstanceState: Bundle?): View? {

        val root = inflater.inflate(R.layout.ship_details_frag, container, false)

        // Any other value, including null when arguments are missing, keeps the button's default
        // background. SRC mode paints gray over the whole background.
        if (arguments?.getString(ARGUMENT_BUTTON_COLOR) == "Gray") {
            root.findViewById<Button>(R.id.find_on_map_button)
                    .background.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC)
        }

        // These are built only here, so a show method that uses them and is called before
        // onCreateView would hit an uninitialized lateinit.
        resourceProvider = ResourceProvider(root.context)
        displayFormatters = DisplayFormatters(resourceProvider)

        // Starts empty. Rows appear only as showMoreNotes assigns longer lists.
        listViewAdapter = ShipNotesAdapter(ArrayList(0), displayFormatters)
        val listView = root.findViewById<NonScrollListView>(R.id.ship_note_list)
        listView.adapter = listViewAdapter

        // Set Scroll Listener

        val scrollView = root.findViewById<ScrollView>(R.id.ship_details_scroll_view)

        // Fires on every scroll change. canScrollVertically(1) is false once the bottom is
        // reached, so each scroll event that ends at the bottom calls loadShipNoteHistory(true)
        // again. Nothing here filters out the repeats.
        scrollView.viewTreeObserver.addOnScrollChangedListener(
                object : ViewTreeObserver.OnScrollChangedListener {
                    override fun onScrollChanged() {
                        if (scrollView?.canScrollVertically(1) == false) {
                            // Scrolled to bottom of your data
                            if (this@ShipDetailsFragment::presenter.isInitialized) {
                                presenter.loadShipNoteHistory(true)
                            }
                        }
                    }
        })

        // Blocking descendant focus stops a child such as the notes list from taking focus and
        // pulling the scroll position to itself.
        scrollView.setFocusableInTouchMode(true)
        scrollView.setDescendantFocusability(
                ViewGroup.FOCUS_BLOCK_DESCENDANTS)

        // Set up button listeners

        root.findViewById<Button>(R.id.find_on_map_button)
                .setOnClickListener(findShipOnMapListener)

        return root
    }

    /**
     * Once the fragment's view is gone, view is null and the message is dropped without being
     * shown.
     */
    private fun showMessage(message: String) {
        view?.showSnackBar(message, Snackbar.LENGTH_LONG)
    }

    /**
     * Note rows are display only: isEnabled returns false for every position, so no row can be
     * clicked or selected.
     */
    private class ShipNotesAdapter(shipNotes: List<ShipNote>,
                                   private val df: DisplayFormatters): BaseAdapter() {

        /**
         * The setter calls notifyDataSetChanged, so the list refreshes only when a new list is
         * assigned. Changing the list's contents in place would not refresh it.
         */
        var shipNotes: List<ShipNote> = shipNotes
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItem(position: Int): ShipNote {
            return shipNotes[position]
        }

        /**
         * Ids are positions, which works here only because rows are only ever appended, so a note
         * keeps its position.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return shipNotes.size
        }

        override fun isEnabled(position: Int): Boolean {
            return false
        }

        override fun getView(position: Int, convertView: View?,
                             parent: ViewGroup): View {

            val rowView:View?

            val note = getItem(position)
            // A recycled convertView is reused as it is. Both text fields are rewritten below, so
            // nothing from the row's earlier note remains.
            rowView = convertView ?:
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.ship_note_row, parent, false)

            rowView.findViewById<TextView>(R.id.note_date).text =
                    df.formatDateTime(note.modified)
            rowView.findViewById<TextView>(R.id.note_text).text = note.note
            return rowView
        }
    }

    /**
     * Taps are ignored until a presenter has been assigned.
     */
    private val findShipOnMapListener: View.OnClickListener =
            View.OnClickListener {
                if (this::presenter.isInitialized) {
                    presenter.onFindShipOnMap()
                }
            }

    /**
     * start() runs on every resume, not only the first, so the presenter is started again each
     * time the fragment comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        if (this::presenter.isInitialized) {
            presenter.start()
        }
    }

    override fun showMissingShip() {
        showMessage(resourceProvider.shipMissingError)
    }

    /**
     * Sets only the text. If showNoNotes has already hidden this view, it stays hidden.
     */
    override fun setCurrentNote(note: ShipNote) {
        view?.findViewById<TextView>(R.id.current_note)?.text = note.note
    }

    /**
     * Builds a new list so that the adapter's setter fires. For example, 10 shown notes plus a
     * page of 10 gives 20 rows. Notes already in the list are not checked for, so duplicates are
     * kept.
     */
    override fun showMoreNotes(notes: List<ShipNote>) {
        listViewAdapter.shipNotes = listViewAdapter.shipNotes+notes
    }

    /**
     * Hides both the current note and the history table. Nothing in this class makes them visible
     * again.
     */
    override fun showNoNotes() {
        val currentNoteView = view?.findViewById<TextView>(R.id.current_note)
        currentNoteView?.visibility = View.GONE
        val noteHistoryView = view?.findViewById<TableLayout>(R.id.note_history)
        noteHistoryView?.visibility = View.GONE
    }

    override fun showLoadingShipNotesError() {
        showMessage(resourceProvider.shipNotesError)
    }

    /**
     * The label is chosen in order: arriving wins even if isDeparting() is also true, and the
     * plain ETA string is used when neither applies.
     */
    override fun showShip(ship: Ship) {
        if (ship.isArriving()) {
            view?.findViewById<TextView>(R.id.eta_etd_text)?.text = getString(R.string.eta_format)
        }
        else if (ship.isDeparting()) {
            view?.findViewById<TextView>(R.id.eta_etd_text)?.text = getString(R.string.etd_format)
        }
        else {
            view?.findViewById<TextView>(R.id.eta_etd_text)?.text = getString(R.string.eta)
        }
        view?.findViewById<TextView>(R.id.ship_details_name)?.text =
                displayFormatters.attrToStringOrUnavailable(ship.name)
        view?.findViewById<TextView>(R.id.ship_eta)?.text =
                displayFormatters.formatEtaEtd(ship)
        // shipHistory[0] is read as the latest record here and in several lines below, so the ship
        // must have at least one history entry. An empty list throws.
        view?.findViewById<TextView>(R.id.ship_last_report)?.text =
                displayFormatters.formatDateTime(ship.shipHistory[0].lastPositionTimestamp)
        // A missing pronunciation hides its line. Otherwise the text is set.
        if (ship.pronunciation == null) {
            view?.findViewById<TextView>(R.id.ship_pronunciation)?.visibility = View.GONE
        }
        else {
            view?.findViewById<TextView>(R.id.ship_pronunciation)?.text = ship.pronunciation
        }
        // The badge is shown only when the formatter returns a drawable. A null drawable hides it.
        val etaEtdView = view?.findViewById<ImageView>(R.id.eta_badge)
        if (etaEtdView != null) {
            val etaEtdDrawable = displayFormatters.getEtaEtdDrawable(ship)
            if (etaEtdDrawable == null) {
                etaEtdView.visibility = View.GONE
            }
            else {
                etaEtdView.setImageDrawable(etaEtdDrawable)
                etaEtdView.visibility = View.VISIBLE
            }
        }

        view?.findViewById<TextView>(R.id.ship_destination)?.text =
                displayFormatters.attrToStringOrUnavailable(ship.shipHistory[0].destination)
        view?.findViewById<TextView>(R.id.ship_position)?.text =
                displayFormatters.formatLatLong(ship)
        view?.findViewById<TextView>(R.id.ship_course_speed)?.text =
                displayFormatters.formatHeadingAndSpeed(ship)
        view?.findViewById<TextView>(R.id.ship_distance)?.text =
                displayFormatters.formatLongDistance(ship.shipHistory[0].canalDistance)
        view?.findViewById<TextView>(R.id.ship_draft)?.text =
                displayFormatters.formatShortDistance(ship.draught)
        view?.findViewById<TextView>(R.id.ship_status)?.text =
                displayFormatters.formatStatus(ship.shipHistory[0].navigationStatus)
        view?.findViewById<TextView>(R.id.ship_cargo)?.text =
                displayFormatters.attrToStringOrUnavailable(ship.shipHistory[0].cargo)
        view?.findViewById<TextView>(R.id.ship_type)?.text =
                displayFormatters.formatType(ship.type)
        view?.findViewById<TextView>(R.id.ship_year)?.text =
                displayFormatters.attrToStringOrUnavailable(ship.yearBuilt)
        view?.findViewById<TextView>(R.id.ship_size)?.text =
                displayFormatters.formatSize(ship)
        view?.findViewById<TextView>(R.id.ship_imo)?.text =
                displayFormatters.attrToStringOrUnavailable(ship.imo)
        view?.findViewById<TextView>(R.id.ship_mmsi)?.text =
                displayFormatters.attrToStringOrUnavailable(ship.mmsi)
        view?.findViewById<TextView>(R.id.ship_callsign)?.text =
                displayFormatters.attrToStringOrUnavailable(ship.callSign)
        view?.findViewById<TextView>(R.id.ship_country)?.text =
                displayFormatters.getCountryName(ship.flag)
        // Loading the flag drawable needs a context, so the flag is left unchanged while the
        // fragment is detached.
        if (context != null) {
            view?.findViewById<ImageView>(R.id.ship_flag)?.setImageDrawable(
            ResourceProvider.getFlagDrawable(context!!, ship.flag)
            )
        }
    }

    /**
     * Starts MainActivity with extras telling it to open the map fragment centred on the given
     * latitude and longitude, at the zoom level MapFragment.ShipZoomLevel.
     */
    override fun showShipOnMap(position: GeoPoint) {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra(MainActivity.START_FRAG, MainActivity.MAP)
        intent.putExtra(MainActivity.MAP_LAT, position.getLatitude())
        intent.putExtra(MainActivity.MAP_LONG, position.getLongitude())
        intent.putExtra(MainActivity.MAP_ZOOM, MapFragment.ShipZoomLevel)
        startActivity(intent)
    }

    /**
     * Reached when the ship has no usable position, so the user sees an error instead of being
     * sent to the map.
     */
    override fun showShipCoordsNotAvailable() {
        showMessage(resourceProvider.shipPositionError)
    }
}
