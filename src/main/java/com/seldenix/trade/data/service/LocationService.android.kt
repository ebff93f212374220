/*
 * Creates a LocationService for Android; each call returns a new instance.
 */
package com.seldenix.trade.data.service

fun createLocationService(): LocationService = LocationService()
