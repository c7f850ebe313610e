// Stand-in for Credential Manager (androidx.credentials.exceptions): why a sign-in gave no credential.
package androidx.credentials.exceptions

abstract class GetCredentialException(val type: String, val errorMessage: CharSequence? = null) :
    Exception(errorMessage?.toString())

/** The device has no credential for any option of the request. */
class NoCredentialException @JvmOverloads constructor(errorMessage: CharSequence? = null) :
    GetCredentialException("NoCredential", errorMessage)

/** No credential provider is set up on the device. */
class GetCredentialProviderConfigurationException @JvmOverloads constructor(errorMessage: CharSequence? = null) :
    GetCredentialException("ProviderConfiguration", errorMessage)

/** The user closed the sheet. */
class GetCredentialCancellationException @JvmOverloads constructor(errorMessage: CharSequence? = null) :
    GetCredentialException("Cancellation", errorMessage)
