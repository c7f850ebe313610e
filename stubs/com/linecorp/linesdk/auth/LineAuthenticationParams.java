// Stand-in for the LINE SDK's LineAuthenticationParams: scopes and nonce of a sign-in request (the bot prompt is taken).
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.ArrayList;
import java.util.List;

public final class LineAuthenticationParams {
    public enum BotPrompt {
        aggressive
    }

    final List<Scope> scopes;
    final String nonce;

    private LineAuthenticationParams(Builder builder) {
        this.scopes = new ArrayList<>(builder.scopes);
        this.nonce = builder.nonce;
    }

    public static final class Builder {
        private List<Scope> scopes = new ArrayList<>();
        private String nonce;

        public Builder scopes(List<Scope> scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder nonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        /**
         * Ignored here, unlike the LINE SDK, which sends the bot prompt with the request.
         */
        public Builder botPrompt(BotPrompt botPrompt) {
            return this;
        }

        public LineAuthenticationParams build() {
            return new LineAuthenticationParams(this);
        }
    }
}
