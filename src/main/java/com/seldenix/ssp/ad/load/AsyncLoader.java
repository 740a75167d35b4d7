/*
 * Runs a BaseRequest's fetch on a background executor and hands the outcome back on the main
 * thread. start submits a LoadFuture to TaskExecutor; when the future finishes, its done method
 * wraps the value or exception in a Result and posts it to the shared main-looper ResultHandler
 * with a what code (1 success, 3 cancel, 4 error). The handler routes each code to the static
 * dispatch methods, which call deliverResult, deliverError or notifyCancelled, and these in turn
 * call the request's own deliver methods. Cancellation is checked again at delivery time, so a
 * loader cancelled after its fetch completed reports the 801 error instead of success.
 */
package com.seldenix.ssp.ad.load;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.seldenix.ssp.ad.bidding.TaskExecutor;
import com.seldenix.ssp.ad.net.ApiException;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncLoader<RT> {

    /**
     * One handler bound to the main looper is shared by every loader, so all callbacks run on the
     * UI thread whichever worker finished the fetch.
     */
    public final static Handler handler = new ResultHandler(Looper.getMainLooper());
    
    public BaseRequest<RT> request;
    public LoadFuture future;
    /**
     * Read together with the future's own cancellation in isCancelled; either one suppresses
     * success and error delivery.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean();

    public static Handler getHandler() {
        return handler;
    }

    public AsyncLoader(@NonNull final BaseRequest<RT> request) {
        // The callable uses the constructor argument directly, so the future calls fetch on the
        // request passed in even though the field is assigned afterwards.
        future = new LoadFuture(new Callable<RT>() {
            @Override
            public RT call() throws Exception {
                return request.fetch();
            }
        });
        this.request = request;
    }

    public void onProgress(int progress) {
        isCancelled();
    }

    public class LoadFuture extends FutureTask<RT> {
        public LoadFuture(@NonNull Callable<RT> callable) {
            super(callable);
        }

        /**
         * FutureTask calls done once the task completes normally, throws or is cancelled, so get
         * here does not block because the outcome is already settled.
         */
        @Override
        public void done() {
            super.done();
            RT data;
            try {
                data = get();
            } catch (InterruptedException e) {
                getHandler().obtainMessage(4, new Result<RT>(AsyncLoader.this, e)).sendToTarget();
                e.printStackTrace();
                return;
            } catch (ExecutionException e) {
                // An exception thrown by fetch arrives wrapped in ExecutionException, which
                // deliverError later unwraps through getCause.
                getHandler().obtainMessage(4, new Result<RT>(AsyncLoader.this, e)).sendToTarget();
                e.printStackTrace();
                return;
            } catch (CancellationException e) {
                // Cancelling the future makes get throw CancellationException, which is routed as
                // code 3 rather than as an error.
                getHandler().obtainMessage(3, new Result<RT>(AsyncLoader.this, e)).sendToTarget();
                e.printStackTrace();
                return;
            } catch (Exception e) {
                getHandler().obtainMessage(4, new Result<RT>(AsyncLoader.this, e)).sendToTarget();
                e.printStackTrace();
                return;
            }
            // Reached only when get returned; a null value from fetch is still posted as a
            // success.
            getHandler().obtainMessage(1, new Result<>(AsyncLoader.this, data)).sendToTarget();
        }
    }

    /**
     * 在主线程回调错误信息
     */
    public final void deliverError(Exception exception) {
        // Errors are dropped once the loader is cancelled.
        if (!isCancelled()) {
            ApiException apiException;
            if (exception instanceof ApiException) {
                apiException = (ApiException) exception;
            } else if (exception.getCause() != null && exception.getCause() instanceof ApiException) {
                apiException = (ApiException) exception.getCause();
            } else {
                apiException = new ApiException(501, exception);
            }
            request.deliverError(apiException);
        }
    }

    /**
     * 在主线程回调结果
     */
    public final void deliverResult(RT result) {
        // A fetch that finished before cancellation is turned into the cancel error here.
        if (isCancelled()) {
            notifyCancelled();
        } else {
            notifySuccess(result);
        }
    }

    /**
     * 提交到线程池异步加载数据
     */
    public final void start() {
        TaskExecutor.execute(future);
    }

    /**
     * 加载完成，通知请求结果
     */
    public final void notifySuccess(RT result) {
        if (!isCancelled()) {
            request.deliverResult(result);
        }
    }

    public final boolean isCancelled() {
        return future.isCancelled() || cancelled.get();
    }

    /**
     * 任务被取消，通知请求结果
     */
    public final void notifyCancelled() {
        // Not guarded by isCancelled, so every call reports this 801 error to the request.
        ApiException apiException = new ApiException(801);
        request.deliverError(apiException);
    }

    public static void dispatchError(AsyncLoader asyncLoader, Exception exception) {
        asyncLoader.deliverError(exception);
    }

    /**
     * The raw AsyncLoader type lets the handler pass the untyped Result value through without
     * casts.
     */
    public static void dispatchResult(AsyncLoader asyncLoader, Object result) {
        asyncLoader.deliverResult(result);
    }

    public static void dispatchCancel(AsyncLoader asyncLoader) {
        asyncLoader.notifyCancelled();
    }

    public static <T> void execute(BaseRequest<T> request) {
        AsyncLoader asyncLoader = new AsyncLoader<T>(request);
        asyncLoader.start();
    }

    public static class ResultHandler extends Handler {
        public ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message on this handler is expected to carry a Result in obj; unknown what
            // codes are ignored.
            Result result = (Result) msg.obj;
            switch (msg.what) {
                case 1:
                    dispatchResult(result.loader, result.value);
                    break;
                case 2:
                    // LoadFuture never posts code 2; the progress read here is whatever the Result
                    // carries, 0 unless assigned.
                    result.loader.onProgress(result.progress);
                    break;
                case 3:
                    dispatchCancel(result.loader);
                    break;
                case 4:
                    dispatchError(result.loader, result.error);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Carries the loader plus either a value or an error; the constructor used decides which field
     * is set, and the handler's what code decides which one is read.
     */
    public static class Result<RT> {
        public final AsyncLoader loader;

        public Exception error;
        public RT value;
        public int progress;

        public Result(AsyncLoader loader, Exception error) {
            this.loader = loader;
            this.error = error;
        }

        public Result(AsyncLoader loader, RT data) {
            this.loader = loader;
            this.value = data;
        }
    }

}
