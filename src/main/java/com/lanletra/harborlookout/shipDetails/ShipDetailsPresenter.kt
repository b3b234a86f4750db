package com.lanletra.harborlookout.shipDetails

import com.lanletra.harborlookout.data.Ship
import com.lanletra.harborlookout.data.ShipNote
import com.lanletra.harborlookout.data.source.ShipNoteRepository
import com.lanletra.harborlookout.data.source.base.DataSource

import org.osmdroid.util.GeoPoint

/**
 * Displays a ship's details.
 */
class ShipDetailsPresenter(private val ship: Ship,
                           private val shipNoteRepository: ShipNoteRepository,
                           val shipDetailsView: ShipDetailsContract.View)
    : ShipDetailsContract.Presenter {

    private var currentIndex = 0
    private val batchSize = 10
    private var noMoreNotes = false
    private var currentNoteSet = false
    private val currentNote = ShipNote(1, 1, null, "note")

    init {
        shipDetailsView.presenter = this
    }

    override fun start() {
        openShipDetails()
        loadShipNoteHistory()
    }

    private fun noNotesAvailable() {
        shipDetailsView.showNoNotes()
    }

    /**
     * Show the ship details.
     */
    private fun openShipDetails() {
        showShip(ship)
    }

    /**
     * Process a list of notes fetched from the repository.
     */
    private fun processNotes(notes: List<ShipNote>) {
        // A later batch re-sends the stored current note, so the view keeps showing the newest
        // note; "no notes" appears only if no note was ever set.
        if (notes.isNotEmpty() || currentNoteSet) {
            val note = if (notes.isEmpty() || currentNoteSet) currentNote else notes.first()
            setCurrentNote(note)
        } else {
            noNotesAvailable()
        }

        // A batch shorter than batchSize means the history is exhausted: 7 notes from a batch of
        // 10 sets the flag, and later load-more calls stop early.
        noMoreNotes = notes.size < batchSize
        shipDetailsView.showMoreNotes(notes)
    }

    /**
     * Set the note that is shown as the current note.
     */
    private fun setCurrentNote(note: ShipNote) {
        shipDetailsView.setCurrentNote(note)
        currentNoteSet = true
        // currentNote is a val, so its fields are overwritten in place to keep a copy of the note
        // last shown.
        currentNote.id = note.id
        currentNote.shipId = note.shipId
        currentNote.note = note.note
    }

    /**
     * Show the ship details in the view.
     */
    private fun showShip(ship: Ship) {
        shipDetailsView.showShip(ship)
    }

    /**
     * Load ship note history.
     */
    override fun loadShipNoteHistory(loadMore: Boolean) {
        // Initial loads always run; only paging requests are skipped once a short batch has been
        // seen.
        if (loadMore && noMoreNotes) return

        shipNoteRepository.getShipNotes(ship.id, currentIndex, batchSize, object: DataSource.DataCallback<ShipNote> {
            override fun onDataLoaded(items: List<ShipNote>) {
                processNotes(items)
            }

            override fun onDataNotAvailable() {
                shipDetailsView.showLoadingShipNotesError()
                currentIndex -= batchSize
            }
        })

        // The offset advances as soon as the request is issued, not when the callback runs, so
        // successive calls ask for offsets 0, 10, 20 and so on. A failed request gives its offset
        // back, so the next load asks for that batch again.
        currentIndex += batchSize
    }

    /**
     * Show the current ship location on the map.
     */
    override fun onFindShipOnMap() {
        // Only the first history entry is used for the position.
        val latitude: Double? = ship.shipHistory[0].latitude
        val longitude: Double? = ship.shipHistory[0].longitude

        if (latitude != null && longitude != null) {
            shipDetailsView.showShipOnMap(GeoPoint(latitude, longitude))
        } else {
            shipDetailsView.showShipCoordsNotAvailable()
        }
    }
}
