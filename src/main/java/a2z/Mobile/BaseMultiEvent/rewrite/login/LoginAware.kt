package a2z.Mobile.BaseMultiEvent.rewrite.login

/** A screen that can host the login page (fragment type 0). */
interface LoginAware
