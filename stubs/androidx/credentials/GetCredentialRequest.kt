// Stand-in for Credential Manager (androidx.credentials): what a sign-in accepts.
package androidx.credentials

class GetCredentialRequest private constructor(val credentialOptions: List<CredentialOption>) {
    class Builder {
        private val options = mutableListOf<CredentialOption>()

        fun addCredentialOption(option: CredentialOption): Builder {
            options.add(option)
            return this
        }

        fun build(): GetCredentialRequest {
            require(options.isNotEmpty()) { "At least one credential option is needed" }
            return GetCredentialRequest(options.toList())
        }
    }
}
