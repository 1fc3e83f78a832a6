package io.gallero.sdk.ui.view.edit;

import b9.a_2;

import u5.b_2;

/**
 * Sets the presenter field on an EditPolygonFragment that already exists. The fragment itself is
 * constructed elsewhere.
 */
public final class EditPolygonFragment_MembersInjector implements b_2<EditPolygonFragment> {
  private final a_2<EditPolygonPresenter> editPolygonPresenterProvider;

  public EditPolygonFragment_MembersInjector(
      a_2<EditPolygonPresenter> editPolygonPresenterProvider) {
    this.editPolygonPresenterProvider = editPolygonPresenterProvider;
  }

  public static b_2<EditPolygonFragment> create(
      a_2<EditPolygonPresenter> editPolygonPresenterProvider) {
    return new EditPolygonFragment_MembersInjector(editPolygonPresenterProvider);
  }

  @Override
  public void injectMembers(EditPolygonFragment instance) {
    // The provider is asked for a presenter on every call, so injecting two fragments asks it
    // twice.
    injectEditPolygonPresenter(instance, editPolygonPresenterProvider.get());
  }

  /**
   * Static, so callers can set the field without holding an injector instance.
   */
  public static void injectEditPolygonPresenter(EditPolygonFragment instance,
      EditPolygonPresenter editPolygonPresenter) {
    instance.editPolygonPresenter = editPolygonPresenter;
  }
}
