// Stand-in for the LINE SDK's LineAuthenticationParams: scopes, nonce and bot prompt of a sign-in request.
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
    final BotPrompt botPrompt;

    private LineAuthenticationParams(Builder builder) {
        this.scopes = new ArrayList<>(builder.scopes);
        this.nonce = builder.nonce;
        this.botPrompt = builder.botPrompt;
    }

    public static final class Builder {
        private List<Scope> scopes = new ArrayList<>();
        private String nonce;
        private BotPrompt botPrompt;

        public Builder scopes(List<Scope> scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder nonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public Builder botPrompt(BotPrompt botPrompt) {
            this.botPrompt = botPrompt;
            return this;
        }

        public LineAuthenticationParams build() {
            return new LineAuthenticationParams(this);
        }
    }
}
