/*
 * Runs Google sign-in through Credential Manager for one of several account operations and passes
 * the resulting ID token to the SDK's login, bind, unbind or verify calls. The flow always starts
 * with init, which stores the activity and builds the Google ID option from a manifest client id.
 * Then login records the operation type, checks Play services and starts an asynchronous
 * credential request. The result comes back to handleSignInResult, which routes it by the stored
 * type. Each outcome is broadcast to every registered SDK listener. State lives in one shared
 * singleton, so the type, token and user id persist across calls.
 */
package com.star.union.elvator.third

import android.app.Activity
import android.text.TextUtils
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialProviderConfigurationException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.star.union.network.ErrorCode
import com.star.union.network.ElvaTorSDK
import com.star.union.network.entity.response.AccountInfo
import com.star.union.network.plugin.interfaces.OnBindListener
import com.star.union.network.plugin.interfaces.OnLoginListener
import com.star.union.network.plugin.interfaces.OnVerifyAccountListener
import com.star.union.network.utils.Logger
import com.star.union.elvator.Utils.ElvaTorUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the sign-in state for the whole app through one shared instance, so a second login call
 * overwrites the type and token that an earlier, still-running request will read when it
 * completes.
 */
class ThirdGoogleAuth {

    /**
     * Operation requested by the latest login call. It is read later inside coroutine and SDK
     * callbacks to pick which listener method fires, so it must stay unchanged until the flow
     * finishes.
     */
    private var type: Int = 0
    private var mActivity: Activity? = null
    private var credentialManager: CredentialManager? = null
    private var googleIdOption: GetGoogleIdOption? = null
    /**
     * Most recent Google ID token, set either by setAuthToken or by a successful credential fetch.
     * The ENTER_GAME path resends it without prompting the user again.
     */
    private var newToken: String? = null
    /**
     * User id passed to reLogin on the ENTER_GAME path. It starts as null, is cleared to an empty
     * string after a successful login, and is set to the verified user id after a successful
     * verify.
     */
    private var enterUserId: String? = null

    companion object {
        private var instance: ThirdGoogleAuth? = null

        /**
         * Creates the instance lazily, and the lock ensures two threads cannot each create one.
         */
        @Synchronized
        fun getInstance(): ThirdGoogleAuth {
            if (instance == null){
                instance = ThirdGoogleAuth()
            }
            return instance!!
        }
    }


    /**
     * Lets the caller seed the token used by the ENTER_GAME path. A later successful sign-in
     * replaces it.
     */
    fun setAuthToken(token: String?) {
        newToken = token
    }

    /**
     * Must run before either login overload. login(type) uses the activity stored here, and login
     * checks Play services against that stored activity, not the one passed in.
     */
    fun init(activity: Activity) {
        mActivity = activity
        //1.先检查是否有google play service
        val isSupport = isGooglePlayServicesAvailable(activity)
        // If Play services are missing, googleIdOption stays null, and login() reports the failure.
        if (!isSupport) {
            Logger.d("google service is not available")
            return
        }
        // The server client id comes from application meta-data. An empty or missing value leaves
        // googleIdOption null, which makes every type except ENTER_GAME fail in login.
        val serverClientId = ElvaTorUtil.readMetaDataFromApplication(
            activity, "com.elvator.sdk.google_APP_ID"
        )
        if (TextUtils.isEmpty(serverClientId)) {
            Logger.d("请在AndroidManifest.xml配置com.elvator.sdk.google_APP_ID的值")
            return
        }
        // With auto-select off, Credential Manager shows the account chooser instead of signing in
        // silently, even when only one account qualifies.
        googleIdOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)//true是只显示之前当前app授权过的账号，false是显示设备上所有账号。
            .setServerClientId(serverClientId!!)
            .setAutoSelectEnabled(false)
            .build()
    }


    /**
     * Uses the activity captured by init, so calling this before init sends a null activity and no
     * credential request is made.
     */
    fun login(type: Int) {
        login(mActivity, type)
    }

    /**
     * Order matters here: the failure check, then the ENTER_GAME token reuse, then the interactive
     * auth. The type is stored first so that asynchronous callbacks route correctly.
     */
    fun login(activity: Activity?, type: Int) {
        this.type = type

        val isSupport = isGooglePlayServicesAvailable(mActivity)
        // Without Play services, or without the option init builds from the manifest's client id
        // (which all but type 5 need), each type reports its failure.
        if (!isSupport || (googleIdOption == null && type != ElvaTorSDK.ENTER_GAME)) {
            // Callbacks are sent under the listener list's lock. For example, a LOGIN call on a
            // device without Play services gives each listener loginFailed with the
            // service-unavailable code and the provider name "google". ENTER_GAME has no branch,
            // so it gets no callback here.
            val listeners = ElvaTorSDK.getInstance().getElvaTorListeners()
            synchronized(listeners!!) {
                for (i in listeners.indices) {
                    when (type) {
                        ElvaTorSDK.BIND_ACCOUNT -> listeners[i].bindFailed(
                            ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code,
                            ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg
                        )

                        ElvaTorSDK.UNBIND_ACCOUNT -> listeners[i].unBindFailed(
                            ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code,
                            ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg
                        )

                        ElvaTorSDK.LOGIN -> listeners[i].loginFailed(
                            ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code, "google",
                            ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg
                        )

                        ElvaTorSDK.PGS_SWITCH -> listeners[i].loginFailed(
                            ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code, "google",
                            ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg
                        )

                        ElvaTorSDK.VERIFY -> listeners[i].verifyFailed(
                            ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code,
                            ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg
                        )
                    }
                }
            }
            return
        }
        // ENTER_GAME reuses the stored token instead of asking the user, so it never reaches auth.
        if (type == ElvaTorSDK.ENTER_GAME) {
            if (!ElvaTorSDK.getInstance().isSupportPgs()) {
                // With no stored token, nothing happens and no listener is told.
                newToken?.let { reLogin(it, enterUserId) }
            } else {
                // When the SDK reports Play Games support, the token is passed to ThirdGPG, which
                // continues as a PGS_SWITCH login.
                ThirdGPG.getInstance().setThirdParam(newToken, 2, "google")
                ThirdGPG.getInstance().login(ElvaTorSDK.PGS_SWITCH)
            }
        }

        // Only these five types open the account picker. A null activity ends the call without any
        // callback.
        if (((type == ElvaTorSDK.BIND_ACCOUNT || type == ElvaTorSDK.UNBIND_ACCOUNT || type == ElvaTorSDK.LOGIN || type == ElvaTorSDK.VERIFY || type == ElvaTorSDK.PGS_SWITCH)
                    && activity != null)
        ) {
            auth(activity)
        }
    }


    /**
     * Asks Credential Manager for a Google ID token credential. Success goes to
     * handleSignInResult. Failures either fall back to ThirdGoogleOld or are reported to listeners
     * for the stored type.
     */
    private fun auth(mContext: Activity) {
        // getCredential suspends and shows UI, so it is launched on the main dispatcher tied to
        // the activity passed in.
        val scope = CoroutineScope(Dispatchers.Main)

        // googleIdOption is non-null here because login only calls auth after that check passes.
        val request: GetCredentialRequest = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption!!)
            .build()

        scope.launch {
            try {
                // The manager is recreated for each request from the current activity and kept in
                // the field.
                credentialManager = CredentialManager.create(mContext)
                val result: GetCredentialResponse? =
                    credentialManager?.getCredential(mContext, request)
                if (result != null) {
                    handleSignInResult(result)
                } else {
                    Logger.d("result为空！！！")
                }
            } catch (e: GetCredentialException) {
                e.printStackTrace()
                val listeners = ElvaTorSDK.getInstance().getElvaTorListeners()
                Logger.d("出现GetCredentialException：" + e.errorMessage)
                // Provider configuration failures are reported as 919009. Every other
                // GetCredentialException, including a user dismissing the picker, is reported as
                // 12501.
                val errorNo =
                    if (e is GetCredentialProviderConfigurationException) 919009 else 12501
                // When no credential is available, the request is retried with ThirdGoogleOld
                // using the same type, and no failure is sent to listeners.
                if (e is NoCredentialException) {
                    //没有用户配置过
                    ThirdGoogleOld.getInstance().init(mContext)
                    ThirdGoogleOld.getInstance().login(type)
                } else {
                    // For example, a configuration exception during BIND_ACCOUNT gives each
                    // listener bindFailed(919009, message). This loop does not take the listener
                    // lock, unlike the other broadcasts.
                    for (i in listeners.indices) {
                        when (type) {
                            ElvaTorSDK.BIND_ACCOUNT -> listeners[i].bindFailed(
                                errorNo,
                                e.message
                            )

                            ElvaTorSDK.UNBIND_ACCOUNT -> listeners[i].unBindFailed(
                                errorNo,
                                e.message
                            )

                            ElvaTorSDK.LOGIN -> listeners[i].loginFailed(
                                errorNo,
                                "google",
                                e.message
                            )

                            ElvaTorSDK.VERIFY -> listeners[i].verifyFailed(
                                errorNo,
                                e.message
                            )

                            ElvaTorSDK.PGS_SWITCH -> {
                                listeners[i].loginFailed(errorNo, "google", e.message)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Extracts the Google ID token from a credential response and finishes the operation named by
     * the stored type.
     */
    private fun handleSignInResult(result: GetCredentialResponse) {
        val credential = result.credential
        // Any other credential kind is skipped silently, with no listener callback.
        if (credential is CustomCredential
            && credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
        ) {
            try {
                val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)

                // Storing the token lets a later ENTER_GAME call reuse it.
                newToken = googleIdTokenCredential.idToken
                // The Google account id is passed as both the first and third argument, with
                // "google" as the channel.
                ThirdData.getInstance().setBindInfo(
                    googleIdTokenCredential.id,
                    "google",
                    googleIdTokenCredential.id
                )

                // Binding needs the currently logged-in account. If getAccountInfo returns null,
                // the bind is skipped and no listener is notified.
                if (type == ElvaTorSDK.BIND_ACCOUNT) {
                    val accountInfo = ElvaTorSDK.getInstance().getAccountInfo()
                    if (accountInfo != null)
                        ElvaTorSDK.getInstance().bindThird(
                            accountInfo.account_id,
                            "",
                            "",
                            "",
                            "",
                            2,
                            googleIdTokenCredential.idToken,
                            object : OnBindListener {
                                override fun onBindSuccess(info: AccountInfo) {
                                    val listeners =
                                        ElvaTorSDK.getInstance().getElvaTorListeners()
                                    synchronized(listeners!!) {
                                        for (i in listeners.indices) listeners[i].bindSuccess(info)
                                    }
                                }

                                override fun onBindFailed(code: Int, error: String) {
                                    val listeners =
                                        ElvaTorSDK.getInstance().getElvaTorListeners()
                                    synchronized(listeners!!) {
                                        for (i in listeners.indices) listeners[i].bindFailed(
                                            code,
                                            error
                                        )
                                    }
                                }
                            })
                } else if (type == ElvaTorSDK.LOGIN)
                    // A Google login sends the new token with an empty user id.
                    reLogin(newToken!!, "")
                else if (type == ElvaTorSDK.PGS_SWITCH) {
                    // As in the ENTER_GAME path, the token is handed to ThirdGPG, which runs the
                    // PGS_SWITCH login.
                    ThirdGPG.getInstance().setThirdParam(newToken, 2, "google")
                    ThirdGPG.getInstance().login(ElvaTorSDK.PGS_SWITCH)
                } else if (type == ElvaTorSDK.VERIFY) {
                    // Verify uses the same token, also with an empty user id.
                    reVerify(newToken!!,"")
                } else if (type == ElvaTorSDK.UNBIND_ACCOUNT) {
                    val accountInfo = ElvaTorSDK.getInstance().getAccountInfo()
                    if (accountInfo != null)
                        ElvaTorSDK.getInstance().unbindThird(
                            accountInfo.account_id,
                            "",
                            "",
                            "",
                            "",
                            2,
                            newToken,
                            object : OnBindListener {
                                override fun onBindSuccess(info: AccountInfo) {
                                    // After a successful unbind, a non-empty unbind_userid is
                                    // removed from the preferences stored under mActivity before
                                    // listeners are told.
                                    if (!TextUtils.isEmpty(info.unbind_userid))
                                        ElvaTorUtil.removeToSharedPreferences(
                                            mActivity,
                                            info.unbind_userid
                                        )
                                    val listeners =
                                        ElvaTorSDK.getInstance().getElvaTorListeners()
                                    synchronized(listeners!!) {
                                        for (i in listeners.indices) listeners[i].unBindSuccess(
                                            info
                                        )
                                    }
                                }

                                override fun onBindFailed(code: Int, error: String) {
                                    val listeners =
                                        ElvaTorSDK.getInstance().getElvaTorListeners()
                                    synchronized(listeners!!) {
                                        for (i in listeners.indices) listeners[i].unBindFailed(
                                            code,
                                            error
                                        )
                                    }
                                }
                            })
                }
            } catch (e: ApiException) {
                // Reports an ApiException for the stored type. The cancel status maps to each
                // operation's cancel callback, and any other status is passed through as the error
                // code.
                val listeners = ElvaTorSDK.getInstance().getElvaTorListeners()
                val statusCode = e.statusCode
                val message = e.message
                synchronized(listeners!!) {
                    // 12501: 用户取消登录
                    if (12501 == statusCode) {
                        for (i in listeners.indices) {
                            when (type) {
                                ElvaTorSDK.BIND_ACCOUNT -> listeners[i].cancelBind()
                                ElvaTorSDK.LOGIN -> listeners[i].cancelLogin()
                                ElvaTorSDK.UNBIND_ACCOUNT -> listeners[i].cancelUnBind()
                                ElvaTorSDK.PGS_SWITCH -> listeners[i].cancelLogin()
                                ElvaTorSDK.VERIFY -> listeners[i].verifyCancel()
                            }
                        }
                    } else {
                        // For example, an ApiException with status 7 during VERIFY gives each
                        // listener verifyFailed(7, message).
                        for (i in listeners.indices) {
                            when (type) {
                                ElvaTorSDK.BIND_ACCOUNT -> listeners[i].bindFailed(
                                    statusCode,
                                    message
                                )

                                ElvaTorSDK.UNBIND_ACCOUNT -> listeners[i].unBindFailed(
                                    statusCode,
                                    e.message
                                )

                                ElvaTorSDK.LOGIN -> listeners[i].loginFailed(
                                    statusCode,
                                    "google",
                                    message
                                )

                                ElvaTorSDK.VERIFY -> listeners[i].verifyFailed(
                                    statusCode,
                                    message
                                )

                                ElvaTorSDK.PGS_SWITCH -> {
                                    listeners[i].loginFailed(statusCode, "google", message)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs in to the SDK with a Google token and relays success, failure or cancel to every
     * listener as login events.
     */
    private fun reLogin(token: String, userId: String?) {
        ElvaTorSDK.getInstance().loginByThird(
            token,
            userId,
            "",
            "",
            "",
            2,
            "google",
            object : OnLoginListener {
                override fun onLoginSucceed(thirdChannel: String, thirdLoginResult: AccountInfo) {
                    // Saves the current newToken field under the given user id, not the token
                    // argument. On both call paths the two are the same value.
                    ElvaTorUtil.saveDataToSharedPreferences(
                        mActivity,
                        userId,
                        newToken
                    )
                    // Clearing the id means a later ENTER_GAME login sends an empty user id.
                    enterUserId = ""
                    val listeners = ElvaTorSDK.getInstance().elvaTorListeners
                    synchronized(listeners!!) {
                        for (i in listeners.indices)
                            listeners[i].loginSuccess(
                                "google",
                                thirdLoginResult
                            )
                    }
                }

                override fun onLoginFailed(thirdChannel: String, code: Int, err: String) {
                    val listeners = ElvaTorSDK.getInstance().elvaTorListeners
                    synchronized(listeners!!) {
                        for (i in listeners.indices)
                            listeners[i].loginFailed(
                                code,
                                "google",
                                err
                            )
                    }
                }

                override fun onLoginCancel(thirdChannel: String) {
                    val listeners = ElvaTorSDK.getInstance().elvaTorListeners
                    synchronized(listeners!!) {
                        for (i in listeners.indices)
                            listeners[i].cancelLogin()
                    }
                }
            })
    }

    /**
     * Mirrors reLogin but calls verifyAccount and relays the result as verify events.
     */
    private fun reVerify(token: String, userId: String?) {
        ElvaTorSDK.getInstance().verifyAccount(
            token,
            userId,
            "",
            "",
            "",
            2,
            "google",
            object : OnVerifyAccountListener {
                override fun onLoginSucceed(thirdChannel: String, thirdLoginResult: AccountInfo) {
                    ElvaTorUtil.saveDataToSharedPreferences(
                        mActivity,
                        userId,
                        newToken
                    )
                    // Remembers the verified user id for a later ENTER_GAME reLogin. From
                    // handleSignInResult this is always the empty string.
                    enterUserId = userId
                    val listeners = ElvaTorSDK.getInstance().elvaTorListeners
                    synchronized(listeners!!) {
                        for (i in listeners.indices)
                            listeners[i].verifySuccess(
                                "google",
                                thirdLoginResult
                            )
                    }
                }

                override fun onLoginFailed(thirdChannel: String, code: Int, err: String) {
                    val listeners = ElvaTorSDK.getInstance().elvaTorListeners
                    synchronized(listeners!!) {
                        for (i in listeners.indices)
                            listeners[i].verifyFailed(
                                code,
                                err
                            )
                    }
                }

                override fun onLoginCancel(thirdChannel: String) {
                    val listeners = ElvaTorSDK.getInstance().elvaTorListeners
                    synchronized(listeners!!) {
                        for (i in listeners.indices)
                            listeners[i].verifyCancel()
                    }
                }
            })
    }

    /**
     * Returns true only when Play services report SUCCESS, and it requires a non-null activity,
     * because the host is force-unwrapped.
     */
    private fun isGooglePlayServicesAvailable(host: Activity?): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(host!!)
        return status == com.google.android.gms.common.ConnectionResult.SUCCESS
    }
}
