// Stand-in for Google Play services' Api, part of a plain Google sign-in stand-in (see
// auth/api/Auth.java): it only names an API that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api<O> {
}
