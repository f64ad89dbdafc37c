/*
 * Provides a themed text field that inflates a TextInputLayout ("tip") wrapping a
 * TextInputEditText and reads a label and input type from XML. The component registers itself as
 * the edit text's focus listener and text watcher. It validates with an optional Validator when
 * focus is lost. Once an error is shown, each keystroke validates again. Text changes are
 * forwarded to onTextChangedListener. Focus listeners set from outside are stored and called from
 * the component's own handler instead of being attached to the frame.
 */
package a2z.Mobile.BaseMultiEvent.components

import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.Event5969.R
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

class TextInputComponent(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr), TextWatcher, View.OnFocusChangeListener {

    /**
     * ServiceLocator is read during construction, so it must be set up before any instance is
     * inflated.
     */
    private val themeStore: AppConfig = ServiceLocator.getInstance().appSettings

    /**
     * When false, losing focus only re-applies the error that is already shown and does not run
     * the validator.
     */
    var validateOnUnFocus = true

    /**
     * This is filled by the setOnFocusChangeListener override and called first in onFocusChange,
     * with the edit text as the view.
     */
    private var focusListener: OnFocusChangeListener? = null

    /**
     * When this is null, validate() treats every input as valid.
     */
    var validator: Validator? = null

    /**
     * This holds the last text seen, so that setting the same text again does not fire
     * onTextChangedListener.
     */
    private var currentText = ""

    /**
     * Called with the new text whenever the text changes
     */
    var onTextChangedListener: (text: String) -> Unit = { }

    var inputEnabled: Boolean = true
        set(value) {
            // The edit text is disabled and the frame stops taking clicks, which also blocks
            // click-style fields set up through setOnClickListener.
            findViewById<TextInputEditText>(R.id.editText)?.isEnabled = value
            isClickable = value
            field = value
        }

    var text: String
        get() = findViewById<TextInputEditText>(R.id.editText)?.text.toString()
        set(value) {
            // Setting the text triggers onTextChanged, so the listener runs, and so does
            // validation if an error is shown.
            findViewById<TextInputEditText>(R.id.editText)?.setText(value)
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot set to true, the inflated views become children of this frame, and
        // every later findViewById depends on that.
        inflater.inflate(R.layout.component_text_input, this, true)

        findViewById<TextInputEditText>(R.id.editText).setHintTextColor(Color.parseColor("#23DE4F"))
        findViewById<TextInputEditText>(R.id.editText).invalidate()


        findViewById<TextInputEditText>(R.id.editText)?.onFocusChangeListener = this
        findViewById<TextInputEditText>(R.id.editText)?.addTextChangedListener(this)

        val themeColor: Int = themeStore.getColor("ThemeColor")

        // ColorStateList uses the first state set that matches. A focused field gets the theme
        // color, and an unfocused field keeps the layout's original hint color.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_focused),
            intArrayOf(-android.R.attr.state_focused)
        )

        val colors = intArrayOf(
            themeColor,
            findViewById<TextInputLayout>(R.id.tip).defaultHintTextColor!!.defaultColor
        )

        val csl = ColorStateList(states, colors)

        findViewById<TextInputLayout>(R.id.tip).defaultHintTextColor = csl
        findViewById<TextInputLayout>(R.id.tip).boxStrokeColor = themeColor

        // attrs is null when the view is built in code with the one-argument constructor, and then
        // neither the label nor the input type is applied.
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.TextInputComponent,
                0,
                0
            )
            findViewById<TextInputLayout>(R.id.tip).hint = typedArray.getString(R.styleable.TextInputComponent_label)
            findViewById<TextInputEditText>(R.id.editText)?.inputType =
                typedArray.getInt(R.styleable.TextInputComponent_android_inputType, InputType.TYPE_CLASS_TEXT) or InputType.TYPE_CLASS_TEXT
            // The TypedArray must be recycled after reading so that the shared instance can be
            // reused.
            typedArray.recycle()
        }
    }

    /**
     * The outer listener runs before validation, so it sees the error state from before the focus
     * change.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        focusListener?.onFocusChange(v, hasFocus)
        if (!hasFocus && validateOnUnFocus) {
            validate()
        } else {
            val tip = findViewById<TextInputLayout>(R.id.tip)
            // An error that is blank or null is cleared, and a real error message is set again
            // unchanged.
            if (tip.error.isNullOrBlank()) {
                showError(null)
            } else {
                showError(tip.error.toString())
            }
        }
    }

    override fun setOnFocusChangeListener(listener: OnFocusChangeListener) {
        focusListener = listener
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // Making the edit text non-focusable turns taps into clicks, and the same listener is set
        // on both the edit text and the frame.
        findViewById<TextInputEditText>(R.id.editText)?.isFocusable = false
        findViewById<TextInputEditText>(R.id.editText)?.setOnClickListener(l)
        super.setOnClickListener(l)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val tip = findViewById<TextInputLayout>(R.id.tip)
        // Nothing is validated while typing until an error first appears. After that, each change
        // validates again, so the error clears as soon as the input passes.
        if (!tip.error.isNullOrBlank()) {
            validate()
        }
        val nextText = s.toString()
        if (nextText != currentText) {
            onTextChangedListener(nextText)
        }
        currentText = nextText

    }

    override fun afterTextChanged(s: Editable?) {

    }


    fun showError(errorMsg: String?) {
        findViewById<TextInputLayout>(R.id.tip).error = errorMsg
    }

    fun setLabel(label: String) {
        findViewById<TextInputLayout>(R.id.tip).hint = label
    }

    fun setInputType(inputType: Int) {
        // This applies the same text class OR as the XML path, so both ways of setting the type
        // give the same result.
        findViewById<TextInputEditText>(R.id.editText)?.inputType = inputType or InputType.TYPE_CLASS_TEXT
    }

    fun setMinLines(lines: Int) {
        findViewById<TextInputEditText>(R.id.editText)?.minLines = lines
    }

    fun setImeAction(imeOptions: Int, action: () -> Unit) {
        findViewById<TextInputEditText>(R.id.editText)?.setImeOptions(imeOptions)
        // Runs the action when the configured IME action is triggered
        val imeListener = TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == imeOptions) {
                // Returning true consumes only the configured action, and any other action id
                // returns false so that the default handling still runs.
                action()
                true
            } else {
                false
            }
        }
        findViewById<TextInputEditText>(R.id.editText)?.setOnEditorActionListener(imeListener)
    }

    fun validate(): Boolean {
        // The text is read directly from the edit text, not from currentText.
        val inputText = findViewById<TextInputEditText>(R.id.editText)?.text.toString()
        validator?.let {
            if (it.isValid(inputText)) {
                showError(null)
            } else {
                showError(it.errorMessage())
            }
        }
        // isValid is called a second time on the same text for the return value. With no
        // validator, the result is true and any error shown stays untouched.
        return validator?.isValid(inputText) ?: true
    }
}
