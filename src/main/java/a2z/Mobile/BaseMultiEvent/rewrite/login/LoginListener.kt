package a2z.Mobile.BaseMultiEvent.rewrite.login

/** Told when the user has logged in. */
interface LoginListener {
    fun onLogin()
}
