/*
 * Builds a ready-to-send request. Parameters are URL-encoded into a query string and signed by
 * UrlSigner, then either appended to the URL for GET or encoded into the body for any other
 * method. Builder collects the url, method, type and params, and build() hands them to the
 * constructor, which does all the work once. The public fields are never recomputed afterwards.
 * "sposid" is left out of the signed query and appended unsigned afterwards.
 */
package com.seldenix.ssp.ad.http2;

import com.seldenix.ssp.ad.common.CodecUtil;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.net.core.http.HttpMethod;
import com.seldenix.ssp.ad.common.UrlSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpRequest {
    public HttpMethod method;
    public String url;
    /**
     * Null for GET and for empty params; otherwise it holds the encoded, signed query.
     */
    public byte[] body;
    /**
     * Passed through untouched from the builder.
     */
    public int type;

    public static Builder builder () {
        return new Builder();
    }

    /**
     * Setters return the builder for chaining; unset fields reach the constructor as null or 0.
     */
    public static class Builder {
        public HttpMethod method;
        public String url;
        public int type;
        public Map<String, Object> params;

        public Builder setType (int type) {
            this.type = type;
            return this;
        }

        public Builder setMethod (HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder setUrl (String url) {
            this.url = url;
            return this;
        }

        public Builder setParams (Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(url, method, params, type);
        }
    }

    public HttpRequest(String url, HttpMethod method, Map<String,Object> params, int type) {
        // Null params are treated as empty: the url is kept unchanged, nothing is signed, and body
        // stays null.
        if (params == null) {
            params = new HashMap<>();
        }
        this.method = method;
        this.type = type;
        if (params == null || params.isEmpty()) {
            this.url = url;
        } else {
            // The query is logged before signing, without sposid or null-valued entries.
            String query = buildQuery(params);
            KLog.logInfo("ADallianceLog", url + "?" + query);
            query = UrlSigner.sign(query);
            // sposid is added after signing, so it is not part of the signed text, and its value
            // is not URL-encoded. {a=1, sposid=9} gives sign("a=1") + "&sposid=9".
            if (params.containsKey("sposid")) {
                query += "&sposid=" + params.get("sposid");
            }
            if (method == HttpMethod.GET) {
                if (url.indexOf("?") > 0) {
                    this.url = url + "&" + query;
                } else {
                    this.url = url + "?" + query;
                }
            } else {
                // For non-GET methods the url is left as given and the query travels only in the
                // body.
                this.url = url;
                this.body = CodecUtil.encodeToBytes(query);
            }
        }
    }

    /**
     * Skips null values and the sposid key, and trims keys and values. Only values are URL-encoded
     * (UTF-8, space becomes "+"), so {"name": " a b "} gives "name=a+b". Pair order follows the
     * map's iteration order.
     */
    public static String buildQuery(Map<String, Object> params) {
        Map<String, Object> publicParams = params;
        if (params == null) {
            publicParams = new HashMap<>(1);
        }
        StringBuilder query = new StringBuilder();
        Set<Map.Entry<String, Object>> entrySet = publicParams.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            if (entry.getValue() == null || "sposid".equals(entry.getKey())) {
                continue;
            }
            // "&" goes only between emitted pairs, so skipped entries leave no stray separators.
            if (query.length() > 0) {
                query.append("&");
            }
            //urlencode
            String val = entry.getValue().toString().trim();
            try {
                val = URLEncoder.encode(val, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            query.append(entry.getKey().trim()).append("=").append(val);
        }
        return query.toString();
    }

    public byte[] getBody() {
        return this.body;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
