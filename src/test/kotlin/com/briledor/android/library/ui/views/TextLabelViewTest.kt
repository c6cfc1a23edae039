/*
 * Builds TextLabelView from a Robolectric attribute set and checks what its initialisation does
 * with the XML attributes. With editable set, the text view is a visible EditText with plain text
 * input, and the label, text, pixel text size and maxLines are applied. A second test shows that
 * while the placeholder is shown, it replaces the displayed text and the view with id
 * labelEditTextLabelTextView is GONE. Turning isShowPlaceholder off brings the real text back.
 */
package com.briledor.android.library.ui.views

import android.text.InputType
import android.view.View
import android.widget.EditText
import com.briledor.android.library.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class TextLabelViewTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    @Config(qualifiers = "xhdpi") // a text size in px stays in px on a dense screen
    fun xmlAttributesSurviveTheViewsInitialisation() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.editable, "true")
            .addAttribute(R.attr.label, "Name")
            .addAttribute(R.attr.text, "Alice")
            .addAttribute(R.attr.textSize, "30px")
            .addAttribute(android.R.attr.minLines, "2")
            .addAttribute(android.R.attr.maxLines, "3")
            .build()

        val view = TextLabelView(context, attrs)

        assertTrue(view.isEditable)
        assertTrue(view.getTextView() is EditText)
        assertEquals(View.VISIBLE, view.getTextView().visibility)
        assertEquals("Name", view.label)
        assertEquals("Alice", view.displayedText)
        // At xhdpi the density is 2, so reading "30px" as sp or dp would give 60. textSize returns
        // pixels, so 30 is expected.
        assertEquals(30f, view.getTextView().textSize, 0.01f)
        // The expected value is the bare text class, with no variation flags.
        assertEquals(InputType.TYPE_CLASS_TEXT, view.getTextView().inputType)
        // maxLines comes from the platform attribute android:maxLines.
        assertEquals(3, view.maxLines)
    }

    @Test
    fun placeholderReplacesTheTextWhileShown() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.text, "Alice")
            .addAttribute(R.attr.placeholder, "Your name")
            .addAttribute(R.attr.showPlaceholder, "true")
            .build()

        val view = TextLabelView(context, attrs)
        assertEquals("Your name", view.displayedText)
        assertEquals(View.GONE, view.findViewById<View>(R.id.labelEditTextLabelTextView).visibility)

        view.isShowPlaceholder = false
        // The setter takes effect at once, with no layout pass in between.
        assertEquals("Alice", view.displayedText)
    }
}
