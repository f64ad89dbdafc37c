package a2z.Mobile.BaseMultiEvent.components

/**
 * A rule for a TextInputComponent's text, with the error shown when the text breaks it.
 */
interface Validator {
    fun isValid(text: String): Boolean

    fun errorMessage(): String
}

/** The text must not be blank. */
class RequiredValidator(private val message: String) : Validator {
    override fun isValid(text: String) = text.isNotBlank()

    override fun errorMessage() = message
}

/** The text must be an e-mail address. */
class EmailValidator(private val message: String) : Validator {
    override fun isValid(text: String) = android.util.Patterns.EMAIL_ADDRESS.matcher(text).matches()

    override fun errorMessage() = message
}
