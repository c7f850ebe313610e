// Stand-in for Sign in with Google's ID token option: answers with the device's Google account and a new ID token.
package com.google.android.libraries.identity.googleid

import androidx.credentials.Credential
import androidx.credentials.CredentialOption
import com.google.android.gms.auth.api.signin.GoogleSignIn

class GetGoogleIdOption private constructor(
    private val serverClientId: String,
    private val filterByAuthorizedAccounts: Boolean,
) : CredentialOption() {

    override fun answer(): Credential? {
        val account = GoogleSignIn.getDeviceAccount() ?: return null
        val grant = account[0] + " " + serverClientId
        synchronized(authorized) {
            if (filterByAuthorizedAccounts && grant !in authorized) return null
            authorized.add(grant)
        }
        return GoogleIdTokenCredential(account[0], GoogleSignIn.issueIdToken(account[0], account[1], serverClientId))
    }

    class Builder {
        private var serverClientId: String? = null
        private var filterByAuthorizedAccounts = true

        fun setFilterByAuthorizedAccounts(filter: Boolean): Builder {
            filterByAuthorizedAccounts = filter
            return this
        }

        fun setServerClientId(serverClientId: String): Builder {
            this.serverClientId = serverClientId
            return this
        }

        /**
         * Ignored here; the real option can sign a single returning account in without a prompt.
         */
        fun setAutoSelectEnabled(autoSelect: Boolean): Builder = this

        fun build(): GetGoogleIdOption {
            val id = requireNotNull(serverClientId) { "The server client id is needed" }
            return GetGoogleIdOption(id, filterByAuthorizedAccounts)
        }
    }

    private companion object {
        /** Account and client id pairs that signed in before (what "authorized accounts" filters on). */
        val authorized = mutableSetOf<String>()
    }
}
