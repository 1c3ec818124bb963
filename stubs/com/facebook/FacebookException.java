// Stand-in for the Facebook SDK's FacebookException (see login/LoginManager.java). The local login
// never fails, so nothing creates one.
package com.facebook;

public class FacebookException extends RuntimeException {
}
