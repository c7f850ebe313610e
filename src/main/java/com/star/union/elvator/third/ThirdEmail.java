/*
 * Stores the last email and password given to login in a shared instance. It then starts the
 * ThirdGPG login in PGS_SWITCH mode with type 10, and records the email as both the bound account
 * id and the address through ThirdData.
 */
package com.star.union.elvator.third;

import com.star.union.network.ElvaTorSDK;

public class ThirdEmail {
    public static ThirdEmail instance;
    public String email;
    public String password;

    public synchronized static ThirdEmail getInstance() {
        if (instance == null) {
            instance = new ThirdEmail();
        }
        return instance;
    }


    public void login(String email, String password) {
        this.email = email;
        this.password = password;

        ThirdGPG.getInstance().setThirdParam("", 10, "email");
        ThirdGPG.getInstance().login(ElvaTorSDK.PGS_SWITCH);

        ThirdData.getInstance().setBindInfo(email, "email", email);
    }


    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
