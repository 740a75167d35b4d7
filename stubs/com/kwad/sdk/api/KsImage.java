// Stand-in for the Kuaishou ad SDK (com.kwad): a native ad's image (the stand-in's native ads are videos and carry none).
package com.kwad.sdk.api;

public interface KsImage {
    String getImageUrl();

    boolean isValid();
}
