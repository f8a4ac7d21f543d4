// Stand-in for Facebook Graph API: the response that comes with a Graph answer.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
