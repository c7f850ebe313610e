// Stand-in for Credential Manager (androidx.credentials): no sheet is shown; the first option the device can answer
// gives the credential, none gives NoCredentialException; a test can make the next request fail (failNext).
package androidx.credentials

import android.content.Context
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException

class CredentialManager private constructor() {

    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
        takeFailure()?.let { throw it }
        for (option in request.credentialOptions) {
            option.answer()?.let { return GetCredentialResponse(it) }
        }
        throw NoCredentialException("No credentials available")
    }

    companion object {
        private var nextFailure: GetCredentialException? = null

        @JvmStatic
        fun create(context: Context): CredentialManager = CredentialManager()

        /** Test hook: the next request throws this (e.g. GetCredentialCancellationException for a cancel). */
        @JvmStatic
        @Synchronized
        fun failNext(failure: GetCredentialException?) {
            nextFailure = failure
        }

        @Synchronized
        private fun takeFailure(): GetCredentialException? = nextFailure.also { nextFailure = null }
    }
}
