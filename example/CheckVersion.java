/*
 * Runs one version check from the command line against the domain formed by joining all arguments
 * with no separator. A proxy callback answers true to callNewVersionCheck and prints any other
 * callback's name and first argument, then exits.
 */
import com.velrotro.gpms365.model.AppVersionModel;
import com.velrotro.gpms365.service.HttpConfig;

import java.lang.reflect.Proxy;

public class CheckVersion {
    public static void main(String[] args) throws Exception {
        HttpConfig.setApiDomain(String.join("", args));
        AppVersionModel.checkoutAppVersion((AppVersionModel.Callback) Proxy.newProxyInstance(CheckVersion.class.getClassLoader(),
                new Class<?>[]{AppVersionModel.Callback.class}, (proxy, method, arguments) -> {
                    if (!method.getName().equals("callNewVersionCheck")) {
                        System.out.println(method.getName() + (arguments == null ? "" : " " + arguments[0]));
                        System.exit(0);
                    }
                    return true;
                }));
        // Keeps the process alive for a callback that arrives on another thread; if none comes
        // within eight seconds, main returns silently.
        Thread.sleep(8000);
    }
}
