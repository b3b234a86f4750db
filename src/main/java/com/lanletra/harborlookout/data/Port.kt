/*
 * Plain holder pairing a port name with its latitude and longitude.
 */
package com.lanletra.harborlookout.data

data class Port(var name: String, var latitude: Double, var longitude: Double)
