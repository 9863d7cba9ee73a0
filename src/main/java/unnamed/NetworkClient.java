/*
 * Runs HTTP GET, POST and PUT requests asynchronously on one shared Apache HttpClient. Each public
 * method builds a request and hands it to execute. execute adds an optional Content-Type and
 * submits a RequestTask carrying the handler to a cached thread pool. Interceptors on the client
 * add gzip negotiation and default headers to every request and unwrap gzip bodies in responses.
 * When a request is made with a Context, its Future is recorded under that Context in a weak map.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public final class NetworkClient {
	/**
	 * Used for the connection-manager wait, the socket read and the connect timeout alike;
	 * setTimeout later overrides all three.
	 */
	private static int timeoutMillis = 15000;
	private static int maxConnectionsPerRoute = 10;
	private final HttpContext httpContext;
	private final DefaultHttpClient httpClient;
	private ThreadPoolExecutor executor;
	/**
	 * The WeakHashMap keys and WeakReference values mean this record keeps neither a Context nor a
	 * Future alive.
	 */
	private final Map<Context, List<WeakReference<Future<?>>>> pendingRequests;
	private final Map<String, String> defaultHeaders;

	public NetworkClient() {
		this(1);
	}

	/**
	 * retries is passed to RetryHandler; the no-argument constructor passes 1.
	 */
	public NetworkClient(int retries) {
		BasicHttpParams params = new BasicHttpParams();
		ConnManagerParams.setTimeout(params, timeoutMillis);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(maxConnectionsPerRoute));
		// The total and per-route limits are both 10, so one host can use the whole pool.
		ConnManagerParams.setMaxTotalConnections(params, 10);
		HttpConnectionParams.setSoTimeout(params, timeoutMillis);
		HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Ports 80 and 443 are used when a URL names no port.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		ThreadSafeClientConnManager threadSafeClientConnManager = new ThreadSafeClientConnManager(params, schemeRegistry);
		// One synchronized context is shared by every request, so attributes one request sets are
		// visible to others running at the same time.
		this.httpContext = new SyncBasicHttpContext(new BasicHttpContext());
		this.httpClient = new DefaultHttpClient(threadSafeClientConnManager, params);
		this.httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
			@Override
			public final void process(HttpRequest request, HttpContext context) {
				// An Accept-Encoding the caller already set is kept; otherwise gzip is requested.
				if (!request.containsHeader("Accept-Encoding")) {
					request.addHeader("Accept-Encoding", "gzip");
				}

				// Each entry in defaultHeaders is added to every request; the map starts empty.
				for (String str : NetworkClient.this.defaultHeaders.keySet()) {
					request.addHeader(str, NetworkClient.this.defaultHeaders.get(str));
				}
			}
		});
		this.httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
			@Override
			public final void process(HttpResponse response, HttpContext context) {
				HttpEntity entity = response.getEntity();
				if (entity == null) {
					return;
				}

				Header contentEncoding = entity.getContentEncoding();
				if (contentEncoding != null) {
					HeaderElement[] elements = contentEncoding.getElements();
					for (HeaderElement name : elements) {
						// Only a gzip element causes wrapping, and the first match ends the scan.
						// Other encodings pass through untouched.
						if (name.getName().equalsIgnoreCase("gzip")) {
							response.setEntity(new GzipResponseEntity(response.getEntity()));
							return;
						}
					}
				}
			}
		});
		this.httpClient.setHttpRequestRetryHandler(new RetryHandler(retries));
		// The cast holds because newCachedThreadPool returns a ThreadPoolExecutor. It creates
		// threads as needed, so requests do not wait behind each other.
		this.executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
		this.pendingRequests = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();
		this.defaultHeaders = new HashMap<String, String>();
	}

	public final void setTimeout(int timeout) {
		HttpParams params = this.httpClient.getParams();
		ConnManagerParams.setTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		HttpConnectionParams.setConnectionTimeout(params, timeout);
	}

	public final void get(Context context, String url, NetworkResponseHandler responseHandler) {
		// GET sends no Content-Type, and its Future is recorded under context when one is given.
		execute(this.httpClient, this.httpContext, new HttpGet(url), null, responseHandler, context);
	}

	public final void post(String url, RequestParams requestParams, NetworkResponseHandler responseHandler) {
		// A null RequestParams sends a POST with no body. POSTs pass no Context, so they are never
		// recorded.
		postEntity(url, toEntity(requestParams), responseHandler);
	}

	private void postEntity(String url, HttpEntity entity, NetworkResponseHandler responseHandler) {
		execute(this.httpClient, this.httpContext, attachEntity(new HttpPost(url), entity), null, responseHandler, null);
	}

	public final void put(Context context, String url, HttpEntity entity, String contentType, NetworkResponseHandler responseHandler) {
		// contentType becomes the Content-Type header when it is non-null.
		execute(this.httpClient, this.httpContext, attachEntity(new HttpPut(url), entity), contentType, responseHandler, context);
	}

	private void execute(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest request, String contentType, NetworkResponseHandler handler, Context context) {
		if (contentType != null) {
			request.addHeader("Content-Type", contentType);
		}
		Future<?> future = this.executor.submit(new RequestTask(httpClient, httpContext, request, handler));
		if (context != null) {
			// The first request for a Context creates its list; later requests append to it.
			List linkedList = this.pendingRequests.get(context);
			if (linkedList == null) {
				linkedList = new LinkedList();
				this.pendingRequests.put(context, linkedList);
			}
			linkedList.add(new WeakReference(future));
		}
	}

	private static HttpEntity toEntity(RequestParams requestParams) {
		return requestParams != null ? requestParams.getEntity() : null;
	}

	private static HttpEntityEnclosingRequestBase attachEntity(HttpEntityEnclosingRequestBase requestBase, HttpEntity entity) {
		if (entity != null) {
			requestBase.setEntity(entity);
		}
		return requestBase;
	}

	final static class GzipResponseEntity extends HttpEntityWrapper {
		GzipResponseEntity(HttpEntity entity) {
			super(entity);
		}

		@Override
		public final InputStream getContent() throws IOException {
			// Each call opens a new decompressing stream over the wrapped entity's content.
			return new GZIPInputStream(this.wrappedEntity.getContent());
		}

		@Override
		public final long getContentLength() {
			// -1 means the length is unknown, because the decompressed size differs from the
			// compressed Content-Length.
			return -1;
		}
	}
}
