// Stand-in for Credential Manager (androidx.credentials.exceptions): why a sign-in gave no credential.
package androidx.credentials.exceptions

abstract class GetCredentialException(val errorMessage: CharSequence?) : Exception(errorMessage?.toString())

/** The device has no credential for any option of the request. */
class NoCredentialException(errorMessage: CharSequence?) : GetCredentialException(errorMessage)

/** No credential provider is set up on the device (the stand-in never gives it; the code tells it apart). */
class GetCredentialProviderConfigurationException(errorMessage: CharSequence?) : GetCredentialException(errorMessage)
