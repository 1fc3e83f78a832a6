/*
 * Factory helpers that build NodeNavigator nodes from lambdas. node returns a builder preset as a
 * non-action node with its event predicate, and the caller adds navigateTo, navigateFrom or back
 * hooks and then calls build. actionNode returns a finished action node whose only hook is
 * navigateTo. key, anyOf and anyOfTypes produce event predicates that match by type or by
 * equality.
 */
package io.gallero.sdk.ui.utils.navigator

import android.app.Activity

object Nodes {

    fun <A : Activity> node(handleEventWhen: (Any) -> Boolean) : FunctionalNode.FunctionalNodeBuilder<A> {
        return FunctionalNode.builder<A>()
                .actionNode(false)
                .handleEventWhen(handleEventWhen)
    }

    fun <A : Activity> actionNode(filter: (Any) -> Boolean, action: (activity: A, data: Any) -> Unit): NodeNavigator.NavigationNode<A> {
        return FunctionalNode.builder<A>()
                .actionNode(true)
                .handleEventWhen(filter)
                .whenNavigateTo(action)
                .build()
    }

    /**
     * Matches instances of the type or any subtype. A node keyed on a supertype therefore claims
     * such events before any later node in the list.
     */
    fun key(type: Class<*>): (Any) -> Boolean = { o -> type.isInstance(o) }

    /**
     * Matches by equals, so an equal but distinct event object also matches.
     */
    fun key(value: Any): (Any) -> Boolean = { o -> value == o }

    fun anyOf(values: List<Any>): (Any) -> Boolean = { event -> values.any { it == event } }

    fun anyOfTypes(types: List<Class<*>>): (Any) -> Boolean = { event -> types.any { it.isInstance(event) } }

    /**
     * Every hook is optional. A node without handleEventWhen matches no event, so nodeForEvent
     * passes over it.
     */
    class FunctionalNode<in A : Activity>(
            private val handleEventWhen: ((Any) -> Boolean)?,
            private val whenNavigateTo: ((activity: A, data: Any) -> Unit)?,
            private val whenNavigateFrom: ((activity: A, data: Any) -> Unit)?,
            private val interceptNavigateBack: ((activity: A) -> Boolean)?,
            override val isActionNode: Boolean) : NodeNavigator.NavigationNode<A> {
        /**
         * A missing predicate yields false rather than matching everything.
         */
        override fun canHandleNavigationEvent(event: Any): Boolean = handleEventWhen?.invoke(event)
                ?: false

        override fun navigateTo(activity: A, data: Any) {
            whenNavigateTo?.invoke(activity, data)
        }

        override fun navigateFrom(activity: A, data: Any) {
            whenNavigateFrom?.invoke(activity, data)
        }

        /**
         * Without an intercept lambda, back is never intercepted, so navigateBack pops this node.
         */
        override fun interceptBackNavigation(activity: A): Boolean =
                interceptNavigateBack?.invoke(activity) ?: false

        /**
         * Mutable builder. Each setter returns the same builder. build passes the lambdas set so
         * far into a new node, so later setter calls do not change nodes already built.
         */
        class FunctionalNodeBuilder<A : Activity> {
            private var handleEventWhen: ((Any) -> Boolean)? = null
            private var whenNavigateTo: ((activity: A, data: Any) -> Unit)? = null
            private var whenNavigateFrom: ((activity: A, data: Any) -> Unit)? = null
            private var interceptNavigateBack: ((activity: A) -> Boolean)? = null
            /**
             * Defaults to false, so a node built without actionNode(true) is recorded in history.
             */
            private var actionNode: Boolean = false

            fun handleEventWhen(handleEventWhen: (Any) -> Boolean) =
                    apply { this.handleEventWhen = handleEventWhen }

            fun actionNode(actionNode: Boolean) =
                    apply { this.actionNode = actionNode }

            fun interceptNavigateBack(interceptNavigateBack: (activity: A) -> Boolean) =
                    apply { this.interceptNavigateBack = interceptNavigateBack }

            fun whenNavigateFrom(whenNavigateFrom: (activity: A, data: Any) -> Unit) =
                    apply { this.whenNavigateFrom = whenNavigateFrom }

            fun whenNavigateTo(whenNavigateTo: (activity: A, data: Any) -> Unit) =
                    apply { this.whenNavigateTo = whenNavigateTo }

            fun build() = FunctionalNode(handleEventWhen,
                    whenNavigateTo,
                    whenNavigateFrom,
                    interceptNavigateBack,
                    actionNode)

            override fun toString(): String =
                    "Nodes.FunctionalNode.FunctionalNodeBuilder(handleEventWhen=" + handleEventWhen +
                            ", whenNavigateTo=" + whenNavigateTo + ", whenNavigateFrom=" + whenNavigateFrom +
                            ", interceptNavigateBack=" + interceptNavigateBack + ", actionNode=" + actionNode + ")"
        }

        companion object {

            fun <A: Activity> builder() = FunctionalNodeBuilder<A>()
        }
    }
}
