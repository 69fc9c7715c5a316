/*
 * Contract for an HTTP client that takes requests wrapped in HttpRequest and answers through
 * ResponseCallback, that downloads files described by a RecordInfo, and that can drop queued work.
 * HttpRequest bundles URL, tag, body, retry policy and canceller. Its Builder starts with an empty
 * URL and tag and null for the rest, and build() copies those fields into a new request.
 */
package app.cloud2;

/**
 * http client 接口
 */
public interface HttpClient {
    void sendRequest(HttpRequest<?> request, ResponseCallback callback);

    void sendTextRequest(HttpRequest<?> request, ResponseCallback callback);

    void enqueueRequest(RecordInfo recordInfo, DownloadCallback callback);

    void clear();

    /**
     * onError receives a primary code, a finer sub code and a readable message.
     */
    interface ResponseCallback<R> {
        void onSuccess(R response);
        void onError(int erroCode, int subCode, String errorMessage);
    }

    /**
     * 请求包装类
     */
    class HttpRequest<T> {
        /**
         * Key under which the request's canceller tracks it.
         */
        public String tag;
        public String url;
        public T body;
        /**
         * When null, VolleyManager keeps Volley's default retry behavior.
         */
        public RetryPolicy2 retryPolicy;
        /**
         * When null, VolleyManager adds the request to its queue directly instead of handing it to
         * a canceller.
         */
        public RequestCanceller canceller;

        /**
         * Copies the builder's fields, so later builder calls don't change this request, though a
         * mutable body object is shared by reference.
         */
        public HttpRequest(Builder<T> builder) {
            url = builder.url;
            tag = builder.tag;
            body = builder.body;
            retryPolicy = builder.retryPolicy;
            canceller = builder.canceller;
        }

        public T getBody() {
            return body;
        }

        public RequestCanceller getCanceller() {
            return canceller;
        }

        public String getTag() {
            return tag;
        }

        public RetryPolicy2 getRetryPolicy() {
            return retryPolicy;
        }

        public String getUrl() {
            return url;
        }

        public void setBody(T body) {
            this.body = body;
        }

        public void setCanceller(RequestCanceller canceller) {
            this.canceller = canceller;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setRetryPolicy(RetryPolicy2 retryPolicy) {
            this.retryPolicy = retryPolicy;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public static class Builder<K> {
            /**
             * URL and tag default to empty strings, so a request built without a URL is dropped by
             * VolleyManager.sendRequest.
             */
            public String url = "";
            public String tag = "";
            public K body = null;
            public RetryPolicy2 retryPolicy = null;
            public RequestCanceller canceller = null;

            public HttpRequest<K> build() {
                return new HttpRequest<K>(this);
            }

            public Builder<K> setBody(K body) {
                this.body = body;
                return this;
            }

            public Builder<K> setCanceller(RequestCanceller canceller) {
                this.canceller = canceller;
                return this;
            }

            public Builder<K> setTag(String tag) {
                this.tag = tag;
                return this;
            }

            public Builder<K> setRetryPolicy(RetryPolicy2 retryPolicy) {
                this.retryPolicy = retryPolicy;
                return this;
            }

            public Builder<K> setUrl(String url) {
                this.url = url;
                return this;
            }
        }


    }


}
