package com.taobao.alijk.start;

import com.taobao.ecoupon.network.GatewayStandIn;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;

/**
 * The program's start: the gateway stand-in on this machine with the sample data in stubs/gateway, then the screen
 * named by the first argument (an alijk:// address, or an activity's simple name with ?a=b string extras) under
 * Robolectric, whose texts are printed and whose picture is written to target/screen.png.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        File data = new File("stubs/gateway");
        // Port 0 lets the system choose a free port; the real address comes from getUrl.
        GatewayStandIn gateway = GatewayStandIn.start(data, 0);
        System.setProperty("alijk.gateway.url", gateway.getUrl());
        System.setProperty("alijk.gateway.data", data.getAbsolutePath());
        // Set before JUnitCore runs, because StartScreen reads these properties.
        System.setProperty(StartScreen.PAGE, args.length > 0 ? args[0] : "alijk://page.alijk/searchMain");
        Result result = new JUnitCore().run(StartScreen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        gateway.stop();
        // Exit code 1 when the screen fails; System.exit also ends the JVM if other threads are
        // left.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
