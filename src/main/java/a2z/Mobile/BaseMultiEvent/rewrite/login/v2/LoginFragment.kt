/*
 * Wires the login form's four text inputs to validators and to RegisterViewModel. The register
 * button sends all four fields and sign-in sends email and password. The view model's message then
 * either swaps this fragment for LoggedInFragment and tells the hosting activity, or is shown as
 * an error.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.BaseMultiEvent.components.EmailValidator
import a2z.Mobile.BaseMultiEvent.components.RequiredValidator
import a2z.Mobile.BaseMultiEvent.components.TextInputComponent
import a2z.Mobile.BaseMultiEvent.rewrite.login.LoginListener
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentUtils
import a2z.Mobile.Event5969.R
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** The login page while signed out: registers a new account or signs an existing one in. */
class LoginFragment : Fragment() {

    private lateinit var viewModel: RegisterViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The four inputs are destructured in the order of the id list, so reordering one without
        // the other swaps fields.
        val (firstName, lastName, email, password) = listOf(R.id.firstName, R.id.lastName, R.id.email, R.id.password).map { view.findViewById<TextInputComponent>(it) }
        listOf(firstName, lastName, password).forEach { it.validator = RequiredValidator(getString(R.string.login_required)) }
        email.validator = EmailValidator(getString(R.string.login_invalid_email))
        // Scoped to this fragment, so it outlives configuration changes.
        viewModel = ViewModelProviders.of(this).get(RegisterViewModel::class.java)
        // Every field is validated, so each shows its own error; nothing is sent while one fails.
        fun valid(vararg fields: TextInputComponent) = fields.map { it.validate() }.all { it }
        view.findViewById<View>(R.id.registerBtn).setOnClickListener {
            if (valid(firstName, lastName, email, password)) {
                viewModel.register(RegisterViewModel.RegisterRequest(firstName.text, lastName.text, email.text, password.text))
            }
        }
        view.findViewById<View>(R.id.signInBtn).setOnClickListener {
            if (valid(email, password)) viewModel.login(email.text, password.text)
        }
        FragmentUtils.observe(viewModel.message, this) {
            // Only the exact text "Success" counts as signed in; any other message is treated as
            // an error.
            if (it == "Success") {
                // Puts LoggedInFragment into this fragment's own container under the same tag,
                // then notifies the activity only if it is a LoginListener.
                fragmentManager!!.beginTransaction().replace(id, LoggedInFragment(), tag).commit()
                (activity as? LoginListener)?.onLogin()
            } else {
                FragmentUtils.showError(this, it)
            }
        }
    }
}
