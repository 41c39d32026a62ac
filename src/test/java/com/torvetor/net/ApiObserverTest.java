/*
 * Checks how replies from the test server reach an ApiObserver subclass. setUp registers one
 * test/rx handler whose reply depends on the text query. call() builds a Retrofit call, passes it
 * through ApiTransformer's scheduler and result steps, subscribes a Result and waits until a
 * callback has run. Each test then reads what that callback stored: the data for a success, or an
 * ApiException with code and message for an error envelope or an unserved path.
 */
package com.torvetor.net;

import com.alibaba.fastjson.JSONObject;
import com.quarevel.mobile.common.net.RetrofitClient;
import com.torvetor.TestNet;
import com.torvetor.net.excepiton.ApiException;
import com.torvetor.standin.ApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import okhttp3.mockwebserver.MockResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiObserverTest {

    /**
     * Shape of the data object that the handler puts in a successful envelope.
     */
    public static class Echo {
        public String text;
    }

    interface EchoAPI {
        @GET("test/rx")
        Observable<ApiResponse<Echo>> echo(@Query("text") String text);
    }

    /**
     * Records whichever callback ran. Both callbacks set done, the flag call() waits on, so a test
     * reads data or error only after a callback has finished.
     */
    static class Result extends ApiObserver<Echo> {
        boolean done;
        Echo data;
        ApiException error;

        @Override
        protected void onSuccess(Echo echo) {
            done = true;
            data = echo;
        }

        @Override
        protected void onFailed(ApiException e) {
            done = true;
            error = e;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The server answers with the text, with no data for "", or with the code the text names.
        TestNet.api().serve("test/rx", request -> {
            String text = request.getRequestUrl().queryParameter("text");
            // A text such as "code:109001010" makes the handler reply with error code 109001010,
            // the part after the five-character prefix, and the message "refused".
            if (text.startsWith("code:")) {
                return ApiStandIn.error(text.substring(5), "refused");
            }
            // This reply has no data key at all, unlike ok(), which always sends an object.
            if (text.isEmpty()) {
                return new MockResponse().setBody("{\"code\":\"0\",\"msg\":\"success\"}");
            }
            JSONObject data = new JSONObject();
            data.put("text", text);
            return ApiStandIn.ok(data);
        });
    }

    private Result call(String path, String text) throws Exception {
        Result result = new Result();
        // Only "test/rx" uses EchoAPI. Any other path goes to MissingAPI, and test/missing has no
        // handler on the server, so dispatch answers with HTTP 404.
        Observable<ApiResponse<Echo>> call = path.equals("test/rx")
                ? RetrofitClient.getInstance().create(EchoAPI.class).echo(text)
                : RetrofitClient.getInstance().create(MissingAPI.class).missing();
        call.compose(ApiTransformer.applySchedulers())
                .compose(ApiTransformer.handleResult())
                .subscribe(result);
        // The response arrives asynchronously, so without this wait the asserts would run before
        // any callback.
        TestNet.await(() -> result.done);
        return result;
    }

    interface MissingAPI {
        @GET("test/missing")
        Observable<ApiResponse<Echo>> missing();
    }

    @Test
    public void dataReachesOnSuccess() throws Exception {
        Result result = call("test/rx", "hello");

        assertEquals("hello", result.data.text);
        assertNull(result.error);
    }

    @Test
    public void successWithoutDataStillReachesOnSuccess() throws Exception {
        Result result = call("test/rx", "");

        assertNull(result.data);
        assertNull(result.error);
    }

    @Test
    public void errorCodeBecomesApiException() throws Exception {
        Result result = call("test/rx", "code:109001010");

        assertEquals(109001010, result.error.getCode());
        assertEquals("refused", result.error.getMessage());
        // The test expects ApiException to classify code 109001010 as a token error.
        assertTrue(result.error.tokenError());
    }

    @Test
    public void transportErrorBecomesApiExceptionWithTheHttpStatus() throws Exception {
        // The text is ignored here, because any path other than test/rx calls missing(), which
        // takes no query.
        Result result = call("test/missing", null);

        assertEquals(404, result.error.getCode());
    }
}
