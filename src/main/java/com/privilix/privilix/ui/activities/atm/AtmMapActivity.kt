/*
 * Shows one or more ATMs on a Google Map, together with a marker for the device's current
 * position. onCreate reads the ATM id, the message id and the from-chat flag from the Intent,
 * starts location tracking if permission allows, and asks for the map asynchronously. onMapReady
 * sets up clustering, the info-window adapter and the click listeners, then loads the ATM data
 * from Realm and adds the markers. Location fixes from the network or GPS provider move a single
 * position marker with a short animation. The listener is kept in a field so onDestroy can
 * unregister it, and map stays null until onMapReady runs, which is why the code that uses it
 * checks for null.
 */
package com.privilix.privilix.ui.activities.atm

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.GridBasedAlgorithm
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.privilix.privilix.R
import com.privilix.privilix.customView.MapInfoAdapter
import com.privilix.privilix.entities.atm.AtmItem
import com.privilix.privilix.entities.atm.AtmItemMap
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.utils.changeLocale

import io.realm.Realm

import android.view.animation.Interpolator
import kotlin.math.floor

/**
 * The activity registers itself with the map and the ClusterManager in onMapReady, so the cluster,
 * item and marker callbacks below all run on the main thread against the shared fields.
 */
class AtmMapActivity : AppCompatActivity(), OnMapReadyCallback,
    ClusterManager.OnClusterClickListener<AtmItemMap>,
    ClusterManager.OnClusterInfoWindowClickListener<AtmItemMap>,
    ClusterManager.OnClusterItemClickListener<AtmItemMap>,
    ClusterManager.OnClusterItemInfoWindowClickListener<AtmItemMap>,
    GoogleMap.OnMarkerClickListener {
    /**
     * Set from the Intent in onCreate; setAtmOnMap uses it in its Realm query, and createMarker
     * compares against it to decide which marker to focus.
     */
    private var atmID: String? = null
    private var messageID: String? = null
    private var fromChat: Boolean = false
    /**
     * Holds the latest fix, written either by a listener callback or by the lastKnownLocation seed
     * in setLocation.
     */
    private var locationCurrent: Location? = null
    private var locationManager: LocationManager? = null
    /**
     * Kept so that onDestroy can pass the same instance to removeUpdates.
     */
    private var locationListener: LocationListener? = null

    /**
     * The one marker for the device position; it is created once and after that only moved by
     * animateMarker.
     */
    private var mPositionMarker: Marker? = null
    private var map: GoogleMap? = null
    private var atmRender: AtmRender? = null
    private var mClusterManager: ClusterManager<AtmItemMap>? = null

    /**
     * selectedItem tracks the cluster item clicked last, while selectedItemMarker tracks a plain
     * marker, which starts as the marker whose id matches atmID.
     */
    private var selectedItem: AtmItemMap? = null
    private var selectedItemMarker: Marker? = null

    companion object {
        /**
         * The two request codes tell the permission flows apart: initViews asks in order to start
         * location updates, and onMapReady asks in order to enable the my-location layer.
         */
        const val TAG_CODE_PERMISSION_LOCATION: Int = 109
        const val TAG_CODE_PERMISSION_CURRENT_LOCATION: Int = 1010
        const val ATM_ID: String = "atm_id"
        const val MESSAGE_ID: String = "message_id"
        const val FROM_CHAT: String = "from_chat"
    }

    /**
     * The locale is applied before setContentView so the layout's strings resolve in the chosen
     * language. locationManager must be assigned before initViews, because setLocation
     * dereferences it with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageHelper.setLocale(this)
        setContentView(R.layout.activity_atm_map)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        setupActionBar()
        if (intent != null) {
            // A missing extra returns null and an empty one is skipped, so in both cases the field
            // ends up null.
            if ("" != intent.getStringExtra(ATM_ID)) {
                atmID = intent.getStringExtra(ATM_ID)
            }
            if ("" != intent.getStringExtra(MESSAGE_ID)) {
                messageID = intent.getStringExtra(MESSAGE_ID)
            }
            // Decides whether setAtmOnMap shows every ATM attached to the message or only the
            // single requested ATM.
            fromChat = intent.getBooleanExtra(FROM_CHAT, false)
        }
        initViews()
    }

    /**
     * Wraps the base context with the stored language before any resources load; newBase!! throws
     * if the system passes null.
     */
    override fun attachBaseContext(newBase: Context?) {
        val language = AppStorage.getLanguage(newBase!!)
        super.attachBaseContext(newBase.changeLocale(language))
    }

    private fun setupActionBar() {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.title_atm)
    }

    /**
     * With permission granted, updates start at once. Otherwise, on API 23 and up, a request is
     * made and the flow continues in onRequestPermissionsResult. Below API 23, hasPermission is
     * true, so the else branch does nothing. The home button returns RESULT_OK and the exit button
     * returns RESULT_CANCELED.
     */
    private fun initViews() {
        if (canAccessLocation()) {
            setLocation()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(arrayOf<String>(android.Manifest.permission.ACCESS_FINE_LOCATION), TAG_CODE_PERMISSION_LOCATION)
            }
        }
        setMap()
        findViewById<LinearLayout>(R.id.llHome).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent())
            finishActivityWithAnimation()
        }
        findViewById<ImageView>(R.id.ivExit).setOnClickListener {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
    }

    /**
     * The cast yields null if the layout has no fragment with this id, and the !! then throws.
     * getMapAsync later calls onMapReady on this activity.
     */
    private fun setMap() {
        val supportMapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        supportMapFragment!!.getMapAsync(this)
    }

    /**
     * Nothing is drawn unless the message and the ATM are both found and the message carries
     * messagePartsAtm. The markers are built inside the try, so the Realm objects are read before
     * the finally block closes the instance.
     */
    private fun setAtmOnMap() {
        val realmHelper = Realm.getDefaultInstance()
        val message = realmHelper.where(Message::class.java).equalTo("_id", messageID).findFirst()
        val atmItem = realmHelper.where(AtmItem::class.java).equalTo("id", atmID).findFirst()
        try {
        if (message != null && atmItem != null && message.messagePartsAtm != null) {
            // Example: with fromChat true and a message holding three ATMs, all three get markers;
            // with false, only the queried ATM gets one.
            if (fromChat) {
                addMapItems(ArrayList(message.messagePartsAtm!!.atmItems))
            } else {
                if (atmItem.id == atmID) {
                    val atmItems = ArrayList<AtmItem>()
                    atmItems.add(atmItem)
                    addMapItems(atmItems)
                }
            }
        }
        } finally {
            realmHelper.close()
        }
    }

    /**
     * Iterates over a new list, so createMarker never walks the caller's list directly.
     */
    private fun addMapItems(items: ArrayList<AtmItem>) {
        for (item in ArrayList(items)) {
            createMarker(item)
        }
    }

    private fun createMarker(item: AtmItem) {
        val makerOption = MarkerOptions().position(
            LatLng(
                item.lat.toString().toDouble(),
                item.lng.toString().toDouble()
            )
        ).anchor(0.5f, 0.5f).title(item.name).snippet(item.address)
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map))
        // Reached only through onMapReady, which assigns map first, so the !! holds on that path.
        val marker = map!!.addMarker(makerOption)
        // For the requested ATM, the marker is remembered as selected, its info window is opened,
        // and the camera animates to it at zoom level 13.
        if (item.id == atmID) {
            this.selectedItemMarker = marker
            marker.showInfoWindow()
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map))
            map?.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        item.lat.toString().toDouble(),
                        item.lng.toString().toDouble()
                    ), 13f
                )
            )
        }
    }

    /**
     * Walks the enabled providers (getProviders(true)) and keeps the fix with the smallest
     * accuracy radius. Example: network at 30 m and gps at 8 m gives the gps fix. It returns null
     * when no provider has a cached fix.
     */
    private val lastKnownLocation: Location?
        get() {
            locationManager =
                applicationContext.getSystemService(LOCATION_SERVICE) as LocationManager
            var bestLocation: Location? = null
            val providers: MutableList<String>? =
                locationManager?.getProviders(true)
            if (providers != null) {
                for (provider in providers) {
                    // Without either location permission, it returns whatever was found so far,
                    // which is null on the first pass.
                    if (ActivityCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {

                        return bestLocation
                    }



                    // A provider with no cached fix is skipped instead of ending the loop.
                    val l = locationManager!!.getLastKnownLocation(provider) ?: continue
                    if (bestLocation == null || l.accuracy < bestLocation.accuracy) {
                        bestLocation = l
                    }
                }
            }
            return bestLocation

        }

    private fun canAccessLocation(): Boolean {
        return hasPermission()
    }

    /**
     * Only fine location is checked. Below API 23, permissions are granted at install, so the
     * check returns true.
     */
    private fun hasPermission(): Boolean {
        return Build.VERSION.SDK_INT < 23 || checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Needs fine or coarse permission. The network provider is chosen when the device lists it in
     * allProviders, whether or not it is enabled; GPS is used only when network is absent. Updates
     * are requested at most every 1000 ms and only after the device moves 500 m.
     */
    private fun setLocation() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        if (locationManager!!.allProviders.contains(LocationManager.NETWORK_PROVIDER)) {
            locationManager?.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                1000,
                500f,
                object : LocationListener {
                    // The first fix creates the position marker if the map is ready. If the map is
                    // still null, the marker stays null, animateMarker does nothing, and only
                    // locationCurrent is updated.
                    override fun onLocationChanged(location: Location) {
                        locationCurrent = location

                        if (mPositionMarker == null && map != null) {
                            mPositionMarker = map!!.addMarker(
                                MarkerOptions()
                                    .flat(true)
                                    .icon(
                                        BitmapDescriptorFactory.fromResource(
                                            R.drawable.icon_map
                                        )
                                    )
                                    .anchor(0.5f, 0.5f)
                                    .position(
                                        LatLng(
                                            locationCurrent?.latitude!!, locationCurrent?.longitude!!
                                        )
                                    )
                            )
                        }
                        animateMarker(mPositionMarker, location) // Helper method for smooth animation
                    }

                    // Left empty: only position changes drive this screen.
                    override fun onStatusChanged(
                        provider: String,
                        status: Int,
                        extras: Bundle
                    ) {
                    }

                    override fun onProviderEnabled(provider: String) {}
                    override fun onProviderDisabled(provider: String) {}
                }.also { locationListener = it })
        } else if (locationManager!!.allProviders.contains(LocationManager.GPS_PROVIDER)) {
            locationManager?.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                1000,
                500f,
                object : LocationListener {
                    // Same handling as the network listener: create the marker on the first fix
                    // once the map exists, then animate it.
                    override fun onLocationChanged(location: Location) {
                        locationCurrent = location

                        if (mPositionMarker == null && map != null) {
                            mPositionMarker = map!!.addMarker(
                                MarkerOptions()
                                    .flat(true)
                                    .icon(
                                        BitmapDescriptorFactory.fromResource(
                                            R.drawable.icon_map
                                        )
                                    )
                                    .anchor(0.5f, 0.5f)
                                    .position(
                                        LatLng(
                                            locationCurrent?.latitude!!, locationCurrent?.longitude!!
                                        )
                                    )
                            )
                        }
                        animateMarker(mPositionMarker, location) // Helper method for smooth animation
                    }


                    override fun onStatusChanged(
                        provider: String,
                        status: Int,
                        extras: Bundle
                    ) {
                    }

                    override fun onProviderEnabled(provider: String) {}
                    override fun onProviderDisabled(provider: String) {}
                }.also { locationListener = it })
        }
        // Seeds the position from a cached fix so the marker can show before the first update
        // arrives. When setLocation is called from initViews, the map is usually still null, so
        // onMapReady creates the marker instead.
        locationCurrent = lastKnownLocation
        if (mPositionMarker == null && map != null && locationCurrent != null) {
            mPositionMarker = map!!.addMarker(
                MarkerOptions()
                    .flat(true)
                    .icon(
                        BitmapDescriptorFactory.fromResource(
                            R.drawable.icon_map
                        )
                    )
                    .anchor(0.5f, 0.5f)
                    .position(
                        LatLng(
                            locationCurrent?.latitude!!, locationCurrent?.longitude!!
                        )
                    )
            )
        }


    }

    /**
     * Handler() binds to the calling thread's Looper; location callbacks arrive on the thread that
     * registered them, the main thread here. Each frame blends linearly from the starting position
     * and rotation toward the target fix and its bearing.
     */
    private fun animateMarker(marker: Marker?, location: Location?) {
        if (marker != null && location != null) {
            val handler = Handler()
            val start = SystemClock.uptimeMillis()
            val startLatLng: LatLng = marker.position
            val startRotation = marker.rotation.toDouble()
            val duration = 500L
            val interpolator: Interpolator = LinearInterpolator()

            handler.post(object : Runnable {
                override fun run() {
                    val elapsed: Long = SystemClock.uptimeMillis() - start
                    // t is elapsed/500. Example: at 250 ms, t is 0.5, so the marker sits halfway
                    // between the start and the new fix.
                    val t = interpolator.getInterpolation(elapsed.toFloat() / duration)
                    val lng = t * location.longitude + (1 - t) * startLatLng.longitude
                    val lat = t * location.latitude + (1 - t) * startLatLng.latitude
                    val rotation = (t * location.bearing + (1 - t) * startRotation).toFloat()
                    marker.position = LatLng(lat, lng)
                    marker.rotation = rotation
                    // Frames repeat about every 16 ms until t reaches 1, so a 500 ms animation
                    // takes roughly 31 frames.
                    if (t < 1.0) {
                        handler.postDelayed(this, 16) // Smooth animation frame rate
                    }
                }
            })
        }
    }


    /**
     * Both branches re-check permission with canAccessLocation instead of reading grantResults.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            TAG_CODE_PERMISSION_LOCATION -> {
                if (canAccessLocation()) {
                    setLocation()
                }
            }

            // The explicit check guards isMyLocationEnabled, which requires a location permission;
            // the layer is enabled only once map exists.
            TAG_CODE_PERMISSION_CURRENT_LOCATION -> {
                if (canAccessLocation()) {
                    if (map != null) {
                        if (ActivityCompat.checkSelfPermission(
                                this,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                                this,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {return}
                        map!!.isMyLocationEnabled = true
                        map!!.uiSettings.isMyLocationButtonEnabled = true
                    }
                }
            }
        }
    }

    /**
     * A resultCode of 0 equals Activity.RESULT_CANCELED, and in that case this screen closes too.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 0) {
            finishActivityWithAnimation()
        }
    }

    /**
     * overridePendingTransition runs right after finish so the closing transition fades.
     */
    private fun finishActivityWithAnimation() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Back behaves like the exit button and reports RESULT_CANCELED.
     */
    override fun onBackPressed() {
        this.setResult(Activity.RESULT_CANCELED, Intent())
        this.finishActivityWithAnimation()
    }

    /**
     * Unregisters the stored listener so location callbacks stop after the activity is gone, then
     * clears the field.
     */
    override fun onDestroy() {
        locationListener?.let {
            (getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(it)
        }
        locationListener = null
        super.onDestroy()
    }

    /**
     * The ClusterManager gets camera-idle events so it re-clusters after each camera move. The
     * info-window click listener is first set to an empty lambda and then replaced by the manager,
     * and marker clicks go to onMarkerClick.
     */
    override fun onMapReady(pGoogleMap: GoogleMap) {
        this.map = pGoogleMap
        val infoWindowAdapter = MapInfoAdapter(layoutInflater)
        map?.setInfoWindowAdapter(infoWindowAdapter)
        mClusterManager =
            ClusterManager(this, map)
        atmRender = AtmRender(this, map, mClusterManager)
        mClusterManager?.renderer = atmRender
        // A grid algorithm buckets items by screen cells, and the decorator caches the clusters
        // computed for nearby zoom levels.
        mClusterManager?.algorithm =
            PreCachingAlgorithmDecorator(GridBasedAlgorithm<AtmItemMap>())
        map?.setOnCameraIdleListener(mClusterManager)
        map?.setOnInfoWindowClickListener {}
        map?.setOnInfoWindowClickListener(mClusterManager)
        map?.setOnMarkerClickListener(this)
        // With permission, only the my-location button is enabled here. Otherwise the request uses
        // TAG_CODE_PERMISSION_CURRENT_LOCATION, and its result enables the layer.
        if (canAccessLocation()) {
            map?.uiSettings?.isMyLocationButtonEnabled = true
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ), TAG_CODE_PERMISSION_CURRENT_LOCATION
                )
            }
        }
        // Covers the case where a fix arrived before the map was ready.
        if (mPositionMarker == null && map != null && locationCurrent != null) {
            mPositionMarker = map!!.addMarker(
                MarkerOptions().flat(true).icon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.icon_map
                    )
                ).anchor(0.5f, 0.5f).position(
                    LatLng(locationCurrent!!.latitude, locationCurrent!!.longitude)
                )
            )
        }
        mClusterManager?.setOnClusterClickListener(this)
        mClusterManager?.setOnClusterInfoWindowClickListener(this)
        mClusterManager?.setOnClusterItemClickListener(this)
        mClusterManager?.setOnClusterItemInfoWindowClickListener(this)
        // Runs last, because createMarker needs map to be set and the adapter and listeners to be
        // in place.
        setAtmOnMap()
    }

    /**
     * Zooms in to the next whole level in 300 ms. Example: zoom 11.6 becomes floor(12.6), which is
     * 12. Returning true consumes the click; if an exception occurs, it returns false.
     */
    override fun onClusterClick(cluster: Cluster<AtmItemMap>): Boolean {
        try {
            map!!.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    cluster.position,
                    floor((map!!.cameraPosition.zoom + 1).toDouble()).toFloat()
                ),
                300,
                null
            )
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Resets the previously selected item's marker icon, then sets the icon on the new selection.
     * Returning false leaves the default click handling in place.
     */
    override fun onClusterItemClick(restaurantItemMap: AtmItemMap): Boolean {
        if (selectedItem != null) {
            atmRender!!.getMarker(selectedItem)
                .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map))
        }
        selectedItem = restaurantItemMap
        atmRender!!.getMarker(restaurantItemMap)
            .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map))
        return false
    }

    override fun onClusterInfoWindowClick(cluster: Cluster<AtmItemMap>?) {}

    override fun onClusterItemInfoWindowClick(item: AtmItemMap?) {}

    /**
     * Only markers with a title are handled. ATM markers carry the ATM name as title; the position
     * marker has none and is ignored. Returning false lets the map open the info window and centre
     * on the marker.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        if(marker.title != null){
            if (selectedItemMarker != null) {
                selectedItemMarker!!.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map))
            }
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map))
            selectedItemMarker = marker
        }
        return false
    }


    /**
     * Draws single items with mIconGenerator, which renders an ImageView, and draws clusters with
     * mClusterIconGenerator, which renders the item_cluster layout labelled with the cluster size.
     */
    private class AtmRender(context: Context?, map: GoogleMap?, clusterManager: ClusterManager<AtmItemMap>?) :
        DefaultClusterRenderer<AtmItemMap>(context, map, clusterManager) {
        private val mIconGenerator: IconGenerator = IconGenerator(context)
        private val mClusterIconGenerator: IconGenerator = IconGenerator(context)
        private val mImageView: ImageView
        @SuppressLint("InflateParams")
        override fun onBeforeClusterItemRendered(item: AtmItemMap, markerOptions: MarkerOptions) {
            try {
                mImageView.setImageResource(R.drawable.icon_map)
                val icon: Bitmap = mIconGenerator.makeIcon()
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon))
                    .title(item.name)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onBeforeClusterRendered(
            cluster: Cluster<AtmItemMap>,
            markerOptions: MarkerOptions
        ) {
            try {
                // The cluster size is the label. Example: a cluster of 7 ATMs is drawn with "7".
                val icon: Bitmap = mClusterIconGenerator.makeIcon(cluster.size.toString())
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun shouldRenderAsCluster(cluster: Cluster<AtmItemMap>): Boolean {
            // Groups of five or more are drawn as one cluster icon; four or fewer are drawn as
            // individual markers.
            return cluster.size > 4
        }

        /**
         * Property initializers run first in declaration order, so both generators already exist
         * here. mImageView is a val with no initializer, so it is assigned in this block.
         * setBackground(null) removes the generator's default background.
         */
        init {
            @SuppressLint("InflateParams") val multiProfile: View = LayoutInflater.from(context)
                .inflate(R.layout.item_cluster, null, false)
            mClusterIconGenerator.setContentView(multiProfile)
            mClusterIconGenerator.setBackground(null)
            mImageView = ImageView(context)
            mImageView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            mIconGenerator.setContentView(mImageView)
            mIconGenerator.setBackground(null)
        }
    }
}
