/*
 * Binds BaseResponseBuilder's self type to ResponseBuilder, so chained calls keep this type.
 */
package com.seldenix.ssp.ad.http;

public class ResponseBuilder<T> extends BaseResponseBuilder<T, ResponseBuilder<T>> {
}
