/*
 * Mutable holder for the result of one HTTP exchange: status, reason phrase, headers, body or
 * file, plus flags for streaming, caching and retries. Setters return the same instance so calls
 * can be chained. begin and cancel switch the streaming flag, and cancel also closes and drops any
 * attached stream through closeStream.
 */
package com.seldenix.ssp.ad.http;

import java.io.Closeable;
import java.io.File;
import java.util.Date;

import com.seldenix.ssp.ad.widget.IoUtils;

import org.apache.http.Header;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * HttpResponse contains response information
 */
public class HttpResponse {

    public byte[]                    body;
    public File                      file;
    /**
     * Defaults describe a successful response, so a response whose status is never set reads as
     * 200 OK.
     */
    public int                       statusCode      = 200;
    public String                    reasonPhrase    = "OK";
    public Header[]                  headers;
    public boolean                   streaming;
    /**
     * Stream owned by this response; closeStream and cancel close it and clear the reference.
     */
    public Closeable                 stream;
    public boolean                   cached;
    /**
     * Starts at 1, so a fresh response counts as a single attempt until setRetries changes it.
     */
    public int                       retries         = 1;
    public boolean                   aborted;
    /**
     * Captured when the object is constructed; nothing in this class assigns it afterwards.
     */
    public long                      startTime       = System.currentTimeMillis();

    public HttpResponse() {
        new Date();
    }

    public HttpResponse setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public HttpResponse setFile(File file) {
        this.file = file;
        return this;
    }

    public HttpResponse setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public HttpResponse setHeaders(Header[] headers) {
        this.headers = headers;
        return this;
    }

    /**
     * Nulls the field after closing, so this object never closes the same stream twice through a
     * later closeStream or cancel.
     */
    public void closeStream() {
        IoUtils.closeQuietly(stream);
        stream = null;
    }

    public void setStream(Closeable stream) {
        this.stream = stream;
    }

    /**
     * Marks the response as streaming and clears any earlier abort flag; it does not open or
     * attach a stream.
     */
    public HttpResponse begin() {
        System.currentTimeMillis();
        streaming = true;
        aborted = false;
        return this;
    }

    public HttpResponse setRetries(int retries) {
        this.retries = retries;
        return this;
    }

    /**
     * Linear, case-insensitive scan that returns the first matching header's value, or null when
     * no headers are set or none match. name must be non-null because equalsIgnoreCase is called
     * on it. Example: with headers Content-Type then content-type, asking for CONTENT-TYPE returns
     * the first one's value.
     */
    public String getHeader(String name){
        if(this.headers == null){
            return null;
        }
        for(int i = 0; i < headers.length; i++){
            if(name.equalsIgnoreCase(headers[i].getName())){
                return headers[i].getValue();
            }
        }
        return null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public HttpResponse setReasonPhrase(String reasonPhrase) {
        this.reasonPhrase = reasonPhrase;
        return this;
    }

    public byte[] getBody() {
        return body;
    }

    public boolean isStreaming() {
        return streaming;
    }

    /**
     * Stops streaming and closes the stream but leaves the aborted flag as it was.
     */
    public HttpResponse cancel() {
        System.currentTimeMillis();
        streaming = false;
        closeStream();
        return this;
    }

    public File getFile() {
        return file;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isAborted() {
        return aborted;
    }

    public int getRetries() {
        return retries;
    }



    public HttpResponse setDate(Date date) {
        return this;
    }

    public HttpResponse setEncoding(String encoding) {
        return this;
    }

    public HttpResponse setContentType(String type) {
        return this;
    }

    public HttpResponse setKeepAlive(boolean enabled) {
        return this;
    }


    public HttpResponse setClient(DefaultHttpClient client) {
        return this;
    }

    public HttpResponse setContext(HttpContext context) {
        return this;
    }
}
