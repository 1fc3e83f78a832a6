/*
 * Fetches a typed component from the host activity; a host that does not implement HasComponent
 * makes the cast throw.
 */
package io.gallero.sdk.ui.view.base

import androidx.fragment.app.Fragment
import io.gallero.sdk.ui.di.HasComponent

abstract class BaseFragment : Fragment() {

  @Suppress("UNCHECKED_CAST")
  protected fun <C> getSDKUIComponent(componentType: Class<C>): C =
      componentType.cast((activity as HasComponent<C>).getComponent())!!
}
