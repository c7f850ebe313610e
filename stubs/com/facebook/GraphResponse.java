// Stand-in for the Facebook SDK's GraphResponse: handed to the callback with the answer (the app reads nothing from it).
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
