// Stand-in for Credential Manager (androidx.credentials): the credential a sign-in gave.
package androidx.credentials

class GetCredentialResponse(val credential: Credential)
