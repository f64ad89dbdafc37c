package a2z.Mobile.BaseMultiEvent.components

/**
 * A rule for a TextInputComponent's text, with the error shown when the text breaks it.
 */
interface Validator {
    fun isValid(text: String): Boolean

    fun errorMessage(): String
}
