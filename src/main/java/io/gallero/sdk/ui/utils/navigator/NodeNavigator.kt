/*
 * Routes navigation events to the first node whose predicate accepts them and keeps a
 * last-in-first-out history of events for non-action nodes. navigate finds the node and runs
 * action nodes at once without recording them. For other nodes it first leaves the current top
 * node (navigateFrom), then enters the target (navigateTo), unwinding back to an event already in
 * history instead of pushing it twice. When navigate gets a null Activity, events are only
 * recorded. bind re-enters the top event and unbind leaves it, so node callbacks pair up across
 * Activity lifecycles.
 */
package io.gallero.sdk.ui.utils.navigator

import android.app.Activity
import java.util.Collections
import java.util.LinkedList
import java.util.Queue

open class NodeNavigator<in A : Activity>(private val nodes: List<NavigationNode<A>>): ActivityBindingNavigator() {

    interface NavigationNode<in A : Activity> {

        val isActionNode: Boolean

        fun canHandleNavigationEvent(event: Any): Boolean

        fun navigateTo(activity: A, data: Any)

        fun navigateFrom(activity: A, data: Any)

        fun interceptBackNavigation(activity: A): Boolean
    }

    // Last-in-first-out: the most recently opened event is at the head
    private val history: Queue<Any> = Collections.asLifoQueue(LinkedList<Any>())

    private fun navigateFromTopNode() {
        if (!history.isEmpty()) {
            val topEvent = history.peek()
            val node = nodeForEvent(topEvent)
            node.navigateFrom(activity = activity as A, data = topEvent)
        }
    }

    private fun navigateToNewNode(event: Any, node: NavigationNode<A>) {
        navigateFromTopNode()
        node.navigateTo(activity = activity as A, data = event)
        // Pushed after the callbacks, so navigateFromTopNode acted on the previous top, not on
        // this event.
        history.add(event)
    }

    private fun navigateToNodeInHistory(event: Any) {
        // The caller has checked that the event is in history, so this loop ends. For example,
        // history C, B, A with C on top, navigating to A calls navigateFrom on C and then B,
        // leaving A on top, which is then re-entered.
        while (event != history.peek()) {
            val topEvent = history.poll()
            val n = nodeForEvent(topEvent)
            n.navigateFrom(activity = activity as A, data = topEvent)
        }
        val node = nodeForEvent(event)
        node.navigateTo(activity = activity as A, data = event)
    }

    private fun navigateToTopNode() {
        if (!history.isEmpty()) {
            val topEvent = history.peek()
            val node = nodeForEvent(topEvent)
            node.navigateTo(activity = activity as A, data = topEvent)
        }
    }

    /**
     * Node order matters: the first node in the list whose predicate accepts the event wins. An
     * unmatched event throws NavigationException, even for an event already in history.
     */
    private fun nodeForEvent(event: Any) = nodes.firstOrNull { it.canHandleNavigationEvent(event) }
            ?: throw NavigationException("No node for event: $event")

    /**
     * Re-enters the top event for the new Activity, including events recorded while no Activity
     * was passed.
     */
    override fun bind(activity: Activity) {
        super.bind(activity)
        navigateToTopNode()
    }

    public override fun navigate(activity: Activity?, event: Any) {

        // Resending the current top event, compared with equals, does nothing. An empty history
        // peeks null, which never equals a non-null event.
        if (event == history.peek()) {
            return
        }

        // With no Activity the event is pushed without a node lookup, so an unmatched event fails
        // later, when bind or navigateBack resolves it.
        if (activity == null) {
            history.add(event)
            return
        }

        val node = nodeForEvent(event)
        // Action nodes run once and are kept out of history, so back navigation never returns to
        // them.
        if (node.isActionNode) {
            node.navigateTo(activity = super.activity as A, data = event)
        } else {
            if (history.contains(event)) {
                navigateToNodeInHistory(event)
            } else {
                navigateToNewNode(event = event, node = node)
            }
        }
    }

    /**
     * Returns false only when history is empty. Otherwise it pops the top event. Unless that node
     * intercepts back, it leaves the node and re-enters the next event, or finishes the Activity
     * if none is left.
     */
    fun navigateBack(): Boolean {
        if (!history.isEmpty()) {
            val topEvent = history.poll()
            val node = nodeForEvent(topEvent)
            if (!node.interceptBackNavigation(activity = activity as A)) {
                node.navigateFrom(activity = activity as A, data = topEvent)

                if (!history.isEmpty()) {
                    val nextTopEvent = history.peek()
                    val n = nodeForEvent(nextTopEvent)
                    n.navigateTo(activity = activity as A, data = nextTopEvent)
                } else {
                    activity?.finish()
                }
                return true
            } else {
                // An intercepted back pushes the event back on top, so history is unchanged.
                history.add(topEvent)
                return true
            }
        }
        return false
    }

    override fun unbind() {
        if (activity == null) {
            return
        }
        // Leaves the top node while the Activity is still held, so navigateFrom receives it. A
        // second unbind returns early.
        navigateFromTopNode()
        super.unbind()
    }
}
