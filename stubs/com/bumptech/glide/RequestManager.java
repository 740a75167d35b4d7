// Stand-in for Glide's RequestManager: starts a load from a URL, a file path or a resource id.
package com.bumptech.glide;

public class RequestManager {

    public RequestBuilder load(String urlOrPath) {
        return new RequestBuilder(urlOrPath);
    }

    public RequestBuilder load(Integer resourceId) {
        return new RequestBuilder(resourceId);
    }
}
