/*
 * Builds a TextInputComponent from an attribute set with a textPassword input type and a Password
 * label, and attaches an e-mail validator. It then checks how the attributes reach the component's
 * inner views and when validation shows an error.
 */
package a2z.Mobile.BaseMultiEvent.components

import a2z.Mobile.Event5969.R
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.text.InputType
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextInputComponentTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.inputType, "textPassword").addAttribute(R.attr.label, "Password").build()
    private val input = TextInputComponent(activity, attrs).apply { validator = EmailValidator("Not an e-mail") }
    private val tip = input.findViewById<TextInputLayout>(R.id.tip)
    private val editText = input.findViewById<EditText>(R.id.editText)

    @Test
    fun readsItsLabelAndInputType() {
        assertEquals("Password", tip.hint)
        // textPassword maps to the text class plus the password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, editText.inputType)
    }

    @Test
    fun validatesOnUnfocusAndWhileAnErrorShows() {
        input.text = "ann@example"
        assertNull(tip.error) // no error while typing
        // Passing false as the focus change stands for the field losing focus, and that triggers
        // validation.
        input.onFocusChange(editText, false)
        assertEquals("Not an e-mail", tip.error)
        // While the error shows, setting new text revalidates at once and clears it.
        input.text = "ann@example.com"
        assertNull(tip.error) // revalidated while the error showed

        // With validateOnUnFocus off, losing focus no longer sets an error for bad text.
        input.validateOnUnFocus = false
        input.text = "ann@"
        input.onFocusChange(editText, false)
        assertNull(tip.error)
    }
}
