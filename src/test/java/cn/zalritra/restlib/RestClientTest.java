/*
 * Robolectric tests of RestClient against a local HttpServer bound to a free port. PetService's
 * annotated methods become HTTP calls, each call returns a Handler, and a Recorder logs the order
 * of its callbacks. The server records each request's method, URI, token and deviceType headers
 * and body in seen, and it answers every request with the same pet JSON under the current status.
 * await pumps the main looper while waiting because the callbacks are delivered there. The cache
 * test stops the server to force answers from the disk cache.
 */
package cn.zalritra.restlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.zalritra.restlib.annotation.Body;
import cn.zalritra.restlib.annotation.Cache;
import cn.zalritra.restlib.annotation.GET;
import cn.zalritra.restlib.annotation.Header;
import cn.zalritra.restlib.annotation.POST;
import cn.zalritra.restlib.annotation.Path;
import cn.zalritra.restlib.annotation.Query;
import cn.zalritra.restlib.request.ApiRequest;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    public static class Pet {
        String name;
        int age;
    }

    interface PetService {
        @POST("/pet/{petNo}/update")
        Handler update(@Path("petNo") String petNo, @Query("page") int page, @Header("token") String token,
                       @Body Pet pet, RestCallback<Pet> callback);

        @GET("/pet/info")
        @Cache(maxAge = 60, policy = "OnlineFirst")
        Handler info(RestCallback<Pet> callback);

        /**
         * Same URL as info but with policy OutlineFirst; once an entry exists, the cache test
         * expects it to answer with a cache event even while the server is down.
         */
        @GET("/pet/info")
        @Cache(maxAge = 60, policy = "OutlineFirst")
        Handler infoCached(RestCallback<Pet> callback);

        /**
         * A URL that is never fetched successfully, so OutlineFirst has no entry and the call ends
         * in a network error.
         */
        @GET("/pet/none")
        @Cache(maxAge = 60, policy = "OutlineFirst")
        Handler none(RestCallback<Pet> callback);
    }

    /**
     * Static because the static Handler class cannot see test fields and reads the value through
     * getBaseUrl; setUp resets it for each server port.
     */
    static String baseUrl;

    public static class Handler extends ApiRequest {
        /**
         * Every request built through this Handler carries deviceType=android, which the recorded
         * line confirms.
         */
        @Override protected void configure() { addHeader("deviceType", "android"); }
        @Override protected void onRequestBuilt(Request request) { }
        @Override protected String getBaseUrl() { return baseUrl; }
        @Override protected void onError(String code, String message) { }
        @Override protected void prepare() { }
    }

    static class Recorder extends RestCallback<Pet> {
        final List<String> events = new ArrayList<>();
        Pet data;

        @Override public void onStart() { events.add("start"); }
        @Override public void onSuccess(Pet pet) { data = pet; events.add("success"); }
        @Override public void onCache(Pet pet) { data = pet; events.add("cache"); }
        // onError passes on to onFailure
        @Override public void onFailure(String code, String message) { events.add("error " + code); }
        @Override public void onFinish() { events.add("finish"); }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private final List<String> seen = new ArrayList<>();
    /**
     * Status sent with every response; a test sets it before making a call to force an error
     * reply.
     */
    private int status = 200;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back into baseUrl after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read in full before replying, so it can be recorded in seen.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " token=" + exchange.getRequestHeaders().getFirst("token")
                    + " deviceType=" + exchange.getRequestHeaders().getFirst("deviceType") + " " + body);
            byte[] out = "{\"name\":\"Bobo\",\"age\":3}".getBytes(StandardCharsets.UTF_8);
            // The length is the exact byte count, so the JSON body is sent even with status 500.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private PetService service() {
        // Each call builds a fresh RestClient and proxy; Handler.class is the type that every
        // PetService method returns.
        return new RestClient<>().create(app, Handler.class, PetService.class);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 3000 rounds of 20 ms, about a minute: idle runs the callbacks already posted, and
        // sleep gives the network threads time to progress.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle delivers anything posted after the condition first became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void annotatedCallArrivesAndDeliversParsedData() throws Exception {
        Pet pet = new Pet();
        pet.name = "Mimi";
        Recorder callback = new Recorder();

        // An unset age still goes out as 0 in the body, and page 2 with token abc gives the exact
        // request line asserted below.
        Object handler = service().update("P01", 2, "abc", pet, callback);

        assertTrue(handler instanceof Handler);
        await(() -> callback.events.contains("success"));
        // Only the first recorded request is checked. The response from the server, not the pet
        // that was sent, fills data.
        assertEquals("POST /pet/P01/update?page=2 token=abc deviceType=android {\"name\":\"Mimi\",\"age\":0}", seen.get(0));
        assertEquals("Bobo", callback.data.name);
        assertEquals(3, callback.data.age);
        assertTrue(callback.events.contains("start"));
        assertTrue(callback.events.contains("finish"));
    }

    @Test
    public void serverErrorAndFailedConnectionReachErrorCallback() throws Exception {
        // A 500 reply reaches onFailure with code "500", between start and finish.
        status = 500;
        Recorder callback = new Recorder();
        service().update("P01", 1, "abc", new Pet(), callback);
        await(() -> callback.events.contains("finish"));
        assertEquals("[start, error 500, finish]", callback.events.toString());

        // With the server stopped the connection fails, and the client reports that as code "400".
        server.stop(0);
        Recorder offline = new Recorder();
        service().update("P01", 1, "abc", new Pet(), offline);
        await(() -> offline.events.contains("finish"));
        assertEquals("[start, error 400, finish]", offline.events.toString());
    }

    @Test
    public void cachePoliciesAnswerFromDiskCache() throws Exception {
        Recorder online = new Recorder();
        service().info(online);
        await(() -> online.events.contains("success"));

        // the entry is written on its own thread: wait until an offline-first call finds it
        server.stop(0);
        Recorder outline = new Recorder();
        // Up to 50 tries, each with a fresh Recorder, until one of them reports cache; the
        // assertions check the Recorder from the last try.
        for (int i = 0; i < 50 && !outline.events.contains("cache"); i++) {
            Thread.sleep(50);
            outline = new Recorder();
            service().infoCached(outline);
            // An effectively final copy for the lambda, because outline is reassigned on each try.
            Recorder current = outline;
            await(() -> current.events.contains("finish"));
        }
        assertEquals("[start, cache, finish]", outline.events.toString());
        assertEquals("Bobo", outline.data.name);

        // network first: the failed request reports the error, then the cached data arrives (as a
        // success, posted after its onFinish)
        Recorder onlineFirst = new Recorder();
        service().info(onlineFirst);
        await(() -> onlineFirst.events.contains("success"));
        // Waiting for success rather than finish is required, because both finish events arrive
        // before the cached data.
        assertEquals("[start, error 400, finish, finish, success]", onlineFirst.events.toString());

        // no entry: offline-first goes to the network and only fails
        Recorder none = new Recorder();
        service().none(none);
        await(() -> none.events.contains("finish"));
        // The extra sleep and idle give any late cache or success callback time to arrive before
        // the exact event list is compared.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[start, error 400, finish]", none.events.toString());
        assertNull(none.data);
    }
}
