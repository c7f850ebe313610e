// Stand-in for the LINE SDK's LineIdToken: present when the sign-in asked for openid (the app reads nothing from it).
package com.linecorp.linesdk;

public final class LineIdToken {
}
