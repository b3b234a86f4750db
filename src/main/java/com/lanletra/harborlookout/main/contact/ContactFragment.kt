package com.lanletra.harborlookout.main.contact

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.lanletra.harborlookout.R
import com.lanletra.harborlookout.data.service.EmailService

/**
 * Fragment with a contact form that sends an email address and message.
 */
class ContactFragment : Fragment(), ContactContract.View {
    override lateinit var presenter: ContactContract.Presenter
    private var isActive: Boolean = false
    override fun isActive(): Boolean = isAdded
    override fun setActive(isActive: Boolean) { this.isActive = isActive }

    /**
     * Return true or false whether an email address and message are valid
     * according to the input constraints.
     *
     * @param emailAddress a string containing a valid or invalid email address
     * @param message      a string containing a valid or invalid message
     * @return true if the email address and message are within a valid
     * constraint, false if they are not
     */
    private fun areValidInputs(emailAddress: String, message: String): Boolean {
        // Both checks always run, so an empty message still gets its error when the email address
        // also fails.
        var valid = true

        if (emailAddress.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
            valid = false
            // With no fragment view the error display is skipped, but the result is still false.
            view?.findViewById<TextInputLayout>(R.id.email_address_input)?.isErrorEnabled = true
            view?.findViewById<TextInputLayout>(R.id.email_address_input)?.error = "Invalid email address"
        }

        // Only emptiness is checked, so a message of just spaces passes.
        if (message.isEmpty()) {
            valid = false
            view?.findViewById<TextInputLayout>(R.id.message_input)?.isErrorEnabled = true
            view?.findViewById<TextInputLayout>(R.id.message_input)?.error = "Message required"
        }

        return valid
    }

    /**
     * Remove the text from a given {@link EditText} and disable the error
     * that corresponds to the EditText.
     *
     * @param rootView  the root fragment {@link View}
     * @param fieldId   the {@code EditText} resource id
     * @param inputLayoutId the {@code TextInputLayout} resource id whose error is cleared
     */
    override fun clearField(rootView: View, fieldId: Int, inputLayoutId: Int) {
        // Setting the error to null removes the message, then disabling the error frees the space
        // it took under the field.
        rootView.findViewById<EditText>(fieldId).text.clear()
        rootView.findViewById<TextInputLayout>(inputLayoutId).error = null
        rootView.findViewById<TextInputLayout>(inputLayoutId).isErrorEnabled = false
    }

    override fun submitContactForm(rootView: View) {
        val emailAddress = rootView.findViewById<EditText>(R.id.email_address).text.toString()
        val message = rootView.findViewById<EditText>(R.id.message_box).text.toString()

        if (areValidInputs(emailAddress, message)) {
            // Throws if the fragment is not attached, since activity is then null. The fields are
            // cleared only after a valid submit, so invalid input stays for correction.
            EmailService.startActionSendEmail(activity as Context, emailAddress, message)
            clearField(rootView, R.id.email_address, R.id.email_address_input)
            clearField(rootView, R.id.message_box, R.id.message_input)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.contact_frag, container, false)

        rootView.findViewById<Button>(R.id.clear_email).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    clearField(rootView, R.id.email_address, R.id.email_address_input)
                }
        })

        rootView.findViewById<Button>(R.id.clear_message).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clearField(rootView, R.id.message_box, R.id.message_input)
            }
        })

        rootView.findViewById<Button>(R.id.submit_form).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                submitContactForm(rootView)
            }
        })

        // Asks the host to include this fragment in options menu callbacks.
        setHasOptionsMenu(true)

        return rootView
    }

    companion object {
        fun newInstance(): ContactFragment {
            return ContactFragment()
        }
    }
}
