// Stand-in for Credential Manager: the first option the device can answer gives the credential, else NoCredentialException.
package androidx.credentials

import android.content.Context
import androidx.credentials.exceptions.NoCredentialException

class CredentialManager private constructor() {

    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
        for (option in request.credentialOptions) {
            option.answer()?.let { return GetCredentialResponse(it) }
        }
        throw NoCredentialException("No credentials available")
    }

    companion object {
        fun create(context: Context): CredentialManager = CredentialManager()
    }
}
