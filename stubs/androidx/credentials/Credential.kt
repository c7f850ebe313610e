// Stand-in for Credential Manager (androidx.credentials): a credential a provider gave.
package androidx.credentials

import android.os.Bundle

abstract class Credential(val type: String, val data: Bundle)

open class CustomCredential(type: String, data: Bundle) : Credential(type, data)
