package io.gallero.sdk.ui.di.components;

import io.gallero.sdk.ui.view.edit.EditPolygonFragment;

/**
 * Object graph of one screen fragment; DaggerEditPolygonComponent builds it.
 */
public interface EditPolygonComponent {
    void inject(EditPolygonFragment fragment);
}
