/*
 * Exercises how NodeNavigator routes navigation events to a list of nodes bound to an activity.
 * Every node writes its calls into one shared list. The "in true" part of each entry shows the
 * navigator passed the bound activity itself. The tests cover first-match order, an unmatched
 * event raising NavigationException, an action sent before bind being held until bind, and the
 * back stack of screen nodes that ends by finishing the activity.
 */
package io.gallero.sdk.ui.utils.navigator

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NodeNavigatorTest {

    /**
     * Creating the activity is enough for isFinishing to change when the navigator finishes it.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).create().get()
    private val calls = mutableListOf<String>()

    /**
     * Builds a screen node keyed on the name; entering it logs "to <data> in <same activity>" and
     * leaving it logs "from <data>".
     */
    private fun recordingNode(name: String) = Nodes.node<Activity>(Nodes.key(name))
        .whenNavigateTo { a, data -> calls.add("to $data in ${a === activity}") }
        .whenNavigateFrom { _, data -> calls.add("from $data") }
        .build()

    @Test
    fun anEventReachesTheFirstNodeThatMatchesIt() {
        // The first node matches any String by its class, and the second matches only "CANCEL".
        // Both match "CANCEL", so list order decides.
        val navigator = NodeNavigator<Activity>(listOf(
            Nodes.actionNode(Nodes.key(String::class.java)) { a, data -> calls.add("string $data in ${a === activity}") },
            Nodes.actionNode(Nodes.key("CANCEL")) { _, _ -> calls.add("second node") }
        ))
        navigator.bind(activity)

        navigator.navigate("CANCEL")

        assertEquals(listOf("string CANCEL in true"), calls)
    }

    @Test(expected = NavigationException::class)
    fun anEventNoNodeMatchesIsAnError() {
        val navigator = NodeNavigator<Activity>(listOf(recordingNode("A")))
        navigator.bind(activity)

        navigator.navigate("B")
    }

    @Test
    fun anActionSentWhileUnboundRunsWhenTheActivityIsBound() {
        val navigator = NodeNavigator<Activity>(listOf(
            Nodes.actionNode(Nodes.anyOf(listOf("RESULT"))) { _, data -> calls.add("action $data") }
        ))

        navigator.navigate("RESULT")
        // The navigator is not yet bound, so the action must not run.
        assertTrue(calls.isEmpty())

        navigator.bind(activity)
        // Binding runs the held action once.
        assertEquals(listOf("action RESULT"), calls)
    }

    @Test
    fun screenNodesStackAndBackReturnsToThePreviousOneThenFinishes() {
        val navigator = NodeNavigator<Activity>(listOf(recordingNode("A"), recordingNode("B")))
        navigator.bind(activity)

        navigator.navigate("A")
        navigator.navigate("B")
        assertTrue(navigator.navigateBack())
        // A logs "to A". B logs "from A" then "to B". Back logs "from B" then "to A".
        assertEquals(listOf("to A in true", "from A", "to B in true", "from B", "to A in true"), calls)

        assertFalse(activity.isFinishing)
        // With only A left on the stack, back finishes the activity and still returns true; a
        // further back returns false.
        assertTrue(navigator.navigateBack())
        assertTrue(activity.isFinishing)
        assertFalse(navigator.navigateBack())
    }
}
