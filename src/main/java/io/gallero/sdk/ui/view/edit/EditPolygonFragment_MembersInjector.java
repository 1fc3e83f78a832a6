/*
 * Puts an EditPolygonPresenter into an EditPolygonFragment's field. The constructor and create
 * only store a Provider. Each injectMembers call asks that Provider for a presenter and stores it.
 * The static injectEditPolygonPresenter writes the same field when the presenter is already at
 * hand.
 */
package io.gallero.sdk.ui.view.edit;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class EditPolygonFragment_MembersInjector implements MembersInjector<EditPolygonFragment> {
  private final Provider<EditPolygonPresenter> editPolygonPresenterProvider;

  public EditPolygonFragment_MembersInjector(
      Provider<EditPolygonPresenter> editPolygonPresenterProvider) {
    this.editPolygonPresenterProvider = editPolygonPresenterProvider;
  }

  public static MembersInjector<EditPolygonFragment> create(
      Provider<EditPolygonPresenter> editPolygonPresenterProvider) {
    return new EditPolygonFragment_MembersInjector(editPolygonPresenterProvider);
  }

  @Override
  public void injectMembers(EditPolygonFragment instance) {
    injectEditPolygonPresenter(instance, editPolygonPresenterProvider.get());
  }

  public static void injectEditPolygonPresenter(EditPolygonFragment instance,
      EditPolygonPresenter editPolygonPresenter) {
    // This writes the field directly from another class, so the field cannot be private or final;
    // no null check is made, so a null presenter is stored as is.
    instance.editPolygonPresenter = editPolygonPresenter;
  }
}
