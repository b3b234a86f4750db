package com.lanletra.harborlookout.shipDetails

import com.lanletra.harborlookout.BasePresenter
import com.lanletra.harborlookout.BaseView
import com.lanletra.harborlookout.data.Ship
import com.lanletra.harborlookout.data.ShipNote
import org.osmdroid.util.GeoPoint

interface ShipDetailsContract {

    /**
     * The presenter drives this view and checks isActive before updating it.
     */
    interface View : BaseView<Presenter> {
        var isActive: Boolean
        fun showMissingShip()
        fun showShip(ship: Ship)
        fun setCurrentNote(note: ShipNote)
        fun showNoNotes()
        fun showMoreNotes(notes:List<ShipNote>)
        fun showLoadingShipNotesError()
        fun showShipOnMap(position: GeoPoint)
        fun showShipCoordsNotAvailable()
    }

    interface Presenter : BasePresenter {
        /**
         * Defaults to false, a load that always runs; scroll-to-bottom handlers pass true to ask
         * for the next page.
         */
        fun loadShipNoteHistory(loadMore: Boolean = false)
        fun onFindShipOnMap()
    }
}
