// Stand-in for Credential Manager (androidx.credentials): one kind of credential a request accepts.
package androidx.credentials

abstract class CredentialOption {
    /** The credential this device's provider gives for the option, or null when it has none. */
    internal abstract fun answer(): Credential?
}
