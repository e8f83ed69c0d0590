/*
 * Drives the version check through a local HTTP server and a virtual clock. Each call records its
 * callbacks in calls, and one regex asserts the whole sequence.
 */
package com.velrotro.gpms365.model;

import com.sun.net.httpserver.HttpServer;
import com.velrotro.gpms365.service.HttpConfig;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.*;
import org.junit.*;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
public class AppVersionModelTest {
    static String domain, body;
    static TestScheduler timer = new TestScheduler();
    boolean check = true;
    String calls = "";

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 picks a free port; an empty body is served as 503, any other body as 200.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/version", exchange -> {
            exchange.sendResponseHeaders(body.isEmpty() ? 503 : 200, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        domain = "http://127.0.0.1:" + server.getAddress().getPort();
        // Trampoline runs I/O work on the calling thread, so each response is handled before check
        // returns. Timed work on the computation scheduler waits for timer.advanceTimeBy.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timer);
    }

    void check(String code, String version) {
        // Only the mobileOsType 1 entry carries version and downloadUrl; an empty code gives an
        // empty body, so the server sends 503.
        body = code.isEmpty() ? "" : "{\"code\":\"" + code + "\",\"data\":[{\"mobileOsType\":2},{\"mobileOsType\":1,\"version\":\"" + version + "\",\"downloadUrl\":\"apk\"}]}";
        AppVersionModel.checkoutAppVersion((AppVersionModel.Callback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{AppVersionModel.Callback.class},
                (proxy, method, arguments) -> method.getName().equals("callNewVersionCheck") ? check : (calls += method.getName() + (arguments == null ? ";" : " " + arguments[0] + ";"))));
    }

    @Test
    public void checkRetriesOnceWithoutDomainThenAnswersEachOutcome() {
        HttpConfig.setApiDomain("");
        check("", "");
        check("common.success", "1.8.3439");
        // The regex expects no callback from the domainless calls until the domain is set and the
        // clock reaches five seconds, then one onSuccess 1.8.3439.
        timer.advanceTimeBy(4, TimeUnit.SECONDS);
        HttpConfig.setApiDomain(domain);
        timer.advanceTimeBy(1, TimeUnit.SECONDS);
        check("common.success", "1.8.3440");
        check("user.expired", "1.8.3439");
        check("", "");
        // Port 0 cannot be connected, so the error text varies and the regex accepts any text
        // there.
        HttpConfig.setApiDomain("http://127.0.0.1:0");
        check("", "");
        // calls must match in full, so with false this last call must add nothing.
        check = false;
        check("", "");
        Assert.assertTrue(calls.matches("onSuccess 1.8.3439;onUpgrade apk;onError user.expired;onWebMaintenance;onError [^;]+;"));
    }
}
