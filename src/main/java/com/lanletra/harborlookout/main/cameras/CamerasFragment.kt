package com.lanletra.harborlookout.main.cameras

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.lanletra.harborlookout.R

/**
 * Fragment showing camera cards that open each camera's website.
 */
class CamerasFragment : Fragment(), CamerasContract.View {
    override lateinit var presenter: CamerasContract.Presenter
    /**
     * The getter ignores the backing field and reads isAdded, so this is true only while the
     * fragment is added to an activity.
     */
    private var isActive: Boolean = false
    override fun isActive(): Boolean = isAdded
    override fun setActive(isActive: Boolean) { this.isActive = isActive }

    /**
     * Open a camera's website in an external browser.
     *
     * @param websiteUrl the url of the camera's website
     */
    private fun openWebsite(websiteUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(websiteUrl)
        // If no installed app handles the parsed URL, startActivity throws.
        startActivity(intent)
    }

    /**
     * Set a camera's card to open an external browser for the camera's
     * website.
     *
     * @param view      The root fragment {@link View}
     * @param cardId    The resource id for the card's view in this fragment
     * @param websiteId The resource id for the string containing the camera's
     * website url
     */
    private fun setCard(view: View, cardId: Int, websiteId: Int) {
        val card = view.findViewById<CardView>(cardId)

        card.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The URL is read from resources at click time, not at setup, so this needs the
                // fragment to be attached when tapped.
                openWebsite(getString(websiteId))
            }
        })
    }

    /**
     * Set a camera's thumbnail in the {@link ImageView} by fetching the
     * image's url from strings.xml
     *
     * @param view        The root fragment {@link View}
     * @param imageId     The resource id for the camera's thumbnail image
     * view in this fragment
     * @param thumbnailId The resource id for the string containing the camera's
     * thumbnail url
     */
    private fun setThumbnails(view: View, imageId: Int, thumbnailId: Int) {
        val imageView = view.findViewById<ImageView>(imageId)
        val request = Picasso.with(activity)
        // Runs once on view creation and again on every refresh, so each refresh issues a new
        // request for each thumbnail URL.
        request.load(getString(thumbnailId)).placeholder(R.drawable.image_loading).error(R.drawable.image_unavailable).fit().centerCrop().into(imageView)
    }

    /**
     * Set all camera thumbnail images stopping the loading animation when done.
     *
     * @param rootView The root fragment {@link View}
     */
    private fun setThumbnails(rootView: View) {
        // Each image id must be paired with the thumbnail string of the same camera; the pairs are
        // independent, so their order does not matter.
        setThumbnails(rootView, R.id.duluth_bridge_image, R.string.duluth_bridge_thumbnail)
        setThumbnails(rootView, R.id.duluth_canal_image, R.string.duluth_canal_thumbnail)
        setThumbnails(rootView, R.id.duluth_aquarium_image, R.string.duluth_aquarium_thumbnail)
        setThumbnails(rootView, R.id.duluth_harbor_image, R.string.duluth_harbor_thumbnail)
        setThumbnails(rootView, R.id.duluth_bayfront_image, R.string.duluth_bayfront_thumbnail)
        setThumbnails(rootView, R.id.duluth_hillside_image, R.string.duluth_hillside_thumbnail)
        setThumbnails(rootView, R.id.wisconsin_point_image, R.string.wisconsin_point_thumbnail)
        setThumbnails(rootView, R.id.silver_bay_marina_image, R.string.silver_bay_marina_thumbnail)
        setThumbnails(rootView, R.id.two_harbors_depot_image, R.string.two_harbors_depot_thumbnail)
        setThumbnails(rootView, R.id.two_harbors_boat_launch_image, R.string.two_harbors_boat_launch_thumbnail)

        val swipeView: SwipeRefreshLayout = rootView.findViewById(R.id.swipe_view)
        // Stops the refresh indicator once the ten calls above have returned.
        swipeView.isRefreshing = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Setup runs on the inflated view inside also, where it is the root view that is returned.
        val rootView = inflater.inflate(R.layout.cameras_frag, container, false).also {
            setCard(it, R.id.duluth_bridge_card, R.string.duluth_bridge_cam_website)
            setCard(it, R.id.duluth_canal_card, R.string.duluth_canal_cam_website)
            setCard(it, R.id.duluth_aquarium_card, R.string.duluth_aquarium_website)
            setCard(it, R.id.duluth_harbor_card, R.string.duluth_harbor_website)
            setCard(it, R.id.duluth_bayfront_card, R.string.duluth_bayfront_website)
            setCard(it, R.id.duluth_hillside_card, R.string.duluth_hillside_website)
            setCard(it, R.id.wisconsin_point_card, R.string.wisconsin_point_website)
            setCard(it, R.id.silver_bay_marina_card, R.string.silver_bay_marina_website)
            setCard(it, R.id.two_harbors_boat_launch_card, R.string.two_harbors_boat_launch_cam_website)
            setCard(it, R.id.two_harbors_depot_card, R.string.two_harbors_depot_cam_website)

            val swipeView = it.findViewById<SwipeRefreshLayout>(R.id.swipe_view)
            // The listener keeps the root view from this inflation, so a refresh reloads
            // thumbnails into that same view.
            swipeView.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    setThumbnails(it)
                }
            })

            setThumbnails(it)
            // Asks the host to include this fragment in options menu callbacks.
            setHasOptionsMenu(true)
        }

        return rootView
    }

    companion object {
        /**
         * Takes no arguments; presenter is lateinit and must be assigned before it is read, or the
         * read throws.
         */
        fun newInstance(): CamerasFragment {
            return CamerasFragment()
        }
    }
}
