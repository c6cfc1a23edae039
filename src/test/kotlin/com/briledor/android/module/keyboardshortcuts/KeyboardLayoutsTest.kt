/*
 * Reads the keyboard layouts this app offers in the same way the platform reads them. The test
 * queries the app's own receivers for the layout action and follows the receiver's meta-data to an
 * XML resource. It walks each keyboard-layout element of that resource, checks that its raw key
 * map is an overlay, and collects each layout's name against its label. The result must be exactly
 * the three expected layouts.
 */
package com.briledor.android.module.keyboardshortcuts

import android.content.Intent
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.xmlpull.v1.XmlPullParser

private const val ANDROID = "http://schemas.android.com/apk/res/android"

@RunWith(RobolectricTestRunner::class)
class KeyboardLayoutsTest {

    /** What the platform does: the receiver's meta-data names the layouts, each a raw overlay map. */
    @Test
    fun theReceiversMetaDataOffersTheThreeLayouts() {
        val context = RuntimeEnvironment.getApplication()
        val receivers = context.packageManager.queryBroadcastReceivers(
            Intent("android.hardware.input.action.QUERY_KEYBOARD_LAYOUTS").setPackage(context.packageName),
            PackageManager.GET_META_DATA
        )
        // single() also fails if the package declares no receiver for the action or declares more
        // than one.
        assertEquals(KeyboardLayoutsReceiver::class.java.name, receivers.single().activityInfo.name)
        val xmlId = receivers.single().activityInfo.metaData.getInt("android.hardware.input.metadata.KEYBOARD_LAYOUTS")

        val layouts = mutableMapOf<String, String>()
        val parser = context.resources.getXml(xmlId)
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // Skips end tags, text and any element other than keyboard-layout, such as the
            // enclosing root.
            if (parser.eventType != XmlPullParser.START_TAG || parser.name != "keyboard-layout") continue
            // A label attribute that is not a resource reference yields 0, and getString then
            // throws.
            val label = context.getString(parser.getAttributeResourceValue(ANDROID, "label", 0))
            val map = context.resources.openRawResource(parser.getAttributeResourceValue(ANDROID, "keyboardLayout", 0))
                .bufferedReader().readLines()
            // Blank lines and lines starting with # are skipped, so the first real line of the map
            // must declare the overlay type.
            assertTrue(map.first { it.isNotBlank() && !it.startsWith("#") } == "type OVERLAY")
            // The name is read as a plain string, and a repeated name would overwrite the earlier
            // entry.
            layouts[parser.getAttributeValue(ANDROID, "name")] = label
        }

        assertEquals(
            mapOf(
                "keyboard_layouts_de_de" to "German keyboard",
                "keyboard_layouts_es_es" to "Spanish keyboard",
                "keyboard_layouts_fr_fr" to "French keyboard"
            ),
            layouts
        )
    }
}
