package org.valrivik.platform.android.io;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.ThrowableSupplier;
import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.BinaryProtocol;
import com.microsoft.thrifty.protocol.MessageMetadata;
import com.microsoft.thrifty.service.MethodCall;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.valrivik.platform.android.cache.CacheRefreshError;
import org.valrivik.platform.android.cache.FromCacheBecauseError;
import org.valrivik.platform.android.cache.ThriftyCacheUsageMode;
import org.valrivik.platform.android.cache.ThriftyCacher;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.errors.AuthenticationError;
import org.valrivik.platform.android.utils.ObservableInterfaceGlue;
import org.valrivik.platform.android.utils.lambdas.ThrowingBiFunction;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

/**
 * Encapsulates everything related to a thrift call to the server.
 * Caches the MethodCall return value to avoid multiple calls.
 * <p/>
 * Automatically adds work state to be decorated with a loading indicator.
 */
public class ObservableThriftCall<T>
{

	private BehaviorSubject<Boolean> workingStateSubject = BehaviorSubject.create(false);
	private Observable<ServerResponseWrapper<T, ?>> observableCallCache;
	private Observable<ServerResponseWrapper<T, ?>> observableCall;

	//Caching stuff
	private ThriftySerializer<T> serializer = null;
	private boolean authenticatedData = false;
	private ThriftyCacheUsageMode cacheMode = ThriftyCacheUsageMode.USE_CACHE_ON_ERROR;
	/**
	 * Defaults: nothing is written to cache, any cached file is accepted, and no result counts as
	 * an auth error.
	 */
	private Function<T, Boolean> keepInCacheCondition = r -> false;
	private Function<File, Boolean> useCachedObjectCondition = r -> true;
	private Function<T, Boolean> checkAuthError = rsp -> false;

	//interceptor stuff
	private static final Map<String, Integer> READ_TIMEOUT_MILLIS_PER_CALL = new HashMap<>();
	private static final Map<String, ThrowingBiFunction<GlobalContext, MethodCall, Object, IOException>> CALL_INTERCEPTORS = new HashMap<>();
	private final CompositeSubscription onCancelActions = new CompositeSubscription();
	private final Consumer<Call> callPreprocessor = call -> onCancelActions.add(Subscriptions.create(call::cancel));

	/**
	 * Encapsulates necessary info for the result of a server call to be cached.
	 *
	 * @param callFactory Executed every time a function body needs to re-run (should not really be needed more than once per ObservableCall)
	 */
	public ObservableThriftCall(Context context, ThrowableSupplier<MethodCall<T>, IOException> callFactory, ThriftRequestInfo info, Function<T, Boolean> checkError, Object cache_key)
	{
		// Runs once per subscription to the upstream, on an io thread. The replay in
		// invalidateCache shares one run among all subscribers of observableCallCache.
		observableCall = Observable.<Object>create(subscriber ->
		{
			// Read when the call runs, not at construction, so a token refreshed between runs is
			// picked up.
			String refreshToken = ((GlobalContext) context.getApplicationContext()).getRefreshToken(info.variant());

			Integer refreshHash = null;
			MethodCall<T> methodCall = null;
			// Caps the loop at 10 executions of the call, so at most 9 silent authentications.
			int attempts = 10;
			boolean askedSilentAuth = false;

			// Object already emitted from the cache, if any
			Object cached = null;
			try
			{
				methodCall = callFactory.get();

				if (authenticatedData && refreshToken != null) // Integer.hashCode returns 0 when it's null, but in theory, someone could log in with a token that hashes to 0...
					refreshHash = refreshToken.hashCode();

				Timber.v("CALL STARTED %s", getClass().getSimpleName());
				workingStateSubject.onNext(true);

				// Synchronous disk read & reconstruct MethodCall response object
				if (serializer != null && cacheMode == ThriftyCacheUsageMode.EMIT_TWICE)
				{
					// In EMIT_TWICE mode the cached object goes out first and the fresh result
					// follows, unless the two are equal.
					cached = ThriftyCacher.readCache(context, serializer, methodCall, info, refreshHash, cache_key, useCachedObjectCondition);
					if (cached != null)
						subscriber.onNext(cached);
				}

				// Synchronous post call & get server response
				final GlobalContext gc = (GlobalContext) context.getApplicationContext();

				Object result = null;
				do
				{
					attempts--;

					// Silent auth runs only before a retry, never before the first attempt.
					if (askedSilentAuth)
						gc.performSilentAuth(info.variant(), callPreprocessor, info.serverHeaderCapturer());

					try
					{
						result = executeThriftCall(gc, methodCall, info, callPreprocessor);
						askedSilentAuth = checkAuthError.apply((T) result);
					}
					catch (AuthenticationError authenticationError)
					{
						askedSilentAuth = true;
					}

				}
				while (askedSilentAuth && attempts > 0);

				// Still unauthenticated after all attempts
				if (askedSilentAuth)
					throw new AuthenticationError();

				//Synchronous disk write
				if (serializer != null)
				{
					// Runs before checkError, so a result carrying a Thrift-level error is still
					// written if keepInCacheCondition accepts it.
					boolean keepInCache = keepInCacheCondition.apply((T) result);

					if (keepInCache)
						ThriftyCacher.writeCache(context, serializer, methodCall, info, refreshHash, cache_key, result);
				}

				//Propagate Thrift level error
				boolean hasThriftError = checkError.apply((T) result);
				if (hasThriftError)
				{
					// Caught by the IOException branch below, so Thrift-level errors also get the
					// USE_CACHE_ON_ERROR fallback.
					throw new IOException("checkError returned true");
				}

				// Don't emit again if the fresh result equals the object already emitted from the cache
				if (cached == null || !cached.equals(result))
				{
					// Send out onNext if the error is null and no thrift error is set.
					subscriber.onNext(result);
				}

				subscriber.onCompleted();

			}
			catch (AuthenticationError authenticationError)
			{
				// Caught before the IOException branch, so an authentication failure never falls
				// back to the cache.
				subscriber.onError(authenticationError);
			}
			catch (IOException exception)
			{
				// The mode is either EMIT_TWICE or USE_CACHE_ON_ERROR, so the error is either
				// FromCacheBecauseError or CacheRefreshError, never both.
				Exception error = exception;
				//read cache on error if that cache mode was set
				if (serializer != null && cacheMode == ThriftyCacheUsageMode.USE_CACHE_ON_ERROR)
				{
					// Null here means callFactory itself threw, so there is no key to read the
					// cache with.
					if (methodCall == null)
						Timber.e(exception, "WTF method call factory crashed and we are supposed to use the cache?");
					else
					{
						// If there is an object in the cache, pass it along with the error
						Object temp = ThriftyCacher.readCache(context, serializer, methodCall, info, refreshHash, cache_key, useCachedObjectCondition);

						if (temp != null)
							error = new FromCacheBecauseError(exception, temp);
					}
				}

				subscriber.onError(cached != null ? new CacheRefreshError(error, cached) : error);
			}
			finally
			{
				// Always clears the working state, on success and on every error path.
				workingStateSubject.onNext(false);
				Timber.v("CALL FINISHED %s", getClass().getSimpleName());
			}
		})
			.subscribeOn(Schedulers.io()) // REALLY CRITICAL TO PUT SUBCRIBE ON otherwise synchronous thriftycacher reads will lag the GUI thread
			.observeOn(AndroidSchedulers.mainThread())
			//We pack the response with some info from the header if necessary.
			.map((r) -> {
				// Runs on the main thread after the call, so the header values belong to the
				// latest response.
				ServerResponseWrapper<T, ?> response = new ServerResponseWrapper<T, Object>((T) r);
				response.setOverrideBrightness(info.serverHeaderCapturer().getOverrideBrightness());
				response.setKeepScreenOn(info.serverHeaderCapturer().isKeepScreenOn());
				response.setGenericBanner(info.serverHeaderCapturer().getGenericBanner());
				return response;
			});
		// Needs observableCall assigned first; it builds the initial replaying cache.
		invalidateCache();
	}

	/**
	 * You should call this cuz otherwise caching won't work. You will get no warning.
	 *
	 * @param mode              whether it will be cached or not.
	 * @param adapter           Used if serialization is used by the thrifty call result
	 * @param authenticatedData If the result is authenticated and we want to use the token hash as a key
	 */
	public void setCacheMode(ThriftyCacheUsageMode mode, Adapter<T, ? extends StructBuilder<T>> adapter, boolean authenticatedData)
	{
		cacheMode = mode;
		this.authenticatedData = authenticatedData;
		// A non-null serializer turns on both cache reads and writes. Fields are read when a run
		// starts, so settings made before the first subscription apply to it.
		serializer = new ThriftySerializer<>(adapter);
	}

	/**
	 * @param keepInCacheCondition If returns false data is not kept in cache
	 */
	public void setKeepInCacheCondition(Function<T, Boolean> keepInCacheCondition)
	{
		this.keepInCacheCondition = keepInCacheCondition;
	}

	/**
	 * @param useCachedObjectCondition If returns true the object is used and otherwise not
	 */
	public void setUseCachedObjectCondition(Function<File, Boolean> useCachedObjectCondition)
	{
		this.useCachedObjectCondition = useCachedObjectCondition;
	}

	/**
	 * Sets what will be done in the request to check whether there is an authentication error
	 *
	 * @param checkAuthError lambda for checking authentication error
	 */
	public void setCheckAuthError(Function<T, Boolean> checkAuthError)
	{
		this.checkAuthError = checkAuthError;
	}

	/**
	 * Executes the Thrift call synchronously, using a POST method.
	 *
	 * @param applicationContext context used to retrieve the OkHttpClient
	 * @param methodCall         method call to be executed
	 * @return return value of the Thrift call
	 * @throws IOException if the call or the reading of its response fails
	 */
	public static <T> T executeThriftCall(final GlobalContext applicationContext, final MethodCall<T> methodCall, final ThriftRequestInfo requestInfo, Consumer<Call> callPreprocessor) throws IOException
	{
		// Key is pluginId + "__" + variant + "__" + method name. A match skips the HTTP request,
		// the per-call timeout and callPreprocessor.
		final ThrowingBiFunction<GlobalContext, MethodCall, Object, IOException> interceptorFunction = CALL_INTERCEPTORS.get(requestInfo.pluginId() + "__" + requestInfo.variant() + "__" + ThriftRequestBody.getMethodName(methodCall));
		if (interceptorFunction != null)
		{
			return (T) interceptorFunction.apply(applicationContext, methodCall);
		}

		final Request request = new Request.Builder()
			.url(ValriVikHttpClient.DUMMY_URL)
			.tag(requestInfo)
			.post(new ThriftRequestBody<>(methodCall, 0))
			.build();

		OkHttpClient client = ValriVikHttpClient.get(applicationContext);
		// Keyed by the MethodCall class name. The rebuilt client changes the read timeout for this
		// request only.
		Integer timeoutMillis = READ_TIMEOUT_MILLIS_PER_CALL.get(methodCall.getClass().getName());
		if (timeoutMillis != null)
			client = client.newBuilder().readTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build();

		final Call call = client.newCall(request);

		if (callPreprocessor != null)
		{
			// Registers call.cancel() in onCancelActions so cancelOnUnsubscribe can abort the
			// request.
			callPreprocessor.accept(call);
		}

		final Response response = call.execute();

		if (!response.isSuccessful())
		{
			throw new IOException("Response status code was not OK; it is probably not Thrift");
		}

		final ReceivingTransport transport = new ReceivingTransport(response.body().byteStream());
		final BinaryProtocol protocol = BinaryProtocolUtils.createStrict(transport);

		try
		{
			final MessageMetadata metadata = protocol.readMessageBegin();
			// Any parse or receive failure is rethrown below as IOException, which takes the cache
			// fallback path.
			final T result = (T) ThriftRequestBody.invokeReceive(methodCall, protocol, metadata);
			protocol.readMessageEnd();

			response.body().close();
			return result;
		}
		catch (Exception e)
		{
			/*
			 * Always re-throw as IOException to signal a connection or
			 * protocol failure rather than a bug.
			 */
			throw new IOException(e);
		}
	}

	/**
	 * Will be returned instead of doing a call
	 */
	public void setCache(ServerResponseWrapper<T, ?> response)
	{
		// Subscribers get this response until invalidateCache swaps in a new replay of the real
		// call.
		observableCallCache = Observable.just(response);
	}

	/**
	 * Subscribes to the loading state of the call. That is true if the call is loading, false otherwise
	 * Note that you can get fancy here and attach whatever you like.
	 * For ultra-fancy, pump data from multiple work states into one using Rx primitives.
	 *
	 * @param workStateSubscriber A SubLoading state of the calls. That is true if the call is loading, false otherwise
	 * @return A subscription
	 */
	public Subscription subscribeToWorkingStateChange(final ObservableInterfaceGlue<Boolean> workStateSubscriber)
	{
		// BehaviorSubject replays its latest value, so a new subscriber at once gets the current
		// state (false before any run).
		return workingStateSubject.asObservable()
			.subscribeOn(Schedulers.computation())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(workStateSubscriber);
	}

	/**
	 * Invalidates the current cached result and refreshes on the next emission
	 */
	public void invalidateCache()
	{
		// cache() replays past emissions without running the call again. A fresh one makes the
		// next subscriber start a new call.
		observableCallCache = observableCall.cache();
	}

	/**
	 * Subscribe to the data stream
	 *
	 * @param dataSubscriber Subscribe for data
	 * @return A subscription
	 */
	public Subscription subscribeToData(ValriVikFragment.RequestObserver<T> dataSubscriber)
	{
		// Lets the observer force a new call on its next subscription.
		dataSubscriber.setInvalidateCacheFunction(this::invalidateCache);
		return observableCallCache
			.subscribe(dataSubscriber);
	}

	/**
	 * Subscribe to the data stream with a plain observer of the unwrapped responses
	 *
	 * @param plainObserver observer of the unwrapped responses
	 * @return A subscription
	 */
	public Subscription subscribeToData(Observer<T> plainObserver)
	{
		/*
		 * The onError callback empties the cache so that the next
		 * subscription runs the call again.
		 */
		return observableCallCache.doOnError(o -> invalidateCache()).subscribe(new Observer<ServerResponseWrapper<T, ?>>()
		{
			@Override
			public void onCompleted()
			{
				plainObserver.onCompleted();
			}

			@Override
			public void onError(Throwable throwable)
			{
				plainObserver.onError(throwable);
			}

			@Override
			public void onNext(ServerResponseWrapper<T, ?> wrapper)
			{
				plainObserver.onNext(wrapper.getWrappedResponse());
			}
		});
	}

	/**
	 * @return A subscription that cancels the pending HTTP calls when unsubscribed
	 */
	public Subscription cancelOnUnsubscribe()
	{
		// clear() unsubscribes every registered cancel action, cancelling those calls. The
		// composite stays usable for later calls.
		return Subscriptions.create(onCancelActions::clear);
	}

	/**
	 * Hook a special set of instruction instead of an actual HTTP call.
	 * @param key key of the interceptor: pluginId + "__" + variant + "__" + method name
	 * @param function lambda that intercepts the call
	 * @param <U> Call type to intercept
	 * @param <V> Call return type
	 */
	public static <U extends MethodCall, V> void setupInterceptor(String key, ThrowingBiFunction<GlobalContext, U, V, IOException> function)
	{
		// Unchecked cast; the interceptor gets whatever MethodCall matches the key.
		CALL_INTERCEPTORS.put(key, (ThrowingBiFunction<GlobalContext, MethodCall, Object, IOException>) function);
	}

	/**
	 * @param jClass class of the method call from Thrift
	 * @param millis timeout in millisecond
	 */
	public static void setReadTimeoutMillisFor(final Class<? extends MethodCall> jClass, int millis)
	{
		READ_TIMEOUT_MILLIS_PER_CALL.put(jClass.getName(), millis);
	}

	/**
	 * Glues a swipe-refresh controller's refresh indicator to an observable to a thrift call object
	 *
	 * @param swipeRefreshLayout refresh indicator object
	 * @return glue object
	 */
	public static ObservableInterfaceGlue<Boolean> getGlueFor(final SwipeRefreshLayout swipeRefreshLayout)
	{
		return new ObservableInterfaceGlue<>(swipeRefreshLayout::setRefreshing);
	}

	public static ObservableInterfaceGlue<Boolean> getGlueFor(final ProgressBar progressBar)
	{
		return new ObservableInterfaceGlue<>(b -> {
			// INVISIBLE keeps the bar's layout space, so the layout does not shift when loading
			// toggles.
			progressBar.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
			progressBar.setIndeterminate(true);
		});
	}
}
