package io.gallero.sdk.ui

/**
 * Marks a view that draws detected polygons over the camera preview, so the camera view can find
 * it among its children and lay it out over the preview area.
 */
interface BasePolygonView
