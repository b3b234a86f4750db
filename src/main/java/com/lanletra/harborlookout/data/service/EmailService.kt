/*
 * Sends a message to an email web endpoint as a JSON POST from a background IntentService, and
 * reports progress with toasts. The companion's startActionSendEmail reads the endpoint from
 * ResourceProvider, packs the address, message and URL into an intent and starts the service.
 * onHandleIntent then unpacks them on the service's worker thread and calls handleActionSendEmail.
 * Toasts are posted to the main looper because that work never runs on the main thread.
 */
package com.lanletra.harborlookout.data.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.widget.Toast
import com.lanletra.harborlookout.R
import com.lanletra.harborlookout.util.ResourceProvider
import java.io.DataOutputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

class EmailService : IntentService("EmailService") {

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {

            // Only the send action is handled; an intent with any other action is ignored.
            when(intent.action) {
                ACTION_SEND_EMAIL -> {
                    // All three extras are required: a missing one throws NullPointerException out
                    // of onHandleIntent before any toast or network call.
                    val email = intent.getStringExtra(EXTRA_EMAIL) ?: throw NullPointerException()
                    val theMessage = intent.getStringExtra(EXTRA_MESSAGE) ?: throw NullPointerException()
                    val endpointURL = intent.getStringExtra(EXTRA_URL) ?: throw NullPointerException()
                    handleActionSendEmail(email, theMessage, endpointURL)
                }
            }
        }
    }

    private fun handleActionSendEmail(email: String, theMessage: String, endpointURL: String) {

        val api = URL(endpointURL)
        // The connection is created before the try so the finally block can disconnect it; errors
        // from opening or casting it are not caught by the catch below.
        val connection : HttpsURLConnection = api.openConnection() as HttpsURLConnection

        try {
            val message = getString(R.string.sending_email)
            showToastMessage(message)

            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8")
            connection.setRequestProperty("Accept", "application/json")
            connection.doOutput = true
            connection.doInput = true
            connection.useCaches = false
            connection.connect()

            val jsonParam = JSONObject()
            jsonParam.put("emailAddress", email)
            jsonParam.put("message", theMessage)

            // use closes the stream after writing; writeBytes sends only the low byte of each
            // character of the JSON text.
            DataOutputStream(connection.outputStream).use { os ->
                os.writeBytes(jsonParam.toString())
                os.flush()
            }

            // Reading responseCode completes the request, and only 200 counts as success, so a 201
            // or 204 reply shows the error toast.
            val responseMessage = if (connection.responseCode == HttpsURLConnection.HTTP_OK)
                getString(R.string.email_sent_successfully)
            else
                getString(R.string.error_sending_email)
            showToastMessage(responseMessage)

        } catch (e: Exception) {
                // Any exception during the exchange is logged and reported with the same toast as
                // a non-200 reply.
                Log.i("Error sending email: ", e.message ?: e.toString())
                showToastMessage(getString(R.string.error_sending_email))
        } finally {
            connection.disconnect()
        }
    }

    private fun showToastMessage(message: String) {
        // The Handler on the main looper moves the toast onto the UI thread; applicationContext is
        // used because the service stops once its intent is handled.
        Handler(mainLooper).post(object : Runnable {
            override fun run() {
                Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
            }
        })
    }

    companion object {
        private const val ACTION_SEND_EMAIL = "SEND_EMAIL"
        private const val EXTRA_EMAIL = "EMAIL"
        private const val EXTRA_MESSAGE = "MESSAGE"
        private const val EXTRA_URL = "URL"

        @JvmStatic
        fun startActionSendEmail(context: Context, email: String, message: String) {
            // The endpoint is resolved by the caller and travels as an extra, so the service needs
            // no ResourceProvider of its own.
            val emailApiUrl = ResourceProvider(context).emailApiEndpoint()

            val intent = Intent(context, EmailService::class.java)
            intent.run {
                action = ACTION_SEND_EMAIL
                putExtra(EXTRA_EMAIL, email)
                putExtra(EXTRA_MESSAGE, message)
                putExtra(EXTRA_URL, emailApiUrl)
            }

            context.startService(intent)
        }
    }
}
