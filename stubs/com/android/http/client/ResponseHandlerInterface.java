// Stand-in for the app's repackaged async-http handler interface: the served loopj 1.4.8 interface under this name.
package com.android.http.client;

public interface ResponseHandlerInterface extends com.loopj.android.http.ResponseHandlerInterface {
}
